/*
 * Shows each InvoiceDetail in the list as an editable dispatch row, formatting its quantity by
 * unit of measure. Unless GlobalVar.viewCode is "A", "R", "View" or "INBOXVIEW", each row shows an
 * action that opens a dialog prefilled from the item. On OK, the entered quantity is checked
 * against the row's quantity. An equal quantity rewrites the item in place. A smaller quantity
 * adds a new InvoiceDetail with that quantity to ActivityDispatchInstruction.dispatchItems and
 * lowers the row item's quantity by the same amount. Both paths refresh through the static
 * ActivityDispatchInstruction.adapter, so it must be set before OK is pressed.
 */
package com.torsarel.mms.procurment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.GlobalVar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DispatchItemAdapter extends RecyclerView.Adapter<DispatchItemAdapter.DispatchItemViewHolder>{

    /**
     * The caller's list itself, not a copy, so the in-place edits made by the OK handler are
     * visible to whoever passed it in.
     */
    private List<InvoiceDetail> items;
    private Activity activity;

    public class DispatchItemViewHolder extends RecyclerView.ViewHolder{
        public TextView slNo,itemCode,itemName,quantity,uom,storageQuantity,address,action,expectedDate;
        public DispatchItemViewHolder(View view){
            super(view);
            try {
                // Any failed lookup or cast is only printed, which leaves the remaining fields
                // null; binding then throws and is caught in onBindViewHolder.
                itemName = (TextView) view.findViewById(R.id.WO_itemName);
                itemCode = (TextView) view.findViewById(R.id.WO_itemCode);
                uom = (TextView) view.findViewById(R.id.Wo_ItemUOM);
                quantity = (TextView) view.findViewById(R.id.Wo_Itemquantity);
                storageQuantity = (TextView) view.findViewById(R.id.txtStorageQuantity);
                address = (TextView) view.findViewById(R.id.txtAddress);
                expectedDate = (TextView) view.findViewById(R.id.txtExpectedDate);
                action = (TextView) view.findViewById(R.id.txtAction);
                slNo=(TextView)view.findViewById(R.id.strDispatchitemslno);
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public DispatchItemAdapter(List<InvoiceDetail> items,Activity activity){
        this.items = items;
        this.activity=activity;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DispatchItemViewHolder holder, final int position) {
        try
        {
            // The listener below captures this item and the bind-time position, and later reads
            // and writes through both.
            final InvoiceDetail item = items.get(position);
            holder.slNo.setText("Item Sl No."+(position+1));
            // A null view code throws here and ends the binding
            if (!GlobalVar.viewCode.equals("A") && !GlobalVar.viewCode.equals("R") && !GlobalVar.viewCode.equals("INBOXVIEW") && !GlobalVar.viewCode.equals("V")) {
                GlobalVar.viewCode.equals("SentforApproval");
            }
            // The model fields are reused under other meanings: amount fills the name, status the
            // code, tax the unit, discount the quantity, total the storage quantity, model the
            // address and group the expected date. The OK handler writes back through the same
            // mapping.
            holder.itemName.setText(item.getAmount());
            holder.itemCode.setText(item.getStatus());
            holder.uom.setText(item.getTax());
            holder.quantity.setText(item.getDiscount());
            holder.storageQuantity.setText(item.getTotal());
            holder.address.setText(item.getModel());
            holder.expectedDate.setText(item.getGroup());
            // Count-like units get formatThousands and all others get formatFourDecimals,
            // replacing the raw text set above. The first two checks trim the unit; the rest
            // compare it as is, so "Kit " with a trailing space takes the four-decimal branch.
            if (holder.uom.getText().toString().trim().equalsIgnoreCase("no") || holder.uom.getText().toString().trim().equalsIgnoreCase("set") ||
                    holder.uom.getText().toString().equalsIgnoreCase("kit") || holder.uom.getText().toString().equalsIgnoreCase("pair") ||
                    holder.uom.getText().toString().equalsIgnoreCase("each") || holder.uom.getText().toString().equalsIgnoreCase("unit") ||
                    holder.uom.getText().toString().equalsIgnoreCase("NA"))
                holder.quantity.setText(GlobalVar.formatThousands(item.getDiscount()));
            else
                holder.quantity.setText(GlobalVar.formatFourDecimals(item.getDiscount()));

            // Any other code, including "V", leaves the action visible. The click listener is
            // attached either way.
            if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")||GlobalVar.viewCode.equals("View")  || GlobalVar.viewCode.equals("INBOXVIEW"))
            {   holder.action.setVisibility(View.GONE);
            }
            else {
                holder.action.setVisibility(View.VISIBLE);
            }
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   try {
                     // Each tap builds a new dialog, so no input carries over between openings
                     // except what is prefilled from the item.
                     final Dialog dialog = new Dialog(activity);

                     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                     dialog.setContentView(R.layout.promt_dismantlingview);
                     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                     Window window = dialog.getWindow();
                     window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                     // Width fills the screen and height wraps the content, with the dialog
                     // centred.
                     window.getAttributes().gravity = Gravity.CENTER;
                     dialog.setCanceledOnTouchOutside(true);
                     final EditText edtQuantity = (EditText)dialog.findViewById(R.id.txtQuantity);
                     final EditText edtDate=(EditText)dialog.findViewById(R.id.txtDiDate);
                     final EditText edtAddress=(EditText)dialog.findViewById(R.id.txtAddress);
                     final AutoCompleteTextView edtLocation=(AutoCompleteTextView)dialog.findViewById(R.id.txtLocation);
                     TextView okbtn=(TextView)dialog.findViewById(R.id.txtOKbtn);
                     ImageView btnCancel=(ImageView)dialog.findViewById(R.id.closeBtn);
                       GlobalVar.setupFutureDatePicker(activity, edtDate);
                       edtAddress.addTextChangedListener(new GlobalVar.InputTextWatcher(activity, edtAddress, edtAddress, 0));
                     // This raw value is overwritten below by the formatted one; it stays only if
                     // formatting throws.
                     edtQuantity.setText(item.getDiscount());
                     edtDate.setText(item.getGroup());
                     edtAddress.setText(item.getModel());
                     edtLocation.setText(item.getTotal());

                       if (holder.uom.getText().toString().trim().equalsIgnoreCase("no") || holder.uom.getText().toString().trim().equalsIgnoreCase("set") ||
                               holder.uom.getText().toString().equalsIgnoreCase("kit") || holder.uom.getText().toString().equalsIgnoreCase("pair") ||
                               holder.uom.getText().toString().equalsIgnoreCase("each") || holder.uom.getText().toString().equalsIgnoreCase("NA"))
                       {
                           edtQuantity.setText(GlobalVar.formatThousands(item.getDiscount()));
                           // Count units allow whole numbers only; other units also allow a
                           // decimal point.
                           edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                       }

                       else {
                           edtQuantity.setText(GlobalVar.formatFourDecimals(item.getDiscount()));
                           edtQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                       }
                     // Location suggestions come from Homepage.thirdStringList as it is when the dialog
                     // opens.
                     ArrayAdapter<String> adp=new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, Homepage.thirdStringList);
                       GlobalVar.setupDropdown(edtLocation, adp, activity);
                     okbtn.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             try {
                                 ArrayList<View> viewList=new ArrayList<View>();
                                 // The address field is not in the required-field check, so an
                                 // empty address can still be saved.
                                 viewList.addAll(Arrays.asList(edtQuantity,edtDate,edtLocation));
                                 // "0" and an empty field are rejected as text. Forms such as
                                 // "0.0" pass here and are caught by the numeric check below.
                                 if(edtQuantity.getText().toString().trim().equals("")||edtQuantity.getText().toString().trim().equals("0"))
                                 {
                                     Toast.makeText(activity,"Enter Valid Quantity",Toast.LENGTH_SHORT).show();
                                     return;

                                 }
                                   if(edtQuantity.getText().toString().trim().equals("."))
                                   {
                                       Toast.makeText(activity,"Enter Valid Quantity",Toast.LENGTH_SHORT).show();
                                       return;
                                   }
                                     float recQty=0;
                                   // Commas are stripped first, so "1,250" parses as 1250.
                                   // Non-numeric text throws, the outer catch prints it, and the
                                   // dialog stays open.
                                   recQty = Float.valueOf(edtQuantity.getText().toString().trim().replace(",", ""));

                                 // Example: "0.00" parses to 0 and is rejected here.
                                 if(recQty<=0){
                                     Toast.makeText(activity,"Enter Valid Quantity",Toast.LENGTH_SHORT).show();
                                     return;
                                 }
                                 // The save proceeds only when the validator returns 1; any other
                                 // result leaves the dialog open with nothing changed.
                                 if ((GlobalVar.validateRequiredFields(activity.getApplicationContext(), viewList)) == 1) {
                                        // A row quantity of exactly "." ends the handler here
                                        // without saving anything.
                                        if(holder.quantity.getText().toString().equals(".")){
                                            try{
                                                 float invQty= Float.parseFloat(holder.quantity.getText().toString().trim());
                                                 if(invQty<=0){
                                                     Toast.makeText(activity.getApplicationContext(), "Enter Valid Qty number", Toast.LENGTH_SHORT).show();
                                                     return;
                                                 }
                                            }
                                            catch(Exception e){
                                                e.printStackTrace();
                                            }

                                            return;
                                        }
                                       // The row's quantity is read back from its formatted text
                                       // with commas removed. Example: a displayed "1,000" becomes
                                       // 1000.
                                       double invqty = Double.valueOf(holder.quantity.getText().toString().replace(",", ""));
                                       double recqty = Double.valueOf(edtQuantity.getText().toString().replace(",", ""));

                                     // Example: row 1000 and entered 1000 take the in-place path;
                                     // entered 400 takes the split path; entered 1200 gets the
                                     // toast.
                                     if(invqty>=recqty)
                                      {
                                          if(invqty==recqty){
                                              // Code, name and unit come back from the row's text
                                              // views, and location, address and date come from
                                              // the dialog. The quantity is stored as
                                              // String.valueOf of a double, e.g. "1000.0".
                                              items.get(position).status=holder.itemCode.getText().toString().trim();
                                              items.get(position).amount=holder.itemName.getText().toString().trim();
                                              items.get(position).date=items.get(position).date;
                                              items.get(position).tax=holder.uom.getText().toString().trim();
                                              items.get(position).discount=String.valueOf(recqty);
                                              items.get(position).total=edtLocation.getText().toString().trim();
                                              items.get(position).model=edtAddress.getText().toString().trim();
                                              items.get(position).group=edtDate.getText().toString().trim();
                                              // The refresh goes through
                                              // ActivityDispatchInstruction.adapter, not
                                              // through this adapter directly.
                                              ActivityDispatchInstruction.adapter.notifyDataSetChanged();
                                              dialog.cancel();
                                              return;
                                          }
                                          // Split path: the new entry copies status, date, name
                                          // and unit from the row item and takes the entered
                                          // quantity and the dialog's location, address and date.
                                          InvoiceDetail dispatchItem=new InvoiceDetail();
                                          dispatchItem.status=items.get(position).status;
                                          dispatchItem.date=items.get(position).date;
                                          dispatchItem.amount=items.get(position).amount;
                                          dispatchItem.discount=String.valueOf(recqty);
                                          dispatchItem.tax=items.get(position).tax;
                                          dispatchItem.total=edtLocation.getText().toString().trim();
                                          dispatchItem.model=edtAddress.getText().toString().trim();
                                          dispatchItem.group=edtDate.getText().toString().trim();
                                          ActivityDispatchInstruction.dispatchItems.add(dispatchItem);
                                          ActivityDispatchInstruction.adapter.notifyDataSetChanged();
                                          // The row keeps the remainder, e.g. 1000 minus 400
                                          // stored as "600.0". It is set after the refresh call
                                          // above.
                                          items.get(position).discount=String.valueOf(invqty-recqty);
                                          dialog.cancel();
                                      }
                                         else
                                      {
                                          // An entered quantity above the row's leaves both lists
                                          // unchanged and the dialog open.
                                          Toast.makeText(activity,"Recieved Qty Should be less than Or Equal to Item Qty",Toast.LENGTH_SHORT).show();
                                      }
                                  }
                              }
                             catch (Exception e){
                                 e.printStackTrace();
                             }

                         }
                     });

                     btnCancel.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                         // Closing through the icon discards the dialog's input; the item is
                         // untouched.
                         dialog.cancel();

                     }
                   });
                       dialog.show();
                   }
                   catch (Exception e){
                       e.printStackTrace();
                   }
                }
            });

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public DispatchItemAdapter.DispatchItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_dispatch_instruction, parent, false);

        return new DispatchItemAdapter.DispatchItemViewHolder(itemView);

    }
}
