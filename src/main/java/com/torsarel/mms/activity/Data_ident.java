/*
 * Lists indents in a RecyclerView in one of two modes picked by radio buttons, each loaded by its
 * own request into the static allIndents and filteredIndents lists as Item objects. onCreate reads
 * the WOTYPE extra into woType, builds the adapter on filteredIndents, and runs fetchIndents when
 * the create button is checked or fetchIndentsForView when the view button is. fetchIndents needs
 * woType set to choose its URL ending. The search box narrows filteredIndents from allIndents, and
 * onRadioButtonClicked and onRestart clear the lists and fetch again for the chosen mode.
 */
package com.torsarel.mms.activity;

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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.IndentAdapter;
import app.data.model.Item;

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

public class Data_ident extends AppCompatActivity {

    public RadioButton createRadio;
    public RadioButton viewRadio;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    RelativeLayout radioLayout;
    TextView newButton;
    Bundle extras;
    /**
     * Holds the WOTYPE intent extra; fetchIndents compares it to "HTLTIndent", ignoring case.
     */
    String woType;

    /**
     * Static, so rows outlive this activity; both fetch responses clear both lists before adding
     * rows.
     */
    public static List<Item> filteredIndents = new ArrayList<>();
    public static List<Item> allIndents = new ArrayList<>();

