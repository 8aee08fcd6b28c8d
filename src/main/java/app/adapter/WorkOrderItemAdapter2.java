/*
 * Shows work-order part rows, each a RequestRecord whose fields fill the name, code, unit,
 * quantity, rate, price, returnable, returnable-type, ledger and departmental texts. Binding hides
 * delete in read-only view codes or when GlobalVar.lastMessage is "Partsclick". It shows the
 * departmental and returnable sections only when the static flags isPartiallyTurnKey and
 * isDismantling of Activity_declare_workorder are set. A confirmed delete removes the row from the
 * shared list, refreshes through that activity's static partsAdapter and adds the row's displayed
 * price to the activity's static removedAmount.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_workorder;
import com.torsarel.mms.general.GlobalVar;
import app.data.model.RequestRecord;

import java.util.List;

public class WorkOrderItemAdapter2 extends RecyclerView.Adapter<WorkOrderItemAdapter2.WorkOrderViewHolder> {

    /**
     * Kept by reference, so a deletion here removes the record from the caller's list as well.
     */
    private List<RequestRecord> items;
    private Activity activity;

    public WorkOrderItemAdapter2(List<RequestRecord> items, Activity activity) {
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
            final RequestRecord model = items.get(position);
            // Both optional sections are hidden first and reopened below, so a recycled holder
            // never keeps a section shown for an earlier row.
            holder.departmentalLayout.setVisibility(View.GONE);
            holder.returnableLayout.setVisibility(View.GONE);
            // Delete is hidden in any of these view codes, and also whenever lastMessage is
            // "Partsclick", whatever the view code is.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW")|| GlobalVar.viewCode.equals("V") ||
                    GlobalVar.viewCode.equals("SentforApproval") || GlobalVar.lastMessage.equals("Partsclick")|| GlobalVar.viewCode.equals("EstimateView")) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            holder.itemName.setText(model.getRequestLabel());
            holder.itemCode.setText(model.getRequestStatus());
            holder.itemUom.setText(model.getRequestValue());
            holder.itemQuantity.setText(model.getReferenceNo());
            holder.itemRate.setText(model.getScopeName());
            holder.itemPrice.setText(model.getFlagValue());
            holder.itemReturnable.setText(model.getExtraInfo());
            holder.returnableTypeText.setText(model.getTitleText());
            holder.ledgerPolioText.setText(model.getStartDate());
            holder.departmentalText.setText(model.getEndDate());
            // The departmental section, which holds the ledger and departmental texts, appears
            // only for partially turnkey orders.
            if(Activity_declare_workorder.isPartiallyTurnKey==true)
            {
                holder.departmentalLayout.setVisibility(View.VISIBLE);
            }
            // The returnable section appears only when the order is for dismantling.
            if(Activity_declare_workorder.isDismantling==true)
            {
                holder.returnableLayout.setVisibility(View.VISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
                        alertDialogBuilder.setTitle("MMS");
                        alertDialogBuilder.setMessage("Are you sure want to delete?");
                        // Only "Yes" changes anything: it removes the row, refreshes the list and
                        // updates the running removed total.
                        alertDialogBuilder.setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        try {
                                            // remove(Object) drops the first element equal to the
                                            // row at the position captured when this holder was
                                            // bound.
                                            items.remove(items.get(position));
                                            Activity_declare_workorder.partsAdapter.notifyDataSetChanged();
                                            // The price is read from the holder's text, which
                                            // binding filled from getFlagValue; a row showing
                                            // "1500.00" adds 1500.0 to removedAmount.
                                            String pricetxt = holder.itemPrice.getText().toString().trim();
                                            // If the price text is empty or not numeric,
                                            // Double.valueOf throws and the catch below swallows
                                            // it, leaving removedAmount unchanged.
                                            Activity_declare_workorder.removedAmount += Double.valueOf(pricetxt);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                        // "No" does nothing beyond the dialog's own dismissal.
                        alertDialogBuilder.setNegativeButton("No",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                    }
                                });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public WorkOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and lets RecyclerView attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_wo_item, parent, false);
        return new WorkOrderViewHolder(view);
    }

    public class WorkOrderViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName, itemCode, itemUom, itemQuantity, itemRate, itemPrice, itemReturnable,returnableTypeText,departmentalText,ledgerPolioText;
        ImageView deleteButton;
        LinearLayout departmentalLayout,returnableLayout;

        /**
         * Looks up each row view once. The section layouts are kept so binding can toggle them per
         * row.
         */
        public WorkOrderViewHolder(View itemView) {
            super(itemView);
            try {
                itemName = (TextView) itemView.findViewById(R.id.WO_itemName);
                itemCode = (TextView) itemView.findViewById(R.id.WO_itemCode);
                itemUom = (TextView) itemView.findViewById(R.id.Wo_ItemUOM);
                itemQuantity = (TextView) itemView.findViewById(R.id.Wo_Itemquantity);
                itemRate = (TextView) itemView.findViewById(R.id.Wo_ItemRate);
                itemPrice = (TextView) itemView.findViewById(R.id.Wo_ItemPrice);
                itemReturnable = (TextView) itemView.findViewById(R.id.Wo_ItemReturnable);
                departmentalText= (TextView) itemView.findViewById(R.id.txtDepartmental);
                ImageView cancelImage=(ImageView)itemView.findViewById(R.id.woCancel);
                deleteButton = (ImageView) itemView.findViewById(R.id.wo_delete_item);
                ledgerPolioText= (TextView) itemView.findViewById(R.id.txtLedgerPolio);
                departmentalLayout= (LinearLayout) itemView.findViewById(R.id.hideDepartmental);
                returnableLayout= (LinearLayout) itemView.findViewById(R.id.hideReturnable);
                returnableTypeText= (TextView) itemView.findViewById(R.id.Wo_ItemReturnableType);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
