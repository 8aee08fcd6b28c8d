/*
 * Shows one work order's commissioning record and lets the user create it, modify it, or approve
 * or reject it, depending on GlobalVar.viewCode. onCreate binds the views, starts
 * loadCommissioningDetails and then shapes the screen by mode. The Volley response fills the
 * header views and the three static lists of items, invoices and return invoices. Three buttons
 * open dialogs over those lists, and the save button runs validateAndSave, which routes to
 * saveCommissioning or submitApproval by the same mode. saveCommissioning sends the lists back
 * under the JSON keys the load read, so the two methods must change together.
 */
package com.torsarel.mms.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import app.adapter.CommissionDetailAdapter;
import app.adapter.CommissionItemsAdapter;
import app.data.model.RequestRecord;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every behaviour switch reads GlobalVar.viewCode when it runs, so the mode has to hold a value
 * before onCreate. A null mode throws inside the try in onCreate and is only logged, which leaves
 * the screen partly set up.
 */
public class activity_wo_commissioning extends AppCompatActivity {

    /**
     * These header views are filled only from the load response. saveCommissioning reads them back
     * as trimmed text, so what they show is exactly what the server receives.
     */
    TextView woNameView;
    TextView woNumView;
    TextView woDateView;
    TextView woTypeView;
    TextView saveButton;
    TextView invoiceButton;
    TextView returnInvoiceButton;
    TextView viewItemsButton;
    /**
     * The comment box sits inside commentLayout. validateAndSave requires it in every mode except
     * Create, and both save paths send it as the approve comments.
     */
    TextView commentInput;
    TextView woAccountView;

    /**
     * In Create, M and RM, a text watcher checks this date against the work order date each time
     * it changes.
     */
    EditText commDateInput;
    EditText descInput;
    /**
     * Both are null until the load response arrives, and saveCommissioning sends them back
     * unchanged.
     */
    String woId;
    String woTypeId;

    /**
     * There is one static list for each array in the load response. Because they are static they
     * outlive the activity, so they are cleared in onCreate and again in every response; otherwise
     * rows would pile up across screens or reloads.
     */
    public static List<RequestRecord> itemList = new ArrayList<>();
    public static List<RequestRecord> invoiceList = new ArrayList<>();
    public static List<RequestRecord> returnInvoiceList = new ArrayList<>();

    /**
     * This is public and static. It holds the adapter of the most recently opened items dialog and
     * is replaced each time that dialog opens.
     */
    public static CommissionItemsAdapter itemAdapter;
    private ArrayList<RequestRecord> newItemList = new ArrayList<>();

    LinearLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_wo_commissioning);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // setSupportActionBar must come first; before it, getSupportActionBar returns null for
            // this toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Keeps the soft keyboard closed when the screen opens, even though the date and
            // description fields can take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            woNameView = findViewById(R.id.txtCrWoName);
            woNumView = findViewById(R.id.txtCrWoNum);
            woDateView = findViewById(R.id.txtCrWoDate);
            woTypeView = findViewById(R.id.txtCrWOType);

            commDateInput = findViewById(R.id.txtCrCommDate);
            viewItemsButton = findViewById(R.id.btnViewitems);
            invoiceButton = findViewById(R.id.btnInvDet);
            returnInvoiceButton = findViewById(R.id.btnRIdet);
            descInput = findViewById(R.id.txtCrDesc);
            woAccountView = findViewById(R.id.txtCrWOAccntCode);

            commentLayout = findViewById(R.id.layoutComment);
            commentInput = findViewById(R.id.txtComment);

            saveButton = findViewById(R.id.btnSave);

            GlobalVar.setupPastDatePicker(activity_wo_commissioning.this, commDateInput);

            //Setup Initial Values
            itemList.clear();
            // The lists are cleared before the request starts, so the dialogs can't show rows of
            // an earlier record while this one loads.
            invoiceList.clear();
            returnInvoiceList.clear();
            // The request is asynchronous, and Volley delivers its response on the main thread
            // after onCreate returns. The mode setup and the date watcher below are therefore
            // already in place when the response fills the views.
            loadCommissioningDetails();

            // Create gives SAVE, A gives APPROVE and R gives REJECT. Every other mode falls
            // through to MODIFY, including View-like modes where the button is hidden anyway.
            saveButton.setText(
                    GlobalVar.viewCode.equals("Create") ? "SAVE" :
                            GlobalVar.viewCode.equals("A") ? "APPROVE" :
                                    GlobalVar.viewCode.equals("R") ? "REJECT" : "MODIFY");

            // Create hides only the comment box. The three read-only modes lock both inputs and
            // hide the button and comments. A and R lock the inputs but keep the comment box and
            // button. M and RM change nothing here, so everything stays editable.
            if (GlobalVar.viewCode.equals("Create")) {
                commentLayout.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("View") ||
                    GlobalVar.viewCode.equals("SentforApproval") ||
                    GlobalVar.viewCode.equals("INBOXVIEW")) {
                commDateInput.setEnabled(false);
                descInput.setEnabled(false);
                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                commDateInput.setEnabled(false);
                descInput.setEnabled(false);
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndSave();
                }
            });

            // This try only covers attaching the listener. An exception thrown later inside
            // onClick is not caught here.
            try {
                viewItemsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LayoutInflater li = LayoutInflater.from(activity_wo_commissioning.this);
                        // The dialog layout is inflated with no parent. The dialog builder
                        // supplies the window it is shown in.
                        View promptsView = li.inflate(R.layout.promt_itemlist, null);
                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                                activity_wo_commissioning.this);
                        // set promts.xml to alertdialog builder
                        alertDialogBuilder.setView(promptsView);

                        final ImageView cancelButton = promptsView.findViewById(R.id.imgCancel);

                        final RecyclerView itemRecyclerView = promptsView.findViewById(R.id.recycler_view);

                        // Set Recyler View
                        itemAdapter = new CommissionItemsAdapter(itemList, activity_wo_commissioning.this);
                        // A new adapter is built on every click over the shared itemList. The
                        // dialog therefore shows the list as it is at that moment, not as it was
                        // when the screen opened.
                        RecyclerView.LayoutManager itemLayoutManager = new LinearLayoutManager(getApplicationContext());
                        itemRecyclerView.setLayoutManager(itemLayoutManager);
                        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        itemRecyclerView.setAdapter(itemAdapter);

                        // The dialog is created before the empty check but only shown when the
                        // list has rows. With zero rows the user gets a snackbar instead.
                        final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                        if (itemList.size() == 0) {
                            GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "No Item found");
                        } else {
                            alertDialog.show();
                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialogInterface) {

                                }
                            });

                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // cancel() runs the dialog's cancel listener and then
                                    // dismisses it.
                                    alertDialog.cancel();
                                }
                            });
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            invoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(activity_wo_commissioning.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                            activity_wo_commissioning.this);
                    // set promts.xml to alertdialog builder
                    alertDialogBuilder.setView(promptsView);

                    final ImageView cancelButton = promptsView.findViewById(R.id.imgCancel);

                    final RecyclerView recyclerView = promptsView.findViewById(R.id.recycler_view);

                    // This uses the same adapter class as the return-invoice dialog. It is told
                    // which list it holds by the tag "INVOICE", where the other dialog passes
                    // "RI".
                    final CommissionDetailAdapter adapter = new CommissionDetailAdapter(invoiceList, activity_wo_commissioning.this, "INVOICE");
                    RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    if (invoiceList.size() == 0) {
                        GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "No Invoice details found");
                    } else {
                        alertDialog.show();
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {

                            }
                        });


                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This dialog closes with dismiss(), so unlike the items and RI
                                // dialogs its cancel listener is not run.
                                alertDialog.dismiss();
                            }
                        });
                    }
                }
            });

            returnInvoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(activity_wo_commissioning.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(
                            activity_wo_commissioning.this);
                    // set promts.xml to alertdialog builder
                    alertDialogBuilder.setView(promptsView);

                    final ImageView cancelButton = promptsView.findViewById(R.id.imgCancel);

                    final RecyclerView recyclerView = promptsView.findViewById(R.id.recycler_view);

                    // This reads the fields returnInvoiceList rows were filled with in the load
                    // response: approvalLevel, sequenceNo, fileName and filePath.
                    final CommissionDetailAdapter adapter = new CommissionDetailAdapter(returnInvoiceList, activity_wo_commissioning.this, "RI");
                    RecyclerView.LayoutManager recyclerLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(recyclerLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    final android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();
                    if (returnInvoiceList.size() == 0) {
                        GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "No RI details found");
                    } else {
                        alertDialog.show();
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {

                            }
                        });


                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.cancel();
                            }
                        });
                    }
                }
            });

            // The watcher is attached only in the modes where the date stays editable. In the
            // other modes the field is disabled and never needs checking.
            if (GlobalVar.viewCode.equals("Create") ||
                    GlobalVar.viewCode.equals("M") ||
                    GlobalVar.viewCode.equals("RM")) {

                commDateInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // validateDateOrder clears the field when the date is bad, and clearing it
                        // runs this method again with empty text. Skipping empty text ends that
                        // pass. Without the skip, the empty date would be parsed and produce a
                        // second, misleading error.
                        if (editable.length() != 0) {
                            // The work order date comes only from the load response. If it has not
                            // arrived yet, the chosen date is wiped, because there is nothing to
                            // compare it with.
                            if (woDateView.getText().toString().trim().length() == 0) {
                                commDateInput.setText("");
                                GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Oops! From Workorder Date should not be empty");
                            } else {
                                // For example, if the work order date is the 12th and the chosen
                                // commissioning date is the 10th of the same month, the field is
                                // cleared and the ordering message is shown. The 12th itself
                                // passes.
                                validateDateOrder(woDateView, commDateInput, "Work order date", "Commissioning Date");
                            }
                        }
                    }
                });
            }


        } catch (Exception e) {
            ErrorLogger.logError(this, "activity_wo_commissioning", "onCreate", e);
        }
    }

    /**
     * The progress dialog shown here is hidden on both Volley outcomes, including after a JSON
     * error in the response. The screen is never left blocked by it.
     */
    public void loadCommissioningDetails() {
        try {
            DialogHelper.showProgress(this);
            // Create and View load by the WO_ID extra plus GlobalVar.filterText from
            // CRviewDetails. Every other mode loads by the WfoId extra from CRfetchXMLTableValues.
            String URL = GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("View") ?
                    GlobalVar.baseUrl + "CRviewDetails/" + GlobalVar.getVersionName(this) + "/" +
                            GlobalVar.getDeviceId(this) + "/"
                            + getIntent().getStringExtra("WO_ID") + "/" + GlobalVar.filterText :
                    GlobalVar.baseUrl + "CRfetchXMLTableValues/" + GlobalVar.getVersionName(activity_wo_commissioning.this)
                            + "/" + GlobalVar.getDeviceId(activity_wo_commissioning.this) + "/"
                            + getIntent().getStringExtra("WfoId");

            // Only spaces are encoded. For example, a segment "A B" becomes "A%20B", and other
            // reserved characters are sent as they are.
            URL = URL.replace(" ", "%20");
            // With a null body, this Volley constructor sends a GET request.
            JsonObjectRequest loadCommissioningDetailsRequest = new JsonObjectRequest(URL, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The lists are cleared again here so that a second response for
                                // the same activity replaces the rows instead of appending to
                                // them.
                                itemList.clear();
                                invoiceList.clear();
                                returnInvoiceList.clear();
                                // getString throws on any missing key. The lists are already
                                // cleared at that point, so a missing key leaves the remaining
                                // views and lists unfilled until the next load.
                                woNumView.setText(nullToEmpty(response.getString("crWONum")));
                                woNameView.setText(nullToEmpty(response.getString("crWOname")));
                                // The work order date is set before the commissioning date on
                                // purpose. Setting the commissioning date fires the watcher in
                                // editable modes, and the watcher needs this date already present.
                                woDateView.setText(nullToEmpty(response.getString("crWODate")));
                                woTypeView.setText(nullToEmpty(response.getString("crWOType")));
                                woAccountView.setText(nullToEmpty(response.getString("WOAccountCode")));
                                descInput.setText(nullToEmpty(response.getString("CR_Desc")));
                                woId = nullToEmpty(response.getString("crWOId"));
                                woTypeId = nullToEmpty(response.getString("WoTypeId"));
                                // Only INBOXVIEW reorders the date from month-day-year to
                                // day-month-year. Every other mode shows CR_Date exactly as
                                // received.
                                commDateInput.setText(GlobalVar.viewCode.equals("INBOXVIEW") ?
                                        GlobalVar.convertDateMdyToDmy(nullToEmpty(response.getString("CR_Date"))) :
                                        nullToEmpty(response.getString("CR_Date")));

                                // Item rows are stored in general-purpose RequestRecord fields,
                                // for example GroupOrItemId in createdDate and Quantity in
                                // referenceNo. saveCommissioning reads the same fields back under
                                // the same keys, so any change to this mapping must be made in
                                // both places.
                                JSONArray itemListArray = response.getJSONArray("lstCRitems");
                                for (int index = 0; index < itemListArray.length(); index++) {
                                    RequestRecord data = new RequestRecord();
                                    JSONObject itemListObject = itemListArray.getJSONObject(index);
                                    data.createdDate = nullToEmpty(itemListObject.getString("GroupOrItemId"));
                                    data.requestStatus = nullToEmpty(itemListObject.getString("GroupOrItemCode"));
                                    data.requestLabel = nullToEmpty(itemListObject.getString("GroupOrItemName"));
                                    data.requestValue = nullToEmpty(itemListObject.getString("UOM"));
                                    data.contentType = nullToEmpty(itemListObject.getString("GroupOrItemIssuedQuantity"));
                                    data.referenceNo = nullToEmpty(itemListObject.getString("Quantity"));
                                    data.mimeSubtype = nullToEmpty(itemListObject.getString("inventryQuantity"));
                                    data.remarksText = nullToEmpty(itemListObject.getString("RIQuantity"));
                                    itemList.add(data);
                                }

                                JSONArray invoiceListArray = response.getJSONArray("lstCRInvoice");
                                for (int j = 0; j < invoiceListArray.length(); j++) {
                                    RequestRecord invoiceData = new RequestRecord();
                                    JSONObject invoiceListObject = invoiceListArray.getJSONObject(j);
                                    // Invoice number and date are kept in workflowName and
                                    // workflowState, and saveCommissioning sends them back from
                                    // there.
                                    invoiceData.workflowName = nullToEmpty(invoiceListObject.getString("InvNoOfCR"));
                                    invoiceData.workflowState = nullToEmpty(invoiceListObject.getString("InvDateOfCR"));
                                    invoiceList.add(invoiceData);
                                }

                                JSONArray returnInvoiceListArray = response.getJSONArray("lstCRReturnInvoice");
                                for (int k = 0; k < returnInvoiceListArray.length(); k++) {
                                    RequestRecord RIData = new RequestRecord();
                                    JSONObject returnInvoiceListObject = returnInvoiceListArray.getJSONObject(k);
                                    // Each return-invoice row carries four values, the Rv number
                                    // and date and the Ri number and date. They are held in
                                    // approvalLevel, sequenceNo, fileName and filePath.
                                    RIData.approvalLevel = nullToEmpty(returnInvoiceListObject.getString("RvNumOfCR"));
                                    RIData.sequenceNo = nullToEmpty(returnInvoiceListObject.getString("RvDateOfCR"));
                                    RIData.fileName = nullToEmpty(returnInvoiceListObject.getString("RiNumOfCR"));
                                    RIData.filePath = nullToEmpty(returnInvoiceListObject.getString("RiDateOfCR"));
                                    returnInvoiceList.add(RIData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(activity_wo_commissioning.this, "activity_wo_commissioning",
                                        "CRview_FetchXml", e);
                            }
                            // This sits after the try/catch, so the progress dialog closes whether
                            // parsing succeeded or not.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // On a network or server error the views keep whatever they held before. In
                    // practice that is empty, because nothing has been filled yet.
                    DialogHelper.showErrorDialog(activity_wo_commissioning.this, error,"MMS");

                }
            });

            GlobalVar.applyDefaultRetryPolicyAlt(loadCommissioningDetailsRequest);
            AppController.getInstance().addToRequestQueue(loadCommissioningDetailsRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "activity_wo_commissioning", "CRview_FetchXml", e);
        }
    }

    /**
     * The inputs and the button are locked before sending, so a second tap can't queue a second
     * save. The button is unlocked again only on a Volley error or when the server's Message reads
     * "null".
     */
    public void saveCommissioning() {
        try {
            commDateInput.setEnabled(false);
            descInput.setEnabled(false);
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);

            // LinkedHashMap keeps insertion order, so the JSON keys go out in the order they are
            // put here.
            Map<String, Object> params = new LinkedHashMap<>();
            List<Map<String, String>> item_list = new ArrayList<>();
            List<Map<String, String>> invoice_list = new ArrayList<>();
            List<Map<String, String>> return_invoice_list = new ArrayList<>();

            // This mirrors the load loop. For example, a row loaded with GroupOrItemId "5" held
            // that value in createdDate and is sent back here under GroupOrItemId.
            for (int index = 0; index < itemList.size(); index++) {
                Map<String, String> eachRowInfo = new LinkedHashMap<>();
                eachRowInfo.put("GroupOrItemId", itemList.get(index).createdDate);
                eachRowInfo.put("GroupOrItemCode", itemList.get(index).requestStatus);
                eachRowInfo.put("GroupOrItemName", itemList.get(index).requestLabel);
                eachRowInfo.put("UOM", itemList.get(index).requestValue);
                eachRowInfo.put("GroupOrItemIssuedQuantity", itemList.get(index).contentType);
                eachRowInfo.put("Quantity", itemList.get(index).referenceNo);
                eachRowInfo.put("inventryQuantity", itemList.get(index).mimeSubtype);
                eachRowInfo.put("RIQuantity", itemList.get(index).remarksText);
                item_list.add(eachRowInfo);
            }

            for (int j = 0; j < invoiceList.size(); j++) {
                Map<String, String> invoicePair = new LinkedHashMap<>();
                invoicePair.put("InvNoOfCR", invoiceList.get(j).workflowName);
                invoicePair.put("InvDateOfCR", invoiceList.get(j).workflowState);
                invoice_list.add(invoicePair);
            }

            for (int k = 0; k < returnInvoiceList.size(); k++) {
                Map<String, String> returnInvoicePair = new LinkedHashMap<>();
                returnInvoicePair.put("RvNumOfCR", returnInvoiceList.get(k).approvalLevel);
                returnInvoicePair.put("RvDateOfCR", returnInvoiceList.get(k).sequenceNo);
                returnInvoicePair.put("RiNumOfCR", returnInvoiceList.get(k).fileName);
                returnInvoicePair.put("RiDateOfCR", returnInvoiceList.get(k).filePath);
                return_invoice_list.add(returnInvoicePair);
            }
            params.put("lstCRitems", item_list);
            params.put("lstCRInvoice", invoice_list);
            params.put("lstCRReturnInvoice", return_invoice_list);
            params.put("crWOId", woId);
            params.put("crWODate", woDateView.getText().toString().trim());
            params.put("crWOname", woNameView.getText().toString().trim());
            params.put("crWONum", woNumView.getText().toString().trim());
            params.put("crWOType", woTypeView.getText().toString().trim());
            params.put("CR_Date", commDateInput.getText().toString().trim());
            params.put("CR_Desc", descInput.getText().toString().trim());
            // A new record is sent with an empty status. Modifications send the mode itself, M or
            // RM.
            params.put("CommissioningStatus", GlobalVar.viewCode.equals("Create") ? "" : GlobalVar.viewCode);
            params.put("WOAccountCode", woAccountView.getText().toString().trim());
            params.put("WoTypeId", woTypeId);
            params.put("OfficeCode", GlobalVar.filterText);
            // The work order id is read from the WoId extra here, while the load used WO_ID or
            // WfoId. The caller must supply the extras that each mode reads.
            params.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
            params.put("WfO_ID", getIntent().getStringExtra("WfoId"));
            params.put("UserId", GlobalVar.searchText);
            // Unlike the other text fields, the comment is sent untrimmed.
            params.put("strApproveComments", commentInput.getText().toString());
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));

            // Gson turns the nested lists of maps into JSON arrays of objects. The text is then
            // parsed into a JSONObject because the Volley request takes its body in that form.
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String jsonInString = gson.toJson(params);

            String URL = GlobalVar.baseUrl + "SaveCommissioning/";
            JSONObject jsonBody = null;
            JsonObjectRequest saveCommissioningRequest = null;
            try {
                jsonBody = new JSONObject(jsonInString);

                // Method 1 is Volley's POST.
                saveCommissioningRequest = new JsonObjectRequest(1, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Message = response.getString("Message");
                            // A getString on a JSON null yields the text "null". In that case the
                            // popup shows that text and the button is unlocked so the user can try
                            // again. Any other Message counts as success.
                            if (Message.equals("null")) {

                                DialogHelper.showSuccessPopup(Message, activity_wo_commissioning.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            } else {
                                // GlobalVar.dataLoaded is set before the redirect, so the target
                                // screen starts with this flag already set.
                                GlobalVar.dataLoaded = true;
                                if (GlobalVar.viewCode.equals("Create")) {
                                    // After a create the user is sent to DataCommissiong, and
                                    // after M or RM to Approval_inbox. Other modes can't reach
                                    // this method through validateAndSave.
                                    DialogHelper.showSuccessPopupWithRedirect(Message, activity_wo_commissioning.this, com.torsarel.mms.activity.DataCommissiong.class, "Commissioning");
                                } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                    DialogHelper.showSuccessPopupWithRedirect(Message, activity_wo_commissioning.this, Approval_inbox.class, "Commissioning");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(activity_wo_commissioning.this, "activity_wo_commissioning",
                                    "SaveCommissioning", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(activity_wo_commissioning.this, error,"MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("User-agent", System.getProperty("http.agent"));
                        return params;
                    }
                };

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request goes to the shared queue from AppController. Its response runs on the
            // main thread, where the saved views can be touched.
            GlobalVar.applyNoRetryPolicy(saveCommissioningRequest);
            AppController.getInstance().addToRequestQueue(saveCommissioningRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "activity_wo_commissioning", "SaveCommissioning", e);
        }
    }

    /**
     * The comment is checked again here, so this method refuses to send an empty comment even when
     * called directly.
     */
    public void submitApproval() {
        try {
            Intent intent = getIntent();
            if (commentInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Enter Valid Comment");
            } else {
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);

                // Every value is a flat string, so new JSONObject(params) is enough here and no
                // Gson step is needed.
                Map<String, String> params = new LinkedHashMap<>();
                params.put("strLoggedUser", GlobalVar.searchText);
                params.put("strOfficeCode", GlobalVar.filterText);
                params.put("strWOId", intent.getStringExtra("WoId"));
                params.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
                // When reached from validateAndSave, the status is the mode itself, either A or R.
                params.put("strStatus", GlobalVar.viewCode);
                params.put("ApproveComments", commentInput.getText().toString());
                params.put("strFormName", intent.getStringExtra("ClassName"));
                params.put("strDeviceId", GlobalVar.tempDate);
                params.put("sVersionNo", GlobalVar.getVersionName(this));
                params.put("sIMEINo", GlobalVar.getDeviceId(this));

                String URL = GlobalVar.baseUrl + "ApproveRejectAction/";
                JSONObject jsonBody = new JSONObject(params);

                JsonObjectRequest submitApprovalRequest = new JsonObjectRequest(1, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any Message, including the text "null", is treated as done and leads
                            // to the inbox. Only a Volley error unlocks the button.
                            String message = response.getString("Message");
                            DialogHelper.showSuccessPopupWithRedirect(message, activity_wo_commissioning.this, Approval_inbox.class, "Commissioning");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(activity_wo_commissioning.this, "activity_wo_commissioning",
                                    "ApproveRejectAction", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(activity_wo_commissioning.this, error,"MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("User-agent", System.getProperty("http.agent"));
                        return params;
                    }
                };

                GlobalVar.applyNoRetryPolicy(submitApprovalRequest);
                AppController.getInstance().addToRequestQueue(submitApprovalRequest);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "activity_wo_commissioning", "ApproveRejectAction", e);
        }
    }

    /**
     * The checks run in a fixed order: date, description, then the mode. Create saves without a
     * comment, because its comment box is hidden.
     */
    public void validateAndSave() {
        try {
            if (commDateInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Please select Commissioning date");
            } else if (descInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Please Enter the Description");
                descInput.requestFocus();
            } else if (GlobalVar.viewCode.equals("Create")) {
                saveCommissioning();
            } else if (commentInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Please Enter the Comments");
                commentInput.requestFocus();
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                submitApproval();
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                saveCommissioning();
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "activity_wo_commissioning", "Save_Approve_Reject_Modify", e);
        }
    }

    /**
     * Both texts are parsed with GlobalVar.datePattern and compared. Only a start date strictly
     * after the end date clears toRef, so equal dates pass.
     */
    public void validateDateOrder(TextView fromRef, TextView toRef, String fromLabel, String toLabel) {
        Date firstDate;
        Date secondDate;
        try {
            SimpleDateFormat format = new SimpleDateFormat(GlobalVar.datePattern);
            if (fromRef.getText().toString().trim() != "" || toRef.getText().toString().trim() != "") {
                // An empty or wrongly formatted text throws ParseException. That reaches the catch
                // below and shows the generic date message without clearing anything.
                firstDate = format.parse(fromRef.getText().toString().trim());
                secondDate = format.parse(toRef.getText().toString().trim());

                if (firstDate.after(secondDate)) {
                    // Clearing the field fires its text watcher again with empty text, which the
                    // watcher ignores.
                    toRef.setText("");
                    GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, toLabel + " must be greater than or equal to " + fromLabel);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();

            GlobalVar.showErrorSnackbar(activity_wo_commissioning.this, "Exception Date");
        }
    }

    /**
     * Only the exact text "null", which is what getString yields for a JSON null, becomes empty.
     * "NULL" or " null" pass through unchanged, and a null argument throws NullPointerException.
     */
    public String nullToEmpty(String text) {
        if (text.equals("null")) {
            text = "";
        }
        return text;
    }
}
