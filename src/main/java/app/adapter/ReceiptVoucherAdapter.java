/*
 * Lists receipt vouchers and opens the receipt voucher screen for a row when its action text is
 * tapped. ProductVariant fields are reused as voucher columns, and the tax code doubles as the
 * action name. It is shown as the action label, decides whether the store indent card is visible,
 * and is handed to the next screen both as an extra and through GlobalVar.viewCode.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_ReceiptVouchr;

import app.data.model.ProductVariant;

import java.util.List;

public class ReceiptVoucherAdapter extends RecyclerView.Adapter<ReceiptVoucherAdapter.ReceiptVoucherViewHolder> {

    public List<ProductVariant> items;
    private Activity activity;
/**
 * Passed unchanged to the next screen as the "clsname" extra.
 */
private String clsName;
    public class ReceiptVoucherViewHolder extends RecyclerView.ViewHolder {

        public CardView storeIndentCard;
        public TextView fromStore, receiptNo, storeInvoiceNo, storeInvoiceDate, storeIndentNo,receiptDate, action;

        public ReceiptVoucherViewHolder(View view) {
            super(view);
            try {


                storeIndentCard = view.findViewById(R.id.RvStoreIndentCard);
                fromStore = view.findViewById(R.id.RVFromStore);
                receiptNo = view.findViewById(R.id.RVNo);
                receiptDate = view.findViewById(R.id.RVDate);
                storeInvoiceNo = view.findViewById(R.id.RVStoreInvNo);
                storeInvoiceDate = view.findViewById(R.id.RVStoreInvDate);
                storeIndentNo = view.findViewById(R.id.RVStoreIndNo);

                action = view.findViewById(R.id.RVAction);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ReceiptVoucherAdapter(List<ProductVariant> items, Activity activity, String clsName) {
        this.items = items;
        this.activity = activity;
        this.clsName = clsName;
    }

    @Override
    public ReceiptVoucherAdapter.ReceiptVoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        try {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recyclerview_receiptvoucher, parent, false);

        } catch (Exception e) {
            e.printStackTrace();
            // Besides being printed, a failure is shown to the user as a long toast with the
            // exception text.
            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_LONG).show();
        }

        return new ReceiptVoucherAdapter.ReceiptVoucherViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ReceiptVoucherAdapter.ReceiptVoucherViewHolder holder, final int position) {

        final ProductVariant product = items.get(position);
        try {

            // Column mapping: id is the source store, name and code are the voucher number and
            // date, quantity and unitPrice are the store invoice number and date, discount is the
            // store indent number, and taxCode is the action.
            holder.fromStore.setText(product.getId());
            holder.receiptNo.setText(product.getName());
            holder.receiptDate.setText(product.getCode());
            holder.storeInvoiceNo.setText(product.getQuantity());
            holder.storeInvoiceDate.setText(product.getUnitPrice());
            holder.storeIndentNo.setText(product.getDiscount());
            holder.action.setText(product.getTaxCode());


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_LONG).show();
        }
        // Both branches set visibility on every bind, because a recycled holder keeps the previous
        // row's visibility. Rows whose action is "Create" hide the indent card. This step runs
        // even if filling the texts above failed.
        if(product.getTaxCode().trim().equals("Create")){
            holder.storeIndentCard.setVisibility(View.GONE);
        }else {
            holder.storeIndentCard.setVisibility(View.VISIBLE);
        }

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // brand goes out as RvInvId and model as strindentId. viewCode is set before
                    // startActivity so that the started screen finds the row's action as the
                    // current mode.
                    Intent intent = new Intent(activity, Activity_Declare_ReceiptVouchr.class);
                    intent.putExtra("RvInvId", product.getBrand());
                    intent.putExtra("RvAction", product.getTaxCode());
                    intent.putExtra("strindentId", product.getModel());
                    intent.putExtra("clsname", clsName);
                    GlobalVar.viewCode = product.getTaxCode();
                    activity.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
