/*
 * Lists the line items of an invoice in a RecyclerView, showing each item's code, name, unit of
 * measure, ledger folio number and requested and received quantities. onCreateViewHolder inflates
 * the row layout, and InvoiceItemHolder caches its six TextViews. onBindViewHolder fills them from
 * the InvoiceItem at each position. The unit text decides whether the quantities go through
 * GlobalVar.formatThousands or GlobalVar.formatFourDecimals. Rows have no click handling.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.InvoiceItem;
import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.List;

public class InvoiceItemAdapter extends RecyclerView.Adapter<InvoiceItemAdapter.InvoiceItemHolder> {

    /**
     * Held by reference; getItemCount returns its size on each call.
     */
    private List<InvoiceItem> items;

    public InvoiceItemAdapter(List<InvoiceItem> items, Activity activity) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(InvoiceItemHolder holder, int position) {
        try {
            InvoiceItem item = items.get(position);

            holder.itemCode.setText(item.getItemCode());
            holder.itemName.setText(item.getItemName());
            holder.uom.setText(item.getUom());
            // The unit test below reads the uom TextView, not the item, so uom must be set before
            // the quantities are formatted.
            holder.ledgerFolioNo.setText(item.getLedgerFolioNo());

            // Countable units are shown without decimals, all others with decimals
            if (holder.uom.getText().toString().trim().equalsIgnoreCase("no")
                    || holder.uom.getText().toString().trim().equalsIgnoreCase("set")
                    || holder.uom.getText().toString().equalsIgnoreCase("kit")
                    || holder.uom.getText().toString().equalsIgnoreCase("pair")
                    || holder.uom.getText().toString().equalsIgnoreCase("each")
                    || holder.uom.getText().toString().equalsIgnoreCase("unit")) {

                // Example: a uom of "Set" matches "set" case-insensitively, so both quantities
                // take the formatThousands path.
                holder.requestedQty.setText(GlobalVar.formatThousands(item.getRequestedQty()));
                holder.receivedQty.setText(GlobalVar.formatThousands(item.getReceivedQty()));
            } else {
                // Example: a uom of "kg" matches none of the six names, so both quantities take
                // the formatFourDecimals path.
                holder.requestedQty.setText(GlobalVar.formatFourDecimals(item.getRequestedQty()));
                holder.receivedQty.setText(GlobalVar.formatFourDecimals(item.getReceivedQty()));
            }

        } catch (Exception e) {
            // A failure is only logged; fields already set keep their new text, and the rest keep
            // the recycled holder's previous text.
            e.printStackTrace();
        }
    }

    @Override
    public InvoiceItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_invoice_item, parent, false);
        return new InvoiceItemHolder(view);
    }

    /**
     * Looks up the six TextViews once per holder so each later bind only calls setText.
     */
    public class InvoiceItemHolder extends RecyclerView.ViewHolder {
        public TextView itemCode, itemName, uom, requestedQty, receivedQty, ledgerFolioNo;

        public InvoiceItemHolder(View view) {
            super(view);
            try {
                itemCode = (TextView) view.findViewById(R.id.INitemCode);
                itemName = (TextView) view.findViewById(R.id.INitemName);
                uom = (TextView) view.findViewById(R.id.INItemUOM);
                requestedQty = (TextView) view.findViewById(R.id.INitemRequestedQuantity);
                receivedQty = (TextView) view.findViewById(R.id.INitemRecievedQty);
                ledgerFolioNo = (TextView) view.findViewById(R.id.INLedgerFolioNo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
