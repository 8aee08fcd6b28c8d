/*
 * Lists plant indents fetched from the server in a RecyclerView and narrows them with a
 * SearchView. onCreate wires the views, builds the adapter on the static filteredIndents list, and
 * calls fetchIndents when the create radio button starts checked; the response fills both static
 * lists. filterIndents rebuilds filteredIndents from allIndents on each query change, while
 * onRadioButtonClicked and onRestart clear both lists and fetch again. Both lists are static and
 * outlive the activity, so each entry point clears them before new rows arrive.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.PlantsIndentAdapter;
import app.data.model.PlantsIndent;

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

public class Data_Tools_Indent extends AppCompatActivity {

    public RadioButton createRadio;
    public RadioButton viewRadio;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    RelativeLayout radioLayout;
    TextView newButton;
    /**
     * Rows currently shown, always a subset of allIndents chosen by the last query. It is edited
     * in place rather than reassigned, so it stays the same list object that was handed to the
     * adapter in onCreate.
     */
    public static List<PlantsIndent> filteredIndents = new ArrayList<>();
    /**
     * Every row from the last response; filterIndents reads from it and never changes it.
     */
    public static List<PlantsIndent> allIndents = new ArrayList<>();

    private void filterIndents(final String query) {
        try {
            // Query and search text are both lowercased with the default locale, so the match
            // ignores case: query "AB" becomes "ab" and keeps an indent whose search text is "Pump
            // AB-12", lowered to "pump ab-12".
            String textLower = query.toLowerCase(Locale.getDefault());
            filteredIndents.clear();
            // An empty query, such as after the search box is cleared, restores every row.
            if (textLower.length() == 0) {
                filteredIndents.addAll(allIndents);
            } else {
                for (PlantsIndent indent : allIndents) {
                    String itemName = indent.getSearchText().toLowerCase(Locale.getDefault());
                    if (itemName.contains(textLower)) {
                        filteredIndents.add(indent);
                    }
                }
            }
            // The adapter is notified after the list is rebuilt, in both the empty and non-empty
            // branches.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "filter", ex); } }

    /**
     * Requests indents for GlobalVar.searchText. The response clears both lists, then adds each
     * row. Only spaces in the URL are encoded: a search text of "A 1" is sent as "A%201".
     */
    public void fetchIndents() {
        try {
            DialogHelper.showProgress(Data_Tools_Indent.this);
            // GlobalVar.searchText is read when the request is built, so a later change to it
            // affects only later fetches.
            String url = (GlobalVar.baseUrl + "FetchPNTIndentDetails/" + GlobalVar.getVersionName(Data_Tools_Indent.this) + "/"
                    + GlobalVar.getDeviceId(Data_Tools_Indent.this) + "/" + GlobalVar.searchText).replace(" ","%20");
            JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Clearing inside the callback means each response replaces the rows
                        // rather than adding to any already present.
                        filteredIndents.clear();
                        allIndents.clear();
                        // An empty array shows a snackbar, and the loop below then adds nothing,
                        // leaving both lists empty.
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_Tools_Indent.this, "No Data Available"); }
                        for (int index = 0; index < response.length(); index++) {
                            JSONObject jsonObject = response.getJSONObject(index);
                            PlantsIndent indentObj = new PlantsIndent();
                            // getString throws JSONException when a key is absent, which jumps to
                            // the catch below; rows parsed before that row remain in both lists.
                            indentObj.indentDate = jsonObject.getString("IndentDate");
                            indentObj.indentDescription = jsonObject.getString("IndentDescription");
                            indentObj.indentId = jsonObject.getString("IndentId");
                            indentObj.indentNo = jsonObject.getString("IndentNo");
                            indentObj.storeName = jsonObject.getString("StoreName");
                            indentObj.status = jsonObject.getString("strStatus");
                            indentObj.storeOfficeCode = jsonObject.getString("storeOfficecode");
                            // The same object goes into both lists, so every row in
                            // filteredIndents is also held by allIndents.
                            filteredIndents.add(indentObj);
                            allIndents.add(indentObj); }

                        adapter.notifyDataSetChanged();

                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                        ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "getIndentView", jsonEx);
                    }
                    // This call sits after the catch, so the progress dialog closes whether or not
                    // parsing succeeded.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path also closes the dialog opened at the start, then hands the
                    // error to GlobalVar.handleVolleyError.
                    DialogHelper.hideProgress();
                    GlobalVar.handleVolleyError(error, Data_Tools_Indent.this); } });
            // The retry policy is set before queuing, so the request already has it when it is
            // dispatched.
            GlobalVar.applyDefaultRetryPolicy(arrayRequest);
            AppController.getInstance().addToRequestQueue(arrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "getIndentView", ex); } }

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

            // Keeps the soft keyboard hidden when the screen opens, even though a SearchView is
            // present.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            radioLayout = (RelativeLayout) findViewById(R.id.rl_rdobtnlayout);
            createRadio = (RadioButton) findViewById(R.id.rdbtnCreate);
            viewRadio = (RadioButton) findViewById(R.id.rdbtnView);
            radioLayout.setVisibility(View.VISIBLE);
            newButton = (TextView)findViewById(R.id.btnNew);

            newButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // viewCode is set to "N" before startActivity, so the flag is already in place
                    // when the next screen starts.
                    GlobalVar.viewCode="N";
                    Intent intent = new Intent(Data_Tools_Indent.this, Activity_Tools_Plants_Indent.class);
                    startActivity(intent); } });

            final SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            // The SearchView's inner text field has no id of the app's own, so its platform id
            // "android:id/search_src_text" is looked up by name to reach it and set its text size
            // and gravity.
            int searchImgId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            final AutoCompleteTextView searchTextView = (AutoCompleteTextView)searchView.findViewById(searchImgId);
            searchTextView.setTextSize(15);
            searchTextView.setGravity(Gravity.BOTTOM);
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            // The adapter is built on the static filteredIndents list; the clears after it empty
            // any rows left from an earlier instance of this screen before anything is fetched.
            adapter = new PlantsIndentAdapter(filteredIndents, this);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            filteredIndents.clear();
            allIndents.clear();
            recyclerView.stopScroll();

            // Rows load at start only when the create button is checked; otherwise both lists stay
            // empty after onCreate.
            if (createRadio.isChecked()) {
                fetchIndents(); }
            else {
                viewRadio.isChecked();
            }
            // Filtering runs on every text change as well as on submit, and returning false leaves
            // the SearchView's default handling in place.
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
            ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "onCreate", ex); } }

    /**
     * The clicked view is cast to RadioButton, so it must be one. Both lists are cleared and the
     * adapter is notified first, so the old rows vanish even when no fetch follows; only a checked
     * rdbtnCreate starts fetchIndents, and any other id leaves the list empty.
     */
    public void onRadioButtonClicked(View view) {
        try {
            filteredIndents.clear();
            allIndents.clear();
            adapter.notifyDataSetChanged();
            // Is the button now checked?
            boolean checked = ((RadioButton) view).isChecked();
            recyclerView.stopScroll();

            // Check which radio button was clicked
            switch (view.getId()) {
                case R.id.rdbtnCreate:
                    if (checked){
                        fetchIndents();
                    }
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "onRadioButtonClicked", ex); } }

    @Override
    public void onRestart() {
        try {
            super.onRestart();
            // Returning to this screen reloads rows only when GlobalVar.dataLoaded is set; the
            // lists are cleared first, and fetchIndents runs whichever radio button is checked.
            if( GlobalVar.dataLoaded ) {
                filteredIndents.clear();
                allIndents.clear();
                fetchIndents(); } }
        catch (Exception ex) {
            ErrorLogger.logError(Data_Tools_Indent.this, "Data_Tools_Indent", "onRestart", ex); } } }
