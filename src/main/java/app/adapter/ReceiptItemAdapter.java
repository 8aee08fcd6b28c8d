/*
 * Shows receipt-voucher line items, one ProductVariant per RecyclerView row, with a serial number,
 * code, name, unit, and sent and received quantities. onCreateViewHolder inflates
 * recyclerview_receiptvouchr_items, ReceiptItemHolder caches its six text views, and
 * onBindViewHolder fills them, choosing the number format from the unit.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.ProductVariant;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class ReceiptItemAdapter extends RecyclerView.Adapter<ReceiptItemAdapter.ReceiptItemHolder> {
	private List<ProductVariant> items;

	public class ReceiptItemHolder extends RecyclerView.ViewHolder {
		public TextView itemCodeText, itemNameText, uomText, sentQtyText, recQtyText, slNoText;

		public ReceiptItemHolder(View itemView) {
			super(itemView);
			try {
				slNoText = (TextView) itemView.findViewById(R.id.RVitemslno);
				itemCodeText = (TextView) itemView.findViewById(R.id.RVitemCode);
				itemNameText = (TextView) itemView.findViewById(R.id.RVitemName);
				uomText = (TextView) itemView.findViewById(R.id.RVitemUOM);
				sentQtyText = (TextView) itemView.findViewById(R.id.RVitemSentQty);
				recQtyText = (TextView) itemView.findViewById(R.id.RVitemRecQty);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public ReceiptItemAdapter(List<ProductVariant> items, Activity activity) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ReceiptItemAdapter.ReceiptItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.recyclerview_receiptvouchr_items, parent, false);
		return new ReceiptItemAdapter.ReceiptItemHolder(itemView);
	}

	@Override
	public void onBindViewHolder(ReceiptItemHolder holder, final int position) {
		try {
			final ProductVariant recItems = items.get(position);
			// The serial number is 1-based from the row position, so it renumbers whenever the
			// list order changes.
			holder.slNoText.setText("Item Sl No."+(position + 1));
			holder.itemCodeText.setText(recItems.getSize());
			holder.itemNameText.setText(recItems.getColor());
			holder.uomText.setText(recItems.getMaterial());
			// Unlike the acceptance item list, "NA" is not in this whole-piece list, so an "NA"
			// unit gets four decimals here. The units no, set, kit, pair, each and unit, in any
			// case, use formatThousands. Only "no" and "set" are compared after trimming.
			if (!holder.uomText.getText().toString().trim().equalsIgnoreCase("no") && !holder.uomText.getText().toString().trim().equalsIgnoreCase("set")&&
					!holder.uomText.getText().toString().equalsIgnoreCase("kit") && !holder.uomText.getText().toString().equalsIgnoreCase("pair")
					&& !holder.uomText.getText().toString().equalsIgnoreCase("each") && !holder.uomText.getText().toString().equalsIgnoreCase("unit"))
			{
				holder.sentQtyText.setText(GlobalVar.formatFourDecimals(recItems.getWeight()));
				holder.recQtyText.setText(GlobalVar.formatFourDecimals(recItems.getNotes()));
			}
			else {
				holder.sentQtyText.setText(GlobalVar.formatThousands(recItems.getWeight()));
				holder.recQtyText.setText(GlobalVar.formatThousands(recItems.getNotes()));
			}
		} catch (Exception e) {
			// An exception ends the bind early; quantities not yet set keep the values from the
			// holder's previous row.
			e.printStackTrace();
		}
	}
}
