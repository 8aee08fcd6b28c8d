/*
 * Lists purchase requests as cards, each showing a Document's title, ref and date text, with an
 * action that opens Activity_Declare_Purchase_Req for that request. Binding also sets the global
 * GlobalVar.viewCode from the row's status, and PurchaseOrderAdapter later reads that value to
 * decide whether its edit and delete buttons appear.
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
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Req;
import app.data.model.Document;

import java.util.List;

/**
 * ==========================================================================
 * Adapter class in order To bind values / data to the RecyclerView
 */

public class PurchaseRequestAdapter extends RecyclerView.Adapter<PurchaseRequestAdapter.PurchaseRequestViewHolder> {
    private List<Document> items;
    private Activity activity;


    public PurchaseRequestAdapter(List<Document> items,Activity activity) {
        this.items = items;
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(PurchaseRequestViewHolder viewHolder, final int i) {
        try{
            final Document document = items.get(i);
            viewHolder.requestCode.setText(document.getTitle());
            viewHolder.requestDate.setText(document.getRef());
            viewHolder.requestStatus.setText(document.getDate());

            // The date field carries the status text here. Each bind overwrites the shared
            // viewCode, so its value reflects the most recently bound row, not the row opened
            // later. Both values it can take are among those that hide the edit and delete buttons
            // in PurchaseOrderAdapter.
            if(document.getDate().equals("Approved")){
                GlobalVar.viewCode="View";
            }else{
                GlobalVar.viewCode="SentforApproval";}

           // Passes the request id and the status text, trimmed of surrounding spaces, as the PRid
           // and PrStatus extras.
           viewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   try{
                       Intent intent=new Intent(activity,Activity_Declare_Purchase_Req.class);
                       intent.putExtra("PRid",document.getId());
                       intent.putExtra("PrStatus",document.getDate().trim());
                       activity.startActivity(intent);
                   }catch (Exception e){
                       e.printStackTrace();
                   }
               }
           });

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Inflates without attaching to the parent, leaving attachment to RecyclerView.
     */
    @Override
    public PurchaseRequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater
                .from(viewGroup.getContext())
                .inflate(R.layout.recyclerview_purchase_request, viewGroup, false);


        return new PurchaseRequestViewHolder(itemView);
    }

    /**
     * View holder to display each RecylerView item
     */
    public class PurchaseRequestViewHolder extends RecyclerView.ViewHolder {

        public TextView requestCode;
        public TextView requestDate;
        public TextView requestStatus;
        public TextView actionButton;

        /**
         * Finds the text views once per holder; actionButton is a TextView used as the tappable
         * action.
         */
        public PurchaseRequestViewHolder(View view) {
            super(view);
            try{
                CardView PrCard= (CardView) view.findViewById(R.id.PR_cardview);
                requestCode = (TextView) view.findViewById(R.id.txtPRCode);
                requestDate = (TextView) view.findViewById(R.id.txtPRDate);
                requestStatus = (TextView) view.findViewById(R.id.txtPRStatus);
                actionButton = (TextView) view.findViewById(R.id.txtPRAction);


            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }




}
