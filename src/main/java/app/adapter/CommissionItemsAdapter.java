/*
 * Shows one row per RequestRecord for the commissioning screen, with four quantity columns and, in
 * some view modes, a dialog for editing the inventory quantity. onBindViewHolder fills the text
 * fields and picks the number format from the unit-of-measure text. It reads the shared
 * GlobalVar.viewCode to decide whether tapping the inventory quantity opens the dialog. An
 * accepted entry is written into the backing list element's mimeSubtype field. All rows are then
 * rebound through the adapter held by activity_wo_commissioning, so the stored value is shown with
 * the same formatting rules.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.activity_wo_commissioning;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.RequestRecord;

import java.util.List;

public class CommissionItemsAdapter extends RecyclerView.Adapter<CommissionItemsAdapter.CommissionItemViewHolder> {
    /**
     * Held by reference, not copied; the OK handler writes into these same elements, so the
     * caller's list sees the edited inventory quantities.
     */
    private List<RequestRecord> items;
    private Activity activity;


    public CommissionItemsAdapter(List<RequestRecord> workOrders1, Activity activity1) {
        items = workOrders1;
        activity = activity1;
    }

    @Override
    public CommissionItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_commission_items, parent, false);
        return new CommissionItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommissionItemViewHolder holder, final int position) {
        try {
            final RequestRecord requestRecord = items.get(position);
            // The serial label is one-based: position 0 shows "Item Sl No.1".
            holder.slNo.setText("Item Sl No." + (position + 1));
            holder.itemCode.setText(requestRecord.getRequestStatus());
            holder.itemName.setText(requestRecord.getRequestLabel());
            // The unit text set here is read back from the view just below to choose the quantity
            // format.
            holder.uom.setText(requestRecord.getRequestValue());
            // Formatting is applied only when all four quantity strings are non-empty; if any is
            // empty, all four are shown as raw text. A null from any getter throws here, and the
            // outer catch leaves the rest of this bind undone.
            if (!requestRecord.getReferenceNo().equals("") && !requestRecord.getContentType().equals("") && !requestRecord.getRemarksText().equals("") && !requestRecord.getMimeSubtype().equals("")) {

                // Trimmed, case-insensitive match against the countable units no, each, set, pair,
                // kit, unit and NA sends the quantities through formatThousands; any other unit,
                // for example "kg", uses formatFourDecimals.
                if (holder.uom.getText().toString().trim().equalsIgnoreCase("no") || holder.uom.getText().toString().trim().equalsIgnoreCase("each") || holder.uom.getText().toString().trim().equalsIgnoreCase("set") || holder.uom.getText().toString().trim().equalsIgnoreCase("pair") || holder.uom.getText().toString().trim().equalsIgnoreCase("kit") || holder.uom.getText().toString().trim().equalsIgnoreCase("unit") || holder.uom.getText().toString().trim().equalsIgnoreCase("NA")) {
                    holder.requestedQty.setText(GlobalVar.formatThousands(requestRecord.getReferenceNo()));
                    holder.issuedQty.setText(GlobalVar.formatThousands(requestRecord.getContentType()));
                    holder.returnedQty.setText(GlobalVar.formatThousands(requestRecord.getRemarksText()));
                    holder.inventoryQty.setText(GlobalVar.formatThousands(requestRecord.getMimeSubtype()));

                } else {
                    holder.requestedQty.setText(GlobalVar.formatFourDecimals(requestRecord.getReferenceNo()));
                    holder.issuedQty.setText(GlobalVar.formatFourDecimals(requestRecord.getContentType()));
                    holder.returnedQty.setText(GlobalVar.formatFourDecimals(requestRecord.getRemarksText()));
                    holder.inventoryQty.setText(GlobalVar.formatFourDecimals(requestRecord.getMimeSubtype()));

                }
            } else {
                holder.requestedQty.setText(requestRecord.getReferenceNo());
                holder.issuedQty.setText(requestRecord.getContentType());
                holder.returnedQty.setText(requestRecord.getRemarksText());
                holder.inventoryQty.setText(requestRecord.getMimeSubtype());

            }

            // Only the view codes M, RM and Create make the inventory quantity editable; the value
            // is the static one set by whichever screen opened this list.
            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("Create")) {
                // The unit is captured from the record at bind time, so the dialog's input type
                // follows the record and not the current view text.
                final String uomText = requestRecord.getRequestValue().trim();
                holder.inventoryQty.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            LayoutInflater li = LayoutInflater.from(activity);
                            final View promptView = li.inflate(R.layout.prompts, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                            alertDialogBuilder.setView(promptView);
                            final EditText quantityInput = (EditText) promptView.findViewById(R.id.txt_quantity);

                            // Countable units take whole numbers only
                            if (uomText.equalsIgnoreCase("no")||uomText.equalsIgnoreCase("each")||uomText.equalsIgnoreCase("set")||uomText.equalsIgnoreCase("pair")||uomText.equalsIgnoreCase("kit")||uomText.equalsIgnoreCase("unit")||uomText.equalsIgnoreCase("NA")) {

                                // Countable units get an integer keyboard; all other units get the
                                // decimal flag as well.
                                quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                            } else {
                                quantityInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                            }

                            try {

                                // The dialog is made non-cancelable on both the builder and the
                                // created dialog, so only OK or Cancel closes it; button taps
                                // still dismiss it after their handler runs, even when a toast
                                // rejects the entry.
                                alertDialogBuilder.setCancelable(false);
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {

                                        try {
                                            GlobalVar.hideKeyboard(activity, promptView);

                                            try {
                                                // Exact text "" or "0" is rejected first; "0.0"
                                                // passes these two checks but is rejected by the
                                                // parsed value check below it.
                                                if (quantityInput.getText().toString().trim().equals("") || quantityInput.getText().toString().trim().equals("0")) {

                                                    Toast.makeText(activity, "Enter Valid " + "Quantity", Toast.LENGTH_SHORT).show();
                                                    return;

                                                } else if (quantityInput.getText().toString().trim().equals(".") || quantityInput.getText().toString().trim().equals("")) {

                                                    Toast.makeText(activity, "Enter Valid " + "Quantity", Toast.LENGTH_SHORT).show();
                                                    return;

                                                } else if (Float.valueOf(quantityInput.getText().toString().trim()) <= Float.valueOf(0)) {

                                                    Toast.makeText(activity, "Enter Valid " + "Quantity", Toast.LENGTH_SHORT).show();
                                                    return;

                                                }
                                            } catch (Exception e) {
                                                // This catch does not return, so execution continues
                                                // to the requested-quantity comparison below.
                                                e.printStackTrace();
                                                Toast.makeText(activity, "Enter Valid " + "Quantity" + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                            // The entry is accepted only if it does not exceed the
                                            // requested quantity stored in the record. With
                                            // requested 10, entering 10 is stored and entering 12
                                            // only shows the toast. If either text fails to parse,
                                            // the outer catch shows the "Enter Valid Quantity"
                                            // toast and nothing is stored.
                                            if (Double.valueOf(requestRecord.getReferenceNo())>=Double.valueOf(quantityInput.getText().toString())){
                                                holder.inventoryQty.setText(quantityInput.getText().toString());
                                                // The raw entered text is stored directly on the
                                                // list element; after the refresh it is shown
                                                // through the formatting branches above if the other
                                                // three quantities are non-empty.
                                                items.get(position).mimeSubtype = quantityInput.getText().toString();
                                            }else {
                                                Toast.makeText(activity.getApplicationContext(), "Inventory Qty Should be less than Or Equal to Item Requested Qty", Toast.LENGTH_SHORT).show();
                                            }
                                            // Rebinding every row through the adapter held
                                            // statically by activity_wo_commissioning redraws the
                                            // edited cell with the stored value.
                                            activity_wo_commissioning.itemAdapter.notifyDataSetChanged();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(activity, "Enter Valid " + "Quantity" + " " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            // Cancel only hides the keyboard; the record and the
                                            // cell keep their previous values.
                                            GlobalVar.hideKeyboard(activity, promptView);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                AlertDialog alertD = alertDialogBuilder.create();
                                alertD.show();
                                alertD.setCancelable(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R"))
            {
                // For view codes A and R the field is disabled and its compound drawables removed;
                // any other code that is not editable only loses the drawables.
                holder.inventoryQty.setEnabled(false);
                holder.inventoryQty.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }else {
                holder.inventoryQty.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);

            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list, so items added by the caller appear after it notifies
        // the adapter.
        return items.size();
    }

    /**
     * Looks up the row's views once per inflated layout so onBindViewHolder can reuse them on
     * recycling.
     */
    public class CommissionItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode;
        public TextView itemName;
        public TextView uom;
        public TextView requestedQty;
        public TextView issuedQty;
        public TextView returnedQty;
        public TextView inventoryQty;
        public TextView slNo;

        public CommissionItemViewHolder(View view) {
            super(view);
            // If a lookup cast fails, the fields after it stay null and later binds of this holder
            // throw into the bind's catch.
            try {
                itemCode = (TextView) view.findViewById(R.id.crItemCode);
                itemName = (TextView) view.findViewById(R.id.crItemname);
                uom = (TextView) view.findViewById(R.id.crItemUOM);
                requestedQty = (TextView) view.findViewById(R.id.crReqQty);
                issuedQty = (TextView) view.findViewById(R.id.crIssuedqty);
                returnedQty = (TextView) view.findViewById(R.id.crRetQty);
                inventoryQty = (TextView) view.findViewById(R.id.crInventryQty);
                slNo = (TextView) view.findViewById(R.id.critemslno);
                ImageView editQty=(ImageView)view.findViewById(R.id.CR_EditQty);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
