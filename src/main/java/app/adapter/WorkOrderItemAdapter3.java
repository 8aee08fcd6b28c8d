/*
 * Shows RequestRecord entries as work order item rows, each with an optional delete action.
 * Whether the delete button, the departmental section and the returnable section appear depends on
 * GlobalVar.viewCode, GlobalVar.lastMessage, and the static modifyFlag and saveFlag on
 * Activity_declare_HTLT_workorder. Deleting removes the record from the caller's list and
 * refreshes through the activity's static itemsAdapter. The row's price is then added to the
 * activity's static itemPriceDiff.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.RequestRecord;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_HTLT_workorder;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class WorkOrderItemAdapter3 extends RecyclerView.Adapter<WorkOrderItemAdapter3.WorkOrderViewHolder> {

    /**
     * The caller's list itself, not a copy, so deletions change it.
     */
    private List<RequestRecord> items;
    private Activity activity;

    public WorkOrderItemAdapter3(List<RequestRecord> items, Activity activity) {

        this.items = items;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final WorkOrderViewHolder holder, final int position) {
        try {

            RequestRecord wo_item = items.get(position);

            // Both optional sections are hidden at the start of every bind, so a recycled holder
            // does not keep a section opened for another row. The flags below reopen them.
            holder.departmentalLayout.setVisibility(View.GONE);
            holder.returnableLayout.setVisibility(View.GONE);

            // The delete button is hidden for the listed view codes, or when lastMessage is
            // "Partsclick". The last three checks call equals on the global, so a null value
            // throws and the outer catch ends the bind.
            if ("A".equals(GlobalVar.viewCode) || "R".equals(GlobalVar.viewCode) || "INBOXVIEW".equals(GlobalVar.viewCode) || "V".equals(GlobalVar.viewCode) ||
                    GlobalVar.viewCode.equals("SentforApproval")|| GlobalVar.lastMessage.equals("Partsclick")||GlobalVar.viewCode.equals("EstimateView")) {
                holder.deleteButton.setVisibility(View.GONE);
            }

            // The getters do not match the labels. For example, getRequestStatus fills the code
            // view, getReferenceNo the quantity view and getFlagValue the price view, which
            // deletion reads back.
            holder.itemName.setText(wo_item.getRequestLabel());
            holder.itemCode.setText(wo_item.getRequestStatus());
            holder.itemUom.setText(wo_item.getRequestValue());



            holder.quantity.setText((wo_item.getReferenceNo()));

            holder.rate.setText(wo_item.getScopeName());
            holder.price.setText(wo_item.getFlagValue());
            holder.returnable.setText(wo_item.getExtraInfo());
            holder.returnableType.setText(wo_item.getTitleText());
            holder.ledgerPolioView.setText(wo_item.getStartDate());


            holder.departmentalView.setText(wo_item.getEndDate());

            // The static flags are read at bind time, so a change takes effect only when the rows
            // are rebound.
            if (Activity_declare_HTLT_workorder.modifyFlag){
                holder.departmentalLayout.setVisibility(View.VISIBLE);
            }

            if (Activity_declare_HTLT_workorder.saveFlag){
                holder.returnableLayout.setVisibility(View.VISIBLE);
            }


            // The handler captures the position from this bind. After a removal, the full refresh
            // rebinds every row with its new position.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
                        builder1.setTitle("MMS");
                        builder1.setMessage("Are you sure want to delete?");
                        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {




                                    // No minimum count applies, so the last row can be deleted.
                                    // List.remove(Object) removes the first element equal to the
                                    // record at this position.
                                    items.remove(items.get(position));
                                    Activity_declare_HTLT_workorder.itemsAdapter.notifyDataSetChanged();
                                    // The refresh only asks for a new layout, so the holder still
                                    // shows the removed row's price here. If it doesn't parse, the
                                    // catch leaves itemPriceDiff unchanged.
                                    String itemAmount = holder.price.getText().toString().trim();
                                    // Each deletion adds its price. Deleting rows priced "100" and
                                    // "250.5" raises itemPriceDiff by 350.5.
                                    Activity_declare_HTLT_workorder.itemPriceDiff += Double.valueOf(itemAmount);


                                } catch (Exception e) {
                                    // If the removal or the refresh throws, the price is never
                                    // added.
                                    e.printStackTrace();
                                }

                            }
                        });
                        // "No" closes the dialog and changes nothing.
                        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                        Dialog alert11 = builder1.create();
                        alert11.show();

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
    public WorkOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_wo_item, parent, false);
        return new WorkOrderViewHolder(itemView);
    }

    /**
     * Caches the row's views. The two section layouts and the delete button are package-private,
     * and the other views are public.
     */
    public class WorkOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public TextView itemCode;
        public TextView itemUom;
        public TextView quantity;
        public TextView rate;
        public TextView price;
        public TextView returnable;
        public TextView departmentalView;
        ImageView deleteButton;
        public TextView ledgerPolioView;
        LinearLayout departmentalLayout;
        LinearLayout returnableLayout;
        public TextView  returnableType;

        public WorkOrderViewHolder(View view) {
            super(view);
            // A failed cast is printed and leaves the later fields null. A missing id instead
            // gives null without throwing.
            try {

                itemName = (TextView) view.findViewById(R.id.WO_itemName);
                itemCode = (TextView) view.findViewById(R.id.WO_itemCode);
                itemUom = (TextView) view.findViewById(R.id.Wo_ItemUOM);
                quantity = (TextView) view.findViewById(R.id.Wo_Itemquantity);
                rate = (TextView) view.findViewById(R.id.Wo_ItemRate);
                price = (TextView) view.findViewById(R.id.Wo_ItemPrice);
                returnable = (TextView) view.findViewById(R.id.Wo_ItemReturnable);
                departmentalView = (TextView) view.findViewById(R.id.txtDepartmental);
                ImageView cancelImageView = (ImageView) view.findViewById(R.id.woCancel);
                deleteButton = (ImageView) view.findViewById(R.id.wo_delete_item);
                ledgerPolioView = (TextView) view.findViewById(R.id.txtLedgerPolio);
                departmentalLayout = (LinearLayout) view.findViewById(R.id.hideDepartmental);
                returnableLayout = (LinearLayout) view.findViewById(R.id.hideReturnable);
                returnableType=(TextView)view.findViewById(R.id.Wo_ItemReturnableType);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
