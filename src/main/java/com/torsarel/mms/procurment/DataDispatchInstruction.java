/*
 * Shows the dispatch instructions the server returns for GlobalVar.owner in a searchable list.
 * loadDispatchInstructions fills two static lists with the same parsed objects.
 * allDispatchInstructions keeps the full result, and dispatchInstructions holds what the adapter
 * displays. Typing in the search view rebuilds the displayed list from the full one by matching
 * the purchase order number, which is stored in the owner field. Menu selections act as back.
 */
package com.torsarel.mms.procurment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.InputType;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import app.data.model.InvoiceDetail;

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

public class DataDispatchInstruction extends android.support.v7.app.AppCompatActivity {
    private RecyclerView recyclerView;
    /**
     * Displayed list; the adapter is built over this exact instance, so the list is cleared and
     * refilled in place rather than reassigned.
     */
    public static List<InvoiceDetail> dispatchInstructions = new ArrayList<>();
    /**
     * Unfiltered copy of the last response, and the source that every search rebuilds from.
     */
    public static List<InvoiceDetail> allDispatchInstructions = new ArrayList<>();
    private DispatchListAdapter adapter;

    /**
     * Case-insensitive substring search: both sides are lowercased in the default locale, so
     * "po12" keeps an entry whose owner is "PO123/A". Empty text restores the full list.
     */
    private void filterDispatchInstructions(String text) {
        text = text.toLowerCase(Locale.getDefault());
        dispatchInstructions.clear();
        if (text.length() == 0) {
            dispatchInstructions.addAll(allDispatchInstructions);
        } else {
            for (InvoiceDetail i : allDispatchInstructions) {
                if (i.getOwner().toLowerCase(Locale.getDefault()).contains(text)) {
                    dispatchInstructions.add(i);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadDispatchInstructions() {

        DialogHelper.showProgress(this);

        // Only spaces are percent-encoded; any other characters in the owner value go into the
        // path unchanged.
        String baseUrl = GlobalVar.baseUrl + "getDIview/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.owner;
        String mURL = baseUrl.replace(" ", "%20");

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // Both lists are emptied before refilling, so a repeated load replaces
                            // entries instead of appending to them.
                            dispatchInstructions.clear();
                            allDispatchInstructions.clear();

                            // An empty result shows a snackbar and leaves both lists empty.
                            if (response.length() == 0)
                                GlobalVar.showErrorSnackbar(DataDispatchInstruction.this, "No Data Available");

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                InvoiceDetail diModel = new InvoiceDetail();
                                // Server keys map onto the model fields as stored; POnum goes into
                                // owner, which is the field the search filter reads.
                                diModel.price = object.getString("DIID");
                                diModel.serial = object.getString("InspID");
                                diModel.brand = object.getString("InspNum");
                                diModel.title = object.getString("InspDate");
                                diModel.owner = object.getString("POnum");
                                diModel.note = object.getString("InspDneBy");
                                diModel.rate = object.getString("POdate");
                                diModel.invoiceId = object.getString("Action");
                                diModel.indent = object.getString("DInum");
                                diModel.workorder = object.getString("DIdate");

                                dispatchInstructions.add(diModel);
                                allDispatchInstructions.add(diModel);
                            }

                            adapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(DataDispatchInstruction.this, "DataDispatchInstruction", "getDispatchInstuctionData", e);
                            DialogHelper.hideProgress();
                        }
                        // Runs on both the success and the JSON-error paths, so the dialog shown
                        // at the start of the load is dismissed either way.
                        DialogHelper.hideProgress();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure the progress dialog is dismissed and the
                        // error is shown; the lists keep their previous contents.
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(DataDispatchInstruction.this, error, "MMS");
                    }
                });
        GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_data_dispatch_instruction);
            recyclerView = (RecyclerView) findViewById(R.id.DISRecycler);

            getSupportActionBar().setTitle("Dispatch Instruction");
            getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            searchView.setQueryHint("Search On Purchase Order No");
            searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
            // The SearchView's inner text field is looked up by its framework resource name so
            // that its text size and gravity can be adjusted.
            AutoCompleteTextView searchText = (AutoCompleteTextView) searchView
                    .findViewById(searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterDispatchInstructions(query);
                    // Returning false leaves the SearchView's default handling in place. Filtering
                    // runs both on submit and on every keystroke.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterDispatchInstructions(newText);
                    return false;
                }
            });

            loadDispatchInstructions();

            // Volley delivers responses on the main thread, so the response handler cannot run
            // until onCreate returns. These clears therefore drop only entries left in the static
            // lists by an earlier visit, and the adapter is set before any response arrives.
            dispatchInstructions.clear();
            allDispatchInstructions.clear();
            adapter = new DispatchListAdapter(dispatchInstructions, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            ErrorLogger.logError(DataDispatchInstruction.this, "DataDispatchInstruction", "onCreate", e);
        }
    }

    /**
     * Every menu item, including the home arrow enabled above, acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
