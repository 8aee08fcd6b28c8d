package com.torsarel.mms.procurment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailDispatchInspection extends AppCompatActivity{

    public static RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_detail_dispatch_inspection);
            getSupportActionBar().setTitle("Dispatch Inspection");
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            if (Homepage.thirdStringList.size() == 0)
                loadStoreNames();

            recyclerView = findViewById(R.id.DetailRecyclerDispatch);
            adapter = new DispatchItemAdapter(ActivityDispatchInstruction.dispatchItems, this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            ErrorLogger.logError(this, "DetailDispatchInspection", "onCreate", e);
        }
    }

    public void loadStoreNames() {
        DialogHelper.showProgress(this);
        String url = GlobalVar.baseUrl + "getStoreMast/"
                + GlobalVar.getVersionName(this) + "/"
                + GlobalVar.getDeviceId(this);
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject store = response.getJSONObject(i);
                        String storeName = store.getString("sStoreName");
                        Homepage.thirdStringList.add(storeName);
                    }
                    DialogHelper.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
