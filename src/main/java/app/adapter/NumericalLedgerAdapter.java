/*
 * Displays work orders as rows of the numerical ledger layout, one row per list entry, filling
 * eight text views from eight work order fields. The list is kept by reference with no copy or
 * filtering. After changing it, the caller has to call one of this adapter's notify methods for
 * the rows to update. The activity argument is accepted but not kept.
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

import java.util.List;

public class NumericalLedgerAdapter extends RecyclerView.Adapter<NumericalLedgerAdapter.NumericalLedgerViewHolder> {
    /**
     * Same list object the caller passed; getItemCount and onBindViewHolder both read it live.
     */
    private List<WorkOrder> items;

    public class NumericalLedgerViewHolder extends RecyclerView.ViewHolder {
        public TextView date, po, receiptVoucher, quantity, wo, invNo, stockQty, bin;

        public NumericalLedgerViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.indent_cardview);
                date = (TextView) view.findViewById(R.id.txtDate);
                po = (TextView) view.findViewById(R.id.txtPO);
                receiptVoucher = (TextView) view.findViewById(R.id.txtReceiptVoucher);
                quantity = (TextView) view.findViewById(R.id.txtQuantity);
                wo = (TextView) view.findViewById(R.id.txtWO);
                invNo = (TextView) view.findViewById(R.id.txtInvNo);
                stockQty = (TextView) view.findViewById(R.id.txtSqty);
                bin = (TextView) view.findViewById(R.id.txtBin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public NumericalLedgerAdapter(List<WorkOrder> items, Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NumericalLedgerViewHolder holder, int position) {
        // Any failure while binding is caught and printed, and views not yet set keep the text
        // from the row's previous bind.
        try {
            // RecyclerView passes positions below getItemCount, the size of this same list.
            WorkOrder item = items.get(position);
            holder.date.setText(item.getDueDate());                 // as Date getting from item.getDueDate()
            holder.po.setText(item.getAssignee());                 // as PO getting from item.getAssignee()
            holder.quantity.setText(item.getDepartment());         // as Quantity getting from item.getDepartment()
            holder.receiptVoucher.setText(item.getPriority());     // as Receipt Voucher getting from item.getPriority()
            holder.wo.setText(item.getEndDate());                // as WO getting from item.getEndDate()
            holder.invNo.setText(item.getRemarks());                // as InvNo getting from item.getRemarks()
            holder.stockQty.setText(item.getType());                // as StkQty getting from item.getType()
            holder.bin.setText(item.getApprover());                // as Bin getting from item.getApprover()
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public NumericalLedgerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_numerical_ledger, parent, false);
        return new NumericalLedgerViewHolder(v);
    }
}
