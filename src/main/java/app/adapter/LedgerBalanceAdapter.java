/*
 * Shows work orders in a recycler list, filling item code, name, unit, stock quantity and amount
 * views from the work order id, indent id, currency, state and cost. The list passed in is shown
 * directly and also copied into an insertion-ordered set. filter narrows the shown list in place
 * to orders whose work order id or indent id contains the search text. It restores every stored
 * order when the text is empty.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.R;

import app.data.model.WorkOrder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LedgerBalanceAdapter extends RecyclerView.Adapter<LedgerBalanceAdapter.LedgerBalanceViewHolder> {
    private List<WorkOrder> items;
    /**
     * Insertion-ordered set of every order seen, used as the source that filter searches so
     * clearing items never loses orders; entries equal by equals are stored once.
     */
    private Set<WorkOrder> allItems;

    public class LedgerBalanceViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode, itemName, uom, stockQuantity, amount;

        public LedgerBalanceViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.indent_cardview);
                itemCode = (TextView) view.findViewById(R.id.txtItemCode);
                itemName = (TextView) view.findViewById(R.id.txtItemName);
                uom = (TextView) view.findViewById(R.id.txtUom);
                stockQuantity = (TextView) view.findViewById(R.id.txtStockQuantity);
                amount = (TextView) view.findViewById(R.id.txtAmount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public LedgerBalanceAdapter(List<WorkOrder> items, Activity activity) {
        this.items = items;
        this.allItems = new LinkedHashSet<>();
        this.allItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String charText) {
        // A null search text throws on the first line and is caught before anything is changed.
        try {
            // Lowercasing both sides with the default locale makes the match case-insensitive,
            // e.g. 'wo1' matches 'WO12'.
            charText = charText.toLowerCase(Locale.getDefault());
            // Folding the currently shown list back into the set first keeps any order added to
            // items from outside since the last call; orders already in the set are ignored.
            allItems.addAll(items);
            items.clear();
            // Empty text restores every stored order, in the set's insertion order.
            if (charText.length() == 0) {
                items.clear();
                items.addAll(allItems);
            } else {
                // An order is added at most once even when both ids match, because the indent id
                // test runs only in the else branch.
                for (WorkOrder listModel : allItems) {
                    if (listModel.workOrderId.toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(listModel);
                    } else if (listModel.indentId.toLowerCase(Locale.getDefault()).contains(charText)) {
                        items.add(listModel);
                    }
                }
            }
            // The whole list is redrawn because rows may be removed or restored at any position.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(LedgerBalanceViewHolder holder, int position) {
        try {
            // RecyclerView passes positions below getItemCount, which is the size of this same
            // list.
            WorkOrder item = items.get(position);
            holder.itemCode.setText(item.getWorkOrderId());         // as itemCode getting from item.getWorkOrderId()
            holder.itemName.setText(item.getIndentId());         // as itemName getting from item.getIndentId()
            holder.uom.setText(item.getCurrency());                 // as UOM getting from item.getCurrency()
            holder.stockQuantity.setText(item.getState());             // as stockQuantity getting from item.getState()
            holder.amount.setText(item.getCost());               // as amount getting from item.getCost()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public LedgerBalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_ledgerbalance, parent, false);
        return new LedgerBalanceViewHolder(v);
    }
}
