/*
 * Lists work orders as store item rows and filters them in place by a search string. The adapter
 * keeps the caller's list as the visible rows and a set of every entry it has seen as the pool to
 * filter from. filterItems rebuilds the visible list from that pool and refreshes the view. Each
 * view holder reads the activity's "GRID" extra to relabel or hide columns.
 */
package app.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarel.mms.R;

import app.data.model.WorkOrder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class StoreItemAdapter extends RecyclerView.Adapter<StoreItemAdapter.StoreItemViewHolder> {

    private List<WorkOrder> items;
    /**
     * Insertion-ordered pool of all entries, seeded in the constructor. Entries equal by
     * WorkOrder's equals are kept once.
     */
    private Set<WorkOrder> uniqueItems;
    private Activity activity;
    Bundle extras;
    String gridType;

    public class StoreItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode, itemName, uom, quantity, storeName;
        public TextView storeLabel, quantityLabel;
        LinearLayout storeLayout;

        public StoreItemViewHolder(View view) {
            super(view);
            try {
                CardView cardView = (CardView) view.findViewById(R.id.indent_cardview);
                itemCode = (TextView) view.findViewById(R.id.txtItemCode);
                itemName = (TextView) view.findViewById(R.id.txtItemName);
                uom = (TextView) view.findViewById(R.id.txtUom);
                quantity = (TextView) view.findViewById(R.id.txtQuantity);
                storeName = (TextView) view.findViewById(R.id.txtStoreName);
                storeLabel = (TextView) view.findViewById(R.id.lblStoreName);
                quantityLabel = (TextView) view.findViewById(R.id.lblQuantity);
                storeLayout = view.findViewById(R.id.llStoreName);
                // Labels and visibility are set here once per holder, not on bind. ELMStatement
                // renames the store and quantity labels, and UnUsedMaterials hides the store row.
                extras = activity.getIntent().getExtras();
                gridType = extras.getString("GRID");

                if (gridType.trim().equals("ELMStatement")) {
                    storeLabel.setText("Category");
                    quantityLabel.setText("Ledger Folio \nNumber");
                }

                if (gridType.trim().equals("UnUsedMaterials")) {
                    storeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public StoreItemAdapter.StoreItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_storewise_items, parent, false);

        return new StoreItemAdapter.StoreItemViewHolder(itemView);
    }

    public StoreItemAdapter(List<WorkOrder> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        this.uniqueItems = new LinkedHashSet<>();
        this.uniqueItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filterItems(String searchString) {

        try {
            String charText = searchString.toLowerCase(Locale.getDefault());
            // Adding the current rows first keeps in the pool anything put into the list since the
            // last filter, and the set drops repeats.
            uniqueItems.addAll(items);
            items.clear();
            // An empty search restores the whole pool in first-seen order. Otherwise a row stays
            // when its work order id or indent id contains the text, ignoring case. With rows
            // WO12/IN7 and WO3/IN12, "12" keeps both, the first by work order id and the second by
            // indent id, while "7" keeps only the first.
            if (charText.length() == 0) {
                items.clear();
                items.addAll(uniqueItems);
            } else {
                for (WorkOrder item : uniqueItems) {
                    if (item.workOrderId.toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    } else if (item.indentId.toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindViewHolder(final StoreItemAdapter.StoreItemViewHolder holder, final int position) {

        try {
            final WorkOrder product = items.get(position);
            // Field mapping: work order id goes in the item code column, indent id in the item
            // name, currency in the UOM, state in the quantity, and department in the store name.
            holder.itemCode.setText(product.getWorkOrderId());
            holder.itemName.setText(product.getIndentId());
            holder.uom.setText(product.getCurrency());
            holder.quantity.setText(product.getState());
            holder.storeName.setText(product.getDepartment());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
