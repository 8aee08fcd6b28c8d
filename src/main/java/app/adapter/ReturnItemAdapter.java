/*
 * Shows the items of a return invoice, formats each returning quantity by unit of measure, and
 * offers delete and quantity-edit dialogs depending on GlobalVar.viewCode. The mode is read at
 * bind time. Read-only codes hide delete and disable the quantity view, while M, RM and Create
 * attach an edit dialog to the quantity. An accepted edit overwrites the item's quantity text,
 * which the next bind reformats for display.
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

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_Declare_Return_invoice_PnT;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.PlantsIndent;

import java.util.List;

/**
 * Binds each PlantsIndent in the given list to one row of the return invoice item list. Delete and
 * quantity edits go through static members of Activity_Declare_Return_invoice_PnT (itemList and
 * Item_itemAdapter), not only through this adapter's own list.
 */
public class ReturnItemAdapter extends RecyclerView.Adapter<ReturnItemAdapter.ReturnItemViewHolder> {
	private List<PlantsIndent> items;
	private Activity activity;

	public class ReturnItemViewHolder extends RecyclerView.ViewHolder {
		public TextView itemName, itemCode, itemUom, returningQuantity,ledgerPolioNo,itemType,itemSlNo;
		ImageView deleteButton;
		public ReturnItemViewHolder(View view) {
			super(view);
			itemName = (TextView) view.findViewById(R.id.itemName);
			itemCode = (TextView) view.findViewById(R.id.itemCode);
			itemUom = (TextView) view.findViewById(R.id.ItemUOM);
			returningQuantity = (TextView) view.findViewById(R.id.ItemReturningQuantity);
			ledgerPolioNo = (TextView) view.findViewById(R.id.ItemLedgerPolioNo);
			itemType = (TextView) view.findViewById(R.id.ItemType);
			deleteButton = (ImageView) view.findViewById(R.id.wo_delete_item);
			itemSlNo=(TextView)view.findViewById(R.id.Indentitemslno);
		}
	}

	public ReturnItemAdapter(List<PlantsIndent> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(ReturnItemViewHolder holder, final int position) {
		try {

			final PlantsIndent list = items.get(position);
			// Serial numbers start at 1 for the first row.
			holder.itemSlNo.setText("Item Sl No."+(position+1));

			// Read-only modes hide the delete button; this list matches the one below that
			// disables the quantity view, with Approved added.
			if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW") ||
					GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("Sent For Approval") || GlobalVar.viewCode.equals("Approved") || GlobalVar.viewCode.equals("Approved")){
				holder.deleteButton.setVisibility(View.GONE);
			}

			// An item code holding "name~code" is split into the two fields; otherwise name and
			// code come from their own getters. A code ending in ~ splits into one element, so
			// reading itemArray[1] throws and the outer catch leaves the row partly bound.
			if(list.getItemCode().contains("~")){
				String[] itemArray = list.getItemCode().split("~");
				holder.itemName.setText(itemArray[0]);
				holder.itemCode.setText(itemArray[1]);
			}else{
				holder.itemName.setText(list.getItemName());
				holder.itemCode.setText(list.getItemCode());
			}
			holder.itemUom.setText(list.getUom());
			// This raw quantity is overwritten below by the formatted value.
			holder.returningQuantity.setText(list.getQuantity());

			// Blank ledger folio numbers show as NA.
			if (list.getLedgerFolioNo().trim().equals(""))
				holder.ledgerPolioNo.setText("NA");
			else
				holder.ledgerPolioNo.setText(list.getLedgerFolioNo());
			holder.itemType.setText(list.getItemType());

			// Units no, set, kit, pair, each, unit and NA, ignoring case, use formatThousands, and
			// all others use formatFourDecimals; only no and set are trimmed before comparing.
			if (holder.itemUom.getText().toString().trim().equalsIgnoreCase("no") || holder.itemUom.getText().toString().trim().equalsIgnoreCase("set") ||
					holder.itemUom.getText().toString().equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("pair") ||
					holder.itemUom.getText().toString().equalsIgnoreCase("each")
					|| holder.itemUom.getText().toString().equalsIgnoreCase("unit") || holder.itemUom.getText().toString().equalsIgnoreCase("NA")) {

				holder.returningQuantity.setText(GlobalVar.formatThousands(list.getQuantity()));

			}else{
				holder.returningQuantity.setText(GlobalVar.formatFourDecimals(list.getQuantity()));

			}


			holder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
					alertDialogBuilder.setTitle("MMS");
					alertDialogBuilder.setMessage("Are you sure want to delete?");
					alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// The guard only checks that the activity's list is not already
								// empty, so unlike the indent item adapter it allows removing the
								// last item.
								if (Activity_Declare_Return_invoice_PnT.itemList.size() > 0) {
									// position was captured at bind time; remove(Object) drops the
									// first element of itemList equal to the item found there.
									Activity_Declare_Return_invoice_PnT.itemList.remove(items.get(position));
									Activity_Declare_Return_invoice_PnT.Item_itemAdapter.notifyDataSetChanged();
									// Once the last item is gone, the dialog is also cancelled.
									if (Activity_Declare_Return_invoice_PnT.itemList.size() == 0)
										dialog.cancel();
								} else {
									Toast.makeText(activity.getApplicationContext(),"Atleast One Item must be in LIST",Toast.LENGTH_SHORT)
											.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					alertDialogBuilder.create().show();
				}
			});

