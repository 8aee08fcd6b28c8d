/*
 * Lets a user build one work order on a single screen and send it to the server as JSON, or load
 * an existing order back into the same form to view, approve, reject or change it. Picking an item
 * in the popup writes its row into instance fields. btnAddItems then turns those fields into an
 * entry of estimateItems, and btnWoItems copies estimateItems, with a snapshot of the cost fields,
 * into a new entry of workOrderParts. buildWorkOrderJson serializes the parts and header fields,
 * and saveWorkOrder or submitApproveReject posts them through the Volley queue held by
 * AppController. Most cost state lives in the text of views, so each calculation reads the
 * displayed strings and writes rounded results back. The part and item lists are public static and
 * outlive any one instance, so onCreate clears them before a load starts.
 */
package com.torsarel.mms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import app.adapter.WorkOrderItemAdapter2;
import app.data.model.RequestRecord;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for declaring, viewing, approving, rejecting and modifying a work order.
 * GlobalVar.viewCode picks the mode in onCreate: "N" is new, "EstimateView" updates a tentative
 * estimate and "V" is read-only. "A"/"R" approve or reject, "M"/"RM" modify, and
 * "INBOXVIEW"/"SentforApproval" are read-only from the inbox. A work order holds parts in
 * workOrderParts and each part holds its items in children. Items for the part being built sit in
 * estimateItems.
 */
public class Activity_declare_workorder extends AppCompatActivity implements View.OnClickListener {

    /**
     * Reassigned each time the item list dialog opens, to a WorkOrderItemAdapter2 built over the
     * live estimateItems list. Being static, it stays reachable from outside this screen.
     */
    public static RecyclerView.Adapter partsAdapter;
    /**
     * Parts of the work order in entry order. The three loaders and btnWoItems append to it,
     * buildWorkOrderJson serializes it, and onCreate and a change of WO type clear it. Because it
     * is static, entries from an earlier screen stay until onCreate runs.
     */
    public static List<RequestRecord> workOrderParts = new ArrayList<>();
    /**
     * Items of the part currently being built. addWorkOrderItem appends to it and
     * loadEstimateForTentative refills it. btnWoItems copies it into a part and then clears it, so
     * it never holds items of a finished part.
     */
    public static List<RequestRecord> estimateItems = new ArrayList<>();
    /**
     * This class only resets this to 0 and subtracts it from itemsBaseTotal when the item list
     * dialog is cancelled. That subtraction runs in N, M and RM modes.
     */
    public static double removedAmount = 0;
    /**
     * Zeroed just before DisplayWorkOrderItems opens. onRestart subtracts it from
     * totalEstimateAmount, but only when recalcOnRestart is set.
     */
    public static double deductedAmount = 0;
    /**
     * Set to 0 each time the item list dialog opens; this class reads it nowhere else.
     */
    public static double dialogTotal;
    /**
     * Receives each item that addWorkOrderItem accepts and is cleared at the same points as
     * estimateItems.
     */
    public static List<RequestRecord> tentativeItems = new ArrayList<>();
    /**
     * Set true when the WO type is Partially Turn Key, from the dropdown or from a loaded order.
     * The dropdown handler sets it back to false for any other type.
     */
    public static boolean isPartiallyTurnKey = false;
    /**
     * Set true for Dismantling, from the dropdown or from a loaded order. The dropdown handler
     * sets it back to false for any other type.
     */
    public static boolean isDismantling = false;
    /**
     * Read once and then reset in onRestart, so each return to this screen applies at most one
     * deduction.
     */
    public static boolean recalcOnRestart = false;
    CheckBox cbReturnable, cbDepartmental;
    AutoCompleteTextView actWoType, actParts, actIssuedBy, actAccCode, actCategory, actReturnableType;
    LinearLayout layoutItemsFullSelection, layoutItemSelection, layoutSelectPartsTent, layoutComment, layoutCheckboxes, layoutWoDetails, layoutTentative, layoutTentativeParts, layoutDepartmental;
    TextView tvItemCodeName, tvEstimationNo, btnAddItems, btnSave, btnWoItems, btnViewWoItems, tvAlertDialogue, tvAccountDesc;
    TextView tvTotalWoCost, tvTotalEstimation, tvTransportation, tvProvidentFund, tvContingencies, tvOfLabourCharge, tvEmployeeCost, tvServiceTax, tvConversionLink, tvSwachhBharathTax, tvKrushiKalyanTax, tvSpecialLocalityCalc;
    TextView miscAmount, lblServiceTax, lblEmployeeCost, lblPFnESI, lblSwatchBharath, lblKrushiKalyana, tvItemPrice;
    EditText etWoDescription, etWoNumber, etWoDate, etEstimateDate, etComment, etQuantity, etExtraAmount, etLabourCharges, etBreakDown, etEleInspectorate, etPartsDescription, etSpecialLocality;
    EditText etSearch;
    /**
     * Holds the category code sent to the server by fetchItemCodes: "1", "2" or "3". The response
     * handler reads it again later, so a second fetch started before the first answers would
     * change how the first response is stored.
     */
    String selectedCategoryCode;
    /**
     * Labels in the form "code~name" for category "2" items. Position i matches
     * Homepage.secondRowList position i.
     */
    List<String> tentativeItemNames = new ArrayList<String>();
    /**
     * The adapter shown in the current item popup, rebuilt by showItemPopup over whichever label
     * list fits the category. Filtering changes that list in place, and this adapter is notified
     * afterwards.
     */
    ArrayAdapter<String> itemAdapter;
    private RecyclerView recyclerView;
    /**
     * Rows from the latest non-"2" category response, handed to itemDb.insertItemCodes as one
     * batch.
     */
    List<MmsRecord> dbItems = new ArrayList<MmsRecord>();
    final MmsDatabaseHelper itemDb = new MmsDatabaseHelper(this);
    /**
     * Per-item flags copied into each new item by addWorkOrderItem. clearTentativeData and the
     * type dropdown restore the defaults shown here. returnableType follows the text of
     * actReturnableType.
     */
    String formName, returnableFlag = "NO", departmentalFlag = "NA", returnableType = "NA", itemRate, unitOfMeasure = "";
    /**
     * Parallel to accountNames: index i of each list describes the same account. fetchAccountCodes
     * replaces both lists together, and the acc-code watcher looks up a name by index.
     */
    List<String> accountCodes = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();
    /**
     * itemsBaseTotal is the running sum of item amounts for the current part. The other fields
     * keep the last computed value of each charge, whose shown text is rounded to three decimals.
     */
    double totalAmount = 0, itemsBaseTotal = 0.0, transportationAmount = 0, contingenciesAmount = 0, employeeCostAmount = 0, providentFundAmount = 0, serviceTaxAmount = 0, swachhAmount = 0, krushiAmount = 0, totalWoCost = 0, extraAmount = 0;
    /**
     * itemName, itemId, itemCode and ledgerNo are filled when an item is clicked in the popup and
     * read by addWorkOrderItem. officeCode and userId come from loadWorkOrderFromXml and go back
     * out in buildWorkOrderJson for modes other than N and EstimateView.
     */
    String itemName, itemId, itemCode, ledgerNo, categoryValue, officeCode, userId;
    /**
     * totalEstimateAmount is the sum of part totals shown in tvTotalEstimation. netTotalAmount is
     * that sum after onRestart takes off deductedAmount.
     */
    double totalEstimateAmount = 0, netTotalAmount = 0;
    /**
     * Percentages stored as strings, read from SharedPreferences in onCreate with a default of
     * "0". Each calculation parses them again, so a value that is not a number fails that whole
     * calculation.
     */
    String serviceTaxRate = "", providentFundRate = "", transportationRate = "", employeeCostRate = "", contingencyRate = "", swachhBharatCess = "", krushiKalyanCess = "";
    View[] viewsToDisable;
    /**
     * Full, unfiltered copy of the labels in the open popup, taken when the popup is set up.
     * Filtering and item clicks rebuild the shown list from it.
     */
    List<String> allItemNames = new ArrayList<String>();

