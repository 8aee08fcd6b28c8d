/*
 * Shows a list of work-order, indent and invoice numbers and opens a detail screen for the tapped
 * row. The hosting activity's intent extra "GRID" picks the screen. Each view holder reads that
 * extra when it is built and stores it on the adapter, and both binding and the View button read
 * the shared value. Each row's Option value travels to the chosen screen as the "InvoiceId" extra.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.ActivityDecalreRIAccounting;
import com.torsarel.mms.activity.ActivityInvoiceAccounting;
import com.torsarel.mms.activity.ActivityInvoicePricing;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.Option;

import java.util.List;

public class InvoicePricingAdapter extends RecyclerView.Adapter<InvoicePricingAdapter.PricingViewHolder> {

    private List<Option> items;
    private Activity activity;
    /**
     * extras and gridType are filled by PricingViewHolder's constructor, not by the adapter's
     * constructor, so they hold nothing until the first holder is created.
     */
    Bundle extras;
    String gridType;

    public class PricingViewHolder extends RecyclerView.ViewHolder {
        public TextView workOrderNo, workOrderDesc, indentNo, invoiceNo, viewButton;
        public TextView invoiceLabel, indentLabel;


        public PricingViewHolder(View view) {
            super(view);
            try {
                CardView cardView = (CardView) view.findViewById(R.id.indent_cardview);
                workOrderNo = (TextView) view.findViewById(R.id.txtWorkOrderNo);
                workOrderDesc = (TextView) view.findViewById(R.id.txtWorkOrderDesc);
                indentNo = (TextView) view.findViewById(R.id.txtIndentNo);
                invoiceNo = (TextView) view.findViewById(R.id.txtInvoiceNo);
                viewButton = (TextView) view.findViewById(R.id.ViewButton);

                indentLabel = (TextView) view.findViewById(R.id.lblIndentNo);
                invoiceLabel = (TextView) view.findViewById(R.id.lblInvoiceNo);
                // Reads through the outer adapter's activity field, which the adapter constructor
                // sets before any holder can be made. If the intent carries no extras, the
                // exception is printed and gridType keeps whatever value it had.
                extras = activity.getIntent().getExtras();
                gridType = extras.getString("GRID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public InvoicePricingAdapter(List<Option> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public InvoicePricingAdapter.PricingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_view_princing, parent, false);

        return new PricingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PricingViewHolder holder, final int position) {
        try {

            // Option fields are reused as row columns: label is the work order, id its
            // description, key the indent or receipt voucher number, and hint the invoice number.
            final Option option = items.get(position);
            holder.workOrderNo.setText(option.getLabel());
            holder.workOrderDesc.setText(option.getId());
            holder.indentNo.setText(option.getKey());
            holder.invoiceNo.setText(option.getHint());


            // Only the DataRIPricing grid relabels the two columns; other grids keep the labels
            // already in the row.
            if (gridType.trim().equals("DataRIPricing")) {
                holder.indentLabel.setText("RecieptVoucher No");
                holder.invoiceLabel.setText("ReturnInvoice No");
            }

            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {


                        Intent i;
                        // The grid type picks the target screen, and a type other than these three
                        // starts nothing. The accounting branch also sets GlobalVar.viewCode to
                        // "View" before starting; the other two branches leave it untouched.
                        if (gridType.trim().equals("DataInvoicePricing")) {
                            i = new Intent(activity, ActivityInvoicePricing.class);
                            i.putExtra("InvoiceId", option.getValue());
                            activity.startActivity(i);
                        }
                        else if (gridType.trim().equals("DataInvoiceAccounting"))
                        {
                            GlobalVar.viewCode = "View";
                            i = new Intent(activity, ActivityInvoiceAccounting.class);
                            i.putExtra("InvoiceId", option.getValue());
                            activity.startActivity(i);
                        }
                        else if (gridType.trim().equals("DataRIPricing"))
                        {
                            i = new Intent(activity, ActivityDecalreRIAccounting.class);
                            i.putExtra("InvoiceId", option.getValue());
                            activity.startActivity(i);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
