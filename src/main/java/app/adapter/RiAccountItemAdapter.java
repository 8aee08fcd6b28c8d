/*
 * Shows a read-only list of InvoiceItem2 rows, one card per item, with no listeners and no changes
 * to the list. onCreateViewHolder inflates each row, and the holder caches its nine text views.
 * onBindViewHolder copies item code, name, unit, quantity, invoice number, return type, rate and
 * total price into those views, along with a 1-based serial label.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.R;
import app.data.model.InvoiceItem2;

import java.util.List;

/**
 * ==========================================================================
 * Adapter class in order To bind values / data to the RecyclerView
 */

public class RiAccountItemAdapter extends RecyclerView.Adapter<RiAccountItemAdapter.RiAccountItemViewHolder> {


    /**
     * Held by reference, so the count and rows follow whatever the caller's list contains when the
     * RecyclerView next binds.
     */
    private List<InvoiceItem2> items;

    /**
     * Map each row to the RI account item
     */
    public RiAccountItemAdapter(List<InvoiceItem2> items,Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RiAccountItemViewHolder viewHolder, final int i) {
        // An exception while binding one row is printed and leaves that row's remaining views
        // unchanged, while the other rows still bind.
        try{
            InvoiceItem2 riAccount = items.get(i);

            // Position 0 shows as Item Sl No.1.
            viewHolder.slNo.setText("Item Sl No."+(i+1));
            viewHolder.itemName.setText(riAccount.getItemName());
            viewHolder.itemCode.setText(riAccount.getItemCode());
            viewHolder.itemUom.setText(riAccount.getUom());
            viewHolder.qty.setText(riAccount.getQty());
            viewHolder.invoiceNo.setText(riAccount.getInvoiceNo());
            viewHolder.returnType.setText(riAccount.getReturnType());
            viewHolder.rate.setText(riAccount.getRate());
            viewHolder.totalPrice.setText(riAccount.getTotalPrice());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Inflates without attaching to the parent; RecyclerView adds the row itself.
     */
    @Override
    public RiAccountItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_ri_account_items, viewGroup, false);


        return new RiAccountItemViewHolder(itemView);
    }


    /**
     * View holder to display each RecylerView item
     */
    public class RiAccountItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode;
        public TextView itemName;
        public TextView itemUom;
        public TextView qty;
        public TextView rate;
        public TextView invoiceNo;
        public TextView returnType;
        public TextView totalPrice;
        public TextView slNo;


        /**
         * Looks up each text view once so that binding needs no further searches.
         */
        public RiAccountItemViewHolder(View view) {
            super(view);
            try{
                itemCode = (TextView) view.findViewById(R.id.RiaccitemCode);
                itemName = (TextView) view.findViewById(R.id.RiaccitemName);
                itemUom = (TextView) view.findViewById(R.id.RiaccItemUOM);
                qty = (TextView) view.findViewById(R.id.RiaccitemQty);
                rate = (TextView) view.findViewById(R.id.RiaccitemRate);
                invoiceNo = (TextView) view.findViewById(R.id.RiaccitemInvNo);
                returnType = (TextView) view.findViewById(R.id.RiaccitemRetType);
                totalPrice = (TextView) view.findViewById(R.id.RiaccitemTotPrice);
                slNo = (TextView) view.findViewById(R.id.RiaccItemslno);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }




}
