/*
 * Shows a list of WorkOrder records as ledger rows in a RecyclerView. Each inflated row gets a
 * holder that looks up eleven text views once. Each bind then copies eleven WorkOrder getters into
 * those views. The pairing goes by the code, not by view names: the date view gets the due date,
 * but the PO view gets the assignee and the amount view gets the start date. The adapter keeps the
 * caller's list by reference, so later changes to that list appear after a notify call.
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

public class AccountLedgerAdapter extends RecyclerView.Adapter<AccountLedgerAdapter.LedgerItemHolder> {

    /**
     * Kept by reference and read directly by both binding and getItemCount, so a null list throws
     * on the first count.
     */
    private List<WorkOrder> items;

    public AccountLedgerAdapter(List<WorkOrder> items, Activity activity) {
        this.items = items;

    }

    @Override
    public LedgerItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_accountledger, parent, false);

        return new LedgerItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LedgerItemHolder holder, int position) {
        // Any exception from the list lookup or a getter is printed and swallowed. Views set
        // before the failure show the new item, and the rest keep the text a recycled holder had
        // from its previous item.
        try {
            final WorkOrder item = items.get(position);

            holder.dateView.setText(item.getDueDate());
            holder.poView.setText(item.getAssignee());
            holder.quantityView.setText(item.getDepartment());
            holder.singlePriceView.setText(item.getEquipment());
            holder.receiptVoucherView.setText(item.getPriority());
            holder.amountView.setText(item.getStartDate());
            holder.workOrderView.setText(item.getEndDate());
            holder.invoiceNoView.setText(item.getRemarks());
            holder.sqtyView.setText(item.getStatus());
            holder.woAmountView.setText(item.getCategory());
            holder.woPriceView.setText(item.getType());


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list at the moment RecyclerView asks, with no copy in
        // between.
        return items.size();
    }

    public class LedgerItemHolder extends RecyclerView.ViewHolder {

        public TextView dateView;
        public TextView poView;
        public TextView receiptVoucherView;
        public TextView quantityView;
        public TextView singlePriceView;
        public TextView amountView;
        public TextView workOrderView;
        public TextView invoiceNoView;
        public TextView sqtyView;
        public TextView woAmountView;
        public TextView woPriceView;


        /**
         * Views are found once per inflated row, so binds only set text. A missing id leaves its
         * field null. A failed cast is caught here and leaves every field after it null, so later
         * binds of that row throw and are swallowed.
         */
        public LedgerItemHolder(View itemView) {
            super(itemView);
            try {
                CardView cardView=(CardView)itemView.findViewById(R.id.indent_cardview);
                dateView = (TextView) itemView.findViewById(R.id.txtDate);
                poView=(TextView)itemView.findViewById(R.id.txtPO);
                receiptVoucherView = (TextView) itemView.findViewById(R.id.txtReceiptVoucher);
                quantityView= (TextView) itemView.findViewById(R.id.txtQuantity);
                singlePriceView = (TextView) itemView.findViewById(R.id.txtSinglePriceRV);
                amountView = (TextView) itemView.findViewById(R.id.txtamountRV);
                workOrderView = (TextView) itemView.findViewById(R.id.txtWO);
                invoiceNoView =(TextView)itemView.findViewById(R.id.txtInvNo);
                sqtyView = (TextView) itemView.findViewById(R.id.txtSqty);
                woAmountView = (TextView) itemView.findViewById(R.id.txtWOAmt);
                woPriceView = (TextView) itemView.findViewById(R.id.txtWOPrice);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
