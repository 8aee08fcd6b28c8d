/*
 * Lists account items as cards showing store invoice date, number, source store and an action
 * label. Cards whose action is exactly 'Create' are hidden. Tapping the action on a card stores
 * the action in the shared GlobalVar.viewCode and starts the pricing activity. The launch passes
 * the item's store invoice id, its action and the class name given to the constructor.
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
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_Dec_pricing_advTransfer;

import app.data.model.AccountItem;

import java.util.List;

public class PricingAdapter extends RecyclerView.Adapter<PricingAdapter.PricingViewHolder> {
    private List<AccountItem> items;
    /**
     * Passed unchanged as the ClassName extra on every launch.
     */
    private String className;
    /**
     * Context for each launch intent and the object that starts the activity.
     */
    private Activity activity;

    public class PricingViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        public TextView storeInvDate, storeInvNo, fromStore, action;

        public PricingViewHolder(View view) {
            super(view);
            try {
                card = (CardView) view.findViewById(R.id.PrstoreIndentCard);
                storeInvDate = (TextView) view.findViewById(R.id.txtStoreInvDate);
                storeInvNo = (TextView) view.findViewById(R.id.txtStoreInvNo);
                fromStore = (TextView) view.findViewById(R.id.txtFromStore);
                action = (TextView) view.findViewById(R.id.PrSInvAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PricingAdapter(List<AccountItem> items, Activity activity, String className) {
        this.items = items;
        this.activity = activity;
        this.className = className;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PricingViewHolder holder, int position) {
        try {
            final AccountItem item = items.get(position);
            holder.storeInvDate.setText(item.getStoreInvDate());
            holder.storeInvNo.setText(item.getStoreInvNo());
            holder.fromStore.setText(item.getFromStore());
            // The action text is also the visibility switch just below: only an exact,
            // case-sensitive 'Create' hides the card, so 'create' or 'Create ' stays visible, and
            // visibility is set on every bind so a recycled card hidden earlier shows again.
            holder.action.setText(item.getAction());
            // Rows whose action is 'Create' hide the card
            holder.card.setVisibility(item.getAction().equals("Create") ? View.GONE : View.VISIBLE);
            // The listener is replaced on each bind and captures the current item.
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent in = new Intent(activity, Activity_Dec_pricing_advTransfer.class);
                        in.putExtra("PrStoreInvId", item.getStoreInvId());
                        in.putExtra("PrAction", item.getAction());
                        in.putExtra("ClassName", className);
                        // Set before startActivity, which returns before the new screen is
                        // created, so the value is already in place when that screen starts.
                        GlobalVar.viewCode = item.getAction();
                        activity.startActivity(in);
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
    public PricingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_pricing, parent, false);
        return new PricingViewHolder(v);
    }
}
