/*
 * Binds a list of AccountItem values into RecyclerView rows, one recyclerview_pricing_accounts
 * layout per item, showing a serial label counted from one plus account code, name, status,
 * activity code and amount. onCreateViewHolder inflates a row and PricingViewHolder looks up its
 * six TextViews once, so onBindViewHolder only sets text on them for each position.
 */
package com.torsarel.mms.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.AccountItem;

import com.torsarel.mms.R;

import java.util.List;

public class PricingAccountsAdapter extends RecyclerView.Adapter<PricingAccountsAdapter.PricingViewHolder> {
    /**
     * Must be non-null because getItemCount reads its size; the number of rows follows this list.
     */
    private List<AccountItem> items;

    public PricingAccountsAdapter(List<AccountItem> items, Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PricingViewHolder holder, int position) {
        try {
            AccountItem items_data = items.get(position);
            // Counts from one, so position 0 shows "Item Sl No.1" and position 4 shows "Item Sl
            // No.5".
            String position1 = String.valueOf(position + 1);
            holder.slNoView.setText("Item Sl No." + position1);
            holder.accCodeView.setText(items_data.getAccCode());
            holder.accNameView.setText(items_data.getAccName());
            holder.accStatusView.setText(items_data.getAccStatus());
            holder.activityCodeView.setText(items_data.getActivityCode());
            holder.amountView.setText(items_data.getAmount());
        } catch (Exception ex) {
            // On an exception the row keeps whatever text it had, so a recycled holder can still
            // show parts of the item it displayed before.
            ex.printStackTrace();
        }
    }

    @Override
    public PricingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout parameters.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_pricing_accounts, parent, false);
        PricingViewHolder pricingViewHolder = new PricingViewHolder(v);
        return pricingViewHolder;
    }

    public class PricingViewHolder extends RecyclerView.ViewHolder {

        public TextView slNoView;
        public TextView accCodeView;
        public TextView accNameView;
        public TextView accStatusView;
        public TextView activityCodeView;
        public TextView amountView;

        public PricingViewHolder(View v) {
            super(v);
            try {
                // findViewById yields null for an id absent from the row layout, which shows up
                // later as an exception caught in onBindViewHolder.
                slNoView = (TextView) v.findViewById(R.id.PRItemslno);
                accCodeView = (TextView) v.findViewById(R.id.PrAccCode);
                accNameView = (TextView) v.findViewById(R.id.PrAccName);
                accStatusView = (TextView) v.findViewById(R.id.PrAccStatus);
                activityCodeView = (TextView) v.findViewById(R.id.PrActivityCode);
                amountView = (TextView) v.findViewById(R.id.PRUsrAmount);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
