/*
 * Lists work orders, showing each one's project value as the number and its region as the type.
 * The adapter keeps the caller's list as the shown list, plus a LinkedHashSet copy that acts as
 * the master list. filter refills the shown list from that set in insertion order. It keeps
 * entries whose project or region contains the query, or every entry when the query is empty, then
 * refreshes the whole view.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.R;
import app.data.model.WorkOrder;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Work order report list with a text filter on the number (project) and the type (region).
 */
public class WorkOrderReportAdapter extends RecyclerView.Adapter<WorkOrderReportAdapter.ReportViewHolder> {

    /**
     * Same list object passed to the constructor; filter clears and refills it in place, so the
     * caller sees the filtered contents too.
     */
    private List<WorkOrder> items;
    /**
     * Master copy in insertion order. Because it is a set, re-adding the shown list on each filter
     * call does not duplicate entries that compare equal.
     */
    private Set<WorkOrder> allItems;

    public WorkOrderReportAdapter(List<WorkOrder> items, Activity activity) {
        this.items = items;
        allItems = new LinkedHashSet<WorkOrder>();
        allItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void filter(String query) {
        try {
            // Both sides are lower-cased with the default locale, so matching ignores case: the
            // query "wo-12" matches the project "WO-123". A null query throws here and the catch
            // leaves the list unchanged.
            query = query.toLowerCase(Locale.getDefault());
            // Runs before the clear so that any entry added to the shown list from outside is kept
            // in the master set.
            allItems.addAll(items);
            items.clear();
            // An empty query restores every master entry in its original order.
            if (query.length() == 0) {
                items.clear();
                items.addAll(allItems);
            } else {
                for (WorkOrder wp : allItems) {
                    // The type is checked only when the number misses, so each order is added at
                    // most once.
                    if (wp.project.toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    } else if (wp.region.toLowerCase(Locale.getDefault()).contains(query)) {
                        items.add(wp);
                    }
                }
            }
            // A full refresh is used because the filtered list can shrink or grow by any number of
            // rows.
            notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        try {
            // Binds only the number and type; the row's other texts are left as inflated.
            WorkOrder model = items.get(position);
            holder.woNumberText.setText(model.getProject());
            holder.woTypeText.setText(model.getRegion());
        }catch (Exception e){
            e.printStackTrace();
        }



    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and lets RecyclerView attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlwrow_report_wo, parent, false);
        return new ReportViewHolder(view);
    }

    public class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView woTypeText, woNumberText;


        /**
         * Only the number and type views are kept as fields; the other lookups stay local to this
         * constructor.
         */
        public ReportViewHolder(View itemView) {
            super(itemView);
            try{
                CardView cardView=(CardView)itemView.findViewById(R.id.indent_cardview);
                woNumberText = (TextView) itemView.findViewById(R.id.txtWONumber);
                woTypeText = (TextView) itemView.findViewById(R.id.txtWOType);
                TextView woNameText = (TextView) itemView.findViewById(R.id.txtwoName);
                TextView amountText = (TextView) itemView.findViewById(R.id.txtAmount);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
