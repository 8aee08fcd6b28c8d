package com.torsarel.mms.procurment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MrpAdapter extends RecyclerView.Adapter<MrpAdapter.MrpViewHolder> {

    private List<InvoiceDetail> items;
    private Set<InvoiceDetail> uniqueItems;
    private Activity activity;

    public MrpAdapter(List<InvoiceDetail> list, Activity context) {
        this.items = list;
        this.activity = context;
        uniqueItems = new LinkedHashSet<InvoiceDetail>();
        uniqueItems.addAll(list);
    }

    public class MrpViewHolder extends RecyclerView.ViewHolder {
        public TextView divisionText, financialYearText, mrpCodeText, itemsText;

        public MrpViewHolder(View view) {
            super(view);
            try {
                CardView card = (CardView) view.findViewById(R.id.indent_cardview);
                itemsText = (TextView) view.findViewById(R.id.txtViewItems);
                divisionText = (TextView) view.findViewById(R.id.txtDivisionName);
                financialYearText = (TextView) view.findViewById(R.id.txtFinancialYear);
                mrpCodeText = (TextView) view.findViewById(R.id.txtMrpCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public MrpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.singlerow_view_mrp, parent, false);
        return new MrpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MrpViewHolder holder, int position) {
        try {
            final InvoiceDetail item = items.get(position);
            holder.itemsText.setText(item.getExtra());
            holder.divisionText.setText(item.getDescription());
            holder.financialYearText.setText(item.getName());
            holder.mrpCodeText.setText(item.getCode());

            holder.itemsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (holder.itemsText.getText().toString().equals("Sent for Approval")) {
                            GlobalVar.viewCode = "SentForApproval";
                            Intent intent = new Intent(activity, ActivityMRP_details.class);
                            intent.putExtra("StrWO_WFO_ID", item.getNumber());
                            activity.startActivity(intent);
                        } else if (holder.itemsText.getText().toString().trim().equals("View")) {
                            GlobalVar.viewCode = "View";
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

    @Override
    public int getItemCount() {
        return items.size();
    }
}
