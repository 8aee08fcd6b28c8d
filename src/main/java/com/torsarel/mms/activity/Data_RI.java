/*
 * Shows a searchable list of return-invoice work orders fetched from the server, in one of two
 * modes chosen by radio buttons. Create mode calls GetReturnInvDetails, and view mode calls
 * ReturnInvoiceViewDetails, whose rows also carry return-invoice ids, numbers and dates. Each
 * fetch queues a Volley request, and its listener refills two static lists: allItems holds the
 * full result and displayedItems holds the subset the adapter shows. The search box rebuilds
 * displayedItems from allItems on every keystroke, and switching modes rebuilds the adapter and
 * fetches again.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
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
import app.adapter.ReturnInvoiceAdapter;
import app.data.model.InvoiceItem2;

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

public class Data_RI extends AppCompatActivity {
    public RadioButton createRadio, viewRadio;
    AutoCompleteTextView searchText;
    RelativeLayout radioLayout;
    TextView btnNew;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Both lists are static, so every instance of the class shares them and they outlive this
     * screen; onCreate clears them so a new screen never starts with old rows. displayedItems is
     * the list object given to the adapter, and this class only clears and refills it, never
     * reassigns it.
     */
    public static List<InvoiceItem2> displayedItems = new ArrayList<>();
    /**
     * Full result of the last fetch; filterItems reads it without changing it, so clearing the
     * query can bring back every row.
     */
    public static List<InvoiceItem2> allItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_lists);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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
            radioLayout = (RelativeLayout) findViewById(R.id.rl_rdobtnlayout);
            createRadio = (RadioButton) findViewById(R.id.rdbtnCreate);
            viewRadio = (RadioButton) findViewById(R.id.rdbtnView);
            // Shows the create/view radio row and hides the New button of the shared layout, so
            // the radios are the only way to change what this screen lists.
            radioLayout.setVisibility(View.VISIBLE);
            btnNew = (TextView) findViewById(R.id.btnNew);
            btnNew.setVisibility(View.GONE);

            SearchView searchView = (SearchView) findViewById(R.id.Searchview);
            searchView.setInputType(112);
            // The SearchView's inner text field has no public handle, so its framework id is
            // looked up by name at run time; the field is kept so onRadioButtonClicked can clear
            // the query.
            int id = searchView.getContext()
                    .getResources()
                    .getIdentifier("android:id/search_src_text", null, null);
            searchText = (AutoCompleteTextView) searchView.findViewById(id);
            searchText.setTextSize(15);
            searchText.setGravity(Gravity.BOTTOM);
            // Reset on entry; onRestart reloads only if something has set this back to true since
            // then.
            GlobalVar.dataLoaded = false;
            displayedItems.clear();
            allItems.clear();
            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            adapter = new ReturnInvoiceAdapter(displayedItems, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.stopScroll();

            // The first load follows whichever radio the layout starts checked; if neither is
            // checked, nothing is fetched until the user taps one.
            if (createRadio.isChecked()) {
                fetchReturnInvDetails();
            } else if (viewRadio.isChecked()) {
                fetchReturnInvViewDetails();
            }

            // Submit and every text change run the same filter, so the list narrows as the user
            // types; returning false lets SearchView carry on with its default handling.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    filterItems(query);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filterItems(newText);
                    return false;
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "onCreate", ex);
        }
    }

    /**
     * Rebuilds displayedItems from allItems with a case-insensitive substring match on each item's
     * filter text, then tells the adapter to redraw. Example: the query "WO12" becomes "wo12", and
     * an item whose filter text is "WO1234 Civil" matches because "wo1234 civil" contains it,
     * while "WO-1234" does not. An empty query copies every row back.
     */
    private void filterItems(String newText) {
        try {
            newText = newText.toLowerCase(Locale.getDefault());
            displayedItems.clear();
            if (newText.length() == 0) {
                displayedItems.addAll(allItems);
            } else {
                for (InvoiceItem2 item : allItems) {
                    if (item.getFilterText().toLowerCase(Locale.getDefault()).contains(newText)) {
                        displayedItems.add(item);

                    }
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "filter", ex);
        }
    }

    /**
     * Empties the query and both lists, installs a fresh adapter and layout manager over the same
     * displayedItems, then fetches for the tapped mode. The load runs only if the tap left that
     * button checked.
     */
    public void onRadioButtonClicked(View view) {
        try {
            // Cleared first so a query typed in the old mode does not stay applied to the new
            // mode's results.
            searchText.setText("");
            displayedItems.clear();
            allItems.clear();
            boolean checked = ((RadioButton) view).isChecked();

            recyclerView.stopScroll();
            recyclerView.clearFocus();
            adapter = new ReturnInvoiceAdapter(displayedItems, this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Matched on the tapped view's id; any other id leaves the lists empty and fetches
            // nothing.
            switch (view.getId()) {
                case R.id.rdbtnCreate:
                    if (checked) {
                        fetchReturnInvDetails();
                    }
                    break;
                case R.id.rdbtnView:
                    if (checked) {
                        fetchReturnInvViewDetails();
                    }
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "onRadioButtonClicked", ex);
        }
    }


    /**
     * Create-mode load: shows the progress dialog, then builds a GET URL whose path segments are
     * the endpoint, app version, device id, GlobalVar.filterText and GlobalVar.remarks, and queues
     * it on the app-wide Volley queue. Rows arrive later in the listener, so this method returns
     * before any exist.
     */
    public void fetchReturnInvDetails() {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "GetReturnInvDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
            // Only spaces are escaped: remarks "Pending Approval" becomes "Pending%20Approval",
            // and every other character goes into the path unchanged.
            url = url.replace(" ", "%20");
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Cleared before parsing so each response replaces what was shown instead
                        // of adding to it.
                        displayedItems.clear();
                        allItems.clear();
                        // An empty array still reaches notifyDataSetChanged, so the list is shown
                        // empty along with the message.
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_RI.this, "No Data Available");
                        }
                        for (int i = 0; i < response.length(); i++) {
                            // getString throws JSONException when a key is absent, which ends
                            // parsing; rows added before that stay in both lists and the error is
                            // logged.
                            JSONObject json = response.getJSONObject(i);
                            InvoiceItem2 Item = new InvoiceItem2();
                            Item.workOrderId = json.getString("strWorkOrderId");
                            Item.workOrderNo = json.getString("strWorkOderNo");
                            Item.workOrderDate = json.getString("strWorkOderDate");
                            Item.workType = json.getString("strWorkType");
                            Item.action1 = json.getString("strAction1");
                            displayedItems.add(Item);
                            allItems.add(Item);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Data_RI.this, "Data_RI", "GetReturnInvDetails", e);
                    }
                    // Placed after the catch so the progress dialog closes whether parsing
                    // succeeded or failed.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the progress dialog closes before the error
                    // dialog titled "MMS" opens, and the lists are left as they were.
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Data_RI.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "GetReturnInvDetails", ex);
        }
    }

    /**
     * View-mode counterpart of fetchReturnInvDetails, with the same path layout and response
     * handling. Its rows also carry the return-invoice id, number and date.
     */
    public void fetchReturnInvViewDetails() {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "ReturnInvoiceViewDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
            url = url.replace(" ", "%20");
            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        displayedItems.clear();
                        allItems.clear();
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Data_RI.this, "No Data Available");
                        }
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject json = response.getJSONObject(i);

                            InvoiceItem2 Item = new InvoiceItem2();

                            Item.workOrderId = json.getString("strWorkOrderId");
                            Item.returnInvId = json.getString("strReturnInvId");
                            Item.workOrderNo = json.getString("strWorkOderNo");
                            Item.workOrderDate = json.getString("strWorkOderDate");
                            Item.returnInvNo = json.getString("strReturnInvNo");
                            Item.returnInvDate = json.getString("strReturnInvDate");
                            Item.workType = json.getString("strWorkType");
                            Item.action1 = json.getString("strAction1");
                            displayedItems.add(Item);
                            allItems.add(Item);
                        }
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Data_RI.this, "Data_RI", "ReturnInvoiceViewDetails", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Data_RI.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "ReturnInvoiceViewDetails", ex);
        }
    }

    /**
     * Returning to this screen reloads only when GlobalVar.dataLoaded is true. performClick checks
     * the create radio and runs its click handling, so the screen comes back in create mode
     * whichever mode it was in.
     */
    @Override
    public void onRestart() {
        try {
            super.onRestart();
            if (GlobalVar.dataLoaded) {
                displayedItems.clear();
                allItems.clear();
                createRadio.performClick();
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Date_RI", "onRestart", ex);
        }
    }
}