    /**
     * Rebuilds workingList in place as the case-insensitive substring matches of query within
     * allItemNames. For example, "cab" keeps "C001~Cable" and drops "P002~Pole". workingList must
     * be a different object from allItemNames, because it is cleared before allItemNames is read.
     */
    private void filterItemNames(String query, List<String> workingList) {
        try {
            workingList.clear();
            // An empty query restores every label, which is how clearing the search box undoes a
            // filter.
            if (query.length() == 0) {
                workingList.addAll(allItemNames);
            } else {
                for (String item : allItemNames) {
                    if (item.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                        workingList.add(item);
                    }
                }
            }
            // workingList is the list the popup's itemAdapter wraps, so notifying that adapter
            // shows the new contents.
            itemAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "filter", ex);
        }

    }


    /**
     * Posts an approve or reject decision for a loaded work order. Only the ids, comment, form
     * name, WO type and device data go out; the parts are not sent. On success a popup leads back
     * to Approval_inbox.
     */
    public void submitApproveReject() {
        try {
            // The button stays disabled and grey while the request is out. Only the error listener
            // turns it back on, so a repeated tap cannot send a second decision.
            btnSave.setEnabled(false);
            btnSave.setBackgroundColor(Color.GRAY);
            final Intent intent = getIntent();

            Map<String, String> headers = new LinkedHashMap<String, String>();
            // The session's GlobalVar.searchText goes out as UserId and GlobalVar.filterText as
            // OfficeCode. buildWorkOrderJson uses the same pairing for new orders.
            headers.put("UserId", GlobalVar.searchText);
            headers.put("OfficeCode", GlobalVar.filterText);
            headers.put("strWorkObject_id", intent.getStringExtra("WoId"));
            headers.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            // viewCode is "A" or "R" here, because only those modes reach this method through
            // validateAndSubmit.
            headers.put("WorkorderstrStatus", GlobalVar.viewCode);
            headers.put("strApproveComments", etComment.getText().toString().trim());
            headers.put("strFormName", formName);
            // The field shows a label such as "Dismantling", and convertWoType turns it into the
            // numeric code the server takes, "3" in that case.
            headers.put("WOType", convertWoType(actWoType.getText().toString()));
            headers.put("strDeviceId", GlobalVar.tempDate);
            headers.put("sVersionNo", GlobalVar.getVersionName(this));
            headers.put("sIMEINo", GlobalVar.getDeviceId(this));

            String url = GlobalVar.baseUrl + "ApproveRejectActionWorkOrder/";
            // method 1 is POST
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(1, url, new JSONObject(headers), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // A response without a Message key throws here and is only logged. The
                        // button then stays disabled with no message to the user.
                        String message = response.getString("Message");
                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_declare_workorder.this, Approval_inbox.class, "WorkOrder");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "ApproveRejectAction", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The raw Volley error text is shown in a dialog, and the button is turned
                    // back on so the user can try again.
                    DialogHelper.showDialog(Activity_declare_workorder.this, error.toString(), "MMS");
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            // No retry on a failed post, so one tap can never make the server apply the same
            // decision twice.
            GlobalVar.applyNoRetryPolicy(jsObjRequest);
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "ApproveRejectAction", e);
        }
    }

    /**
     * Loads the account codes allowed for the WO type now shown and binds them to actAccCode's
     * dropdown. Nothing is requested while no type is chosen.
     */
    public void fetchAccountCodes() {
        try {
            if (actWoType.getText().toString().trim().equals("")) {
                return;
            }
            // The type label itself, not its numeric code, is the last path segment. Only spaces
            // are escaped afterwards, so other characters in any segment go out as they are.
            String url = GlobalVar.baseUrl + "FetchAccountCode" + "/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + actWoType.getText().toString();
            url = url.replace(" ", "%20");
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Both lists are replaced together rather than appended to, so
                                // index i of each still pairs a code with its name after several
                                // type changes.
                                accountCodes = new ArrayList<>();
                                accountNames = new ArrayList<>();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject accountObject = response.getJSONObject(i);
                                    accountCodes.add(accountObject.getString("AccountHeadNum"));
                                    accountNames.add(accountObject.getString("AccountName"));

                                }
                                // An empty response leaves the previous adapter and touch listener
                                // in place.
                                if (response.length() > 0) {
                                    ArrayAdapter adapter = new ArrayAdapter(Activity_declare_workorder.this, android.R.layout.simple_list_item_1, accountCodes);
                                    actAccCode.setAdapter(adapter);
                                    // setOnTouchListener replaces the listener set in onCreate, so
                                    // the "select WO type first" snackbar stops once codes have
                                    // loaded. Returning false keeps normal touch handling, such as
                                    // focus and the cursor.
                                    actAccCode.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View arg0, MotionEvent arg1) {
                                            actAccCode.showDropDown();
                                            return false;
                                        }
                                    });

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "FetchAccountCode", e);
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Error display is left to the shared GlobalVar handler; the account lists
                    // keep whatever they held before.
                    GlobalVar.handleVolleyError(error, Activity_declare_workorder.this);

                }
            });
            // This is a read, so unlike the posts in this class it uses the default retry policy.
            GlobalVar.applyDefaultRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "FetchAccountCode", e);
        }
    }

    /**
     * In EstimateView mode, loads a tentative order's header and its flat item list into the form,
     * so the user can cost the items as one part. The fields filled here are then recalculated
     * from the local rates.
     */
    public void loadEstimateForTentative() {
        try {
            DialogHelper.showProgress(this);
            // WO_ID comes from the launching Intent and the office code from GlobalVar.filterText.
            // With no WO_ID extra, the segment reads "null".
            String url = GlobalVar.baseUrl + "WOItemDetailsTentative/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + getIntent().getStringExtra("WO_ID") + "/" + GlobalVar.filterText;
            url = url.replace(" ", "%20");

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        String temp = response.getString("EstimateNo");
                        // org.json returns the text "null" for a JSON null. Every field here maps
                        // that text to an empty string before showing it.
                        tvEstimationNo.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("EstimateDate");
                        temp = temp.equals("null") ? "" : temp;
                        // Dates are shown here exactly as the server sends them, while
                        // loadWorkOrderFromXml converts from year-first to day-first order.
                        etEstimateDate.setText(temp);
                        temp = response.getString("WODate");
                        temp = temp.equals("null") ? "" : temp;
                        etWoDate.setText(temp);
                        temp = response.getString("WODescription");
                        etWoDescription.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WONumber");
                        etWoNumber.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WOAccountCode");
                        actAccCode.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("AcctDesc");
                        tvAccountDesc.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WOIssuedBy");
                        // convertIssuedBy works in both directions; here it turns a code such as
                        // "4" into the label "EE". An unknown value gives null, which a TextView
                        // shows as empty text.
                        temp = convertIssuedBy(temp);
                        actIssuedBy.setText(temp);
                        temp = response.getString("WOType");
                        temp = convertWoType(temp);
                        actWoType.setText(temp);
                        // This runs before the price, costs and items are read. With the type set
                        // and no parts yet, it may run clearTentativeData, which empties
                        // estimateItems and the cost fields.
                        setupAutoCompleteAdapters();
                        temp = response.getString("ItemPrice");
                        // A missing price becomes "0" instead of "", so the Double.valueOf call
                        // below still parses.
                        temp = temp.equals("null") ? "0" : temp;
                        tvItemPrice.setText(temp);
                        temp = response.getString("transportionCost");
                        // These server values stay visible only until recalculateCosts runs below.
                        // It writes transportation and contingencies again from the local rates.
                        tvTransportation.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("Contingencies");
                        tvContingencies.setText(temp.equals("null") ? "" : temp);

                        // Emptied before the loop so a repeated load cannot leave duplicates.
                        // setupAutoCompleteAdapters may already have cleared it.
                        estimateItems.clear();
                        JSONArray itemArray = response.getJSONArray("lstWoItems");

                        for (int j = 0; j < itemArray.length(); j++) {
                            // RequestRecord carries item data under unrelated names. createdDate
                            // is the item id, requestStatus the code, requestLabel the name,
                            // flagValue the price, startDate the ledger number, referenceNo the
                            // quantity, requestValue the UOM and scopeName the rate. extraInfo is
                            // the returnable flag, titleText the returnable type and
                            // endDate the departmental flag. Every parser and
                            // addWorkOrderItem use this same mapping.
                            RequestRecord item = new RequestRecord();
                            JSONObject itemObj = itemArray.getJSONObject(j);
                            temp = itemObj.getString("GroupOrItemId");
                            item.createdDate = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("GroupOrItemCode");
                            item.requestStatus = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("GroupOrItemName");
                            item.requestLabel = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("Price");
                            item.flagValue = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("LedgerNo");
                            item.startDate = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("Quantity");
                            item.referenceNo = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("UOM");
                            item.requestValue = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("strRate");
                            item.scopeName = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("strReturnable");
                            item.extraInfo = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("WoReturnableType");
                            item.titleText = temp.equals("null") ? "" : temp;
                            temp = itemObj.getString("cbDepartmental");
                            item.endDate = temp.equals("null") ? "" : temp;
                            itemObj.getString("ItemSource");
                            estimateItems.add(item);

                        }

                        // The base total comes from the shown ItemPrice, not from the sum of item
                        // amounts. Every later charge is derived from it.
                        itemsBaseTotal = Double.valueOf(tvItemPrice.getText().toString());
                        recalculateCosts(itemsBaseTotal);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "GenerateEstimateforTentative", e);
                    }
                    // Hidden after the catch, so a malformed response still removes the progress
                    // dialog.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load only removes the progress dialog and leaves the form empty,
                    // with no message.
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "GenerateEstimateforTentative", ex);
        }
    }

    /**
     * Loads a saved work order snapshot, identified by a workflow or work order id used as a file
     * name, into the form with all its parts and items. Approve, reject, modify and inbox modes
     * use it. Unlike loadWorkOrderItemDetails, it also restores the type flags, form name, office
     * code and user id that a later save or decision needs.
     */
    public void loadWorkOrderFromXml(String fileName) {
        try {

            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "fetchXMLTableValues" + "/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + fileName;

            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {
                    // The progress dialog closes as soon as any response arrives, before parsing.
                    DialogHelper.hideProgress();
                    try {
                        String temp = response.getString("EstimateNo");
                        tvEstimationNo.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("EstimateDate");
                        temp = temp.equals("null") ? "" : temp;
                        // The snapshot stores dates year first; convertDateYmdToDmy puts them in
                        // the day-first order the date fields use. buildWorkOrderJson converts
                        // back before sending.
                        temp = GlobalVar.convertDateYmdToDmy(temp);
                        etEstimateDate.setText(temp);
                        temp = response.getString("WODate");
                        temp = temp.equals("null") ? "" : temp;
                        temp = GlobalVar.convertDateYmdToDmy(temp);
                        etWoDate.setText(temp);
                        temp = response.getString("WOIssuedBy");
                        temp = convertIssuedBy(temp);
                        actIssuedBy.setText(temp);
                        temp = response.getString("WOType");
                        temp = convertWoType(temp);
                        actWoType.setText(temp);

                        // Restores the state the type dropdown would set for Dismantling:
                        // returnable checked and the checkbox row visible. Without it, a modified
                        // order would send items as not returnable by default.
                        if (actWoType.getText().toString().trim().equalsIgnoreCase("Dismantling")) {

                            cbReturnable.setChecked(true);
                            returnableFlag = "YES";
                            isDismantling = true;
                            layoutCheckboxes.setVisibility(View.VISIBLE);
                        }

                        // Restores the Partially Turn Key state: departmental checked and visible,
                        // with departmentalFlag set.
                        if (actWoType.getText().toString().trim().equalsIgnoreCase("Partially Turn Key")) {
                            cbDepartmental.setChecked(true);
                            layoutDepartmental.setVisibility(View.VISIBLE);
                            isPartiallyTurnKey = true;
                            departmentalFlag = "Departmental";
                        }

                        // Repaired Center orders use the "WorkOrder-2" form name, which
                        // submitApproveReject sends as strFormName.
                        formName = actWoType.getText().toString().trim().equalsIgnoreCase("Repaired Center") ? "WorkOrder-2" : "WorkOrder";

                        temp = response.getString("WODescription");
                        etWoDescription.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WONumber");
                        etWoNumber.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WOAccountCode");
                        actAccCode.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("AcctDesc");
                        tvAccountDesc.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("strContractorName");
                        temp = response.getString("TotalWorkOrderCost");
                        temp = temp.equals("null") ? "" : temp;
                        // If the server sends null for this field, the empty string fails to
                        // parse. The generic catch below then logs it, and no parts are read. A
                        // value such as 1234.56789 is shown as 1234.568.
                        tvTotalEstimation.setText(BigDecimal.valueOf(roundToThreeDecimals(Double.valueOf(temp))).toPlainString());
                        temp = response.getString("OfficeCode");
                        // Kept for buildWorkOrderJson, which in modes other than N and
                        // EstimateView sends the loaded order's office and user, not the
                        // session's.
                        officeCode = temp.equals("null") ? "" : temp;
                        temp = response.getString("UserId");
                        userId = temp.equals("null") ? "" : temp;
                        JSONArray wopartsArray = response.getJSONArray("lstWorkOrderPartItems");

                        for (int i = 0; i < wopartsArray.length(); i++) {
                            // RequestRecord holds part data under unrelated names. ticketNo is
                            // transportation, departmentName contingencies, sectionName the extra
                            // amount, regionName labour charges and locationName the breakdown
                            // percent. ownerCode is the electrical inspectorate charge,
                            // catalogCode PF, categoryName service tax and subcategoryName
                            // employee cost. shelfName is the breakdown charge, siteName the WO
                            // amount, binName the item price, unitName and buildingName the total,
                            // floorName the description and roomName the part name. bayName is the
                            // item count, unitCode the special-locality percent, aliasName its
                            // charge, tagName Swachh Bharat and labelText Krushi Kalyan.
                            // btnWoItems and buildWorkOrderJson use this same mapping.
                            RequestRecord wopart = new RequestRecord();
                            JSONObject wopartObj = wopartsArray.getJSONObject(i);
                            temp = wopartObj.getString("transportionCost");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.ticketNo = temp;
                            temp = wopartObj.getString("Contingencies");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.departmentName = temp;
                            temp = wopartObj.getString("ExtraAmount");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.sectionName = temp;
                            temp = wopartObj.getString("TotalLabourChargesgrid");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.regionName = temp;
                            temp = wopartObj.getString("strBreakDownPer");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.locationName = temp;
                            temp = wopartObj.getString("streleInspectorate");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.ownerCode = temp;
                            temp = wopartObj.getString("ProvidentFound");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.catalogCode = temp;
                            temp = wopartObj.getString("labourServiceTax");
                            temp = temp.equals("null") ? "" : temp;
                            // Service tax arrives under labourServiceTax but buildWorkOrderJson
                            // sends it back under ServiceTax.
                            wopart.categoryName = temp;
                            temp = wopartObj.getString("EmployeeCost");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.subcategoryName = temp;
                            temp = wopartObj.getString("strBreakDownCharges");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.shelfName = temp;
                            temp = wopartObj.getString("WOAmount");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.siteName = temp;
                            temp = wopartObj.getString("ItemPrice");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.binName = temp;
                            temp = wopartObj.getString("TotalEstimateCost");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.unitName = temp;
                            temp = wopartObj.getString("WorkOrderPartDesc");
                            wopart.floorName = temp.equals("null") ? "" : temp;
                            temp = wopartObj.getString("AlphaParts");
                            // The part name is stored without the "null" check the other fields
                            // get.
                            wopart.roomName = temp;
                            temp = wopartObj.getString("TotalEstimateCost");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.buildingName = temp;
                            temp = wopartObj.getString("strItemsCount");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.bayName = temp;
                            temp = wopartObj.getString("strSpecialPer");
                            wopart.unitCode = temp;
                            temp = wopartObj.getString("strSpecialCharges");
                            wopart.aliasName = temp;
                            temp = wopartObj.getString("SwachhBharath");
                            wopart.tagName = temp;
                            temp = wopartObj.getString("krushiKalyan");
                            wopart.labelText = temp;
                            // A fresh list for each part, so parts never share item lists. A part
                            // whose lstWoItems is empty never has children assigned here.
                            List<RequestRecord> miniEstimateForWoparts = new ArrayList<>();
                            miniEstimateForWoparts.clear();
                            JSONArray wopartItemArray = wopartObj.getJSONArray("lstWoItems");
                            // The count sent as strItemsCount is replaced by the real length of
                            // lstWoItems.
                            wopart.bayName = String.valueOf(wopartItemArray.length());

                            for (int j = 0; j < wopartItemArray.length(); j++) {
                                JSONObject wopartItemObj = wopartItemArray.getJSONObject(j);
                                RequestRecord item = new RequestRecord();
                                temp = wopartItemObj.getString("GroupOrItemId");
                                item.createdDate = temp.equals("null") ? "" : temp;
                                wopartItemObj.getString("ItemSource");
                                temp = wopartItemObj.getString("GroupOrItemCode");
                                item.requestStatus = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("GroupOrItemName");
                                item.requestLabel = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("Price");
                                item.flagValue = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("LedgerNo");
                                item.startDate = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("Quantity");
                                item.referenceNo = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("UOM");
                                item.requestValue = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("strRate");
                                item.scopeName = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("strReturnable");
                                item.extraInfo = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("WoReturnableType");
                                item.titleText = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("cbDepartmental");
                                item.endDate = temp.equals("null") ? "" : temp;
                                temp = wopartItemObj.getString("AlphaParts");
                                temp = wopartItemObj.getString("strWorkOrderPartDesc");
                                temp = wopartItemObj.getString("strOtherChargesPrice");
                                miniEstimateForWoparts.add(item);
                                // All items of a part go into one list; children is assigned on
                                // each pass, always to that same list.
                                wopart.children = miniEstimateForWoparts;

                            }

                            // Appended to the static list that onCreate cleared. This runs once
                            // per response, so a second response for the same screen would add the
                            // parts again.
                            workOrderParts.add(wopart);


                        }
                        // Runs only after the parts are in, so a Tentative order that has parts
                        // takes the branch that hides item selection and locks the header.
                        setupAutoCompleteAdapters();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "GetInBoxDataFromXML", e);
                    } catch (Exception ex) {
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "GetInBoxDataFromXML", ex);
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.hideProgress();

                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "GetInBoxDataFromXML", e);
        }

    }

    /**
     * Saves a new order, an updated tentative estimate, or a modified order by posting
     * buildWorkOrderJson's payload. The form is locked first and stays locked unless the server
     * rejects the WO number.
     */
    public void saveWorkOrder() {
        try {
            btnSave.setEnabled(false);
            btnSave.setBackgroundColor(Color.GRAY);
            // Fields are disabled before the request goes out, so no edit can land between
            // building the JSON and the reply.
            disableFields();
            btnAddItems.setVisibility(View.GONE);
            String json = buildWorkOrderJson();
            String url;
            // A Tentative-type order that already has parts goes to the estimate endpoint; every
            // other case uses SaveWorkOrder.
            if (actWoType.getText().toString().trim().equals(GlobalVar.projectTypes[3]) && workOrderParts.size() > 0) {
                url = GlobalVar.baseUrl + "EstimateForTentative/";
            } else {
                url = GlobalVar.baseUrl + "SaveWorkOrder/";
            }

            JsonObjectRequest jsObjRequest = null;
            try {
                // method 1 is POST
                jsObjRequest = new JsonObjectRequest(1, url, new JSONObject(json), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String str = response.getString("Message");
                            if (!str.equals("null")) {
                                // Only this exact server message, ignoring case, counts as a
                                // duplicate number. The button and the WO number field are turned
                                // back on so the number can be changed and saved again, while the
                                // other disabled fields stay locked.
                                if (str.equalsIgnoreCase("Workorder Number Already Exist")) {
                                    btnSave.setEnabled(true);
                                    btnSave.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    etWoNumber.setEnabled(true);
                                    etWoNumber.requestFocus();
                                    DialogHelper.showSuccessPopup(str, Activity_declare_workorder.this);

                                } else {
                                    // Modify flows return to the approval inbox, and new orders
                                    // and estimates to the work order list.
                                    if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                        DialogHelper.showSuccessPopupWithRedirect(str, Activity_declare_workorder.this, Approval_inbox.class, "WorkOrder");
                                    } else {
                                        DialogHelper.showSuccessPopupWithRedirect(str, Activity_declare_workorder.this, Data_workorder.class, "WorkOrder");
                                    }

                                }
                            } else {

                                // A null Message counts as a failure; the button comes back so the
                                // user can retry.
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_declare_workorder.this);
                                btnSave.setEnabled(true);
                                btnSave.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "SaveWorkOrderDetails", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showDialog(Activity_declare_workorder.this, error.toString(), "MMS");
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException ex) {
                ex.printStackTrace();
                ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "SaveWorkOrderDetails", ex);
            }
            // No retry, because repeating a save post could create the order twice.
            GlobalVar.applyNoRetryPolicy(jsObjRequest);
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "SaveWorkOrderDetails", ex);
        }
    }

    /**
     * Turns the item picked in the popup and the typed quantity into a new entry of estimateItems,
     * and adds its amount to itemsBaseTotal. alertDialog is only checked for being non-empty. The
     * caller, btnAddItems, runs recalculateCosts afterwards.
     */
    public void addWorkOrderItem(List<String> alertDialog, String strCategory) {
        try {
            if (alertDialog.size() > 0) {

                RequestRecord newItem = new RequestRecord();
                // The item fields come from the instance fields set by the popup's click handler.
                // If no item was clicked since the last reset, they still hold the previous
                // choice.
                newItem.parentRequestId = "";
                newItem.createdDate = itemId;
                newItem.requestStatus = itemCode;
                newItem.requestLabel = itemName;
                newItem.extraInfo = returnableFlag;
                newItem.titleText = returnableType;
                String strPart = actParts.getText().toString().trim();
                String str = etPartsDescription.getText().toString().trim();

                if (strCategory == GlobalVar.ledgerCategories[1]) {
                    ledgerNo = "";

                }
                newItem.startDate = ledgerNo;
                newItem.requestValue = unitOfMeasure;
                // The quantity is parsed and written back as a double, so "5" is stored as "5.0".
                // Text that is not a number throws here and is only logged, and no item is added.
                newItem.referenceNo = String.valueOf(Double.valueOf(etQuantity.getText().toString()));
                newItem.scopeName = itemRate;
                newItem.endDate = departmentalFlag;
                // The amount is quantity times rate, printed without exponent notation. For
                // example, quantity 2.5 at rate 40 gives "100.0".
                newItem.flagValue = BigDecimal.valueOf(Double.valueOf(newItem.referenceNo) * Double.valueOf(newItem.scopeName)).toPlainString();
                String itemLabourCharges = etLabourCharges.getText().toString().trim();

                // Duplicates are checked by item code, ignoring case, against the current part
                // only. The same code may appear again in another part.
                for (RequestRecord existing : estimateItems) {
                    if (existing.getRequestStatus().toLowerCase(Locale.getDefault()).equals(newItem.requestStatus.toLowerCase(Locale.getDefault()))) {
                        showSnackbar("Item is Already Exist");
                        return;
                    }
                }

                estimateItems.add(newItem);
                tentativeItems.add(newItem);
                String viewCode = GlobalVar.viewCode;
                // The running base grows by this item's amount. For example, 300 + 100.0 makes
                // 400.0.
                itemsBaseTotal = Double.valueOf(newItem.flagValue) + itemsBaseTotal;
                totalAmount = itemsBaseTotal + Double.valueOf(extraAmount);
                // Shown at once, but recalculateCosts, which btnAddItems calls next, writes this
                // field again from itemsBaseTotal and the extra-amount field.
                miscAmount.setText(String.valueOf(totalAmount));
                removedAmount = 0;
                showSnackbar("Items Added Successfully");
                // Clearing the category also fires its watcher, which blanks the item name,
                // quantity and returnable type for the next pick.
                actCategory.setText("");
                tvItemCodeName.setText("");
                etQuantity.setText("");
                layoutWoDetails.setVisibility(View.VISIBLE);
                // performClick toggles a checked box back off, so each new item starts with both
                // boxes cleared.
                if (cbReturnable.isChecked()) {
                    cbReturnable.performClick();
                }
                if (cbDepartmental.isChecked()) {
                    cbDepartmental.performClick();

                }

            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "addWOItemToAlert", e);
        }
    }

    /**
     * Works out every derived charge for the current part from baseAmount, the local percentage
     * rates and the typed labour, extra and inspectorate amounts, and then the part total. Results
     * are rounded to three decimals for display. The breakdown and special-locality charges are
     * not recomputed here; their last values from calculateFinalCost are summed as they are.
     */
    public void recalculateCosts(double baseAmount) {
        try {
            // Blank inputs become "0" so the parses below cannot fail. Each setText on an EditText
            // also fires that field's watcher, which may run calculateFinalCost for it first.
            if (etLabourCharges.getText().toString().trim().equals("")) {
                etLabourCharges.setText("0");
            }
            if (etExtraAmount.getText().toString().trim().equals("")) {
                etExtraAmount.setText("0");
            }
            if (etBreakDown.getText().toString().trim().equals("")) {
                etBreakDown.setText("0");
            }
            if (etEleInspectorate.getText().toString().trim().equals("")) {
                etEleInspectorate.setText("0");
            }
            if (tvOfLabourCharge.getText().toString().trim().equals("")) {
                tvOfLabourCharge.setText("0");
            }
            if (tvEmployeeCost.getText().toString().trim().equals("")) {
                tvEmployeeCost.setText("0");
            }
            if (etSpecialLocality.getText().toString().trim().equals("")) {
                etSpecialLocality.setText("0");
            }
            if (tvSpecialLocalityCalc.getText().toString().trim().equals("")) {
                tvSpecialLocalityCalc.setText("0");
            }
            // The item price field is written first, because the contingency step below reads it
            // back, already rounded.
            tvItemPrice.setText(BigDecimal.valueOf(roundToThreeDecimals(baseAmount)).toPlainString());
            // Transportation is the rate percent of items plus extra. For example, 5% of (1000 +
            // 200) = 60.
            transportationAmount = (Double.valueOf(transportationRate) / 100) * (Double.valueOf(etExtraAmount.getText().toString().trim()) + baseAmount);
            tvTransportation.setText(BigDecimal.valueOf(roundToThreeDecimals(transportationAmount)).toPlainString());

            // Contingencies take the rate percent of items plus labour plus extra. For example, 3%
            // of (1000 + 500 + 200) = 51.
            contingenciesAmount = (Double.valueOf(tvItemPrice.getText().toString().trim()) + Double.valueOf(etLabourCharges.getText().toString().trim()) + Double.valueOf(etExtraAmount.getText().toString().trim())) * (Double.valueOf(contingencyRate) / 100);
            tvContingencies.setText(BigDecimal.valueOf(roundToThreeDecimals(contingenciesAmount)).toPlainString());

            // Service tax, employee cost, PF and both cesses are each the rate percent of labour
            // only. For example, 14% of 500 = 70 for service tax.
            serviceTaxAmount = (Double.valueOf(serviceTaxRate) / 100) * Double.valueOf(etLabourCharges.getText().toString().trim());
            tvServiceTax.setText(BigDecimal.valueOf(roundToThreeDecimals(serviceTaxAmount)).toPlainString());

            employeeCostAmount = (Double.valueOf(employeeCostRate) / 100) * Double.valueOf(etLabourCharges.getText().toString().trim());
            tvEmployeeCost.setText(BigDecimal.valueOf(roundToThreeDecimals(employeeCostAmount)).toPlainString());

            providentFundAmount = (Double.valueOf(providentFundRate) / 100) * Double.valueOf(etLabourCharges.getText().toString().trim());
            tvProvidentFund.setText(BigDecimal.valueOf(roundToThreeDecimals(providentFundAmount)).toPlainString());

            swachhAmount = (Double.valueOf(swachhBharatCess) / 100) * Double.valueOf(etLabourCharges.getText().toString().trim());
            tvSwachhBharathTax.setText(BigDecimal.valueOf(roundToThreeDecimals(swachhAmount)).toPlainString());

            krushiAmount = (Double.valueOf(krushiKalyanCess) / 100) * Double.valueOf(etLabourCharges.getText().toString().trim());
            tvKrushiKalyanTax.setText(BigDecimal.valueOf(roundToThreeDecimals(krushiAmount)).toPlainString());

            if (!etExtraAmount.getText().toString().trim().equals("")) {
                extraAmount = Double.valueOf(etExtraAmount.getText().toString());
            }


            // The misc amount is items plus extra, 1200 in the running example.
            miscAmount.setText(BigDecimal.valueOf(roundToThreeDecimals(Double.valueOf(baseAmount + Double.valueOf(etExtraAmount.getText().toString().trim())))).toPlainString());
            // The total is the sum of twelve displayed values, so it adds the rounded strings
            // rather than the unrounded fields. Any field holding text that is not a number fails
            // this line and leaves the previous total shown.
            totalWoCost = Double.valueOf(miscAmount.getText().toString().trim()) + Double.valueOf(tvTransportation.getText().toString().trim()) + Double.valueOf(tvContingencies.getText().toString().trim()) + Double.valueOf(etLabourCharges.getText().toString()) + Double.valueOf(etEleInspectorate.getText().toString()) + Double.valueOf(tvProvidentFund.getText().toString().trim()) + Double.valueOf(tvServiceTax.getText().toString().trim()) + Double.valueOf(tvEmployeeCost.getText().toString().trim()) + Double.valueOf(tvOfLabourCharge.getText().toString().trim()) + Double.valueOf(tvSwachhBharathTax.getText().toString().trim()) + Double.valueOf(tvKrushiKalyanTax.getText().toString().trim()) + Double.valueOf(tvSpecialLocalityCalc.getText().toString().trim());
            tvTotalWoCost.setText(BigDecimal.valueOf(roundToThreeDecimals(totalWoCost)).toPlainString());
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "calculationAddButton", ex);
            Log.d("Declare_workorder", "calculationAddButton" + ex.getMessage() + ex.getCause());
        }


    }

    /**
     * Locks the header and every cost input after a save starts, or in read-only and decision
     * modes. GlobalVar.disableFields applies the lock.
     */
    public void disableFields() {
        try {
            ArrayList<View> views = new ArrayList<>();
            viewsToDisable = new View[]{tvEstimationNo, etWoNumber, etWoDate, etEstimateDate, etWoDescription, etExtraAmount, etBreakDown, etSpecialLocality, etEleInspectorate, etLabourCharges, actWoType, actAccCode, actIssuedBy, tvItemCodeName, etQuantity};
            views.addAll(Arrays.asList(viewsToDisable));
            GlobalVar.disableFields(getApplicationContext(), views);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "call_setDisablefields", e);
        }
    }

    /**
     * Locks the header, part choice and item choice, but leaves the labour, extra, breakdown,
     * special-locality and inspectorate inputs editable, so a tentative estimate can still be
     * costed.
     */
    public void disableForTentative() {
        try {
            ArrayList<View> views = new ArrayList<>();
            viewsToDisable = new View[]{tvEstimationNo, etWoNumber, etWoDate, etEstimateDate, etWoDescription, actParts, actWoType, actAccCode, actIssuedBy, tvItemCodeName, etQuantity, actCategory};
            views.addAll(Arrays.asList(viewsToDisable));
            GlobalVar.disableFields(getApplicationContext(), views);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "call_setDisableforTentative", e);
        }
    }

    /**
     * Asks the server whether woNumber is taken. The reply's Message equals the number, ignoring
     * case, when it exists; in that case the field is cleared and refocused. Any other reply, or a
     * failed request, leaves the field as typed.
     */
    public void checkWoNumberExists(final String woNumber) {
        try {
            DialogHelper.showProgress(this);

            // An empty woNumber leaves the URL ending in a slash; the request is still sent.
            String url = GlobalVar.baseUrl + "CheckWoNoExists" + "/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + woNumber;
            url = url.replace(" ", "%20");

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper.hideProgress();
                    try {
                        String str = response.getString("Message");
                        if (woNumber.equalsIgnoreCase(str)) {
                            showSnackbar("Workorder Number Already Exist");
                            etWoNumber.setText("");
                            etWoNumber.requestFocus();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "checkWoNoExist", e);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "checkWoNoExist", e);
        }
    }

    /**
     * Resets the current part's costs and items and the per-item flags back to their starting
     * values. Swachh, Krushi, breakdown, special-locality and misc values are left as they are.
     */
    public void clearTentativeData() {
        try {
            tvProvidentFund.setText("");
            tvTransportation.setText("");
            tvContingencies.setText("");
            tvEmployeeCost.setText("");
            // Clearing the labour field fires its watcher, which writes "0" back. The field
            // therefore ends up holding "0", not empty.
            etExtraAmount.setText("");
            etLabourCharges.setText("");
            tvItemPrice.setText("");
            tvTotalWoCost.setText("");
            tvServiceTax.setText("");
            // estimateItems and tentativeItems are emptied together, so they stay in step.
            estimateItems.clear();
            tentativeItems.clear();
            returnableFlag = "NO";
            departmentalFlag = "NA";
            returnableType = "NA";
            removedAmount = 0;

            itemsBaseTotal = 0.0;
            transportationAmount = 0;
            contingenciesAmount = 0;
            employeeCostAmount = 0;
            providentFundAmount = 0;
            serviceTaxAmount = 0;
            totalWoCost = 0;
            extraAmount = 0;
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "clearforTentative", ex);
        }


    }

    /**
     * Recomputes only the charges that depend on the field named by whichField, using s, that
     * field's new text, and then re-sums the part total. Text watchers on the cost inputs call it
     * as the user types. A whichField that matches no branch, such as "EleInspe", only re-sums the
     * total.
     */
    public void calculateFinalCost(String s, String whichField) {
        try {
            // Blank inputs become "0" first. Each setText fires that field's own watcher, which
            // can run this method again for that field before this pass goes on.
            if (etLabourCharges.getText().toString().trim().equals("")) {
                etLabourCharges.setText("0");
            }
            if (etExtraAmount.getText().toString().trim().equals("")) {
                etExtraAmount.setText("0");
            }
            if (etBreakDown.getText().toString().trim().equals("")) {
                etBreakDown.setText("0");
            }
            if (etEleInspectorate.getText().toString().trim().equals("")) {
                etEleInspectorate.setText("0");
            }
            if (etSpecialLocality.getText().toString().trim().equals("")) {
                etSpecialLocality.setText("0");
            }
            if (whichField.equals("LABOUR_CHARGE")) {

                // All labour-based charges use s rather than the field's text, because s is the
                // text the watcher was just given.
                providentFundAmount = (Double.valueOf(providentFundRate) / 100) * Double.valueOf(s);
                tvProvidentFund.setText(BigDecimal.valueOf(roundToThreeDecimals(providentFundAmount)).toPlainString());
                contingenciesAmount = (Double.valueOf(tvItemPrice.getText().toString().trim()) + Double.valueOf(s) + Double.valueOf(etExtraAmount.getText().toString().trim())) * (Double.valueOf(contingencyRate) / 100);
                tvContingencies.setText(BigDecimal.valueOf(roundToThreeDecimals(contingenciesAmount)).toPlainString());
                employeeCostAmount = (Double.valueOf(employeeCostRate) / 100) * Double.valueOf(s);
                tvEmployeeCost.setText(BigDecimal.valueOf(roundToThreeDecimals(employeeCostAmount)).toPlainString());
                serviceTaxAmount = (Double.valueOf(serviceTaxRate) / 100) * Double.valueOf(s);
                tvServiceTax.setText(BigDecimal.valueOf(roundToThreeDecimals(serviceTaxAmount)).toPlainString());
                swachhAmount = (Double.valueOf(swachhBharatCess) / 100) * Double.valueOf(s);
                tvSwachhBharathTax.setText(BigDecimal.valueOf(roundToThreeDecimals(swachhAmount)).toPlainString());
                krushiAmount = (Double.valueOf(krushiKalyanCess) / 100) * Double.valueOf(s);
                tvKrushiKalyanTax.setText(BigDecimal.valueOf(roundToThreeDecimals(krushiAmount)).toPlainString());
                // The breakdown and special-locality charges are percentages of labour, shown with
                // String.valueOf and not rounded. For example, 500 labour at 10% gives "50.0".
                Double totalCost = ((Double.valueOf(s) * Double.valueOf(etBreakDown.getText().toString().trim())) / 100);
                tvOfLabourCharge.setText(String.valueOf(totalCost));
                Double totalCostSpecial = ((Double.valueOf(s) * Double.valueOf(etSpecialLocality.getText().toString().trim())) / 100);
                tvSpecialLocalityCalc.setText(String.valueOf(totalCostSpecial));


            } else if (whichField.equals("EXTRA_AMOUNT")) {
                // A new extra amount changes contingencies, transportation and the misc amount.
                // Transportation uses the itemsBaseTotal field here, while recalculateCosts uses
                // its baseAmount argument.
                contingenciesAmount = (Double.valueOf(tvItemPrice.getText().toString().trim()) + (Double.valueOf(etLabourCharges.getText().toString().trim()) + Double.valueOf(s.toString()))) * (Double.valueOf(contingencyRate) / 100);
                tvContingencies.setText(BigDecimal.valueOf(roundToThreeDecimals(contingenciesAmount)).toPlainString());
                transportationAmount = (Double.valueOf(transportationRate) / 100) * (itemsBaseTotal + Double.valueOf(s));
                tvTransportation.setText(BigDecimal.valueOf(roundToThreeDecimals(transportationAmount)).toPlainString());
                miscAmount.setText(BigDecimal.valueOf(roundToThreeDecimals(Double.valueOf(itemsBaseTotal + Double.valueOf(etExtraAmount.getText().toString().trim())))).toPlainString());


            } else if (whichField.equals("BREAK_DOWN")) {
                // Only the breakdown charge depends on the breakdown percent.
                Double totalCost = ((Double.valueOf(etLabourCharges.getText().toString().trim()) * Double.valueOf(s)) / 100);
                tvOfLabourCharge.setText(String.valueOf(totalCost));
            } else if (whichField.equals("SpecialLocality")) {
                Double totalCostSpecial = ((Double.valueOf(etLabourCharges.getText().toString().trim()) * Double.valueOf(s)) / 100);
                tvSpecialLocalityCalc.setText(String.valueOf(totalCostSpecial));
            }

            // The same twelve-term sum as in recalculateCosts, taken from the displayed strings
            // after this branch has updated them.
            totalWoCost = Double.valueOf(miscAmount.getText().toString().trim()) + Double.valueOf(tvTransportation.getText().toString().trim()) + Double.valueOf(tvContingencies.getText().toString().trim()) + Double.valueOf(etLabourCharges.getText().toString()) + Double.valueOf(etEleInspectorate.getText().toString()) + Double.valueOf(tvProvidentFund.getText().toString().trim()) + Double.valueOf(tvServiceTax.getText().toString().trim()) + Double.valueOf(tvEmployeeCost.getText().toString().trim()) + Double.valueOf(tvOfLabourCharge.getText().toString().trim()) + Double.valueOf(tvSwachhBharathTax.getText().toString().trim()) + Double.valueOf(tvKrushiKalyanTax.getText().toString().trim()) + Double.valueOf(tvSpecialLocalityCalc.getText().toString().trim());
            tvTotalWoCost.setText(BigDecimal.valueOf(roundToThreeDecimals(totalWoCost)).toPlainString());
            // Keeps extraAmount in step with the field, because addWorkOrderItem adds it when it
            // shows the misc amount.
            if (!etExtraAmount.getText().toString().trim().equals("")) {
                extraAmount = Double.valueOf(etExtraAmount.getText().toString());
            }

        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "finalCalsi", ex);
            Log.d("Declare_workorder", "getCalculateWO" + ex.getMessage() + ex.getCause());
        }

    }

    /**
     * Fetches items valid on the WO date for the chosen category, then opens the item popup.
     * ledgerCategories[0] is sent as "1", [1] as "2" and anything else as "3". Category "2" rows
     * stay only in memory, in tentativeItemNames and Homepage.secondRowList. The others pass through
     * the local SQLite cache and are reloaded from it.
     */
    public void fetchItemCodes() {
        try {
            // Items are fetched for the WO date, so no request is made until a date is entered.
            if (!etWoDate.getText().toString().trim().equals("")) {
                Date date = null;
                DateFormat df = new SimpleDateFormat(GlobalVar.datePattern);
                // A date that cannot be parsed is only logged here, leaving date null. Formatting
                // it below then throws, so the outer catch logs again and no request is sent.
                try {
                    date = df.parse(etWoDate.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError(this, "Activity_declare_workorder", "getItemCodename", e);
                }
                // The server expects the date as digits in year, month, day order.
                DateFormat outputFormat = new SimpleDateFormat("yyyyMMdd");
                selectedCategoryCode = actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) ? "1" : (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]) ? "2" : "3");
                // The department from GlobalVar is the last path segment, so the catalog is
                // limited to it.
                String url = GlobalVar.baseUrl + "getItemGroupCodeName" + "/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + outputFormat.format(date) + "/" + selectedCategoryCode + "/" + GlobalVar.department;
                url = url.replace(" ", "%20");
                DialogHelper.showProgress(this);
                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {

                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // The cache is emptied on every response for categories other
                                    // than "2", whose rows stay in memory only.
                                    if (selectedCategoryCode.equals("2")) {
                                        Homepage.secondRowList = new ArrayList<>();
                                        Homepage.secondRowList.clear();
                                        tentativeItemNames.clear();
                                    } else {
                                        // The SQLite cache is wiped before the new rows are
                                        // written. It therefore only ever holds the latest non-"2"
                                        // category.
                                        itemDb.clearItemCodes();
                                        dbItems.clear();
                                        Homepage.rowList = new ArrayList<>();
                                        Homepage.stringList = new ArrayList<>();
                                        Homepage.secondStringList = new ArrayList<>();
                                        Homepage.stringList.clear();
                                        Homepage.secondStringList.clear();
                                    }


                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject itemObject = response.getJSONObject(i);
                                        String strCode = itemObject.getString("GroupOrItemCode");
                                        String strName = itemObject.getString("GroupOrItemName");
                                        String strRate = itemObject.getString("strRate");
                                        String strUOM = itemObject.getString("UOM");
                                        String strLedgerNo = itemObject.getString("LedgerNo");
                                        String strStatus = itemObject.getString("Status");
                                        String strQty = itemObject.getString("StoreItemQty");
                                        String uniqueID = itemObject.getString("GroupOrItemId");

                                        // Row layout shared with onCreate and setupItemListDialog:
                                        // 0 code, 1 name, 2 rate, 3 UOM, 4 ledger number, 5
                                        // status, 6 store quantity, 7 item id.
                                        final Object[] add = new Object[]{strCode, strName, strRate, strUOM, strLedgerNo, strStatus, strQty, uniqueID};
                                        if (selectedCategoryCode.equals("2")) {
                                            // Adding a label and its row in the same pass keeps
                                            // tentativeItemNames[i] and Homepage.secondRowList[i]
                                            // describing the same item.
                                            tentativeItemNames.add(strCode + "~" + strName);
                                            Homepage.secondRowList.add(add);
                                        } else {
                                            dbItems.add(new MmsRecord(uniqueID, strCode, strName, strLedgerNo, strUOM, strStatus, strQty, strRate));

                                        }


                                    }

                                    // The label lists are rebuilt from what the cache returns, not
                                    // straight from the response. The popup then shows the same
                                    // rows that onCreate later reloads.
                                    if (!selectedCategoryCode.equals("2")) { itemDb.insertItemCodes(dbItems); }
                                    List<MmsRecord> allItems = selectedCategoryCode.equals("2") ? new ArrayList<MmsRecord>() : itemDb.getItemCodes();
                                    for (MmsRecord ir : allItems) {
                                        String strCode = ir.getItemCode();
                                        String strName = ir.getItemName();
                                        String strLedgerNo = ir.getLedgerNo();
                                        final Object[] currentRow = new Object[]{strCode, strName, ir.getRate(), ir.getUom(), strLedgerNo, ir.getStatus(), ir.getStoreQty(), ir.getId()};
                                        // stringList, secondStringList and rowList all grow in one
                                        // loop, so index i of each refers to the same item.
                                        // setupItemListDialog depends on this.
                                        Homepage.stringList.add(strCode + "~" + strName);
                                        Homepage.secondStringList.add(strLedgerNo + "~" + strName);
                                        Homepage.rowList.add(currentRow);

                                    }
                                    // An empty response leaves the lists emptied and opens no
                                    // popup; the user sees only the progress dialog close.
                                    if (response.length() > 0) {
                                        showItemPopup();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "getItemCodename", e);
                                }
                                DialogHelper.hideProgress();
                            }

                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        GlobalVar.handleVolleyError(error, Activity_declare_workorder.this);

                    }
                });
                GlobalVar.applyDefaultRetryPolicy(req);
                AppController.getInstance().addToRequestQueue(req);

            } else {
                showSnackbar("Select Date First");
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "getItemCodename", ex);
        }
    }

    /**
     * Loads a work order for read-only view mode. Its parts and items go into workOrderParts, and
     * each part's items into that part's children. It uses the same part and item mapping as
     * loadWorkOrderFromXml, but it does not convert dates, set type flags or keep the office and
     * user ids.
     */
    public void loadWorkOrderItemDetails(String WOId, String officeCode) {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "WOItemDetails" + "/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + WOId + "/" + officeCode;
            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(final JSONObject response) {
                    try {
                        String temp = response.getString("EstimateNo");
                        tvEstimationNo.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("EstimateDate");
                        temp = temp.equals("null") ? "" : temp;
                        // Dates are shown exactly as the server returns them.
                        etEstimateDate.setText(temp);
                        temp = response.getString("WODate");
                        temp = temp.equals("null") ? "" : temp;
                        etWoDate.setText(temp);
                        temp = response.getString("WODescription");
                        etWoDescription.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WONumber");
                        etWoNumber.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("WOAccountCode");
                        actAccCode.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("AcctDesc");
                        tvAccountDesc.setText(temp.equals("null") ? "" : temp);
                        temp = response.getString("TotalWorkOrderCost");
                        temp = temp.equals("null") ? "" : temp;
                        // A null total from the server becomes "" and fails to parse. The generic
                        // catch logs it, and the parts below are not read.
                        tvTotalEstimation.setText(BigDecimal.valueOf(roundToThreeDecimals(Double.valueOf(temp))).toPlainString());
                        temp = response.getString("WOIssuedBy");
                        temp = convertIssuedBy(temp);
                        actIssuedBy.setText(temp);
                        temp = response.getString("WOType");
                        temp = convertWoType(temp);
                        actWoType.setText(temp);
                        JSONArray json_array = response.getJSONArray("lstWorkOrderPartItems");

                        for (int i = 0; i < json_array.length(); i++) {
                            RequestRecord wopart = new RequestRecord();
                            JSONObject wopartObj = json_array.getJSONObject(i);
                            temp = wopartObj.getString("transportionCost");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.ticketNo = temp;
                            temp = wopartObj.getString("Contingencies");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.departmentName = temp;
                            temp = wopartObj.getString("ExtraAmount");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.sectionName = temp;
                            temp = wopartObj.getString("TotalLabourChargesgrid");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.regionName = temp;
                            temp = wopartObj.getString("strBreakDownPer");
                            temp = temp.equals("null") ? "" : temp;
                            wopart.locationName = temp;
                            temp = wopartObj.getString("streleInspectorate");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.ownerCode = temp;
                            temp = wopartObj.getString("ProvidentFound");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.catalogCode = temp;
                            temp = wopartObj.getString("labourServiceTax");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.categoryName = temp;
                            temp = wopartObj.getString("EmployeeCost");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.subcategoryName = temp;
                            temp = wopartObj.getString("strBreakDownCharges");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.shelfName = temp;
                            temp = wopartObj.getString("WOAmount");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.siteName = temp;
                            temp = wopartObj.getString("ItemPrice");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.binName = temp;
                            temp = wopartObj.getString("TotalEstimateCost");
                            temp = (temp.equals("null")) ? "" : temp;
                            wopart.unitName = temp;
                            // Unlike loadWorkOrderFromXml, this does not fill the part description
                            // (floorName) or buildingName.
                            temp = wopartObj.getString("AlphaParts");
                            wopart.roomName = temp;
                            temp = wopartObj.getString("strSpecialPer");
                            wopart.unitCode = temp;
                            temp = wopartObj.getString("strSpecialCharges");
                            wopart.aliasName = temp;
                            temp = wopartObj.getString("SwachhBharath");
                            wopart.tagName = temp;
                            temp = wopartObj.getString("krushiKalyan");
                            wopart.labelText = temp;
                            List<RequestRecord> mestimate = new ArrayList<>();
                            mestimate.clear();
                            JSONArray itemArray = wopartObj.getJSONArray("lstWoItems");
                            // The item count shown for the part is the real length of lstWoItems.
                            wopart.bayName = String.valueOf(itemArray.length());

                            for (int j = 0; j < itemArray.length(); j++) {
                                JSONObject itemObj = itemArray.getJSONObject(j);
                                RequestRecord item = new RequestRecord();
                                temp = itemObj.getString("GroupOrItemId");
                                item.createdDate = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("GroupOrItemCode");
                                item.requestStatus = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("GroupOrItemName");
                                item.requestLabel = temp.equals("null") ? "" : temp;
                                // Item amounts come from ItemPrice here, while the other loaders
                                // read the item key Price.
                                temp = itemObj.getString("ItemPrice");
                                item.flagValue = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("LedgerNo");
                                item.startDate = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("Quantity");
                                item.referenceNo = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("UOM");
                                item.requestValue = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("strRate");
                                item.scopeName = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("strReturnable");
                                item.extraInfo = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("WoReturnableType");
                                item.titleText = temp.equals("null") ? "" : temp;
                                temp = itemObj.getString("cbDepartmental");
                                item.endDate = temp.equals("null") ? "" : temp;
                                mestimate.add(item);
                                // children is set on every pass to the same list for this part; a
                                // part with no items never gets it set.
                                wopart.children = mestimate;

                            }

                            workOrderParts.add(wopart);

                        }
                        setupAutoCompleteAdapters();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "getWO_ItemDetails", e);
                    } catch (Exception ex) {
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "getWO_ItemDetails", ex);
                    }
                    // Hidden after both catches, so any parse failure still removes the progress
                    // dialog.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "getWO_ItemDetails", ex);
        }
    }

    /**
     * Checks the form before an approve, reject or modify submission and then calls the matching
     * sender. A comment is needed in all four modes, and so is at least one part unless the WO
     * type equals projectTypes[3].
     */
    public void validateAndSubmit() {

        try {
            if (etComment.getText().toString().trim().equals("")) {
                showSnackbar("Please Enter the Comment");
                etComment.requestFocus();
                return;
            }
            ArrayList<View> viewsToValidate = new ArrayList<>();
            // The header fields every decision needs; the GlobalVar check returns 1 when they
            // pass.
            viewsToValidate.addAll(Arrays.asList(new View[]{actWoType, etWoDescription, etWoNumber, etWoDate, tvEstimationNo, etEstimateDate, actIssuedBy, actAccCode}));

            // Approve and reject use checkFieldsNotEmpty, while modify uses
            // validateRequiredFields.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(), viewsToValidate) == 1) {
                    if (workOrderParts.size() == 0) {
                        if (!actWoType.getText().toString().trim().equals(GlobalVar.projectTypes[3])) {
                            showSnackbar("Oops Parts missing");
                            return;
                        }
                    }
                    submitApproveReject();
                }

            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                if (GlobalVar.validateRequiredFields(getApplicationContext(), viewsToValidate) == 1) {
                    if (workOrderParts.size() == 0) {
                        if (!actWoType.getText().toString().trim().equals(GlobalVar.projectTypes[3])) {
                            showSnackbar("Please Provide atleast One Parts");
                            return;
                        }
                    }
                    // Modify saves when there is a part, or when the type text is exactly
                    // "Tentative". In every other case it only shows a snackbar.
                    if (workOrderParts.size() > 0) {
                        saveWorkOrder();
                    } else if (actWoType.getText().toString().trim().equals("Tentative")) {
                        saveWorkOrder();
                    } else {
                        showSnackbar("First add the Work Order Parts");
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "getvalidate_Approve_Reject_Modify", ex);
        }
    }

    /**
     * Rounds to at most three decimals, drops trailing zeros and parses the text back. US symbols
     * keep '.' as the decimal mark, so the parse works in any device locale. DecimalFormat rounds
     * half to even: 0.1875 becomes 0.188, 0.0625 becomes 0.062 and 2.50 becomes 2.5.
     */
    double roundToThreeDecimals(double n) {
        return Double.valueOf(new DecimalFormat("#.###", DecimalFormatSymbols.getInstance(Locale.US)).format(n));
    }

    /**
     * Binds the popup list to itemAdapter, which already wraps alertDialogItemList. It saves the
     * full label list in allItemNames, and wires clicks and search. The click handler turns a
     * position in the filtered list back into a row of the full catalog.
     */
    public void setupItemListDialog(ListView listItemCode, final List<String> alertDialogItemList, final AlertDialog alertDialog) {
        try {
            listItemCode.setAdapter(itemAdapter);
            listItemCode.requestFocus();
            // Taking the snapshot before any filtering is what lets the click and cancel handlers
            // restore the full list.
            allItemNames.clear();
            allItemNames.addAll(alertDialogItemList);
            listItemCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapter, View arg1,
                                        int position, long id) {
                    etQuantity.setText("");
                    // The label is read from the filtered adapter before the full list is
                    // restored. Otherwise position would point into the wrong list.
                    String selectedItem = itemAdapter.getItem(position).toString();
                    alertDialogItemList.clear();
                    alertDialogItemList.addAll(allItemNames);
                    itemAdapter.notifyDataSetChanged();
                    // The index in the full list, which is also the index into the matching row
                    // list. For example, if filtering leaves "C001~Cable" at position 0 and it
                    // sits at position 12 in the full list, row 12 is read. With duplicate labels,
                    // the first match wins.
                    int itemCodeName = alertDialogItemList.indexOf(selectedItem);
                    tvItemCodeName.setText(selectedItem);
                    try {
                        // Categories [0] and [2] read Homepage.rowList, and category [1]
                        // reads Homepage.secondRowList. Each matches the label list its popup
                        // showed.
                        if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) || actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            itemCode = Homepage.rowList.get(itemCodeName)[0].toString();

                            itemName = Homepage.rowList.get(itemCodeName)[1].toString();
                            itemRate = Homepage.rowList.get(itemCodeName)[2].toString();
                            unitOfMeasure = Homepage.rowList.get(itemCodeName)[3].toString();
                            ledgerNo = Homepage.rowList.get(itemCodeName)[4].toString();
                            itemId = Homepage.rowList.get(itemCodeName)[7].toString();


                        } else {
                            itemCode = Homepage.secondRowList.get(itemCodeName)[0].toString();

                            itemName = Homepage.secondRowList.get(itemCodeName)[1].toString();
                            itemRate = Homepage.secondRowList.get(itemCodeName)[2].toString();
                            unitOfMeasure = Homepage.secondRowList.get(itemCodeName)[3].toString();
                            ledgerNo = Homepage.secondRowList.get(itemCodeName)[4].toString();
                            itemId = Homepage.secondRowList.get(itemCodeName)[7].toString();

                        }
                        // countable units take whole numbers, others allow decimals
                        if (unitOfMeasure.equalsIgnoreCase("no") || unitOfMeasure.equalsIgnoreCase("each") || unitOfMeasure.equalsIgnoreCase("set") || unitOfMeasure.equalsIgnoreCase("pair") || unitOfMeasure.equalsIgnoreCase("kit") || unitOfMeasure.equalsIgnoreCase("NA") || unitOfMeasure.equalsIgnoreCase("")) {
                            // Whole-number input only, so these units cannot take fractions.
                            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            etQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                    } catch (Exception ex) {
                        ErrorLogger.logError(Activity_declare_workorder.this, "Activity_declare_workorder", "seperateLegderItem", ex);
                        // Any failure here, such as an index with no row, is shown raw in a
                        // snackbar and the popup still closes.
                        showSnackbar(ex.getMessage() + "____ " + ex.getCause());
                    }

                    // dismiss does not fire the dialog's OnCancelListener, so the list restore
                    // done above is the only one that runs on a click.
                    alertDialog.dismiss();
                }
            });
            // etSearch belongs to the newly inflated popup, so each popup gets exactly one watcher
            // and earlier ones do not pile up on it.
            etSearch.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                        filterItemNames(s.toString(), alertDialogItemList);

                }

            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "seperateLegderItem", ex);
        }

    }

    /**
     * Sets which tentative sections show for the current WO type and part count, shows the
     * checkbox row for projectTypes[2], and rebuilds the five dropdown adapters. onCreate calls
     * it, and each loader calls it after filling the type.
     */
    public void setupAutoCompleteAdapters() {
        try {
            // With this type and no parts, the form resets to an empty estimate; the tentative
            // sections show only in EstimateView.
            if (actWoType.getText().toString().trim().equals(GlobalVar.projectTypes[3]) && workOrderParts.size() == 0) {
                layoutTentative.setVisibility(GlobalVar.viewCode.equals("EstimateView") ? View.VISIBLE : View.GONE);
                layoutTentativeParts.setVisibility(GlobalVar.viewCode.equals("EstimateView") ? View.VISIBLE : View.GONE);
                clearTentativeData();
            } else if (actWoType.getText().toString().trim().equals(GlobalVar.projectTypes[3]) && workOrderParts.size() > 0) {
                layoutTentative.setVisibility(View.VISIBLE);
                layoutTentativeParts.setVisibility(View.VISIBLE);
                layoutSelectPartsTent.setVisibility(View.GONE);
                layoutItemsFullSelection.setVisibility(View.GONE);
                btnWoItems.setVisibility(View.GONE);
                disableForTentative();
            }

            if (actWoType.getText().toString().equals(GlobalVar.projectTypes[2])) {
                layoutCheckboxes.setVisibility(View.VISIBLE);
            } else {
                layoutCheckboxes.setVisibility(View.GONE);
            }
            // Adapters are rebuilt on every call, so a later call replaces the earlier ones.
            ArrayAdapter woTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.projectTypes);
            GlobalVar.setupDropdown(actWoType, woTypeAdapter, this);

            ArrayAdapter partAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.scrapOptions);
            GlobalVar.setupDropdown(actParts, partAdapter, this);

            ArrayAdapter issuedByAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.engineerLevels);
            GlobalVar.setupDropdown(actIssuedBy, issuedByAdapter, this);

            ArrayAdapter catAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.ledgerCategories);
            GlobalVar.setupDropdown(actCategory, catAdapter, this);

            ArrayAdapter returnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.itemStatuses);
            GlobalVar.setupDropdown(actReturnableType, returnAdapter, this);

        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "setAutoCompletetv", ex);
        }
    }

    /**
     * Translates in both directions between issuer labels and codes, for example "EE" to "4" and
     * "4" back to "EE". Codes and labels never overlap, so applying it twice returns the input.
     * Anything else returns null, and a null input throws.
     */
    public String convertIssuedBy(String strWoIssuedBy) {
        String convertedStr = null;
        if (strWoIssuedBy.equals("SE")) {
            convertedStr = "1";
        } else if (strWoIssuedBy.equals("CE")) {
            convertedStr = "2";
        } else if (strWoIssuedBy.equals("Corporate Off")) {
            convertedStr = "3";
        } else if (strWoIssuedBy.equals("EE")) {
            convertedStr = "4";
        } else if (strWoIssuedBy.equals("AEE")) {

            convertedStr = "5";
        } else if (strWoIssuedBy.equals("1")) {
            convertedStr = "SE";
        } else if (strWoIssuedBy.equals("2")) {
            convertedStr = "CE";
        } else if (strWoIssuedBy.equals("3")) {
            convertedStr = "Corporate Off";
        } else if (strWoIssuedBy.equals("4")) {
            convertedStr = "EE";
        } else if (strWoIssuedBy.equals("5")) {
            convertedStr = "AEE";
        }
        return convertedStr;
    }

    /**
     * Translates in both directions between WO type codes ("1" to "9" and "14") and labels, for
     * example "3" to "Dismantling" and back. The loaders use the code-to-label direction, and the
     * senders the label-to-code direction. Unknown text returns null, and a null input throws.
     */
    public String convertWoType(String strWoType) {
        String convertedStr = null;
        if (strWoType.equals("1")) {
            convertedStr = "Capital Invest";
        } else if (strWoType.equals("2")) {
            convertedStr = "Repair and Maintenance";
        } else if (strWoType.equals("3")) {
            convertedStr = "Dismantling";
        } else if (strWoType.equals("4")) {
            convertedStr = "Tentative";
        } else if (strWoType.equals("5")) {
            convertedStr = "Partially Turn Key";
        } else if (strWoType.equals("6")) {
            convertedStr = "Self Execution";
        } else if (strWoType.equals("7")) {
            convertedStr = "DCW";
        } else if (strWoType.equals("8")) {
            convertedStr = "DW";
        } else if (strWoType.equals("9")) {
            convertedStr = "Total Turn Key";
        } else if (strWoType.equals("14")) {
            convertedStr = "Repaired Center";
        } else if (strWoType.equals("Capital Invest")) {
            convertedStr = "1";
        } else if (strWoType.equals("Repair and Maintenance")) {
            convertedStr = "2";
        } else if (strWoType.equals("Dismantling")) {
            convertedStr = "3";
        } else if (strWoType.equals("Tentative")) {
            convertedStr = "4";
        } else if (strWoType.equals("Partially Turn Key")) {
            convertedStr = "5";
        } else if (strWoType.equals("Self Execution")) {
            convertedStr = "6";
        } else if (strWoType.equals("DCW")) {
            convertedStr = "7";
        } else if (strWoType.equals("DW")) {
            convertedStr = "8";
        } else if (strWoType.equals("Total Turn Key")) {
            convertedStr = "9";
        } else if (strWoType.equals("Repaired Center")) {
            convertedStr = "14";
        }
        return convertedStr;
    }


    /**
     * Builds the JSON body for saveWorkOrder: one entry per part, followed by the header fields
     * and ids chosen by mode. LinkedHashMap keeps the keys in the order they are put. Putting a
     * key a second time keeps its first position and takes the later value.
     */
    public String buildWorkOrderJson() {
        Intent intent = getIntent();

        Map<String, Object> payload = new LinkedHashMap<String, Object>();

        List<Map<String, Object>> wopartsList = new ArrayList<Map<String, Object>>();

        for (int i = 0; i < workOrderParts.size(); i++) {
            Map<String, Object> woPart = new LinkedHashMap<String, Object>();
            // Each part field is trimmed, so every one must be non-null. A part without a
            // description or item count throws here, and the save is only logged.
            woPart.put("ProvidentFound", workOrderParts.get(i).catalogCode.trim());

            woPart.put("transportionCost", workOrderParts.get(i).ticketNo.trim());
            woPart.put("Contingencies", workOrderParts.get(i).departmentName.trim());
            woPart.put("EmployeeCost", workOrderParts.get(i).subcategoryName.trim());
            woPart.put("ExtraAmount", workOrderParts.get(i).sectionName.trim());
            woPart.put("ServiceTax", workOrderParts.get(i).categoryName.trim());
            woPart.put("TotalLabourChargesgrid", workOrderParts.get(i).regionName.trim());
            // siteName goes out as WOAmount and unitName as TotalEstimateCost. btnWoItems
            // fills siteName with the item price and unitName with the part's total cost.
            woPart.put("WOAmount", workOrderParts.get(i).siteName.trim());
            woPart.put("TotalEstimateCost", workOrderParts.get(i).unitName.trim());
            woPart.put("strBreakDownPer", workOrderParts.get(i).locationName.trim());
            woPart.put("strBreakDownCharges", workOrderParts.get(i).shelfName.trim());

            woPart.put("strOtherChargesPrice", workOrderParts.get(i).regionName.trim());
            woPart.put("AlphaParts", workOrderParts.get(i).roomName.trim());
            woPart.put("WorkOrderPartDesc", workOrderParts.get(i).floorName.trim());

            woPart.put("streleInspectorate", workOrderParts.get(i).ownerCode.trim());
            woPart.put("strItemsCount", workOrderParts.get(i).bayName.trim());
            woPart.put("ItemPrice", workOrderParts.get(i).binName.trim());
            woPart.put("strSpecialPer", workOrderParts.get(i).unitCode.trim());
            woPart.put("strSpecialCharges", workOrderParts.get(i).aliasName.trim());
            woPart.put("SwachhBharath", workOrderParts.get(i).tagName.trim());
            woPart.put("krushiKalyan", workOrderParts.get(i).labelText.trim());
            // children is handed to Gson as a list of RequestRecord objects, so the item JSON
            // takes its shape from that class.
            woPart.put("lstWoItems", workOrderParts.get(i).children);
            wopartsList.add(woPart);


        }

        payload.put("lstWorkOrderPartItems", wopartsList);
        // Only an updated estimate refers to an existing WOId; all other modes send it empty.
        payload.put("WOId", GlobalVar.viewCode.equals("EstimateView") ? intent.getStringExtra("WO_ID") : "");

        // New orders and estimates carry the session's office and user and no workflow ids. Modify
        // carries the ids from the launching Intent and the office and user kept by
        // loadWorkOrderFromXml.
        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("EstimateView")) {

            payload.put("strWorkObject_id", "");
            payload.put("StrWO_WFO_ID", "");
            payload.put("OfficeCode", GlobalVar.filterText);
            payload.put("UserId", GlobalVar.searchText);

        } else {
            payload.put("strWorkObject_id", intent.getStringExtra("WoId"));
            payload.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            payload.put("OfficeCode", officeCode);
            payload.put("UserId", userId);

        }

        payload.put("sVersionNo", GlobalVar.getVersionName(this));
        payload.put("sIMEINo", GlobalVar.getDeviceId(this));
        // An updated estimate goes out with status "N"; otherwise the mode code itself is sent.
        payload.put("WorkorderstrStatus", GlobalVar.viewCode.equals("EstimateView") ? "N" : GlobalVar.viewCode);
        payload.put("strDeviceId", GlobalVar.tempDate);

        payload.put("EstimateNo", tvEstimationNo.getText().toString().trim());
        payload.put("AcctDesc", tvAccountDesc.getText().toString().trim());
        payload.put("WODescription", etWoDescription.getText().toString().trim());
        payload.put("WONumber", etWoNumber.getText().toString().trim());
        // The form shows dates day first, and the server takes them year first.
        payload.put("WODate", GlobalVar.convertDateDmyToYmd(etWoDate.getText().toString().trim()));
        payload.put("EstimateDate", GlobalVar.convertDateDmyToYmd(etEstimateDate.getText().toString().trim()));
        payload.put("WOAccountCode", actAccCode.getText().toString().trim());
        payload.put("WOIssuedBy", convertIssuedBy(actIssuedBy.getText().toString().trim()));
        payload.put("WOType", convertWoType(actWoType.getText().toString().trim()));
        payload.put("strApproveComments", etComment.getText().toString().trim());
        payload.put("AcctDesc", tvAccountDesc.getText().toString().trim());
        payload.put("TotalWorkOrderCost", tvTotalEstimation.getText().toString().trim());
        payload.put("sVersionNo", GlobalVar.getVersionName(this));
        payload.put("sIMEINo", GlobalVar.getDeviceId(this));

        // Serialize the payload map to a JSON string
        Gson gson = new Gson();
        String json = gson.toJson(payload);

        return json;
    }

    /**
     * Opens the item picker for the chosen category over the label list fetchItemCodes or onCreate
     * filled. The list passed in is the one the adapter wraps, so search filtering changes that
     * shared list in place. The cancel handler therefore copies allItemNames back into it.
     */
    public void showItemPopup() {
        try {
            View promptsView = LayoutInflater.from(this).inflate(R.layout.popup_item, null);
            AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
            alertDialogBuilderUserInput.setView(promptsView);
            final AlertDialog alertDialog = alertDialogBuilderUserInput.create();
            ListView listItemCode = (ListView) promptsView.findViewById(R.id.listitemcodename);
            etSearch = (EditText) promptsView.findViewById(R.id.inputSearch);

            // Category [0] shows "code~name" labels, [1] the category "2" labels, and [2]
            // "ledger~name" labels. Categories [0] and [2] share Homepage.rowList, so both label
            // lists index the same rows.
            if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                itemAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.stringList);
                setupItemListDialog(listItemCode, Homepage.stringList, alertDialog);
            } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                itemAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, tentativeItemNames);
                setupItemListDialog(listItemCode, tentativeItemNames, alertDialog);
            } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                itemAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.secondStringList);
                setupItemListDialog(listItemCode, Homepage.secondStringList, alertDialog);
            }
            // If the category matches none of the three, no adapter is set and the popup opens
            // empty.
            alertDialog.show();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling after a search would otherwise leave the shared list filtered,
                    // and the next popup would show only those matches.
                    if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(allItemNames);
                    } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                        tentativeItemNames.clear();
                        tentativeItemNames.addAll(allItemNames);
                    } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        Homepage.secondStringList.clear();
                        Homepage.secondStringList.addAll(allItemNames);
                    }
                    itemAdapter.notifyDataSetChanged();


                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "showItemPopUp", ex);
        }
    }

    /**
     * All messages on this screen, including successes, use a red bar with white text for the long
     * duration.
     */
    public void showSnackbar(String message) {
        try {
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackView.setBackgroundColor(Color.RED);
            snackbar.show();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "snackbar", ex);
        }
    }


    /**
     * Maps a checkbox's state to the flag that addWorkOrderItem copies into the next item.
     * Unchecking departmental gives "Contractor", not the "NA" set for other WO types; btnWoItems
     * counts "Contractor" items.
     */
    public void onCheckboxClicked(View view) {

        try {
            boolean checked = ((CheckBox) view).isChecked();
            switch (view.getId()) {
                case R.id.checkbox_returnable:
                    this.returnableFlag = checked ? "YES" : "NO";
                    break;
                case R.id.chckDepartmental:
                    this.departmentalFlag = checked ? "Departmental" : "Contractor";
                    break;

            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "onCheckboxClicked", ex);
        }
    }


    /**
     * Shows a fixed hint for each charge label. The percentages are fixed texts and are not read
     * from the stored rates.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.lblPFnESI:
                    showSnackbar("18.36% of L/C");
                    break;
                case R.id.lblSwatchBharath:
                case R.id.lblKrushiKalyana:
                    showSnackbar("0.5% of L/C");
                    break;
                case R.id.lblServiceTax:
                    showSnackbar("14% of L/C");
                    break;
                case R.id.lblEmployeeCost:
                    showSnackbar("20 % of L/C");
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "onClick", ex);
        }

    }

    /**
     * Binds every view, loads the rates and the cached catalog, clears the static lists, sets up
     * the mode chosen by GlobalVar.viewCode, starts that mode's load, and attaches all listeners.
     * The loads are asynchronous, so their responses arrive after the listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_declare_workorder);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_declare_workorder.this.finish();
                }
            });
            // The keyboard stays hidden on entry, because most fields are chosen from dropdowns
            // and pickers.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            etWoNumber = (EditText) this.findViewById(R.id.txtWoNumber);
            etWoDate = (EditText) this.findViewById(R.id.txtWoDate);
            etEstimateDate = (EditText) this.findViewById(R.id.txtEstimateDate);
            actAccCode = (AutoCompleteTextView) this.findViewById(R.id.txtAccCode);
            tvTransportation = (TextView) findViewById(R.id.txtTransportationCost);
            tvProvidentFund = (TextView) findViewById(R.id.txtProvidentFund);
            tvContingencies = (TextView) findViewById(R.id.txtContingencies_Total);
            tvEmployeeCost = (TextView) findViewById(R.id.txtEmpCostLabourCharge);
            tvServiceTax = (TextView) findViewById(R.id.txtLabourServiceTax);
            tvTotalWoCost = (TextView) findViewById(R.id.txtTotalWOCost);
            etExtraAmount = (EditText) findViewById(R.id.txtExtraAmt);
            etLabourCharges = (EditText) findViewById(R.id.txtTotalLabourChrg);
            etBreakDown = (EditText) findViewById(R.id.txtBreakDown);
            tvOfLabourCharge = (TextView) findViewById(R.id.txtOfLC);
            miscAmount = (TextView) findViewById(R.id.txtAmt_itmPrice_Miscella);
            layoutTentative = (LinearLayout) findViewById(R.id.llforTentative);
            layoutTentativeParts = (LinearLayout) findViewById(R.id.llforTentativeForParts);
            tvItemPrice = (TextView) findViewById(R.id.txtAmount_itemPrice);
            actWoType = (AutoCompleteTextView) this.findViewById(R.id.Auto_WOtype);
            actParts = (AutoCompleteTextView) this.findViewById(R.id.AutoParts);
            actIssuedBy = (AutoCompleteTextView) this.findViewById(R.id.Auto_IssuedBy);
            actCategory = (AutoCompleteTextView) this.findViewById(R.id.autoCategoryWO);
            etWoDescription = (EditText) this.findViewById(R.id.txtWoDescription);
            tvItemCodeName = (TextView) findViewById(R.id.Auto_ItemCode_name);
            etQuantity = (EditText) this.findViewById(R.id.txtItemQuantity);
            layoutCheckboxes = (LinearLayout) findViewById(R.id.chkboxlayout);
            layoutDepartmental = (LinearLayout) findViewById(R.id.llDepartmental);
            actReturnableType = (AutoCompleteTextView) this.findViewById(R.id.AutoReturnableType);
            cbReturnable = (CheckBox) findViewById(R.id.checkbox_returnable);
            cbDepartmental = (CheckBox) findViewById(R.id.chckDepartmental);
            btnAddItems = (TextView) findViewById(R.id.btnAdditems);
            btnSave = (TextView) findViewById(R.id.btnSave);
            layoutComment = (LinearLayout) findViewById(R.id.layoutComment);
            etComment = (EditText) findViewById(R.id.txtComment);
            tvAlertDialogue = (TextView) this.findViewById(R.id.mAlertDialogue);
            tvAccountDesc = (TextView) this.findViewById(R.id.txtAccountDesc);
            tvEstimationNo = (TextView) this.findViewById(R.id.txtEstimationNo);
            LinearLayout hideItemsMenu = (LinearLayout) findViewById(R.id.llHideItemsMenu);
            etEleInspectorate = (EditText) findViewById(R.id.txtEleInspectorate);
            etPartsDescription = (EditText) findViewById(R.id.txtPartsDescription);
            btnViewWoItems = (TextView) findViewById(R.id.viewWOitems);
            btnWoItems = (TextView) findViewById(R.id.btnWOitems);
            tvTotalEstimation = (TextView) findViewById(R.id.txtTotalEstimationCost);
            layoutWoDetails = (LinearLayout) findViewById(R.id.llHideWOwholeDetails);
            layoutItemSelection = (LinearLayout) findViewById(R.id.llitemselection);
            layoutItemsFullSelection = (LinearLayout) findViewById(R.id.llitemsfullselection);
            layoutSelectPartsTent = (LinearLayout) findViewById(R.id.LLselectpartsforTent);
            etSpecialLocality = (EditText) findViewById(R.id.txtSpecialLocality);
            tvSwachhBharathTax = (TextView) findViewById(R.id.txtSwatchBharathTax);
            tvKrushiKalyanTax = (TextView) findViewById(R.id.txtKrushiKalyanTax);
            tvSpecialLocalityCalc = (TextView) findViewById(R.id.txtCalsi_SpecialLocality);
            lblServiceTax = (TextView) findViewById(R.id.lblServiceTax);
            lblPFnESI = (TextView) findViewById(R.id.lblPFnESI);
            lblSwatchBharath = (TextView) findViewById(R.id.lblSwatchBharath);
            lblKrushiKalyana = (TextView) findViewById(R.id.lblKrushiKalyana);
            lblEmployeeCost = (TextView) findViewById(R.id.lblEmployeeCost);
            lblServiceTax.setOnClickListener(this);
            lblPFnESI.setOnClickListener(this);
            lblSwatchBharath.setOnClickListener(this);
            lblKrushiKalyana.setOnClickListener(this);
            lblEmployeeCost.setOnClickListener(this);
            btnSave.setText("SAVE");
            btnSave.setEnabled(true);
            btnAddItems.setVisibility(View.VISIBLE);

            this.btnSave.setVisibility(View.VISIBLE);
            this.layoutComment.setVisibility(View.GONE);
            layoutDepartmental.setVisibility(View.GONE);
            // The part cost section starts visible only in EstimateView; adding the first item
            // opens it elsewhere.
            layoutWoDetails.setVisibility(GlobalVar.viewCode.equals("EstimateView") ? View.VISIBLE : View.GONE);
            tvAccountDesc.setEnabled(false);
            // Not focusable, so the type can only be chosen from its dropdown and not typed.
            actWoType.setFocusable(false);
            tvConversionLink = (TextView) findViewById(R.id.txtConversionLink);
            tvConversionLink.setVisibility(View.GONE);
            // Rates are percentages kept in the "mydata" preferences. A missing key gives "0", so
            // that charge comes out as zero.
            SharedPreferences sharedpreferences = getSharedPreferences("mydata", Context.MODE_PRIVATE);
            serviceTaxRate = sharedpreferences.getString("SERVICE_TAX", "0");
            providentFundRate = sharedpreferences.getString("CONTRIBUTION_ESI&PF", "0");
            transportationRate = sharedpreferences.getString("TRANSPORTATIONCHARGES ON MC", "0");
            employeeCostRate = sharedpreferences.getString("EMPLOYEECOST", "0");
            contingencyRate = sharedpreferences.getString("CONTIGENCY", "0");
            swachhBharatCess = sharedpreferences.getString("swachh bharat cess", "0");
            krushiKalyanCess = sharedpreferences.getString("krushi kalyan cess", "0");
            // At this point no type is set, so neither tentative branch runs; only the adapters
            // are built.
            setupAutoCompleteAdapters();

            this.etWoDescription.addTextChangedListener(new GlobalVar.InputTextWatcher(this, this.etWoDescription, this.etWoDescription, 0));

            GlobalVar.setupPastDatePicker(Activity_declare_workorder.this, etWoDate);
            // Item validity depends on the WO date, so changing the date drops the chosen item.
            etWoDate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    tvItemCodeName.setText("");

                }
            });
            GlobalVar.setupPastDatePicker(Activity_declare_workorder.this, etEstimateDate);

            // These lists are static, so entries from an earlier visit are cleared before any load
            // adds to them.
            estimateItems.clear();
            tentativeItems.clear();
            workOrderParts.clear();
            // The catalog cached by the last non-"2" fetch is reloaded so the popup can open
            // without a request. secondRowList is not rebuilt, and tentativeItemNames starts
            // empty, so category "2" fetches on first touch.
            List<MmsRecord> allItems = itemDb.getItemCodes();
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();
            for (MmsRecord ir : allItems) {
                String strCode = ir.getItemCode();
                String strName = ir.getItemName();
                String strLedgerNo = ir.getLedgerNo();
                String strRate = ir.getRate();
                String strUOM = ir.getUom();
                String strStatus = ir.getStatus();
                String strQty = ir.getStoreQty();
                String uniqueID = ir.getId();
                // Same row layout as in fetchItemCodes, so setupItemListDialog can read either
                // source.
                Object[] newRow = new Object[]{strCode, strName, strRate, strUOM, strLedgerNo, strStatus, strQty, uniqueID};

                Homepage.stringList.add(strCode + "~" + strName);
                Homepage.secondStringList.add(strLedgerNo + "~" + strName);
                Homepage.rowList.add(newRow);

            }
            if (GlobalVar.viewCode.equals("EstimateView")) {
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText("UPDATE");
                layoutComment.setVisibility(View.GONE);
                layoutItemSelection.setVisibility(View.GONE);
                layoutTentative.setVisibility(View.VISIBLE);
                btnWoItems.setVisibility(View.VISIBLE);
                disableForTentative();
                btnAddItems.setVisibility(View.GONE);
                // The part name is fixed to the first scrap option. btnWoItems stores it as the
                // part's roomName.
                actParts.setText(GlobalVar.scrapOptions[0]);
                loadEstimateForTentative();


            } else if (GlobalVar.viewCode.equals("V")) {

                btnSave.setVisibility(View.GONE);
                layoutComment.setVisibility(View.GONE);
                layoutTentative.setVisibility(View.GONE);
                btnWoItems.setVisibility(View.GONE);
                disableFields();
                // View mode uses the plain detail endpoint with the session office code.
                loadWorkOrderItemDetails(getIntent().getStringExtra("WO_ID"), GlobalVar.filterText);

            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                if (GlobalVar.viewCode.equals("A")) {
                    btnSave.setText("APPROVE");

                } else if (GlobalVar.viewCode.equals("R")) {
                    btnSave.setText("REJECT");
                }
                layoutTentative.setVisibility(View.GONE);
                btnWoItems.setVisibility(View.GONE);
                layoutComment.setVisibility(View.VISIBLE);
                disableFields();
                // For approve and reject the snapshot is found by the workflow id from the Intent.
                String strFileName = getIntent().getStringExtra("WfoId");
                loadWorkOrderFromXml(strFileName);

            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                btnSave.setText("MODIFY");
                layoutComment.setVisibility(View.VISIBLE);
                etWoNumber.setEnabled(false);
                etWoDate.setEnabled(false);
                tvEstimationNo.setEnabled(false);
                etEstimateDate.setEnabled(false);
                etWoDate.setEnabled(false);
                actAccCode.setEnabled(false);
                // Locked header fields get a dashed background as well as being disabled.
                etWoNumber.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                tvEstimationNo.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                etEstimateDate.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                etWoDate.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                actAccCode.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                String strFileName = getIntent().getStringExtra("WfoId");
                loadWorkOrderFromXml(strFileName);

            } else if (GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("SentforApproval")) {
                btnSave.setVisibility(View.GONE);
                layoutTentative.setVisibility(View.GONE);
                btnWoItems.setVisibility(View.GONE);
                layoutComment.setVisibility(View.GONE);
                disableFields();
                Intent intent = getIntent();
                String strFileName;
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {

                    strFileName = intent.getStringExtra("WfoId");
                    loadWorkOrderFromXml(strFileName);
                } else if (GlobalVar.viewCode.equals("SentforApproval")) {
                    // SentforApproval names the snapshot by the work order id, while INBOXVIEW
                    // uses the workflow id.
                    strFileName = intent.getStringExtra("WO_ID");
                    loadWorkOrderFromXml(strFileName);
                }

            } else if (GlobalVar.viewCode.equals("N")) {
                // New orders start with today's date in day/month/year form.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateandTime = sdf.format(new Date());
                etWoDate.setText(currentDateandTime);

            }
            etQuantity.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                    // A lone "." becomes "0.", which parses as a number. The edit fires this
                    // watcher again with "0.", which does not match, so it runs only once.
                    if (arg0.toString().equals(".")) {
                        arg0.clear();
                        arg0.append("0.");
                    }
                    // The unit converter link shows only for the MT unit when a quantity is
                    // entered.
                    Activity_declare_workorder.this.tvConversionLink.setVisibility(arg0.toString().trim().length() > 0 && unitOfMeasure.equals("MT") ? View.VISIBLE : View.GONE);
                }
            });

            this.tvConversionLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVar.showMeasurementConverter(Activity_declare_workorder.this, Activity_declare_workorder.this.etQuantity, unitOfMeasure);
                }
            });

            tvItemCodeName.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Only the down event acts, so one tap opens one popup or request, not one per
                    // touch event.
                    if (arg1.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (actCategory.getText().toString().trim().equals("") || actCategory.getText().toString().trim().equals("Select")) {
                        showSnackbar("Select Category");

                    } else if (Homepage.stringList.size() == 0 && actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) || tentativeItemNames.size() == 0 && actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]) || Homepage.secondStringList.size() == 0 && actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        fetchItemCodes();
                    } else {
                        showItemPopup();
                    }

                    // Returning false lets normal touch handling go on.
                    return false;
                }

            });

            etLabourCharges.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Costs update only in editable modes and once an item price exists, so
                    // loading a read-only order does not recompute server figures.
                    if (s.length() != 0 && tvItemPrice.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("EstimateView")) {
                            calculateFinalCost(s.toString(), "LABOUR_CHARGE");
                        }
                    }
                    // A cleared field gets "0" back, which fires this watcher again and recomputes
                    // with zero labour.
                    if (etLabourCharges.getText().toString().trim().equals("")) {
                        etLabourCharges.setText("0");
                        // The cursor moves after the 0, so typing 5 gives "05", which parses as 5.
                        etLabourCharges.setSelection(etLabourCharges.getText().length());
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etBreakDown.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike the labour watcher, this one runs on empty text too.
                    // calculateFinalCost then fills the blank with "0", which fires this watcher
                    // again with "0".
                    if (tvItemPrice.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("EstimateView")) {
                            calculateFinalCost(s.toString(), "BREAK_DOWN");
                        }
                    }
                    if (etBreakDown.getText().toString().trim().equals("")) {
                        etBreakDown.setText("0");
                        etBreakDown.setSelection(etBreakDown.getText().length());
                    }
                    etBreakDown.setSelection(etBreakDown.getText().length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etSpecialLocality.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on empty text as well, and the blank is filled with "0" the same way as
                    // the breakdown field.
                    if (tvItemPrice.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("EstimateView")) {
                            calculateFinalCost(s.toString(), "SpecialLocality");
                        }
                    }
                    if (etSpecialLocality.getText().toString().trim().equals("")) {
                        etSpecialLocality.setText("0");
                        etSpecialLocality.setSelection(etSpecialLocality.getText().length());
                    }
                    etSpecialLocality.setSelection(etSpecialLocality.getText().length());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etExtraAmount.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // No zero is written back here, so a cleared extra field stays blank until the
                    // next calculation fills it.
                    if (s.length() != 0 && tvItemPrice.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("EstimateView")) {
                            calculateFinalCost(s.toString(), "EXTRA_AMOUNT");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            etEleInspectorate.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0 && tvItemPrice.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("EstimateView")) {
                            // "EleInspe" matches no branch in calculateFinalCost, so only the
                            // total is re-summed with the new inspectorate amount.
                            calculateFinalCost(s.toString(), "EleInspe");
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Focusing these fields puts the cursor at the end, so typing appends to the prefilled
            // 0 and does not insert before it.
            etBreakDown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etBreakDown.setSelection(etBreakDown.getText().length());
                    }
                }
            });

            etEleInspectorate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etEleInspectorate.setSelection(etEleInspectorate.getText().length());
                    }
                }
            });
            etLabourCharges.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        etLabourCharges.setSelection(etLabourCharges.getText().length());
                    }
                }
            });

            btnAddItems.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (actCategory.getText().toString().trim().equals("") || actCategory.getText().toString().trim().equals("Select")) {
                        showSnackbar("Select Category");
                    } else if (tvItemCodeName.getText().toString().trim().equals("") || tvItemCodeName.getText().toString().trim().equals("Select")) {
                        showSnackbar("Select ItemCode/Name");
                    } else if (etQuantity.getText().toString().trim().equals("")) {
                        showSnackbar("Enter Quantity");
                    } else if (Double.valueOf(etQuantity.getText().toString().trim()) == 0) {
                        showSnackbar("Enter Valid Quantity");
                    } else if (actWoType.getText().toString().trim().equals("Dismantling") && actReturnableType.getText().toString().trim().equals("")) {
                        showSnackbar("Select Returnable Type");
                    } else if (actParts.getText().toString().trim().equals("")) {
                        showSnackbar("Select Parts");
                    } else {
                        // categoryValue is set, but it is not read on this screen.
                        if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                            categoryValue = "0";
                            addWorkOrderItem(Homepage.stringList, GlobalVar.ledgerCategories[0]);
                        } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                            categoryValue = "1";
                            addWorkOrderItem(tentativeItemNames, GlobalVar.ledgerCategories[1]);
                        } else if (actCategory.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            categoryValue = "0";
                            addWorkOrderItem(Homepage.secondStringList, GlobalVar.ledgerCategories[2]);
                        }
                        // Runs even when addWorkOrderItem rejected a duplicate, recomputing with
                        // the unchanged base.
                        recalculateCosts(itemsBaseTotal);
                    }
                }
            });

            // Opens a dialog listing the current part's items through WorkOrderItemAdapter2. The
            // adapter holds the live estimateItems list, so its changes reach that list directly.
            tvAlertDialogue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GlobalVar.lastMessage = "";
                    View promptsView = LayoutInflater.from(Activity_declare_workorder.this).inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(
                            Activity_declare_workorder.this);
                    alertDialogBuilderUserInput.setView(promptsView);
                    ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);
                    recyclerView = (RecyclerView)
                            promptsView.findViewById(R.id.recycler_view);
                    // A new adapter on each open replaces the static partsAdapter.
                    partsAdapter = new WorkOrderItemAdapter2(estimateItems, Activity_declare_workorder.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(partsAdapter);
                    final AlertDialog promtlist = alertDialogBuilderUserInput.create();
                    removedAmount = 0;
                    dialogTotal = 0;
                    // With no items only a snackbar shows, and the dialog is built but never
                    // shown.
                    if (estimateItems.size() == 0) {
                        showSnackbar("First Add Item's");
                    } else {
                        promtlist.show();
                        imgCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                promtlist.cancel();

                            }
                        });

                        promtlist.setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                    // In M and RM the base is first reset from the shown item
                                    // price, which for a loaded order may differ from the running
                                    // itemsBaseTotal.
                                    if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                        itemsBaseTotal = Double.valueOf(tvItemPrice.getText().toString());
                                    }

                                    // For example, a base of 1200 with 200 removed recomputes
                                    // costs on 1000. In EstimateView nothing is recomputed on
                                    // close.
                                    itemsBaseTotal = itemsBaseTotal - removedAmount;
                                    recalculateCosts(itemsBaseTotal);
                                }


                            }
                        });
                    }

                }


            });

            // Closes the current part. It copies the shown cost figures into a new part record
            // using the mapping described in loadWorkOrderFromXml, attaches a copy of
            // estimateItems, checks the type rules, and then resets the part inputs for the next
            // part. tvTotalEstimation grows by the part total.
            btnWoItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (estimateItems.size() == 0) {
                        showSnackbar("First Add Items/Group");
                        showSnackbar("First Add Items/Group");
                    } else if (actParts.getText().toString().trim().equals("") && !GlobalVar.viewCode.equals("EstimateView")) {
                        showSnackbar("Select Parts");
                    } else {
                        RequestRecord newPart = new RequestRecord();
                        String strItemDesc = etPartsDescription.getText().toString().trim();
                        String strTotWOgrid = tvTotalWoCost.getText().toString().trim();
                        String strTransGrid = tvTransportation.getText().toString().trim();
                        String strContingGrid = tvContingencies.getText().toString().trim();
                        String strExtraGrid = etExtraAmount.getText().toString().trim();
                        String strLCgrid = etLabourCharges.getText().toString().trim();
                        String strBDPergrid = etBreakDown.getText().toString().trim();
                        String strstreleInspectorate = etEleInspectorate.getText().toString().trim();
                        String strPFGrid = tvProvidentFund.getText().toString().trim();
                        String strServiceTaxGrid = tvServiceTax.getText().toString().trim();
                        String strEmployCostGrid = tvEmployeeCost.getText().toString().trim();
                        String strItemPriceGrid = tvItemPrice.getText().toString().trim();
                        String strBreakDown = tvOfLabourCharge.getText().toString().trim();
                        String strOtherCharges = miscAmount.getText().toString().trim();
                        String strTotEstimateGrid = tvTotalWoCost.getText().toString().trim();
                        String strPart = actParts.getText().toString().trim();
                        String strCount = String.valueOf(estimateItems.size());
                        String strWO_Est_Total = tvTotalEstimation.getText().toString().trim();
                        String strSpeiclaLoc = etSpecialLocality.getText().toString().trim();
                        String strSpecialLocPrice = tvSpecialLocalityCalc.getText().toString().trim();
                        String strSwatchBarath = tvSwachhBharathTax.getText().toString().trim();
                        String strkrushiKalyan = tvKrushiKalyanTax.getText().toString().trim();
                        newPart.floorName = strItemDesc;
                        newPart.unitName = strTotWOgrid;
                        newPart.ticketNo = strTransGrid;
                        newPart.departmentName = strContingGrid;
                        newPart.sectionName = strExtraGrid;
                        newPart.regionName = strLCgrid;
                        newPart.locationName = strBDPergrid;
                        newPart.ownerCode = strstreleInspectorate;
                        newPart.catalogCode = strPFGrid;
                        newPart.categoryName = strServiceTaxGrid;
                        newPart.subcategoryName = strEmployCostGrid;
                        newPart.siteName = strItemPriceGrid;
                        newPart.shelfName = strBreakDown;
                        // binName takes the misc amount (items plus extra), while siteName
                        // takes the item price alone.
                        newPart.binName = strOtherCharges;
                        newPart.buildingName = strTotEstimateGrid;
                        newPart.roomName = strPart;
                        newPart.bayName = strCount;
                        newPart.unitCode = strSpeiclaLoc;
                        newPart.aliasName = strSpecialLocPrice;
                        newPart.tagName = strSwatchBarath;
                        newPart.labelText = strkrushiKalyan;

                        // A new list holding the same item objects, so clearing estimateItems
                        // below does not empty this part. Changes made to an item still show in
                        // both lists.
                        List<RequestRecord> arr = new ArrayList<>();
                        arr.clear();
                        arr.addAll(estimateItems);

                        for (int j = 0; j < arr.size(); j++) {
                            // Each item is tagged with its part name in amountValue.
                            arr.get(j).amountValue = actParts.getText().toString().trim();
                        }
                        newPart.children = arr;
                        // Part names must be unique; a repeated name is refused before anything is
                        // added.
                        for (RequestRecord existing : workOrderParts) {
                            if (existing.getRoomName().equals(newPart.roomName)) {
                                showSnackbar("Selected Parts already Exists");
                                return;
                            }
                        }
                        int counter = 0;
                        for (int j = 0; j < arr.size(); j++) {
                            // For Dismantling, the part is refused when every item is
                            // non-returnable. The count can only reach arr.size() once every item
                            // has matched.
                            if (arr.get(j).getExtraInfo().contains("NO") && actWoType.getText().toString().trim().equals("Dismantling")) {
                                counter++;
                            }
                            if (counter == arr.size()) {
                                showSnackbar("Select Atleast one Returnable");
                                return;
                            }
                        }
                        int count = 0;
                        for (int i = 0; i < arr.size(); i++) {
                            // For Partially Turn Key, the part is refused when every item is
                            // marked Contractor.
                            if (arr.get(i).getEndDate().contains("Contractor") && actWoType.getText().toString().trim().equals("Partially Turn Key")) {
                                count++;
                            }
                            if (count == arr.size()) {
                                showSnackbar("Select Atleast one Departmental");
                                return;
                            }

                        }
                        if (arr.size() == 0) {
                            showSnackbar("Atleast One Item must be in LIST");
                            return;
                        }
                        workOrderParts.add(newPart);

                        showSnackbar("Added Succesfully");
                        btnWoItems.setVisibility(GlobalVar.viewCode.equals("EstimateView") ? View.GONE : View.VISIBLE);
                        layoutItemsFullSelection.setVisibility(GlobalVar.viewCode.equals("EstimateView") ? View.GONE : View.VISIBLE);
                        etPartsDescription.setText("");
                        actParts.setText("");
                        estimateItems.clear();
                        tentativeItems.clear();
                        itemsBaseTotal = 0;
                        removedAmount = 0;
                        etExtraAmount.setText("");
                        etLabourCharges.setText("");
                        etBreakDown.setText("");
                        etEleInspectorate.setText("");
                        etSpecialLocality.setText("");
                        layoutWoDetails.setVisibility(View.GONE);
                        if (workOrderParts.size() > 0) {
                            // The running sum grows by this part's total. For example, 1500.5 +
                            // 820 = 2320.5.
                            totalEstimateAmount = totalEstimateAmount + Double.parseDouble(newPart.unitName);
                        }
                        // In M, or in RM, the shown total replaces the running sum as the base, so
                        // parts loaded from the server are counted.
                        if (GlobalVar.viewCode.equals("M") || (GlobalVar.viewCode.equals("RM") && workOrderParts.size() > 0)) {
                            if (tvTotalEstimation.getText().toString().trim().equals("")) {
                                tvTotalEstimation.setText("0");

                            }
                            totalEstimateAmount = Double.parseDouble(tvTotalEstimation.getText().
                                    toString().trim()) + Double.parseDouble(newPart.unitName);
                        }
                        tvTotalEstimation.setText(BigDecimal.valueOf(roundToThreeDecimals(totalEstimateAmount)).toPlainString());
                    }
                }
            });

            // Opens the part list screen. Before it does, the running total is reloaded from the
            // display and deductedAmount is zeroed, so onRestart can take off only what was
            // removed during this visit.
            btnViewWoItems.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deductedAmount = 0;
                    if (!tvTotalEstimation.getText().toString().trim().equals("")) {
                        totalEstimateAmount = Double.parseDouble(tvTotalEstimation.getText().toString().trim());
                    }
                    if (workOrderParts.size() > 0) {
                        Intent intent = new Intent(Activity_declare_workorder.this, DisplayWorkOrderItems.class);
                        intent.putExtra("WoParts", "WorkOrder");
                        startActivity(intent);
                    } else {
                        showSnackbar("Please Add Work Order Atleast one");
                    }
                }
            });

            etWoNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only new orders check the number, when the field loses focus.
                    if (hasFocus == false) {
                        if (GlobalVar.viewCode.equals("N")) {
                            checkWoNumberExists(etWoNumber.getText().toString().trim());
                        }
                    }
                }
            });
            actCategory.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Item lists differ by category, so the item, quantity and returnable type
                    // chosen for the old category are cleared.
                    tvItemCodeName.setText("");
                    etQuantity.setText("");
                    actReturnableType.setText("");
                }
            });

            actReturnableType.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Follows the field text, so clearing it makes returnableType "" rather than
                    // "NA".
                    returnableType = s.toString();
                }
            });

            actAccCode.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // For Tentative the "NA" description set by the type handler is kept; for
                    // other types it is cleared before the lookup.
                    if (!actWoType.getText().toString().trim().equals("Tentative")) {
                        tvAccountDesc.setText("");
                    }

                    // The description shows only on an exact match with a fetched code; other
                    // typed text leaves it empty.
                    for (int i = 0; i < accountCodes.size(); i++) {
                        if (accountCodes.get(i).toString().equals(s.toString().trim())) {
                            int codeNum = accountCodes.indexOf(s.toString().trim());
                            tvAccountDesc.setText(accountNames.get(codeNum).toString());
                            break;
                        }
                    }
                }
            });

            actAccCode.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View arg0, MotionEvent arg1) {

                    // Returning false keeps the touch going; only a warning is shown.
                    // fetchAccountCodes replaces this listener once codes arrive.
                    if (actWoType.getText().toString().length() == 0) {
                        GlobalVar.hideKeyboard(Activity_declare_workorder.this, actAccCode);
                        showSnackbar("Pls Select WO Type first");
                    }
                    return false;
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // New orders and estimates are validated here. The other four modes go through
                    // validateAndSubmit.
                    if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("EstimateView")) {
                        ArrayList<View> viewsToValidate = new ArrayList<>();
                        viewsToValidate.addAll(Arrays.asList(new View[]{actWoType, etWoDescription, etWoNumber, etWoDate, tvEstimationNo, etEstimateDate, actIssuedBy, actAccCode}));
                        if (GlobalVar.validateRequiredFields(getApplicationContext(), viewsToValidate) == 1) {
                            // Saving is allowed for a new order with parts, a new Tentative order
                            // with or without parts, or an estimate with parts.
                            if (workOrderParts.size() > 0 && GlobalVar.viewCode.equals("N") || actWoType.getText().
                                    toString().trim().equals("Tentative") && GlobalVar.viewCode.equals("N") || (GlobalVar.viewCode.equals("EstimateView") && workOrderParts.size() > 0)) {

                                saveWorkOrder();
                            } else {
                                showSnackbar("Please select WO Part");

                            }
                        }

                    } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                        validateAndSubmit();
                    }
                }

            });


            // A type change throws away all parts, items and amounts, since they were built for
            // the old type. position counts from zero in the dropdown list.
            actWoType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {

                    accountCodes.clear();
                    accountNames.clear();
                    actAccCode.setEnabled(true);
                    estimateItems.clear();
                    workOrderParts.clear();
                    etPartsDescription.setText("");
                    actParts.setText("");
                    itemsBaseTotal = 0;
                    removedAmount = 0;
                    etExtraAmount.setText("");
                    etLabourCharges.setText("");
                    etBreakDown.setText("");
                    etEleInspectorate.setText("");
                    totalEstimateAmount = 0;
                    tvTotalEstimation.setText("");
                    tvItemPrice.setText("");
                    layoutWoDetails.setVisibility(View.GONE);

                    // Position 3 has no fetched account codes. The description is set to "NA", and
                    // the keyboard opens for typing a code by hand.
                    if (position == 3) {
                        layoutTentative.setVisibility(View.GONE);
                        layoutTentativeParts.setVisibility(View.GONE);
                        accountCodes.clear();
                        clearTentativeData();
                        tvAccountDesc.setText("NA");
                        actAccCode.setEnabled(true);
                        actAccCode.requestFocus();
                        GlobalVar.toggleKeyboard(Activity_declare_workorder.this, actAccCode);
                    } else {
                        layoutTentative.setVisibility(View.VISIBLE);
                        layoutTentativeParts.setVisibility(View.VISIBLE);
                    }
                    // Position 2 starts items as returnable and shows the checkbox row.
                    if (position == 2) {
                        cbReturnable.setChecked(true);
                        returnableFlag = "YES";
                        isDismantling = true;
                        layoutCheckboxes.setVisibility(View.VISIBLE);
                    } else {
                        layoutCheckboxes.setVisibility(View.GONE);
                        returnableFlag = "NO";
                        isDismantling = false;
                    }
                    // Position 4 starts items as departmental and shows that checkbox.
                    if (position == 4) {
                        estimateItems.clear();
                        cbDepartmental.setChecked(true);
                        layoutDepartmental.setVisibility(View.VISIBLE);
                        isPartiallyTurnKey = true;
                        departmentalFlag = "Departmental";
                    } else {
                        layoutDepartmental.setVisibility(View.GONE);
                        isPartiallyTurnKey = false;
                        departmentalFlag = "NA";
                    }

                    // Position 9 uses the "WorkOrder-2" form name; every other position uses
                    // "WorkOrder".
                    formName = position == 9 ? "WorkOrder-2" : "WorkOrder";
                    actAccCode.setText("");
                    actAccCode.setHint("Select Acc Code");


                    // Codes are fetched for every type except position 3.
                    if (position != 3) {
                        fetchAccountCodes();
                    }
                }
            });


        } catch (NumberFormatException ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "onCreate", ex);
            Log.e("Declare WorkOrder", "I got an error number format", ex);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "onCreate", ex);
            Log.e("Declare WorkOrder", "I got an error", ex);
        }
    }


    /**
     * Runs when the user comes back from another screen such as DisplayWorkOrderItems. When
     * recalcOnRestart is set, deductedAmount comes off the running total. For example, 5000 - 750
     * shows 4250.
     */
    @Override
    public void onRestart() {
        try {
            super.onRestart();
            if (recalcOnRestart) {
                netTotalAmount = totalEstimateAmount - deductedAmount;
                totalEstimateAmount = netTotalAmount;
                tvTotalEstimation.setText(BigDecimal.valueOf(roundToThreeDecimals(netTotalAmount)).toPlainString());
            }
            // The flag is reset whether or not it was set, so a later return does not deduct
            // again.
            recalcOnRestart = false;
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_workorder", "onRestart", ex);
        }
    }


}
