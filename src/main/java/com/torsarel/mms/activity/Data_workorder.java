/*
 * Shows work orders in a RecyclerView with a search box, loading rows from the server as soon as
 * the screen is created. onCreate reads the WOTYPE extra into woType, builds the adapter on the
 * static filteredWorkOrders list, and calls fetchWorkOrders, which refills both static lists from
 * the response. filterWorkOrders narrows filteredWorkOrders from allWorkOrders on each query
 * change. The new-entry button opens one of two declare screens, chosen by the same woType test
 * that the fetch uses.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.WorkOrderStatusAdapter;
import app.data.model.RequestRecord;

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

public class Data_workorder extends AppCompatActivity  {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Rows shown, kept as a subset of allWorkOrders and edited in place, so it stays the list
     * object passed to the adapter.
     */
    public static List<RequestRecord> filteredWorkOrders = new ArrayList<>();
    /**
     * Every row of the last response; only the fetch callback adds to it.
     */
    public static List<RequestRecord> allWorkOrders = new ArrayList<>();
    Bundle extras;
    String woType;

    private void filterWorkOrders(final String query) {
        try {
            // Case-insensitive substring test on getRequestId(); the fetch fills requestId from
            // WONumber. Query "WO/2" lowers to "wo/2" and keeps a record whose id lowers to
            // "wo/21", and an empty query restores all rows.
            String textLower = query.toLowerCase(Locale.getDefault());
            filteredWorkOrders.clear();
            if (textLower.length() == 0) {
                filteredWorkOrders.addAll(allWorkOrders);
            } else {
                for (RequestRecord record : allWorkOrders) {
                    String itemName = record.getRequestId().toLowerCase(Locale.getDefault());
                    if (itemName.contains(textLower)) {
                        filteredWorkOrders.add(record); } } }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(Data_workorder.this, "Data_workorder", "getAllWOdata", ex); } }

    /**
     * woType must be set first. "WorkOrder" (ignoring case) requests the "/WorkOrder" variant and
     * any other value requests "/HTLTWorkOrder". Only spaces in searchText and filterText are
     * encoded as %20. Both lists are refilled with the response rows.
     */
    public void fetchWorkOrders() {
        try {
            DialogHelper.showProgress(Data_workorder.this);
            String url;
            if(woType.equalsIgnoreCase("WorkOrder"))
                 url = (GlobalVar.baseUrl + "WorkOrderDetails/" + GlobalVar.getVersionName(Data_workorder.this) + "/"
                        + GlobalVar.getDeviceId(Data_workorder.this) + "/" + GlobalVar.searchText + "/" + GlobalVar.filterText + "/WorkOrder").replace(" ", "%20");
            else
                url = (GlobalVar.baseUrl + "WorkOrderDetails/" + GlobalVar.getVersionName(Data_workorder.this) + "/"
                        + GlobalVar.getDeviceId(Data_workorder.this) + "/" + GlobalVar.searchText + "/" + GlobalVar.filterText + "/HTLTWorkOrder").replace(" ","%20");

            JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        filteredWorkOrders.clear();
                        allWorkOrders.clear();
                        // An empty array shows a snackbar and leaves both lists empty after the
                        // clears above.
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_workorder.this, "No Data Available"); }
                        for (int index = 0; index < response.length(); index++) {
                            JSONObject jsonObject = response.getJSONObject(index);
                            // RequestRecord fields are reused for work order data: requestKey
                            // holds WODate, requestName WOAccountCode, parentRequestId strAction
                            // and ownerName strCompletionAction. A missing key throws
                            // JSONException and stops parsing at that row, leaving earlier rows in
                            // both lists.
                            RequestRecord record = new RequestRecord();
                            record.requestCode = jsonObject.getString("WOId");
                            record.requestId = jsonObject.getString("WONumber");
                            record.requestKey = jsonObject.getString("WODate");
                            record.requestType = jsonObject.getString("WOType");
                            record.requestName = jsonObject.getString("WOAccountCode");
                            record.requestDesc = jsonObject.getString("WODescription");
                            record.parentRequestId = jsonObject.getString("strAction");
                            record.ownerName = jsonObject.getString("strCompletionAction");

                            filteredWorkOrders.add(record);
                            allWorkOrders.add(record); }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                        ErrorLogger.logError(Data_workorder.this, "Data_workorder", "getAllWOdata", jsonEx);  }
                    // This call sits after the catch, so the progress dialog closes on both parsed
                    // and failed responses.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // Network errors close the dialog and go to GlobalVar.handleVolleyError.
                    GlobalVar.handleVolleyError(error, Data_workorder.this); } });
            // The retry policy is set before queuing, so the request has it when it is dispatched.
            GlobalVar.applyDefaultRetryPolicy(arrayRequest);
            AppController.getInstance().addToRequestQueue(arrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(Data_workorder.this, "Data_workorder", "getAllWOdata", ex); } }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Here setContentView sits inside the try, so a layout failure is logged rather than
            // thrown.
            setContentView(R.layout.recyclerview_lists);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish(); } });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            final SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            // Looks up the SearchView's inner text field by its platform id name so its text size
            // and gravity can be set.
            int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            final AutoCompleteTextView searchTextView = (AutoCompleteTextView)searchView.findViewById(searchImgId);

            searchTextView.setTextSize(15);
            searchTextView.setGravity(Gravity.BOTTOM);

            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new WorkOrderStatusAdapter(filteredWorkOrders, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // woType must be read before fetchWorkOrders and the button listener use it. With no
            // extras, the getString call fails and the catch below logs it, so nothing is fetched.
            extras=getIntent().getExtras();
            woType= extras.getString("WOTYPE");
            // Cleared right before the fetch so no earlier rows show while it runs.
            filteredWorkOrders.clear();
            allWorkOrders.clear();
            fetchWorkOrders();

            TextView textView = (TextView)findViewById(R.id.btnNew);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Uses the same test as fetchWorkOrders: "WorkOrder" in any case opens
                    // Activity_declare_workorder, and any other woType opens
                    // Activity_declare_HTLT_workorder. viewCode "N" is set before startActivity,
                    // so it is in place when that screen starts.
                    if(woType.equalsIgnoreCase("WorkOrder")) {
                    intent = new Intent(Data_workorder.this, Activity_declare_workorder.class);
                    }
                    else
                    {
                    intent = new Intent(Data_workorder.this, Activity_declare_HTLT_workorder.class);
                    }
                    GlobalVar.viewCode="N";
                    startActivity(intent); } });

            // Filters on every text change and on submit; returning false keeps the SearchView's
            // default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String text) {
                    filterWorkOrders(text);
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterWorkOrders(query);
                    return false; } });
        } catch (Exception ex) {
            ErrorLogger.logError(Data_workorder.this, "Data_workorder", "onCreate", ex); } } }
