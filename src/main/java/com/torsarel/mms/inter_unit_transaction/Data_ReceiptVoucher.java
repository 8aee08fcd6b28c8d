/*
 * Lists receipt vouchers, or receipt vouchers for pricing, chosen by the "clsname" intent extra,
 * with a search box over the RV number. onCreate sets the toolbar title, clears the static lists,
 * binds receiptList to a ReceiptVoucherAdapter that also receives the extra, and calls loadData.
 * loadData picks an endpoint from GlobalVar.remarks and the class name. It maps each JSON object
 * into a ProductVariant, turning JSON nulls into empty strings, and fills receiptList (shown) and
 * allReceipts (complete). filterList then narrows receiptList from allReceipts on each change to
 * the query.
 */
package com.torsarel.mms.inter_unit_transaction;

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
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import app.adapter.ReceiptVoucherAdapter;
import app.data.model.ProductVariant;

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

public class Data_ReceiptVoucher extends AppCompatActivity {

    /**
     * Rows on screen. This is the list object passed to the adapter, and within this class it is
     * only cleared and refilled in place.
     */
    public static List<ProductVariant> receiptList = new ArrayList<>();
    /**
     * Every row from the last response, kept unfiltered so that clearing the search can restore
     * them all.
     */
    public static List<ProductVariant> allReceipts = new ArrayList<>();
    TextView newButton;
    /**
     * Holds the launch intent, whose "clsname" extra is read for both the adapter and loadData.
     */
    Intent intent;
    RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private ReceiptVoucherAdapter adapter;

