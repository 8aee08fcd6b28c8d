/*
 * Lists return-invoice accounting rows fetched from getReturnInvAccntDetails and lets the user
 * narrow them by RI number. onCreate wires the toolbar, search box and adapter, then starts the
 * single fetch. The Volley listener fills the static allItems and displayedItems lists, and
 * filterItems rebuilds displayedItems from allItems on each query change. This screen has no mode
 * radios and does not reload on restart.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.RiAccountingAdapter;
import app.data.model.InvoiceItem2;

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

public class Data_RI_Accounting extends AppCompatActivity {
    TextView btnNew;
    AutoCompleteTextView searchText;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Static, so shared across instances and cleared in onCreate; displayedItems is the list the
     * adapter was built with, and it is refilled in place.
     */
    public static List<InvoiceItem2> displayedItems = new ArrayList<>();
    public static List<InvoiceItem2> allItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_lists);

        try {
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
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            btnNew = (TextView) findViewById(R.id.btnNew);
            btnNew.setVisibility(View.GONE);

            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            // The hint matches filterItems, which searches only the RI number.
            searchView.setQueryHint("Search On RI No");
            int id = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) searchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);
            // Reset on entry; nothing in this class reads it back.
            GlobalVar.dataLoaded = false;
            displayedItems.clear();
            allItems.clear();
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new RiAccountingAdapter(displayedItems, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // The fetch starts before the query listener is attached; Volley delivers responses on
            // the main thread, so no rows can arrive before onCreate returns.
            fetchAccountingDetails();
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterItems(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterItems(newText);
                    return false;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_RI_Accounting", "onCreate", ex);
        }
    }

    /**
     * Case-insensitive substring match on the RI number only. Example: the query "ri/05" keeps an
     * item numbered "RI/0512", because "ri/0512" contains it. An empty query restores every row.
     */
    private void filterItems(String newText) {
        try {
            newText = newText.toLowerCase(Locale.getDefault());
            displayedItems.clear();
            if (newText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (InvoiceItem2 item : allItems) {
                    if (item.getRiNo().toLowerCase(Locale.getDefault()).contains(newText)) {
                        displayedItems.add(item);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_RI_Accounting", "filter", ex);
        }
    }

    public void fetchAccountingDetails() {
        try {
            DialogHelper.showProgress(this);
            // The path puts remarks before filterText, the reverse of the Data_RI endpoints, so
            // keep that order when editing. Spaces become %20, and nothing else is escaped.
            String url = GlobalVar.baseUrl + "getReturnInvAccntDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.remarks + "/" + GlobalVar.filterText;
            url = url.replace(" ", "%20");
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Cleared first so the response replaces the previous result instead of
                        // adding to it.
                        displayedItems.clear();
                        allItems.clear();
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_RI_Accounting.this, "No Data Available");
                        }
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject json = response.getJSONObject(i);

                            // Each row is mapped field by field, and the work-order id arrives as
                            // strWoId. A missing key throws JSONException, which stops the loop,
                            // keeps earlier rows and logs the error.
                            InvoiceItem2 Item = new InvoiceItem2();
                            Item.woNo = json.getString("strWoNo");
                            // Read but not kept
                            json.getString("strWoDate");
                            Item.description = json.getString("strDesc");
                            // Read but not kept
                            json.getString("strWoIssuedBy");
                            Item.woType = json.getString("strWoType");
                            Item.reInvNo = json.getString("strReInvNo");
                            Item.rvNo = json.getString("strRvNo");
                            Item.retInvId = json.getString("strRetInvID");
                            Item.action = json.getString("strAction");
                            Item.workOrderId = json.getString("strWoId");
                            displayedItems.add(Item);
                            allItems.add(Item);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Data_RI_Accounting.this, "Data_RI_Accounting", "GetRIAccountingDetails", e);
                    }
                    // Runs after the catch, so the progress dialog closes whether parsing
                    // succeeded or failed.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the progress dialog closes and an error dialog opens; the lists
                    // are not touched.
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Data_RI_Accounting.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_RI_Accounting", "GetRIAccountingDetails", ex);
        }
    }
}
