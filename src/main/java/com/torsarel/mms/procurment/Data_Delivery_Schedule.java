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
import app.adapter.DeliveryScheduleAdapter;
import app.data.model.Vendor;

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

public class Data_Delivery_Schedule extends AppCompatActivity {

    private RecyclerView recyclerView;
    public static List<Vendor> displayedSchedules = new ArrayList<>();
    public static List<Vendor> allSchedules = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    AutoCompleteTextView searchText;
    TextView newButton;
    private void filterList(String text) {
        String filterText = text.toLowerCase(Locale.getDefault());
        displayedSchedules.clear();

        if (filterText.length() == 0) {
            displayedSchedules.addAll(allSchedules);
        } else {
            for (Vendor ds : allSchedules) {
                if (ds.getVendorCode().toLowerCase(Locale.getDefault()).contains(filterText)) {
                    displayedSchedules.add(ds);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadDeliverySchedules() {
        DialogHelper.showProgress(this);
        String url = (GlobalVar.baseUrl + "fetchDSDetails/"
                + GlobalVar.getVersionName(this) + "/"
                + GlobalVar.getDeviceId(this) + "/"
                + GlobalVar.filterText).replace(" ", "%20");
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    displayedSchedules.clear();
                    allSchedules.clear();
                    if (response.length() == 0) {
                        GlobalVar.showErrorSnackbar(Data_Delivery_Schedule.this, "No Data Available");
                    }

                    for (int i = 0; i < response.length(); i++) {
                        JSONObject delivery = response.getJSONObject(i);
                        Vendor vendor = new Vendor();
                        vendor.contact = delivery.getString("strPurchaseOrderId");
                        vendor.phone = delivery.getString("strPurchaseNo");
                        vendor.address = delivery.getString("strPurchaseVendorCode");
                        vendor.email = delivery.getString("strPOdate");
                        vendor.vendorCode = delivery.getString("strDeliveryScheduleNo");
                        vendor.vendorName = delivery.getString("strDeliverySchedDate");
                        vendor.city = delivery.getString("Status");

                        displayedSchedules.add(vendor);
                        allSchedules.add(vendor);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(Data_Delivery_Schedule.this, "Data_Delivery_Schedule", "GetDeliverScheduledata", e);
                }
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.hideProgress();
                DialogHelper.showErrorDialog(Data_Delivery_Schedule.this, volleyError, "MMS");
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
            simpleSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            simpleSearchView.setQueryHint("Search On Delivery Schedule No");
            // The SearchView's inner text field, looked up by its framework id
            int id = simpleSearchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) simpleSearchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);
            displayedSchedules.clear();
            allSchedules.clear();

            recyclerView = findViewById(R.id.Recycler_view);
            adapter = new DeliveryScheduleAdapter(displayedSchedules, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            newButton = (TextView) findViewById(R.id.btnNew);
            newButton.setVisibility(View.GONE);
            loadDeliverySchedules();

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
            ErrorLogger.logError(this, "Data_Delivery_Schedule", "GetDeliverScheduledata", e);
        }
    }
}
