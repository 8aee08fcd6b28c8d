/*
 * Lists store invoices for either pricing or advice of transfer, chosen by the "classname" intent
 * extra, with a search box over invoice numbers. onCreate titles the toolbar from that extra,
 * clears the static lists, binds pricingList to a PricingAdapter that also receives the extra, and
 * calls loadData with it. loadData sends a request only when GlobalVar.remarks and the class name
 * form one of two accepted pairs. The Volley callback fills pricingList (shown) and allPricing
 * (complete). filterList narrows pricingList from allPricing as the query changes.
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
import app.adapter.PricingAdapter;
import app.data.model.AccountItem;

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

public class Data_Pricing_AdvTransfer extends AppCompatActivity {

    /**
     * Rows currently shown. This list object is given to the adapter, and within this class it is
     * only cleared and refilled in place.
     */
    public static List<AccountItem> pricingList = new ArrayList<>();
    /**
     * All rows from the last response; the unfiltered source for filterList.
     */
    public static List<AccountItem> allPricing = new ArrayList<>();
    TextView newButton;
    private RecyclerView recyclerView;
    private PricingAdapter adapter;

    /**
     * Keeps rows whose getInvoiceNo() contains the query, ignoring case under the default locale.
     * For example, "inv-0" keeps "INV-01" and "inv-09". An empty query restores every row from
     * allPricing.
     */
    private void filterList(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        pricingList.clear();
        if (query.length() == 0) {
            pricingList.addAll(allPricing);
        } else {
            for (AccountItem ai : allPricing) {
                if (ai.getInvoiceNo().toLowerCase(Locale.getDefault()).contains(query)) {
                    pricingList.add(ai);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadData(String classname) {
        String url = "";
        // Only two pairs lead to a request. Remarks "11" with "TransferAdvice" uses
        // FetchPricingDetailsForCC with no remarks segment. Remarks "13" with "Pricing" uses
        // FetchPricingDetails and appends remarks. For example, remarks "13" with "TransferAdvice"
        // falls through to the else branch.
        if (GlobalVar.remarks.equals("11") && classname.equals("TransferAdvice")) {
            url = GlobalVar.baseUrl + "FetchPricingDetailsForCC/" + GlobalVar.getVersionName(
                    Data_Pricing_AdvTransfer.this) + "/" + GlobalVar.getDeviceId(Data_Pricing_AdvTransfer.this) + "/" + GlobalVar.filterText;
        } else if (GlobalVar.remarks.equals("13") && classname.equals("Pricing")) {
            url = GlobalVar.baseUrl + "FetchPricingDetails/" + GlobalVar.getVersionName(
                    Data_Pricing_AdvTransfer.this) + "/" + GlobalVar.getDeviceId(Data_Pricing_AdvTransfer.this) + "/" + GlobalVar.filterText + "/" + GlobalVar.remarks;
        } else {
            // Returns before any progress dialog or request is started, so there is nothing to
            // hide. The list stays as onCreate left it: empty.
            GlobalVar.showErrorSnackbar(this, "No Data Available !");
            return;
        }
        // The progress dialog is shown only after a URL has been chosen, so the early return above
        // never leaves a dialog open.
        DialogHelper.showProgress(this);
        // Only spaces are percent-encoded; every other character in filterText or remarks is sent
        // unchanged.
        url = url.replace(" ", "%20");
        JsonArrayRequest postRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        AccountItem pi;
                        try {
                            // Clearing both lists makes a reload replace the previous rows; any
                            // active search filter is not applied again.
                            pricingList.clear();
                            allPricing.clear();
                            // An empty array only shows a snackbar, and the cleared list is then
                            // displayed empty.
                            if (response.length() == 0) {
                                GlobalVar.showErrorSnackbar(Data_Pricing_AdvTransfer.this, "No Data Available");
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);
                                pi = new AccountItem();
                                // Copies five server keys into the item. A missing key makes
                                // getString throw JSONException, which stops parsing at that row
                                // and goes to the catch below.
                                pi.fromStore = jsonObject.getString("strFromStore");
                                pi.invoiceNo = jsonObject.getString("storInvoiceNo");
                                pi.invoiceDate = jsonObject.getString("StorInvDate");
                                pi.action = jsonObject.getString("strAction");
                                pi.invoiceId = jsonObject.getString("storInvId");
                                pricingList.add(pi);
                                allPricing.add(pi);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException err) {
                            err.printStackTrace();
                            ErrorLogger.logError(Data_Pricing_AdvTransfer.this, "Data_Pricing_AdvTransfer", "GetPricing_AdvTrnsfr", err);
                        }
                        // Closes the dialog opened before the request, whether parsing succeeded
                        // or failed.
                        DialogHelper.hideProgress();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error the dialog is closed and the lists are left
                        // unchanged.
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Data_Pricing_AdvTransfer.this, error, "MMS");
                    }
                });
        // Queued asynchronously; loadData returns before the response arrives.
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.recyclerview_lists);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Any extra other than "Pricing", including "TransferAdvice", titles the screen
            // "Advice of Transfer". If the extra is absent, equals throws and the catch at the end
            // of onCreate logs it.
            toolbar.setTitle(getIntent().getStringExtra("classname").equals("Pricing") ? "Store Invoice Pricing" : "Advice of Transfer");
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
            // This screen does not use the layout's "new" button.
            newButton.setVisibility(View.GONE);

            // initialize searchview
            SearchView sv = (SearchView) findViewById(R.id.Searchview);
            sv.setQueryHint("Search On Store Invoice No");
            // adjusting size of searchview text
            int id = sv.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
            AutoCompleteTextView et = (AutoCompleteTextView) sv.findViewById(id);
            et.setTextSize(15);
            et.setGravity(Gravity.BOTTOM);

            // The static lists persist between visits, so they are emptied before binding.
            pricingList.clear();
            allPricing.clear();

            recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
            // The adapter is given the same class-name extra that loadData uses to choose the
            // endpoint.
            adapter = new PricingAdapter(pricingList, Data_Pricing_AdvTransfer.this, getIntent().getStringExtra("classname"));
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            // Must come after the adapter is set, since the response callback notifies it.
            loadData(getIntent().getStringExtra("classname")); //DATA LOADING

            //enter for implementing searchview
            sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    filterList(s);
                    // Returning false keeps the SearchView's default behaviour; filtering runs on
                    // each change and on submit.
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    filterList(s);
                    return false;
                }
            });
        } catch (Exception e) {
            // Setup failures are logged here, so the activity stays open even if only partly
            // built.
            ErrorLogger.logError(Data_Pricing_AdvTransfer.this, "Data_Pricing_AdvTransfer", "onCreate", e);
        }

    }
}
