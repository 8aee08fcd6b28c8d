package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import app.adapter.InvoicePricingAdapter;
import app.data.model.Option;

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

public class DataInvoiceAccounting extends AppCompatActivity {

    private RecyclerView recyclerView;
    public static List<Option> allInvoices = new ArrayList<>();
    public static List<Option> filteredInvoices = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    AutoCompleteTextView searchText;

    private void filter(String text) {
        try {
            // New filtered list.
            text = text.toLowerCase(Locale.getDefault());
            filteredInvoices.clear();
            if (text.length() == 0) {
                filteredInvoices.addAll(allInvoices);
            } else {
                for (Option objInvoice : allInvoices) {
                    String input = objInvoice.getHint().toLowerCase(Locale.getDefault());
                    if (input.contains(text))
                        filteredInvoices.add(objInvoice);
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(DataInvoiceAccounting.this, "DataInvoiceAccounting", "filter", ex);
        }
    }

    public void loadInvoices() {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "getInvoiceAccounting/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this)
                    + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
            url = url.replace(" ", "%20");


            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                filteredInvoices.clear();
                                allInvoices.clear();
                                if(response.length() == 0) {
                                    GlobalVar.showErrorSnackbar(DataInvoiceAccounting.this, "No Data Available");
                                }
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject invoiceDetails = response.getJSONObject(i);

                                    Option option = new Option();
                                    option.id = invoiceDetails.getString("strWorkOrderDesc");
                                    option.label = invoiceDetails.getString("strWorkOrderNo");
                                    option.hint = invoiceDetails.getString("InvoiceNo");
                                    option.key = invoiceDetails.getString("IndentNo");
                                    option.value = invoiceDetails.getString("InvoiceId");

                                    String indentId = invoiceDetails.getString("IndentId");
                                    String action = invoiceDetails.getString("Action");

                                    filteredInvoices.add(option);
                                    allInvoices.add(option);
                                }

                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(DataInvoiceAccounting.this, "DataInvoiceAccounting", "getInvoicePricingView", e);
                                DialogHelper.hideProgress();
                            }

                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(DataInvoiceAccounting.this, error, "MMS");
                }
            });

            GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);

            // Adding the request object into requestQueue.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(DataInvoiceAccounting.this, "DataInvoiceAccounting", "getInvoicePricingView", ex);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_invoice_accounting);
        try {
            //Custom Toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("    Invoice Accounting");
            getSupportActionBar().setElevation(0);

            // Locate the search text field inside the SearchView
            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            int searchPlateId = searchView.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) searchView.findViewById(searchPlateId);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);

            //load invoices
            loadInvoices();

            //Resetting invoice lists
            filteredInvoices.clear();
            allInvoices.clear();

            //Loading lists
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new InvoicePricingAdapter(filteredInvoices, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String text) {
                    filter(text);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    filter(text);
                    return false;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(DataInvoiceAccounting.this, "DataInvoiceAccounting", "onCreate", ex);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
