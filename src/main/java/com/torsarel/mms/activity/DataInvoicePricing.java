package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataInvoicePricing extends AppCompatActivity {

    public static List<Option> invoices = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;


    public void loadInvoicePricing() {
        try {
            DialogHelper.showProgress(this);
            String  url = GlobalVar.baseUrl + "getAllInvoiceViewDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this)
                    + "/" + GlobalVar.remarks;
            url = url.replace(" ", "%20");


            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                invoices.clear();
                                if(response.length() == 0) {
                                    GlobalVar.showErrorSnackbar(DataInvoicePricing.this, "No Data Available");
                                }
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject invoiceDetails = response.getJSONObject(i);
                                    Option option = new Option();
                                    option.id = invoiceDetails.getString("strWorkOrderDesc");
                                    option.label = invoiceDetails.getString("strWorkOrderNo");
                                    option.hint = invoiceDetails.getString("InvoiceNo");
                                    option.key = invoiceDetails.getString("IndentNo");
                                    option.value = invoiceDetails.getString("InvoiceId");

                                    invoices.add(option);
                                }

                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.hideProgress();
                            }

                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    GlobalVar.handleVolleyError(error, DataInvoicePricing.this);
                }
            });

            GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(DataInvoicePricing.this, "DataInvoicePricing", "getInvoicePricingView", ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_data_invoice_pricing);

            //Custom Toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Invoice Pricing");
            getSupportActionBar().setElevation(0);

            getIntent().putExtra("GRID", "DataInvoicePricing");
            loadInvoicePricing();

            //Resetting invoice list
            invoices.clear();

            //Loading lists
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new InvoicePricingAdapter(invoices, this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorLogger.logError(DataInvoicePricing.this, "DataInvoicePricing", "onCreate", ex);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
