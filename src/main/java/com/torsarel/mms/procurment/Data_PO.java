package com.torsarel.mms.procurment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.PurchaseOrderAdapter2;
import app.data.model.PurchaseOrder;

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

public class Data_PO extends AppCompatActivity {

    private RecyclerView recyclerView;
    public static List<PurchaseOrder> displayedPOs = new ArrayList<>();
    public static List<PurchaseOrder> allPOs = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    AutoCompleteTextView searchText;
    TextView newButton;
    private void filterList(String text) {
        String filterText = text.toLowerCase(Locale.getDefault());
        displayedPOs.clear();

        if (filterText.length() == 0) {
            displayedPOs.addAll(allPOs);
        } else {
            for (PurchaseOrder po : allPOs) {
                if (po.getPoNo().toLowerCase(Locale.getDefault()).contains(filterText)) {
                    displayedPOs.add(po);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadPurchaseOrders() {
        DialogHelper.showProgress(this);
        String url = (GlobalVar.baseUrl + "FetchPOviewDetails/"
                + GlobalVar.getVersionName(this) + "/"
                + GlobalVar.getDeviceId(this) + "/"
                + GlobalVar.filterText).replace(" ", "%20");
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    if (response.length() == 0) {
                        GlobalVar.showErrorSnackbar(Data_PO.this, "No Data Available");
                    }

                    displayedPOs.clear();
                    allPOs.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject document = response.getJSONObject(i);
                        PurchaseOrder purchaseOrder = new PurchaseOrder();
                        purchaseOrder.wfoId = document.getString("PO_ID");
                        purchaseOrder.poNo = document.getString("POcode");
                        purchaseOrder.poDate = document.getString("POdate");
                        purchaseOrder.vendorName = document.getString("VM_NAME");
                        purchaseOrder.location = document.getString("PO_Location_Code");
                        purchaseOrder.action = document.getString("StatusPO");

                        document.getString("PO_OFF_CODE");

                        displayedPOs.add(purchaseOrder);
                        allPOs.add(purchaseOrder);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(Data_PO.this, "Data_PO", "GetPOdata", e);
                }
                DialogHelper.hideProgress();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.hideProgress();
                DialogHelper.showErrorDialog(Data_PO.this, volleyError, "MMS");
            }

        });
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.recyclerview_lists);
            Toolbar toolbar= (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            SearchView simpleSearchView = (SearchView) findViewById(R.id.Searchview);
            simpleSearchView.setQueryHint("Search On PO Number");
            simpleSearchView.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            // The SearchView's inner text field, looked up by its framework id
            int id = simpleSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) simpleSearchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);
            displayedPOs.clear();
            allPOs.clear();

            recyclerView = findViewById(R.id.Recycler_view);
            adapter = new PurchaseOrderAdapter2(displayedPOs, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            newButton = (TextView) findViewById(R.id.btnNew);
            newButton.setVisibility(View.GONE);
            loadPurchaseOrders();

            simpleSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    filterList(query);
                    return false;
                }

                public boolean onQueryTextChange(String newText) {
                    filterList(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Data_PO", "GetPOdata", e);
        }
    }
}
