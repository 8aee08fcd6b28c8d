/*
 * Lists RequestRecord entries of a work order and offers three actions per row: a dialog listing
 * the entry's children through WorkOrderItemAdapter2, a read-only detail dialog, and delete.
 * Delete removes the entry from the list, adds the row's cost text to the static
 * Activity_declare_workorder.deductedAmount and refreshes DisplayWorkOrderItems.partsAdapter, so
 * this adapter shares state with both screens. The detail dialog's views are held in adapter
 * fields, not per row, and are looked up again each time a detail dialog opens.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_workorder;
import com.torsarel.mms.activity.DisplayWorkOrderItems;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.RequestRecord;

import java.util.List;

public class WorkOrderItemAdapter extends RecyclerView.Adapter<WorkOrderItemAdapter.WorkOrderItemHolder> {


    /**
     * These belong to the adapter, not to a row. Along with the text view fields declared after
     * getItemCount, they point at the views of the most recently opened detail dialog.
     */
    TextView extraAmountField;
    TextView breakDownField;
    ImageView workOrderCancelView;

    /**
     * Replaced on every click of a row's item list button, so it holds the adapter of the last
     * child list opened.
     */
    WorkOrderItemAdapter2 partsAdapter;
    private List<RequestRecord> itemList;
    private Activity activity;

    /**
     * The list is kept by reference, so deletes here change the caller's list too.
     */
    public WorkOrderItemAdapter(List<RequestRecord> itemList, Activity activity) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public WorkOrderItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_display_woadd_items, parent, false);

        return new WorkOrderItemHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final WorkOrderItemHolder holder, final int position) {
        try {
            final RequestRecord item = itemList.get(position);
            // items cannot be deleted in read-only view modes
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("V")||GlobalVar.viewCode.equals("SentforApproval")) {
                // Delete is hidden for "A", "R", "INBOXVIEW", "V", "SentforApproval" and
                // "EstimateView". For other codes this bind leaves its visibility alone, so a
                // recycled holder keeps whatever its previous item set. A null view code throws
                // and leaves the row unbound.
                holder.deleteButton.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("EstimateView")) {
                holder.deleteButton.setVisibility(View.GONE);

            }

            // unitName is shown as the cost, and the delete handler later reads it back from this
            // view and parses it as a number. bayName is the count and roomName the parts.
            holder.costView.setText(item.getUnitName());
            holder.descriptionView.setText(item.getFloorName());
            holder.countView.setText(item.getBayName());
            holder.partsView.setText(item.getRoomName());

            // A count of "0" raises a toast on every bind of that row, including rebinds after
            // scrolling or a refresh. A null bayName throws and the row gets no listeners.
            if(item.getBayName().trim().equals("0"))
            {
                Toast.makeText(activity, "No Item's Found", Toast.LENGTH_SHORT).show();
            }
            holder.viewItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        GlobalVar.lastMessage="Partsclick";
                        final View promtView = LayoutInflater.from(activity).inflate(R.layout.promt_itemlist, null);
                        AlertDialog.Builder alertdialogBuilder = new AlertDialog.Builder(
                                activity);
                        alertdialogBuilder.setView(promtView);
                        ImageView cancelImageView = (ImageView) promtView.findViewById(R.id.imgCancel);
                        RecyclerView recyclerView=(RecyclerView)promtView.findViewById(R.id.recycler_view);
                        // The child adapter receives whatever getChildren returns, so the dialog
                        // lists those child records directly.
                        partsAdapter =new WorkOrderItemAdapter2(item.getChildren(),activity);
                        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(partsAdapter);

                        // The builder keeps its default cancelable setting, so back press closes
                        // this dialog as well as the cancel image.
                        final AlertDialog dialog = alertdialogBuilder.create();
                        dialog.show();
                        cancelImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.cancel();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });


                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // Opens a read-only summary of the record.
            holder.viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        final View promptView = LayoutInflater.from(activity).inflate(R.layout.popup_details_workorder, null);
                        AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(activity);
                        alertDialogBuilder1.setView(promptView);

                        // Every view is found and stored before any text is set. A missing id
                        // leaves its field null, and the first setText on it throws into the catch
                        // before the dialog is shown.
                        transportationCostView = (TextView) promptView.findViewById(R.id.txtTransportationCost);
                        providentFundView = (TextView) promptView.findViewById(R.id.txtProvidentFund);
                        contingenciesTotalView = (TextView) promptView.findViewById(R.id.txtContingencies_Total);
                        empCostView = (TextView) promptView.findViewById(R.id.txtEmpCostLabourCharge);
                        labourServiceTaxView = (TextView) promptView.findViewById(R.id.txtLabourServiceTax);
                        totalWoCostView = (TextView) promptView.findViewById(R.id.txtTotalWOCost);
                        // The extra amount and break down fields are found as EditText, so their
                        // text can be changed in the popup, but they are held as TextView here.
                        extraAmountField = (EditText) promptView.findViewById(R.id.txtExtraAmt);
                        breakDownField = (EditText) promptView.findViewById(R.id.txtBreakDown);
                        labourChargeView = (TextView) promptView.findViewById(R.id.txtOfLC);
                        miscellaneousAmountView = (TextView) promptView.findViewById(R.id.txtAmt_itmPrice_Miscella);
                        providentFundView = (TextView) promptView.findViewById(R.id.txtProvidentFund);
                        electricityInspectorateView = (TextView) promptView.findViewById(R.id.txtEleInspectorate);
                        itemPriceAmountView = (TextView) promptView.findViewById(R.id.txtAmount_itemPrice);
                        totalLabourChargeView = (TextView) promptView.findViewById(R.id.txtTotalLabourChrg);
                        workOrderCancelView = (ImageView) promptView.findViewById(R.id.woCancel);
                        autoPartsView = (TextView) promptView.findViewById(R.id.AutoParts);
                        specialLocalityView = (TextView) promptView.findViewById(R.id.txtSpecialLocality);
                        swachhBharatTaxView = (TextView) promptView.findViewById(R.id.txtSwatchBharathTax);
                        krishiKalyanTaxView = (TextView) promptView.findViewById(R.id.txtKrushiKalyanTax);
                        calsiLocalityView = (TextView) promptView.findViewById(R.id.txtCalsi_SpecialLocality);
                        final AlertDialog dialog = alertDialogBuilder1.create();
                        // Each view gets the getter on its own line. totalWoCostView shows
                        // unitName, the same value as the row's cost, and autoPartsView shows
                        // roomName, the row's parts text.
                        transportationCostView.setText(item.getTicketNo());
                        providentFundView.setText(item.getCatalogCode());
                        contingenciesTotalView.setText(item.getDepartmentName());
                        empCostView.setText(item.getSubcategoryName());
                        labourServiceTaxView.setText(item.getCategoryName());
                        totalWoCostView.setText(item.getUnitName());
                        extraAmountField.setText(item.getSectionName());
                        breakDownField.setText(item.getLocationName());
                        labourChargeView.setText(item.getShelfName());
                        miscellaneousAmountView.setText(item.getBinName());
                        providentFundView.setText(item.getCatalogCode());
                        electricityInspectorateView.setText(item.getOwnerCode());
                        itemPriceAmountView.setText(item.getSiteName());
                        totalLabourChargeView.setText(item.getRegionName());
                        autoPartsView.setText(item.getRoomName());
                        swachhBharatTaxView.setText(item.getTagName());
                        krishiKalyanTaxView.setText(item.getLabelText());
                        calsiLocalityView.setText(item.getAliasName());
                        specialLocalityView.setText(item.unitCode);
                        dialog.show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog1) {
                            }
                        });

                        // Closes through cancel, so the cancel listener set just above runs too.
                        workOrderCancelView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        alertDialog.setTitle("MMS");
                        alertDialog.setMessage("Are you sure want to delete?");
                        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Removes the first element equal to the item at the position
                                    // captured at bind time.
                                    itemList.remove(itemList.get(position));
                                    // the removed item's cost is added to the work order's deducted amount
                                    String costs= holder.costView.getText().toString().trim();
                                    // The cost comes from the row's view text, not from the
                                    // record, and is read after the removal. If the cost is empty
                                    // or not a number, it throws after the item is already gone,
                                    // and the deducted amount and refresh are skipped. For
                                    // example, a row with cost "1250.50" raises deductedAmount by
                                    // 1250.5.
                                    Activity_declare_workorder.deductedAmount+=Double.valueOf(costs);
                                    // The refresh goes through the static partsAdapter on
                                    // DisplayWorkOrderItems, not through this instance.
                                    DisplayWorkOrderItems.partsAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        });
                        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        alertDialog.create().show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        // The count follows the shared list directly, so removals made by delete count at once.
        return itemList.size();
    }

    /**
     * These are the remaining views of the last opened detail dialog, shared by all rows like the
     * fields at the top of the class.
     */
    TextView labourChargeView;
    TextView miscellaneousAmountView;
    TextView providentFundView;
    TextView electricityInspectorateView;
    TextView itemPriceAmountView;
    TextView totalLabourChargeView;
    TextView autoPartsView;
    TextView swachhBharatTaxView;
    TextView krishiKalyanTaxView;
    TextView calsiLocalityView;
    TextView specialLocalityView;
    TextView  contingenciesTotalView;
    TextView  labourServiceTaxView;
        TextView  totalWoCostView;
    TextView transportationCostView;
    TextView empCostView;
    /**
     * Each inflated row gets a holder that finds its views once. The view and item list buttons
     * are TextViews used as click targets.
     */
    public class WorkOrderItemHolder extends RecyclerView.ViewHolder {
       public TextView descriptionView;
        public TextView countView;

        public TextView costView;
        public TextView viewButton,viewItemButton;

        public TextView partsView;
        ImageView deleteButton;

        /**
         * A failed cast stops the lookups there and leaves later fields null. Binding such a row
         * then throws, and it gets no listeners.
         */
        public WorkOrderItemHolder(View itemView) {
            super(itemView);
            try {
                descriptionView = (TextView) itemView.findViewById(R.id.WO_Description);
                countView= (TextView) itemView.findViewById(R.id.WO_count);

                costView = (TextView) itemView.findViewById(R.id.WoCost);
                viewButton = (TextView) itemView.findViewById(R.id.txtViewButton);
                 deleteButton = (ImageView) itemView.findViewById(R.id.wo_delete_item);
                partsView =(TextView)itemView.findViewById(R.id.txtWOParts);
                viewItemButton = (TextView) itemView.findViewById(R.id.txtViewItemButton);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