			// In these modes the quantity view is disabled and its compound drawables are removed.
			if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW") ||
					GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("Sent For Approval")){
				holder.returningQuantity.setEnabled(false);
				holder.returningQuantity.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}


			// Only M, RM and Create attach the edit listener; in any other mode this bind adds no
			// tap handling to the quantity.
			if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("Create")) {
				// The unit is trimmed once here for the first five comparisons; unit and NA are
				// matched against the row's displayed, untrimmed text instead.
				final String uomvalue = list.getUom().trim();
				holder.returningQuantity.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {

							LayoutInflater inflater = LayoutInflater.from(activity);
							View inputView = inflater.inflate(R.layout.prompts,null);

							AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
							alert.setView(inputView);

							final EditText input = (EditText)inputView.findViewById(R.id.txt_quantity);

							if (uomvalue.equalsIgnoreCase("no") || uomvalue.equalsIgnoreCase("each") || uomvalue.equalsIgnoreCase("set") || uomvalue.equalsIgnoreCase("pair") || uomvalue.equalsIgnoreCase("kit") || holder.itemUom.getText().toString().equalsIgnoreCase("unit")
									|| holder.itemUom.getText().toString().equalsIgnoreCase("NA")) {

								// Whole numbers are used for these units and decimals for all
								// others; unlike the indent item adapter, no key listener
								// restricts the characters.
								input.setInputType(InputType.TYPE_CLASS_NUMBER);
							} else {

								input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

							}
							alert.setCancelable(false);
							alert.setPositiveButton("OK",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									try {

										// Blank input and exactly "0" are rejected by text; other
										// non-positive values such as "0.00" fail the numeric
										// check after parsing.
										if (input.getText().toString().trim().equals("") || input.getText().toString().trim().equals("0")) {
											Toast.makeText(activity,"Enter Valid Quantity", Toast.LENGTH_SHORT).show();
											return;
										} else {
											if (input.getText().toString().trim().equals(".")
													|| input.getText().toString().trim()
													.equals("")) {
												Toast.makeText(activity,"Enter Valid Quantity",Toast.LENGTH_SHORT)
														.show();
												return;
											} else {
												// Unparsable text makes Float.valueOf throw, and the
												// catch shows Enter Valid Quantity with the
												// exception message.
												float result = Float
														.valueOf(input.getText()
																.toString().trim());
												if (result <= 0) {
													Toast.makeText(activity,
															"Enter Valid Quantity",
															Toast.LENGTH_SHORT)
															.show();
													return;
												}
											}
										}

										// both values must parse as numbers before the quantity is taken
										double olditremQty = Double
												.valueOf(holder.returningQuantity
														.getText().toString().replace(",", ""));
										// Commas are stripped from the displayed old quantity so
										// that formatted text such as 1,250 parses as 1250.
										double newitemQty = Double
												.valueOf(input.getText()
														.toString());

										// The text is stored exactly as typed, without trimming,
										// in quantity. The activity's adapter is then
										// refreshed.
										items.get(position).quantity = input
												.getText().toString();
										Activity_Declare_Return_invoice_PnT.Item_itemAdapter
												.notifyDataSetChanged();

									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(activity,"Enter Valid Quantity "+ e.getMessage(),
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							alert.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
							Dialog dialog = alert.create();
							dialog.show();
							// Setting cancelable to false on both the builder and the dialog means
							// only OK or Cancel dismisses it.
							dialog.setCancelable(false);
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
	public ReturnItemViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
		// Inflated against parent without attaching, as RecyclerView requires.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.recyclerview_returninvoice_pnt_items, parent, false);
		return new ReturnItemViewHolder(itemView);
	}
}
