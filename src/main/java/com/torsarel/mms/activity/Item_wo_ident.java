/*
 * Shows a searchable list of either indent items or work-order items; the "FormName" intent extra
 * chooses the kind, "Indent" or "WorkOrder". The adapter wraps a static list that belongs to the
 * declaring activity. Each search rebuilds that same list in place from a companion unfiltered
 * list and then notifies the adapter. Because filtering changes those static lists directly, the
 * filtered contents stay in them after this screen closes.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import app.adapter.IndentItemAdapter2;
import app.adapter.WorkOrderItemAdapter2;
import app.data.model.Item;
import app.data.model.RequestRecord;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.Locale;

public class Item_wo_ident extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Static so the filter methods and other screens can reach it; it holds whichever adapter was
     * last built.
     */
    public static RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_dataview);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keeps the keyboard hidden when the screen opens, so the list is visible before any
            // search starts.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final SearchView simpleSearchView = (SearchView) findViewById(R.id.searchview);
            // Reaches the SearchView's internal text field through the platform id
            // "android:id/search_src_text" to change its text size and gravity.
            AutoCompleteTextView searchText = (AutoCompleteTextView) simpleSearchView.findViewById(
                    simpleSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));

            searchText.setTextSize(15.0f);
            searchText.setGravity(Gravity.BOTTOM);
            // Any touch on the search view expands it for typing. Returning false lets the touch
            // continue to the view's normal handling.
            simpleSearchView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    simpleSearchView.setIconified(false);
                    simpleSearchView.setFocusable(true);
                    return false;
                }
            });
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            final Intent intent = getIntent();
            // getStringExtra returns null when the extra is absent, so equals would throw here,
            // and the outer catch logs it. If the value matches neither name, no new adapter is
            // built, and the static field keeps its previous value.
            if (intent.getStringExtra("FormName").equals("Indent")) {
                adapter = new IndentItemAdapter2(Activity_declare_ident.indentItems, this);
            } else if (intent.getStringExtra("FormName").equals("WorkOrder")) {
                adapter = new WorkOrderItemAdapter2(Activity_declare_workorder.estimateItems, this);
            }

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // The list is filtered both on submit and on every keystroke, so results update as the
            // user types. Returning false leaves the default submit behaviour to the SearchView.
            simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    applyFilter(query,intent);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    applyFilter(newText,intent);
                    return false;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Item_wo_ident", "onCreate", ex);
        }
    }

    /**
     * Dispatches on the same "FormName" extra that chose the adapter, so each filter rebuilds the
     * list that the current adapter wraps.
     */
    private void applyFilter(String query,Intent intent){
        try {
            if (intent.getStringExtra("FormName").equals("Indent")) {
                filterIndents(query);
            } else if (intent.getStringExtra("FormName").equals("WorkOrder")) {
                filterWorkOrders(query);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Item_wo_ident", "getfilter", ex);
        }
    }

    /**
     * Rebuilds indentItems, the list the adapter displays, from pendingItems, the unfiltered
     * source. An empty query restores every item. Otherwise the match is a case-insensitive
     * substring on the item name, so "pipe" matches "PVC Pipe".
     */
    private void filterIndents(String text) {
        try {
            // Both the query and each name are lowercased with the same default locale, so the
            // comparison ignores case consistently.
            text = text.toLowerCase(Locale.getDefault());
            // The source list is not cleared here, so the display list can always be rebuilt in
            // full. This relies on the source and display lists being separate objects; if they
            // were the same, clearing would also empty the source.
            Activity_declare_ident.indentItems.clear();
            if (text.length() == 0) {
                Activity_declare_ident.indentItems.addAll(Activity_declare_ident.pendingItems);
            } else {
                for (Item tp : Activity_declare_ident.pendingItems) {
                    if (tp.getModel().toLowerCase(Locale.getDefault()).contains(text)) {
                        Activity_declare_ident.indentItems.add(tp);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Item_wo_ident", "filterItemIdent", ex);
        }
    }

    /**
     * Same rebuild for work orders, from tentativeItems into estimateItems, matching a
     * case-insensitive substring of the item name.
     */
    private void filterWorkOrders(String text) {
        try {
            text = text.toLowerCase(Locale.getDefault());
            // Matching works as for indents. For example, the query "Cement" becomes "cement" and
            // matches a request label "CEMENT BAGS".
            Activity_declare_workorder.estimateItems.clear();
            if (text.length() == 0) {
                Activity_declare_workorder.estimateItems.addAll(Activity_declare_workorder.tentativeItems);
            } else {
                for (RequestRecord tp : Activity_declare_workorder.tentativeItems) {
                    if (tp.getRequestLabel().toLowerCase(Locale.getDefault()).contains(text)) {
                        Activity_declare_workorder.estimateItems.add(tp);
                    }
                }
            }
            // Items are replaced wholesale, so a full data-set notification is needed rather than
            // per-item updates.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Item_wo_ident", "filterItemWO", ex);
        }
    }
}