    /**
     * Keeps rows whose getName() contains the query, ignoring case under the default locale;
     * loadData stores strRvNo in the name field. For example, "rv2" keeps "RV20" but not "RV12".
     * An empty query restores every row.
     */
    private void filterList(String text) {
        String query = text.toLowerCase(Locale.getDefault());
        receiptList.clear();
        if (query.length() == 0) {
            receiptList.addAll(allReceipts);
        } else {
            for (ProductVariant pv : allReceipts) {
                if (pv.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                    receiptList.add(pv);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void loadData(String classname) {
        try {
            String url;
            // Remarks "5" with "RV" uses getRecieptVouchDetails plus filterText. Remarks "13" with
            // "RVPricing" uses getRVAcceptenceDetails, which has no filter segment. Any other
            // pair, such as "5" with "RVPricing", only shows a snackbar.
            if (GlobalVar.remarks.equals("5") && classname.equals("RV"))
                url = GlobalVar.baseUrl + "getRecieptVouchDetails/" + GlobalVar.getVersionName(Data_ReceiptVoucher.this) + "/" + GlobalVar.getDeviceId(Data_ReceiptVoucher.this) + "/" + GlobalVar.filterText;
            else if (GlobalVar.remarks.equals("13") && classname.equals("RVPricing"))
                url = GlobalVar.baseUrl + "getRVAcceptenceDetails/" + GlobalVar.getVersionName(Data_ReceiptVoucher.this) + "/" + GlobalVar.getDeviceId(Data_ReceiptVoucher.this);
            else {
                GlobalVar.showErrorSnackbar(this, "No Data Available !");
                // Returns before showProgress, so no dialog is left open on this path.
                return;
            }
            DialogHelper.showProgress(this);
            // Only spaces are encoded; filterText is otherwise inserted into the path as it
            // stands.
            url = url.replace(" ", "%20");
            JsonArrayRequest postRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            ProductVariant prodVar;
                            try {
                                // Both lists are emptied so that each response replaces the
                                // earlier rows; a search already typed is not applied again.
                                receiptList.clear();
                                allReceipts.clear();
                                // An empty response gives only a snackbar and an empty list.
                                if (response.length() == 0) {
                                    GlobalVar.showErrorSnackbar(Data_ReceiptVoucher.this, "No Data Available");
                                }
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonObject = response.getJSONObject(i);
                                    prodVar = new ProductVariant();
                                    /* When a field from WebService is NULL, getString() gives "null" string in place of that field. below code is to make that field as empty("")*/
                                    String strTemp1 = jsonObject.getString("strFromStore");
                                    if (strTemp1.equals("null")) strTemp1 = "";
                                    prodVar.id = strTemp1;
                                    String strTemp2 = jsonObject.getString("strRvNo");
                                    if (strTemp2.equals("null")) strTemp2 = "";
                                    prodVar.name = strTemp2;
                                    String strTemp3 = jsonObject.getString("strRvDate");
                                    if (strTemp3.equals("null")) strTemp3 = "";
                                    prodVar.code = strTemp3;
                                    String strTemp4 = jsonObject.getString("strRvInvId");
                                    if (strTemp4.equals("null")) strTemp4 = "";
                                    prodVar.brand = strTemp4;
                                    String strTemp5 = jsonObject.getString("strRvInvNo");
                                    if (strTemp5.equals("null")) strTemp5 = "";
                                    prodVar.quantity = strTemp5;
                                    String strTemp6 = jsonObject.getString("strRvInvDate");
                                    if (strTemp6.equals("null")) strTemp6 = "";
                                    prodVar.unitPrice = strTemp6;
                                    String strTemp7 = jsonObject.getString("strRvIndId");
                                    if (strTemp7.equals("null")) strTemp7 = "";
                                    prodVar.discount = strTemp7;
                                    String strTemp8 = jsonObject.getString("strAction");
                                    if (strTemp8.equals("null")) strTemp8 = "";
                                    prodVar.taxCode = strTemp8;
                                    // strindentId is read only for RVPricing rows. For RV rows,
                                    // model keeps whatever value a new ProductVariant starts with.
                                    if (classname.equals("RVPricing")) {
                                        String strTemp9 = jsonObject.getString("strindentId");
                                        if (strTemp9.equals("null")) strTemp9 = "";
                                        prodVar.model = strTemp9;     // strindentId,  used in case of RVPricing
                                    }
                                    receiptList.add(prodVar);
                                    allReceipts.add(prodVar);
                                }
                                // An exception from the adapter is caught here and shown as a
                                // toast, so execution still reaches hideProgress below.
                                try {
                                    adapter.notifyDataSetChanged();
                                } catch (Exception er) {
                                    er.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "" + er.toString(), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException err) {
                                // A missing key or a non-object element stops parsing at that row.
                                // The error is logged and shown as a toast, and the dialog is
                                // still closed below.
                                err.printStackTrace();
                                ErrorLogger.logError(Data_ReceiptVoucher.this, "Data_ReceiptVoucher", "GetRVData", err);
                                Toast.makeText(getApplicationContext(), "" + err.toString(), Toast.LENGTH_LONG).show();
                            }
                            // Closes the dialog on both the success path and the parse-failure
                            // path.
                            DialogHelper.hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or HTTP error the dialog is closed and the previous
                            // rows stay in place.
                            DialogHelper.hideProgress();
                            DialogHelper.showErrorDialog(Data_ReceiptVoucher.this, error, "MMS");
                        }
                    });
            // Queued asynchronously; the listeners run later, after loadData has returned.
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "" + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recyclerview_lists);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the extra is neither "RV" nor "RVPricing", neither branch runs and the toolbar keeps
        // its default title.
        if (getIntent().getStringExtra("clsname").equals("RV"))
            toolbar.setTitle("Receipt Voucher");
        if (getIntent().getStringExtra("clsname").equals("RVPricing"))
            toolbar.setTitle("Receipt Voucher Pricing");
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
        sv.setQueryHint("Search On RV No");
        // adjusting size of searchview text
        int id = sv.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        AutoCompleteTextView et = (AutoCompleteTextView) sv.findViewById(id);
        et.setTextSize(15);
        et.setGravity(Gravity.BOTTOM);

        // The lists are static and survive earlier visits, so they are emptied before the adapter
        // is bound.
        receiptList.clear();
        allReceipts.clear();

        intent = getIntent();
        recyclerView = (RecyclerView) findViewById(R.id.Recycler_view);
        // The adapter receives the same "clsname" value that loadData uses to choose the endpoint
        // and whether to read strindentId.
        adapter = new ReceiptVoucherAdapter(receiptList, Data_ReceiptVoucher.this, intent.getStringExtra("clsname"));
        layoutManager = new LinearLayoutManager(getApplicationContext());
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // changes to the rows do not resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // Runs after the adapter is attached, since the response callback calls
        // notifyDataSetChanged on it.
        loadData(intent.getStringExtra("clsname")); //DATA LOADING

        //enter for implementing searchview
        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                filterList(query);
                // Returning false keeps the SearchView's default handling; filtering runs on every
                // change and on submit.
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                filterList(s);
                return false;
            }
        });
    }


}
