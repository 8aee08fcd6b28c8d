package com.torsarel.mms.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import app.adapter.InvoiceItemAdapter;
import app.data.model.InvoiceItem;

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
 * Shows one invoice's header fields. Tapping the alert view opens a dialog listing the invoice's
 * items. All data comes from one request sent in onCreate.
 */
public class Activity_Declare_Invoice extends AppCompatActivity {
    TextView workOrderNoView, indentNumberView, indentDateView, indentStoreView, indentDescView,
            workOrderNameView, invoiceNoView, invoiceDateView, descriptionView, alertView, challanNoView, vehicleNoView,
            recipientNameView, gatePassDateView, storeCommentsView, workOrderDateView;
    private RecyclerView itemsRecyclerView;
    /**
     * These static lists outlive the activity instance, so onCreate clears both before the request
     * is sent. Each parsed row is added to both lists, so they hold the same objects.
     */
    public static List<InvoiceItem> invoiceItems = new ArrayList<>();
    public static List<InvoiceItem> allInvoiceItems = new ArrayList<>();
    /**
     * Replaced on every tap of the alert view with a new adapter over invoiceItems.
     */
    public static RecyclerView.Adapter itemAdapter;

    //get invoice items
    public void loadInvoiceItems(final String invoiceNo) {
        try {
            DialogHelper.showProgress(this);
            // Only spaces are escaped, e.g. invoice "INV 7" becomes ".../INV%207". Other reserved
            // characters pass through unchanged.
            String URL = (GlobalVar.baseUrl + "getInvoiceItems/" + GlobalVar.getVersionName(Activity_Declare_Invoice.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Invoice.this) + "/" + invoiceNo).replace(" ", "%20");

            // With a null body this Volley constructor sends a GET. Its callbacks run on the main
            // thread, so the views can be set directly.
            JsonObjectRequest departmentReq = new JsonObjectRequest(URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // org.json returns a JSON null as the text "null", so each field
                                // maps that to an empty string instead of showing the word. A
                                // missing key throws JSONException and stops all parsing after it.
                                String va1 = response.getString("IndentNo");
                                indentNumberView.setText(va1.equals("null") ? "" : va1);

                                String va2 = response.getString("IndentStore");
                                indentStoreView.setText(va2.equals("null") ? "" : va2);

                                String va4 = response.getString("IndentDesc");
                                indentDescView.setText(va4.equals("null") ? "" : va4);

                                String va5 = response.getString("InvoiceNo");
                                invoiceNoView.setText(va5.equals("null") ? "" : va5);

                                String va6 = response.getString("Description");
                                descriptionView.setText(va6.equals("null") ? "" : va6);

                                String va7 = response.getString("strWorkOrderNo");
                                workOrderNoView.setText(va7.equals("null") ? "" : va7);

                                String va8 = response.getString("strWorkOrderDesc");
                                workOrderNameView.setText(va8.equals("null") ? "" : va8);

                                String va9 = response.getString("ChallenNo");
                                challanNoView.setText(va9.equals("null") ? "" : va9);

                                String va10 = response.getString("ReceipientName");
                                recipientNameView.setText(va10.equals("null") ? "" : va10);

                                String va11 = response.getString("VehicleNo");
                                vehicleNoView.setText(va11.equals("null") ? "" : va11);

                                String va12 = response.getString("IndentDate");
                                indentDateView.setText(va12.equals("null") ? "" : va12);

                                String va13 = response.getString("InvoiceDate");
                                invoiceDateView.setText(va13.equals("null") ? "" : va13);

                                String va14 = response.getString("GatePassDate");
                                gatePassDateView.setText(va14.equals("null") ? "" : va14);

                                String va15 = response.getString("strStoreOffCmnts");
                                storeCommentsView.setText(va15.equals("null") ? "" : va15);

                                String va16 = response.getString("strWorkOrderDate");
                                workOrderDateView.setText(va16.equals("null") ? "" : va16);


                                // The lists are emptied before rows are added, so a response
                                // replaces any rows an earlier response left.
                                JSONArray departmentInfoArray = response.getJSONArray("lstInvoiceItem");
                                invoiceItems.clear();
                                allInvoiceItems.clear();
                                for (int k = 0; k < departmentInfoArray.length(); k++) {

                                    InvoiceItem invoiceItemRows = new InvoiceItem();
                                    JSONObject subObject = departmentInfoArray.getJSONObject(k);
                                    String items_Id = subObject.getString("GroupOrItemId");
                                    invoiceItemRows.itemId = items_Id.equals("null") ? "" : items_Id;
                                    String items_code = subObject.getString("GroupOrItemCode");
                                    invoiceItemRows.itemsCode = items_code.equals("null") ? "" : items_code;
                                    String items_name = subObject.getString("GroupOrItemName");
                                    invoiceItemRows.itemsName = items_name.equals("null") ? "" : items_name;
                                    String items_requestedQuantity = subObject.getString("GroupOrItemRequestedQuantity");
                                    invoiceItemRows.itemsRequestedQuantity = items_requestedQuantity.equals("null") ? "" : items_requestedQuantity;
                                    String items_issuedQuantity = subObject.getString("GroupOrItemIssuedQuantity");
                                    invoiceItemRows.itemsIssuedQuantity = items_issuedQuantity.equals("null") ? "" : items_issuedQuantity;
                                    String items_unitM = subObject.getString("UOM");
                                    invoiceItemRows.itemsUserUnit = items_unitM.equals("null") ? "" : items_unitM;
                                    String items_ledgerNo = subObject.getString("LedgerNo");
                                    invoiceItemRows.itemsLedgerNo = items_ledgerNo.equals("null") ? "" : items_ledgerNo;

                                    invoiceItems.add(invoiceItemRows);
                                    Activity_Declare_Invoice.allInvoiceItems.add(invoiceItemRows);
                                }
                            } catch (JSONException e) {
                                // On a parse failure, header fields and rows already parsed stay
                                // in place.
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Declare_Invoice.this,"Activity_Declare_Invoice","getInvoiceItemsView",e);
                            }

                            // This sits outside the try so the progress dialog closes whether or
                            // not parsing succeeded.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the progress dialog is closed, and the
                    // views and lists stay empty.
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(departmentReq);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Invoice.this,"Activity_Declare_Invoice","getInvoiceItemsView",e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_invoice);
        try {
            workOrderNoView = (TextView) findViewById(R.id.txtWoNumber);
            indentNumberView = (TextView) findViewById(R.id.txtIndentNumber);
            indentDateView = (TextView) findViewById(R.id.txtIndentDate);
            indentStoreView = (TextView) findViewById(R.id.txtIndentStore);
            indentDescView = (TextView) findViewById(R.id.txtIndentDesc);
            workOrderNameView = (TextView) findViewById(R.id.txtWoName);
            invoiceNoView = (TextView) findViewById(R.id.txtINNumber);
            invoiceDateView = (TextView) findViewById(R.id.txtInvoiceDate);
            descriptionView = (TextView) findViewById(R.id.txtDescription);
            alertView = (TextView) findViewById(R.id.mAlertDialogue);
            challanNoView = (TextView) findViewById(R.id.txtChallenNo);
            vehicleNoView = (TextView) findViewById(R.id.txtVechileNo);
            recipientNameView = (TextView) findViewById(R.id.txtRecepientName);
            gatePassDateView = (TextView) findViewById(R.id.txtGatePassDate);
            storeCommentsView = (TextView) findViewById(R.id.txtStrOffComnts);
            workOrderDateView = (TextView) findViewById(R.id.txtWoDate);

            // Must run before loadInvoiceItems is called, so that rows left from a previously
            // opened invoice are gone before new ones arrive.
            invoiceItems.clear();
            allInvoiceItems.clear();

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
            // A missing extra is concatenated into the URL path as the text "null".
            String invoiceNo = getIntent().getStringExtra("InVoiceId");
            loadInvoiceItems(invoiceNo);

            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(Activity_Declare_Invoice.this);
                    final View subView = inflater.inflate(R.layout.promt_itemlist, null);
                    final ImageView imgView = subView.findViewById(R.id.imgCancel);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_Declare_Invoice.this);

                    alertDialog.setView(subView);

                    itemsRecyclerView = (RecyclerView) subView.findViewById(R.id.recycler_view);

                    // A new adapter is built on each tap over the current invoiceItems, so rows
                    // that arrived since the last tap are included.
                    itemAdapter = new InvoiceItemAdapter(invoiceItems, Activity_Declare_Invoice.this);

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemsRecyclerView.setLayoutManager(mLayoutManager);
                    itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemsRecyclerView.setAdapter(itemAdapter);

                    final AlertDialog dialog = alertDialog.create();

                    // With no items the dialog is built but never shown; only the snackbar
                    // appears.
                    if (invoiceItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Invoice.this, "No Item found");
                    } else {
                        dialog.show();

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialoginterface) {

                            }
                        });

                        // The close icon is inside the inflated layout, so it has to cancel the
                        // dialog itself.
                        imgView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Invoice.this,"Activity_Declare_Invoice","onCreate",e);
        }
    }
}
