/*
 * Lists Document records as purchase requisition lines and lets the user edit, pick or delete
 * them. In mode 1 each row shows stock fields and a check box. Checking the box builds a new line
 * from the row and appends it to the static Activity_Declare_Purchase_Req.prItems, unless a line
 * with the same dept is already there. In other modes rows show price and total, and the edit
 * dialog rewrites the row's quantity, its line total and the screen's total amount. Listeners
 * capture the bound position and write Document fields directly, then refresh adapters held
 * statically by Activity_Declare_Purchase_Req, which must be set before any click.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Req;

import app.data.model.Document;

import java.math.BigDecimal;
import java.util.List;

public class PurchaseReqItemAdapter extends RecyclerView.Adapter<PurchaseReqItemAdapter.PurchaseReqItemHolder> {
    private List<Document> items;
    private Activity activity;
    /**
     * inputMode is set when an edit dialog opens (1 for whole numbers, 2 for decimals) and read by
     * that dialog's OK button, which parses into selectedQuantity or selectedAmount. These fields
     * belong to the adapter, not to a row, so they are shared by all rows.
     */
    int inputMode = 0, selectedQuantity;
    double selectedAmount;

    /**
     * 1 selects the stock-picking layout with the check box. Any other value selects the priced
     * layout with edit and delete.
     */
    private int mode = 0;


    public PurchaseReqItemAdapter(List<Document> items, Activity activity, int mode) {
        this.items = items;
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public PurchaseReqItemHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_purchase_req_item, parent, false);

        return new PurchaseReqItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PurchaseReqItemHolder holder, final int position) {
        try {
            final Document item = items.get(position);

            // Serial numbers start at 1 and come from the bind position, so rows after a deleted
            // one are renumbered on the next bind.
            holder.slNoView.setText("Item Sl No." + (position + 1));
            // Dept is shown as the code, phone as the name, address as the unit and city as the
            // requested quantity. The unit text set here is what the unit checks below read back,
            // so it must be set first.
            holder.codeView.setText(item.getDept());
            holder.nameView.setText(item.getPhone());
            holder.uomView.setText(item.getAddress());
            holder.qtyReqView.setText(item.getCity());
            // Shown only for view code "M", and the non-mode-1 branch hides it again whatever the
            // code. equals is called on viewCode, so a null view code throws and the outer catch
            // leaves the rest of the row unbound.
            holder.checkBox.setVisibility(GlobalVar.viewCode.equals("M") ? View.VISIBLE : View.GONE);
            if (mode == 1) {
                holder.qtyRequestedLayout.setVisibility(View.GONE);
                holder.itemRowLayout.setVisibility(View.VISIBLE);
                // Zip is the existing quantity and notes the maximum. The check box handler
                // subtracts these two to get the quantity for a new line.
                holder.folioView.setText(item.getState());
                holder.existingQtyView.setText(item.getZip());
                holder.reorderLevelView.setText(item.getCountry());
                holder.maxQtyView.setText(item.getNotes());
                // The selection is stored as the text "Checked" in category. Any other value,
                // including empty, shows the box unchecked. A null category throws and the outer
                // catch skips the listeners.
                holder.checkBox.setChecked(item.getCategory().equals("Checked") ? true : false);
                holder.checkBox.setTag(items.get(position));
                holder.priceLayout.setVisibility(View.GONE);
                // countable units are shown as whole numbers, other units with decimals
                if (holder.uomView.getText().toString().trim().equalsIgnoreCase("no") || holder.uomView.getText().toString().trim().equalsIgnoreCase("set") || holder.uomView.getText().toString().equalsIgnoreCase("kit") || holder.uomView.getText().toString().equalsIgnoreCase("pair") || holder.uomView.getText().toString().equalsIgnoreCase("each") || holder.uomView.getText().toString().equalsIgnoreCase("unit") || holder.uomView.getText().toString().equalsIgnoreCase("NA"))
                    holder.existingQtyView.setText(GlobalVar.formatThousands(item.getZip()));
                else
                    holder.existingQtyView.setText(GlobalVar.formatFourDecimals(item.getZip()));

            } else {
                holder.checkBox.setVisibility(View.GONE);
                holder.itemRowLayout.setVisibility(View.GONE);
                // Status holds the unit price and owner the line total. The edit dialog reads and
                // rewrites these same fields.
                holder.priceView.setText(item.getStatus());
                holder.priceTotalView.setText(item.getOwner());


                // Uses the same unit list as the mode 1 branch: "no", "set", "kit", "pair",
                // "each", "unit" and "NA", in any case. Only the first two are compared after
                // trimming, so " kit" gets the four-decimal format.
                if (holder.uomView.getText().toString().trim().equalsIgnoreCase("no") || holder.uomView.getText().toString().trim().equalsIgnoreCase("set") || holder.uomView.getText().toString().equalsIgnoreCase("kit") || holder.uomView.getText().toString().equalsIgnoreCase("pair") || holder.uomView.getText().toString().equalsIgnoreCase("each") || holder.uomView.getText().toString().equalsIgnoreCase("unit") || holder.uomView.getText().toString().equalsIgnoreCase("NA"))
                    holder.qtyReqView.setText(GlobalVar.formatThousands(item.getCity()));
                else
                    holder.qtyReqView.setText(GlobalVar.formatFourDecimals(item.getCity()));

            }

            // Mode 1 always hides edit. In other modes edit and delete are shown for "M" or "RM".
            // For any other code only edit is hidden, and delete keeps the visibility from the
            // layout or from an earlier bind of a recycled holder.
            if (mode == 1)
                holder.editButton.setVisibility(View.GONE);
            else if ("M".equals(GlobalVar.viewCode) || "RM".equals(GlobalVar.viewCode)) {
                holder.editButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else
                holder.editButton.setVisibility(View.GONE);

            // Listeners are set on every bind and capture this bind's holder and position. They
            // replace those of the previous item when the holder is recycled.
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater li = LayoutInflater.from(activity);
                        View promptsView = li.inflate(R.layout.prompts, null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity
                                , R.style.AlertDialogCustom);
                        builder.setView(promptsView);
                        final EditText text = (EditText) promptsView.findViewById(R.id.txt_quantity);
                        // countable units accept whole numbers only
                        if (holder.uomView.getText().toString().trim().equalsIgnoreCase("no") || holder.uomView.getText().toString().trim().equalsIgnoreCase("set") || holder.uomView.getText().toString().equalsIgnoreCase("kit") || holder.uomView.getText().toString().equalsIgnoreCase("pair") || holder.uomView.getText().toString().equalsIgnoreCase("each") || holder.uomView.getText().toString().equalsIgnoreCase("unit") || holder.uomView.getText().toString().equalsIgnoreCase("NA")) {
                            text.setInputType(InputType.TYPE_CLASS_NUMBER);
                            inputMode = 1;
                        } else {
                            text.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            inputMode = 2;
                        }

                        builder.setCancelable(false);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    if (inputMode == 1) {
                                        // Empty text makes parseInt throw, so the catch below
                                        // prints it and the dialog closes with no change and no
                                        // message. Only a value parsing to zero reaches the toast,
                                        // and the dialog still closes.
                                        selectedQuantity = Integer.parseInt(text.getText().toString());
                                        if (text.getText().toString().trim().equals("") || text.getText().toString().trim().equals("0") || selectedQuantity == 0) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                    } else if (inputMode == 2) {
                                        // Decimal entry follows the same path. "0.0" parses to
                                        // zero and gets the toast, and text that is not a number
                                        // throws into the catch.
                                        selectedAmount = Double.parseDouble(text.getText().toString());
                                        if (text.getText().toString().trim().equals("") || text.getText().toString().trim().equals("0") || selectedAmount == 0) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                    }
                                    holder.qtyReqView.setText(text.getText().toString());
                                    // The raw entered text is stored in city, not the formatted
                                    // value. The next bind formats it according to the unit.
                                    items.get(position).city = text.getText().toString();
                                    // The line total and the screen's amount follow the new quantity.
                                    items.get(position).owner = BigDecimal.valueOf(Double.valueOf(items.get(position).city) * Double.valueOf(items.get(position).status)).toPlainString();
                                    // The total is rebuilt from every line's owner rather than
                                    // adjusted by the change. A non-numeric owner in any line
                                    // throws here after this row's quantity and owner are already
                                    // updated, leaving the screen total stale. For example, owners
                                    // 95.0 and 40.5 give 135.5, shown as "136".
                                    double amount = 0;
                                    for (Document line : items) amount += Double.valueOf(line.owner);
                                    ((TextView) activity.findViewById(R.id.txtPRamnt)).setText(String.format("%.0f", amount));

                                    // The refresh goes through the adapter held statically by the
                                    // screen, not through this instance.
                                    Activity_Declare_Purchase_Req.itemsAdapter.notifyDataSetChanged();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });


                        // Cancel leaves the item and the totals as they were.
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });


                        final Dialog dialog = builder.create();
                        dialog.show();
                        // Cancelling by back press or by touching outside is turned off on the
                        // builder and again on the dialog, so only OK or Cancel closes it.
                        dialog.setCancelable(false);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {

                        // v is the check box itself, and its checked state has already toggled
                        // when this runs.
                        if (((CheckBox) v).isChecked()) {
                            items.get(position).category = "Checked";
                            Document prItem = new Document();
                            prItem.email = item.getEmail();
                            prItem.dept = item.getDept();
                            prItem.phone = item.getPhone();
                            prItem.address = item.getAddress();
                            // quantity still needed to reach the maximum level
                            prItem.city = BigDecimal.valueOf(Double.valueOf(item.getNotes()).doubleValue() - Double.valueOf(item.getZip()).doubleValue()).toPlainString();
                            prItem.status = item.getStatus();
                            // The line total is quantity times the price from status. For example,
                            // maximum 50 and existing 12 give city "38.0". With price 2.5 the
                            // total owner is "95.0".
                            prItem.owner = BigDecimal.valueOf(Double.valueOf(prItem.city).doubleValue() * Double.valueOf(prItem.status).doubleValue()).toPlainString();

                            // Duplicates are judged by dept alone. On a repeat the row keeps
                            // category "Checked" and the method returns before popupAdapter is
                            // refreshed.
                            for (Document prItem2 :  Activity_Declare_Purchase_Req.prItems) {
                                if (prItem2.getDept().equals(prItem.dept)) {
                                    Toast.makeText(activity, "Item is Already Exist", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                             // Non-numeric notes, zip or status values throw before this
                             // line, so such an item is never added.
                             Activity_Declare_Purchase_Req.prItems.add(prItem);

                          Activity_Declare_Purchase_Req.itemsAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, "Items Added", Toast.LENGTH_SHORT).show();
                        } else
                            items.get(position).category = "";


                        // Runs after both checking and unchecking so the popup reflects the new
                        // category. It does not run after a duplicate or an exception.
                        Activity_Declare_Purchase_Req.popupAdapter.notifyDataSetChanged();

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
                                    // The last remaining line cannot be deleted. A toast explains
                                    // this and the list is left unchanged.
                                    if (items.size() > 1) {
                                        // remove(Object) drops the first element equal to the item
                                        // at the captured position. The refresh rebinds every row,
                                        // so later rows get listeners with their new positions.
                                        items.remove(items.get(position));
                                        Activity_Declare_Purchase_Req.itemsAdapter.notifyDataSetChanged();
                                    } else
                                        Toast.makeText(activity.getApplicationContext(), "Atleast One Item must be in LIST", Toast.LENGTH_SHORT).show();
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
        return items.size();
    }

    public class PurchaseReqItemHolder extends RecyclerView.ViewHolder {
        public TextView slNoView;
        public TextView codeView;
        public TextView nameView;
        public TextView uomView;
        public TextView qtyReqView;
        public TextView folioView;
        public TextView existingQtyView;
        public TextView reorderLevelView;
        public TextView maxQtyView;
        public LinearLayout itemRowLayout;
        public LinearLayout qtyRequestedLayout;
        CheckBox checkBox;
        ImageView editButton, deleteButton;
        public TextView priceView;
        public TextView priceTotalView;
        public LinearLayout priceLayout;


        /**
         * Views are found once per inflated row. A failed cast stops the lookups at that point,
         * leaving later fields null and the failure printed.
         */
        public PurchaseReqItemHolder(View view) {
            super(view);
            try {
                slNoView = (TextView) view.findViewById(R.id.PRitemslno);
                codeView = (TextView) view.findViewById(R.id.PRitemCode);
                nameView = (TextView) view.findViewById(R.id.PRitemName);
                uomView = (TextView) view.findViewById(R.id.PRItemUOM);
                qtyReqView = (TextView) view.findViewById(R.id.PRitemQtyReq);
                folioView = (TextView) view.findViewById(R.id.PRFolioNo);
                existingQtyView = (TextView) view.findViewById(R.id.PRExisQty);
                reorderLevelView = (TextView) view.findViewById(R.id.PRReOrderLevel);
                maxQtyView = (TextView) view.findViewById(R.id.PRMaxQty);
                itemRowLayout = (LinearLayout) view.findViewById(R.id.appInbxPrItem);
                qtyRequestedLayout = (LinearLayout) view.findViewById(R.id.llQtyRequested);
                checkBox = (CheckBox) view.findViewById(R.id.chckItemRequested);
                editButton = (ImageView) view.findViewById(R.id.imgEditbtn);
                deleteButton = (ImageView) view.findViewById(R.id.pr_delete_item);
                priceView = (TextView) view.findViewById(R.id.PRItem_Price);
                priceTotalView = (TextView) view.findViewById(R.id.PRItem_PriceTotal);
                priceLayout = (LinearLayout) view.findViewById(R.id.SR_Price_ll);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
