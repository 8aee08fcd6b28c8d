/*
 * Shows one invoice's header details and its item rows, fetched from the server by the invoice
 * number passed in the starting intent. onCreate binds the text views and empties the shared
 * static item lists, then calls loadInvoiceItems. Its Volley callback fills each header view and
 * refills both lists from the response. The item rows are not shown on the screen itself: tapping
 * the alert view opens a dialog whose RecyclerView uses an adapter over invoiceItems. The fetch is
 * asynchronous, so a tap before the response arrives finds the list empty and gets a "No Item
 * found" snackbar instead of the dialog.
 */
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

public class Activity_Declare_Invoice extends AppCompatActivity {
    /**
     * Header views, each bound in onCreate and filled from one key of the invoice response;
     * alertView also acts as the button that opens the item dialog.
     */
    TextView workOrderNoView, indentNumberView, indentDateView, indentStoreView, indentDescView,
            workOrderNameView, invoiceNoView, invoiceDateView, descriptionView, alertView, challanNoView, vehicleNoView,
            recipientNameView, gatePassDateView, storeCommentsView, workOrderDateView;
    /**
     * Assigned each time the item dialog is built, pointing at the RecyclerView inside that
     * dialog's freshly inflated layout.
     */
    private RecyclerView itemsRecyclerView;
    /**
     * Static, so the rows belong to the class rather than to one activity instance; onCreate and
     * each successfully parsed response clear it before new rows go in.
     */
    public static List<InvoiceItem> invoiceItems = new ArrayList<>();
    /**
     * Filled with the same row objects as invoiceItems, in the same order, so after a response the
     * two lists hold identical entries.
     */
    public static List<InvoiceItem> allInvoiceItems = new ArrayList<>();
    /**
     * Replaced with a new InvoiceItemAdapter over invoiceItems every time the item dialog is
     * opened.
     */
    public static RecyclerView.Adapter itemAdapter;

