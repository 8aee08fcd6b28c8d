/*
 * Lists the items of a tools and plants indent and, in editing modes, lets the user change an
 * item's requested quantity through a dialog. Each bind reads the static GlobalVar.viewCode. "A",
 * "R", "INBOXVIEW", "View" and "Sent For Approval" hide the delete icon and disable the
 * issued-quantity view, while "M", "RM" and "Create" attach a click listener that opens the
 * quantity prompt. The prompt checks the entry against the store quantity shown in the same row.
 * An accepted value goes into both the view and the item's requestedQuantity, and then the adapter
 * held statically by Activity_Tools_Plants_Indent is told to refresh.
 */
package app.adapter;

import android.app.Activity;
import android.app.Dialog;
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

import app.data.model.PlantsIndent;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_Tools_Plants_Indent;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class ToolsIndentItemAdapter extends RecyclerView.Adapter<ToolsIndentItemAdapter.ToolsIndentItemHolder> {

    private List<PlantsIndent> items;
    /**
     * Context for the dialog, its layout inflater and the toasts.
     */
    private Activity activity;

    public ToolsIndentItemAdapter(List<PlantsIndent> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public class ToolsIndentItemHolder extends RecyclerView.ViewHolder {
        public TextView itemNameView, itemCodeView, uomView, issuedQtyView, stockStatusView, storeQtyView, ledgerPolicyNoView, slNoView;
        /**
         * Only hidden in this adapter; no click handling is attached to it here.
         */
        ImageView deleteButton;

        public ToolsIndentItemHolder(View view) {
            super(view);
            try {
                itemNameView = view.findViewById(R.id.itemName);
                itemCodeView = view.findViewById(R.id.itemCode);
                uomView = view.findViewById(R.id.ItemUOM);
                issuedQtyView = view.findViewById(R.id.ItemIssuedQuantity);
                TextView ItemRequestedquantity = view.findViewById(R.id.ItemRequestedquantity);
                stockStatusView = view.findViewById(R.id.StockStatus);
                storeQtyView = view.findViewById(R.id.ItemStoreQuantity);
                ledgerPolicyNoView = view.findViewById(R.id.ItemLedgerPolioNo);
                deleteButton = view.findViewById(R.id.wo_delete_item);
                slNoView = view.findViewById(R.id.Indentitemslno);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ToolsIndentItemHolder toolsIndentItemHolder, int pos) {
        try {
            PlantsIndent planIndt = items.get(pos);
            toolsIndentItemHolder.slNoView.setText("Item Sl No." + (pos + 1));
            // viewCode is one static value, so every row follows the mode last stored there. A
            // null mode throws here, and the catch ends the bind before the item fields are
            // filled.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW")
                    || GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("Sent For Approval")) {
                toolsIndentItemHolder.deleteButton.setVisibility(View.GONE);
            }

            // the code may carry the name as "name~code"
            if (planIndt.getItemCode().contains("~")) {
                // For "Drill~D100" the name view shows "Drill" and the code view "D100". Text
                // after a second tilde is ignored. "Drill~" splits to a single element, so index 1
                // throws and the catch below ends the bind.
                String[] itemNameWithCode = planIndt.getItemCode().split("~");
                toolsIndentItemHolder.itemNameView.setText(itemNameWithCode[0]);
                toolsIndentItemHolder.itemCodeView.setText(itemNameWithCode[1]);
            }else {
                toolsIndentItemHolder.itemNameView.setText(planIndt.getItemName());
                toolsIndentItemHolder.itemCodeView.setText(planIndt.getItemCode());
            }

            toolsIndentItemHolder.uomView.setText(planIndt.getUom());
            toolsIndentItemHolder.issuedQtyView.setText(planIndt.getIssuedQty());
            toolsIndentItemHolder.stockStatusView.setText( planIndt.getStockStatus());
            // This text may be replaced by the UOM-based formatting below, and both of its
            // branches format the store quantity with formatThousands.
            String storeAvlQty = GlobalVar.formatFourDecimals(planIndt.getStoreQty());
            toolsIndentItemHolder.storeQtyView.setText(storeAvlQty);
            // A blank or whitespace-only folio number shows "NA"; a null one throws and is caught
            // below.
            toolsIndentItemHolder.ledgerPolicyNoView.setText(planIndt.getLedgerFolioNo().trim().equals("") ? "NA" : planIndt.getLedgerFolioNo());

            // Replaces the raw issued quantity set above. Fractional units (anything but no, set,
            // kit, pair, each, unit or NA) show it to four decimals, and whole-count units use
            // formatThousands. Only "no" and "set" are trimmed before comparison.
            if (!toolsIndentItemHolder.uomView.getText().toString().trim().equalsIgnoreCase("no") && !toolsIndentItemHolder.uomView.getText().toString().trim().equalsIgnoreCase("set") && !toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("kit") &&
                    !toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("pair") && !toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("each") && !toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("unit") &&
                    !toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("NA")) {
                toolsIndentItemHolder.issuedQtyView.setText(GlobalVar.formatFourDecimals(planIndt.getIssuedQty()));
                toolsIndentItemHolder.storeQtyView.setText(GlobalVar.formatThousands(planIndt.getStoreQty()));


            } else {
                toolsIndentItemHolder.issuedQtyView.setText(GlobalVar.formatThousands(planIndt.getIssuedQty()));
                toolsIndentItemHolder.storeQtyView.setText(GlobalVar.formatThousands(planIndt.getStoreQty()));


            }
            // Disabling stops the view reacting to clicks, and the zero drawable ids remove the
            // compound drawables on all four sides.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW")
                    || GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("Sent For Approval")) {
                toolsIndentItemHolder.issuedQtyView.setEnabled(false);
                toolsIndentItemHolder.issuedQtyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            // uom is captured once per bind, trimmed, so the listener can pick the keyboard type
            // when it is tapped later.
            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("Create")) {
                final String uom = planIndt.getUom().trim();
                toolsIndentItemHolder.issuedQtyView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            LayoutInflater li_mat = null;
                            View promptView_mat = null;
                            li_mat = LayoutInflater.from(activity);
                            // Inflated with a null parent because the dialog supplies the window;
                            // the layout must contain txt_quantity.
                            promptView_mat = li_mat.inflate(R.layout.prompts, null);

                            AlertDialog.Builder alertDialogBuilder_mat = new AlertDialog.Builder(
                                    activity, R.style.AlertDialogCustom);
                            alertDialogBuilder_mat.setView(promptView_mat);
                            final EditText text = promptView_mat.findViewById(R.id.txt_quantity);
                            // Whole-count units get a digits-only keyboard and the others allow a
                            // decimal point. "unit" and "NA" are checked against the row's UOM
                            // view rather than the captured uom.
                            if (uom.equalsIgnoreCase("no") || uom.equalsIgnoreCase("each") || uom.equalsIgnoreCase("set") || uom.equalsIgnoreCase("pair") || uom.equalsIgnoreCase("kit") || toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("unit") || toolsIndentItemHolder.uomView.getText().toString().equalsIgnoreCase("NA")) {
                                text.setInputType(InputType.TYPE_CLASS_NUMBER);

                            } else {
                                text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


                            }
                            // With cancelable off, back presses and outside taps do not close the
                            // dialog, so only OK or Cancel do; the built dialog is set
                            // non-cancelable again after show.
                            alertDialogBuilder_mat.setCancelable(false);
                            alertDialogBuilder_mat.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {

                                        // The first check rejects empty input and "0", the second
                                        // a lone ".", and the third parses with Float and rejects
                                        // zero or negatives such as "0.00" or "-1". Each rejection
                                        // toasts and returns, and the dialog still closes because
                                        // its buttons dismiss it.
                                        if (text.getText().toString().trim().equals("") || text.getText().toString().trim().equals("0")) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (text.getText().toString().trim().equals(".") || text.getText().toString().trim().equals("")) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else if (Float.valueOf(text.getText().toString().trim()) <= 0) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        // The available quantity is parsed from the store view's
                                        // text with thousands commas removed, so "1,250" becomes
                                        // 1250.0.
                                        double avlbQty = Double.valueOf(toolsIndentItemHolder.storeQtyView.getText().toString().replace(",", ""));
                                        double reqQty = Double.valueOf(text.getText().toString());
                                        // Equal amounts pass: with 1250 available, 1250 is
                                        // accepted and 1250.5 rejected with a toast.
                                        if (avlbQty >= reqQty) {
                                            toolsIndentItemHolder.issuedQtyView.setText(text.getText().toString());
                                            // pos is the position captured when this row was
                                            // bound, so the value goes to the item the row showed
                                            // at that time.
                                            items.get(pos).requestedQuantity = text.getText().toString();
                                        } else {
                                            Toast.makeText(activity.getApplicationContext(), "Requested Qty Should be less than Or Equal to Available Item Qty", Toast.LENGTH_SHORT).show();
                                        }
                                        // Runs on both the accept and reject paths and rebinds
                                        // every row through the static adapter reference. That
                                        // adapter must be the one showing this list for the change
                                        // to appear, and a null reference throws into the catch
                                        // below.
                                        Activity_Tools_Plants_Indent.itemAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Parse failures, such as "1.2.3", end here, with the
                                        // exception message appended to the toast.
                                        Toast.makeText(activity, "Enter Valid Quantity " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                            // Cancel only closes the dialog and leaves the row and the item
                            // unchanged.
                            alertDialogBuilder_mat.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            Dialog dlg = alertDialogBuilder_mat.create();
                            dlg.show();
                            dlg.setCancelable(false);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ToolsIndentItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View toolsView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_tools_plants_indent_item, viewGroup, false);
        return new ToolsIndentItemHolder(toolsView);
    }
}
