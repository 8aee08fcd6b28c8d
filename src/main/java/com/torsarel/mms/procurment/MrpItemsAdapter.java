/*
 * Shows InvoiceDetail entries as read-only rows of five texts. The fields map the same way as the
 * first five in DispatchItemAdapter: amount as name, status as code, tax as unit, discount as
 * quantity and total as storage quantity. Unlike there, the quantity is shown raw, with no
 * unit-based formatting and no action dialog.
 */
package com.torsarel.mms.procurment;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class MrpItemsAdapter extends RecyclerView.Adapter<MrpItemsAdapter.MrpItemViewHolder>{

    private List<InvoiceDetail> items;

    public class MrpItemViewHolder extends RecyclerView.ViewHolder{
        public TextView itemCode,itemName,quantity,uom,storageQuantity;
        public MrpItemViewHolder(View view){
            super(view);
            try {
                itemName = (TextView) view.findViewById(R.id.WO_itemName);
                itemCode = (TextView) view.findViewById(R.id.WO_itemCode);
                uom = (TextView) view.findViewById(R.id.Wo_ItemUOM);
                quantity = (TextView) view.findViewById(R.id.Wo_Itemquantity);
                storageQuantity = (TextView) view.findViewById(R.id.txtStorageQuantity);

            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public MrpItemsAdapter(List<InvoiceDetail> items,Activity activity){
        // The caller's list is used directly; the activity argument is ignored.
        this.items = items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MrpItemViewHolder holder, int position) {
        try
        {
            // An out-of-range position throws here and is caught below, leaving the row unbound.
            InvoiceDetail item = items.get(position);
            // A null view code throws here and ends the binding
            if (!GlobalVar.viewCode.equals("A") && !GlobalVar.viewCode.equals("R") && !GlobalVar.viewCode.equals("INBOXVIEW") && !GlobalVar.viewCode.equals("V")) {
                GlobalVar.viewCode.equals("SentforApproval");
            }
            holder.itemName.setText(item.getAmount());
            holder.itemCode.setText(item.getStatus());
            holder.uom.setText(item.getTax());
            // The discount text is shown exactly as stored, e.g. "600.0" rather than a formatted
            // value.
            holder.quantity.setText(item.getDiscount());
            holder.storageQuantity.setText(item.getTotal());
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public MrpItemsAdapter.MrpItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_mrp_itemsview, parent, false);

        return new MrpItemsAdapter.MrpItemViewHolder(itemView);

    }
}