    //get invoice items
    public void loadInvoiceItems(final String invoiceNo) {
        try {
            // The progress dialog is hidden in the success callback after parsing, whether or not
            // parsing threw, and in the error callback.
            DialogHelper.showProgress(this);
            // The path is the base URL, then "getInvoiceItems", the app version, the device id and
            // the invoice number, joined by slashes. Spaces anywhere in it become %20, so an
            // invoice number "INV 7" is sent as "INV%207". A null invoiceNo is concatenated as the
            // text "null".
            String URL = (GlobalVar.baseUrl + "getInvoiceItems/" + GlobalVar.getVersionName(Activity_Declare_Invoice.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Invoice.this) + "/" + invoiceNo).replace(" ", "%20");

            // Passing null as the body makes this a GET request, and the reply is parsed as a
            // single JSON object.
            JsonObjectRequest departmentReq = new JsonObjectRequest(URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A missing key makes getString or getJSONArray throw JSONException,
                            // which skips every later field and the item loop. Views set before
                            // that point keep their new text.
                            try {
                                // org.json returns the text "null" for a JSON null value, so each
                                // field is compared with "null" and shown as empty in that case.
                                String indentNo = response.getString("IndentNo");
                                indentNumberView.setText(indentNo.equals("null") ? "" : indentNo);

                                String indentStore = response.getString("IndentStore");
                                indentStoreView.setText(indentStore.equals("null") ? "" : indentStore);

                                String indentDesc = response.getString("IndentDesc");
                                indentDescView.setText(indentDesc.equals("null") ? "" : indentDesc);

                                String invoiceNumber = response.getString("InvoiceNo");
                                invoiceNoView.setText(invoiceNumber.equals("null") ? "" : invoiceNumber);

                                String description = response.getString("Description");
                                descriptionView.setText(description.equals("null") ? "" : description);

                                String workOrderNo = response.getString("strWorkOrderNo");
                                workOrderNoView.setText(workOrderNo.equals("null") ? "" : workOrderNo);

                                String workOrderDesc = response.getString("strWorkOrderDesc");
                                workOrderNameView.setText(workOrderDesc.equals("null") ? "" : workOrderDesc);

                                String challanNo = response.getString("ChallenNo");
                                challanNoView.setText(challanNo.equals("null") ? "" : challanNo);

                                String recipientName = response.getString("ReceipientName");
                                recipientNameView.setText(recipientName.equals("null") ? "" : recipientName);

                                String vehicleNo = response.getString("VehicleNo");
                                vehicleNoView.setText(vehicleNo.equals("null") ? "" : vehicleNo);

                                String indentDate = response.getString("IndentDate");
                                indentDateView.setText(indentDate.equals("null") ? "" : indentDate);

                                String invoiceDate = response.getString("InvoiceDate");
                                invoiceDateView.setText(invoiceDate.equals("null") ? "" : invoiceDate);

                                String gatePassDate = response.getString("GatePassDate");
                                gatePassDateView.setText(gatePassDate.equals("null") ? "" : gatePassDate);

                                String storeComments = response.getString("strStoreOffCmnts");
                                storeCommentsView.setText(storeComments.equals("null") ? "" : storeComments);

                                String workOrderDate = response.getString("strWorkOrderDate");
                                workOrderDateView.setText(workOrderDate.equals("null") ? "" : workOrderDate);


                                // The lists are emptied before rows are added, so a response
                                // replaces any rows an earlier response left.
                                JSONArray invoiceItemArray = response.getJSONArray("lstInvoiceItem");
                                // The lists are cleared only after every header key was read; if
                                // one of those keys is missing, the exception skips this and the
                                // lists keep their previous rows.
                                invoiceItems.clear();
                                allInvoiceItems.clear();
                                // Each array element becomes one InvoiceItem. An empty array
                                // leaves both lists empty, so a later tap on the alert view shows
                                // "No Item found".
                                for (int k = 0; k < invoiceItemArray.length(); k++) {

                                    // All seven fields are stored as strings, quantities included,
                                    // with "null" mapped to the empty string just as for the
                                    // header fields.
                                    InvoiceItem invoiceItemRows = new InvoiceItem();
                                    JSONObject subObject = invoiceItemArray.getJSONObject(k);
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

                                    // The same object goes into both lists, so a change made to a
                                    // row through one list is visible through the other.
                                    invoiceItems.add(invoiceItemRows);
                                    Activity_Declare_Invoice.allInvoiceItems.add(invoiceItemRows);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A parsing failure and a failure while building the request are
                                // both logged under the same method label, "getInvoiceItemsView".
                                ErrorLogger.logError(Activity_Declare_Invoice.this,"Activity_Declare_Invoice","getInvoiceItemsView",e);
                            }

                            // Runs after the catch, so the progress dialog closes even when
                            // parsing stopped part way.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only closes the progress dialog: the header views
                    // stay empty and the lists stay as onCreate cleared them.
                    DialogHelper.hideProgress();
                }
            });
            // Queues the request app-wide; Volley delivers the callbacks later on the main thread,
            // after onCreate has returned.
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

            // Clears rows left in the static lists by an earlier instance of this screen, so the
            // dialog cannot show another invoice's items before this one has loaded.
            invoiceItems.clear();
            allInvoiceItems.clear();

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Shows the up arrow; a tap on it is handled by the navigation listener below, which
            // finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // The invoice number comes from the "InVoiceId" extra. If the extra is absent this is
            // null, and the request path ends in "null".
            String invoiceNo = getIntent().getStringExtra("InVoiceId");
            loadInvoiceItems(invoiceNo);

            alertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(Activity_Declare_Invoice.this);
                    // The layout is inflated again on every tap, so each dialog gets its own
                    // RecyclerView and its own cancel image.
                    final View subView = inflater.inflate(R.layout.promt_itemlist, null);
                    final ImageView imgView = subView.findViewById(R.id.imgCancel);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activity_Declare_Invoice.this);

                    alertDialog.setView(subView);

                    itemsRecyclerView = (RecyclerView) subView.findViewById(R.id.recycler_view);

                    // The adapter wraps the live invoiceItems list rather than a copy, so it shows
                    // whatever the last response loaded.
                    itemAdapter = new InvoiceItemAdapter(invoiceItems, Activity_Declare_Invoice.this);

                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemsRecyclerView.setLayoutManager(mLayoutManager);
                    itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemsRecyclerView.setAdapter(itemAdapter);

                    final AlertDialog dialog = alertDialog.create();

                    // The empty check comes after the dialog is built but before it is shown. An
                    // empty list produces only a snackbar, and the built dialog is dropped.
                    if (invoiceItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Invoice.this, "No Item found");
                    } else {
                        dialog.show();

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialoginterface) {

                            }
                        });

                        // The cancel image inside the dialog's layout closes the dialog through
                        // cancel, the same path a back press takes.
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
            // Any exception during setup is logged and the rest of onCreate is skipped, so
            // listeners after the failing step are never attached.
            ErrorLogger.logError(Activity_Declare_Invoice.this,"Activity_Declare_Invoice","onCreate",e);
        }
    }
}