    private void filterIndents(final String query) {
        try {
            // Case-insensitive substring match on each item's getItemName(): query "WO-5" lowers
            // to "wo-5" and keeps an item whose name lowers to "wo-51". An empty query restores
            // every row.
            String textLower = query.toLowerCase(Locale.getDefault());
            filteredIndents.clear();
            if (textLower.length() == 0) {
                filteredIndents.addAll(allIndents);
            } else {
                for (Item item : allIndents) {
                    String itemName = item.getItemName().toLowerCase(Locale.getDefault());
                    if (itemName.contains(textLower)) {
                        filteredIndents.add(item);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(Data_ident.this, "Data_ident", "filter", ex); } }

    /**
     * Fetches indents for the view mode using GlobalVar.searchText, with only spaces encoded as
     * %20. The response clears both lists before adding rows.
     */
    public void fetchIndentsForView() {
        try {
            DialogHelper.showProgress(Data_ident.this);
            String url = (GlobalVar.baseUrl + "FetchIndentForView/" + GlobalVar.getVersionName(Data_ident.this) + "/"
                    + GlobalVar.getDeviceId(Data_ident.this) + "/" + GlobalVar.searchText ).replace(" ","%20");
            JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        filteredIndents.clear();
                        allIndents.clear();
                        // An empty response shows a snackbar and leaves both lists empty after the
                        // clears above.
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_ident.this, "No Data Available"); }

                        for (int index = 0; index < response.length(); index++) {
                            JSONObject jsonObject = response.getJSONObject(index);
                            // Item fields hold indent data under other names: itemName takes
                            // WONumber, description IndentNo, itemType WorkOrderDate, uom
                            // IndentDate, quantity strStatus and unitPrice Action1. Any missing
                            // key throws JSONException and ends parsing at that row.
                            Item indentObj = new Item();
                            indentObj.itemCode = jsonObject.getString("WOId");
                            indentObj.itemId = jsonObject.getString("IndentId");
                            jsonObject.getString("strInvoiceId");
                            indentObj.itemName = jsonObject.getString("WONumber");
                            indentObj.description = jsonObject.getString("IndentNo");
                            indentObj.itemType = jsonObject.getString("WorkOrderDate");
                            indentObj.uom = jsonObject.getString("IndentDate");
                            indentObj.quantity = jsonObject.getString("strStatus");
                            // amount has no source field in this response and is set to the fixed
                            // text "NA".
                            indentObj.amount = "NA";
                            indentObj.unitPrice = jsonObject.getString("Action1");
                            filteredIndents.add(indentObj);
                            allIndents.add(indentObj);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                        ErrorLogger.logError(Data_ident.this, "Data_ident", "FetchIndentforView", jsonEx);
                    }
                    // This call sits after the catch, so the dialog closes on both parsed and
                    // failed responses.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // Network errors close the progress dialog and show an error dialog titled
                    // "MMS".
                    DialogHelper.showErrorDialog(Data_ident.this,
                            error, "MMS"); } });
            AppController.getInstance().addToRequestQueue(arrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(Data_ident.this, "Data_ident", "FetchIndentforView", ex); } }

    public void fetchIndents() {
        try {
            DialogHelper.showProgress(Data_ident.this);
            // The two URLs differ only in their last segment: a woType of "HTLTIndent" in any case
            // gives "/HTLTIndent", and any other value gives "/Indent". GlobalVar.remarks and
            // filterText fill the middle segments, and only spaces are encoded as %20.
            String url="";
            if(woType.equalsIgnoreCase("HTLTIndent"))
            {
                url = (GlobalVar.baseUrl + "getIndentView/" + GlobalVar.getVersionName(Data_ident.this) + "/"
                        + GlobalVar.getDeviceId(Data_ident.this) + "/" + GlobalVar.remarks + "/" + GlobalVar.filterText + "/HTLTIndent").replace(" ", "%20");
            }
            else
            {
                url = (GlobalVar.baseUrl + "getIndentView/" + GlobalVar.getVersionName(Data_ident.this) + "/"
                        + GlobalVar.getDeviceId(Data_ident.this) + "/" + GlobalVar.remarks + "/" + GlobalVar.filterText + "/Indent").replace(" ","%20");
            }
            JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        filteredIndents.clear();
                        allIndents.clear();
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_ident.this, "No Data Available"); }

                        for (int index = 0; index < response.length(); index++) {
                            JSONObject jsonObject = response.getJSONObject(index);
                            // This response fills fewer fields than fetchIndentsForView: itemCode
                            // from WOId, itemName from WONumber, quantity from WorkOrderCompleted,
                            // amount from WoType and unitPrice from Action1. Other Item fields are
                            // not set here.
                            Item indentObj = new Item();
                            indentObj.itemCode = jsonObject.getString("WOId");
                            indentObj.itemName = jsonObject.getString("WONumber");
                            indentObj.quantity = jsonObject.getString("WorkOrderCompleted");
                            indentObj.amount = jsonObject.getString("WoType");
                            indentObj.unitPrice = jsonObject.getString("Action1");
                            filteredIndents.add(indentObj);
                            allIndents.add(indentObj); }

                        adapter.notifyDataSetChanged();

                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                        ErrorLogger.logError(Data_ident.this, "Data_ident", "getIndentView", jsonEx);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Data_ident.this, error, "MMS"); } });
            AppController.getInstance().addToRequestQueue(arrayRequest);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedBundle) {
    super.onCreate(savedBundle);
    setContentView(R.layout.recyclerview_lists);
    try {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); } });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        radioLayout = (RelativeLayout) findViewById(R.id.rl_rdobtnlayout);
        createRadio = (RadioButton) findViewById(R.id.rdbtnCreate);
        viewRadio = (RadioButton) findViewById(R.id.rdbtnView);
        radioLayout.setVisibility(View.VISIBLE);
        newButton = (TextView)findViewById(R.id.btnNew);
        // The new-entry button is hidden here, unlike Data_Tools_Indent and Data_workorder, which
        // use the same recyclerview_lists layout.
        newButton.setVisibility(View.GONE);
        final SearchView searchView = (SearchView) findViewById(R.id.Searchview);
        searchView.setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);

        // The platform id "android:id/search_src_text" is looked up by name to reach the
        // SearchView's inner text field, so its size and gravity can be set.
        int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            final AutoCompleteTextView searchTextView = (AutoCompleteTextView)searchView.findViewById(searchImgId);


        searchTextView.setTextSize(15);
        searchTextView.setGravity(Gravity.BOTTOM);
        recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
        adapter = new IndentAdapter(filteredIndents, this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // The lists are cleared after the adapter is attached, so rows left from an earlier
        // instance don't show before the first response.
        filteredIndents.clear();
        allIndents.clear();
        // woType is read before either fetch runs, because fetchIndents needs it. If the intent
        // carries no extras, getString fails on null and the exception goes to the catch at the
        // end, which skips the fetch and the search listener.
        extras=getIntent().getExtras();
        woType= extras.getString("WOTYPE");
        recyclerView.stopScroll();
        // The initial load follows whichever radio button the layout starts checked; with neither
        // checked, no request is sent.
        if (createRadio.isChecked()) {
            fetchIndents(); }
        else if(viewRadio.isChecked()){
            fetchIndentsForView();
        }

        // Returning false from both callbacks leaves the SearchView's default handling in place;
        // filtering runs on each text change as well as on submit.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String text) {
                filterIndents(text);

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                filterIndents(query);
                return false; } });

    } catch (Exception ex) {
        ErrorLogger.logError(Data_ident.this, "Data_ident", "onCreate", ex); } }

    /**
     * Clears both lists and, instead of notifying the old adapter, attaches a new IndentAdapter
     * and layout manager built on the emptied filteredIndents, so the list shows empty until a
     * response arrives. After that, rdbtnCreate starts fetchIndents and rdbtnView starts
     * fetchIndentsForView, each only when the clicked button is now checked.
     */
    public void onRadioButtonClicked(View view) {
        try {
            recyclerView.clearFocus();
            filteredIndents.clear();
            allIndents.clear();
            // Is the button now checked?
            boolean checked = ((RadioButton) view).isChecked();
            adapter = new IndentAdapter(filteredIndents, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            // Check which radio button was clicked
            switch (view.getId()) {
                case R.id.rdbtnCreate:
                    if (checked){
                    fetchIndents();
                    }
                    break;
                case R.id.rdbtnView:
                    if (checked) {
                        fetchIndentsForView();
                    }
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(Data_ident.this, "Data_ident", "onRadioButtonClicked", ex); } }

    @Override
    public void onRestart() {
        try {
            super.onRestart();
            // On return, rows are reloaded for the selected mode only when GlobalVar.dataLoaded is
            // set. The lists are cleared first because the response appends.
            if( GlobalVar.dataLoaded ) {
                filteredIndents.clear();
                allIndents.clear();
                // The view button chooses fetchIndentsForView; any other state, including neither
                // button checked, runs fetchIndents.
                if (viewRadio.isChecked()) {
                    fetchIndentsForView(); }
                else {
                    fetchIndents(); } } }
        catch (Exception ex) {
            ErrorLogger.logError(Data_ident.this, "Data_ident", "onRestart", ex); } } }
