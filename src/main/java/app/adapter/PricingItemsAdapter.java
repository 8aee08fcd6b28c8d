/*
 * Shows the items of a pricing record as numbered rows with code, name, unit and five numeric
 * amounts. The unit decides the number format for all five amounts. Count-like units go through
 * GlobalVar.formatThousands, and every other unit goes through GlobalVar.formatFourDecimals. The
 * list is read by reference, and the activity argument is not kept.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.AccountItem;

import java.util.List;

public class PricingItemsAdapter extends RecyclerView.Adapter<PricingItemsAdapter.PricingItemsViewHolder> {
    private List<AccountItem> items;

    public class PricingItemsViewHolder extends RecyclerView.ViewHolder {
        public TextView slNo, itemCode, itemName, uom, quantity, price, totalPrice, curStockQty, curStockAmount;

        public PricingItemsViewHolder(View view) {
            super(view);
            try {
                slNo = (TextView) view.findViewById(R.id.PRItemslno);
                itemCode = (TextView) view.findViewById(R.id.PritemCode);
                itemName = (TextView) view.findViewById(R.id.PritemName);
                uom = (TextView) view.findViewById(R.id.PrItemUOM);
                quantity = (TextView) view.findViewById(R.id.PritemQty);
                price = (TextView) view.findViewById(R.id.PRitemPrice);
                totalPrice = (TextView) view.findViewById(R.id.PritemTotPrice);
                curStockQty = (TextView) view.findViewById(R.id.PritemCurStckQty);
                curStockAmount = (TextView) view.findViewById(R.id.PritemCurStckAmnt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PricingItemsAdapter(List<AccountItem> items, Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PricingItemsViewHolder holder, int position) {
        try {
            AccountItem accountItem = items.get(position);
            // Serial numbers start at 1, e.g. position 0 shows 'Item Sl No.1'.
            holder.slNo.setText("Item Sl No." + (position + 1));
            holder.itemCode.setText(accountItem.getItemCode());
            holder.itemName.setText(accountItem.getItemName());
            // The unit test below reads the text back from this view, so it compares the unit
            // exactly as displayed.
            holder.uom.setText(accountItem.getUom());

            // Matching ignores case, but only 'no' and 'set' are trimmed first; 'kit', 'pair',
            // 'each', 'unit' and 'NA' must have no surrounding spaces, so ' kit' takes the
            // four-decimal branch.
            if (holder.uom.getText().toString().trim().equalsIgnoreCase("no") || holder.uom.getText().toString().trim().equalsIgnoreCase("set") || holder.uom.getText().toString().equalsIgnoreCase("kit")
                    || holder.uom.getText().toString().equalsIgnoreCase("pair") || holder.uom.getText().toString().equalsIgnoreCase("each")
                    || holder.uom.getText().toString().equalsIgnoreCase("unit") || holder.uom.getText().toString().equalsIgnoreCase("NA")) {

                // All five values follow the unit's format, price and totals included, not only
                // the quantity.
                holder.quantity.setText(GlobalVar.formatThousands(accountItem.getQuantity()));
                holder.price.setText(GlobalVar.formatThousands(accountItem.getPrice()));
                holder.totalPrice.setText(GlobalVar.formatThousands(accountItem.getTotalPrice()));
                holder.curStockQty.setText(GlobalVar.formatThousands(accountItem.getCurStockQty()));
                holder.curStockAmount.setText(GlobalVar.formatThousands(accountItem.getCurStockAmount()));
            } else {
                // Any other unit, including an empty one, lands here.
                holder.quantity.setText(GlobalVar.formatFourDecimals(accountItem.getQuantity()));
                holder.price.setText(GlobalVar.formatFourDecimals(accountItem.getPrice()));
                holder.totalPrice.setText(GlobalVar.formatFourDecimals(accountItem.getTotalPrice()));
                holder.curStockQty.setText(GlobalVar.formatFourDecimals(accountItem.getCurStockQty()));
                holder.curStockAmount.setText(GlobalVar.formatFourDecimals(accountItem.getCurStockAmount()));
            }
        } catch (Exception e) {
            // A failure partway through leaves the row's remaining views with the text from their
            // previous bind.
            e.printStackTrace();
        }
    }

    @Override
    public PricingItemsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_pricing_items, parent, false);
        return new PricingItemsViewHolder(v);
    }
}
