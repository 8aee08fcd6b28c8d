/*
 * Lists RequestRecord entries as work-order cards and routes taps to estimate or work-order
 * screens. Each bind fills six text fields and uses ownerName to choose the completion text and
 * whether the commission button shows. The commission button opens Activity_declare_workorder only
 * for a "GENERATE ESTIMATE" owner value. The card opens Activity_declare_workorder or
 * Activity_declare_HTLT_workorder depending on woType, which each view holder constructor reads
 * from the hosting activity's "WOTYPE" extra. Both handlers set the shared GlobalVar.viewCode from
 * the parent request id before launching.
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
import com.torsarel.mms.activity.Activity_declare_HTLT_workorder;
import com.torsarel.mms.activity.Activity_declare_workorder;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.RequestRecord;

import java.util.List;

public class WorkOrderStatusAdapter extends RecyclerView.Adapter<WorkOrderStatusAdapter.WorkOrderStatusViewHolder> {
    /**
     * Both fields are filled by the view holder constructor, not by this adapter's constructor, so
     * they hold nothing until the first row is inflated.
     */
    Bundle bundle;
    String woType;
    private List<RequestRecord> workOrders;
    private Activity activity;


    public WorkOrderStatusAdapter(List<RequestRecord> workOrders1, Activity activity1) {
        workOrders = workOrders1;
        activity = activity1;
    }

    @Override
    public WorkOrderStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_wo, parent, false);
        return new WorkOrderStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderStatusViewHolder holder, final int position) {
        try {
            final RequestRecord requestRecord = workOrders.get(position);

            holder.woNumber.setText(requestRecord.getRequestId());
            holder.woDate.setText(requestRecord.getRequestKey());
            holder.woType.setText(requestRecord.getRequestType());
            holder.accountCode.setText(requestRecord.getRequestName());
            holder.description.setText(requestRecord.getRequestDesc());
            // The parent request id shown here is also the value both click handlers compare with
            // "Approved".
            holder.viewButton.setText(requestRecord.getParentRequestId());

            // An empty owner shows "--", any-case "COMMISSIONED" shows "Commissioned", and both
            // hide the button; any other value, such as "Generate Estimate", is shown in the
            // completion text and as the visible button's label.
            if (requestRecord.ownerName.trim().equals("") || requestRecord.ownerName.trim().toUpperCase().equals("COMMISSIONED")) {
                holder.completion.setText(requestRecord.ownerName.trim().equals("") ? "--" : "Commissioned");
                holder.commissionButton.setVisibility(View.GONE);
            } else {
                holder.completion.setText(requestRecord.getOwnerName());
                holder.commissionButton.setVisibility(View.VISIBLE);
                holder.commissionButton.setText(requestRecord.getOwnerName());
            }
            // The listener is attached even when the button is hidden; hidden views receive no
            // taps.
            holder.commissionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only a trimmed, upper-cased owner of "GENERATE ESTIMATE" launches
                        // anything; other labels on the button do nothing when tapped.
                        if (!requestRecord.ownerName.trim().toUpperCase().equals("COMMISSIONING") && requestRecord.ownerName.trim().toUpperCase().equals("GENERATE ESTIMATE")) {

                            // "Approved" parent status opens the screen in EstimateView mode; any
                            // other status uses SentforApproval.
                            GlobalVar.viewCode = requestRecord.getParentRequestId().toString().trim().equals("Approved")?"EstimateView": "SentforApproval";

                            Intent workorderIntent = new Intent(activity, Activity_declare_workorder.class);
                            workorderIntent.putExtra("WO_ID", requestRecord.getRequestCode());
                            activity.startActivity(workorderIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The card uses "V" for approved records, unlike the estimate path's
                        // "EstimateView".
                        GlobalVar.viewCode = requestRecord.getParentRequestId().toString().trim().equals("Approved")?"V": "SentforApproval";
                        // Case-insensitive "WorkOrder" selects the regular work order screen; any
                        // other value selects the HTLT screen. If woType is null, the call throws
                        // and the catch opens nothing.
                        if (woType.equalsIgnoreCase("WorkOrder")) {
                            Intent workorderIntent = new Intent(activity, Activity_declare_workorder.class);
                            workorderIntent.putExtra("WO_ID", requestRecord.getRequestCode());
                            activity.startActivity(workorderIntent);
                        } else {
                            Intent workorderIntent = new Intent(activity, Activity_declare_HTLT_workorder.class);
                            workorderIntent.putExtra("WO_ID", requestRecord.getRequestCode());
                            activity.startActivity(workorderIntent);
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
        // Count follows the shared list size.
        return workOrders.size();
    }

    public class WorkOrderStatusViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView woNumber;
        public TextView woDate;
        public TextView woType;
        public TextView accountCode;
        public TextView viewButton;
        public TextView description;
        public TextView completion;
        public TextView commissionButton;

        public WorkOrderStatusViewHolder(View view) {
            super(view);
            try {
                cardView = (CardView) view.findViewById(R.id.wo_cv);
                woNumber = (TextView) view.findViewById(R.id.txt_wo_num);
                woDate = (TextView) view.findViewById(R.id.txt_wo_date);
                woType = (TextView) view.findViewById(R.id.txtWOType);
                accountCode = (TextView) view.findViewById(R.id.txt_acc_code);
                viewButton = (TextView) view.findViewById(R.id.ViewButton);
                description = (TextView) view.findViewById(R.id.txtWODescription);
                completion = (TextView) view.findViewById(R.id.txtCompletion);
                commissionButton = (TextView) view.findViewById(R.id.CommissionButton);

                // Runs for every new holder, so each inflation re-reads the same extras. If the
                // intent has no extras, getExtras returns null, the next line throws, and woType
                // keeps its previous value.
                bundle = activity.getIntent().getExtras();
                WorkOrderStatusAdapter.this.woType = bundle.getString("WOTYPE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
