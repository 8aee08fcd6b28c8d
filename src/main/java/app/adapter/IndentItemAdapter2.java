/*
 * Shows the items of one indent as cards, formats quantities by unit of measure, and lets the user
 * delete an item or change its quantity through dialogs. Shared statics steer its behaviour rather
 * than constructor arguments: GlobalVar.viewCode decides whether the edit and delete buttons
 * appear, GlobalVar.assetCode whether the requested quantity is shown, and
 * Activity_declare_ident.currentWoType whether an edit may exceed the requested quantity. Edits
 * write straight into the public fields of the Item held in the list. Both dialogs refresh through
 * the static Activity_declare_ident.itemAdapter, so that adapter must be set before either
 * dialog's OK or Yes is pressed.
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

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_ident;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.Item;

import java.util.List;

public class IndentItemAdapter2 extends RecyclerView.Adapter<IndentItemAdapter2.IndentItemViewHolder> {

    private List<Item> items;
    private Activity activity;

    public class IndentItemViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName, itemCode, itemUom, issuedQuantity, requestedQuantity,
                stockStatus, slNoView,storeQuantity,ledgerPolioNo;

        public LinearLayout requestedQtyLayout;
        ImageView deleteButton, editButton;
        public IndentItemViewHolder(View view) {
            super(view);
            try
            {
                itemName = (TextView) view.findViewById(R.id.itemName);
                itemCode = (TextView) view.findViewById(R.id.itemCode);
                itemUom = (TextView) view.findViewById(R.id.ItemUOM);
                issuedQuantity = (TextView) view.findViewById(R.id.ItemIssuedQuantity);
                requestedQuantity = (TextView) view.findViewById(R.id.ItemRequestedquantity);
                stockStatus = (TextView) view.findViewById(R.id.StockStatus);
                storeQuantity = (TextView)view.findViewById(R.id.ItemStoreQuantity);
                ledgerPolioNo = (TextView)view.findViewById(R.id.ItemLedgerPolioNo);
                deleteButton = (ImageView) view.findViewById(R.id.wo_delete_item);
                editButton = (ImageView) view.findViewById(R.id.imgEditIndent);

                requestedQtyLayout = (LinearLayout) view.findViewById(R.id.ll_requestedQty);
                LinearLayout forCreate= (LinearLayout) view.findViewById(R.id.ll_forCreate);

                slNoView = (TextView) view.findViewById(R.id.Indentitemslno);
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    public IndentItemAdapter2(List<Item> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IndentItemViewHolder holder, final int position) {
        try {

            final Item list = items.get(position);
            // Serial numbers are one-based, so the first row shows Item Sl No.1.
            holder.slNoView.setText("Item Sl No."+(position+1));

            // These five read-only modes hide both buttons; the comparison is case-sensitive, so
            // for example "view" would leave them visible.
            if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW") ||
                    GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentForApproval")){
                holder.deleteButton.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.GONE);
            }

            // split a combined "name~code" value into item name and item code
            if(list.getBrand().contains("~")){
                // A brand with ~ but nothing after it splits into one element, so reading
                // itemArray[1] throws and the outer catch leaves the rest of the row unbound.
                String[] itemArray = list.getBrand().split("~");
                holder.itemName.setText(itemArray[0]);
                holder.itemCode.setText(itemArray[1]);
            }else{
                // Without a ~, the model text is the name and the brand text is the code.
                holder.itemName.setText(list.getModel());
                holder.itemCode.setText(list.getBrand());
            }

            // The unit of measure comes from the serial number getter and is read back from the
            // view below, so every later unit check sees the same text.
            holder.itemUom.setText(list.getSerialNo());

            // Units no, set, kit, pair, each, unit and NA, ignoring case, go through
            // formatThousands, and any other unit goes through formatFourDecimals. Only no and set
            // are trimmed before comparing, so " kit" with a leading space takes the four-decimal
            // path.
            if (holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUom.getText().toString().trim().equalsIgnoreCase("set") ||
                    holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair") ||
                    holder.itemUom.getText().toString().equalsIgnoreCase("each")
                    || holder.itemUom.getText().toString().equalsIgnoreCase("unit") || holder.itemUom.getText().toString().equalsIgnoreCase("NA")) {

                // Issued, store and requested quantities come from the item's subCategory,
                // minStock and maxStock values.
                holder.issuedQuantity.setText(GlobalVar.formatThousands(list.getSubCategory()));
                holder.storeQuantity.setText(GlobalVar.formatThousands(list.getMinStock()));
                holder.requestedQuantity.setText(GlobalVar.formatThousands(list.getMaxStock()));

            }else{
                holder.issuedQuantity.setText(GlobalVar.formatFourDecimals(list.getSubCategory()));
                holder.storeQuantity.setText(GlobalVar.formatFourDecimals(list.getMinStock()));
                holder.requestedQuantity.setText(GlobalVar.formatFourDecimals(list.getMaxStock()));

            }

            holder.stockStatus.setText(list.getReorderLevel());

            // An empty or blank weight is shown as NA; a null weight would throw on trim and end
            // the bind in the outer catch.
            if (list.getWeight().trim().equals(""))
                holder.ledgerPolioNo.setText("NA");
            else
                holder.ledgerPolioNo.setText(list.getWeight());

            // The requested quantity row is hidden only when GlobalVar.assetCode is exactly "39",
            // and shown for every other value.
            holder.requestedQtyLayout.setVisibility(GlobalVar.assetCode.equals("39") ? View.GONE : View.VISIBLE);



            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        alertDialogBuilder.setTitle("MMS");
                        alertDialogBuilder.setMessage("Are you sure want to delete?");
                        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Deletion refuses to empty the list: with one item left it
                                    // shows a toast instead.
                                    if (items.size() > 1) {
                                        // position is the one captured when this row was bound;
                                        // remove(Object) drops the first element equal to the item
                                        // found there.
                                        items.remove(items.get(position));
                                        // The refresh goes through the static adapter held by
                                        // Activity_declare_ident rather than through this
                                        // instance.
                                        Activity_declare_ident.itemAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity.getApplicationContext(), "Atleast One Item must be in LIST", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        alertDialogBuilder.create().show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View inputView = inflater.inflate(R.layout.prompts, null);

                        AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
                        alert.setView(inputView);

                        final EditText input = (EditText) inputView.findViewById(R.id.txt_quantity);
                        // The field starts with the issued quantity as displayed, after
                        // formatting.
                        input.setText(holder.issuedQuantity.getText());

                        // Whole-number input is used for no, set, kit, pair, each and unit; NA is
                        // absent from this list, so an NA item gets decimal input here even though
                        // its display uses formatThousands.
                        if (holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUom.getText().toString().trim().equalsIgnoreCase("set") || holder.itemUom.getText().toString().equalsIgnoreCase("kit")
                                || holder.itemUom.getText().toString().equalsIgnoreCase("pair") || holder.itemUom.getText().toString().equalsIgnoreCase("each") || holder.itemUom.getText().toString().equalsIgnoreCase("unit")) {
                            input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                            // The key listener limits typing to digits and a dot, but more than
                            // one dot can still be typed and is then rejected by the parse below.
                            input.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
                        }

                        alert.setCancelable(false);
                        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // Rejects blank input and exactly "0"; inputs like "0.0" pass
                                    // these text checks and are caught by the numeric check that
                                    // follows.
                                    if (input.getText().toString().trim().equals("") || input.getText().toString().trim().equals("0")) {
                                        Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {

                                        if (input.getText().toString().trim().equals(".") || input.getText().toString().trim().equals("")) {
                                            Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                            return;
                                        } else {
                                            // Float.valueOf throws on text such as "1.2.3", and
                                            // the catch then shows Enter Valid Quantity with the
                                            // exception message.
                                            float result = Float.valueOf(input.getText().toString().trim());
                                            if (result <= 0) {
                                                Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                        }
                                    }

                                    // The upper bound is the requested quantity held by the item. If
                                    // that text does not parse, the catch shows a toast and
                                    // nothing is saved.
                                    double oldItemqty = Double.valueOf((items.get(position).maxStock));
                                    double newItemQty = Double.valueOf(input.getText().toString());

                                    // In Create mode for a Tentative work order, the new quantity
                                    // replaces both the issued and the requested values with no
                                    // upper bound. Otherwise it replaces only the issued value,
                                    // and only when it does not exceed maxStock: with maxStock
                                    // "10", entering 8 is stored and entering 12 gives the toast.
                                    if(GlobalVar.viewCode.equals("Create") && Activity_declare_ident.currentWoType.equals("Tentative")){
                                        holder.issuedQuantity.setText(input.getText().toString());
                                        holder.requestedQuantity.setText(input.getText().toString());
                                        // The text is stored untrimmed into the item's public
                                        // fields, so the next bind reformats it from there.
                                        items.get(position).subCategory = input.getText().toString();
                                        items.get(position).maxStock = input.getText().toString();
                                    }else if(oldItemqty >= newItemQty){
                                        holder.issuedQuantity.setText(input.getText().toString());
                                        items.get(position).subCategory = input.getText().toString();
                                    }else{
                                        Toast.makeText(activity, "Recieved Qty Should be less than Or Equal to Item Qty", Toast.LENGTH_SHORT).show();
                                    }
                                    // Runs after every branch, including the rejected one,
                                    // rebinding rows so the displayed values are re-derived from
                                    // the items.
                                    Activity_declare_ident.itemAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Toast.makeText(activity, "Enter Valid Quantity " + e.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        Dialog dialog = alert.create();
                        dialog.show();
                        // Setting cancelable to false on both the builder and the dialog keeps a
                        // back press or outside touch from dismissing it, so only OK or Cancel
                        // closes it.
                        dialog.setCancelable(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    @Override
    public IndentItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, as RecyclerView requires.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recyclerview_indent_item, parent, false);
        return new IndentItemViewHolder(itemView);
    }
}
