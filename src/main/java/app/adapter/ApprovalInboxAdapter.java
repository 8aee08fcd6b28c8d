/*
 * Feeds a RecyclerView with approval inbox entries. onCreateViewHolder inflates one row, its
 * holder looks up four text views once, and onBindViewHolder copies the status, description,
 * creator and creation time of the entry at a position into them. The row count is the size of the
 * list passed to the constructor, and that list is kept rather than copied.
 */
package app.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.data.model.ApprovalItemModel;
import com.torsarel.mms.R;
import app.avatar.LetterAvatarProvider;
import app.avatar.color.AvatarColorPalette;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ApprovalInboxAdapter extends RecyclerView.Adapter<ApprovalInboxAdapter.ApprovalInboxHolder> {
    private List<ApprovalItemModel> items;
    /**
     * Holds the same entries as items, but as a HashSet, so entries equal by equals/hashCode
     * collapse into one; it is filled once in the constructor and never updated afterwards.
     */
    private Set<ApprovalItemModel> uniqueItems;

    public ApprovalInboxAdapter(List<ApprovalItemModel> items, Activity activity) {
        this.items = items;
        uniqueItems = new HashSet<>();
        uniqueItems.addAll(items);
    }

    public class ApprovalInboxHolder extends RecyclerView.ViewHolder {
        public TextView actionTakenView, descriptionView, createdByView, createdOnView;

        public ApprovalInboxHolder(View view) {
            super(view);
            // Any exception in the lookups is printed and swallowed, so a holder can be built with
            // some of its views still null.
            try {
                actionTakenView = view.findViewById(R.id.txtactiontaken);
                descriptionView = view.findViewById(R.id.txtDescr);
                createdByView = view.findViewById(R.id.txtCreatedBy);
                createdOnView = view.findViewById(R.id.txtCreatedOn);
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
    public void onBindViewHolder(ApprovalInboxHolder approvalInboxHolder, int pos) {
        try {
            ApprovalItemModel object = items.get(pos);

            // The label is set first and the status appended, so a status whose toString is X
            // reads "Status:X" with no space.
            approvalInboxHolder.actionTakenView.setText("Status:");
            approvalInboxHolder.actionTakenView.append(object.getStatus().toString());
            approvalInboxHolder.descriptionView.setText(object.getDescription());
            approvalInboxHolder.createdByView.setText(object.getCreatedBy());
            approvalInboxHolder.createdOnView.setText(object.getCreatedOn());
            // Only the first character of the user name is taken; an empty or null name throws
            // here, and the catch below keeps the four views already filled.
            final String fName = String.valueOf(object.getUserName().charAt(0));
            final int defaultColor = AvatarColorPalette.DEFAULT.getColor();

            // avatar built from the first letter of the name; the result is not used
            LetterAvatarProvider.getInstance().createAvatar(fName, defaultColor, 20);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ApprovalInboxHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View customerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_appr_inbx, viewGroup, false);
        return new ApprovalInboxHolder(customerView);
    }
}
