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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import app.adapter.InvoiceAdapter;
import app.data.model.InvoiceItem;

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

public class Data_Invoice extends AppCompatActivity {

    public static List<InvoiceItem> invoices = new ArrayList<>();
    public static List<InvoiceItem> allInvoices = new ArrayList<>();
    private RecyclerView recyclerView;
    private InvoiceAdapter adapter;
    TextView newButton;

    private void filter(String text) {
        try {
            // New filtered list.
            text = text.toLowerCase(Locale.getDefault());
            invoices.clear();
            if (text.length() == 0) {
                invoices.addAll(allInvoices);
            } else {
                for (InvoiceItem objInvoice : allInvoices) {
                    String invoiceNo = objInvoice.getInvoiceNo().toLowerCase(Locale.getDefault());
                    if (invoiceNo.contains(text))
                        invoices.add(objInvoice);
                }
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Invoice", "filter", ex);
        }
    }

    public void loadInvoices() {
        try {

            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "getAllInvoiceDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
            url = url.replace(" ", "%20");

            // Request a JSON array response from the provided URL.
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                invoices.clear();
                                allInvoices.clear();
                                if(response.length() == 0) {
                                    GlobalVar.showErrorSnackbar(Data_Invoice.this, "No Data Available");
                                }

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject invoiceDetails = response.getJSONObject(i);

                                    InvoiceItem objInvoice = new InvoiceItem();
                                    objInvoice.invoiceId = invoiceDetails.getString("InvoiceId");
                                    objInvoice.workOrderNo = invoiceDetails.getString("strWorkOrderNo");
                                    objInvoice.workOrderDesc = invoiceDetails.getString("strWorkOrderDesc");
                                    objInvoice.invoiceNo = invoiceDetails.getString("InvoiceNo");
                                    objInvoice.indentAction = invoiceDetails.getString("IndentAction2");
                                    objInvoice.indentNo = invoiceDetails.getString("IndentNo");

                                    invoices.add(objInvoice);
                                    allInvoices.add(objInvoice);
                                }
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Data_Invoice.this, "Data_Invoice", "GetInvoiceDetails", e);
                            }
                            DialogHelper.hideProgress();

                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Data_Invoice.this, error, "MMS");
                }
            });

            // Adding the request object into requestQueue.
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Data_Invoice", "GetInvoiceDetails", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_lists);
        try {
            //Custom Toolbar
            Toolbar toolbar = findViewById(R.id.toolbar);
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

            SearchView searchText = (SearchView) findViewById(R.id.Searchview);
            int searchPlateId = searchText.getContext().getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            searchText.setQueryHint("Search On Invoice No");
            AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchText
                    .findViewById(searchPlateId);
            searchPlate.setTextSize(15);
            searchPlate.setGravity(Gravity.BOTTOM);

            //Resetting invoice lists
            GlobalVar.dataLoaded = false;
            invoices.clear();
            allInvoices.clear();

            //Loading lists
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new InvoiceAdapter(invoices, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            loadInvoices();

            searchText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    filter(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filter(newText);
                    return false;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(Data_Invoice.this, "Data_Invoice", "onCreate", ex);
        }
    }

    @Override
    public void onRestart() {
        try {
            super.onRestart();

            if (GlobalVar.dataLoaded) {
                invoices.clear();
                allInvoices.clear();
                loadInvoices();
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this,"Data_Invoice", "onRestart", ex);
        }
    }
}
