/*
 * Fetches MRP records for the current GlobalVar.filterText and GlobalVar.remarks and shows them in
 * a list. onCreate queues the request and binds the adapter to the static mrpItems list. The
 * response handler then refills that list in place and notifies the adapter. Menu selections act
 * as back.
 */
package com.torsarel.mms.procurment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataMRP extends android.support.v7.app.AppCompatActivity {
    private RecyclerView recyclerView;
    private MrpAdapter adapter;
    /**
     * Shared list the adapter is built over; each load clears and refills it in place.
     */
    public static List<InvoiceDetail> mrpItems = new ArrayList<>();

    public void loadMrpData() {

        DialogHelper.showProgress(this);

        // Both filter values become path segments, and only spaces are then percent-encoded.
        String baseUrl = GlobalVar.baseUrl + "FetchMRpDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
        String mURL = baseUrl.replace(" ", "%20");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Cleared first so a reload replaces entries instead of appending to
                            // them. An empty response shows the snackbar and leaves the list
                            // empty.
                            mrpItems.clear();

                            if (response.length() == 0)
                                GlobalVar.showErrorSnackbar(DataMRP.this, "No Data Available");

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                InvoiceDetail mrpModel = new InvoiceDetail();
                                // Each record's five string fields map onto the generic model.
                                // getString throws JSONException when a key is missing; that jumps
                                // to the catch below and skips the adapter notify.
                                mrpModel.name = object.getString("strFromFinancialYear");
                                mrpModel.description = object.getString("strStoreName");
                                mrpModel.code = object.getString("strMrpCode");
                                mrpModel.extra = object.getString("strAction");
                                mrpModel.number = object.getString("StrWO_WFO_ID");

                                mrpItems.add(mrpModel);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(DataMRP.this, "DataMRP", "getMRP", e);
                            DialogHelper.hideProgress();
                        }
                        // Reached on both the success and the JSON-error paths, so the progress
                        // dialog closes once a response arrives.
                        DialogHelper.hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the list keeps its previous contents and
                        // the error is shown in a dialog.
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(DataMRP.this, error, "MMS");
                    }
                });
        // The shared helper sets the retry policy before the request joins the app-wide queue.
        GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_data_mrp);
            recyclerView = (RecyclerView) findViewById(R.id.mMrpRecycler);

            getSupportActionBar().setTitle("MRP");
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            loadMrpData();

            // Volley delivers the response on the main thread after onCreate returns, so this
            // clear drops only records left from an earlier visit and cannot erase the new result.
            mrpItems.clear();
            adapter = new MrpAdapter(mrpItems, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            ErrorLogger.logError(DataMRP.this, "DataMRP", "onCreate", e);
        }
    }

    /**
     * Any menu item, including the home arrow, goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
