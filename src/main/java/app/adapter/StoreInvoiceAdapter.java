/*
 * Shows store invoice entries, filling six text views of each row from one Config record and
 * turning the last view into an action link. Tapping that link opens Activity_declare_StoreInvoice
 * with the record's id, version and updatedAt as extras. It also stores the version in the static
 * GlobalVar.viewCode, which ToolsIndentItemAdapter reads to choose between view-only and editing
 * modes. The activity given to the constructor serves as the context for starting that screen.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.Config;
import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Activity_declare_StoreInvoice;

import java.util.List;

public class StoreInvoiceAdapter extends RecyclerView.Adapter<StoreInvoiceAdapter.StoreInvoiceHolder> {

    private List<Config> items;
    /**
     * Used as the Intent's source context and to call startActivity; the adapter keeps this
     * reference for as long as it exists.
     */
    private Activity activity;


    public StoreInvoiceAdapter(List<Config> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public class StoreInvoiceHolder extends RecyclerView.ViewHolder {
        public TextView indentDateView, indentNoView, fromStoreView, indentDescView, invNoView, actionView;

        public StoreInvoiceHolder(View view) {
            super(view);
            try {
                indentDateView = view.findViewById(R.id.txtStoreIndentDate);
                indentNoView = view.findViewById(R.id.txtStoreIndentNo);
                fromStoreView = view.findViewById(R.id.txtFromStore);
                indentDescView = view.findViewById(R.id.txtStoreIndentDesc);
                invNoView = view.findViewById(R.id.txtStoreInvNo);
                actionView = view.findViewById(R.id.SInvAction);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StoreInvoiceHolder storeInvoiceHolder, int pos) {
        try {
            final Config object = items.get(pos);
            storeInvoiceHolder.indentDateView.setText(object.getLabel());
            storeInvoiceHolder.indentNoView.setText(object.getKind());
            storeInvoiceHolder.fromStoreView.setText(object.getParentId());
            storeInvoiceHolder.indentDescView.setText(object.getOwnerId());
            storeInvoiceHolder.invNoView.setText(object.getCreatedAt());
            // The action label is the record's version, the same value later sent as
            // StoreInvoiceAction and written to GlobalVar.viewCode.
            storeInvoiceHolder.actionView.setText(object.getVersion());
            // A new listener is set on every bind and replaces the one from the holder's previous
            // item, so a recycled row always acts on the record it now shows. object is final so
            // the anonymous listener can capture it.
            storeInvoiceHolder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        Intent intent = new Intent(activity, Activity_declare_StoreInvoice.class);
                        intent.putExtra("StoreIndentId", object.getId());
                        intent.putExtra("StoreInvoiceAction", object.getVersion());
                        intent.putExtra("StoreInvoiceId", object.getUpdatedAt());
                        // Set before startActivity so the next screen and its adapters see this
                        // mode when they bind. Being static, it keeps this value until other code
                        // overwrites it.
                        GlobalVar.viewCode = object.getVersion();
                        activity.startActivity(intent);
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
    public StoreInvoiceHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View customerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_store_invoice, viewGroup, false);
        return new StoreInvoiceHolder(customerView);
    }
}
