/*
 * Shows PNT return invoices from FetchReturnPNTGridView as a searchable list, with a New button
 * that opens the declaration screen. onCreate wires the views and starts the fetch if the create
 * radio is checked. The Volley listener fills the static allItems and displayedItems lists of
 * PlantsIndent rows, and filterItems rebuilds displayedItems from allItems for each query. A tap
 * on the create radio clears the list and fetches again through the same method, and so does a
 * return to the screen while GlobalVar.dataLoaded is set.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.ReturnInvoiceAdapter2;
import app.data.model.PlantsIndent;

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

public class Data_Ri_Pnt extends AppCompatActivity {
    TextView btnNew;
    public RadioButton createRadio, viewRadio;
    RelativeLayout radioLayout;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Static lists shared across instances; displayedItems is the object handed to
     * ReturnInvoiceAdapter2, and this class only clears and refills it, so the adapter keeps
     * seeing the current rows.
     */
    public static List<PlantsIndent> displayedItems = new ArrayList<>();
    public static List<PlantsIndent> allItems = new ArrayList<>();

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
            radioLayout = (RelativeLayout) findViewById(R.id.rl_rdobtnlayout);
            createRadio = (RadioButton) findViewById(R.id.rdbtnCreate);
            viewRadio = (RadioButton) findViewById(R.id.rdbtnView);
            radioLayout.setVisibility(View.VISIBLE);
            btnNew = (TextView) findViewById(R.id.btnNew);
            // Sets the shared viewCode to "N" before launching the declaration screen, so the
            // value is in place when that screen starts.
            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVar.viewCode = "N";
                    Intent intent = new Intent(Data_Ri_Pnt.this, Activity_Declare_Return_invoice_PnT.class);
                    startActivity(intent);
                }
            });
            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            int id = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            // Found through the framework id because the SearchView's inner text field has no
            // public handle; only its size and gravity are set, and the field is not kept.
            AutoCompleteTextView searchText = (AutoCompleteTextView) searchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);

            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new ReturnInvoiceAdapter2(displayedItems, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            displayedItems.clear();
            allItems.clear();
            recyclerView.stopScroll();
            // Only the create radio leads to a first load.
            if (createRadio.isChecked()) {
                fetchPntReturnDetails();
            } else {
                viewRadio.isChecked();
            }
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
            ErrorLogger.logError(this, "Data_Ri_Pnt", "onCreate", ex);
        }
    }

    /**
     * Case-insensitive substring filter over each item's filter text. Example: the query "Store"
     * matches "Main STORE 4", because both lower-case to text containing "store". An empty query
     * restores every row.
     */
    private void filterItems(String newText) {
        try {
            newText = newText.toLowerCase(Locale.getDefault());
            displayedItems.clear();
            if (newText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (PlantsIndent item : allItems) {
                    if (item.getFilterText().toLowerCase(Locale.getDefault()).contains(newText)) {
                        displayedItems.add(item);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Ri_Pnt", "filter", ex);
        }
    }

    /**
     * Empties the list and redraws at once, so old rows disappear before any load. A fetch follows
     * only for the create button's id, and only when the tap left it checked.
     */
    public void onRadioButtonClicked(View view) {
        try {
            displayedItems.clear();
            allItems.clear();
            adapter.notifyDataSetChanged();
            boolean checked = ((RadioButton) view).isChecked();

            recyclerView.stopScroll();
            switch (view.getId()) {
                case R.id.rdbtnCreate:
                    if (checked) {
                        fetchPntReturnDetails();
                    }
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Ri_Pnt", "onRadioButtonClicked", ex);
        }
    }

    /**
     * Shows the progress dialog and queues a GET for the grid; the listener that receives the
     * result later parses it and closes the dialog.
     */
    public void fetchPntReturnDetails() {
        try {
            DialogHelper.showProgress(this);
            // Path: version name, device id, searchText. The general filterText and remarks are
            // not sent. Only spaces are escaped.
            String url = GlobalVar.baseUrl + "FetchReturnPNTGridView/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.searchText;
            url = url.replace(" ", "%20");
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Clearing here makes each reply replace the rows, so when fetches
                        // overlap, the list shows whichever response arrived last.
                        displayedItems.clear();
                        allItems.clear();
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_Ri_Pnt.this, "No Data Available");
                        }
                        for (int i = 0; i < response.length(); i++) {
                            // Each array element becomes one PlantsIndent. A missing key throws
                            // JSONException, which ends the loop, keeps earlier rows and logs the
                            // error under "getIndentView".
                            JSONObject json = response.getJSONObject(i);
                            PlantsIndent Item = new PlantsIndent();
                            Item.pntReturnInvNo = json.getString("strPNTReturnInvNo");
                            Item.returnPntId = json.getString("strReturnPNTId");
                            Item.status = json.getString("strStatus");
                            Item.pntReturnInvDate = json.getString("strPNTReturnInvDate");
                            Item.indentDescription = json.getString("strPNTRIDesc");
                            Item.storeName = json.getString("StoreName");
                            Item.storeOfficeCode = json.getString("StoreOfficeCode");
                            displayedItems.add(Item);
                            allItems.add(Item);

                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Data_Ri_Pnt.this, "Data_Ri_Pnt", "getIndentView", e);
                    }
                    // After the catch, so the progress dialog closes whether parsing worked or
                    // not.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // This screen hands the failure to GlobalVar.handleVolleyError instead of
                    // showing an error dialog itself.
                    GlobalVar.handleVolleyError(error, Data_Ri_Pnt.this);
                }
            });

            // The retry policy is set before queueing, because the queue may start the request as
            // soon as it is added.
            GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Ri_Pnt", "getIndentView", ex);
        }
    }

    /**
     * Fetches again only when GlobalVar.dataLoaded is true, clearing and redrawing first so stale
     * rows are not shown during the load. It calls fetchPntReturnDetails directly, whichever radio
     * is checked.
     */
    @Override
    public void onRestart() {
        try {
            super.onRestart();
            if (GlobalVar.dataLoaded) {
                displayedItems.clear();
                allItems.clear();
                adapter.notifyDataSetChanged();
                fetchPntReturnDetails();
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Ri_Pnt", "onRestart", ex);
        }
    }
}
