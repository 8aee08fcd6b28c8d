/*
 * Lists work orders in a RecyclerView, binding each Item's getters into the text fields of one
 * indent card and wiring the card's action label to open a declaration screen. Each view holder
 * reads the WOTYPE extra from the hosting activity's intent into the adapter-wide woType field, so
 * at least one holder must be created before any click can choose a screen. On click, the action
 * text becomes GlobalVar.viewCode and is also sent as the FormType extra, so the shared static
 * carries the chosen mode beyond this adapter.
 */
package app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_decalre_htlt_Indent;
import com.torsarel.mms.activity.Activity_declare_ident;
import com.torsarel.mms.general.GlobalVar;

import app.data.model.Item;

import java.util.List;

public class IndentAdapter extends
        RecyclerView.Adapter<IndentAdapter.IndentViewHolder> {

    private List<Item> items;
    private Activity activity;
    /**
     * Set from the WOTYPE intent extra each time a view holder is built, and compared
     * case-insensitively against HTLTIndent on click.
     */
    String woType;
    Bundle extras;

    public IndentAdapter(List<Item> items, Activity activity) {

        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IndentViewHolder holder, final int position) {
        try
        {
            final Item item = items.get(position);
            // The Item getters are mapped onto the card's fields as written, not by their names;
            // for example, the unit price text becomes the action label.
            holder.woNumber.setText(item.getItemName());
            holder.woType.setText(item.getAmount());
            holder.identNumber.setText(item.getDescription());
            holder.woDate.setText(item.getItemType());
            holder.indentDate.setText(item.getUom());
            holder.status.setText(item.getQuantity());
            holder.actionView.setText(item.getUnitPrice());

            String actionMode= item.getUnitPrice().toString().trim();
            // An action of exactly "View" after trimming shows viewLayout and hides createLayout;
            // any other text, such as "Create", does the reverse.
            holder.createLayout.setVisibility(actionMode.equals("View") ? View.GONE : View.VISIBLE);
            holder.viewLayout.setVisibility(actionMode.equals("View") ? View.VISIBLE : View.GONE);

            holder.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent;
                        if (woType.equalsIgnoreCase("HTLTIndent")) {
                            intent = new Intent(activity, Activity_decalre_htlt_Indent.class);// Activity_decalre_htlt_Indent
                            intent.putExtra("WOId", item.getItemCode());
                            // IndentId starts as the literal text "null" and is replaced with the
                            // item id only when the action is View.
                            intent.putExtra("IndentId", "null");
                        } else {
                            intent = new Intent(activity, Activity_declare_ident.class);
                            intent.putExtra("WOId", item.getItemCode());
                            intent.putExtra("IndentId", "null");
                            intent.putExtra("Wo_Type", item.getAmount());
                        }

                        // The label text picks the mode; if it matches none of Create,
                        // SentForApproval or View, viewCode keeps whatever value an earlier click
                        // or screen left in it, and that earlier value is sent as FormType.
                        if (holder.actionView.getText().toString().trim().equals("Create")) {
                            GlobalVar.viewCode = "Create";
                        } else if (holder.actionView.getText().toString().trim().equals("SentForApproval")) {
                            GlobalVar.viewCode = "SentForApproval";
                        } else if (holder.actionView.getText().toString().trim().equals("View")) {
                            GlobalVar.viewCode = "View";
                            intent.putExtra("IndentId", item.getItemId());
                        }
                        intent.putExtra("FormType", GlobalVar.viewCode);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        }catch(Exception ex)
        {
            ex.printStackTrace();
        }


    }

    @Override
    public IndentViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // Inflated against parent with attachToRoot false, so the card gets the RecyclerView's
        // layout params while RecyclerView itself attaches it.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recyclerview_indent, parent, false);
        return new IndentViewHolder(itemView);
    }

    public class IndentViewHolder extends RecyclerView.ViewHolder {
        public TextView woNumber, woType, identNumber, woDate, indentDate,
                status,actionView;
        public LinearLayout createLayout,viewLayout;

        public IndentViewHolder(View view) {
            super(view);
            try
            {

                CardView card_view = (CardView) view.findViewById(R.id.indent_cardview);
                woNumber = (TextView) view.findViewById(R.id.txtIdentWoNumber);
                woType = (TextView) view.findViewById(R.id.txtIdentWoType);
                identNumber = (TextView) view.findViewById(R.id.txtIdentNumber);
                woDate = (TextView) view.findViewById(R.id.txtIndentWODate);
                indentDate = (TextView) view.findViewById(R.id.txtIndentdate);
                status = (TextView) view.findViewById(R.id.txtIndentStatus);
                actionView = (TextView) view.findViewById(R.id.Action);

                createLayout = (LinearLayout)view.findViewById(R.id.ll_Indentcreate);
                viewLayout = (LinearLayout)view.findViewById(R.id.ll_IndentView);

                // Runs once per created holder; a missing extras bundle makes getString throw,
                // which the catch swallows, leaving woType unchanged.
                extras = activity.getIntent().getExtras();
                IndentAdapter.this.woType = extras.getString("WOTYPE");


            }catch(Exception e)
            {
                e.printStackTrace();
            }

        }
    }
}
