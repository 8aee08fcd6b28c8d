/*
 * onCreate reads the passed item from JSON, shows three of its values, attaches the adapter over
 * rows to a RecyclerView and then calls fetchLedger. fetchLedger sends one Volley request whose
 * URL it builds from endpoint(). For each element it fills a WorkOrder with the shared columns
 * plus fillColumns, then tells the adapter to redraw. onCreate calls title, endpoint and
 * makeAdapter, and the response calls fillColumns; these four are the hooks a subclass overrides.
 * A progress dialog covers the request and is hidden after success, after a parse error and after
 * a network error.
 */
package com.torsarel.mms.Report;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import app.adapter.AccountLedgerAdapter;
import app.data.model.WorkOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report screen listing the account ledger of one transaction-ledger item, passed by LedgerAdapter
 * as the "LegderData" extra. Rows go into the rows list, which the adapter is built on.
 * NumericalLedgerTrans is the same screen with its own title, endpoint, columns and adapter.
 */
public class AccountLedgerTrans extends AppCompatActivity {
    TextView itemCodeText, itemNameText, ledgerFolioText;
    private RecyclerView ledgerRecycler;
    /**
     * fetchLedger only appends to rows and never clears it. The list is final and protected so
     * that makeAdapter in a subclass can pass the same list.
     */
    protected final List<WorkOrder> rows = new ArrayList<>();
    private RecyclerView.Adapter<?> adapter;
    /**
     * ledgerItem must be set before fetchLedger runs, because the URL ends with its getWorkOrderId
     * value.
     */
    WorkOrder ledgerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An exception anywhere in setup is logged through ErrorLogger with the class and method
        // name, and the remaining steps, fetchLedger included, are skipped. One example is a
        // missing extra, which leaves ledgerItem null.
        try {
            setContentView(R.layout.activity_account_ledger_trans);
            // If the theme gives no action bar, this line throws and the catch below ends setup.
            this.getSupportActionBar().setTitle(title());
            this.getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            itemCodeText = findViewById(R.id.txtItemCode);
            itemNameText = findViewById(R.id.txtItemName);
            ledgerFolioText = findViewById(R.id.txtLedgerFolioNo);
            // The item is shown with the same getters LedgerAdapter uses for code, name and ledger folio.
            ledgerItem = new Gson().fromJson(getIntent().getStringExtra("LegderData"), WorkOrder.class);
            itemCodeText.setText(ledgerItem.getWorkOrderId());
            itemNameText.setText(ledgerItem.getIndentId());
            ledgerFolioText.setText(ledgerItem.getRequester());
            ledgerRecycler = findViewById(R.id.Recycler_view);
            // The adapter is created before any rows exist, so it starts empty and fills when the
            // response arrives.
            adapter = makeAdapter();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            ledgerRecycler.setLayoutManager(mLayoutManager);
            ledgerRecycler.setItemAnimator(new DefaultItemAnimator());
            ledgerRecycler.setAdapter(adapter);
            // Called last, so the adapter is already attached when rows arrive. The request is
            // asynchronous, and onCreate returns before the response.
            fetchLedger();
        } catch(Exception e) {
            ErrorLogger.logError(this,getClass().getSimpleName(),"onCreate",e);
        }
    }

    protected String title() {
        return "Account Ledger";
    }

    protected String endpoint() {
        return "GetAccountLedger/";
    }

    protected RecyclerView.Adapter<?> makeAdapter() {
        return new AccountLedgerAdapter(rows, this);
    }

    /** The columns beside the shared ones, each into the field whose getter the adapter shows. */
    protected void fillColumns(WorkOrder row, JSONObject jObj) throws JSONException {
        // An override replaces this mapping completely and does not call super.
        // NumericalLedgerTrans therefore sets type from stockQty and never sets equipment,
        // startDate, status or category.
        row.equipment = jObj.getString("rvPrice");
        row.startDate = jObj.getString("rvAmount");
        row.status = jObj.getString("stockQty");
        row.category = jObj.getString("woAmount");
        row.type = jObj.getString("woPrice");
    }

    public void fetchLedger() {
        // The dialog shown here is hidden in each listener path below.
        DialogHelper.showProgress(this);
        // The item code goes into the URL path, and only spaces are encoded.
        String url = GlobalVar.baseUrl + endpoint() + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + ledgerItem.getWorkOrderId();
        // For example, an item code "AB 12" becomes "AB%2012" in the path.
        url = url.replace(" ", "%20");
        // A JsonArrayRequest built from a URL alone is a GET. Volley delivers both listeners on
        // the main thread, so rows and the adapter can be touched there.
        JsonArrayRequest arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // An empty array shows the message and then adds no rows.
                    if(response.length() == 0) {
                        GlobalVar.showErrorSnackbar(AccountLedgerTrans.this,"No Data Available");
                    }
                    // With 0 elements the loop adds nothing, but notifyDataSetChanged still runs.
                    for(int i = 0; i < response.length(); i++) {
                        JSONObject jObj = response.getJSONObject(i);
                        WorkOrder row = new WorkOrder();
                        // Each value goes into the field whose getter the adapter shows in that
                        // column. A missing key throws and ends parsing.
                        row.dueDate = jObj.getString("date");
                        row.assignee = jObj.getString("poNumber");
                        row.priority = jObj.getString("receiptVoucherNo");
                        row.department = jObj.getString("quantity");
                        row.endDate = jObj.getString("workOrderNo");
                        row.remarks = jObj.getString("invoiceNo");
                        // fillColumns runs after the shared columns, so a subclass could also
                        // overwrite one of them.
                        fillColumns(row, jObj);
                        // A row is added only after all its keys are read. A parse failure keeps
                        // the earlier rows in the list, drops the failing row and every later one,
                        // and skips notifyDataSetChanged.
                        rows.add(row);
                    }
                    adapter.notifyDataSetChanged();
                } catch(JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
                // Reached after the success path and after a JSONException alike.
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The dialog is closed before the error goes to GlobalVar.handleVolleyError, which
                // gets this activity as its context.
                DialogHelper.hideProgress();
                GlobalVar.handleVolleyError(error, AccountLedgerTrans.this);
            }
        });
        // The retry policy is set before queueing, because Volley may start the request once it is
        // added.
        GlobalVar.applyDefaultRetryPolicy(arrayRequest);
        AppController.getInstance().addToRequestQueue(arrayRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // item is never checked, so every menu item, including the home arrow enabled in onCreate,
        // acts as back.
        this.onBackPressed();
        return true;
    }
}
