/*
 * Loads one delivery schedule of a purchase order from the server, shows its header fields and
 * item list, and sends back either an edited schedule or an approve/reject action, depending on
 * GlobalVar.viewCode. onCreate binds the views, sets which fields are locked for the current code,
 * and starts two Volley requests: loadStores fills storeNames and fetchDeliveryDetails fills the
 * form and deliveryItems. The save button validates the form and then calls submitApproval for "A"
 * or "R", or saveDeliverySchedule for "M" or "RM". Both posts redirect to Approval_inbox once the
 * server replies with a message.
 */
package com.torsarel.mms.procurment;

import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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
import app.data.model.Vendor;
import app.adapter.DeliveryScheduleAdapter2;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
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
 * The screen's mode is read from the shared GlobalVar.viewCode, and the work item ids come from
 * the "WfoId" and "WoId" intent extras. Nothing here sets these values; they must be in place
 * before the activity starts.
 */
public class Activity_declare_delivery_schedule extends AppCompatActivity {

    EditText scheduleNoInput;
    EditText scheduleDateInput;
    TextView poNumberView;
    TextView poDateView;
    TextView vendorNameView;
    TextView saveButton;
    AutoCompleteTextView inspectionInput;
    AutoCompleteTextView doneByInput;
    LinearLayout commentLayout;
    TextView commentView;
    TextView viewItemsButton;
    EditText reportInput;

    /**
     * Rebuilt each time the item dialog opens, and given deliveryItems together with that dialog.
     */
    public static RecyclerView.Adapter itemAdapter;
    /**
     * These lists are static, so they outlive any one instance of the screen. onCreate clears
     * deliveryItems and prViewItems before fetching, and clears storeNames before loading, so rows
     * from an earlier visit are not added twice.
     */
    public static List<Vendor> deliveryItems = new ArrayList<>();
    public static List<Vendor> prViewItems = new ArrayList<>();
    public static List<String> storeNames = new ArrayList<>();
    /**
     * Holds the POID value from the fetch response and is sent back as "POid" on save. It stays
     * empty until a fetch succeeds.
     */
    String poId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs in one try block. An exception is logged under the
        // "fetchXMLTableValuesDs" tag and skips every step after the one that failed, including
        // the click listeners.
        try {
            setContentView(R.layout.activity_declare_delivery_schedule);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here only because setSupportActionBar was called on
            // the line above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            scheduleNoInput = (EditText) findViewById(R.id.txtDelSchNo);
            scheduleDateInput = (EditText) findViewById(R.id.txtDelSchdate);

            poNumberView = (TextView) findViewById(R.id.txtPONo);
            poDateView = (TextView) findViewById(R.id.txtPOdate);
            vendorNameView = (TextView) findViewById(R.id.txtPOVendorname);

            saveButton = (TextView) findViewById(R.id.btnSave);
            inspectionInput = (AutoCompleteTextView) findViewById(R.id.Auto_Inspection);
            doneByInput = (AutoCompleteTextView) findViewById(R.id.Auto_DoneBy);
            LinearLayout doneByLayout = (LinearLayout) findViewById(R.id.llDoneby);
            commentView = (TextView) findViewById(R.id.txtComment);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            viewItemsButton = (TextView) findViewById(R.id.viewItem);
            reportInput = (EditText) findViewById(R.id.txtDelSchReport);
            GlobalVar.setupPastDatePicker(Activity_declare_delivery_schedule.this, scheduleDateInput);
            // storeNames is static and loadStores only appends to it, so it must be cleared first.
            storeNames.clear();
            loadStores();

            // The two adapters are set here, before any data arrives. The fetch callback sets them
            // again after it writes the loaded values into both fields.
            setAutocompleteAdapters();
            // The label follows the code: "A" shows APPROVE, "R" shows REJECT, and every other
            // code, including "M" and "RM", shows MODIFY. In the read-only codes the button is
            // hidden further down.
            saveButton.setText(GlobalVar.viewCode.equals("A") ? "APPROVE" : GlobalVar.viewCode.equals("R") ? "REJECT" : "MODIFY");

            // In these three read-only codes the header and schedule fields are disabled, and the
            // comment area and save button are removed. No action can be sent from this screen.
            if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentforApproval") || GlobalVar.viewCode.equals("INBOXVIEW")) {
                ArrayList<View> views = new ArrayList<>();
                views.addAll(Arrays.asList(poNumberView, poDateView, vendorNameView, scheduleNoInput, scheduleDateInput, inspectionInput, doneByInput));
                GlobalVar.disableFields(getApplicationContext(), views);
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                ArrayList<View> views = new ArrayList<>();
                views.addAll(Arrays.asList(poNumberView, poDateView, vendorNameView, scheduleNoInput, scheduleDateInput, inspectionInput, doneByInput));
                GlobalVar.disableFields(getApplicationContext(), views);
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                ArrayList<View> views = new ArrayList<>();
                views.addAll(Arrays.asList(poNumberView, poDateView, vendorNameView));
                GlobalVar.disableFields(getApplicationContext(), views);
            }

