package com.torsarel.mms.inter_unit_transaction;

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
import app.adapter.StoreInvoiceAdapter;
import app.data.model.Config;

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

/**
 * Lists store invoices from the server and filters them by store invoice number as the search text
 * changes.
 */
public class Data_Store_Invoice extends AppCompatActivity {  

    /**
     * Static, so the list outlives this activity instance. onCreate clears both lists before
     * loading, otherwise rows from an earlier visit would appear again. The adapter is built over
     * this exact list object, so it must be changed in place and never reassigned.
     */
    public static List<Config> displayedInvoices = new ArrayList<Config>();
    /**
     * Holds the full server result, which every search draws from. displayedInvoices is always
     * rebuilt from it, never the other way round.
     */
    public static List<Config> allInvoices = new ArrayList<Config>();
     TextView newButton;
    private RecyclerView recyclerView;
    private StoreInvoiceAdapter adapter;
   

    /**
     * Rebuilds displayedInvoices in place. An empty query restores every invoice. Otherwise the
     * test is a case-insensitive substring match, e.g. "inv" matches "INV-12".
     */
    private void filterInvoices(String searchText) {
        String filterText = searchText.toLowerCase(Locale.getDefault());
        displayedInvoices.clear();
        if (filterText.length() == 0) {
           
            displayedInvoices.addAll(allInvoices);
        } else {
            for (Config inv : allInvoices) {
                if (inv.getCreatedAt().toLowerCase(Locale.getDefault()).contains(filterText)) {
                    displayedInvoices.add(inv);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadInvoices() {
        try {
            DialogHelper.showProgress(Data_Store_Invoice.this);
            // The path segments are version name, device id and GlobalVar.filterText, in that
            // order.
            String url = GlobalVar.baseUrl + "AllStoreIndentDetails/" + GlobalVar.getVersionName(Data_Store_Invoice.this) + "/" + GlobalVar.getDeviceId(Data_Store_Invoice.this)+ "/"+ GlobalVar.filterText;
            // Only spaces are escaped, e.g. "A B" becomes "A%20B". Other characters in the
            // segments pass through unchanged.
            url = url.replace(" ", "%20");
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // An empty array shows the message but still falls through, so the
                                // progress dialog is hidden.
                                if (response.length() == 0)
                                    GlobalVar.showErrorSnackbar( Data_Store_Invoice.this, "No Data Available");
                                displayedInvoices.clear();
                                allInvoices.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    Config invoice = new Config();
                                    // getString throws JSONException on a missing key. Parsing
                                    // then stops, and invoices added before the failing record
                                    // stay in both lists.
                                    invoice.id = obj.getString("StoreIndentId");
                                    invoice.label = obj.getString("StoreIndentDate");
                                    invoice.kind = obj.getString("StoreIndentNo");
                                    invoice.createdAt = obj.getString("StoreInvoiceNo");
                                    invoice.updatedAt = obj.getString("StoreInvoiceId");
                                    invoice.parentId = obj.getString("FromStore");
                                    invoice.version = obj.getString("Action");
                                    invoice.retries = obj.getString("strStatus");
                                    // Each invoice goes into both lists, so all of them show until
                                    // a search narrows the view. Each response replaces earlier rows.
                                    displayedInvoices.add(invoice);
                                    allInvoices.add(invoice);
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Data_Store_Invoice.this, "Data_Store_Invoice", "GetStoreInvoiceDetails", e);
                            }
                            // Placed after the try so the progress dialog closes whether parsing
                            // succeeded or failed.
                            DialogHelper.hideProgress();
                        }
                    }
                    , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            DialogHelper.hideProgress();
                            DialogHelper.showErrorDialog(Data_Store_Invoice.this, volleyError, "MMS");

                        }
                    });
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.recyclerview_lists);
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
             newButton = (TextView) findViewById(R.id.btnNew);
            newButton.setVisibility(View.GONE);
            SearchView searchview = (SearchView) findViewById(R.id.Searchview);
            searchview.setQueryHint("Search On Store Invoice No");
            // Looks up the SearchView's inner text field by its framework id so its size and
            // gravity can be set.
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchview
                    .findViewById(searchview.getContext()
                            .getResources()
                            .getIdentifier("android:id/search_src_text",
                                    null, null));
            searchTextView.setTextSize(15);
            //setting gravity
            searchTextView.setGravity(Gravity.BOTTOM);
            displayedInvoices.clear();
            allInvoices.clear();
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new StoreInvoiceAdapter(displayedInvoices, Data_Store_Invoice.this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                    getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Called after the adapter is attached, because the response handler updates that
            // adapter.
            loadInvoices();


            searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    filterInvoices(newText);
                    // Returning false lets SearchView carry out its default handling as well.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterInvoices(query);
                    return false;
                }
            });


        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Store_Invoice", "GetStoreInvoiceDetails", ex);
        }
    }
}
