/*
 * Shows delivery-schedule rows, each backed by a Vendor whose fields fill the item code, name,
 * unit, quantity, store location, address and expected-date texts. Binding reads
 * GlobalVar.viewCode to hide the edit and delete controls, and formats the quantity by unit. The
 * edit button opens a dialog prefilled from the row. It validates the required fields, writes the
 * values back into that Vendor in place and refreshes through the static itemAdapter of
 * Activity_declare_delivery_schedule. Delete asks for confirmation, removes the row from the
 * shared list and cancels the AlertDialog given to the constructor once the list is empty.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.procurment.Activity_declare_delivery_schedule;
import app.data.model.Vendor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryScheduleAdapter2 extends RecyclerView.Adapter<DeliveryScheduleAdapter2.DeliveryScheduleViewHolder> {

    /**
     * Kept by reference, so edits and removals made here change the caller's list directly.
     */
    private List<Vendor> items;
    private Activity activity;
    /**
     * Dialog that hosts this list; it is cancelled when the last row is deleted.
     */
    private AlertDialog dialog;

    public DeliveryScheduleAdapter2(List<Vendor> items, Activity activity,AlertDialog dialog) {
        this.items = items;
        this.activity = activity;
        this.dialog=dialog;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final DeliveryScheduleViewHolder holder, final int position) {
        try {
            final Vendor model = items.get(position);
            // The serial number is 1-based: position 0 shows "Item Sl No.1", position 4 shows
            // "Item Sl No.5".
            holder.slNoText.setText("Item Sl No." +(position+1));
            holder.itemCodeText.setText(model.getCountry()); // item Code
            holder.itemNameText.setText(model.getTaxId());
            holder.itemUomText.setText(model.getBankName());
            holder.itemQtyText.setText(model.getAccountNo());
            holder.storageLocText.setText(model.getCurrency());
            holder.addressText.setText(model.getRating());
            holder.expectedDateText.setText(model.getPaymentTerms());
            // In any of these five view codes both edit and delete are hidden, so the row can only
            // be read.
            if(GlobalVar.viewCode.equals("A")||GlobalVar.viewCode.equals("R")||GlobalVar.viewCode.equals("INBOXVIEW")||GlobalVar.viewCode.equals("View")||GlobalVar.viewCode.equals("SentforApproval")) {
                holder.editButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.GONE);
            }
            // For "M" and "RM" only delete is hidden, so rows can still be edited but not removed.
            if(GlobalVar.viewCode.equals("M")||GlobalVar.viewCode.equals("RM")) {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // The unit text just set from getBankName decides the quantity format: counted units
            // ("no", "set", "kit", "pair", "each", "unit", "NA", case-insensitive) go through
            // formatThousands, and any other unit goes through formatFourDecimals.
            if (holder.itemUomText.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUomText.getText().toString().trim().equalsIgnoreCase("set") ||
                    holder.itemUomText.getText().toString().equalsIgnoreCase("kit")||holder.itemUomText.getText().toString().equalsIgnoreCase("pair")  ||
                    holder.itemUomText.getText().toString().equalsIgnoreCase("each")||holder.itemUomText.getText().toString().equalsIgnoreCase("unit")
                    ||holder.itemUomText.getText().toString().equalsIgnoreCase("NA"))
            {
                holder.itemQtyText.setText(GlobalVar.formatThousands(model.getAccountNo()));
            }else
            {
                holder.itemQtyText.setText(GlobalVar.formatFourDecimals(model.getAccountNo()));
            }
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // A fresh dialog is built on every click, so its fields always start from
                        // the row's current values.
                        final Dialog promptDialog = new Dialog(activity);
                        promptDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        promptDialog.setContentView(R.layout.promt_dismantlingview);
                        // The transparent background lets the layout's own shape show, and
                        // MATCH_PARENT width stretches the dialog across the screen.
                        promptDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        Window window = promptDialog.getWindow();
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        WindowManager.LayoutParams wlp = window.getAttributes();
                        wlp.gravity = Gravity.CENTER;
                        promptDialog.setCanceledOnTouchOutside(true);
                        final EditText quantity = (EditText) promptDialog.findViewById(R.id.txtQuantity);
                        final EditText date = (EditText) promptDialog.findViewById(R.id.txtDiDate);
                        final EditText address = (EditText) promptDialog.findViewById(R.id.txtAddress);
                        final AutoCompleteTextView Location = (AutoCompleteTextView) promptDialog.findViewById(R.id.txtLocation);
                        final TextView okButton = (TextView) promptDialog.findViewById(R.id.txtOKbtn);
                        ImageView closeButton = (ImageView) promptDialog.findViewById(R.id.closeBtn);
                        GlobalVar.setupFutureDatePicker(activity, date);
                        address.addTextChangedListener(new GlobalVar.InputTextWatcher(activity, address,address, 0));
                        // Location suggestions come from the static storeNames of the delivery
                        // schedule activity, so that array must be filled before a row is edited.
                        ArrayAdapter adapter = new ArrayAdapter(activity,android.R.layout.simple_list_item_1,Activity_declare_delivery_schedule.storeNames);
                        GlobalVar.setupDropdown(Location,adapter,activity);
                        // The dialog is prefilled from the raw stored fields rather than from the
                        // formatted row text, so the quantity appears as stored and not as
                        // formatted.
                        quantity.setText(items.get(position).accountNo);
                        Location.setText(items.get(position).currency);
                        date.setText(items.get(position).paymentTerms);
                        address.setText(items.get(position).rating);
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    ArrayList<View> requiredFields = new ArrayList<View>();
                                    requiredFields.addAll(Arrays.asList(quantity, date,Location,address));
                                    // Only a return value of 1 lets the save go ahead; any other
                                    // value leaves the dialog open and the row unchanged.
                                    if (GlobalVar.validateRequiredFields(activity.getApplicationContext(), requiredFields) == 1) {
                                        // A lone "." passes the required-field check but cannot be
                                        // parsed, so it is rejected with a toast before
                                        // Double.valueOf runs.
                                        if(quantity.getText().toString().equals(".")){
                                            Toast.makeText(activity.getApplicationContext(), "Enter Valid Qty number", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The quantity is normalised through a double, so "5" is
                                        // stored as "5.0" and "2.50" as "2.5". Any other
                                        // unparseable text throws here before any field is
                                        // written, and the catch leaves the dialog open.
                                        double quantityValue = Double.valueOf(quantity.getText().toString());
                                        items.get(position).accountNo = String.valueOf(quantityValue);
                                        items.get(position).currency = Location.getText().toString().trim();
                                        items.get(position).paymentTerms = date.getText().toString().trim();
                                        items.get(position).rating = address.getText().toString().trim();
                                        // The refresh goes through the activity's static adapter,
                                        // so that adapter must already be set when a row is saved.
                                        Activity_declare_delivery_schedule.itemAdapter.notifyDataSetChanged();
                                        // The dialog closes only after a successful save; the
                                        // validation and parse failures above keep it open.
                                        promptDialog.cancel();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        closeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                promptDialog.cancel();
                            }
                        });
                        promptDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            // Delete asks for confirmation first; only the "Yes" button changes the list.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,R.style.AlertDialogCustom);
                    alertDialogBuilder.setTitle("MMS");
                    alertDialogBuilder.setMessage("Are you sure want to delete?");
                    alertDialogBuilder .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // remove(Object) drops the first element equal to the row at
                                    // the position captured when this holder was bound.
                                    items.remove(items.get(position));
                                    Activity_declare_delivery_schedule.itemAdapter.notifyDataSetChanged();
                                    // When the last row is gone the hosting dialog is closed. The
                                    // qualified this is needed because the listener's own dialog
                                    // parameter shadows the field.
                                    if(items.size()==0){
                                        DeliveryScheduleAdapter2.this.dialog.cancel();
                                    }
                                }
                            });

                    alertDialogBuilder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }});
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public DeliveryScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and lets RecyclerView attach it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_delivery_schedule_item, parent, false);
        return new DeliveryScheduleViewHolder(view);
    }

    public class DeliveryScheduleViewHolder extends RecyclerView.ViewHolder {

        public TextView slNoText,itemCodeText, itemNameText, itemUomText,itemQtyText,storageLocText,addressText,expectedDateText ;
        ImageView deleteButton,editButton;


        /**
         * Caches the row's views once so binding does not look them up again. A failed cast is
         * printed and leaves the fields after it null.
         */
        public DeliveryScheduleViewHolder(View itemView) {
            super(itemView);
            try {
                slNoText=(TextView)itemView.findViewById(R.id.DSitemslno);
                itemCodeText = (TextView) itemView.findViewById(R.id.DSitemCode);
                itemNameText = (TextView) itemView.findViewById(R.id.DSitemName);
                itemUomText = (TextView) itemView.findViewById(R.id.DSItemUOM);
                itemQtyText = (TextView) itemView.findViewById(R.id.DSitemQty);
                storageLocText = (TextView) itemView.findViewById(R.id.DSStorageLoc);
                addressText= (TextView) itemView.findViewById(R.id.DSAddress);
                expectedDateText = (TextView) itemView.findViewById(R.id.DSExpectdDate);
                deleteButton = (ImageView) itemView.findViewById(R.id.ds_delete_item);
                editButton = (ImageView) itemView.findViewById(R.id.ds_edit_item);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
