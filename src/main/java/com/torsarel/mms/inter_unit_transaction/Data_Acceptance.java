/*
 * Shows a searchable list of acceptance records fetched from the server as a JSON array. onCreate
 * clears the two static lists, binds acceptanceList to an AcceptanceAdapter and then calls
 * loadData. The Volley callback in loadData refills both lists: allAcceptances keeps every fetched
 * row, and acceptanceList holds the rows on screen. Each change or submit in the search box runs
 * filterList, which rebuilds acceptanceList from allAcceptances. The adapter must exist before
 * loadData or filterList runs, because both end with adapter.notifyDataSetChanged().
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
import app.adapter.AcceptanceAdapter;
import app.data.model.Indent;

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

public class Data_Acceptance extends AppCompatActivity {

    /**
     * Rows currently shown. This list object is handed to the adapter in onCreate, and within this
     * class it is only cleared and refilled, never reassigned, so the adapter keeps seeing the
     * current contents.
     */
    public static List<Indent> acceptanceList = new ArrayList<>();
    /**
     * Every row from the last successful response. filterList reads it as its source and never
     * changes it, so clearing a search can restore the full set.
     */
    public static List<Indent> allAcceptances = new ArrayList<>();
    TextView newButton;
    private RecyclerView recyclerView;
    private AcceptanceAdapter adapter;

    /**
     * Keeps rows whose getIndentId() contains the query, ignoring case (both sides are lowercased
     * with the default locale). For example, the query "rv1" keeps "RV10" and "XRV1" but drops
     * "R-V1". An empty query copies every row back.
     */
    private void filterList(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        // Clearing first means repeated keystrokes rebuild the list instead of appending
        // duplicates.
        acceptanceList.clear();
        if (query.length() == 0) {
            acceptanceList.addAll(allAcceptances);
        } else {
            for (Indent ind : allAcceptances) {
                if (ind.getIndentId().toLowerCase(Locale.getDefault()).contains(query)) {
                    acceptanceList.add(ind);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadData() {
        DialogHelper.showProgress(this);
        // The path segments are the version name, the device id, GlobalVar.filterText and
        // GlobalVar.remarks, in that order. The values are joined as they stand.
        String url = GlobalVar.baseUrl + "getAcceptenceDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
        // Only spaces are percent-encoded; every other character in the segments is sent
        // unchanged.
        url = url.replace(" ", "%20");
        JsonArrayRequest postRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Both lists are emptied before parsing, so a reload replaces the rows
                            // instead of adding to them. Any search text already typed is not
                            // applied again, so the full result is shown.
                            acceptanceList.clear();
                            allAcceptances.clear();
                            // An empty array only adds a snackbar. The loop then adds nothing, and
                            // the already-cleared list is displayed empty.
                            if (response.length() == 0) {
                                GlobalVar.showErrorSnackbar(Data_Acceptance.this, "No Data Available");
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                // Server keys are copied into Indent fields as listed here, not by
                                // matching names; for example, strRvNo goes into indentId and
                                // strAction into indentDate. A missing key makes getString throw
                                // JSONException, which stops parsing at that row.
                                Indent indent = new Indent();
                                indent.indentNumber = jsonObject.getString("strFromStore");
                                indent.indentId = jsonObject.getString("strRvNo");
                                indent.requestedBy = jsonObject.getString("strRvDate");
                                indent.status = jsonObject.getString("strRvInvId");
                                indent.department = jsonObject.getString("strRvInvNo");
                                indent.requiredDate = jsonObject.getString("strRvInvDate");
                                indent.itemCount = jsonObject.getString("strRvIndId");
                                indent.indentDate = jsonObject.getString("strAction");
                                acceptanceList.add(indent);
                                allAcceptances.add(indent);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException err) {
                            err.printStackTrace();
                            ErrorLogger.logError(Data_Acceptance.this, "Data_Acceptance", "GetAcceptanceData", err);
                        }
                        // Reached whether parsing succeeded or threw JSONException, so the
                        // progress dialog opened at the start of loadData is closed on both paths.
                        DialogHelper.hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the lists are left as they were before the
                        // request.
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Data_Acceptance.this, error, "MMS");
                    }
                });
        // The request runs asynchronously: loadData returns at once, and the listeners above run
        // when the response or error arrives.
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
            // Keeps the soft keyboard hidden when the screen opens, even though a search box is on
            // it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            newButton = findViewById(R.id.btnNew);
            // The shared list layout includes a "new" button, which this screen hides.
            newButton.setVisibility(View.GONE);

            // initialize searchview
            SearchView sv = (SearchView) findViewById(R.id.Searchview);
            sv.setQueryHint("Search On RV No");

            // adjusting size of searchview text
            int id = sv.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView et = (AutoCompleteTextView) sv.findViewById(id);
            et.setTextSize(15);
            et.setGravity(Gravity.BOTTOM);

            // The lists are static and outlive the activity, so rows from an earlier visit are
            // dropped before the adapter is bound.
            acceptanceList.clear();
            allAcceptances.clear();
            getIntent();
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            // Created before loadData runs, because the response callback and filterList both call
            // notifyDataSetChanged on it.
            adapter = new AcceptanceAdapter(acceptanceList, Data_Acceptance.this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            loadData(); //DATA LOADING

            //enter for implementing searchview
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    filterList(s);
                    // Returning false leaves the SearchView's default handling in place; filtering
                    // happens on every keystroke as well as on submit.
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
            ErrorLogger.logError(Data_Acceptance.this, "Data_Acceptance", "GetAcceptanceData", e);
        }
    }
}
