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

public class DataRIPricing extends AppCompatActivity {

    public static List<Option> returnInvoiceItems = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    public void loadReturnInvoicePricing() {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "getReturnInvAccDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this)
                    + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
            url = url.replace(" ", "%20");


            JsonArrayRequest json = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                returnInvoiceItems.clear();
                                if(response.length() == 0) {
                                    GlobalVar.showErrorSnackbar(DataRIPricing.this, "No Data Available");
                                }
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject invoiceDetails = response.getJSONObject(i);

                                    Option option = new Option();
                                    option.id = invoiceDetails.getString("strDesc");
                                    option.label = invoiceDetails.getString("strWoNo");
                                    option.hint = invoiceDetails.getString("strReInvNo");
                                    option.key = invoiceDetails.getString("strRvNo");
                                    option.value = invoiceDetails.getString("strRetInvID");

                                    returnInvoiceItems.add(option);
                                }

                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(DataRIPricing.this, "DataRIPricing", "getInvoicePricingView", e);
                                DialogHelper.hideProgress();
                            }

                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    GlobalVar.handleVolleyError(error, DataRIPricing.this);
                }
            });


            GlobalVar.applyDefaultRetryPolicy(json);
            AppController.getInstance().addToRequestQueue(json);
        } catch (Exception ex) {
            ErrorLogger.logError(DataRIPricing.this, "DataRIPricing", "getInvoicePricingView", ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_ripricing);
        try {
            //Custom Toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Return Invoice Pricing");
            getSupportActionBar().setElevation(0);

            getIntent().putExtra("GRID", "DataRIPricing");
            loadReturnInvoicePricing();

            //Resetting return invoice list
            returnInvoiceItems.clear();

            //Loading lists
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new InvoicePricingAdapter(returnInvoiceItems, this);


            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ErrorLogger.logError(DataRIPricing.this, "DataRIPricing", "onCreate", ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
