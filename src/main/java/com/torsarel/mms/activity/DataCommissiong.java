/*
 * Lists commissioning work orders fetched from the server for the logged-in user and narrows them
 * through a search box. The two static lists are shared state: allWorkorders holds every fetched
 * order, and filteredWorkorders, the adapter's backing list, holds the subset on screen.
 * fetchWorkorders refills both from the response, and filterWorkorders rebuilds the filtered list
 * from the full one on each query, so a search finds nothing until a fetch has filled the full
 * list. onCreate clears both lists and fetches, and onRestart fetches again only when
 * GlobalVar.dataLoaded is true.
 */
package com.torsarel.mms.activity;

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

import app.adapter.WorkOrderAdapter;
import app.data.model.WorkOrder2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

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

public class DataCommissiong extends AppCompatActivity {

    private RecyclerView recyclerView;
    TextView newButton;
    /**
     * Being static, these lists outlive a single activity instance, which is why onCreate clears
     * them before fetching.
     */
    public static List<WorkOrder2> filteredWorkorders= new ArrayList<>();
    public static List<WorkOrder2> allWorkorders = new ArrayList<>();
    public RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_lists);

        try
        {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Commissioning");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataCommissiong.this.finish();
                }
            });

            newButton = (TextView)findViewById(R.id.btnNew);
            // The New button from the shared list layout is hidden on this screen.
            newButton.setVisibility(View.GONE);
            getWindow().setSoftInputMode (WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            searchView.setInputType(112);
            // Finds the platform SearchView's inner text field by its resource name so its text
            // size and gravity can be changed directly.
            int id = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView textArea = searchView.findViewById(id);

            textArea.setTextSize(15);
            textArea.setGravity(Gravity.BOTTOM);

            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            // The adapter keeps this list reference, so the list must be changed in place
            // (clear/add), never reassigned, for notifyDataSetChanged to show the rows.
            adapter = new WorkOrderAdapter(filteredWorkorders, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Resetting the flag means onRestart skips the refetch unless the flag is true again
            // by then.
            GlobalVar.dataLoaded = false;
            filteredWorkorders.clear();
            allWorkorders.clear();
            fetchWorkorders();

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Both a submitted query and every keystroke rebuild the filtered list.
                    // Returning false leaves SearchView's default handling in place.
                    filterWorkorders(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterWorkorders(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "DataCommissiong", "onCreate", e);
        }
    }

    private void filterWorkorders(String searchKey) {
        try {

            // Matching is a case-insensitive substring test in the default locale. For example,
            // "PUMP" becomes "pump" and matches an order whose search key is "Main Pump 2". An
            // empty key restores the full list.
            searchKey = searchKey.toLowerCase(Locale.getDefault());
            filteredWorkorders.clear();
            if (searchKey.length() == 0)
                filteredWorkorders.addAll(allWorkorders);
            else {
                for (WorkOrder2 k : allWorkorders) {
                    if (k.getSearchKey().toLowerCase(Locale.getDefault()).contains(searchKey)) {
                        filteredWorkorders.add(k);
                    }
                }
            }
            // The adapter is told only after the filtered list has been fully rebuilt.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            ErrorLogger.logError(this, "DataCommissiong", "filter", e);
        }
    }

    public void fetchWorkorders() {
        try {
            DialogHelper.showProgress(this);
            // The path holds the version name, the device id, and the office code and user id that
            // saveLoginDetails put into filterText and searchText at login.
            String url = GlobalVar.baseUrl + "CR_WO/" +
                    GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.searchText;
            // Only spaces are escaped. For example, an office code "HQ 1" becomes "HQ%201".
            url = url.replace(" ", "%20");
            // Given only a URL, JsonArrayRequest issues a GET and expects a JSON array in reply.
            JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Clearing again makes the response replace the lists rather than append
                        // to them, even if a query changed the filtered list while the request was
                        // running.
                        filteredWorkorders.clear();
                        allWorkorders.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject myresponse = response.getJSONObject(i);
                            WorkOrder2 wo = new WorkOrder2();

                            wo.workorderId = myresponse.getString("WorkorderId");
                            wo.workorderNo = myresponse.getString("WorkorderNo");;
                            wo.workOrderAccount = myresponse.getString("WorkOrderAccount");
                            wo.workorderType = myresponse.getString("WorkorderType");
                            wo.workorderDesc = myresponse.getString("WorkorderDesc");
                            wo.woDate = myresponse.getString("WODATE");
                            wo.action = myresponse.getString("strAction");


                            // The same object goes into both lists, so every fetched order shows
                            // until the next query filters them.
                            filteredWorkorders.add(wo);
                            allWorkorders.add(wo);
                        }

                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(DataCommissiong.this, "DataCommissiong", "getCommissioningData", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(DataCommissiong.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            ErrorLogger.logError(this, "DataCommissiong", "getCommissioningData", e);
        }
    }

    @Override
    public void onRestart() {
        try {
            super.onRestart();

            // A restart reloads only when GlobalVar.dataLoaded is true. Otherwise the current
            // lists and the applied filter stay as they are.
            if (GlobalVar.dataLoaded) {
                filteredWorkorders.clear();
                allWorkorders.clear();
                fetchWorkorders();
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "DataCommissiong", "onRestart", e);
        }
    }

}
