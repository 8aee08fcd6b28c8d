/*
 * Lists the items that the server reports as unused for a chosen store, with a text search over
 * the loaded rows. onCreate fills the store dropdown from the shared Homepage.thirdStringList,
 * fetching it first if it is empty, and binds the static unusedItems list to a StoreItemAdapter.
 * The load button checks that a store is chosen, clears the list, swaps in a new adapter and
 * requests GetItemUnUsedMaterial for that store. The response refills unusedItems and notifies the
 * adapter.
 */
package com.torsarel.mms.Report;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.StoreItemAdapter;
import app.data.model.WorkOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Homepage;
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

public class UnUsedMaterials extends AppCompatActivity implements View.OnClickListener {
    TextView loadButton;
    AutoCompleteTextView storeInput;
    private RecyclerView itemsRecycler;
    /**
     * This list is static and the adapter shares it. It is cleared in onCreate, in onClick and in
     * the response handler before rows are added.
     */
    public static List<WorkOrder> unusedItems = new ArrayList<>();
    private StoreItemAdapter adapter;
    EditText searchInput;
    ArrayAdapter<String> storeAdapter;
    @Override
    public void onClick(View view) {
        // A blank store or the "Select Store" placeholder stops the load with a toast.
        if(storeInput.getText().toString().trim().equals("") || storeInput.getText().toString().equals("Select Store")) {
            Toast.makeText(this,"Please Select StoreName", Toast.LENGTH_SHORT).show();
        } else {
            // Cleared first so the list empties at once, and a new adapter drops the
            // rows the old one kept for searching.
            unusedItems.clear();
            itemsRecycler.setAdapter(adapter = new StoreItemAdapter(unusedItems, this));
            fetchUnusedMaterials();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_un_used_materials);
            this.getSupportActionBar().setTitle("UnUsed Materials");
            this.getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            searchInput = findViewById(R.id.txtSearch);
            loadButton = findViewById(R.id.txtLoad);
            storeInput = (AutoCompleteTextView) findViewById(R.id.autoStore);
            // Store names are fetched only when the shared list is empty, so a list filled by
            // another screen is reused.
            if (Homepage.thirdStringList.size() == 0) {
                fetchStores();
            }
            // The adapter is built over the shared list object that fetchStores refills in place.
            storeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Homepage.thirdStringList);
            GlobalVar.setupDropdown(storeInput,storeAdapter,this);
            loadButton.setOnClickListener(this);
            // The static list may hold rows from an earlier visit, so it is emptied before the
            // adapter is built.
            unusedItems.clear();
            itemsRecycler = findViewById(R.id.Recycler_view);
            adapter = new StoreItemAdapter(unusedItems, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            itemsRecycler.setLayoutManager(mLayoutManager);
            itemsRecycler.setItemAnimator(new DefaultItemAnimator());
            itemsRecycler.setAdapter(adapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // The lower-cased search text goes to the adapter's filterItems.
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filterItems(text);
                }

            });
        } catch(Exception e) {
            ErrorLogger.logError(this,"UnUsedMaterials","onCreate",e);
        }

    }

    public void fetchUnusedMaterials() {
        DialogHelper.showProgress(this);
        // The store name becomes the last path segment. Only spaces are escaped on the next line,
        // so "Main Store" becomes "Main%20Store".
        String url = GlobalVar.baseUrl + "GetItemUnUsedMaterial/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + storeInput.getText().toString().trim();
        url = url.replace(" ", "%20");
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    unusedItems.clear();
                    // An empty array shows a snackbar and leaves the list empty.
                    if(response.length() == 0) {
                        GlobalVar.showErrorSnackbar(UnUsedMaterials.this,"No Data Available");
                    }
                    for(int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        // WorkOrder fields serve as generic slots here: workOrderId is the item
                        // code, indentId the name, currency the unit of measure and state the
                        // quantity. StoreItemAdapter must read these same fields.
                        WorkOrder unused = new WorkOrder();
                        unused.workOrderId = object.getString("itemCode");
                        unused.indentId = object.getString("itemName");
                        unused.currency = object.getString("itemUom");
                        unused.state = object.getString("itemQty");
                        unusedItems.add(unused);
                    }
                    // adapter is the one set by onClick, which is built over this same static
                    // list.
                    adapter.notifyDataSetChanged();
                } catch(JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
                // This runs after both success and a JSON failure, so the progress dialog closes
                // either way.
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
                GlobalVar.handleVolleyError(error, UnUsedMaterials.this);
            }
        });
        GlobalVar.applyDefaultRetryPolicy(arrayRequest);
        AppController.getInstance().addToRequestQueue(arrayRequest);
    }

    /**
     * Clears and refills the shared Homepage.thirdStringList. The failure branch only hides
     * the progress dialog.
     */
    public void fetchStores() {
        DialogHelper.showProgress(this);
        String url = GlobalVar.baseUrl + "getStoreMast/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
        JsonArrayRequest arrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Homepage.thirdStringList.clear();
                    for(int i = 0; i < response.length(); i++) {
                         JSONObject jObj = response.getJSONObject(i);
                         String name = jObj.getString("sStoreName");
                         Homepage.thirdStringList.add(name);
                     }
                    DialogHelper.hideProgress();
                } catch(JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(arrReq);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        this.onBackPressed();
        return true;
    }
}
