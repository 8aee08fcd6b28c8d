/*
 * Shows the line items of a return invoice and, depending on GlobalVar.viewCode, lets the user
 * change each item's received quantity or delete the item. Quantities are displayed whole or with
 * decimals according to the unit of measure, and the same unit test picks the keypad in the edit
 * dialog. Edits and deletions change the adapter's list in place and then refresh the static
 * itemDialogAdapter on Activity_declare_returnInvoice. Modes M, RM and Create allow editing; only
 * Create allows deleting.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_returnInvoice;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.InvoiceItem2;

import java.util.List;

public class ReturnInvoiceItemAdapter extends RecyclerView.Adapter<ReturnInvoiceItemAdapter.ReturnItemViewHolder> {

    /**
     * Items shown. The edit and delete dialogs change this list in place, and it is the same list
     * object the caller passed in.
     */
    private List<InvoiceItem2> items;
    private Activity activity;

    public ReturnInvoiceItemAdapter(List<InvoiceItem2> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public ReturnInvoiceItemAdapter.ReturnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_return_invoice_item, parent, false);

        return new ReturnInvoiceItemAdapter.ReturnItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ReturnInvoiceItemAdapter.ReturnItemViewHolder holder, final int position) {

        // An exception anywhere in binding is printed, and the steps after it, including the
        // button listeners, are skipped for that row.
        try {


            final InvoiceItem2 product = items.get(position);

            // The serial number is the 1-based position, so the third row reads "Item Sl No.3".
            holder.itemSlNo.setText("Item Sl No." + (position + 1));
            holder.itemName.setText(product.getItemName());
            holder.itemCode.setText(product.getItemCode());
            holder.itemUom.setText(product.getUom());
            // Both quantity texts set here are replaced below by formatted values chosen by unit.
            holder.itemQuantity.setText(product.getQuantity());
            holder.receivedQuantity.setText(product.getReceivedQuantity());
            holder.itemInvoiceNo.setText(product.getItemInvoiceNo());


            // Both buttons are hidden first on every bind and shown again per mode, because
            // recycled holders keep the previous row's visibility. Any mode other than M, RM or
            // Create leaves the row read-only.
            holder.deleteButton.setVisibility(View.GONE);
            holder.editQuantityButton.setVisibility(View.GONE);

            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("Create")) {
                holder.editQuantityButton.setVisibility(View.VISIBLE);
            }

            if (GlobalVar.viewCode.equals("Create")) {
                holder.deleteButton.setVisibility(View.VISIBLE);
                holder.editQuantityButton.setVisibility(View.VISIBLE);
            }


            // Count-type units show whole numbers, other units show decimals
            if (holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUom.getText().toString().trim().equalsIgnoreCase("set")
                    || holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair")
                    || holder.itemUom.getText().toString().equalsIgnoreCase("each") || holder.itemUom.getText().toString().equalsIgnoreCase("unit")
                    || holder.itemUom.getText().toString().equalsIgnoreCase("NA"))
            {
                // The unit is read back from the text just set from getUom. "no" and "set" are
                // trimmed before comparing and the other units are compared as they stand, all
                // ignoring case, so "PAIR" matches and " kit" does not.
                holder.itemQuantity.setText(GlobalVar.formatThousands(product.getQuantity()));
                holder.receivedQuantity.setText(GlobalVar.formatThousands(product.getReceivedQuantity()));
            }
            else
            {
                // Any unit outside the list, including an empty one, takes the decimal formatting.
                holder.itemQuantity.setText(GlobalVar.formatFourDecimals(product.getQuantity()));
                holder.receivedQuantity.setText(GlobalVar.formatFourDecimals(product.getReceivedQuantity()));
            }


            // Each bind installs a new listener that closes over this row's holder, product and
            // bind-time position.
            holder.editQuantityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(activity);
                        View mView = layoutInflaterAndroid.inflate(R.layout.prompts, null);

                        android.support.v7.app.AlertDialog.Builder alertDialogBuilderUserInput = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        alertDialogBuilderUserInput.setView(mView);
                        // A fresh prompt view is inflated per tap, so nothing typed in an earlier
                        // dialog carries over.
                        final EditText text = (EditText) mView.findViewById(R.id.txt_quantity);

                        if (holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUom.getText().toString().trim().equalsIgnoreCase("set")
                                || holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair")
                                || holder.itemUom.getText().toString().equalsIgnoreCase("each") || holder.itemUom.getText().toString().equalsIgnoreCase("unit")
                                || holder.itemUom.getText().toString().equalsIgnoreCase("NA")) {

                            // Count units get a digits-only keypad. Other units allow decimals,
                            // and the key listener limits typing to digits and dots.
                            text.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {

                            text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            text.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                        }

                        // Cancel is disabled on the builder and again on the shown dialog, so back
                        // press and outside taps do not close it; only OK or Cancel does.
                        alertDialogBuilderUserInput.setCancelable(false);
                        alertDialogBuilderUserInput.setPositiveButton("OK", new DialogInterface.OnClickListener() {


                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                try {
                                    // Only the exact strings empty, "0" and "." are refused here,
                                    // and return also skips the refresh below. An entry such as
                                    // "0.0" goes on to the comparison.
                                    if (text.getText().toString().trim().equals("") || text.getText().toString().trim().equals("0") || text.getText().toString().trim().equals(".")) {
                                        Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        // The entry is compared against the model's item
                                        // quantity, not the formatted text shown in the row. For
                                        // example, with an item qty of 10, an entry of 10 is
                                        // accepted and 10.5 is refused.
                                        if (Double.valueOf(product.getQuantity()) >= Double.valueOf(text.getText().toString())) {
                                            holder.receivedQuantity.setText(text.getText().toString());
                                            // The raw entered text is stored rather than a
                                            // formatted value, so a later bind passes it through
                                            // the unit formatting again. An entry that
                                            // Double.valueOf cannot parse, such as "1..2", throws
                                            // before this point, is printed, and leaves both the
                                            // row and the model unchanged.
                                            items.get(position).receivedQty = text.getText().toString();
                                        } else {
                                            Toast.makeText(activity, "Recieved Qty Should be less than Or Equal to Item Qty", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                    // Runs after both an accepted and a refused entry and
                                    // refreshes the activity's static item list adapter.
                                    Activity_declare_returnInvoice.itemDialogAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Cancel has no action of its own: the dialog closes and nothing changes.
                        alertDialogBuilderUserInput.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogBox, int id) {
                            }
                        });

                        Dialog alertDialogAndroid = alertDialogBuilderUserInput.create();
                        alertDialogAndroid.show();
                        alertDialogAndroid.setCancelable(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion asks for confirmation first, and No closes the dialog without
                    // change.
                    android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                    alertDialog.setTitle("MMS");
                    alertDialog.setMessage("Are you sure want to delete?");
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {

                                // Deletion is refused when one item is left, so this button never
                                // empties the list. With two items, one is removed; with one, a
                                // toast is shown.
                                if (items.size() > 1) {
                                    // List.remove(Object) drops the first element equal to the
                                    // item found at this bind-time position.
                                    items.remove(items.get(position));
                                    Activity_declare_returnInvoice.itemDialogAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(activity.getApplicationContext(), "Atleast One Item must be in LIST", Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    android.support.v7.app.AlertDialog deleteDialog = alertDialog.create();
                    deleteDialog.show();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the row's text fields and the two image buttons whose visibility binding sets per
     * mode.
     */
    public class ReturnItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemCode, itemName, itemUom, itemQuantity, receivedQuantity, itemInvoiceNo;
        public TextView itemSlNo;
        ImageView deleteButton, editQuantityButton;


        public ReturnItemViewHolder(View view) {
            super(view);
            try {

                itemCode = view.findViewById(R.id.RIitemCode);
                itemName = view.findViewById(R.id.RIitemName);
                itemUom = view.findViewById(R.id.RIItemUOM);
                itemQuantity = view.findViewById(R.id.RIitemquantity);
                receivedQuantity = view.findViewById(R.id.RIitemRecievedQty);
                itemInvoiceNo = view.findViewById(R.id.RIiteminvoiceNo);
                deleteButton = view.findViewById(R.id.RI_delete_item);
                editQuantityButton = view.findViewById(R.id.RI_EditQty);
                itemSlNo = view.findViewById(R.id.RIitemslno);

                LinearLayout invoiceLayout = view.findViewById(R.id.li_invoice_num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
