/*
 * Shows a list of InvoiceItem records in a RecyclerView, one row per invoice, and opens
 * Activity_Declare_Invoice for the row whose button is tapped. onCreateViewHolder inflates the row
 * layout, and InvoiceHolder looks up its five TextViews once. onBindViewHolder then copies the
 * item's fields into them and attaches a click listener that sends the invoice id to the detail
 * screen. The list and host activity are kept from construction, and getItemCount reads the list
 * size on every call.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.InvoiceItem;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_Declare_Invoice;

import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceHolder> {

    /**
     * Held by reference, not copied, so counting and binding see whatever the caller's list holds
     * at that moment.
     */
    private List<InvoiceItem> invoices;
    /**
     * Serves both as the Intent's source context and as the component that starts the detail
     * screen.
     */
    private Activity activity;

    public InvoiceAdapter(List<InvoiceItem> invoices, Activity activity) {
        this.invoices = invoices;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    @Override
    public void onBindViewHolder(final InvoiceHolder holder, int position) {
        try {
            // Declared final so the listener created below captures this row's invoice rather than
            // whatever the holder is rebound to later.
            final InvoiceItem item = invoices.get(position);

            holder.workorderNumber.setText(item.getWorkorderNumber());
            holder.indentNumber.setText(item.getIndentNumber());
            holder.workorderDescr.setText(item.getWorkorderDescr());
            holder.invoiceNumber.setText(item.getInvoiceNumber());
            holder.viewButton.setText(item.getButtonText());

            // Each rebind of a recycled holder replaces the previous listener, so a tap always
            // opens the invoice currently shown.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(activity, Activity_Declare_Invoice.class);
                        // The id travels as an Intent extra under the key "InVoiceId"; the
                        // receiving screen must read that exact spelling.
                        intent.putExtra("InVoiceId", item.getInvoiceId());
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // A failure here is only logged, so the row keeps whatever text the recycled holder
            // already showed for the fields not yet set.
            e.printStackTrace();
        }
    }

    @Override
    public InvoiceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_invoice, parent, false);
        return new InvoiceHolder(view);
    }

    /**
     * Caches the row's views so binding does not repeat findViewById; viewButton is a TextView
     * that acts as the tap target.
     */
    public class InvoiceHolder extends RecyclerView.ViewHolder {
        public TextView invoiceNumber, indentNumber, workorderDescr, workorderNumber, viewButton;

        public InvoiceHolder(View view) {
            super(view);
            try {
                invoiceNumber = (TextView) view.findViewById(R.id.txtInvoiceNumber);
                indentNumber = (TextView) view.findViewById(R.id.txtIndentNumber);
                workorderDescr = (TextView) view.findViewById(R.id.txtWorkorderDescr);
                workorderNumber = (TextView) view.findViewById(R.id.txtWorkorderNumber);
                viewButton = (TextView) view.findViewById(R.id.ViewButton);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
