/*
 * Shows the pricing of one invoice. onCreate reads the "InvoiceId" extra, binds the header views,
 * empties the static item list and calls fetchInvoicePricingDetails. That method queues a Volley
 * request whose path also carries the app version name and device id. The response fills the
 * indent, work order, invoice, account code, description and amount views and refills the list
 * from "lstTrans". Tapping the view button shows those rows in a dialog through
 * PricingItemsAdapter, or a toast when no rows have been loaded.
 */
package com.torsarel.mms.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.PricingItemsAdapter;
import app.data.model.AccountItem;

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

public class ActivityInvoicePricing extends AppCompatActivity {

    /**
     * Static and shared by every instance of this activity; it is cleared both in onCreate and at
     * the start of each response, then filled from "lstTrans".
     */
    public static List<AccountItem> itemList = new ArrayList<>();
    TextView txtViewButton;
    private RecyclerView recyclerView;
    /**
     * Taken from the "InvoiceId" intent extra; it forms the last segment of the request path.
     */
    String invoiceId;
    /**
     * Rebuilt over itemList on each click of the view button.
     */
    public static RecyclerView.Adapter adapter;
    TextView txtAmount,txtIndentNo,txtIndentDate,txtIndentStore,txtWorkOrderName,txtWorkOrderNo,txtInvoiceDate,txtInvoiceNo,txtAccountCode,txtDesc;


