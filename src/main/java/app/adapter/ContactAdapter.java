/*
 * Backs a list view of contact records, taking rows from the list handed to the constructor rather
 * than from the base adapter's own store. getCount, getItem and getView all index into that list.
 * add and clear change that list, the base store and a separate copy together. getView inflates a
 * row once, caches its five text views in a holder kept as the row's tag, and fills them from the
 * record at the given position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.MmsRecord;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<MmsRecord> {
    Context context;
    int layoutResId;
    List<MmsRecord> items;
    /**
     * Separate copy of the records, filled at construction and then kept in step by add and clear;
     * items, by contrast, is the caller's own list object, so add and clear here also change the
     * list the caller passed in.
     */
    private List<MmsRecord> allItems;

    /**
     * Holds a row's text views after the first findViewById lookups, so recycled rows skip those
     * lookups.
     */
    private class ContactViewHolder {
        TextView circle;
        TextView division;
        TextView name;
        TextView phone;
        TextView email;
    }

    public ContactAdapter(Context context, int layoutResId, List<MmsRecord> items) {
        // Only the context and layout go to the base adapter, so its own item store starts empty;
        // that is why getCount and getItem are overridden to read items instead.
        super(context, layoutResId);
        try {
            this.context = context;
            this.items = items;
            this.layoutResId = layoutResId;
            allItems = new ArrayList<>();
            allItems.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void add(MmsRecord object) {
        // ArrayAdapter.add notifies observers by default; the rows drawn come from items, which is
        // updated right after.
        super.add(object);
        try {
            items.add(object);
            allItems.add(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MmsRecord getItem(int position) {
        // Reads items rather than the base store, which holds only what add placed there; an
        // out-of-range position throws IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public void clear() {
        super.clear();
        try {
            items.clear();
            allItems.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // The row count is the size of items, e.g. a constructor list of 3 records followed by one
        // add gives 4.
        return this.items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MmsRecord record = items.get(position);
        View row = convertView;
        ContactViewHolder contactViewHolder;
        // No recycled row: inflate a new one without attaching it to parent, since the list view
        // attaches it itself, and cache its views in a new holder.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResId, parent, false);
            contactViewHolder = new ContactViewHolder();
            contactViewHolder.circle = (TextView) row.findViewById(R.id.txtCircle);
            contactViewHolder.division = (TextView) row.findViewById(R.id.txtDivision);
            contactViewHolder.name = (TextView) row.findViewById(R.id.txtName);
            contactViewHolder.phone = (TextView) row.findViewById(R.id.txtPhoneNo);
            contactViewHolder.email = (TextView) row.findViewById(R.id.txtEmailId);
            row.setTag(contactViewHolder);
        } else {
            // Recycled row: reuse the holder stored in its tag.
            contactViewHolder = (ContactViewHolder) row.getTag();
        }
        // Every field is set on each call so a recycled row shows none of its previous record's
        // text.
        contactViewHolder.circle.setText(record.getCircle());
        contactViewHolder.division.setText(record.getDivision());
        contactViewHolder.name.setText(record.getName());
        contactViewHolder.phone.setText(record.getPhone());
        contactViewHolder.email.setText(record.getEmail());
        return row;
    }
}
