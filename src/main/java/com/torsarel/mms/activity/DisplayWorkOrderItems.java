/*
 * Shows the parts of a work order being declared in a RecyclerView, reading from a static parts
 * list owned by one of two declare screens. The WoParts extra picks the list: "WorkOrder" in any
 * case uses Activity_declare_workorder.workOrderParts, and any other value uses the HTLT screen's
 * list.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import app.adapter.WorkOrderItemAdapter;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.ErrorLogger;

public class DisplayWorkOrderItems extends AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Public and static, so it can be reached without an instance of this activity; onCreate
     * assigns a new adapter to it.
     */
    public static RecyclerView.Adapter partsAdapter;
    Bundle extras;
    String woParts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_work_order_items);
        try {

            getSupportActionBar().setTitle("WorkOrder Parts");
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            extras=getIntent().getExtras();
            woParts=extras.getString("WoParts");
            // Set before the adapter is built, for either value of WoParts.
            Activity_declare_workorder.recalcOnRestart=true;
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            if(woParts.equalsIgnoreCase("WorkOrder"))
                partsAdapter = new WorkOrderItemAdapter(Activity_declare_workorder.workOrderParts, this);
            else
                partsAdapter = new WorkOrderItemAdapter(Activity_declare_HTLT_workorder.workOrderParts, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(partsAdapter);

        } catch (Exception ex) {
            ErrorLogger.logError(DisplayWorkOrderItems.this, "DisplayWorkOrderItems", "onCreate", ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back; returning true marks the
        // selection as handled.
        onBackPressed();
        return true;
    }
}
