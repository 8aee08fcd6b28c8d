/*
 * Binds each invoice to a row whose checkbox state depends on GlobalVar.viewCode. Editable modes
 * tick the box from the current selection and let the user toggle it, while read-only modes show
 * it ticked and disabled. The selection lives in static lists on Activity_declare_returnInvoice
 * that are shared with that activity, so those lists must exist before a row is bound or clicked.
 * Whether an invoice counts as selected is decided only from spareItems, never from selectedItems.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_returnInvoice;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.InvoiceItem2;

import java.util.List;

/**
 * Lists invoices with a checkbox. Checking an invoice copies it and its items from the activity's
 * static invoiceDetailsAll and allItems into spareItems and selectedItems.
 * Unchecking removes them again by invoice number.
 */
public class MultiSelectInvoiceAdapter extends RecyclerView.Adapter<MultiSelectInvoiceAdapter.MultiSelectViewHolder> {

    /**
     * Invoices shown, one per row; binding reads this list but never changes it.
     */
    private List<InvoiceItem2> items;


    public class MultiSelectViewHolder extends RecyclerView.ViewHolder {

        public TextView invoiceNo, invoiceDate;
        CheckBox checkBox;

        public MultiSelectViewHolder(View view) {
            super(view);
            try {

                invoiceNo = (TextView) view.findViewById(R.id.txtInvoiceNo);
                invoiceDate = (TextView) view.findViewById(R.id.txtInvoiceDate);
                checkBox = (CheckBox) view.findViewById(R.id.checkBoxRI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MultiSelectInvoiceAdapter(List<InvoiceItem2> items, Activity activity) {
        this.items = items;
    }

    @Override
    public MultiSelectInvoiceAdapter.MultiSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_ri_multi_selector, parent, false);

        return new MultiSelectInvoiceAdapter.MultiSelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MultiSelectInvoiceAdapter.MultiSelectViewHolder holder, final int position) {

        try {

            final InvoiceItem2 item = items.get(position);
            // Starts disabled so that a view code matching none of the branches below leaves the
            // box read-only; its checked state is then whatever the recycled view last had.
            holder.checkBox.setEnabled(false);

            // Codes "A" and "R" also stop focus on the two text fields; the box is ticked and
            // stays disabled.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                holder.invoiceNo.setFocusable(false);
                holder.invoiceDate.setFocusable(false);
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
            }
            holder.invoiceNo.setText(item.getInvoiceNo());
            holder.invoiceDate.setText(item.getInvoiceDate());


            // Create and the modify modes M and RM let the user toggle, while SentForApproval,
            // View and INBOXVIEW always show a disabled tick.
            if (GlobalVar.viewCode.equals("Create")) {
                holder.checkBox.setChecked(isSelected(item));
                holder.checkBox.setEnabled(true);
            } else if (GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("INBOXVIEW")) {
                holder.checkBox.setChecked(true);
                holder.checkBox.setEnabled(false);
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                // Modify modes show the tick from the current selection on every bind.
                holder.checkBox.setChecked(isSelected(item));
                holder.checkBox.setEnabled(true);
            }

            // A new listener is set on each bind and replaces the one from the row's previous
            // invoice, so clicks act on the item bound last.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // A CheckBox toggles itself before its click listener runs, so isChecked
                        // is the state after this tap: true means the invoice was just added.
                        boolean isChecked = ((CheckBox) view).isChecked();
                        if (isChecked) {
                            // Copy the items and the invoice of the checked invoice into the selection
                            for (InvoiceItem2 invItem : Activity_declare_returnInvoice.allItems) {
                                // Matching uses exact invoice number strings. Fresh InvoiceItem2
                                // objects are built, so setting a field on a selected copy leaves
                                // the allItems entry unchanged.
                                if (invItem.getItemInvoiceNo().equals(item.getInvoiceNo())) {

                                    // Only item fields are copied, so invoice header fields such
                                    // as invoiceDate stay unset on these copies. An invoice with
                                    // three lines in allItems adds three entries to selectedItems.
                                    InvoiceItem2 item1 = new InvoiceItem2();

                                    item1.itemCode = invItem.getItemCode();
                                    item1.itemName = invItem.getItemName();
                                    item1.uom = invItem.getUom();
                                    item1.quantity = invItem.getQuantity();
                                    item1.receivedQty = invItem.getReceivedQuantity();
                                    item1.itemInvoiceNo = invItem.getItemInvoiceNo();
                                    item1.itemId = invItem.getItemId();
                                    item1.itemInvoiceId = invItem.getInvoiceItemId();
                                    item1.indentItemId = invItem.getIndentItemId();
                                    item1.returnableType = invItem.getReturnType();
                                    Activity_declare_returnInvoice.selectedItems.add(item1);
                                }
                            }

                            // Every header whose number matches is copied, so an invoice number
                            // listed twice in invoiceDetailsAll is added twice. Both status fields
                            // take their value from getInvoiceStatus.
                            for (InvoiceItem2 invoice : Activity_declare_returnInvoice.invoiceDetailsAll) {
                                if (invoice.getInvoiceNo().equals(item.getInvoiceNo())) {
                                    InvoiceItem2 item1 = new InvoiceItem2();
                                    item1.invoiceNo = invoice.getInvoiceNo();
                                    item1.invoiceDate = invoice.getInvoiceDate();
                                    item1.invoiceId = invoice.getInvoiceId();
                                    item1.invoiceStatus = invoice.getInvoiceStatus();
                                    item1.returnStatus = invoice.getInvoiceStatus();

                                    // spareItems holds the header copies of checked invoices and
                                    // drives the tick that isSelected gives on later binds.
                                    Activity_declare_returnInvoice.spareItems.add(item1);
                                }
                            }
                        } else {
                            // Stepping i back after a removal re-checks the element that slid into
                            // the freed index. With [A, A, B] and invoice A, index 0 is removed
                            // and i goes to -1 then 0, so the second A is removed and B is kept.
                            for (int i = 0; i < Activity_declare_returnInvoice.selectedItems.size(); i++) {

                                if (Activity_declare_returnInvoice.selectedItems.get(i).getItemInvoiceNo().equals(item.getInvoiceNo())) {
                                    Activity_declare_returnInvoice.selectedItems.remove(i);
                                    i--;
                                }
                            }

                            // Removes every header copy for this invoice, which makes isSelected
                            // return false on the next bind.
                            for (int j = 0; j < Activity_declare_returnInvoice.spareItems.size(); j++) {

                                if (Activity_declare_returnInvoice.spareItems.get(j).getInvoiceNo().equals(item.getInvoiceNo())) {
                                    Activity_declare_returnInvoice.spareItems.remove(j);
                                    j--;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Linear search over spareItems by exact invoice number. One matching header copy is enough
     * for true, and an empty list gives false.
     */
    private boolean isSelected(InvoiceItem2 item) {
        for (InvoiceItem2 spare : Activity_declare_returnInvoice.spareItems) {
            if (spare.getInvoiceNo().equals(item.getInvoiceNo())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
