/*
 * Lists dispatch-instruction entries and shows a card only for those whose invoiceId is "View";
 * all others are hidden. Tapping a shown card's action text sets GlobalVar.viewCode, the same code
 * DispatchItemAdapter checks to hide its row actions. When the code is "View", the tap then opens
 * ActivityDispatchInstruction with the item's price as "DIid" and its serial as "InspID". Any
 * other code only shows a toast.
 */
package com.torsarel.mms.procurment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DispatchListAdapter extends RecyclerView.Adapter<DispatchListAdapter.DispatchListViewHolder>{
    /**
     * The caller's list is used directly; row count and binding both read it.
     */
    private List<InvoiceDetail> items;
    private Set<InvoiceDetail> uniqueItems;
    private Activity activity;
    public class DispatchListViewHolder extends RecyclerView.ViewHolder{
        public TextView inspectionNo,inspectionDate,poNo,poDate,doneBy,diAction,diNumber,diDate;
        public CardView indentCard;
        public DispatchListViewHolder(View view){
            super(view);
            try {
                indentCard=(CardView)view.findViewById(R.id.indent_cardview);
                inspectionNo = (TextView) view.findViewById(R.id.txtInspectionNo);
                inspectionDate = (TextView) view.findViewById(R.id.txtInspectionDate);
                poNo = (TextView) view.findViewById(R.id.txtPoNo);
                poDate = (TextView) view.findViewById(R.id.txtPoDate);
                doneBy = (TextView) view.findViewById(R.id.txtDoneBy);
                diAction = (TextView) view.findViewById(R.id.txtDIAction);
                diNumber=(TextView)view.findViewById(R.id.txtDI_Num);
                diDate=(TextView)view.findViewById(R.id.txtDI_Date);
            }
            catch(Exception e){
                e.printStackTrace();
            }

        }
    }

    public DispatchListAdapter(List<InvoiceDetail> items, Activity activity){
        this.items = items;
        this.activity=activity;
        // A LinkedHashSet holds each element once by equals, in first-seen order.
        uniqueItems=new LinkedHashSet<InvoiceDetail>();
        uniqueItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DispatchListViewHolder holder, final int position) {
        try
        {
            final InvoiceDetail item = items.get(position);
            // The model fields are reused: brand, title, owner, rate and note fill the inspection
            // and purchase-order texts, and indent and workorder fill the instruction number and
            // date.
            holder.inspectionNo.setText(item.getBrand());
            holder.inspectionDate.setText(item.getTitle());
            holder.poNo.setText(item.getOwner());
            holder.poDate.setText(item.getRate());
            holder.doneBy.setText(item.getNote());

            // The action text shows the invoiceId itself, so shown rows read "View".
            holder.diAction.setText(item.getInvoiceId());
            holder.diNumber.setText(item.getIndent());
            holder.diDate.setText(item.getWorkorder());
            // Rows not labelled "View" use GONE, so they take no space in the list. A null
            // invoiceId counts as a row not labelled "View".
            if(item.getInvoiceId()!=null && item.getInvoiceId().trim().equals("View")){
                holder.indentCard.setVisibility(View.VISIBLE);
            }
            else {
                holder.indentCard.setVisibility(View.GONE);
            }
            holder.diAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The mode stays empty for any id other than "View", which leads to the
                        // toast branch.
                        String mode="";
                        if(item.getInvoiceId().trim().equals("View")){
                             mode="View";
                        }
                        // The global code is set before the activity starts, so the opened screen
                        // sees "View" and hides its per-item actions.
                        GlobalVar.viewCode=mode;
                        if((GlobalVar.viewCode.equals("View"))) {
                            Intent indentIntent = new Intent(activity, ActivityDispatchInstruction.class);
                            // Both extras may be null if the item lacks them; putExtra stores them
                            // as they are.
                            indentIntent.putExtra("DIid",item.getPrice());
                            indentIntent.putExtra("InspID", item.getSerial());
                            activity.startActivity(indentIntent);
                        }

                        else {
                            Toast.makeText(activity.getApplicationContext(),"Not allow",Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch(Exception e){e.printStackTrace();}

                }
            });

        }
        catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public DispatchListAdapter.DispatchListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.singlerow_dispatc_instruction, parent, false);

        return new DispatchListAdapter.DispatchListViewHolder(itemView);

    }
}
