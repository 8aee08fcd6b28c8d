/*
 * Shows a searchable list of store indents fetched from the server as a JSON array. onCreate
 * clears the two static lists, binds indentList to a StoreIndentAdapter and calls loadData. The
 * Volley callback in loadData refills indentList (shown) and allIndents (complete). Each change in
 * the search box calls filterList, which rebuilds indentList from allIndents. The adapter has to
 * exist before loadData or filterList runs, because both end by notifying it.
 */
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
import app.adapter.StoreIndentAdapter;
import app.data.model.StoreIndent;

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

public class Data_Store_Indent extends AppCompatActivity {

    /**
     * Rows currently on screen. This is the list object given to the adapter, and within this
     * class it is only cleared and refilled in place.
     */
    public static List<StoreIndent> indentList = new ArrayList<>();
    /**
     * All rows from the last response; filterList reads it and never changes it.
     */
    public static List<StoreIndent> allIndents = new ArrayList<>();
    TextView newButton;
    private RecyclerView recyclerView;
    private StoreIndentAdapter adapter;

    /**
     * Refills indentList in place using a case-insensitive substring match on storeIndentNo. An
     * empty query restores all rows.
     */
    private void filterList(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        indentList.clear();
        if (query.length() == 0) {
            indentList.addAll(allIndents);
        } else {
            // For example, the query "si-2" keeps "SI-20" and "si-2a" but drops "SI-12".
            for (StoreIndent indent : allIndents) {
                if (indent.storeIndentNo.toLowerCase(Locale.getDefault()).contains(query)) {
                    indentList.add(indent);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        DialogHelper.showProgress(this);
        // The path segments are the version name, the device id and GlobalVar.filterText; no
        // remarks segment is sent.
        String url = GlobalVar.baseUrl + "getstoreIndentDetails/" + GlobalVar.getVersionName(Data_Store_Indent.this) + "/" + GlobalVar.getDeviceId(Data_Store_Indent.this) + "/" + GlobalVar.filterText;
        // Only spaces are percent-encoded; other characters pass through unchanged.
        url = url.replace(" ", "%20");
        JsonArrayRequest postRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Both lists are emptied so a reload replaces the rows; an existing
                            // search filter is not applied again.
                            indentList.clear();
                            allIndents.clear();
                            // An empty response only shows a snackbar, and the cleared list is
                            // displayed empty.
                            if (response.length() == 0) {
                                GlobalVar.showErrorSnackbar(Data_Store_Indent.this, "No Data Available");
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                StoreIndent indent = new StoreIndent();
                                // Each key, such as ToStore or strStatus, is copied into the field
                                // named next to it. A missing key makes getString throw
                                // JSONException, which stops parsing at that row and goes to the
                                // catch below.
                                indent.storeIndentId = jsonObject.getString("storeIndentId");
                                indent.storeIndentNo = jsonObject.getString("storeIndentNo");
                                indent.storeIndentDate = jsonObject.getString("storeIndentDate");
                                indent.toStore = jsonObject.getString("ToStore");
                                indent.status = jsonObject.getString("strStatus");
                                indent.xmlCheck = jsonObject.getString("strXmlCheck");
                                indentList.add(indent);
                                allIndents.add(indent);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException err) {
                            err.printStackTrace();
                            ErrorLogger.logError(Data_Store_Indent.this, "Data_Store_Indent", "GetStoreIndentDetails", err);
                        }
                        // Closes the progress dialog whether parsing succeeded or threw.
                        DialogHelper.hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog is closed and the lists are left
                        // unchanged.
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Data_Store_Indent.this, error, "MMS");
                    }
                });
        // Queued asynchronously; loadData returns before the response is handled.
        AppController.getInstance().addToRequestQueue(postRequest);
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
                public void onClick(View view) {
                    finish();
                }
            });
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            newButton = findViewById(R.id.btnNew);
            newButton.setVisibility(View.GONE);

            // initialize searchview
            SearchView sv = (SearchView) findViewById(R.id.Searchview);
            sv.setQueryHint("Search On Store Indent No");
            // Passes a raw input-type value straight to the SearchView. This sets how the query
            // field accepts text and which soft keyboard it asks for.
            sv.setInputType(112);

            // adjusting size of searchview text
            int id = sv.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView et = (AutoCompleteTextView) sv.findViewById(id);
            et.setTextSize(15);
            et.setGravity(Gravity.BOTTOM);

            // The static lists outlive the activity, so rows from a previous visit are discarded
            // before binding.
            indentList.clear();
            allIndents.clear();
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            // Created before loadData, since both the response callback and filterList notify this
            // adapter.
            adapter = new StoreIndentAdapter(indentList, Data_Store_Indent.this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            loadData(); //DATA LOADING

            //enter for implementing searchview
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    filterList(s); // custom method
                    // Returning false keeps the SearchView's default handling while the list is
                    // filtered on each change.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    filterList(s);
                    return false;
                }
            });
        } catch (Exception e) {
            // Any exception during setup is logged instead of propagating, so the screen may be
            // only partly set up.
            ErrorLogger.logError(Data_Store_Indent.this, "Data_Store_Indent", "onCreate", e);
        }
    }
}
