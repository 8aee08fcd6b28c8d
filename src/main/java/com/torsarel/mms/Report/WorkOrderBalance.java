/*
 * Shows the work orders that CompletionReportWo returns for the value in GlobalVar.filterText,
 * with a text search. onCreate starts the request, then binds the static workOrders list to a
 * WorkOrderReportAdapter. The response handler clears and refills that list and notifies the
 * adapter. Search text is lower-cased and passed to the adapter's filter.
 */
package com.torsarel.mms.Report;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.WorkOrderReportAdapter;
import app.data.model.WorkOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkOrderBalance extends AppCompatActivity {
    private RecyclerView workOrdersRecycler;
    /**
     * This list is static and the adapter shares it, so every instance of this screen sees the
     * same rows.
     */
    public static List<WorkOrder> workOrders = new ArrayList<>();
    private WorkOrderReportAdapter adapter;
    EditText searchInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_work_order_balance);
            searchInput = findViewById(R.id.txtSearch);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setTitle("WorkOrder Balance");
            this.getSupportActionBar().setElevation(0.0F);
            // The fetch starts before workOrders is cleared and the adapter is built. Its handler
            // clears and refills that same static list.
            fetchWorkOrders();
            // Volley delivers the response later on the main thread, after onCreate returns, so by
            // then the adapter below exists for the handler's notifyDataSetChanged call.
            workOrders.clear();
            workOrdersRecycler = findViewById(R.id.Recycler_view);
            adapter = new WorkOrderReportAdapter(workOrders, this);
            RecyclerView.LayoutManager wLayoutManager = new LinearLayoutManager(getApplicationContext());
            workOrdersRecycler.setLayoutManager(wLayoutManager);
            workOrdersRecycler.setItemAnimator(new DefaultItemAnimator());
            workOrdersRecycler.setAdapter(adapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }
            });
        } catch(Exception e){
            ErrorLogger.logError(this,"WorkOrderBalance","onCreate",e);
        }
    }

    public void fetchWorkOrders() {
        DialogHelper.showProgress(this);
        // GlobalVar.filterText becomes the last path segment, and only spaces in it are escaped to
        // %20.
        String url = GlobalVar.baseUrl + "CompletionReportWo/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText;
        url = url.replace(" ", "%20");
        JsonArrayRequest workRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    workOrders.clear();
                    // An empty array shows a snackbar and leaves the list empty.
                    if(response.length() == 0) {
                        GlobalVar.showErrorSnackbar(WorkOrderBalance.this,"No Data Available");
                    }
                    for(int i = 0; i < response.length(); i++) {
                        JSONObject jObj = response.getJSONObject(i);
                        WorkOrder wo = new WorkOrder();
                        // project holds the work order number and region holds its type.
                        // WorkOrderReportAdapter must read these fields.
                        wo.project = jObj.getString("WorkorderNo");
                        wo.region = jObj.getString("WorkorderType");
                        workOrders.add(wo);
                    }
                    adapter.notifyDataSetChanged();
                } catch(JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
                // This runs after both success and a JSON failure, so the progress dialog always
                // closes.
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
                GlobalVar.handleVolleyError(error, WorkOrderBalance.this);
            }
        });
        GlobalVar.applyDefaultRetryPolicy(workRequest);
        AppController.getInstance().addToRequestQueue(workRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        this.onBackPressed();
        return true;
    }
}
