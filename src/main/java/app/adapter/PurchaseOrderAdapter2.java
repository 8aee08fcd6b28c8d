/*
 * Lists purchase orders in a RecyclerView and, when a row's action text is tapped, opens
 * Activity_Declare_Purchase_Order for that order. Binding copies the number, date, vendor,
 * location and action text into the holder's TextViews and attaches the click listener. Before
 * starting the screen, the listener writes a mode string into the static GlobalVar.viewCode,
 * chosen from the action text shown, and passes the order's WfoId as an extra. Because the mode
 * travels through shared static state rather than the Intent, it must be set before startActivity,
 * and the last tap wins.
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

import app.data.model.PurchaseOrder;
import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Order;

import java.util.List;

public class PurchaseOrderAdapter2 extends RecyclerView.Adapter<PurchaseOrderAdapter2.PurchaseOrderHolder> {

    private List<PurchaseOrder> orders;
    private Activity activity;

    public PurchaseOrderAdapter2(List<PurchaseOrder> orders, Activity activity) {
        this.orders = orders;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(final PurchaseOrderHolder holder, int position) {
        try {
            // final so the click listener captures this position's order rather than whatever the
            // holder shows later.
            final PurchaseOrder order = orders.get(position);

            holder.poNumber.setText(order.getPoNo());
            holder.poDate.setText(order.getPoDate());
            holder.vendorName.setText(order.getVendorName());
            holder.location.setText(order.getLocation());
            // The action text is both the tap target's label and the input to the mode choice in
            // the listener.
            holder.action.setText(order.getAction());

            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Example: a displayed action of " Approved " trims to "Approved" and sets
                        // "View"; any other text, including lower-case "approved", sets
                        // "SentforApproval".
                        GlobalVar.viewCode = holder.action.getText().toString().trim().equals("Approved") ? "View" : "SentforApproval";
                        Intent intent = new Intent(activity, Activity_Declare_Purchase_Order.class);
                        // The order screen receives the id under the key "WfoId", so that spelling
                        // must match where the screen reads it.
                        intent.putExtra("WfoId", order.getWfoId());
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Binding errors are only logged, leaving the recycled holder's old text in any field
            // not yet set.
            e.printStackTrace();
        }
    }

    @Override
    public PurchaseOrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_purchase_order, parent, false);
        return new PurchaseOrderHolder(view);
    }

    /**
     * Caches the five TextViews one row needs, so binding does no view lookups.
     */
    public class PurchaseOrderHolder extends RecyclerView.ViewHolder {
        public TextView poNumber, poDate, vendorName, location, action;

        public PurchaseOrderHolder(View view) {
            super(view);
            try {
                CardView cardView = (CardView) view.findViewById(R.id.PO_cardview);
                poNumber = (TextView) view.findViewById(R.id.txtPONo);
                poDate = (TextView) view.findViewById(R.id.txtPODate);
                vendorName = (TextView) view.findViewById(R.id.txtPOVendorname);
                location = (TextView) view.findViewById(R.id.txtPOLocation);
                action = (TextView) view.findViewById(R.id.txtPOAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
