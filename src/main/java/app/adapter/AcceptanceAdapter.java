/*
 * Binds a list of Indent records to acceptance cards in a RecyclerView, one card per record, and
 * opens Activity_Declare_Acceptance when a card's action text is tapped. RecyclerView calls
 * getItemCount, then onCreateViewHolder to inflate recyclerview_acceptance and cache its views in
 * an AcceptanceHolder, then onBindViewHolder to fill those views from one record. The list is held
 * by reference, so changes the caller makes appear only after a notify call. Tapping the action
 * writes the row's action value into the shared GlobalVar.viewCode before the next screen starts.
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

import app.data.model.Indent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_Acceptance;

import java.util.List;

public class AcceptanceAdapter extends RecyclerView.Adapter<AcceptanceAdapter.AcceptanceHolder> {
    private List<Indent> items;
    private Activity activity;

    public class AcceptanceHolder extends RecyclerView.ViewHolder {
        public TextView fromStoreText, acceptNoText, dateText, storeInvNoText, storeInvDateText, storeIndNoText,
                actionText;
        public CardView cardView;

        /**
         * Looks up every view once per inflated row so that binding does not repeat findViewById;
         * a failed cast is only printed, and the fields after it stay null.
         */
        public AcceptanceHolder(View itemView) {
            super(itemView);
            try {
                fromStoreText = (TextView) itemView.findViewById(R.id.AccptFromStore);
                acceptNoText = (TextView) itemView.findViewById(R.id.AccptNo);
                dateText = (TextView) itemView.findViewById(R.id.AccptDate);
                storeInvNoText = (TextView) itemView.findViewById(R.id.AccptStoreInvNo);
                storeInvDateText = (TextView) itemView.findViewById(R.id.AccptStoreInvDate);
                storeIndNoText = (TextView) itemView.findViewById(R.id.AccptStoreIndNo);
                actionText = (TextView) itemView.findViewById(R.id.AccptAction);
                cardView = (CardView) itemView.findViewById(R.id.AcceptanceCard);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public AcceptanceAdapter(List<Indent> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AcceptanceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_acceptance, parent, false);
        return new AcceptanceHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AcceptanceHolder holder, final int position) {
        try {
            // The record is final because the click listener below captures it; every shown value,
            // the card's visibility and the intent extras come from this one record.
            final Indent acceptance = items.get(position);
            holder.fromStoreText.setText(acceptance.getIndentNumber());
            holder.acceptNoText.setText(acceptance.getIndentId());
            holder.dateText.setText(acceptance.getRequestedBy());
            holder.storeInvNoText.setText(acceptance.getDepartment());
            holder.storeInvDateText.setText(acceptance.getRequiredDate());
            holder.storeIndNoText.setText(acceptance.getItemCount());
            // The action value also drives visibility: the card shows only when the value equals
            // exactly "View" (case-sensitive). Both branches set visibility, so a recycled holder
            // never keeps the previous row's state. A null action throws, and the catch leaves the
            // row partly bound.
            holder.actionText.setText(acceptance.getIndentDate());
            //visibility of cardview
            if (acceptance.getIndentDate().equals("View"))
                holder.cardView.setVisibility(View.VISIBLE);
            else
                holder.cardView.setVisibility(View.GONE);
            //action button navigates to particular page
            holder.actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The record's status goes under "AccptInvId" and its action under
                        // "AccptAction"; the target screen has to read these same keys.
                        Intent i = new Intent(activity, Activity_Declare_Acceptance.class);
                        i.putExtra("AccptInvId", acceptance.getStatus());
                        i.putExtra("AccptAction", acceptance.getIndentDate());
                        // GlobalVar.viewCode is static shared state, set before startActivity so
                        // that it holds this row's action when the next screen opens;
                        // StoreIndentItemAdapter reads the same field to choose its edit mode.
                        GlobalVar.viewCode = acceptance.getIndentDate();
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


}
