/*
 * Shows the line items of an acceptance as RecyclerView rows, each built from one Indent record
 * with a serial number, code, name, unit of measure and seven numeric values. onCreateViewHolder
 * inflates recyclerview_acceptance_item, and AcceptanceItemHolder caches its text views.
 * onBindViewHolder fills those views and picks one GlobalVar formatter for all seven numbers,
 * based on the unit shown in the row.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.Indent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class AcceptanceItemAdapter extends RecyclerView.Adapter<AcceptanceItemAdapter.AcceptanceItemHolder> {
	private List<Indent> items;

	public class AcceptanceItemHolder extends RecyclerView.ViewHolder {
		public TextView itemCodeText, itemNameText, uomText, slNoText,
				sentQtyText,rcvdStdPriceText,sentStdTotalText,rcvdStdTotalText,sentStdPriceText,
				recQtyText,diffAmountText;

		/**
		 * Each view is looked up once per inflated row; a failed cast is printed, and the fields
		 * after it remain null.
		 */
		public AcceptanceItemHolder(View itemView) {
			super(itemView);
			try {
				slNoText = (TextView) itemView.findViewById(R.id.Accptitemslno);
				itemCodeText = (TextView) itemView.findViewById(R.id.AccptitemCode);
				itemNameText = (TextView) itemView.findViewById(R.id.AccptitemName);
				uomText = (TextView) itemView.findViewById(R.id.AccptitemUOM);
				sentQtyText = (TextView) itemView.findViewById(R.id.AccptitemSentQty);
				recQtyText = (TextView) itemView.findViewById(R.id.AccptitemRecQty);
				LinearLayout llAcceptPricingItem=(LinearLayout) itemView.findViewById(R.id.LLAccptPricingItem);
				sentStdPriceText = (TextView) itemView.findViewById(R.id.AccptitmSentStPrce);
				sentStdTotalText = (TextView) itemView.findViewById(R.id.AccptitmSentStTotPrce);
				rcvdStdPriceText = (TextView) itemView.findViewById(R.id.AccptitmRcvdStPrce);
				rcvdStdTotalText = (TextView) itemView.findViewById(R.id.AccptitmRcvdStTotPrce);
				diffAmountText= (TextView)itemView.findViewById(R.id.AccptitmDiffAmnt);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	public AcceptanceItemAdapter(List<Indent> items, Activity activity) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public AcceptanceItemAdapter.AcceptanceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.recyclerview_acceptance_item, parent, false);
		return new AcceptanceItemAdapter.AcceptanceItemHolder(itemView);
	}

	@Override
	public void onBindViewHolder(AcceptanceItemHolder holder, final int position) {
		try {
			final Indent acceptItem = items.get(position);
			// Serial numbers are 1-based and come from the adapter position, so the first row
			// reads "Item Sl No.1"; they follow the current list order, not any stored number.
			holder.slNoText.setText("Item Sl No."+(position + 1));
			holder.itemCodeText.setText(acceptItem.getSite());
			holder.itemNameText.setText(acceptItem.getRemarks());
			holder.uomText.setText(acceptItem.getApprover());
			// Units counted in whole pieces (no, set, kit, pair, each, unit, NA, in any case) take
			// formatThousands, and every other unit takes formatFourDecimals. The test reads back
			// the text just set, and only the "no" and "set" comparisons trim it, so " kit" with a
			// leading space takes the four-decimal branch. Example: "Kg" goes to
			// formatFourDecimals and "PAIR" goes to formatThousands.
			if (!holder.uomText.getText().toString().trim().equalsIgnoreCase("no") && !holder.uomText.getText().toString().trim().equalsIgnoreCase("set")&&
					!holder.uomText.getText().toString().equalsIgnoreCase("kit") && !holder.uomText.getText().toString().equalsIgnoreCase("pair")
					&& !holder.uomText.getText().toString().equalsIgnoreCase("each") && !holder.uomText.getText().toString().equalsIgnoreCase("unit")
					&& !holder.uomText.getText().toString().equalsIgnoreCase("NA"))
			{
				// Both branches set the same seven views from the same getters in the same order,
				// and only the formatter differs, so a value added to one branch has to be added
				// to the other.
				holder.sentQtyText.setText(GlobalVar.formatFourDecimals(acceptItem.getType()));
				holder.recQtyText.setText(GlobalVar.formatFourDecimals(acceptItem.getProject()));
				holder.sentStdPriceText.setText(GlobalVar.formatFourDecimals(acceptItem.getPriority()));
				holder.sentStdTotalText.setText(GlobalVar.formatFourDecimals(acceptItem.getStoreName()));
				holder.rcvdStdPriceText.setText(GlobalVar.formatFourDecimals(acceptItem.getLocation()));
				holder.rcvdStdTotalText.setText(GlobalVar.formatFourDecimals(acceptItem.getReference()));
				holder.diffAmountText.setText(GlobalVar.formatFourDecimals(acceptItem.getCategory()));
			}
			else
			{
				holder.sentQtyText.setText(GlobalVar.formatThousands(acceptItem.getType()));
				holder.recQtyText.setText(GlobalVar.formatThousands(acceptItem.getProject()));
				holder.sentStdPriceText.setText(GlobalVar.formatThousands(acceptItem.getPriority()));
				holder.sentStdTotalText.setText(GlobalVar.formatThousands(acceptItem.getStoreName()));
				holder.rcvdStdPriceText.setText(GlobalVar.formatThousands(acceptItem.getLocation()));
				holder.rcvdStdTotalText.setText(GlobalVar.formatThousands(acceptItem.getReference()));
				holder.diffAmountText.setText(GlobalVar.formatThousands(acceptItem.getCategory()));
			}

		} catch (Exception e) {
			// Any exception stops binding at that point: views set before it keep their new text,
			// and the rest keep whatever a recycled holder last showed.
			e.printStackTrace();
		}
	}

}
