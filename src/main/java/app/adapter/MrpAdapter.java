/*
 * Lists invoice details as rows, putting quantity, unit, remark, location and reference into the
 * views named for project name, description, dates and item count. Each row's view-items text
 * opens a dialog that lists that detail's children through MrpItemsAdapter in a recycler view. A
 * cancel image closes the dialog. The activity given to the constructor is the context both for
 * inflating the dialog layout and for building the dialog.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.procurment.MrpItemsAdapter;

import app.data.model.InvoiceDetail;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MrpAdapter extends RecyclerView.Adapter<MrpAdapter.MrpViewHolder> {
    private List<InvoiceDetail> projects;
    /**
     * Reassigned on every dialog open, so it refers only to the adapter of the most recently
     * opened dialog.
     */
    MrpItemsAdapter itemAdapter;
    /**
     * Insertion-ordered copy of the details taken at construction.
     */
    private Set<InvoiceDetail> allProjects;
    private Activity activity;

    public class MrpViewHolder extends RecyclerView.ViewHolder {
        public TextView projectName, projectDesc, startDate, endDate, itemCount, viewItems;

        public MrpViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.indent_cardview);
                projectName = (TextView) view.findViewById(R.id.txtProjectName);
                projectDesc = (TextView) view.findViewById(R.id.txtProjectDesc);
                startDate = (TextView) view.findViewById(R.id.txtProjectStartDate);
                endDate = (TextView) view.findViewById(R.id.txtProjectEndDate);
                itemCount = (TextView) view.findViewById(R.id.txtItemCount);
                viewItems = (TextView) view.findViewById(R.id.txtViewItems);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MrpAdapter(List<InvoiceDetail> projects, Activity activity) {
        this.projects = projects;
        this.activity = activity;
        this.allProjects = new LinkedHashSet<>();
        this.allProjects.addAll(projects);
    }

    @Override
    public int getItemCount() {
        return projects.size();
    }

    @Override
    public void onBindViewHolder(MrpViewHolder holder, int position) {
        try {
            // Final so the click listener below captures the detail bound at this moment.
            final InvoiceDetail project = projects.get(position);
            holder.projectName.setText(project.getQuantity());         // as projectName getting from project.getQuantity()
            holder.projectDesc.setText(project.getUnit());             // as projectDesc getting from project.getUnit()
            holder.startDate.setText(project.getRemark());             // as startDate getting from project.getRemark()
            holder.endDate.setText(project.getLocation());             // as endDate getting from project.getLocation()
            holder.itemCount.setText(project.getReference());          // as itemCount getting from project.getReference()
            // setOnClickListener replaces any listener from an earlier bind, so a recycled row
            // opens the dialog for its current detail, not its previous one.
            holder.viewItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Inflated with a null parent because the dialog provides its own window;
                        // layout params on the XML root are therefore not applied.
                        View dialogView = LayoutInflater.from(activity).inflate(R.layout.promt_itemlist, null);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        dialogBuilder.setView(dialogView);
                        ImageView cancel = (ImageView) dialogView.findViewById(R.id.imgCancel);
                        RecyclerView rv = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                        // A fresh adapter over this detail's children is built on every click.
                        itemAdapter = new MrpItemsAdapter(project.getChildren(), activity);
                        // LinearLayoutManager defaults to a vertical list.
                        RecyclerView.LayoutManager tvLayoutManager = new LinearLayoutManager(activity);
                        rv.setLayoutManager(tvLayoutManager);
                        rv.setItemAnimator(new DefaultItemAnimator());
                        rv.setAdapter(itemAdapter);
                        // The cancel listener is wired after create because it has to capture the
                        // built dialog reference.
                        final AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.show();
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // cancel dismisses the dialog and would fire a cancel
                                    // listener, though none is set here.
                                    alertDialog.cancel();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // A failure anywhere above is printed and no dialog is shown.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MrpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_display_mrp, parent, false);
        return new MrpViewHolder(v);
    }
}
