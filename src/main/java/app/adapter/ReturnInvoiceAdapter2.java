/*
 * Lists PlantsIndent return invoice records, one row each, showing the number, description, date,
 * status and store name. Tapping the action label opens Activity_Declare_Return_invoice_PnT for
 * that record. The intent carries the record's indent id and store office code. Before starting
 * the activity, the tap writes the record's trimmed status into the shared GlobalVar.viewCode.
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

import app.data.model.PlantsIndent;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_Declare_Return_invoice_PnT;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class ReturnInvoiceAdapter2 extends RecyclerView.Adapter<ReturnInvoiceAdapter2.ReturnInvoiceViewHolder> {

    /**
     * The caller's list is held by reference, and the row count follows its size.
     */
    private List<PlantsIndent> items;
    private Activity activity;

    public ReturnInvoiceAdapter2(List<PlantsIndent> items, Activity context) {

        this.items = items;
        this.activity = context;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ReturnInvoiceViewHolder holder, final int position) {
        // A binding exception is printed and swallowed, and the recycled holder keeps its old
        // text.
        try {

            final PlantsIndent plantsIndent = items.get(position);
            holder.pntRiNo.setText(plantsIndent.getReturnInvoiceNo());
            holder.description.setText(plantsIndent.getDescription());
            holder.date.setText(plantsIndent.getDate());
            // The status text fills both the action label and the status label.
            holder.action.setText(plantsIndent.getStatus());
            holder.status.setText(plantsIndent.getStatus());
            holder.storeName.setText(plantsIndent.getStoreName());

            // Only the action label responds to taps, not the whole card.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent i = new Intent(activity, Activity_Declare_Return_invoice_PnT.class);
                        i.putExtra("PlantsIndentId", plantsIndent.getPlantsIndentId());
                        // The global view code is set before the activity starts. A null status
                        // makes trim throw here, so the catch prints it and the activity is not
                        // started.
                        GlobalVar.viewCode = plantsIndent.getStatus().trim();
                        i.putExtra("StoreOfficeCode", plantsIndent.getStoreOfficeCode());
                        activity.startActivity(i);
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
        // Inflated with attachToRoot false, because RecyclerView attaches the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_returninvoice_pnt, parent, false);
        return new ReturnInvoiceViewHolder(itemView);
    }

    public class ReturnInvoiceViewHolder extends RecyclerView.ViewHolder {

        public TextView pntRiNo;
        public TextView description;
        public TextView date;
        public TextView status;
        public TextView storeName;
        public TextView action;


        public ReturnInvoiceViewHolder(View view) {
            super(view);
            // A cast failure is printed, and the views not yet looked up stay null.
            try {

                pntRiNo = (TextView) view.findViewById(R.id.txtPNTRiNo);
                description = (TextView) view.findViewById(R.id.txtPntRiDesc);
                date = (TextView) view.findViewById(R.id.txtPntRiDate);
                status = (TextView) view.findViewById(R.id.txtpntRiStatus);
                storeName = (TextView) view.findViewById(R.id.txtPNtToolsStoreName);
                action = (TextView) view.findViewById(R.id.Action);
                CardView cardView = (CardView)view.findViewById(R.id.tools_indent_cardview);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
