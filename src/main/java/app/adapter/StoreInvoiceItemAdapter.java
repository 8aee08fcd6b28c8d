/*
 * Lists the items of one store invoice, filling code, name, UOM and status from a Config record
 * and then formatting three quantities according to the unit. Whole-count units (no, set, kit,
 * pair, each, unit) use GlobalVar.formatThousands, and every other unit uses formatFourDecimals.
 * The unit is read back from the UOM view after it is set, so the choice follows the text the row
 * shows.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.Config;
import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class StoreInvoiceItemAdapter extends RecyclerView.Adapter<StoreInvoiceItemAdapter.StoreInvoiceItemHolder> {

    private List<Config> items;

    public StoreInvoiceItemAdapter(List<Config> items, Activity activity) {
        this.items = items;

    }

    public class StoreInvoiceItemHolder extends RecyclerView.ViewHolder {
        public TextView itemCodeView, itemNameView, uomView, reqQtyView, issuedQtyView, statusView, stockView, slNoView;

        public StoreInvoiceItemHolder(View view) {
            super(view);
            try {
                slNoView = view.findViewById(R.id.SIVItemslno);
                itemCodeView = view.findViewById(R.id.SInvitemCode);
                itemNameView = view.findViewById(R.id.SInvitemName);
                uomView = view.findViewById(R.id.SInvItemUOM);
                reqQtyView = view.findViewById(R.id.SInvitemReqQty);
                issuedQtyView = view.findViewById(R.id.SInvitemIssuedQty);
                statusView = view.findViewById(R.id.SInvitemStatus);
                stockView = view.findViewById(R.id.SInvitemStock);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StoreInvoiceItemHolder StoreInvoiceItemHolder, int pos) {
        // A failure at any step leaves the remaining views as they were, which for a recycled
        // holder means the previous item's text.
        try {
            Config storeIndt = items.get(pos);
            // One-based serial: the item at position 2 shows "Item Sl No.3".
            StoreInvoiceItemHolder.slNoView.setText("Item Sl No." + (pos + 1));
            StoreInvoiceItemHolder.itemCodeView.setText(storeIndt.getMode());
            StoreInvoiceItemHolder.itemNameView.setText(storeIndt.getFlag());
            // UOM
            StoreInvoiceItemHolder.uomView.setText(storeIndt.getScope());
            StoreInvoiceItemHolder.statusView.setText(storeIndt.getRetries());

            // Matching ignores case, but only "no" and "set" are trimmed first; the other four
            // units are compared on the raw text, so " kit" with a leading space takes the decimal
            // branch.
            if (StoreInvoiceItemHolder.uomView.getText().toString().trim().equalsIgnoreCase("no") || StoreInvoiceItemHolder.uomView.getText().toString().trim().equalsIgnoreCase("set")
                    || StoreInvoiceItemHolder.uomView.getText().toString().equalsIgnoreCase("kit") || StoreInvoiceItemHolder.uomView.getText().toString().equalsIgnoreCase("pair") || StoreInvoiceItemHolder.uomView.getText().toString().equalsIgnoreCase("each") || StoreInvoiceItemHolder.uomView.getText().toString().equalsIgnoreCase("unit")) {

                // Requested, issued and stock quantities come from limit, timeout and level
                // respectively, and all three are formatted the same way within a branch.
                StoreInvoiceItemHolder.reqQtyView.setText(GlobalVar.formatThousands(storeIndt.getLimit()));
                StoreInvoiceItemHolder.issuedQtyView.setText(GlobalVar.formatThousands(storeIndt.getTimeout()));
                StoreInvoiceItemHolder.stockView.setText(GlobalVar.formatThousands(storeIndt.getLevel()));

            } else {

                // Any unit outside the six above, an empty one included, takes this branch.
                StoreInvoiceItemHolder.reqQtyView.setText(GlobalVar.formatFourDecimals(storeIndt.getLimit()));
                StoreInvoiceItemHolder.issuedQtyView.setText(GlobalVar.formatFourDecimals(storeIndt.getTimeout()));
                StoreInvoiceItemHolder.stockView.setText(GlobalVar.formatFourDecimals(storeIndt.getLevel()));


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public StoreInvoiceItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View storeIndentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_storeinvoice_item, viewGroup, false);
        return new StoreInvoiceItemHolder(storeIndentView);
    }
}
