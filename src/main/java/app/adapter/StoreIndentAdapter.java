/*
 * Lists store indents with their number, date, requested-to value and status, and opens
 * Activity_Declare_StoreIndent for the tapped row. onBindViewHolder fills a StoreIndentHolder from
 * one StoreIndent and attaches a click listener. That listener carries the row's id, status and
 * XML flag to the next screen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.StoreIndent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_StoreIndent;

import java.util.List;

public class StoreIndentAdapter extends RecyclerView.Adapter<StoreIndentAdapter.StoreIndentHolder> {
	private List<StoreIndent> items;
	private Activity activity;

	public class StoreIndentHolder extends RecyclerView.ViewHolder {
		public TextView indentNoText, indentDateText, requestedToText, statusText, viewButton;

		public StoreIndentHolder(View itemView) {
			super(itemView);
			try {
				indentNoText = (TextView) itemView.findViewById(R.id.txtStoreIndentNo);
				indentDateText = (TextView) itemView.findViewById(R.id.txtStoreIndentDate);
				requestedToText = (TextView) itemView.findViewById(R.id.txtRequestedTo);
				statusText = (TextView) itemView.findViewById(R.id.txtStatus);
				viewButton = (TextView) itemView.findViewById(R.id.ViewButton);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public StoreIndentAdapter(List<StoreIndent> items, Activity activity) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public StoreIndentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.recyclerview_store_indent, parent, false);
		return new StoreIndentHolder(itemView);
	}

	@Override
	public void onBindViewHolder(StoreIndentHolder holder, final int position) {
		try {
			final StoreIndent storeIndent = items.get(position);
			holder.indentNoText.setText(storeIndent.getIndentNumber());
			holder.indentDateText.setText(storeIndent.getIndentDate());
			holder.requestedToText.setText(storeIndent.getRequestedTo());
			holder.statusText.setText(storeIndent.getStatus());
			// The status is also the view button's label, so the button shows the same text as the
			// status column.
			holder.viewButton.setText(storeIndent.getStatus());

			holder.viewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						Intent i = new Intent(activity, Activity_Declare_StoreIndent.class);
						i.putExtra("StoreIndentId", storeIndent.getIndentId());
						i.putExtra("StoreIndentAction", storeIndent.getStatus());
						// The status passed as the action also goes into the static
						// GlobalVar.viewCode. StoreIndentItemAdapter compares that field with "M"
						// and "RM" to decide whether item rows can be edited, so it must be set
						// before the next screen binds its items.
						GlobalVar.viewCode = storeIndent.getStatus();
						i.putExtra("StoreXmlCheck", storeIndent.getXmlCheck());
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
