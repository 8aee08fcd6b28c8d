/*
 * Shows a list of Item records as indent rows and lets the user delete a row or edit its issued
 * quantity. The list passed to the constructor is kept by reference, so deletions and edited
 * quantities change the caller's list. Which buttons and sections appear depends on the shared
 * GlobalVar.viewCode and GlobalVar.assetCode. The item's unit of measure decides how quantities
 * are shown and what the edit field accepts. After a change, the adapter refreshes the list
 * through the static itemListAdapter on Activity_decalre_htlt_Indent, which rebinds every row and
 * reformats the values.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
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

import app.data.model.Item;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_decalre_htlt_Indent;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class IndentItemAdapter extends RecyclerView.Adapter<IndentItemAdapter.IndentViewHolder> {

    /**
     * The caller's list itself, not a copy. The delete and edit handlers change it directly.
     */
    private List<Item> items;
    /**
     * Used as the context for the dialogs, for inflating the quantity prompt and for the toasts.
     */
    private Activity activity;

    public IndentItemAdapter(List<Item> items, Activity activity) {

        this.items = items;
        this.activity = activity;

    }

    @Override
    public int getItemCount() {
        // Follows the list size, so a removal shows up at the next refresh.
        return items.size();
    }

    @Override
    public void onBindViewHolder(final IndentViewHolder holder, final int position) {
        // Any exception while binding is printed and swallowed. Every setter after the failing
        // line is skipped, so a recycled holder keeps the values it showed for an earlier row.
        try {

            Item item = items.get(position);
            // The serial number is 1-based: position 0 shows "Item Sl No.1".
            holder.slNoView.setText("Item Sl No." + (position + 1));
            // The delete button is made visible again on every bind because holders are recycled.
            // A holder hidden in one view code would otherwise stay hidden.
            holder.deleteButton.setVisibility(View.VISIBLE);

            // Comparing with the literal first means a null viewCode does not throw in this check.
            if ("A".equals(GlobalVar.viewCode) || "R".equals(GlobalVar.viewCode) || "INBOXVIEW".equals(GlobalVar.viewCode) || "View".equals(GlobalVar.viewCode) || "SentForApproval".equals(GlobalVar.viewCode)) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
            }

            // "Pump~P-100" shows "Pump" as the name and "P-100" as the code, and any parts after
            // the second are ignored. If the brand ends in "~", split drops the trailing empty
            // string and leaves one element, so reading index 1 throws and the outer catch ends
            // binding for this row.
            if (item.getBrand().contains("~")) {
                String[] itemNameDesc = item.getBrand().split("~");

                holder.itemName.setText(itemNameDesc[0]);
                holder.itemCode.setText(itemNameDesc[1]);
            } else {
                holder.itemName.setText(item.getModel());
                holder.itemCode.setText(item.getBrand());
            }
            // The UOM label is filled from getSerialNo. The unit checks below read the unit back
            // from this view, not from the item.
            holder.itemUom.setText(item.getSerialNo());
            holder.stockStatus.setText(item.getReorderLevel());
            // A blank or whitespace-only weight shows "NA". A null weight makes trim throw, and
            // the outer catch stops the bind.
            holder.ledgerPolioNo.setText(item.getWeight().trim().equals("") ? "NA" : item.getWeight());

            // Set on every bind: hidden only when assetCode equals "39", visible otherwise.
            holder.requestedQtyLayout.setVisibility(GlobalVar.assetCode.equals("39") ? View.GONE : View.VISIBLE);

            // In these two view codes only the issued quantity is set. The requested and store
            // quantity views are not touched in this branch.
            if (GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("View")) {

                // The unit is compared case-insensitively with no, set, kit, pair, each, unit and
                // NA. A match such as "Set" uses formatThousands, and any other unit such as "kg"
                // uses formatFourDecimals. Only "no" and "set" are trimmed before comparing.
                if(holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") ||holder.itemUom.getText().toString().trim().equalsIgnoreCase("set")||holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair") ||
                        holder.itemUom.getText().toString().equalsIgnoreCase("each")|| holder.itemUom.getText().toString().equalsIgnoreCase("unit")|| holder.itemUom.getText().toString().equalsIgnoreCase("NA")){

                holder.issuedQuantity.setText(GlobalVar.formatThousands(item.getSubCategory()));
             }

             else
             {
                holder.issuedQuantity.setText(GlobalVar.formatFourDecimals(item.getSubCategory()));
             }

            }
            else
            {
                // The same unit test applies in the other view codes, and all three quantities are
                // formatted: subCategory as issued, maxStock as requested and minStock as store.
                if(holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") ||holder.itemUom.getText().toString().trim().equalsIgnoreCase("set")||holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair") ||
                        holder.itemUom.getText().toString().equalsIgnoreCase("each")|| holder.itemUom.getText().toString().equalsIgnoreCase("unit")|| holder.itemUom.getText().toString().equalsIgnoreCase("NA")){

                    holder.issuedQuantity.setText(GlobalVar.formatThousands(item.getSubCategory()));

                    holder.requestedQuantity.setText(GlobalVar.formatThousands(item.getMaxStock()));
                    holder.storeQuantity.setText(GlobalVar.formatThousands(item.getMinStock()));
                }

                else
                {
                    holder.issuedQuantity.setText(GlobalVar.formatFourDecimals(item.getSubCategory()));
                    holder.requestedQuantity.setText(GlobalVar.formatFourDecimals(item.getMaxStock()));
                    holder.storeQuantity.setText(GlobalVar.formatFourDecimals(item.getMinStock()));

                }
            }




            // These branches only hide sections. Nothing here makes createLayout or folioLayout
            // visible again.
            if (GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("View")) {
                holder.createLayout.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") ||GlobalVar.viewCode.equals("RM")||GlobalVar.viewCode.equals("INBOXVIEW")) {
                holder.folioLayout.setVisibility(View.GONE);
            }

            // The handler captures the position from this bind. Because notifyDataSetChanged
            // rebinds every row, each row gets a listener with its new position after a removal.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        AlertDialog.Builder builder1 = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        builder1.setTitle("MMS");
                        builder1.setMessage("Are you sure want to delete?");
                        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {


                                // At least one item must remain. With a single item, "Yes" shows a
                                // toast and keeps it. List.remove(Object) removes the first
                                // element equal to the item at the captured position.
                                if (items.size() > 1) {
                                    items.remove(items.get(position));
                                    // The refresh goes through the static adapter field on the
                                    // activity, not through this instance.
                                    Activity_decalre_htlt_Indent.itemListAdapter.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(activity.getApplicationContext(), "Atleast One Item must be in LIST", Toast.LENGTH_SHORT).show();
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

            // The edit handler opens a dialog built from the prompts layout, with a single
            // quantity field, txt_quantity.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                            LayoutInflater li = LayoutInflater.from(activity);
                            View promptsView = li.inflate(R.layout.prompts, null);
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity,
                                    R.style.AlertDialogCustom);
                            alertDialogBuilder.setView(promptsView);

                            final EditText text = (EditText) promptsView.findViewById(R.id.txt_quantity);

                            // For counted units such as "each", the keyboard accepts whole numbers
                            // only. For other units it accepts decimals.
                            if(holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") ||holder.itemUom.getText().toString().trim().equalsIgnoreCase("set")||holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair") ||
                                    holder.itemUom.getText().toString().equalsIgnoreCase("each")|| holder.itemUom.getText().toString().equalsIgnoreCase("unit")|| holder.itemUom.getText().toString().equalsIgnoreCase("NA")){
                                text.setInputType(InputType.TYPE_CLASS_NUMBER);

                            }

                            else
                            {
                                text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

                                // The key listener limits typed characters to digits and '.'. Text
                                // such as "1.2" passes, while "1.2.3" can still be typed and fails
                                // to parse later.
                                text.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

                            }

                            // The dialog is made non-cancelable on both the builder and the
                            // created dialog (231), so only OK or Cancel closes it.
                            alertDialogBuilder.setCancelable(false);
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            try {

                                                // Checks run in order: empty or "0", then ".", then
                                                // a parsed value of 0 or less. For example, "0.0"
                                                // passes the first two checks and is rejected by the
                                                // third. After any toast the dialog has already
                                                // closed, so the user must tap edit again.
                                                if (text.getText().toString().trim().equals("") ||text.getText().toString().trim().equals("0")) {
                                                    Toast.makeText(activity, "Enter Valid Quantity",
                                                            Toast.LENGTH_SHORT).show();
                                            } else if (text.getText().toString().trim().equals(".") || (text.getText().toString().trim().equals(""))) {
                                                    Toast.makeText(activity, "Enter Valid Quantity",
                                                            Toast.LENGTH_SHORT).show();
                                            } else if (Float.valueOf(text.getText().toString().trim()) <= 0f) {
                                                    Toast.makeText(activity, "Enter Valid Quantity",
                                                            Toast.LENGTH_SHORT).show();

                                            } else {

                                                // Entered quantity may equal but not exceed the
                                                // requested quantity. For example, requested 5
                                                // accepts 5 and rejects 5.5. The limit is parsed
                                                // from the item's stored requested quantity,
                                                // and a parse failure falls to the catch below as a
                                                // toast.
                                                if (Double.valueOf(items.get(position).getMaxStock()) >= Double.valueOf(text.getText().toString())) {
                                                            // The raw text, such as "5.50", goes into both the
                                                            // view and the item's subCategory field. The refresh
                                                            // below then rebinds the row and reformats the value
                                                            // by unit.
                                                            holder.issuedQuantity.setText(text.getText().toString());
                                                            items.get(position).subCategory = text.getText().toString();
                                                        } else {
                                                            Toast.makeText(activity, "Recieved Qty Should be less than Or Equal to Item Qty", Toast.LENGTH_SHORT).show();
                                                        }
                                                        // Runs after both the accepted value and the
                                                        // over-limit toast.
                                                        Activity_decalre_htlt_Indent.itemListAdapter.notifyDataSetChanged();
                                                    }
                                                } catch (Exception e) {
                                                    // A parse failure in either number, including the
                                                    // stored requested quantity, ends here.
                                                    e.printStackTrace();
                                                    Toast.makeText(activity,
                                                            "Enter Valid Quantity " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                                // Cancel leaves the quantity unchanged.
                                alertDialogBuilder.setNegativeButton("Cancel",
                                        new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                });

                                // create alert dialog
                                final Dialog alertDialog = alertDialogBuilder.create();
                                // show it
                                alertDialog.show();
                                alertDialog.setCancelable(false);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is inflated with attachToRoot false, because RecyclerView attaches it.
     */
    @Override
    public IndentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_indent_item, parent, false);
        return new IndentViewHolder(itemView);
    }

    /**
     * Looks up the row's views once so that binding does not search the layout again. As an inner
     * class, it holds a reference to the adapter.
     */
    public class IndentViewHolder extends RecyclerView.ViewHolder{

        public TextView itemName;
        public TextView itemCode;
        public TextView itemUom;
        public TextView issuedQuantity;
        public TextView requestedQuantity;
        public TextView stockStatus;
        public TextView storeQuantity;
        public TextView ledgerPolioNo;
        /**
         * These two buttons are package-private, while the other views are public.
         */
        ImageView deleteButton;
        ImageView editButton;
        public LinearLayout requestedQtyLayout;
        public LinearLayout createLayout;
        public TextView slNoView;
        public LinearLayout folioLayout;

        public IndentViewHolder(View view) {
            super(view);
            // findViewById returns null for a missing id, which surfaces later as an exception in
            // onBindViewHolder. This catch only stops on a cast to the wrong view type, which
            // leaves the remaining fields null.
            try {
                itemName = (TextView) view.findViewById(R.id.itemName);
                itemCode = (TextView) view.findViewById(R.id.itemCode);
                itemUom = (TextView) view.findViewById(R.id.ItemUOM);
                issuedQuantity = (TextView) view.findViewById(R.id.ItemIssuedQuantity);
                requestedQuantity = (TextView) view.findViewById(R.id.ItemRequestedquantity);
                stockStatus = (TextView) view.findViewById(R.id.StockStatus);
                storeQuantity = (TextView) view.findViewById(R.id.ItemStoreQuantity);
                ledgerPolioNo = (TextView) view.findViewById(R.id.ItemLedgerPolioNo);
                deleteButton = (ImageView) view.findViewById(R.id.wo_delete_item);
                editButton = (ImageView) view.findViewById(R.id.imgEditIndent);
                requestedQtyLayout = (LinearLayout) view.findViewById(R.id.ll_requestedQty);
                createLayout = (LinearLayout) view.findViewById(R.id.ll_forCreate);
                slNoView = (TextView) view.findViewById(R.id.Indentitemslno);
                folioLayout = (LinearLayout) view.findViewById(R.id.ll_folioNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
