/*
 * Shows the items of a store indent. When GlobalVar.viewCode is "M" or "RM", the user can change a
 * requested quantity through a dialog, or delete an item after confirming. Each row is bound from
 * one StoreIndent in the caller's list; edits write back into that list and refresh the static
 * Activity_Declare_StoreIndent.itemListAdapter. viewCode must be set before rows are bound, as
 * StoreIndentAdapter does, because every bind reads it.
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

import app.data.model.StoreIndent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_StoreIndent;

import java.util.List;

public class StoreIndentItemAdapter extends RecyclerView.Adapter<StoreIndentItemAdapter.StoreIndentItemHolder> {
    private List<StoreIndent> items;
    private Activity activity;

    public class StoreIndentItemHolder extends RecyclerView.ViewHolder {
        public TextView itemCodeText, itemNameText, uomText, requestedQtyText, ledgerFolioText, statusText, slNoText ;
        ImageView deleteImage;

        public StoreIndentItemHolder(View itemView) {
            super(itemView);
            try {
                itemCodeText = (TextView) itemView.findViewById(R.id.INitemCode);
                itemNameText = (TextView) itemView.findViewById(R.id.INitemName);
                uomText = (TextView) itemView.findViewById(R.id.INItemUOM);
                requestedQtyText = (TextView) itemView.findViewById(R.id.INitemRequestedQuantity);
                ledgerFolioText = (TextView) itemView.findViewById(R.id.itemLedgerfolio);
                statusText = (TextView) itemView.findViewById(R.id.itemStatus);
				slNoText = (TextView) itemView.findViewById(R.id.strIndentitemslno);
				deleteImage = (ImageView) itemView.findViewById(R.id.stInd_delete_item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public StoreIndentItemAdapter(List<StoreIndent> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public StoreIndentItemAdapter.StoreIndentItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_store_indent_item, parent, false);
        return new StoreIndentItemAdapter.StoreIndentItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StoreIndentItemHolder holder, final int position) {
        try {
            final StoreIndent storeItems = this.items.get(position);
            holder.slNoText.setText("Item Sl No."+(position + 1));
            holder.itemCodeText.setText(storeItems.getItemCode());
            holder.itemNameText.setText(storeItems.getItemName());
            holder.uomText.setText(storeItems.getUom());
			// Whole-piece units (no, set, kit, pair, each, unit, NA, in any case) show the
			// quantity with formatThousands, and all other units use formatFourDecimals. Only "no"
			// and "set" are trimmed before the comparison.
			if (!holder.uomText.getText().toString().trim().equalsIgnoreCase("no") && !holder.uomText.getText().toString().trim().equalsIgnoreCase("set")&&
					!holder.uomText.getText().toString().equalsIgnoreCase("kit") && !holder.uomText.getText().toString().equalsIgnoreCase("pair")
					&& !holder.uomText.getText().toString().equalsIgnoreCase("each") && !holder.uomText.getText().toString().equalsIgnoreCase("unit")
					&& !holder.uomText.getText().toString().equalsIgnoreCase("NA")) {
				holder.requestedQtyText.setText(GlobalVar.formatFourDecimals(storeItems.getRequestedQty()));

			}
			else
			{
				holder.requestedQtyText.setText(GlobalVar.formatThousands(storeItems.getRequestedQty()));
			}
			// GlobalVar.description is overwritten on every bind, so it holds the ledger folio of
			// whichever row was bound last, not of a selected row.
			GlobalVar.description=storeItems.getLedgerFolio().toString();
            // An empty folio is shown as "NA"; a null folio has already thrown on the line above
            // and stopped the bind.
            holder.ledgerFolioText.setText(storeItems.getLedgerFolio().equals("") ? "NA" : storeItems.getLedgerFolio());
            holder.statusText.setText(storeItems.getItemStatus());
			// Edit and delete listeners are attached only in "M" and "RM" modes, and the
			// comparison is case-sensitive.
			if (GlobalVar.viewCode.equals("M")||(GlobalVar.viewCode.equals("RM"))) {
				final String uom=storeItems.getUom().trim();
				holder.requestedQtyText.setOnClickListener(new View.OnClickListener() {
					@Override

					public void onClick(View v) {
						try {
							LayoutInflater li = LayoutInflater.from(activity);
							View promptsView = li.inflate(R.layout.prompts, null);

							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
							alertDialogBuilder.setView(promptsView);
							final EditText userInput = (EditText) promptsView.findViewById(R.id.txt_quantity);

							// Whole-piece units get an integer-only keypad, and all others also
							// allow a decimal point; here the unit is trimmed before every
							// comparison.
							if (uom.equalsIgnoreCase("no")||uom.equalsIgnoreCase("each")||uom.equalsIgnoreCase("set")||
									uom.equalsIgnoreCase("pair")||uom.equalsIgnoreCase("kit")||uom.equalsIgnoreCase("unit")||
									uom.equalsIgnoreCase("NA"))
							{
								userInput.setInputType(InputType.TYPE_CLASS_NUMBER);
							}
							else
								userInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

							// The dialog is made non-cancelable on the builder and again after it
							// is shown, so back and outside taps do not close it and only the two
							// buttons do.
							alertDialogBuilder.setCancelable(false);
							alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									try {
										// Rejects blank input, "0" and "." outright, then parses
										// the text as a float and rejects values at or below zero,
										// such as "0.00". Text that does not parse throws, and the
										// catch shows the toast with the parser's message.
										// Example: "2.5" passes every check and is stored exactly
										// as typed. An early return skips only the update; the
										// standard AlertDialog button still closes the dialog.
										if (userInput.getText().toString().trim().equals("") || userInput.getText().toString().trim().equals("0")) {
											Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
											return;
										} else if (userInput.getText().toString().trim().equals(".") || userInput.getText().toString().trim().equals("")) {
											Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
											return;
										} else if (Float.valueOf(userInput.getText().toString().trim()) <= 0) {
											Toast.makeText(activity, "Enter Valid Quantity", Toast.LENGTH_SHORT).show();
											return;
										} else {
											holder.requestedQtyText.setText(userInput.getText().toString());
											// The raw input string, not a formatted value, goes
											// into the model's quantity field, so the caller sees
											// the edit in its own list.
											items.get(position).quantity = userInput.getText().toString();
											Activity_Declare_StoreIndent.itemListAdapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(activity, "Enter Valid Quantity " + e.getMessage(), Toast.LENGTH_SHORT).show();
									}

								}
							})
									.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									});
							Dialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();
							alertDialog.setCancelable(false);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				holder.deleteImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
							dialog.setTitle("MMS");
							dialog.setMessage("Are you sure want to delete?");
							dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
									try {
										// List.remove(Object) deletes the first element equal to
										// the one at this position, using the position captured
										// when the row was last bound.
										items.remove(items.get(position));
										Activity_Declare_StoreIndent.itemListAdapter.notifyDataSetChanged();
										// When the last item is removed, the activity's item list
										// is also cleared and its item dialog dismissed, so an
										// empty item list is not left open.
										if (items.size() == 0) {
											Activity_Declare_StoreIndent.indentItems.clear();
											Activity_Declare_StoreIndent.itemListAdapter.notifyDataSetChanged();
											Activity_Declare_StoreIndent.itemListDialog.dismiss();

										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0, int arg1) {
								}
							});
							dialog.create().show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});


			} else {
				// In read-only modes the quantity loses its compound drawable and the delete icon
				// is hidden, so the row no longer looks editable.
				holder.requestedQtyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				holder.deleteImage.setVisibility(View.GONE);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
