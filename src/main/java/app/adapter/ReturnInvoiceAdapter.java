/*
 * Lists return invoices against work orders, each row showing work order number, date and type,
 * return invoice number and date, and an action label. The number and date sections show only when
 * the trimmed action is 'View'. Tapping the action copies a recognised label into
 * GlobalVar.viewCode and then opens the return invoice screen through openReturnInvoice. That
 * launch passes the invoice and work order ids, the work order type and an in_RIAcct flag of 'No'.
 * RiAccountingAdapter opens the same screen with 'Yes'.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_returnInvoice;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.InvoiceItem2;

import java.util.List;

public class ReturnInvoiceAdapter extends RecyclerView.Adapter<ReturnInvoiceAdapter.ReturnInvoiceViewHolder> {
    private List<InvoiceItem2> returnInvoices;
    /**
     * Context for each launch intent and the object that starts the screen.
     */
    private Activity activity;

    public class ReturnInvoiceViewHolder extends RecyclerView.ViewHolder {
        public TextView woNumber, woDate, woType, riNumber, riDate, action;
        public LinearLayout riNumberLayout, riDateLayout;

        public ReturnInvoiceViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.RI_cardview);
                woNumber = (TextView) view.findViewById(R.id.txtRIWoNumber);
                woDate = (TextView) view.findViewById(R.id.txtRIWOdate);
                woType = (TextView) view.findViewById(R.id.txtRIWOType);
                riNumber = (TextView) view.findViewById(R.id.txtRINumber);
                riNumberLayout = (LinearLayout) view.findViewById(R.id.ll_RINumber);
                riDateLayout = (LinearLayout) view.findViewById(R.id.ll_RIDate);
                riDate = (TextView) view.findViewById(R.id.txtRIDate);
                action = (TextView) view.findViewById(R.id.RIAction1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ReturnInvoiceAdapter(List<InvoiceItem2> activities, Activity activity) {
        this.returnInvoices = activities;
        this.activity = activity;
    }

    /**
     * Builds the launch intent from the invoice item; the action is not an extra here, since the
     * click handler leaves it in GlobalVar.viewCode instead.
     */
    private void openReturnInvoice(InvoiceItem2 returnInvoice) {
        Intent returnInvoiceIntent;
        try {
            returnInvoiceIntent = new Intent(activity, Activity_declare_returnInvoice.class);
            returnInvoiceIntent.putExtra("in_RIid", returnInvoice.getRiId());
            returnInvoiceIntent.putExtra("in_WOid", returnInvoice.getWoId());
            returnInvoiceIntent.putExtra("in_WOtype", returnInvoice.getWoType());
            // 'No' marks a launch from this list, while the accounting list passes 'Yes' under the
            // same key.
            returnInvoiceIntent.putExtra("in_RIAcct", "No");
            activity.startActivity(returnInvoiceIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return returnInvoices.size();
    }

    @Override
    public void onBindViewHolder(final ReturnInvoiceViewHolder holder, final int position) {
        try {
            final InvoiceItem2 returnInvoice = returnInvoices.get(position);
            holder.woNumber.setText(returnInvoice.getWoNumber());         // as woNumber getting from returnInvoice.getWoNumber()
            holder.woDate.setText(returnInvoice.getWoDate());             // as woDate getting from returnInvoice.getWoDate()
            holder.woType.setText(returnInvoice.getWoType());             // as woType getting from returnInvoice.getWoType()
            holder.riNumber.setText(returnInvoice.getRiNumber());         // as riNumber getting from returnInvoice.getRiNumber()
            holder.riDate.setText(returnInvoice.getRiDate());               // as riDate getting from returnInvoice.getRiDate()
            holder.action.setText(returnInvoice.getAction());             // as action getting from returnInvoice.getAction()

            // RI number and date are only shown for rows whose action is 'View'
            String actionRI = returnInvoice.getAction().toString().trim();

            // Trimmed but matched case-sensitively, so ' View ' shows both sections and 'view'
            // hides them; both are set on every bind so a recycled row never keeps a previous
            // row's visibility.
            holder.riNumberLayout.setVisibility(actionRI.equals("View") ? View.VISIBLE : View.GONE);
            holder.riDateLayout.setVisibility(actionRI.equals("View") ? View.VISIBLE : View.GONE);
            // The handler reads the label from the view, which holds the same action text set
            // above.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An unrecognised label leaves GlobalVar.viewCode at whatever an earlier
                        // tap stored.
                        if (holder.action.getText().toString().trim().equals("Create")) {
                            GlobalVar.viewCode = "Create";
                        } else if (holder.action.getText().toString().trim().equals("SentForApproval")) {
                            GlobalVar.viewCode = "SentForApproval";
                        } else if (holder.action.getText().toString().trim().equals("View")) {
                            GlobalVar.viewCode = "View";
                        }
                        // The screen opens for every label, recognised or not.
                        openReturnInvoice(returnInvoice);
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
    public ReturnInvoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_return_invoice, parent, false);
        return new ReturnInvoiceViewHolder(v);
    }
}
