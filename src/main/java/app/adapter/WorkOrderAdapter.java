/*
 * Lists WorkOrder2 entries in the shared recyclerview_wo layout and opens
 * activity_wo_commissioning when a card is tapped. Each bind hides the completion section and
 * commission button, fills five text fields and shows the trimmed status on the view button. The
 * card's click handler copies that status into the static GlobalVar.viewCode before launching,
 * which is the value CommissionItemsAdapter later checks against M, RM, Create, A and R.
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
import com.torsarel.mms.activity.activity_wo_commissioning;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.WorkOrder2;

import java.util.List;

public class WorkOrderAdapter extends RecyclerView.Adapter<WorkOrderAdapter.WorkOrderViewHolder> {
    /**
     * Taken from the caller by reference; rows reflect whatever the list holds at bind time.
     */
    private List<WorkOrder2> workOrders;
    private Activity activity;


    public WorkOrderAdapter(List<WorkOrder2> workOrders1, Activity activity1) {
        workOrders = workOrders1;
        activity = activity1;
    }

    @Override
    public WorkOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_wo, parent, false);
        return new WorkOrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WorkOrderViewHolder holder, final int position) {
        try {

            // The same layout is used by WorkOrderStatusAdapter, which shows these views; here
            // they are hidden on every bind, including for recycled rows.
            holder.completionLayout.setVisibility(View.GONE);
            holder.commissionButton.setVisibility(View.GONE);
            final WorkOrder2 workOrder = workOrders.get(position);

            holder.woNumber.setText(workOrder.getWoNumber());
            holder.woDate.setText(workOrder.getWoDate());
            holder.woType.setText(workOrder.getWoType());
            holder.accountCode.setText(workOrder.getAccountCode());
            holder.description.setText(workOrder.getDescription());
            // A null status makes trim throw, and the catch leaves this row and its click handler
            // as set by any earlier bind.
            holder.viewButton.setText(workOrder.getStatus().trim());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // The trimmed status becomes the view mode for the commissioning screen,
                        // for example a status of "M" makes its inventory quantities editable.
                        GlobalVar.viewCode=workOrder.getStatus().trim();
                        Intent intentWO = new Intent(activity, activity_wo_commissioning.class);
                        // The same work order id is sent under both "WO_ID" and "WfoId".
                        intentWO.putExtra("WO_ID", workOrder.getWoId());
                        intentWO.putExtra("WfoId", workOrder.getWoId());
                        activity.startActivity(intentWO);
                    }catch (Exception e)
                    {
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
        // Count tracks the shared list size.
        return workOrders.size();
    }

    public class WorkOrderViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView woNumber;
        private TextView woDate;
        private TextView woType;
        private TextView accountCode;
        private TextView viewButton;
        private TextView description;
        private LinearLayout completionLayout;
        private TextView commissionButton;

        /**
         * Caches every view once per inflated row; a failed lookup leaves later fields null.
         */
        public WorkOrderViewHolder(View view) {
            super(view);
            try {
                cardView = (CardView) view.findViewById(R.id.wo_cv);
                woNumber = (TextView) view.findViewById(R.id.txt_wo_num);
                woDate = (TextView) view.findViewById(R.id.txt_wo_date);
                woType = (TextView) view.findViewById(R.id.txtWOType);
                accountCode = (TextView) view.findViewById(R.id.txt_acc_code);
                viewButton = (TextView) view.findViewById(R.id.ViewButton);
                description = (TextView) view.findViewById(R.id.txtWODescription);
                completionLayout = (LinearLayout) view.findViewById(R.id.llcompletion);
                commissionButton = (TextView) view.findViewById(R.id.CommissionButton);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