    /**
     * Sends the request asynchronously and returns at once; the listener hides the progress dialog
     * shown here and writes to the header views, which onCreate binds before calling this.
     */
    public void fetchInvoicePricingDetails()
    {


        try {
            DialogHelper.showProgress(this);
            // With version "1.2", device "abc" and id "55" the path ends
            // "getInvoicePricingDetails/1.2/abc/55"; any space in the joined string then becomes
            // %20, and nothing else is encoded.
            String url = GlobalVar.baseUrl + "getInvoicePricingDetails/" + GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/"+ invoiceId;
            url = url.replace(" ", "%20");
            // A null body makes Volley send this request as a GET.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Cleared before parsing, so each reply replaces the rows already
                            // held, including any left by another instance, instead of adding to
                            // them.
                            itemList.clear();
                            // Hidden before parsing, so a JSONException below still closes the
                            // progress dialog.
                            DialogHelper.hideProgress();
                            try {
                                String IndentNo = "";
                                String IndentStore = "";
                                String IndentDate = "";
                                String strWorkOrderDesc = "";
                                String strWorkOrderNo = "";
                                String InvoiceDate = "";
                                String InvoiceNo = "";
                                String WoAccountCode = "";
                                String IndentDesc = "";
                                String Amount = "";


                                // a JSON null reads back as the text "null"; it is shown as empty
                                IndentNo = response.getString("IndentNo");
                                IndentNo = IndentNo.equals("null") ? "" : IndentNo;
                                txtIndentNo.setText(IndentNo);

                                IndentStore = response.getString("IndentStore");
                                IndentStore = IndentStore.equals("null") ? "" : IndentStore;
                                txtIndentStore.setText(IndentStore);

                                IndentDate = response.getString("IndentDate");
                                txtIndentDate.setText(IndentDate);
                                strWorkOrderDesc = response.getString("strWorkOrderDesc");
                                strWorkOrderDesc = strWorkOrderDesc.equals("null") ? "" : strWorkOrderDesc;
                                txtWorkOrderName.setText(strWorkOrderDesc);

                                strWorkOrderNo = response.getString("strWorkOrderNo");
                                strWorkOrderNo = strWorkOrderNo.equals("null") ? "" : strWorkOrderNo;
                                txtWorkOrderNo.setText(strWorkOrderNo);

                                InvoiceDate = response.getString("InvoiceDate");
                                InvoiceDate = InvoiceDate.equals("null") ? "" : InvoiceDate;
                                txtInvoiceDate.setText(InvoiceDate);

                                InvoiceNo = response.getString("InvoiceNo");
                                InvoiceNo = InvoiceNo.equals("null") ? "" : InvoiceNo;
                                txtInvoiceNo.setText(InvoiceNo);

                                WoAccountCode = response.getString("WoAccountCode");
                                WoAccountCode = WoAccountCode.equals("null") ? "" : WoAccountCode;
                                txtAccountCode.setText(WoAccountCode);

                                IndentDesc = response.getString("IndentDesc");
                                IndentDesc = IndentDesc.equals("null") ? "" : IndentDesc;
                                txtDesc.setText(IndentDesc);

                                Amount = response.getString("Amount");
                                Amount = Amount.equals("null") ? "" : Amount;
                                txtAmount.setText(Amount);

                                // getJSONArray throws if "lstTrans" is missing or not an array;
                                // the header views filled above keep their values and the list
                                // stays empty.
                                JSONArray jsonArray = response.getJSONArray("lstTrans");

                                // Each entry becomes one AccountItem in server order; an empty
                                // array leaves the list empty, so the button shows the toast.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject invObj = jsonArray.getJSONObject(i);
                                    AccountItem it = new AccountItem();
                                    String GroupOrItemCode = invObj.getString("GroupOrItemCode");
                                    GroupOrItemCode = GroupOrItemCode.equals("null") ? "" : GroupOrItemCode;

                                    String GroupOrItemName = invObj.getString("GroupOrItemName");
                                    GroupOrItemName = GroupOrItemName.equals("null") ? "" : GroupOrItemName;
                                    String ItemPrice = invObj.getString("ItemPrice");
                                    ItemPrice = ItemPrice.equals("null") ? "" : ItemPrice;
                                    String GroupOrItemIssuedQuantity = invObj.getString("GroupOrItemIssuedQuantity");
                                    GroupOrItemIssuedQuantity = GroupOrItemIssuedQuantity.equals("null") ? "" : GroupOrItemIssuedQuantity;
                                    String UOM = invObj.getString("UOM");
                                    UOM = UOM.equals("null") ? "" : UOM;
                                    String TotalPrice = invObj.getString("TotalPrice");
                                    TotalPrice = TotalPrice.equals("null") ? "" : TotalPrice;

                                    // Every row field has already had a JSON null turned into an
                                    // empty string, so the adapter receives no "null" text.
                                    it.groupOrItemCode = GroupOrItemCode;
                                    it.groupOrItemName = GroupOrItemName;
                                    it.itemPrice = ItemPrice;
                                    it.issuedQuantity = GroupOrItemIssuedQuantity;
                                    it.uom = UOM;
                                    it.totalPrice = TotalPrice;
                                    itemList.add(it);
                                }

                            } catch (JSONException e) {
                                // Parsing stops at the first missing key or wrong type; values and
                                // rows set before it remain, and the exception is printed and
                                // logged.
                                e.printStackTrace();
                                ErrorLogger.logError(ActivityInvoicePricing.this, "" + "ActivityInvoicePricing", "getInvoicePricingDetails", e);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only closes the progress dialog; the views keep their
                    // layout text and the list stays empty.
                    DialogHelper.hideProgress();
                }
            });


            // Added to the application-wide request queue; both listeners run later on delivery.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e)
        {
            // Catches failures while building or queuing the request, such as from the version or
            // device id lookups, and logs them.
            ErrorLogger.logError(this,"ActivityInvoicePricing","getInvoicePricingDetails",e);
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activity_invoice_pricing);
        try {
            // If the theme gives no action bar this call throws, and the catch below skips every
            // remaining step, including the fetch.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Invoice Pricing");
            getSupportActionBar().setElevation(0.0F);

            // Missing extras leave bundle1 null; the exception is caught below and no request is
            // made.
            Bundle bundle1 = getIntent().getExtras();
            invoiceId = bundle1.getString("InvoiceId");


            txtIndentNo = (TextView) findViewById(R.id.txtIndentNo);
            txtIndentDate = (TextView) findViewById(R.id.txtIndentDate);
            txtIndentStore = (TextView) findViewById(R.id.txtIndentStore);
            txtWorkOrderName = (TextView) findViewById(R.id.txtWorkOrderName);
            txtWorkOrderNo = (TextView) findViewById(R.id.txtWorkOrderNo);
            txtInvoiceNo = (TextView) findViewById(R.id.txtInvoiceNo);
            txtInvoiceDate = (TextView) findViewById(R.id.txtInvoiceDate);
            // The layout id spelled txtAccoutnCode is the view that shows WoAccountCode.
            txtAccountCode = (TextView) findViewById(R.id.txtAccoutnCode);
            txtDesc = (TextView) findViewById(R.id.txtDesc);
            txtAmount = (TextView) findViewById(R.id.txtAmount);
            txtViewButton = (TextView) findViewById(R.id.txtViewButton);

            // Empties rows held by the static list from an earlier screen before the new request
            // starts.
            itemList.clear();
            // Called after all views are bound, because the response writes straight into them.
            fetchInvoicePricingDetails();

            // Each click inflates a new dialog layout and adapter over whatever the list holds at
            // that moment.
            txtViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LayoutInflater li = LayoutInflater.from(ActivityInvoicePricing.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityInvoicePricing.this);
                    alertDialogBuilder.setView(promptsView);
                    recyclerView = (RecyclerView)promptsView.findViewById(R.id.recycler_view);


                    adapter =new PricingItemsAdapter(itemList,ActivityInvoicePricing.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    // create alert dialog
                    final Dialog alertDialog = alertDialogBuilder.create();

                    // Decided after the dialog is built: a click before the response arrives, or
                    // after a failure, finds no rows and shows only the toast.
                    if(itemList.size()==0)
                    {

                        Toast.makeText(ActivityInvoicePricing.this,"No Item's Found",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        alertDialog.show();
                    }
                }

            });
        }
        catch (Exception e)
        {
            ErrorLogger.logError(this,"ActivityInvoicePricing",""+"onCreate",e);
        }
    }


}
