/*
 * Shows PurchaseOrder entries as read-only rows of three texts. Priority fills the make field,
 * notes the capacity field and totalAmount the quantity field. No click handling is attached, and
 * the constructor's activity argument is not kept.
 */
package com.torsarel.mms.procurment;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.PurchaseOrder;

import com.torsarel.mms.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DtcAdapter extends RecyclerView.Adapter<DtcAdapter.DtcViewHolder>{

    private List<PurchaseOrder> items;
    private Set<PurchaseOrder> uniqueItems;

    public class DtcViewHolder extends RecyclerView.ViewHolder{
        public TextView make,capacity,quantity;
        public DtcViewHolder(View view){
            super(view);
            try {
                // The card is looked up but kept only in a local variable, so nothing else refers
                // to it.
                CardView cardView=(CardView)view.findViewById(R.id.dtc_cardview);
                make = (TextView) view.findViewById(R.id.txtdtcMake);
                capacity = (TextView) view.findViewById(R.id.txtdtcCapacity);
                quantity = (TextView) view.findViewById(R.id.txtdtcQuantity);
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public DtcAdapter(List<PurchaseOrder> items, Activity activity){
        this.items = items;
        // Each element is held once by equals, in first-seen order.
        uniqueItems=new LinkedHashSet<PurchaseOrder>();
        uniqueItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DtcViewHolder holder, int position) {
        try
        {
            // An exception anywhere in binding is printed and leaves the row partly filled.
            PurchaseOrder item = items.get(position);
            holder.capacity.setText(item.getNotes());
            holder.make.setText(item.getPriority());
            holder.quantity.setText(item.getTotalAmount());


        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public DtcAdapter.DtcViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_dtc_item, parent, false);

        return new DtcAdapter.DtcViewHolder(itemView);

    }
}
