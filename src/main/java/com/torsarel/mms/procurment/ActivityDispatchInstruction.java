/*
 * Shows one dispatch instruction fetched from the server and, depending on the global
 * GlobalVar.viewCode, lets the user view it, approve or reject it, or edit and resubmit it.
 * onCreate binds the form, picks the mode and calls loadDispatchData, which fills the fields and
 * the static dispatchItems list from one JSON response. The save button runs submit, which
 * validates the form and then calls submitApproval for "A"/"R" or saveDetails for "M"/"RM";
 * saveDetails posts the body built by buildRequestJson. Server dates come in as MM/dd/yyyy, are
 * shown in GlobalVar.datePattern, and formatDate turns them back before posting. The item dialog
 * opened from onClick reads the same static list.
 */
package com.torsarel.mms.procurment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but only for the "view items" text. The save button and
 * the toolbar navigation get their own anonymous listeners in onCreate.
 */
public class ActivityDispatchInstruction extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reassigned each time the item dialog is inflated, so it only points at the list inside the
     * most recently opened dialog.
     */
    private RecyclerView recyclerView;
    TextView viewItemsView, saveButton, poNumberView, poDateView, vendorNameView, vendorAddrView, commentView;
    EditText inspectionNoView, inspectionDateView, diNumberView, diDateView,
            inspectionDetailsView, bgAmountView, bgNoView, bgDateView, validityFromView, validityToView;
    /**
     * Rebuilt by collectViews and by the modify branch of onCreate, then handed to
     * GlobalVar.disableFields. Only the views in the newest list are passed on.
     */
    ArrayList<View> views = new ArrayList<>();
    /**
     * Static, so it outlives this activity and is shared with the item dialog and the adapter. It
     * is cleared in onCreate, filled by loadDispatchData, and read by submit and buildRequestJson.
     * Each InvoiceDetail holds item data under unrelated field names: status=ItemCode,
     * date=ItemId, amount=ItemName, discount=ItemQuantity, tax=uom, total=ItemStorageLocation,
     * model=strItemOtherAddress, group=strExpectedDate.
     */
    public static List<InvoiceDetail> dispatchItems = new ArrayList<>();
    /**
     * Static and replaced with a new DispatchItemAdapter each time the item dialog opens.
     */
    public static RecyclerView.Adapter adapter;
    View[] viewArray;
    Intent intent;
    /**
     * poId, inspectionId and inspectedBy come from the load response and are only echoed back in
     * buildRequestJson. className comes from the "ClassName" extra and is passed to the success
     * redirect.
     */
    String poId, inspectionId, inspectedBy, className;
    LinearLayout commentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dispatch_instruction);
        try{
            //toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("Dispatch Instruction");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Keeps the keyboard closed when the screen opens, even though several EditTexts can
            // take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //declaration
            viewItemsView = (TextView) findViewById(R.id.ViewAddedItems);
            poNumberView = (TextView) findViewById(R.id.txtPurchaseOrderNo);
            poDateView = (TextView) findViewById(R.id.txtPurchaseOrderDate);
            vendorNameView = (TextView) findViewById(R.id.txtVendorName);
            vendorAddrView = (TextView) findViewById(R.id.txtVendorAddress);
            inspectionNoView = (EditText) findViewById(R.id.txtInspectionNo);
            inspectionDateView = (EditText) findViewById(R.id.txtInspectionDate);
            diNumberView = (EditText) findViewById(R.id.txtDINummber);
            diDateView = (EditText) findViewById(R.id.txtDIDate);
            inspectionDetailsView = (EditText) findViewById(R.id.txtInspectionDetails);
            bgAmountView = (EditText) findViewById(R.id.txtAmount);
            bgNoView = (EditText) findViewById(R.id.txtBGNo);
            bgDateView = (EditText) findViewById(R.id.txtDated);
            validityFromView = (EditText) findViewById(R.id.txtValidityFrom);
            validityToView = (EditText) findViewById(R.id.txtValidityTo);
            saveButton = (TextView) findViewById(R.id.btnSave);
            commentView = (TextView) findViewById(R.id.txtComment);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);

            // Five date fields get past-date pickers. Only inspection and DI dates are later
            // checked against the purchase order date.
            GlobalVar.setupPastDatePicker(this, inspectionDateView);
            GlobalVar.setupPastDatePicker(this, diDateView);
            GlobalVar.setupPastDatePicker(this, bgDateView);
            GlobalVar.setupPastDatePicker(this, validityFromView);
            GlobalVar.setupPastDatePicker(this, validityToView);
            validityFromView.addTextChangedListener(new GlobalVar.InputTextWatcher(this, validityFromView, validityFromView, 0));

            //clear the item list
            dispatchItems.clear();

            intent = getIntent();
            className = intent.getStringExtra("ClassName");
            //UI task and send web service call
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                saveButton.setText(GlobalVar.viewCode.equals("A") ? "APPROVE" : "REJECT");
                commentLayout.setVisibility(View.VISIBLE);
                collectViews();
                loadDispatchData();
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                saveButton.setText("MODIFY");
                commentLayout.setVisibility(View.VISIBLE);
                //collection view
                views = new ArrayList<>();
                viewArray = new View[]{poNumberView, poDateView, vendorNameView, vendorAddrView};
                views.addAll(Arrays.asList(viewArray));
                //disable view
                GlobalVar.disableFields(getApplicationContext(), views);
                loadDispatchData();
            } else if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("INBOXVIEW")) {
                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                collectViews();
                loadDispatchData();
            }

            viewItemsView.setOnClickListener(this);
            // The mode is checked again on click, so only the four submitting modes reach submit.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                        submit();
                }
            });
            // Watchers are attached only in editable modes. The response from loadDispatchData is
            // delivered after onCreate returns, so the server-filled inspection date also passes
            // through this check. poDateView is filled before inspectionDateView in that response.
            if (GlobalVar.viewCode.equals("Create") ||
                    GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                inspectionDateView.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // Clearing the field below fires this watcher again with empty text, and
                        // this length check stops that second pass from reporting anything.
                        if (s.length() != 0) {
                            if (poDateView.getText().toString().trim().length() != 0) {
                                compareDates(poDateView, inspectionDateView, "Purchase Order date", "Inspection Date");
                            } else {
                                inspectionDateView.setText("");
                                GlobalVar.showErrorSnackbar(ActivityDispatchInstruction.this, "Oops! From Purchase Order date should not be empty");
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });
            }


            if (GlobalVar.viewCode.equals("Create") ||
                    GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                // Same rule as the inspection date watcher, applied to the DI date against the
                // purchase order date.
                diDateView.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            if (poDateView.getText().toString().trim().length() != 0) {
                                compareDates(poDateView, diDateView, "Purchase Order date", "Dispatch Instruction Date");
                            } else {
                                diDateView.setText("");
                                GlobalVar.showErrorSnackbar(ActivityDispatchInstruction.this, "Oops! From Purchase Order date should not be empty");
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {
                    }
                });
            }

        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "onCreate", e);
        }
    }


    /**
     * Opens a dialog listing dispatchItems in a RecyclerView. With an empty list it shows a
     * snackbar instead of the dialog.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.ViewAddedItems) {
                if (dispatchItems.size() > 0) {
                    //dialog
                    LayoutInflater factory = LayoutInflater.from(this);
                    final View dialogPromt = factory.inflate(R.layout.promt_itemlist, null);
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setView(dialogPromt);
                    ImageView close = (ImageView) dialogPromt.findViewById(R.id.imgCancel);
                    // Store names are fetched only while the shared Homepage.thirdStringList is empty.
                    // The request is asynchronous, so the dialog can open before the names arrive.
                    if (Homepage.thirdStringList.size() == 0) loadStoreNames();
                    //RecyclerView
                    recyclerView = (RecyclerView) dialogPromt.findViewById(R.id.recycler_view);
                    // A new adapter is built on every open, over the same static list, so the
                    // dialog shows the list as it stands at that moment.
                    adapter = new DispatchItemAdapter(dispatchItems, this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);
                    final AlertDialog alert = alertDialog.create();
                    alert.show();
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                        }
                    });
                    // The close icon is the explicit way out. A tap outside or the back key
                    // cancels the dialog through the default AlertDialog behaviour.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });
                } else GlobalVar.showErrorSnackbar(this, "No Viewed Item");
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "onClick", e);
        }
    }


    /**
     * Every options item, not only home, is treated as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    /**
     * Disables all fourteen header, inspection and guarantee fields. saveDetails also calls it, so
     * the form is locked while a save request is in flight.
     */
    public void collectViews() {
        views = new ArrayList<>();
        viewArray = new View[]{poNumberView, poDateView, vendorNameView, vendorAddrView,
                inspectionNoView, inspectionDateView, diNumberView, diDateView,
                inspectionDetailsView, bgAmountView, bgNoView, bgDateView,
                validityFromView, validityToView};
        views.addAll(Arrays.asList(viewArray));
        GlobalVar.disableFields(getApplicationContext(), views);
    }

    /**
     * Shows a progress dialog that only the response or error callback hides. Items are appended
     * to dispatchItems, so a second call without clearing the list would double them.
     */
    public void loadDispatchData() {
        try {
            DialogHelper.showProgress(this);
            // "View" loads by the DIid and InspID extras. Every other mode, including "INBOXVIEW",
            // loads by the mode and the WfoId extra. Spaces are the only characters escaped, as
            // %20.
            String URL = GlobalVar.viewCode.equals("View") ? GlobalVar.baseUrl + "CreateDispatchInstr/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + getIntent().getStringExtra("DIid") + "/" + getIntent().getStringExtra("InspID") :
                    GlobalVar.baseUrl + "FetchXMLTableDIinstr/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.viewCode + "/" + getIntent().getStringExtra("WfoId");
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL.replace(" ", "%20"), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper.hideProgress();
                    try {
                        // The server sends missing values as the text "null", which each field
                        // maps to "". A missing key makes getString throw, which logs the error
                        // and returns. That also skips the guarantee dates and the item list
                        // below.
                        poId = response.getString("POID").equals("null") ? "" : response.getString("POID");
                        inspectionId = response.getString("InspID").equals("null") ? "" : response.getString("InspID");
                        // In "View" mode the inspector is always blank, so it is never echoed back
                        // from that mode.
                        inspectedBy = GlobalVar.viewCode.equals("View") ? "" : (response.getString("InsDnby").equals("null") ? "" : response.getString("InsDnby"));
                        poNumberView.setText(response.getString("POnum").equals("null") ? "" : response.getString("POnum"));
                        poNumberView.setText(response.getString("POnum").equals("null") ? "" : response.getString("POnum"));
                        poDateView.setText(response.getString("POdate").equals("null") ? "" : response.getString("POdate"));
                        vendorNameView.setText(response.getString("vendorName").equals("null") ? "" : response.getString("vendorName"));
                        vendorAddrView.setText(response.getString("vendorAddr").equals("null") ? "" : response.getString("vendorAddr"));
                        inspectionNoView.setText(response.getString("InspNum").equals("null") ? "" : response.getString("InspNum"));
                        diNumberView.setText(response.getString("DInum").equals("null") ? "" : response.getString("DInum"));
                        inspectionDetailsView.setText(response.getString("Insp_Conducted_At").equals("null") ? "" : response.getString("Insp_Conducted_At"));
                        bgAmountView.setText(response.getString("BGamt").equals("null") ? "" : response.getString("BGamt"));
                        bgNoView.setText(response.getString("BGNo").equals("null") ? "" : response.getString("BGNo"));
                        inspectionDateView.setText(response.getString("InspDate").equals("null") ? "" : response.getString("InspDate"));
                        // "View" shows DIdate as received. Other modes run it through
                        // GlobalVar.convertDateMdyToDmy and keep an empty value empty. If the
                        // conversion throws, the field keeps its previous text and the error is
                        // only printed.
                        if (GlobalVar.viewCode.equals("View")) {
                            diDateView.setText(response.getString("DIdate").equals("null") ? "" : response.getString("DIdate"));
                        } else {
                            String strdidate = response.getString("DIdate");
                            if (strdidate.equals("")) {
                                diDateView.setText(strdidate);
                            } else {
                                try {
                                    diDateView.setText(GlobalVar.convertDateMdyToDmy(response.getString("DIdate")).equals("null") ? "" : GlobalVar.convertDateMdyToDmy(response.getString("DIdate")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "GetInBoxDataFromXML", e);
                        return;
                    }
                    // Each guarantee date is parsed as MM/dd/yyyy and rewritten in
                    // GlobalVar.datePattern. One JSON failure here skips the remaining dates but
                    // still lets the items load below.
                    try {
                        bgDateView.setText(formatDate(response.getString("BGdate"), "MM/dd/yyyy", GlobalVar.datePattern));
                        validityFromView.setText(formatDate(response.getString("BGvalfrom"), "MM/dd/yyyy", GlobalVar.datePattern));
                        validityToView.setText(formatDate(response.getString("BGvalto"), "MM/dd/yyyy", GlobalVar.datePattern));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Items are appended in response order. A failure at element i keeps items 0
                    // to i-1 in the list. Expected dates are converted in every mode except
                    // "View", matching the DI date handling above.
                    try {
                        JSONArray array = response.getJSONArray("lstDSItemsDI");
                        for (int i = 0; i < array.length(); i++) {
                            InvoiceDetail invoiceDetail = new InvoiceDetail();
                            JSONObject jsonObject = array.getJSONObject(i);
                            invoiceDetail.status = jsonObject.getString("ItemCode");
                            invoiceDetail.date = jsonObject.getString("ItemId");
                            invoiceDetail.amount = jsonObject.getString("ItemName");
                            invoiceDetail.discount = jsonObject.getString("ItemQuantity");
                            invoiceDetail.tax = jsonObject.getString("uom");
                            invoiceDetail.total = jsonObject.getString("ItemStorageLocation");
                            invoiceDetail.model = jsonObject.getString("strItemOtherAddress");
                            invoiceDetail.group = GlobalVar.viewCode.equals("View") ? jsonObject.getString("strExpectedDate") : GlobalVar.convertDateMdyToDmy(jsonObject.getString("strExpectedDate"));
                            dispatchItems.add(invoiceDetail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "GetInBoxDataFromXML", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On network failure the form stays empty and the list stays cleared. The user
                    // only sees the error dialog.
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(ActivityDispatchInstruction.this, volleyError, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "GetInBoxDataFromXML", e);
        }
    }

    /**
     * Appends every store name to the shared Homepage.thirdStringList without removing duplicates. The
     * progress dialog is hidden on success, on a parse error and on a network error, and a network
     * error shows no message.
     */
    public void loadStoreNames() {
        DialogHelper.showProgress(this);
        String url = GlobalVar.baseUrl + "getStoreMast/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray array) {
                try {
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject jsonObject = array.getJSONObject(j);
                        String strStroreName = jsonObject.getString("sStoreName");
                        Homepage.thirdStringList.add(strStroreName);
                    }
                    DialogHelper.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "getStoreName", e);
                    DialogHelper.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DialogHelper.hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    /**
     * Sends the approve or reject decision. strStatus carries the current viewCode ("A" or "R"),
     * and the comment goes in ApproveComments. Unlike saveDetails, the button is not disabled
     * before sending. It is greyed only after a success response and restored to the theme colour
     * on error.
     */
    public void submitApproval() {
        try {
            Intent intent = getIntent();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("strLoggedUser", GlobalVar.searchText);
            map.put("strOfficeCode", GlobalVar.filterText);
            map.put("strWOId", intent.getStringExtra("WoId"));
            map.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            map.put("strStatus", GlobalVar.viewCode);
            map.put("ApproveComments", commentView.getText().toString().trim());
            map.put("strFormName", getIntent().getStringExtra("ClassName"));
            map.put("strDeviceId", GlobalVar.tempDate);
            map.put("sVersionNo", GlobalVar.getVersionName(ActivityDispatchInstruction.this));
            map.put("sIMEINo", GlobalVar.getDeviceId(ActivityDispatchInstruction.this));

            String url = GlobalVar.baseUrl + "ApproveRejectAction/";
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The popup redirects to Approval_inbox, passing className through.
                        DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), ActivityDispatchInstruction.this, Approval_inbox.class, className);
                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(Color.GRAY);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "ApproveRejectAction", e);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DialogHelper.showErrorDialog(ActivityDispatchInstruction.this, volleyError, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }

            }) {
                // Sends the body as UTF-8 JSON and forwards the device's http.agent system
                // property as the user agent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "ApproveRejectAction", e);
        }
    }

    /**
     * The button is disabled before anything else, so a second tap cannot send a duplicate save
     * while the request is pending. It is re-enabled only by the error callback.
     */
    public void saveDetails() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            collectViews();
            //Building json
            String json = buildRequestJson();
            //url
            String URL = GlobalVar.baseUrl + "SaveUpdateDetailsDS/";
            //json object request
            JsonObjectRequest jsonObjectRequest = null;
            try {
                // buildRequestJson returns a Gson string, which is parsed back into a JSONObject
                // because the Volley request takes a JSONObject body.
                jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, new JSONObject(json), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), ActivityDispatchInstruction.this, Approval_inbox.class, className);
                            saveButton.setEnabled(false);
                            saveButton.setBackgroundColor(Color.GRAY);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "SaveWorkOrderDetails", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        DialogHelper.showErrorDialog(ActivityDispatchInstruction.this, volleyError, "MMS");
                        // Re-enables the button after a failure. The fields locked by collectViews
                        // stay disabled.
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(ActivityDispatchInstruction.this, "ActivityDispatchInstruction", "SaveWorkOrderDetails", e);
            }
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "SaveWorkOrderDetails", e);
        }
    }


    /**
     * Both texts are parsed with GlobalVar.datePattern. Equal dates pass, and only a from date
     * strictly after the to date clears the to field and shows the message. A parse failure leaves
     * both fields as they are and shows a generic snackbar.
     */
    public void compareDates(TextView fromDate, TextView toDate, String fromLabel, String ToLabel) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(GlobalVar.datePattern);
            if (fromDate.getText().toString().trim() != "" || toDate.getText().toString().trim() != "") {
                Date fDate = format.parse(fromDate.getText().toString().trim());
                Date tDate = format.parse(toDate.getText().toString().trim());
                if (fDate.after(tDate)) {
                    toDate.setText("");
                    GlobalVar.showErrorSnackbar(this, ToLabel + " must be greater than or equal to " + fromLabel);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "compareDate", e);
            GlobalVar.showErrorSnackbar(ActivityDispatchInstruction.this, "Exception Date");
        }
    }

    /**
     * Returns "" for an empty value or for "null" in any letter case. On a parse failure it logs,
     * shows the exception text and returns null. Parsing uses SimpleDateFormat's default lenient
     * mode, so a month of 13 in MM/dd/yyyy is accepted and rolls into January of the next year
     * instead of failing.
     */
    public String formatDate(String responseDate, String sourceFormat, String destFormat) {
        String convertedDate = "";
        if (responseDate.equalsIgnoreCase("null") || responseDate.equals("")) return convertedDate;
        DateFormat inputFormat = new SimpleDateFormat(sourceFormat);
        DateFormat outputFormat = new SimpleDateFormat(destFormat);
        try {
            Date date = inputFormat.parse(responseDate);
            convertedDate = outputFormat.format(date);
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityDispatchInstruction", "formatdatetest", e);
            GlobalVar.showErrorSnackbar(this, e.toString());
            convertedDate = null;
        }
        return convertedDate;
    }

    /**
     * Builds the save body as an ordered map, so Gson writes the keys in insertion order. Item
     * fields are mapped back to the server names they were read from in loadDispatchData. Some
     * header keys differ in spelling from the load response, for example INspID against InspID and
     * BGnum against BGNo.
     */
    public String buildRequestJson() {
        Intent intent = getIntent();
        Map<String, Object> map = new LinkedHashMap<>();

        List<Map<String, Object>> listMap = new ArrayList<>();
        for (int i = 0; i < dispatchItems.size(); i++) {
            Map<String, Object> itemMap = new LinkedHashMap<>();
            itemMap.put("ItemId", dispatchItems.get(i).date);
            itemMap.put("ItemCode", dispatchItems.get(i).status);
            itemMap.put("ItemName", dispatchItems.get(i).amount);
            itemMap.put("uom", dispatchItems.get(i).tax);
            itemMap.put("ItemQuantity", dispatchItems.get(i).discount);
            itemMap.put("ItemStorageLocation", dispatchItems.get(i).total);
            // Expected dates go back from datePattern to MM/dd/yyyy, the reverse of the conversion
            // done at load time.
            itemMap.put("strExpectedDate", formatDate(dispatchItems.get(i).group, GlobalVar.datePattern, "MM/dd/yyyy"));
            itemMap.put("strItemOtherAddress", dispatchItems.get(i).model);
            listMap.add(itemMap);
        }
        map.put("lstDSItemsDI", listMap);

        // The inspection date is written as dd/MM/yyyy, while the DI, guarantee and validity dates
        // below are written as MM/dd/yyyy. PoDate is sent as displayed, with no conversion.
        String insDate = formatDate(inspectionDateView.getText().toString().trim(), GlobalVar.datePattern, "dd/MM/yyyy");
        String diDate = formatDate(diDateView.getText().toString().trim(), GlobalVar.datePattern, "MM/dd/yyyy");
        String bgDate = formatDate(bgDateView.getText().toString().trim(), GlobalVar.datePattern, "MM/dd/yyyy");
        String valFrmDate = formatDate(validityFromView.getText().toString().trim(), GlobalVar.datePattern, "MM/dd/yyyy");
        String valToDate = formatDate(validityToView.getText().toString().trim(), GlobalVar.datePattern, "MM/dd/yyyy");
        map.put("POnum", poNumberView.getText().toString().trim());
        map.put("DInum", diNumberView.getText().toString().trim());
        map.put("DIdate", diDate);
        map.put("INspDetail", inspectionDetailsView.getText().toString().trim());
        map.put("POID", poId);
        map.put("INspID", inspectionId);
        map.put("INspNum", inspectionNoView.getText().toString().trim());
        map.put("INspDate", insDate);
        map.put("InsDnby", inspectedBy);
        map.put("BGamt", bgAmountView.getText().toString().trim());
        map.put("BGnum", bgNoView.getText().toString().trim());
        map.put("BGdated", bgDate);
        map.put("ValFrm", valFrmDate);
        map.put("ValTo", valToDate);
        map.put("PoDate", poDateView.getText().toString().trim());
        map.put("VendorName", vendorNameView.getText().toString().trim());
        map.put("VendorAddrs", vendorAddrView.getText().toString().trim());
        map.put("UserId", GlobalVar.searchText);
        map.put("OfficeCode", GlobalVar.filterText);
        map.put("DispatchStatus", GlobalVar.viewCode);
        map.put("apprvcmnt", commentView.getText().toString().trim());
        map.put("strWorkObject_id", intent.getStringExtra("WoId"));
        map.put("WfO_ID", intent.getStringExtra("WfoId"));
        map.put("strDeviceId", GlobalVar.tempDate);
        map.put("sVersionNo", GlobalVar.getVersionName(ActivityDispatchInstruction.this));
        map.put("sIMEINo", GlobalVar.getDeviceId(ActivityDispatchInstruction.this));
        map.put("strFormName", getIntent().getStringExtra("ClassName"));
        Gson gSon = new Gson();

        return gSon.toJson(map);
    }


    /**
     * A comment is required in every submitting mode before any other check. Each failing check
     * shows one snackbar and stops, so the user sees one problem at a time. Exceptions are only
     * printed.
     */
    public void submit() {
        try {
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(ActivityDispatchInstruction.this, "Please Enter the Comments");
                commentView.requestFocus();
                return;
            }
            ArrayList<View> requiredViews = new ArrayList<>();
            // For approve and reject, only the read-only header fields and a non-empty item list
            // are checked, with no trimming on the header fields.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                requiredViews.addAll(Arrays.asList(new View[]{poNumberView, poDateView, vendorNameView, vendorAddrView}));
                int completed = checkFieldsFilled(getApplicationContext(), requiredViews);
                if (completed == 1) {
                    if (dispatchItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(this, "Oops Item is missing");
                        return;
                    }
                    submitApproval();
                }

            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                requiredViews.addAll(Arrays.asList(new View[]{diNumberView, diDateView, inspectionDetailsView}));
                int requiredCompleted = checkRequiredFields(getApplicationContext(), requiredViews);
                if (requiredCompleted == 1) {
                    if (dispatchItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(this, "No item found");
                        return;
                    }
                    //submit
                    saveDetails();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when every view has non-blank text and 0 at the first blank one. That field is
     * focused, and its tag text is shown as the message, or a generic message when the tag is
     * empty. Each view must be a TextView with a non-null tag. An empty list returns 1.
     */
    public int checkRequiredFields(Context context, ArrayList<View> views) {
        int count = 1;
        for (int j = 0; j < views.size(); j++) {
            TextView textView = (TextView) views.get(j);
            if (textView.getText().toString().trim().equals("")) {
                String msg = views.get(j).getTag().toString().equals("") ? "Please fill required field" : views.get(j).getTag().toString();
                textView.requestFocus();
                GlobalVar.showErrorSnackbar(this, msg);
                count = 0;
                break;
            } else {
                count = 1;
                continue;
            }
        }
        return count;
    }

    /**
     * Like checkRequiredFields, but the text is not trimmed, so a field holding only spaces counts
     * as filled. It uses one generic message and moves no focus. An empty list returns 1.
     */
    public int checkFieldsFilled(Context context, ArrayList<View> views) {
        int count = 1;
        for (int j = 0; j < views.size(); j++) {
            TextView textView = (TextView) views.get(j);
            if (textView.getText().toString().equals("")) {
                GlobalVar.showErrorSnackbar(this, "Oops!! Data are missing");
                count = 0;
                break;
            } else count = 1;
        }
        return count;
    }
}
