/*
 * Shows one row per PlantsIndent and opens Activity_Tools_Plants_Indent for the tapped row.
 * Binding copies five indent fields into the row; the action label's click handler passes the
 * indent id and store office code as extras and stores the trimmed action text in the shared
 * GlobalVar.viewCode, so the opened screen starts with a mode equal to the label the user tapped.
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
import com.torsarel.mms.activity.Activity_Tools_Plants_Indent;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.PlantsIndent;

import java.util.List;

public class PlantsIndentAdapter extends RecyclerView.Adapter<PlantsIndentAdapter.PlantsIndentViewHolder> {
    /**
     * Shared with the caller by reference; bind and count read the current contents.
     */
    private List<PlantsIndent> indents;
    private Activity activity;


    public PlantsIndentAdapter(List<PlantsIndent> indents1, Activity activity1) {
        indents = indents1;
        activity = activity1;
    }

    @Override
    public PlantsIndentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_tools_plants_indent, parent, false);
        return new PlantsIndentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlantsIndentViewHolder holder, final int position) {
        try {
            final PlantsIndent indent = indents.get(position);

            holder.identNumber.setText(indent.getIdentNumber());
            holder.indentDate.setText(indent.getIndentDate());
            holder.description.setText(indent.getDescription());
            // The same action text becomes the view mode when this label is tapped.
            holder.action.setText(indent.getAction());
            holder.storeName.setText(indent.getStoreName());

            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        Intent intentWO = new Intent(activity, Activity_Tools_Plants_Indent.class);
                        // Two extras are passed, "PlantsIndentId" and "StoreOfficeCode", both
                        // taken from the indent captured at bind time.
                        intentWO.putExtra("PlantsIndentId", indent.getIndentId());
                        // Set before startActivity so the mode is already in place when the indent
                        // screen is created; a null action makes trim throw and the catch skips
                        // the launch.
                        GlobalVar.viewCode=indent.getAction().trim();
                        intentWO.putExtra("StoreOfficeCode", indent.getStoreOfficeCode());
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
        // Count reflects the list as it is when the RecyclerView asks.
        return indents.size();
    }

    public class PlantsIndentViewHolder extends RecyclerView.ViewHolder {
        public TextView identNumber;
        public TextView indentDate;
        public TextView description;
        public TextView storeName;
        public TextView action;

        /**
         * Views are found once per inflated row and reused across binds.
         */
        public PlantsIndentViewHolder(View view) {
            super(view);
            try {
                CardView cardview = (CardView) view.findViewById(R.id.tools_indent_cardview);

                identNumber = (TextView) view.findViewById(R.id.txtToolsIdentNumber);
                indentDate = (TextView) view.findViewById(R.id.txtToolsIndentDate);
                description = (TextView) view.findViewById(R.id.txtToolsIndentDescription);
                storeName = (TextView) view.findViewById(R.id.txtToolsStoreName);
                action = (TextView) view.findViewById(R.id.Action);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
