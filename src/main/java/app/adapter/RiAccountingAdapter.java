/*
 * Lists return invoices for accounting, showing work order number and description, rv number,
 * return invoice number and id, and a row action. Tapping the action stores 'SentForApproval' or
 * 'View' in GlobalVar.viewCode when the label matches. It then opens the same return invoice
 * screen that ReturnInvoiceAdapter uses, with in_RIAcct set to 'Yes'. The list is read by
 * reference and never copied.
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

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_declare_returnInvoice;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.InvoiceItem2;

import java.util.List;

public class RiAccountingAdapter extends RecyclerView.Adapter<RiAccountingAdapter.RiAccountingViewHolder> {
    private List<InvoiceItem2> items;
    private Activity activity;

    public class RiAccountingViewHolder extends RecyclerView.ViewHolder {
        public TextView woNo, woDesc, rvNo, riNo, riId, action;

        public RiAccountingViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.RIACC_cardview);
                woNo = (TextView) view.findViewById(R.id.txtRIACCWoNo);
                woDesc = (TextView) view.findViewById(R.id.txtRIACCWoDesc);
                rvNo = (TextView) view.findViewById(R.id.txtRIACCRvNo);
                riNo = (TextView) view.findViewById(R.id.txtRIACCRINo);
                riId = (TextView) view.findViewById(R.id.txtRIACCRIid);
                action = (TextView) view.findViewById(R.id.RIACCAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public RiAccountingAdapter(List<InvoiceItem2> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RiAccountingViewHolder holder, int position) {
        try {
            final InvoiceItem2 item = items.get(position);
            holder.woNo.setText(item.getWoNo());
            holder.woDesc.setText(item.getWoDescription());
            holder.rvNo.setText(item.getRvNo());
            holder.riNo.setText(item.getRiNoValue());
            // The id shown here is the same value sent as in_RIid on tap.
            holder.riId.setText(item.getRiIdValue());
            holder.action.setText(item.getRowAction());
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only these two labels set viewCode; any other, including 'Create', keeps
                        // the value from an earlier tap in any of the lists, since the field is
                        // shared.
                        if (holder.action.getText().toString().trim().equals("SentForApproval")) {
                            GlobalVar.viewCode = "SentForApproval";
                        } else if (holder.action.getText().toString().trim().equals("View")) {
                            GlobalVar.viewCode = "View";
                        }
                        // Extras use the same keys as ReturnInvoiceAdapter, but the ids and type
                        // come from this item's getRiIdValue, getWoId and getWoTypeName.
                        Intent in = new Intent(activity, Activity_declare_returnInvoice.class);
                        in.putExtra("in_RIid", item.getRiIdValue());
                        in.putExtra("in_WOid", item.getWoId());
                        in.putExtra("in_WOtype", item.getWoTypeName());
                        // 'Yes' marks a launch from the accounting list, as opposed to the plain
                        // return invoice list, which passes 'No'.
                        in.putExtra("in_RIAcct", "Yes");
                        activity.startActivity(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RiAccountingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching to parent; RecyclerView adds the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_ri_accounting, parent, false);
        return new RiAccountingViewHolder(v);
    }
}
