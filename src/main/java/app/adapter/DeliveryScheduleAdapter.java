/*
 * Binds a list of Vendor records into delivery-schedule rows and opens the delivery schedule
 * screen when a row's action text is tapped. The six text fields are filled from Vendor getters,
 * and the tap handler sets the shared GlobalVar.viewCode from the action label before starting
 * Activity_declare_delivery_schedule with the vendor's contact value.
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

import com.torsarel.mms.R;
import com.torsarel.mms.procurment.Activity_declare_delivery_schedule;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.Vendor;

import java.util.List;

public class DeliveryScheduleAdapter extends RecyclerView.Adapter<DeliveryScheduleAdapter.DeliveryScheduleViewHolder> {
    /**
     * Kept by reference from the caller; getItemCount and every bind read it directly.
     */
    private List<Vendor> deliverySchedules;
    private Activity activity;


    public DeliveryScheduleAdapter(List<Vendor> workOrders1, Activity activity1) {
        deliverySchedules = workOrders1;
        activity = activity1;
    }

    @Override
    public DeliveryScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerveiw_delivery_schedule, parent, false);
        return new DeliveryScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeliveryScheduleViewHolder holder, final int position) {
        try {
            final Vendor vendor = deliverySchedules.get(position);

            holder.scheduleNumber.setText(vendor.getVendorCode());
            holder.scheduleDate.setText(vendor.getVendorName());
            holder.poNumber.setText(vendor.getPhone());
            holder.poDate.setText(vendor.getEmail());
            holder.vendorName.setText(vendor.getAddress());
            // The action text set here from getCity is what the tap handler below compares against
            // "Approved".
            holder.action.setText(vendor.getCity());

            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Exact, case-sensitive match after trimming: "Approved" sets the mode to
                        // "View", any other label such as "Pending" sets "SentforApproval". It is
                        // set before startActivity so the value is in place when the next screen
                        // starts.
                        GlobalVar.viewCode = holder.action.getText().toString().trim().equals("Approved")?"View": "SentforApproval";

                        Intent workorderIntent = new Intent(activity, Activity_declare_delivery_schedule.class);
                        // The record's contact value travels under the key "WfoId".
                        workorderIntent.putExtra("WfoId", vendor.getContact());
                        activity.startActivity(workorderIntent);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception e) {
            // A failure while binding is only logged, so a recycled row can keep text from a
            // previous record.
            e.printStackTrace();

        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list's size at each call.
        return deliverySchedules.size();
    }

    public class DeliveryScheduleViewHolder extends RecyclerView.ViewHolder {
        public TextView scheduleNumber;
        public TextView scheduleDate;
        public TextView poNumber;
        public TextView poDate;
        public TextView vendorName;
        public TextView action;

        public DeliveryScheduleViewHolder(View view) {
            super(view);
            try {
                CardView cardview = (CardView) view.findViewById(R.id.DelSch_cardview);
                scheduleNumber = (TextView) view.findViewById(R.id.txtDelSchNo);
                scheduleDate = (TextView) view.findViewById(R.id.txtDelSchDate);
                poNumber = (TextView) view.findViewById(R.id.txtDelSch_POnum);
                poDate = (TextView) view.findViewById(R.id.txtDelSch_POdate);
                vendorName = (TextView) view.findViewById(R.id.txtDelSch_POVendorname);
                action = (TextView) view.findViewById(R.id.txtDelSchAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