            deliveryItems.clear();
            prViewItems.clear();
            fetchDeliveryDetails();

            viewItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no items loaded, a snackbar is shown and no dialog opens. This is also
                    // the case while the fetch is still pending.
                    if (deliveryItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "No item found");
                        return;
                    }
                    View view = LayoutInflater.from(Activity_declare_delivery_schedule.this).inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder builder = new AlertDialog.Builder(Activity_declare_delivery_schedule.this);
                    builder.setView(view);
                    final AlertDialog itemListDialog = builder.create();

                    ImageView closeModalButton = (ImageView) view.findViewById(R.id.imgCancel);
                    RecyclerView itemView = (RecyclerView) view.findViewById(R.id.recycler_view);

                    // Each time the dialog opens it gets a new adapter built on the shared
                    // deliveryItems list. The dialog is passed in as well, so the adapter can
                    // reach it.
                    itemAdapter = new DeliveryScheduleAdapter2(deliveryItems, Activity_declare_delivery_schedule.this, itemListDialog);
                    RecyclerView.LayoutManager itemLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemView.setLayoutManager(itemLayoutManager);
                    itemView.setItemAnimator(new DefaultItemAnimator());
                    itemView.setAdapter(itemAdapter);

                    itemListDialog.show();

                    itemListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            itemListDialog.cancel();
                        }
                    });

                    closeModalButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemListDialog.cancel();
                        }
                    });
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This item check guards both save paths. When the fetch returned no items,
                    // nothing is sent in any mode.
                    if (deliveryItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "OOps Item missing , it must be atleast one item");
                        return;
                    }
                    // For "A" and "R", all seven fields, including the read-only purchase order
                    // ones, must be non-empty; whitespace counts as filled. Only then is the
                    // approve/reject call made. Any viewCode not handled here makes the click do
                    // nothing.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                        ArrayList<View> formFields = new ArrayList<>();
                        formFields.addAll(Arrays.asList(poNumberView, scheduleNoInput, scheduleDateInput, inspectionInput, doneByInput, vendorNameView, poDateView));

                        if (checkFieldsNotEmpty(getApplicationContext(), formFields) == 1) {
                            submitApproval();
                        }
                    } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                        // For "M" and "RM", only the four editable fields are checked, trimmed.
                        // Each empty one is reported with its own tag text.
                        ArrayList<View> formFields = new ArrayList<>();
                        formFields.addAll(Arrays.asList(scheduleNoInput, scheduleDateInput, inspectionInput, doneByInput));

                        if (checkRequiredFields(getApplicationContext(), formFields) == 1) {
                            saveDeliverySchedule();
                        }
                    }
                }
            });

            inspectionInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // With the full list shown, position 1 is GlobalVar.approvalOptions[1]. The
                    // fetch maps the server's "Yes" to that entry and saveDeliverySchedule maps it
                    // back. Choosing it forces done-by to "NA" and locks it.
                    if (position == 1) {
                        doneByInput.setEnabled(false);
                        doneByInput.setText("NA");
                    } else {
                        doneByInput.setEnabled(true);
                        // Any other choice unlocks done-by. A leftover "NA" is cleared so the user
                        // must pick a real option, while a value already chosen is kept.
                        if (doneByInput.getText().toString().trim().equals("NA")) {
                            doneByInput.setText("");
                        }
                    }
                }
            });

            // The date check is attached only in the editable codes. It also fires when the fetch
            // writes the loaded schedule date, because the response arrives after this listener is
            // in place.
            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                scheduleDateInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text is skipped. Clearing the field, here or inside
                        // validateDateOrder, therefore does not re-run the check or show a second
                        // message.
                        if (s.length() != 0) {
                            // The purchase order date is required before a schedule date is
                            // accepted. Without it, the entry is cleared at once.
                            if (poDateView.getText().toString().trim().length() == 0) {
                                scheduleDateInput.setText("");
                                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "Oops! From Purchase Order Date should not be empty");
                            } else
                                validateDateOrder(poDateView, scheduleDateInput, "Purchase Order date", "Delivery Schedule Date");
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "fetchXMLTableValuesDs", e);
        }
    }

    /**
     * Fetches the schedule. The "View" code uses GetDSdetailsofPO1 with the office filter text
     * added to the path; every other code uses fetchXMLTableValuesDs. Both URLs end with the
     * "WfoId" intent extra.
     */
    public void fetchDeliveryDetails() {
        try {
            DialogHelper.showProgress(this);

            String url;
            if (GlobalVar.viewCode.equals("View")) {
                url = GlobalVar.baseUrl + "GetDSdetailsofPO1/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText + "/" + getIntent().getStringExtra("WfoId");
            } else {
                url = GlobalVar.baseUrl + "fetchXMLTableValuesDs/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + getIntent().getStringExtra("WfoId");
            }
            // Only spaces are encoded. Any other character that is not safe in a URL is passed on
            // unchanged.
            url = url.replace(" ", "%20");
            JsonObjectRequest deliveryRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Android's JSONObject.getString returns the text "null" for a JSON null,
                        // and nullToEmpty turns it into an empty field. A key that is absent
                        // throws JSONException instead.
                        poId = nullToEmpty(response.getString("POID"));
                        poNumberView.setText(nullToEmpty(response.getString("strPurchaseNo")));
                        vendorNameView.setText(nullToEmpty(response.getString("strPurchaseVendorCode")));
                        scheduleNoInput.setText(nullToEmpty(response.getString("strDeliveryScheduleNo")));
                        reportInput.setText(nullToEmpty(response.getString("DSreportComents")));
                        // The PO date is written before the schedule date. In "M" or "RM" the date
                        // watcher fires on the next line; if the PO date were still empty, the
                        // loaded schedule date would be cleared.
                        poDateView.setText(GlobalVar.convertDateMdyToDmy(nullToEmpty(response.getString("strPurchseDate"))));
                        scheduleDateInput.setText(nullToEmpty(response.getString("strDeliverySchedDate")));

                        String checkWaive = nullToEmpty(response.getString("InspctWaive"));
                        // The server's "No" maps to approvalOptions[0] and "Yes" to
                        // approvalOptions[1]. Any other value shows "Na". saveDeliverySchedule
                        // reverses this mapping, so the order of the array entries matters on both
                        // sides.
                        inspectionInput.setText(checkWaive.equals("No") ? GlobalVar.approvalOptions[0] : checkWaive.equals("Yes") ? GlobalVar.approvalOptions[1] : "Na");

                        String DoneBy = nullToEmpty(response.getString("InspctDoneBy"));
                        // Only an exact "NA" locks the field. Another unknown value is also
                        // displayed as "NA" below, but the field stays editable.
                        if (DoneBy.equals("NA")) {
                            doneByInput.setEnabled(false);
                        }
                        doneByInput.setText(DoneBy.equals("taqc") ? GlobalVar.taqcOptions[0] : DoneBy.equals("otaqc") ? GlobalVar.taqcOptions[1] : "NA");

                        setAutocompleteAdapters();

                        // A missing array, or a missing key in any item, throws. Items parsed
                        // before the failure stay in deliveryItems, and the catch shows the error
                        // snackbar.
                        JSONArray deliveryArray = response.getJSONArray("lstDSItems");

                        for (int i = 0; i < deliveryArray.length(); i++) {

                            JSONObject obj = deliveryArray.getJSONObject(i);

                            // A Vendor object carries each item. ItemCode goes in country,
                            // ItemName in taxId, uom in bankName, ItemQuantity in accountNo,
                            // ItemStorageLocation in currency, strExpectedDate in paymentTerms and
                            // strItemOtherAddress in rating. These same objects are later posted
                            // as lstDSItems.
                            Vendor vendor = new Vendor();
                            // Values read but not kept; a missing key still fails the parse
                            obj.getString("ItemId");
                            vendor.country = obj.getString("ItemCode");
                            vendor.taxId = obj.getString("ItemName");
                            vendor.bankName = obj.getString("uom");
                            obj.getString("Slno");
                            obj.getString("count");
                            obj.getString("InspDetailID");
                            obj.getString("InsUniqRow");
                            vendor.accountNo = obj.getString("ItemQuantity");
                            vendor.currency = obj.getString("ItemStorageLocation");
                            vendor.paymentTerms = obj.getString("strExpectedDate");
                            vendor.rating = obj.getString("strItemOtherAddress");

                            deliveryItems.add(vendor);
                        }

                        // objPRView is required as well. A response without it still ends in the
                        // error snackbar, even though the fields and items above are already
                        // filled.
                        JSONArray purchaseParsedArray = response.getJSONArray("objPRView");
                    } catch (JSONException e) {
                        GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "fetchXMLTableValuesDs");
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "fetchXMLTableValuesDs", e);
                    }
                    // Placed after the catch, so the progress dialog is hidden whether or not
                    // parsing succeeded.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_declare_delivery_schedule.this, error, "MMS");
                }
            });
            GlobalVar.applyDefaultRetryPolicyAlt(deliveryRequest);
            AppController.getInstance().addToRequestQueue(deliveryRequest);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "fetchXMLTableValuesDs", e);
        }
    }

    /**
     * Returns "" for empty input or the text "null". Otherwise it parses with formatInput and
     * prints the result with formatOutput. If parsing fails, it logs the error, shows it in a
     * snackbar and returns null. SimpleDateFormat is lenient by default, so an out-of-range day or
     * month rolls over instead of failing.
     */
    public String formatDate(String inputDate, String formatInput, String formatOutput) {
        if (inputDate.equalsIgnoreCase("null") || inputDate.equals("")) {
            return "";
        }
        DateFormat inputFormater = new SimpleDateFormat(formatInput);
        SimpleDateFormat formatOutputterChallanDate = new SimpleDateFormat(formatOutput);
        String formattedDate = null;

        try {
            Date toFormatChallanDate = inputFormater.parse(inputDate);
            formattedDate = formatOutputterChallanDate.format(toFormatChallanDate);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "formatdatetest", e);
            GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, e.toString());
        }
        return formattedDate;
    }

    /**
     * Appends the sStoreName of every object in the returned array to the static storeNames. If
     * one entry fails to parse, the loop stops and the names read so far are kept.
     */
    public void loadStores() {
        try {
            String url = (GlobalVar.baseUrl + "getStoresDRopDown/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText).replace(" ", "%20");

            DialogHelper.showProgress(this);
            JsonArrayRequest stockRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            String storename = obj.getString("sStoreName");

                            storeNames.add(storename);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "getStorename", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_declare_delivery_schedule.this, error, "MMS");
                }
            });
            GlobalVar.applyDefaultRetryPolicy(stockRequest);
            AppController.getInstance().addToRequestQueue(stockRequest);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "getStorename", e);
        }
    }

    /**
     * Returns 1 when every view has non-blank trimmed text. At the first blank view it focuses
     * that view, shows its tag text (or a generic message if the tag is empty) and returns 0.
     * Every view must be a TextView with a tag set. For example, if the date field holds "   ",
     * the result is 0 and the date's tag is shown.
     */
    public int checkRequiredFields(Context mContext, ArrayList<View> list) {
        int flag = 1;
        for (int i = 0; i < list.size(); i++) {
            TextView value = (TextView) list.get(i);
            String tag = "";
            if (value.getText().toString().trim().equals("")) {
                flag = 0;
                tag = value.getTag().toString().equals("") ? "Please fill required field" : value.getTag().toString();
                value.requestFocus();
                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, tag);
                break;
            }
        }
        return flag;
    }

    /**
     * Posts the edited schedule. It refuses to send without a comment, then locks the button and
     * the comment field so a second tap cannot send again while the request is pending.
     */
    public void saveDeliverySchedule() {
        try {
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "Enter Valid Comment");
                return;
            }
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            commentView.setEnabled(false);

            // A LinkedHashMap keeps the keys in insertion order. Gson serializes the map,
            // including the item lists, and the result is parsed back into a JSONObject for
            // Volley.
            Map<String, Object> requestBody = new LinkedHashMap<>();

            requestBody.put("lstDSItems", deliveryItems);
            requestBody.put("objPRView", prViewItems);

            String taqcOption = doneByInput.getText().toString().trim();
            // These lines reverse the mappings used in fetchDeliveryDetails. taqcOptions[0] and
            // [1] become "taqc" and "otaqc", approvalOptions[0] and [1] become "No" and "Yes", and
            // any other text becomes "NA".
            String doneBy = taqcOption.equalsIgnoreCase(GlobalVar.taqcOptions[0]) ? "taqc" : taqcOption.equalsIgnoreCase(GlobalVar.taqcOptions[1]) ? "otaqc" : "NA";

            String approveOption = inspectionInput.getText().toString().trim();
            String waive = approveOption.equalsIgnoreCase(GlobalVar.approvalOptions[0]) ? "No" : approveOption.equalsIgnoreCase(GlobalVar.approvalOptions[1]) ? "Yes" : "NA";

            requestBody.put("POid", poId);
            requestBody.put("InspDneBy", doneBy);
            requestBody.put("InspWaive", waive);
            requestBody.put("DSreportComents", reportInput.getText().toString().trim());
            requestBody.put("DSnum", scheduleNoInput.getText().toString().trim());
            // The schedule date is converted from GlobalVar.datePattern to MM/dd/yyyy. The PO date
            // below is sent exactly as displayed.
            requestBody.put("DSdate", formatDate(scheduleDateInput.getText().toString().trim(), GlobalVar.datePattern, "MM/dd/yyyy"));
            requestBody.put("POnum1", poNumberView.getText().toString().trim());
            requestBody.put("VendName1", vendorNameView.getText().toString().trim());
            requestBody.put("POdate1", poDateView.getText().toString().trim());
            requestBody.put("userId", GlobalVar.searchText);
            requestBody.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
            requestBody.put("WfO_ID", getIntent().getStringExtra("WfoId"));
            requestBody.put("DSstrStatus", GlobalVar.viewCode);
            requestBody.put("ApproveComments", commentView.getText().toString().trim());
            requestBody.put("strFinancialYear", "");
            requestBody.put("OfficeCode", GlobalVar.filterText);
            requestBody.put("sVersionNo", GlobalVar.getVersionName(this));
            requestBody.put("sIMEINo", GlobalVar.getDeviceId(this));

            String request = new Gson().toJson(requestBody);
            String url = GlobalVar.baseUrl + "SaveUpdateDetailsDeliverySch/";

            JsonObjectRequest saveScheduleRequest = null;
            try {
                saveScheduleRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(request), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("Message");
                            // A Message holding the text "null" is treated as failure. The generic
                            // error popup is shown and the button is re-enabled for a retry. Any
                            // other message redirects to Approval_inbox and leaves the button
                            // locked.
                            if (!message.equals("null")) {
                                DialogHelper.showSuccessPopupWithRedirect(message, Activity_declare_delivery_schedule.this, Approval_inbox.class, "Indent");

                                saveButton.setEnabled(false);
                                saveButton.setBackgroundColor(Color.GRAY);
                            } else {
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_declare_delivery_schedule.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "SaveUpdateDetailsDeliverySch", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the button is re-enabled so the user can
                        // send again.
                        DialogHelper.showErrorDialog(Activity_declare_delivery_schedule.this, error, "MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {
                    // Both posts send a JSON content type and the device's http.agent system
                    // property as the user agent.
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("User-agent", System.getProperty("http.agent"));
                        return params;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "SaveUpdateDetailsDeliverySch", e);
                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, e.toString());
            }
            AppController.getInstance().addToRequestQueue(saveScheduleRequest);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "SaveUpdateDetailsDeliverySch", e);
        }
    }

    /**
     * Sends the approve or reject action. "strStatus" carries viewCode ("A" or "R" on this path),
     * and the comment is sent untrimmed. Like the save path, it refuses to run without a comment
     * and locks the button first.
     */
    public void submitApproval() {
        try {
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "Enter Valid Comment");
                return;
            }
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);

            Map<String, String> postDetails = new LinkedHashMap<String, String>();
            postDetails.put("strLoggedUser", GlobalVar.searchText);
            postDetails.put("strOfficeCode", GlobalVar.filterText);
            postDetails.put("strWOId", getIntent().getStringExtra("WoId"));
            postDetails.put("StrWO_WFO_ID", getIntent().getStringExtra("WfoId"));
            postDetails.put("strStatus", GlobalVar.viewCode);
            postDetails.put("ApproveComments", commentView.getText().toString());
            postDetails.put("strFormName", getIntent().getStringExtra("ClassName"));
            // strDeviceId takes GlobalVar.tempDate as it is. The device id proper goes in sIMEINo.
            postDetails.put("strDeviceId", GlobalVar.tempDate);
            postDetails.put("sVersionNo", GlobalVar.getVersionName(this));
            postDetails.put("sIMEINo", GlobalVar.getDeviceId(this));

            String url = GlobalVar.baseUrl + "ApproveRejectAction/";
            // Here the JSONObject is built straight from the String map, without Gson, because no
            // lists are sent.
            JsonObjectRequest approveRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postDetails), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("Message");
                        // Unlike the save path, any Message, including the text "null", leads to
                        // the success popup and the redirect.
                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_declare_delivery_schedule.this, Approval_inbox.class, "Indent");

                        saveButton.setEnabled(false);
                        saveButton.setBackgroundColor(Color.GRAY);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "ApproveRejectAction", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.showErrorDialog(Activity_declare_delivery_schedule.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("User-agent", System.getProperty("http.agent"));
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(approveRequest);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "ApproveRejectAction", e);
        }
    }

    /**
     * Returns 1 when every view's text is non-empty, untrimmed, so a field holding only spaces
     * passes. At the first empty field it shows one generic message and returns 0 without moving
     * focus. For example, with an empty vendor name and all others filled, the result is 0.
     */
    public int checkFieldsNotEmpty(Context mContext, ArrayList<View> list) {
        int flag = 1;
        for (int i = 0; i < list.size(); i++) {
            TextView value = (TextView) list.get(i);
            if (value.getText().toString().equals("")) {
                flag = 0;
                GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "Oops!! Data are missing");
                break;
            }
        }
        return flag;
    }

    /**
     * Parses both texts with GlobalVar.datePattern. If the from date is after the to date, the to
     * field is cleared and a message names both dates. Equal dates pass, because Date.after is
     * strict. Text that cannot be parsed is logged and reported as "Exception Date".
     */
    public void validateDateOrder(TextView fromDate, TextView toDate, String fromText, String toText) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalVar.datePattern);

            if (((fromDate.getText().toString().trim() != "") || (toDate.getText().toString().trim() != ""))) {
                Date fromDatetime = dateFormat.parse(fromDate.getText().toString().trim());
                Date toDatetime = dateFormat.parse(toDate.getText().toString().trim());

                if (fromDatetime.after(toDatetime)) {
                    // Clearing the field fires the schedule date watcher again with empty text,
                    // which it skips.
                    toDate.setText("");
                    GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, toText + " must be greater than or equal to " + fromText);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "compareDate", e);
            GlobalVar.showErrorSnackbar(Activity_declare_delivery_schedule.this, "Exception Date");
        }
    }

    /**
     * The inspection field lists GlobalVar.approvalOptions and the done-by field lists
     * GlobalVar.taqcOptions. The fetch, the save and the item click at position 1 all depend on
     * the order of these same arrays.
     */
    public void setAutocompleteAdapters() {
        try {
            ArrayAdapter<String> inspectionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, GlobalVar.approvalOptions);
            GlobalVar.setupDropdown(inspectionInput, inspectionAdapter, this);

            ArrayAdapter<String> doneByAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, GlobalVar.taqcOptions);
            GlobalVar.setupDropdown(doneByInput, doneByAdapter, this);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_delivery_schedule.this, "Activity_declare_delivery_schedule", "setAutocompleteTextview", e);
        }
    }

    /**
     * Maps the exact text "null" to "" and returns any other string unchanged. For example, "null"
     * becomes "" while "Null" or "" pass through as they are.
     */
    public String nullToEmpty(String input) {
        return input.equals("null") ? "" : input;
    }
}
