/*
 * Lists WorkOrder records as ledger rows, filters them in place by text, and opens one of two
 * ledger report screens with the row's record serialized as JSON. The adapter holds the caller's
 * list as items and changes it during filter. allItems keeps an insertion-ordered set of every
 * record seen, and filter rebuilds items from it. RecyclerView's usual cycle of getItemCount,
 * onCreateViewHolder and onBindViewHolder reads items as the last filter left it.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.WorkOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.Report.AccountLedgerTrans;
import com.torsarel.mms.Report.NumericalLedgerTrans;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LedgerAdapter extends RecyclerView.Adapter<LedgerAdapter.LedgerHolder> {
	private List<WorkOrder> items;
	private Activity activity;
	/**
	 * Master copy that filter searches; as a LinkedHashSet it keeps first-insertion order and
	 * holds each equal WorkOrder only once.
	 */
	private Set<WorkOrder> allItems;

	public class LedgerHolder extends RecyclerView.ViewHolder {
		public TextView itemCodeText, itemNameText, openingBalanceText, maxStockText, minStockText,
				recordValueText, ledgerFolioText, accountLedgerButton,	numericalLedgerButton;

		public LedgerHolder(View itemView) {
			super(itemView);
			try {
				CardView cv = (CardView) itemView.findViewById(R.id.indent_cardview);
				itemCodeText = (TextView) itemView.findViewById(R.id.txtItemCode);
				itemNameText = (TextView) itemView.findViewById(R.id.txtItemName);
				openingBalanceText = (TextView) itemView.findViewById(R.id.txtOpeningBalance);
				maxStockText = (TextView) itemView.findViewById(R.id.txtMaxStock);
				minStockText = (TextView) itemView.findViewById(R.id.txtMinStock);
				recordValueText = (TextView) itemView.findViewById(R.id.txtRecordValue);
				ledgerFolioText = (TextView) itemView.findViewById(R.id.txtLedgerFolioNo);
				accountLedgerButton = (TextView) itemView.findViewById(R.id.txtAccountLedger);
				numericalLedgerButton = (TextView) itemView.findViewById(R.id.txtNumericalLedger);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public LedgerAdapter(List<WorkOrder> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		// Seeded from the initial list so that the first filter call has the full set to search.
		allItems = new LinkedHashSet<>();
		allItems.addAll(items);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Matches the query as a case-insensitive substring, in the default locale, against
	 * workOrderId or indentId. Example: "wo1" keeps a record with workOrderId "WO12" and one with
	 * indentId "IND-WO1". The else-if adds a record that matches both fields only once. An empty
	 * string restores every record in allItems, in set order.
	 */
	public void filter(String charText) {
		try {
			charText = charText.toLowerCase(Locale.getDefault());
			// Merges whatever items holds now into the master set before clearing it, so records
			// added to the shared list since construction are kept; the set absorbs duplicates.
			allItems.addAll(items);
			items.clear();
			if (charText.length() == 0) {
				items.clear();
				items.addAll(allItems);
			} else {
				for (WorkOrder item : allItems) {
					if (item.workOrderId.toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(item);
					} else if (item.indentId.toLowerCase(Locale.getDefault()).contains(charText)) {
						items.add(item);
					}
				}
			}
			// One full refresh after rebuilding; RecyclerView then reads getItemCount again and
			// rebinds the visible rows.
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public LedgerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.singlerow_transaction_ledger, parent, false);
		return new LedgerHolder(itemView);
	}

	@Override
	public void onBindViewHolder(LedgerHolder holder, final int position) {
		try {
			final WorkOrder workOrder = items.get(position);
			holder.itemCodeText.setText(workOrder.getWorkOrderId());
			holder.itemNameText.setText(workOrder.getIndentId());
			holder.ledgerFolioText.setText(workOrder.getRequester());
			holder.maxStockText.setText(workOrder.getSite());
			holder.minStockText.setText(workOrder.getCustomer());
			holder.openingBalanceText.setText(workOrder.getWorkOrderNumber());
			holder.recordValueText.setText(workOrder.getDescr());

			holder.accountLedgerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent i = new Intent(activity, AccountLedgerTrans.class);
						// Both buttons send the whole WorkOrder as Gson JSON under the key
						// "LegderData", so both report screens have to read that exact key.
						com.google.gson.Gson serializer = new com.google.gson.Gson();
						i.putExtra("LegderData", serializer.toJson(workOrder));
						activity.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			holder.numericalLedgerButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent i = new Intent(activity, NumericalLedgerTrans.class);
						com.google.gson.Gson serializer = new com.google.gson.Gson();
						i.putExtra("LegderData", serializer.toJson(workOrder));
						activity.startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
