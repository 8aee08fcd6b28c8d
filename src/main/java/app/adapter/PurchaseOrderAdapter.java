/*
 * Binds an editable list of PurchaseOrder rows into a RecyclerView and lets each row be edited or
 * deleted in place. onCreateViewHolder inflates a row, and PurchaseOrderViewHolder looks up its
 * views once. onBindViewHolder fills those views and attaches edit and delete listeners that
 * capture the row position. Editing either hands the row to Activty_Dtc or opens a quantity dialog
 * that recomputes the prices and writes them back into the shared items list, while deleting
 * removes the row from that list; both then refresh through the static
 * Activity_Declare_Purchase_Order.itemAdapter. The global GlobalVar.viewCode decides whether the
 * edit and delete buttons are shown.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Order;
import com.torsarel.mms.procurment.Activty_Dtc;
import app.data.model.PurchaseOrder;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * ==========================================================================
 * Adapter class in order To bind values / data to the RecyclerView
 */

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.PurchaseOrderViewHolder> {


    /**
     * Backing list is held by reference, so the edit and delete handlers change the same list the
     * caller passed in.
     */
    private List<PurchaseOrder> items;
    private Activity activity;
    /**
     * Dialog that hosts this list; it is cancelled once the last row is deleted.
     */
    private AlertDialog parentDialog;



    /**
     * Map each row to the purchase order item
     */
    public PurchaseOrderAdapter(List<PurchaseOrder> items,Activity activity,AlertDialog parentDialog) {
        this.items = items;
        this.activity=activity;
        this.parentDialog=parentDialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PurchaseOrderViewHolder viewHolder, final int i) {
        try{
            PurchaseOrder purchaseOrder = items.get(i);

            // Serial numbers are 1-based, so position 0 shows as Item Sl No.1.
            viewHolder.itemSlNo.setText("Item Sl No." + (i+1));
            // Each view shows one PurchaseOrder getter. The edit dialog later writes department,
            // contact, deliveryDate, paymentTerms, createdBy, approvedBy and currency, which are
            // the values shown in purchaseQty, unitExWorksPrice, rate, amount, vat,
            // transportCharges and guaranteeMonths.
            viewHolder.itemCode.setText(purchaseOrder.getStatus());
            viewHolder.itemName.setText(purchaseOrder.getApprover());
            viewHolder.itemUom.setText(purchaseOrder.getRemarks());
            viewHolder.qtyRequired.setText(purchaseOrder.getTotalAmount());
            viewHolder.purchaseQty.setText(purchaseOrder.getDepartment());
            viewHolder.rate.setText(purchaseOrder.getDeliveryDate());
            viewHolder.amount.setText(purchaseOrder.getPaymentTerms());
            viewHolder.guaranteeMonths.setText(purchaseOrder.getCurrency());
            viewHolder.unitExWorksPrice.setText(purchaseOrder.getContact());
            viewHolder.vat.setText(purchaseOrder.getCreatedBy());
            viewHolder.transportCharges.setText(purchaseOrder.getApprovedBy());

            final String vendorCode  = purchaseOrder.getVendorCode();
            final String notes  = purchaseOrder.getNotes();

            // In these five view modes the row is read only, so both action buttons are removed
            // from the layout; for any other mode they keep whatever visibility they already have.
            if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("View") ||GlobalVar.viewCode.equals("SentforApproval"))
            {
                viewHolder.editButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
            }
            viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // A vendor code of "1" sends the row to Activty_Dtc with its quantity,
                        // price, notes, guarantee and position instead of opening the inline
                        // dialog. A null vendor code throws here, and the catch below only prints
                        // the exception.
                        if(vendorCode.equals("1"))
                        {
                            // Sr Code
                           Intent intent=new Intent(activity,Activty_Dtc.class);
                            intent.putExtra("IsSerial",vendorCode);
                            intent.putExtra("RequestedQty",purchaseOrder.getTotalAmount());
                            intent.putExtra("PricePerItem",purchaseOrder.getContact());
                            intent.putExtra("TcCapacity",notes);
                            intent.putExtra("GuarntyQty",purchaseOrder.getCurrency());
                            intent.putExtra("ItemPosition", i);
                            activity.startActivity(intent);
                        }
                        else
                        {
                            final Dialog dialog = new Dialog(activity);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.prompt_po_quantity);
                            // A transparent window background and a full-width layout let the
                            // prompt layout draw its own frame.
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            Window window = dialog.getWindow();
                            WindowManager.LayoutParams wlp = window.getAttributes();
                            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                            wlp.gravity = Gravity.CENTER;
                            dialog.setCanceledOnTouchOutside(true);

                            final EditText txtQuantity = (EditText) dialog.findViewById(R.id.txtQuantity);
                            final EditText txtPriceprItem = (EditText) dialog.findViewById(R.id.txtPriceprItem);
                            final EditText txtMtrlGrntee = (EditText) dialog.findViewById(R.id.txtMtrlGrntee);
                            final TextView txtOKbtn = (TextView) dialog.findViewById(R.id.txtOKbtn);
                            final ImageView closeBtn = (ImageView) dialog.findViewById(R.id.closeBtn);


                            // Prefills the fields from the same row fields the save handler
                            // overwrites, so reopening the dialog shows the last saved values.
                            txtQuantity.setText(items.get(i).department);
                            txtPriceprItem.setText(items.get(i).contact);
                            txtMtrlGrntee.setText(items.get(i).currency);


                            txtOKbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{

                                        ArrayList<View> vRequired = new ArrayList<View>();
                                        vRequired.addAll(Arrays.asList(txtQuantity, txtPriceprItem, txtMtrlGrntee));
                                        // Continues only when GlobalVar.validateRequiredFields
                                        // returns 1 for the three fields.
                                        if(GlobalVar.validateRequiredFields(activity.getApplicationContext(), vRequired) == 1) {

                                            // A lone "." would make Double.valueOf throw a
                                            // NumberFormatException, so it is rejected with a
                                            // toast before parsing.
                                            if(txtQuantity.getText().toString().equals(".")){
                                                Toast.makeText(activity.getApplicationContext(), "Enter Valid Qty number", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            if(txtPriceprItem.getText().toString().equals(".")){
                                                Toast.makeText(activity.getApplicationContext(), "Enter Valid Price", Toast.LENGTH_SHORT).show();
                                                return;
                                            }


                                            double reqQty= Double.valueOf(txtQuantity.getText().toString());

                                            // Each amount is rounded to two decimals and then
                                            // printed with no decimals, and the later steps parse
                                            // these printed strings, so every stage builds on
                                            // whole numbers. Example: price 100 gives vat 100 ×
                                            // 0.2 = 20, transport (100 + 20) × 0.145 = 17.4
                                            // printed as 17, and unit total 100 + 20 + 17 = 137. A
                                            // quantity of 2 then gives a total of 274.
                                            String unitExWorksPrice=String.format("%.0f",roundToTwoDecimals(Double.valueOf(txtPriceprItem.getText().toString())));

                                            String vat=String.format("%.0f",roundToTwoDecimals(Double.valueOf(unitExWorksPrice) * Double.valueOf(0.2)));
                                            String transportCharges=String.format("%.0f",roundToTwoDecimals((Double.valueOf(unitExWorksPrice)+Double.valueOf(vat)) * Double.valueOf(0.145)));

                                            String unitTotPrice=String.format("%.0f",roundToTwoDecimals(Double.valueOf(unitExWorksPrice)+ Double.valueOf(vat) + Double.valueOf(transportCharges)));
                                            String totalAmount=String.format("%.0f",roundToTwoDecimals(Double.valueOf(reqQty) * Double.valueOf(unitTotPrice)));

                                            // Writes the results back into the shared list; reqQty
                                            // is stored through String.valueOf, so a quantity of 2
                                            // becomes "2.0".
                                            items.get(i).department=String.valueOf(reqQty);
                                            items.get(i).contact=unitExWorksPrice;
                                            items.get(i).deliveryDate=unitTotPrice;
                                            items.get(i).paymentTerms=totalAmount;
                                            items.get(i).createdBy=vat;
                                            items.get(i).approvedBy=transportCharges;
                                            items.get(i).currency=txtMtrlGrntee.getText().toString().trim();

                                            // Refreshes the list through the activity's static
                                            // adapter so the new values are rebound, then closes
                                            // the prompt.
                                            Activity_Declare_Purchase_Order.itemAdapter.notifyDataSetChanged();
                                            dialog.cancel();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                            closeBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        dialog.cancel();
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });



                            dialog.show();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
                        alertDialogBuilder.setTitle("MMS");
                        alertDialogBuilder.setMessage("Are you sure want to delete?");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                try{
                                    // List.remove(Object) removes the first element equal to the
                                    // captured row, which need not be index i when equal items
                                    // repeat.
                                    items.remove(items.get(i));
                                    // Each listener holds the position it was bound with, so the
                                    // rebind gives every remaining row a fresh listener with its
                                    // new position. An emptied list also closes the hosting
                                    // dialog.
                                    Activity_Declare_Purchase_Order.itemAdapter.notifyDataSetChanged();
                                    if(items.size()==0)
                                    {
                                        parentDialog.cancel();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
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

    /**
     * Inflates without attaching to the parent, because RecyclerView attaches rows itself.
     */
    @Override
    public PurchaseOrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_purchase_order_item, viewGroup, false);


        return new PurchaseOrderViewHolder(itemView);
    }


    /**
     * View holder to display each RecylerView item
     */
    public class PurchaseOrderViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode;
        public TextView itemName;
        public TextView itemUom;
        public TextView qtyRequired;
        public TextView purchaseQty;
        public TextView rate;
        public TextView amount;
        public TextView guaranteeMonths;
        public TextView unitExWorksPrice;
        public TextView vat;
        public TextView transportCharges;
        public TextView itemSlNo;
        ImageView editButton,deleteButton;

        /**
         * Looks up every row view once per holder so that binding does not search the hierarchy
         * again. A failing cast is printed and leaves the later fields null.
         */
        public PurchaseOrderViewHolder(View view) {
            super(view);
            try{


                itemSlNo = (TextView) view.findViewById(R.id.POitemslno);
                itemCode = (TextView) view.findViewById(R.id.POitemCode);
                itemName = (TextView) view.findViewById(R.id.POitemName);
                itemUom = (TextView) view.findViewById(R.id.POItemUOM);
                qtyRequired = (TextView) view.findViewById(R.id.POitemQtyReq);
                purchaseQty = (TextView) view.findViewById(R.id.POPurchaseQty);
                rate = (TextView) view.findViewById(R.id.POitemRate);
                amount = (TextView) view.findViewById(R.id.POAmnt);
                guaranteeMonths = (TextView) view.findViewById(R.id.POGrnteeMo);
                unitExWorksPrice = (TextView) view.findViewById(R.id.UnitExWorksPrice);
                vat = (TextView) view.findViewById(R.id.Vat);
                transportCharges = (TextView) view.findViewById(R.id.TransportationCharges);
                deleteButton = (ImageView) view.findViewById(R.id.po_delete_item);
                editButton = (ImageView) view.findViewById(R.id.po_edit_item);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Rounds to at most two decimals by formatting and then reparsing. DecimalFormat rounds
     * half-even by default, so 0.125 becomes 0.12. The US symbols keep the decimal separator a dot
     * that Double.valueOf can parse under any default locale.
     */
    double roundToTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }


}
