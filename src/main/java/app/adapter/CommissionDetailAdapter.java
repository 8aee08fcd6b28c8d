/*
 * Lists request records in one of two modes picked by the type string given to the constructor.
 * "INVOICE" hides the RI block and fills the invoice number and date views, while "RI" hides the
 * invoice block and fills the return and RI views. Both modes share one inflated row layout and
 * differ only in which block is hidden and which views are filled. Every row also gets a one-based
 * serial label.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.RequestRecord;
import com.torsarel.mms.R;

import java.util.List;

public class CommissionDetailAdapter extends RecyclerView.Adapter<CommissionDetailAdapter.CommissionDetailHolder> {

    private List<RequestRecord> items;
    /**
     * Compared with equals in onBindViewHolder, so it must be exactly "INVOICE" or "RI", case
     * included. Any other value leaves both blocks visible with only the serial set, and null
     * throws inside the caught bind.
     */
    private String viewType;

    public CommissionDetailAdapter(List<RequestRecord> items, Activity activity, String type) {
        this.items = items;
        this.viewType = type;
    }

    public class CommissionDetailHolder extends RecyclerView.ViewHolder {
        public TextView invoiceNoView, invoiceDateView, retRvNoView, retRvDateView, riNoView, riDateView, slNoView;
        public LinearLayout invItemLayout, riNoLayout;

        public CommissionDetailHolder(View view) {
            super(view);
            try {
                invoiceNoView = view.findViewById(R.id.crInvoiceNo);
                invoiceDateView = view.findViewById(R.id.crInvoiceDate);
                retRvNoView = view.findViewById(R.id.crRetRVNo);
                retRvDateView = view.findViewById(R.id.crRetRVdate);
                riNoView = view.findViewById(R.id.crRINo);
                riDateView = view.findViewById(R.id.crRIdate);
                slNoView = view.findViewById(R.id.crslno);
                invItemLayout = view.findViewById(R.id.crLLInvItem);
                riNoLayout = view.findViewById(R.id.crLLRINo);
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
    public void onBindViewHolder(CommissionDetailHolder commissionDetailHolder, int pos) {
        try {
            RequestRecord record = items.get(pos);
            // Position is zero-based, so the first row reads "Sl No.1".
            commissionDetailHolder.slNoView.setText("Sl No." + (pos + 1));
            if (viewType.equals("INVOICE")) {
                // Visibility is never set back to VISIBLE, but one adapter has a single viewType,
                // so every holder it binds hides the same block.
                commissionDetailHolder.riNoLayout.setVisibility(View.GONE);
                commissionDetailHolder.invoiceNoView.setText(record.getWorkflowName());
                commissionDetailHolder.invoiceDateView.setText(record.getWorkflowState());
            } else if (viewType.equals("RI")) {
                commissionDetailHolder.invItemLayout.setVisibility(View.GONE);
                // Four record fields go into the return and RI views in this order: approval
                // level, sequence number, file name, file path.
                commissionDetailHolder.retRvNoView.setText(record.getApprovalLevel());
                commissionDetailHolder.retRvDateView.setText(record.getSequenceNo());
                commissionDetailHolder.riNoView.setText(record.getFileName());
                commissionDetailHolder.riDateView.setText(record.getFilePath());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public CommissionDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View customerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_commission_inv_ri_details, viewGroup, false);
        return new CommissionDetailHolder(customerView);
    }
}
