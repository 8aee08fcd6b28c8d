/*
 * Runs one screen that creates, views, modifies, approves or rejects an HT/LT work order, with
 * GlobalVar.viewCode choosing the mode in onCreate. A work order is built in two levels. Items
 * picked from a searchable list go into the static itemList, and recalculateTotals and
 * recalculateForField turn them into labour-related charges and a grand total using percentage
 * rates read from shared preferences. The parts button then freezes those figures and items into
 * one RequestRecord in the static workOrderParts. Existing orders are loaded into the same views
 * and lists by loadWoItemDetails or loadWorkOrderForView. Saving turns workOrderParts and the
 * header fields into JSON in buildSaveJson and posts it with Volley.
 */
package com.torsarel.mms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import app.adapter.WorkOrderItemAdapter3;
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
 * Much of the state below is public static, so lists and totals outlive one instance of the
 * activity; onCreate clears the static lists before anything is loaded into them, and every later
 * step assumes that has happened.
 */
public class Activity_declare_HTLT_workorder extends AppCompatActivity {
    EditText woNumberInput, woDescriptionInput, woDateInput, extraAmountInput, labourChargeInput,
            itemQuantityInput, commentInput, breakDownInput, partsDescriptionInput, inspectorateInput,
            estimateDateInput, specialLocalityInput;
    TextView itemCodeNameView, transportationCostView, providentFundView, contingenciesTotalView,
            empCostLabourChargeView, labourServiceTaxView, totalWoCostView, itemPriceMiscView,
            itemAmountView, labourChargeTotalView, contractorNumView, swachhTaxView, krushiTaxView;
    AutoCompleteTextView storeNameInput, issuedByInput, categoryInput, woTypeInput, contractorNameInput, partsInput, accountCodeInput;
    LinearLayout commentLayout, tentativeLayout, checkboxLayout, departmentalLayout, tentativePartsLayout;
    CheckBox returnableCheckbox, departmentalCheckbox;
    AutoCompleteTextView returnableTypeInput;

    TextView addItemsButton, saveButton, alertDialogueView, accountDescView, estimationNoView, specialLocalityCalcView;
    private RecyclerView itemRecyclerView;

    /**
     * Adapter for the item dialog opened from alertDialogueView; it is created again each time
     * that dialog opens and always wraps the live itemList.
     */
    public static RecyclerView.Adapter itemsAdapter;
    LinearLayout wholeDetailsLayout;
    TextView viewWoItemsView, woItemsButton, totalEstimationCostView, awardNoView;
    /**
     * Selection state for the item most recently picked in the list dialog. setupItemListDialog
     * fills code, name, rate, unit, ledger and id from one row, and addItemToWorkOrder copies them
     * into a new RequestRecord, so a pick must come before an add. returnableFlag and
     * returnableType start as "NO" and "NA" and change through onCheckboxClicked and the
     * returnable type field.
     */
    String itemId, itemCode, itemUnit = "", itemRate, itemName, itemGroupType, returnableFlag = "NO", returnableType = "NA", ledgerNo, categoryCode, userId, officeCode;
    ArrayAdapter<String> itemAdapter;
    /**
     * Stays "NA" until the departmental checkbox is clicked, then holds "Departmental" or
     * "Contractor"; each added item takes it as its endDate.
     */
    String departmentalFlag = "NA";
    /**
     * Search box of the item dialog currently open; showItemPopUp inflates a new one for every
     * dialog, so this always points at the latest.
     */
    EditText inputSearch;
    /**
     * Buffer that fetchItemGroups fills from the server rows before writing them to the local item
     * table.
     */
    List<MmsRecord> itemRecords = new ArrayList<>();
    /**
     * Unfiltered snapshot of the list shown in the item dialog. Filtering edits the shown list in
     * place, so this copy is what filterItemList rebuilds from and what the cancel and click paths
     * restore.
     */
    List<String> allItemNames = new ArrayList<>();
    List<String> storeNames = new ArrayList<>();
    /**
     * accountCodes and accountDescs are parallel lists: the description for a code sits at the
     * same index, which the account code watcher relies on.
     */
    List<String> accountCodes = new ArrayList<>();
    List<String> accountDescs = new ArrayList<>();
    /**
     * contractorNames and contractorNumbers are parallel lists filled in one loop by
     * fetchContractorMobiles, so a name and its number share an index.
     */
    List<String> contractorNames = new ArrayList<>();
    List<String> contractorNumbers = new ArrayList<>();
    /**
     * Labels "code~name" for the category at GlobalVar.ledgerCategories[1], kept index for index
     * with Homepage.secondRowList so that a clicked label can be turned back into its row.
     */
    List<String> categoryItemNames = new ArrayList<>();

    /**
     * workOrderParts holds one record per part added, and each record's children are that part's
     * items. It is what buildSaveJson sends, and the loaders append server parts to it. itemList
     * holds the items of the part being assembled and is cleared when that part is stored.
     * selectedItems receives every added item but is cleared only in onCreate and
     * resetTentativeValues.
     */
    public static List<RequestRecord> workOrderParts = new ArrayList<>();
    public static List<RequestRecord> itemList = new ArrayList<>();
    public static List<RequestRecord> selectedItems = new ArrayList<>();
    /**
     * When the item dialog is cancelled, itemPriceDiff is subtracted from partsTotal; it is set to
     * 0 each time that dialog opens and after each add. onRestart subtracts woPartsTotal from
     * woTotalCost, and viewWoItemsView sets it to 0 before opening the parts screen.
     */
    public static double itemPriceDiff = 0.0, selectedPartsTotal, woPartsTotal = 0.0;
    /**
     * Only restartFlag is read here: when it is true at onRestart the estimation total is reduced,
     * and onRestart always sets it back to false.
     */
    public static boolean modifyFlag = false, saveFlag = false, restartFlag = false;

    /**
     * disableEditFields appends formViews to viewList on every call, so viewList can hold the same
     * views more than once.
     */
    View[] formViews;
    ArrayList<View> viewList = new ArrayList<>();
    /**
     * Running amounts for the part being assembled. partsTotal is the sum of item amounts
     * (quantity × rate). providentFundAmount holds the transportation charge shown in
     * transportationCostView, and contributionAmount holds the ESI & PF value shown in
     * providentFundView.
     */
    double itemTotal = 0.0, grandTotal = 0.0,
            partsTotal = 0.0, providentFundAmount = 0.0, contingenciesAmount = 0.0, empCostAmount = 0.0,
            contributionAmount = 0.0, serviceTaxAmount = 0.0, extraAmountValue = 0.0, woTotalCost = 0.0, woAmount = 0.0, swachhTaxAmount = 0.0, krushiTaxAmount = 0.0;
    /**
     * Rates stay as the strings read from preferences and are parsed with Double.valueOf in every
     * calculation; each is a percentage, so "5" means 5 per cent of its base.
     */
    String serviceTaxRate = "", esiPfRate = "", transportRate = "", empCostRate = "", contingencyRate = "",
            swachhBharathRate = "", krushiKalyanRate = "";
    /**
     * Local item table helper, built at field initialisation with the activity as its context;
     * onCreate and fetchItemGroups rebuild the Homepage item lists from it.
     */
    final MmsDatabaseHelper itemDatabase = new MmsDatabaseHelper(this);
    TextView conversionLinkView;

    /**
     * Builds the save body as JSON with Gson from a LinkedHashMap, so keys come out in insertion
     * order. Each part record is written under the server's key names using the field mapping set
     * by woItemsButton and the loaders. strOtherChargesPrice takes the same regionName value as
     * TotalLabourChargesgrid. "AcctDesc" is put twice; a LinkedHashMap keeps the first position
     * and the same text either way.
     */
    public String buildSaveJson() {
        Intent intent = getIntent();
        final Map<String, Object> params = new LinkedHashMap<>();

        List<Map<String, Object>> partItemList = new ArrayList<>();

        for (int i = 0; i < workOrderParts.size(); i++) {

            Map<String, Object> partObject = new LinkedHashMap<>();
            partObject.put("ProvidentFound", workOrderParts.get(i).catalogCode);
            partObject.put("transportionCost", workOrderParts.get(i).ticketNo);
            partObject.put("Contingencies", workOrderParts.get(i).departmentName);
            partObject.put("EmployeeCost", workOrderParts.get(i).subcategoryName);
            partObject.put("ExtraAmount", workOrderParts.get(i).sectionName);
            partObject.put("ServiceTax", workOrderParts.get(i).categoryName);
            partObject.put("TotalLabourChargesgrid", workOrderParts.get(i).regionName);
            partObject.put("WOAmount", workOrderParts.get(i).siteName);
            partObject.put("TotalEstimateCost", workOrderParts.get(i).unitName);
            partObject.put("strBreakDownPer", workOrderParts.get(i).locationName);
            partObject.put("strBreakDownCharges", workOrderParts.get(i).shelfName);
            partObject.put("strOtherChargesPrice", workOrderParts.get(i).regionName);
            partObject.put("AlphaParts", workOrderParts.get(i).roomName);
            partObject.put("WorkOrderPartDesc", workOrderParts.get(i).floorName);
            partObject.put("streleInspectorate", workOrderParts.get(i).ownerCode);
            partObject.put("strItemsCount", workOrderParts.get(i).bayName);
            partObject.put("ItemPrice", workOrderParts.get(i).binName);
            // These four values are trimmed. Parts that came from a loader hold whatever getString
            // returned, which is the text "null" for a JSON null, not a Java null.
            partObject.put("strSpecialPer", workOrderParts.get(i).unitCode.trim());
            partObject.put("strSpecialCharges", workOrderParts.get(i).aliasName.trim());
            partObject.put("SwachhBharath", workOrderParts.get(i).tagName.trim());
            partObject.put("krushiKalyan", workOrderParts.get(i).labelText.trim());
            partObject.put("lstWoItems", workOrderParts.get(i).children);
            partItemList.add(partObject);
        }
        params.put("lstWorkOrderPartItems", partItemList);

        // WOId is always sent empty; the order is identified by strWorkObject_id and StrWO_WFO_ID.
        params.put("WOId", "");

        // In create mode "N" no ids exist yet, and office and user come from GlobalVar.filterText
        // and searchText. In the other modes the ids come from the intent, and officeCode and
        // userId are the fields loadWorkOrderForView filled, so they are still null if that load
        // has not finished.
        if (GlobalVar.viewCode.equals("N")) {
            params.put("strWorkObject_id", "");
            params.put("StrWO_WFO_ID", "");
            params.put("OfficeCode", GlobalVar.filterText);
            params.put("UserId", GlobalVar.searchText);
        } else {
            params.put("strWorkObject_id", intent.getStringExtra("WoId"));
            params.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            params.put("OfficeCode", officeCode);
            params.put("UserId", userId);
        }
        params.put("WorkorderstrStatus", GlobalVar.viewCode);
        params.put("strDeviceId", GlobalVar.tempDate);
        params.put("EstimateNo", estimationNoView.getText().toString());
        params.put("AcctDesc", accountDescView.getText().toString());
        params.put("WODescription", woDescriptionInput.getText().toString());
        params.put("WONumber", woNumberInput.getText().toString().trim());
        // Both dates are shown as day/month/year and converted to year/month/day by the GlobalVar
        // helper before sending.
        params.put("WODate", GlobalVar.convertDateDmyToYmd(woDateInput.getText().toString().trim()));
        params.put("EstimateDate", GlobalVar.convertDateDmyToYmd(estimateDateInput.getText().toString().trim()));
        params.put("WOAccountCode", accountCodeInput.getText().toString());
        // Labels shown on screen are encoded here, for example issued-by "EE" becomes "4" and type
        // "HT" becomes "10". A label the mapper does not know becomes null.
        params.put("WOIssuedBy", mapIssuedByCode(issuedByInput.getText().toString()));
        params.put("WOType", mapWoTypeCode(woTypeInput.getText().toString()));
        params.put("ContractorNum", contractorNumView.getText().toString());
        params.put("ContractorName", contractorNameInput.getText().toString());
        params.put("strApproveComments", commentInput.getText().toString());
        params.put("AcctDesc", accountDescView.getText().toString());
        params.put("TotalWorkOrderCost", totalEstimationCostView.getText().toString());
        params.put("WOAwardNo", awardNoView.getText().toString().trim());
        params.put("ddlDivision", GlobalVar.status);
        // Version name and device id come from GlobalVar helpers and go with every request this
        // screen makes.
        params.put("sVersionNo", GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this));
        params.put("sIMEINo", GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this));

        return new Gson().toJson(params);
    }

    /**
     * Two-way mapping: "10" and "HT" map to each other, and so do "11" and "LT". Any other text,
     * including an empty field, gives null. The loaders use it to decode the server's type and
     * buildSaveJson and approveRejectWorkOrder use it to encode the label. The initial "10" is
     * always overwritten by one of the branches.
     */
    public String mapWoTypeCode(String woType) {
        String code = "10";
        if (woType.equals("10"))
            code = "HT";
        else if (woType.equals("11"))
            code = "LT";
        else if (woType.equals("HT"))
            code = "10";
        else if (woType.equals("LT"))
            code = "11";
        else
            code = null;

        return code;
    }

    /**
     * Two-way mapping between the labels "SE", "CE", "Corporate Off", "EE", "AEE" and the codes
     * "1" to "5", compared case-sensitively. Applying it twice returns the input, for example "3"
     * to "Corporate Off" to "3". Anything else gives null, and a null argument throws at equals.
     */
    public String mapIssuedByCode(String code) {
        String issuedBy = "SE";
        if (code.equals("SE"))
            issuedBy = "1";
        else if (code.equals("CE"))
            issuedBy = "2";
        else if (code.equals("Corporate Off"))
            issuedBy = "3";
        else if (code.equals("EE"))
            issuedBy = "4";
        else if (code.equals("AEE"))
            issuedBy = "5";
        else if (code.equals("1"))
            issuedBy = "SE";
        else if (code.equals("2"))
            issuedBy = "CE";
        else if (code.equals("3"))
            issuedBy = "Corporate Off";
        else if (code.equals("4"))
            issuedBy = "EE";
        else if (code.equals("5"))
            issuedBy = "AEE";
        else
            issuedBy = null;

        return issuedBy;
    }

    /**
     * Posts the buildSaveJson body to SaveWorkOrderHTLT. The button is disabled and greyed first
     * so a second tap cannot send the order again. It is enabled again only when the reply reports
     * a duplicate number, when the message is the text "null", or when the request fails.
     * disableEditFields runs before the body is built, so the form stays locked while the request
     * is out.
     */
    public void saveWorkOrder() {
        try{

            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);

            disableEditFields();
            String jsonString = buildSaveJson();
            String url = GlobalVar.baseUrl + "SaveWorkOrderHTLT/";

            JsonObjectRequest jsonReq = null;
            try {
                jsonReq = new JsonObjectRequest(Request.Method.POST,
                        url, new JSONObject(jsonString),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String msg = response.getString("Message");
                                    // getString turns a JSON null into the text "null", which this
                                    // check treats as a failed save. A duplicate-number reply
                                    // enables the button and the number field again so that only
                                    // the number can be changed; the other fields stay disabled.
                                    // Any other message counts as success and leads to a redirect.
                                    if(!msg.equals("null")) {
                                        if (msg.equalsIgnoreCase("Workorder Number Already Exist")) {
                                            saveButton.setEnabled(true);
                                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                            woNumberInput.setEnabled(true);
                                            woNumberInput.requestFocus();
                                            DialogHelper.showSuccessPopup(msg,Activity_declare_HTLT_workorder.this);
                                        } else {
                                            // Modify modes ("M", "RM") return to Approval_inbox
                                            // and every other mode goes to Data_workorder; the
                                            // form name "HTLTWorkOrder" is passed along with the
                                            // message.
                                            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                                                DialogHelper.showSuccessPopupWithRedirect(msg,Activity_declare_HTLT_workorder.this,
                                                        Approval_inbox.class,"HTLTWorkOrder");
                                            else
                                                DialogHelper.showSuccessPopupWithRedirect(msg,Activity_declare_HTLT_workorder.this,
                                                        Data_workorder.class,"HTLTWorkOrder");
                                        }
                                    }
                                    else{
                                        // The message shown here is the text "null"; the button is
                                        // enabled again so the user can retry.
                                        DialogHelper.showSuccessPopup(msg,Activity_declare_HTLT_workorder.this);
                                        saveButton.setEnabled(true);
                                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                            "Activity_declare_HTLT_workorder", "SaveWorkOrderDetails", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_declare_HTLT_workorder.this, error, "MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

                    }
                }) {
                    // Each save request sends a JSON content type and the device's http.agent
                    // system property as its user agent.
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                        "SaveWorkOrderDetails",e);
            }

            // The request goes through GlobalVar.applyNoRetryPolicy and then onto the app-wide
            // Volley queue held by AppController.
            GlobalVar.applyNoRetryPolicy(jsonReq);
            AppController.getInstance().addToRequestQueue(jsonReq);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "SaveWorkOrderDetails",e);
        }
    }

    /**
     * Sends an approve or reject action carrying only ids, mode, comments and the encoded type; no
     * items or amounts are sent. Any reply that carries a Message redirects to Approval_inbox. The
     * button is enabled again only when the request fails. User and office always come from
     * GlobalVar.searchText and filterText here, unlike the non-create branch of buildSaveJson.
     */
    public void approveRejectWorkOrder() {
        try{
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);

            Intent intent = getIntent();

            final Map<String, String> params = new LinkedHashMap<>();

            params.put("UserId", GlobalVar.searchText);
            params.put("OfficeCode", GlobalVar.filterText);
            params.put("strWorkObject_id", intent.getStringExtra("WoId"));
            params.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            // When this is called from validateAndSubmit the status is GlobalVar.viewCode, which
            // is "A" or "R".
            params.put("WorkorderstrStatus", GlobalVar.viewCode);
            params.put("strApproveComments", commentInput.getText().toString());
            params.put("strFormName", "HTLTWorkOrder");
            params.put("WOType", mapWoTypeCode(woTypeInput.getText().toString()));
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this));
            params.put("sIMEINo", GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this));

            String url = GlobalVar.baseUrl + "ApproveRejectActionWorkOrder/";

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST,
                    url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String msg = response.getString("Message");
                                DialogHelper.showSuccessPopupWithRedirect(msg,Activity_declare_HTLT_workorder.this,
                                        Approval_inbox.class,"HTLTWorkOrder");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                        "Activity_declare_HTLT_workorder", "ApproveRejectAction", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.showErrorDialog(Activity_declare_HTLT_workorder.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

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

            GlobalVar.applyNoRetryPolicy(jsonReq);
            AppController.getInstance().addToRequestQueue(jsonReq);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "ApproveRejectAction",e);
        }
    }

    /**
     * Save-button path for modes A, R, M and RM. A comment is required in every mode. The same
     * eight header views are then checked: in A and R by validateFieldsFilled, which does not trim
     * and shows one fixed message, and in M and RM by validateRequiredFields, which trims and
     * shows the view's tag. A failed check returns 0 and nothing is sent.
     */
    public void validateAndSubmit() {
        try{

            if (commentInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Please Enter the Comments");
                commentInput.requestFocus();
                return;
            } else {
                ArrayList<View> viewList = new ArrayList<>();
                viewList.addAll(Arrays.asList(new View[]{woTypeInput, woDescriptionInput,woNumberInput, woDateInput,
                        estimationNoView, estimateDateInput,issuedByInput, accountCodeInput}));

                if ((GlobalVar.viewCode.equals("A"))||(GlobalVar.viewCode.equals("R"))) {
                    int result = validateFieldsFilled(getApplicationContext(), viewList);
                    if (result == 1) {
                        // An order with no parts is refused unless its type text equals the entry
                        // at index 3 of GlobalVar.projectTypes.
                        if (workOrderParts.size() == 0 && !woTypeInput.getText().toString().trim().equals(GlobalVar.projectTypes[3])) {
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Oops Parts missing");
                            return;
                        }else{
                            approveRejectWorkOrder();
                        }
                    }
                }
                else if ((GlobalVar.viewCode.equals("M")) || (GlobalVar.viewCode.equals("RM"))) {
                    int result = validateRequiredFields(getApplicationContext(), viewList);
                    if (result == 1) {
                        if (workOrderParts.size() == 0 && !woTypeInput.getText().toString().trim().equals(GlobalVar.projectTypes[3])) {
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Please Provide atleast One Parts");
                            return;
                        }
                        // In the modify modes an order with no parts is saved only when its type
                        // text is exactly "Tentative"; otherwise the user is told to add parts
                        // first.
                        if (workOrderParts.size() > 0) {
                            saveWorkOrder();
                        } else {
                            // tentative
                            if (woTypeInput.getText().toString().trim().equals("Tentative")) {
                                saveWorkOrder();
                            }
                            else
                                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "First add the Work Order Parts");
                        }

                    }}
            }
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "getvalidate_Approve_Reject_Modify",e);
        }
    }

    /**
     * Callers pass the result through BigDecimal.valueOf(...).toPlainString(), which prints the
     * double's own text, so 80 shows as "80.0" and 12.5 as "12.5".
     */
    double roundTwoDecimals(double d)
    {
        // "#.##" rounds HALF_EVEN and drops trailing zeros. For example 0.125 gives 0.12, 0.375
        // gives 0.38, and 10.10 gives 10.1. The text is parsed back with Double.valueOf, so it is
        // written with '.' as the decimal separator whatever the device locale.
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * Loader for view mode "V". It builds a GET to WOItemDetails from version, device id, order id
     * and type; replacing spaces with %20 is the only escaping applied. The header fields are
     * filled first, with dates converted from year-month-day to day/month/year, and then each part
     * is appended to workOrderParts.
     */
    public void loadWoItemDetails(String newotype,String strType){
        try{
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "WOItemDetails/"+GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                    "/" +GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this) + "/" + newotype+"/" + strType;
            url = url.replace(" ", "%20");

            JsonObjectRequest req = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String value = response.getString("EstimateNo");
                                // Each header value is read the same way: a JSON null arrives as
                                // the text "null" and is shown as an empty field.
                                estimationNoView.setText(value.equals("null") ? "" : value);
                                value = response.getString("EstimateDate");
                                estimateDateInput.setText(GlobalVar.convertDateYmdToDmy(value.equals("null") ? "" : value));
                                value = response.getString("WODescription");
                                woDescriptionInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WONumber");
                                woNumberInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WODate");
                                woDateInput.setText(GlobalVar.convertDateYmdToDmy(value.equals("null") ? "" : value));
                                value = response.getString("WOAccountCode");
                                accountCodeInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("AcctDesc");
                                accountDescView.setText(value.equals("null") ? "" : value);
                                value = response.getString("strContractorNo");
                                contractorNumView.setText(value.equals("null") ? "" : value);
                                value = response.getString("strContractorName");
                                contractorNameInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WOAwardNo");
                                awardNoView.setText(value.equals("null") ? "" : value);
                                value = response.getString("TotalWorkOrderCost");
                                totalEstimationCostView.setText(value.equals("null") ? "" : value);
                                issuedByInput.setText(mapIssuedByCode(response.getString("WOIssuedBy")));
                                woTypeInput.setText(mapWoTypeCode(response.getString("WOType")));

                                // Runs after the type is set, so the tentative reset and the
                                // checkbox layout follow the loaded type.
                                updateFormVisibility();
                                JSONArray lstWorkOrderPartItems = response.getJSONArray("lstWorkOrderPartItems");
                                for (int i = 0; i < lstWorkOrderPartItems.length(); i++) {
                                    RequestRecord rd = new RequestRecord();
                                    JSONObject objPart = lstWorkOrderPartItems.getJSONObject(i);
                                    value = objPart.getString("transportionCost");
                                    rd.ticketNo = value.equals("null") ? "" : value;
                                    value = objPart.getString("Contingencies");
                                    rd.departmentName = value.equals("null") ? "" : value;
                                    value = objPart.getString("ExtraAmount");
                                    rd.sectionName = value.equals("null") ? "" : value;
                                    value = objPart.getString("TotalLabourChargesgrid");
                                    rd.regionName = value.equals("null") ? "" : value;
                                    value = objPart.getString("strBreakDownPer");
                                    rd.locationName = value.equals("null") ? "" : value;
                                    value = objPart.getString("streleInspectorate");
                                    rd.ownerCode = value.equals("null") ? "" : value;
                                    value = objPart.getString("ProvidentFound");
                                    rd.catalogCode = value.equals("null") ? "" : value;
                                    // Service tax is read here from "labourServiceTax", while
                                    // buildSaveJson writes it under "ServiceTax".
                                    value = objPart.getString("labourServiceTax");
                                    rd.categoryName = value.equals("null") ? "" : value;//servicetax
                                    value = objPart.getString("EmployeeCost");
                                    rd.subcategoryName = value.equals("null") ? "" : value;
                                    value = objPart.getString("strBreakDownCharges");
                                    rd.shelfName = value.equals("null") ? "" : value;
                                    value = objPart.getString("WOAmount");
                                    rd.siteName = value.equals("null") ? "" : value;
                                    value = objPart.getString("ItemPrice");
                                    rd.binName = value.equals("null") ? "" : value;
                                    value = objPart.getString("TotalEstimateCost");
                                    rd.unitName = value.equals("null") ? "" : value;//TotalEstimateCost=Parts Total
                                    // These four values are stored without the "null" check, so a
                                    // JSON null is kept as the text "null".
                                    rd.roomName = objPart.getString("AlphaParts");//partsName
                                    rd.unitCode = objPart.getString("strSpecialPer");
                                    rd.aliasName = objPart.getString("strSpecialCharges");
                                    rd.tagName = objPart.getString("SwachhBharath");
                                    rd.labelText = objPart.getString("krushiKalyan");
                                    List<RequestRecord> tempWoItemList = new ArrayList<>();
                                    tempWoItemList.clear();

                                    JSONArray lstWoItems = objPart.getJSONArray("lstWoItems");
                                    // The part's item count is taken from the length of its item
                                    // array rather than from a count field.
                                    rd.bayName = String.valueOf(lstWoItems.length());

                                    for (int j = 0; j < lstWoItems.length(); j++) {
                                        JSONObject objRli = lstWoItems.getJSONObject(j);

                                        RequestRecord egd = new RequestRecord();
                                        value = objRli.getString("GroupOrItemId");
                                        egd.createdDate = value.equals("null") ? "" : value;//itemlist id for item select
                                        value = objRli.getString("GroupOrItemCode");
                                        egd.requestStatus = value.equals("null") ? "" : value;//Itemlistcode for Display
                                        value = objRli.getString("GroupOrItemName");
                                        egd.requestLabel = value.equals("null") ? "" : value;//itemlistName for displayName
                                        value = objRli.getString("ItemPrice");
                                        egd.flagValue = value.equals("null") ? "" : value;//ItemPrice
                                        value = objRli.getString("LedgerNo");
                                        egd.startDate = value.equals("null") ? "" : value;//LedgerNumber
                                        value = objRli.getString("Quantity");
                                        egd.referenceNo = value.equals("null") ? "" : value;//Quantity
                                        value = objRli.getString("UOM");
                                        egd.requestValue = value.equals("null") ? "" : value;//UOM
                                        value = objRli.getString("strRate");
                                        egd.scopeName = value.equals("null") ? "" : value;//RATE
                                        value = objRli.getString("strReturnable");
                                        egd.extraInfo = value.equals("null") ? "" : value;//Returnable
                                        value = objRli.getString("WoReturnableType");
                                        egd.titleText = value.equals("null") ? "" : value;
                                        value = objRli.getString("cbDepartmental");
                                        egd.endDate = value.equals("null") ? "" : value;//checkboxdepartmental

                                        tempWoItemList.add(egd);
                                        // children is assigned inside the loop, so it is set only
                                        // when the part has at least one item; every pass assigns
                                        // the same list.
                                        rd.children = tempWoItemList;

                                    }
                                    workOrderParts.add(rd);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                        "Activity_declare_HTLT_workorder", "getWO_ItemDetails", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "getWO_ItemDetails",e);
        }
    }

    /**
     * Loader for modes A, R, M, RM, INBOXVIEW and SentforApproval, called with the WfoId or WO_ID
     * extra. It differs from loadWoItemDetails in four ways: dates are shown exactly as the server
     * sends them, office and user ids are captured for buildSaveJson, the part description is
     * read, and each item price comes from "Price". The progress dialog is hidden before parsing
     * starts.
     */
    public void loadWorkOrderForView(String strWorkObject_id){
        try{
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "fetchXMLTableValuesHTLTWO/"+
                    GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                    "/" +GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this) +
                    "/" + strWorkObject_id;
            url = url.replace(" ", "%20");

            JsonObjectRequest req = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            DialogHelper.hideProgress();
                            try {
                                String value = response.getString("EstimateNo");
                                estimationNoView.setText(value.equals("null") ? "" : value);
                                issuedByInput.setText(mapIssuedByCode(response.getString("WOIssuedBy")));
                                woTypeInput.setText(mapWoTypeCode(response.getString("WOType")));
                                value = response.getString("WODescription");
                                woDescriptionInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WONumber");
                                woNumberInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("EstimateDate");
                                // These dates are shown without conversion, and on a modify save
                                // this shown text is what buildSaveJson passes to
                                // convertDateDmyToYmd.
                                estimateDateInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WODate");
                                woDateInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WOAccountCode");
                                accountCodeInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("AcctDesc");
                                accountDescView.setText(value.equals("null") ? "" : value);
                                value = response.getString("strContractorNo");
                                contractorNumView.setText(value.equals("null") ? "" : value);
                                value = response.getString("strContractorName");
                                contractorNameInput.setText(value.equals("null") ? "" : value);
                                value = response.getString("WOAwardNo");
                                awardNoView.setText(value.equals("null") ? "" : value);
                                value = response.getString("TotalWorkOrderCost");
                                totalEstimationCostView.setText(value.equals("null") ? "" : value);

                                // OfficeCode and UserId are kept in fields because buildSaveJson
                                // sends them instead of the GlobalVar values in every mode except
                                // "N".
                                value = response.getString("OfficeCode");
                                officeCode = value.equals("null") ? "" : value;
                                value = response.getString("UserId");
                                userId = value.equals("null") ? "" : value;
                                updateFormVisibility();
                                JSONArray lstWorkOrderPartItems = response.getJSONArray("lstWorkOrderPartItems");
                                for (int i = 0; i < lstWorkOrderPartItems.length(); i++) {
                                    RequestRecord rd = new RequestRecord();
                                    JSONObject objPart = lstWorkOrderPartItems.getJSONObject(i);
                                    value = objPart.getString("transportionCost");
                                    rd.ticketNo = value.equals("null") ? "" : value;
                                    value = objPart.getString("Contingencies");
                                    rd.departmentName = value.equals("null") ? "" : value;
                                    value = objPart.getString("ExtraAmount");
                                    rd.sectionName = value.equals("null") ? "" : value;
                                    value = objPart.getString("TotalLabourChargesgrid");
                                    rd.regionName = value.equals("null") ? "" : value;
                                    value = objPart.getString("strBreakDownPer");
                                    rd.locationName = value.equals("null") ? "" : value;
                                    value = objPart.getString("streleInspectorate");
                                    rd.ownerCode = value.equals("null") ? "" : value;
                                    value = objPart.getString("ProvidentFound");
                                    rd.catalogCode = value.equals("null") ? "" : value;
                                    value = objPart.getString("labourServiceTax");
                                    rd.categoryName = value.equals("null") ? "" : value;//servicetax
                                    value = objPart.getString("EmployeeCost");
                                    rd.subcategoryName = value.equals("null") ? "" : value;
                                    value = objPart.getString("strBreakDownCharges");
                                    rd.shelfName = value.equals("null") ? "" : value;
                                    value = objPart.getString("WOAmount");
                                    rd.siteName = value.equals("null") ? "" : value;
                                    value = objPart.getString("ItemPrice");
                                    rd.binName = value.equals("null") ? "" : value;
                                    value = objPart.getString("TotalEstimateCost");
                                    rd.unitName = value.equals("null") ? "" : value;//TotalEstimateCost=Parts Total
                                    value = objPart.getString("WorkOrderPartDesc");
                                    rd.floorName = value.equals("null") ? "" : value;
                                    rd.roomName = objPart.getString("AlphaParts");//partsName
                                    // buildingName and unitName both take TotalEstimateCost,
                                    // matching the part records that woItemsButton fills from
                                    // totalWoCostView.
                                    value = objPart.getString("TotalEstimateCost");
                                    rd.buildingName = value.equals("null") ? "" : value;
                                    // This value from strItemsCount is replaced a few lines later
                                    // by the length of the part's item array.
                                    value = objPart.getString("strItemsCount");
                                    rd.bayName = value.equals("null") ? "" : value;
                                    rd.unitCode = objPart.getString("strSpecialPer");
                                    rd.aliasName = objPart.getString("strSpecialCharges");
                                    rd.tagName = objPart.getString("SwachhBharath");
                                    rd.labelText = objPart.getString("krushiKalyan");

                                    List<RequestRecord> tempWoItemList = new ArrayList<>();
                                    tempWoItemList.clear();

                                    JSONArray lstWoItems = objPart.getJSONArray("lstWoItems");
                                    rd.bayName = String.valueOf(lstWoItems.length());

                                    for (int j = 0; j < lstWoItems.length(); j++) {
                                        JSONObject objRli = lstWoItems.getJSONObject(j);

                                        RequestRecord egd = new RequestRecord();
                                        value = objRli.getString("GroupOrItemId");
                                        egd.createdDate = value.equals("null") ? "" : value;//itemlist id for item select
                                        // read only so that a missing key still fails the parse
                                        objRli.getString("ItemSource").equals("null");
                                        value = objRli.getString("GroupOrItemCode");
                                        egd.requestStatus = value.equals("null") ? "" : value;//Itemlistcode for Display
                                        value = objRli.getString("GroupOrItemName");
                                        egd.requestLabel = value.equals("null") ? "" : value;//itemlistName for displayName
                                        value = objRli.getString("Price");
                                        egd.flagValue = value.equals("null") ? "" : value;//ItemPrice
                                        value = objRli.getString("LedgerNo");
                                        egd.startDate = value.equals("null") ? "" : value;//LedgerNumber
                                        value = objRli.getString("Quantity");
                                        egd.referenceNo = value.equals("null") ? "" : value;//Quantity
                                        value = objRli.getString("UOM");
                                        egd.requestValue = value.equals("null") ? "" : value;//UOM
                                        value = objRli.getString("strRate");
                                        egd.scopeName = value.equals("null") ? "" : value;//RATE
                                        value = objRli.getString("strReturnable");
                                        egd.extraInfo = value.equals("null") ? "" : value;//Returnable
                                        value = objRli.getString("WoReturnableType");
                                        egd.titleText = value.equals("null") ? "" : value;
                                        value = objRli.getString("cbDepartmental");
                                        egd.endDate = value.equals("null") ? "" : value;//checkboxdepartmental

                                        // read only so that missing keys still fail the parse
                                        objRli.getString("AlphaParts");
                                        objRli.getString("strWorkOrderPartDesc").equals("null");
                                        objRli.getString("strOtherChargesPrice").equals("null");

                                        tempWoItemList.add(egd);
                                        rd.children = tempWoItemList;
                                    }
                                    // In modify modes the loaded parts stay in workOrderParts, and
                                    // parts added through woItemsButton are appended after them.
                                    workOrderParts.add(rd);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                        "Activity_declare_HTLT_workorder", "GetInBoxDataFromXML", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "GetInBoxDataFromXML",e);
        }
    }

    /**
     * Disables 19 header and entry views through GlobalVar.disableFields. commentInput, partsInput
     * and partsDescriptionInput are not in the list, so in approve and reject modes the comment
     * can still be typed.
     */
    public void disableEditFields() {
        try{
            formViews = new View[]{estimationNoView, woNumberInput, woDateInput, estimateDateInput, woDescriptionInput,
                    extraAmountInput, breakDownInput,specialLocalityInput, inspectorateInput,labourChargeInput, woTypeInput, accountCodeInput,
                    issuedByInput, itemCodeNameView, itemQuantityInput,
                    contractorNameInput, contractorNumView, categoryInput, awardNoView};

            // Each call appends the array again, so after a later call viewList holds the same
            // views twice.
            viewList.addAll(Arrays.asList(formViews));

            GlobalVar.disableFields(getApplicationContext(), viewList);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "call_setDisablefields",e);
        }
    }

    /**
     * Asks CheckHTLTWoNoExists about the typed number. A Message equal to the number, ignoring
     * case, means the number is taken: for example "wo-12" against "WO-12" clears the field and
     * refocuses it. Any other message is ignored. Create mode calls this when the number field
     * loses focus; an empty number is still sent, leaving the URL ending in "/".
     */
    public void checkWoNumberExists(String woNumber) {
        try{

            String url = GlobalVar.baseUrl + "CheckHTLTWoNoExists/" +
                    GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                    "/" +
                    GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this) + "/" + woNumber;

            url = url.replace(" ", "%20");

            JsonObjectRequest req = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DialogHelper.hideProgress();
                            try {
                                String mesg = response.getString("Message");
                                if (woNumber.equalsIgnoreCase(mesg)) {
                                    GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"Workorder Number Already Exist");
                                    woNumberInput.setText("");
                                    woNumberInput.requestFocus();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                                        "checkWoNoExist",e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(req);

        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "checkWoNoExist",e);
        }

    }

    /**
     * labels is the list the adapter shows, so it is emptied and refilled in place before
     * notifyDataSetChanged. Empty text restores every entry. Otherwise the match is a
     * case-insensitive substring test in the default locale, for example "pump" keeps "P10~Water
     * PUMP".
     */
    private void filterItemList(String text,List<String> itemLabels) {
        try{

            itemLabels.clear();

            if (text.length() == 0) {
                itemLabels.addAll(allItemNames);
            }
            else {
                String query = text.toLowerCase(Locale.getDefault());
                for (String s : allItemNames) {
                    if (s.toLowerCase(Locale.getDefault()).contains(query))
                        itemLabels.add(s);
                }
            }

            itemAdapter.notifyDataSetChanged();
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "filter",e);
        }
    }

    /**
     * Turns the current selection into an item record and adds it to itemList. The labels list
     * serves only as a guard: when it is empty nothing happens. The record fields match what the
     * loaders read: createdDate is the id, requestStatus the code, requestLabel the name,
     * startDate the ledger, requestValue the unit, referenceNo the quantity, scopeName the rate,
     * endDate the departmental flag and flagValue the amount.
     */
    public void addItemToWorkOrder(List<String> labels, String type) {

        try{
            if (labels.size() > 0) {

                RequestRecord record = new RequestRecord();
                record.parentRequestId = "";
                record.createdDate = itemId;
                record.requestStatus = itemCode;
                record.requestLabel = itemName;
                record.extraInfo = returnableFlag;
                record.titleText = returnableType;
                String partName = partsInput.getText().toString().trim();
                String disName = partsDescriptionInput.getText().toString().trim();
                // This is a reference comparison; the add button passes the array element
                // GlobalVar.ledgerCategories[1] itself, so for that category the ledger number is
                // blanked.
                if (type == GlobalVar.ledgerCategories[1]) {
                    ledgerNo = "";
                }
                record.startDate = ledgerNo;

                record.requestValue = itemUnit;
                // The quantity is normalised through Double, so "2" is stored as "2.0" and "0.5"
                // stays "0.5". Text that is not a number throws here; the outer catch logs it and
                // no item is added.
                record.referenceNo = String.valueOf(Double.valueOf(itemQuantityInput.getText().toString()));
                record.scopeName = itemRate;
                record.endDate = departmentalFlag;
                // The amount is quantity × rate, for example 2.0 × 12.5 gives "25.0";
                // toPlainString keeps the text free of the exponent form Double.toString uses for
                // very large or very small values.
                record.flagValue = BigDecimal.valueOf(Double.valueOf(record.referenceNo) *
                        Double.valueOf(record.scopeName)).toPlainString();

                String val2 = labourChargeInput.getText().toString().trim();

                for (RequestRecord rec : itemList) {
                    // An item is refused when the lower-cased code of an item already in itemList
                    // equals the lower-cased new code. A shorter new code that sits inside an existing one
                    // is not a duplicate. The return comes before the add and before any
                    // total changes.
                    if (rec.getRequestStatus().toLowerCase(Locale.getDefault()).equals(record.requestStatus.toLowerCase(Locale.getDefault()))) {
                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Item is Already Exist");
                        return;
                    }
                }

                itemList.add(record);
                selectedItems.add(record);

                String currentViewCode = GlobalVar.viewCode;
                // partsTotal grows by each item's amount. The item price view briefly shows parts
                // plus the last extra amount; the caller then runs recalculateTotals(partsTotal),
                // which rewrites it.
                partsTotal = Double.valueOf(record.flagValue) + partsTotal;
                itemTotal = partsTotal + extraAmountValue;
                itemPriceMiscView.setText(String.valueOf(itemTotal));
                itemPriceDiff=0.0;

                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Items Added Successfully");
                categoryInput.setText("");
                itemCodeNameView.setText("");
                itemQuantityInput.setText("");
                wholeDetailsLayout.setVisibility(View.VISIBLE);
                // performClick toggles a ticked box off and runs its click handling, so after each
                // add both boxes are unticked.
                if (returnableCheckbox.isChecked()) {
                    returnableCheckbox.performClick();
                }
                if (departmentalCheckbox.isChecked()) {
                    departmentalCheckbox.performClick();
                }

            }
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "addWOItemToAlert",e);
        }

    }

    /**
     * Binds itemAdapter, which already wraps labels, to the dialog list and copies labels into
     * allItemNames before any filtering changes them. A click restores the full list, finds the
     * row for the clicked label, copies its columns into the selection fields, sets the quantity
     * input type from the unit and closes the dialog. Typing in the search box filters labels as
     * it changes.
     */
    public void setupItemListDialog(ListView listView,List<String> labels,AlertDialog itemDialog){

        try{

            listView.setAdapter(itemAdapter);

            listView.requestFocus();
            allItemNames.clear();
            allItemNames.addAll(labels);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    itemQuantityInput.setText("");
                    String selectedLabel = itemAdapter.getItem(position).toString();

                    labels.clear();
                    labels.addAll(allItemNames);
                    itemAdapter.notifyDataSetChanged();

                    // The clicked position indexes the filtered list, so the full list is restored
                    // first and the label is looked up again. That index only lines up with
                    // Homepage.rowList or pendingRows because the labels and rows were added
                    // in the same loop and the same order. If a label is duplicated, the first
                    // matching row is used.
                    int index = labels.indexOf(selectedLabel);

                    itemCodeNameView.setText(selectedLabel);
                    try {
                        // Categories [0] and [2] both index Homepage.rowList, because stringList
                        // and secondStringList are filled in the same loop as rowList. Category
                        // [1] indexes secondRowList, which fetchItemGroups fills alongside
                        // categoryItemNames.
                        if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) ||
                                categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {

                            // Row columns are 0 code, 1 name, 2 rate, 3 unit, 4 ledger, 5 status,
                            // 6 store quantity and 7 id; status and store quantity are not read
                            // here.
                            itemCode = Homepage.rowList.get(index)[0].toString();
                            itemName = Homepage.rowList.get(index)[1].toString();
                            itemRate = Homepage.rowList.get(index)[2].toString();
                            itemUnit = Homepage.rowList.get(index)[3].toString();
                            ledgerNo = Homepage.rowList.get(index)[4].toString();
                            itemId = Homepage.rowList.get(index)[7].toString();
                        } else {
                            itemCode = Homepage.secondRowList.get(index)[0].toString();
                            itemName = Homepage.secondRowList.get(index)[1].toString();
                            itemRate = Homepage.secondRowList.get(index)[2].toString();
                            itemUnit = Homepage.secondRowList.get(index)[3].toString();
                            ledgerNo = Homepage.secondRowList.get(index)[4].toString();

                            itemId = Homepage.secondRowList.get(index)[7].toString(); // Store Item Id

                        }

                        // The units "NO", "each", "set", "pair" and "kit", in any case, accept
                        // whole numbers only. Other units, such as "MT", also accept a decimal
                        // point, so 2.5 can be typed.
                        if (itemUnit.equalsIgnoreCase("NO") ||
                                itemUnit.equalsIgnoreCase("each") ||
                                itemUnit.equalsIgnoreCase("set") ||
                                itemUnit.equalsIgnoreCase("pair") ||
                                itemUnit.equalsIgnoreCase("kit")) {
                            itemQuantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            itemQuantityInput.setInputType(InputType.TYPE_CLASS_NUMBER |
                                    InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }

                    } catch (Exception e) {
                        ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                                "seperateLegderItem",e);

                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,
                                e.getMessage() + "____ " + e.getCause());
                    }

                    itemDialog.dismiss();
                }

            });

            // A watcher is added on every call; showItemPopUp inflates a new search box before
            // each call, so each box has one watcher.
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
                    filterItemList(arg0.toString(),labels);
                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });

        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "seperateLegderItem",e);
        }


    }


    /**
     * Called from the field watchers with the new text and a tag naming the changed field. Blank
     * inputs are first filled with "0". Each branch recomputes only the values that depend on that
     * field. The grand total is then summed from the twelve values shown on screen, so each of
     * those views must already hold a number.
     */
    public void recalculateForField(String value,String whichField) {
        try {

            // setText fires that field's own watcher, which can run this method again with "0"
            // before this call goes on.
            if (labourChargeInput.getText().toString().trim().equals("")) {
                labourChargeInput.setText("0");
            }
            if (extraAmountInput.getText().toString().trim().equals("")) {
                extraAmountInput.setText("0");
            }
            if (breakDownInput.getText().toString().trim().equals("")) {
                breakDownInput.setText("0");
            }
            if (inspectorateInput.getText().toString().trim().equals("")) {
                inspectorateInput.setText("0");
            }
            if(specialLocalityInput.getText().toString().trim().equals("")){
                specialLocalityInput.setText("0");
            }

            // Each labour-based charge is its rate per cent of the labour charge. For 500 with ESI
            // & PF 12, service tax 18 and employee cost 10, the values are 60, 90 and 50.
            if (whichField.equals("LABOUR_CHARGE")) {
                contributionAmount = Double.valueOf(esiPfRate) / 100 * Double.valueOf(value);
                providentFundView.setText(BigDecimal.valueOf(roundTwoDecimals(contributionAmount)).toPlainString());

                // For example, an item amount of 1000, a labour charge of 500, an extra amount of
                // 100 and a contingency rate of 5 give (1000 + 500 + 100) × 5% = 80.
                contingenciesAmount = (Double.valueOf(itemAmountView.getText().toString().trim()) + Double.valueOf(value) +
                        Double.valueOf(extraAmountInput.getText().toString().trim())) * (Double.valueOf(contingencyRate) / 100);
                contingenciesTotalView.setText(BigDecimal.valueOf(roundTwoDecimals(contingenciesAmount)).toPlainString());

                empCostAmount = Double.valueOf(empCostRate) / 100 * Double.valueOf(value);
                empCostLabourChargeView.setText(BigDecimal.valueOf(roundTwoDecimals(empCostAmount)).toPlainString());

                serviceTaxAmount = Double.valueOf(serviceTaxRate) / 100 * Double.valueOf(value);
                labourServiceTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(serviceTaxAmount)).toPlainString());

                swachhTaxAmount = Double.valueOf(swachhBharathRate) / 100 * Double.valueOf(value);
                swachhTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(swachhTaxAmount)).toPlainString());

                krushiTaxAmount = Double.valueOf(krushiKalyanRate) / 100 * Double.valueOf(value);
                krushiTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(krushiTaxAmount)).toPlainString());

                // Breakdown and special locality are shown without rounding, through
                // String.valueOf: a labour charge of 500 at 3 per cent shows "15.0".
                double breakDownCalc = (Double.valueOf(value) * Double.valueOf(breakDownInput.getText().toString().trim())) / 100;
                labourChargeTotalView.setText(String.valueOf(breakDownCalc));

                double specialCalc = (Double.valueOf(value) * Double.valueOf(specialLocalityInput.getText().toString().trim())) / 100;
                specialLocalityCalcView.setText(String.valueOf(specialCalc));
            } else if (whichField.equals("EXTRA_AMOUNT")) {
                // A changed extra amount feeds the contingency base together with the labour
                // charge field. It also feeds the transport charge, which uses partsTotal rather
                // than the item amount view: a rate of 5 with parts 1000 and extra 100 gives 55.0.
                contingenciesAmount = (Double.valueOf(itemAmountView.getText().toString().trim()) + (Double.valueOf(labourChargeInput.getText().toString().trim()) + Double.valueOf(value.toString()))) * (Double.valueOf(contingencyRate) / 100);
                contingenciesTotalView.setText(BigDecimal.valueOf(roundTwoDecimals(contingenciesAmount)).toPlainString());

                providentFundAmount = Double.valueOf(transportRate) / 100 * (partsTotal + Double.valueOf(value));
                transportationCostView.setText(BigDecimal.valueOf(roundTwoDecimals(providentFundAmount)).toPlainString());

                itemPriceMiscView.setText(BigDecimal.valueOf(roundTwoDecimals(partsTotal + Double.valueOf(extraAmountInput.getText().toString().trim()))).toPlainString());
            } else if (whichField.equals("BREAK_DOWN")) {
                double breakDownCalc = (Double.valueOf(labourChargeInput.getText().toString().trim()) * Double.valueOf(value))/100;
                labourChargeTotalView.setText(String.valueOf(breakDownCalc));
            }

            else if(whichField.equals("SpecialLocality")){
                // The special locality charge works the same way: labour charge × new percentage /
                // 100.
                double specialCalc = (Double.valueOf(labourChargeInput.getText().toString().trim()) * Double.valueOf(value))/100;
                specialLocalityCalcView.setText(String.valueOf(specialCalc));
            }

            // A tag that matches no branch, such as "EleInspe" from the inspectorate watcher, only
            // recomputes this sum. Text that does not parse throws NumberFormatException; the
            // catch logs it and the total view keeps its old value.
            grandTotal = Double.valueOf(itemPriceMiscView.getText().toString().trim()) +
                    Double.valueOf(transportationCostView.getText().toString().trim()) +
                    Double.valueOf(contingenciesTotalView.getText().toString().trim()) +
                    Double.valueOf(labourChargeInput.getText().toString()) +
                    Double.valueOf(inspectorateInput.getText().toString()) +
                    Double.valueOf(providentFundView.getText().toString().trim()) +
                    Double.valueOf(labourServiceTaxView.getText().toString().trim()) +
                    Double.valueOf(empCostLabourChargeView.getText().toString().trim())+
                    Double.valueOf(labourChargeTotalView.getText().toString().trim())+
                    Double.valueOf(swachhTaxView.getText().toString().trim())+
                    Double.valueOf(krushiTaxView.getText().toString().trim())+
                    Double.valueOf(specialLocalityCalcView.getText().toString().trim());
            totalWoCostView.setText(BigDecimal.valueOf(roundTwoDecimals(grandTotal)).toPlainString());

            // The last extra amount is kept in a field because addItemToWorkOrder adds it to the
            // parts total.
            if (!extraAmountInput.getText().toString().trim().equals("")) {
                extraAmountValue = Double.valueOf(extraAmountInput.getText().toString());
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this, "Activity_declare_HTLT_workorder",
                    "finalCalsi", e);
            Log.d("Declare_HTLT_workorder", "getCalculateWO" + e.getMessage() + e.getCause());
        }

    }

    /**
     * Recomputes every derived view from the given item total. It runs after each item add with
     * partsTotal and when the item dialog is cancelled. Blank inputs and blank output views are
     * set to "0" first so that the grand total sum can parse them all.
     */
    public void recalculateTotals(double tempItemTotal) {
        try {

            if (labourChargeInput.getText().toString().trim().equals("")) {
                labourChargeInput.setText("0");
            }
            if (extraAmountInput.getText().toString().trim().equals("")) {
                extraAmountInput.setText("0");
            }
            if (breakDownInput.getText().toString().trim().equals("")) {
                breakDownInput.setText("0");
            }
            if (inspectorateInput.getText().toString().trim().equals("")) {
                inspectorateInput.setText("0");
            }
            if(  labourChargeTotalView.getText().toString().trim().equals("")){
                labourChargeTotalView.setText("0");
            }
            if(  empCostLabourChargeView .getText().toString().trim().equals("")){
                empCostLabourChargeView.setText("0");
            }
            if(specialLocalityInput.getText().toString().trim().equals("")){
                specialLocalityInput.setText("0");
            }
            if(specialLocalityCalcView.getText().toString().trim().equals("")){
                specialLocalityCalcView.setText("0");
            }

            // The item amount view holds the rounded total, and the contingency line reads that
            // view back, so the rounded figure is what it uses.
            itemAmountView.setText(BigDecimal.valueOf(roundTwoDecimals(tempItemTotal)).toPlainString());

            // For example, an item total of 1000 with an extra amount of 100 and a transport rate
            // of 5 gives 55. With a labour charge of 500 and rates of 5 contingency, 18 service tax,
            // 10 employee cost and 12 ESI & PF, the lines come to 80, 90, 50 and 60, and the grand
            // total is 1100 + 55 + 80 + 500 + 60 + 90 + 50 = 1935.
            providentFundAmount = Double.valueOf(transportRate) / 100 * (Double.valueOf(extraAmountInput.getText().toString().trim()) + tempItemTotal);
            transportationCostView.setText(BigDecimal.valueOf(roundTwoDecimals(providentFundAmount)).toPlainString());

            contingenciesAmount = (Double.valueOf(itemAmountView.getText().toString().trim()) + Double.valueOf(labourChargeInput.getText().toString().trim()) +
                    Double.valueOf(extraAmountInput.getText().toString().trim())) * (Double.valueOf(contingencyRate) / 100);
            contingenciesTotalView.setText(BigDecimal.valueOf(roundTwoDecimals(contingenciesAmount)).toPlainString());

            serviceTaxAmount = Double.valueOf(serviceTaxRate) / 100 * Double.valueOf(labourChargeInput.getText().toString().trim());
            labourServiceTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(serviceTaxAmount)).toPlainString());

            empCostAmount = Double.valueOf(empCostRate) / 100 * Double.valueOf(labourChargeInput.getText().toString().trim());
            empCostLabourChargeView.setText(BigDecimal.valueOf(roundTwoDecimals(empCostAmount)).toPlainString());

            contributionAmount = Double.valueOf(esiPfRate) / 100 * Double.valueOf(labourChargeInput.getText().toString().trim());
            providentFundView.setText(BigDecimal.valueOf(roundTwoDecimals(contributionAmount)).toPlainString());

            swachhTaxAmount = Double.valueOf(swachhBharathRate) / 100 * Double.valueOf(labourChargeInput.getText().toString().trim());
            swachhTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(swachhTaxAmount)).toPlainString());

            krushiTaxAmount = Double.valueOf(krushiKalyanRate) / 100 * Double.valueOf(labourChargeInput.getText().toString().trim());
            krushiTaxView.setText(BigDecimal.valueOf(roundTwoDecimals(krushiTaxAmount)).toPlainString());

            if (!extraAmountInput.getText().toString().trim().equals("")) {
                extraAmountValue = Double.valueOf(extraAmountInput.getText().toString());
            }
            // This view gets the unrounded String.valueOf text: 1000.0 plus 100.0 shows "1100.0".
            itemPriceMiscView.setText(String.valueOf(tempItemTotal + Double.valueOf(extraAmountInput.getText().toString().trim())));

            grandTotal = Double.valueOf(itemPriceMiscView.getText().toString().trim()) +
                    Double.valueOf(transportationCostView.getText().toString().trim()) +
                    Double.valueOf(contingenciesTotalView.getText().toString().trim()) +
                    Double.valueOf(labourChargeInput.getText().toString()) +
                    Double.valueOf(inspectorateInput.getText().toString()) +
                    Double.valueOf(providentFundView.getText().toString().trim()) +
                    Double.valueOf(labourServiceTaxView.getText().toString().trim()) +
                    Double.valueOf(empCostLabourChargeView.getText().toString().trim())+
                    Double.valueOf(labourChargeTotalView.getText().toString().trim())+
                    Double.valueOf(swachhTaxView.getText().toString().trim())+
                    Double.valueOf(krushiTaxView.getText().toString().trim())+
                    Double.valueOf(specialLocalityCalcView.getText().toString().trim());
            totalWoCostView.setText(BigDecimal.valueOf(roundTwoDecimals(grandTotal)).toPlainString());

        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this, "Activity_declare_HTLT_workorder",
                    "calculationAddButton", e);
            // Unlike recalculateForField, this catch also shows the exception message to the user.
            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, e.getMessage());
            Log.d("Declare_HTLT_workorder", "calculationAddButton" + e.getMessage() + e.getCause());
        }
    }

    /**
     * Called by updateFormVisibility when the type is index 3 of projectTypes. It blanks the
     * charge views and clears the item lists and running totals. workOrderParts, woTotalCost and
     * the breakdown, special locality, cess and inspectorate fields are left as they are. Blanking
     * labourChargeInput fires its watcher, which puts "0" back.
     */
    public void resetTentativeValues() {
        try{
            providentFundView.setText("");
            transportationCostView.setText("");
            contingenciesTotalView.setText("");
            empCostLabourChargeView.setText("");
            extraAmountInput.setText("");
            labourChargeInput.setText("");
            itemAmountView.setText("");
            totalWoCostView.setText("");
            labourServiceTaxView.setText("");
            itemList.clear();
            selectedItems.clear();

            returnableFlag = "NO";
            departmentalFlag = "NA";
            returnableType = "NA";
            itemPriceDiff = 0;
            partsTotal = 0;
            providentFundAmount = 0;
            contingenciesAmount = 0;
            empCostAmount = 0;
            contributionAmount = 0;
            serviceTaxAmount = 0;
            grandTotal = 0;
            extraAmountValue = 0;
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "clearforTentative",e);
        }
    }

    /**
     * Order matters here. Views are bound, rates are read, and the static lists are cleared and
     * refilled from the local table before the mode branch starts network loads that append to
     * those lists. Listeners are attached after the loads are queued; the responses arrive later
     * on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare__htlt_workorder);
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
        // The soft keyboard stays hidden when the screen opens, even though several fields take
        // input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            woNumberInput = (EditText) findViewById(R.id.txtWoNumber);
            woDateInput = (EditText) findViewById(R.id.txtWoDate);
            estimateDateInput = (EditText) findViewById(R.id.txtEstimateDate);
            accountCodeInput = (AutoCompleteTextView) findViewById(R.id.txtAccCode);
            transportationCostView = (TextView) findViewById(R.id.txtTransportationCost);
            providentFundView = (TextView) findViewById(R.id.txtProvidentFund);
            contingenciesTotalView = (TextView) findViewById(R.id.txtContingencies_Total);
            empCostLabourChargeView = (TextView) findViewById(R.id.txtEmpCostLabourCharge);
            labourServiceTaxView = (TextView) findViewById(R.id.txtLabourServiceTax);
            totalWoCostView = (TextView) findViewById(R.id.txtTotalWOCost);
            extraAmountInput = (EditText) findViewById(R.id.txtExtraAmt);
            contractorNumView = (TextView) findViewById(R.id.txtContractorNum);
            labourChargeInput = (EditText) findViewById(R.id.txtTotalLabourChrg);
            breakDownInput = (EditText) findViewById(R.id.txtBreakDown);//HTLT Specific
            labourChargeTotalView = (TextView) findViewById(R.id.txtOfLC);//HTLT Specific
            itemPriceMiscView = (TextView) findViewById(R.id.txtAmt_itmPrice_Miscella);

            contractorNameInput = (AutoCompleteTextView) findViewById(R.id.auto_ContractorName);
            tentativeLayout = (LinearLayout) findViewById(R.id.llforTentative);
            tentativePartsLayout = (LinearLayout) findViewById(R.id.llforTentativeForParts);
            itemAmountView = (TextView) findViewById(R.id.txtAmount_itemPrice);
            woTypeInput = (AutoCompleteTextView) findViewById(R.id.Auto_WOtype);
            storeNameInput = (AutoCompleteTextView) findViewById(R.id.txtStroreName);
            partsInput = (AutoCompleteTextView) findViewById(R.id.AutoParts);
            issuedByInput = (AutoCompleteTextView) findViewById(R.id.Auto_IssuedBy);
            categoryInput = (AutoCompleteTextView) findViewById(R.id.autoCategoryWO);
            woDescriptionInput = (EditText) findViewById(R.id.txtWoDescription);
            itemCodeNameView = (TextView) findViewById(R.id.Auto_ItemCode_name);
            itemQuantityInput = (EditText) findViewById(R.id.txtItemQuantity);
            checkboxLayout = (LinearLayout) findViewById(R.id.chkboxlayout);
            departmentalLayout = (LinearLayout) findViewById(R.id.llDepartmental);
            returnableTypeInput = (AutoCompleteTextView) findViewById(R.id.AutoReturnableType);
            returnableCheckbox = (CheckBox) findViewById(R.id.checkbox_returnable);
            departmentalCheckbox = (CheckBox) findViewById(R.id.chckDepartmental);
            addItemsButton = (TextView) findViewById(R.id.btnAdditems);
            saveButton = (TextView) findViewById(R.id.btnSave);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            commentInput = (EditText) findViewById(R.id.txtComment);
            alertDialogueView = (TextView) findViewById(R.id.mAlertDialogue);
            accountDescView = (TextView) findViewById(R.id.txtAccountDesc);
            estimationNoView = (TextView) findViewById(R.id.txtEstimationNo);
            LinearLayout layout1 = (LinearLayout) findViewById(R.id.llHideItemsMenu);
            inspectorateInput = (EditText) findViewById(R.id.txtEleInspectorate);
            partsDescriptionInput = (EditText) findViewById(R.id.txtPartsDescription);
            viewWoItemsView = (TextView) findViewById(R.id.viewWOitems);
            woItemsButton = (TextView) findViewById(R.id.btnWOitems);
            totalEstimationCostView = (TextView) findViewById(R.id.txtTotalEstimationCost);
            wholeDetailsLayout = (LinearLayout) findViewById(R.id.llHideWOwholeDetails);

            LinearLayout layout2 = (LinearLayout) findViewById(R.id.llitemselection);
            LinearLayout layout3 = (LinearLayout) findViewById(R.id.llitemsfullselection);
            LinearLayout layout4 = (LinearLayout) findViewById(R.id.LLselectpartsforTent);

            specialLocalityInput = (EditText) findViewById(R.id.txtSpecialLocality);
            swachhTaxView = (TextView) findViewById(R.id.txtSwatchBharathTax);
            krushiTaxView = (TextView) findViewById(R.id.txtKrushiKalyanTax);
            specialLocalityCalcView = (TextView) findViewById(R.id.txtCalsi_SpecialLocality);

            awardNoView=(TextView) findViewById(R.id.txtWOAwardedNO);
            // Defaults suit a new order; the mode branches below relabel, hide or lock what they
            // need.
            saveButton.setText("SAVE");
            saveButton.setEnabled(true);
            addItemsButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            departmentalLayout.setVisibility(View.GONE);
            wholeDetailsLayout.setVisibility(View.GONE);
            accountDescView.setEnabled(false);
            // The type cannot be typed; it is set from the length of GlobalVar.filterText a few
            // lines below.
            woTypeInput.setFocusable(false);
            woTypeInput.setEnabled(false);

            conversionLinkView = (TextView) findViewById(R.id.txtConversionLink);
            conversionLinkView.setVisibility(View.GONE);

            SharedPreferences preferences = getSharedPreferences("mydata",
                    Context.MODE_PRIVATE);

            // Rates are read from the "mydata" preferences by these exact key strings; a missing
            // key gives "0", which makes that charge 0.
            serviceTaxRate = preferences.getString("SERVICE_TAX", "0");
            esiPfRate = preferences.getString("CONTRIBUTION_ESI&PF", "0");
            transportRate = preferences.getString("TRANSPORTATIONCHARGES ON MC", "0");
            empCostRate = preferences.getString("EMPLOYEECOST", "0");
            contingencyRate = preferences.getString("CONTIGENCY", "0");

            swachhBharathRate=preferences.getString("swachh bharat cess","0");
            krushiKalyanRate=preferences.getString("krushi kalyan cess","0");

            //************************************Common Events ********************************************

            updateFormVisibility();

            woDescriptionInput.addTextChangedListener(new GlobalVar.InputTextWatcher(this,
                    woDescriptionInput, woDescriptionInput, 0));

            GlobalVar.setupPastDatePicker(Activity_declare_HTLT_workorder.this,woDateInput);

            // Changing the work order date clears the chosen item, because fetchItemGroups fetches
            // item lists for that date.
            woDateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    itemCodeNameView.setText("");
                }
            });

            GlobalVar.setupPastDatePicker(Activity_declare_HTLT_workorder.this,estimateDateInput);

            // These lists are static and would otherwise still hold items and parts from an
            // earlier visit to this screen.
            itemList.clear();
            selectedItems.clear();
            workOrderParts.clear();

            // The Homepage lists are rebuilt from the local table in one loop, so stringList,
            // secondStringList and rowList share indexes, and the row columns follow the order
            // setupItemListDialog reads. Homepage.secondRowList is not rebuilt here.
            List<MmsRecord> saveRows = itemDatabase.getItemCodes();
            String itemCode, itemName, ledgerNo, uom, status, storeQty, rate, id;
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();

            for (MmsRecord saveRow : saveRows) {
                itemCode = saveRow.getItemCode();
                itemName = saveRow.getItemName();
                ledgerNo = saveRow.getLedgerNo();
                Object[] itemRow = new Object[]{itemCode,
                        itemName, saveRow.getRate(), saveRow.getUom(),
                        ledgerNo, saveRow.getStatus(), saveRow.getStoreQty(), saveRow.getId()};
                Homepage.stringList.add(itemCode + "~" + itemName);
                Homepage.secondStringList.add(ledgerNo + "~" + itemName);
                Homepage.rowList.add(itemRow);
            }

            // A one-character filterText, such as "5", gives type HT and a store list fetched from
            // the server. Any other length gives LT with the department store filled in and
            // locked.
            if (GlobalVar.filterText.length() == 1)
            {
                woTypeInput.setText("HT");
                loadStores();
            } else {
                woTypeInput.setText("LT");
                storeNameInput.setText(GlobalVar.department); // Department Store
                storeNameInput.setEnabled(false);
            }
            //**************************************View/View-Approve/View-Reject/InboxView*************************************
            if (GlobalVar.viewCode.equals("V"))
            {
                // View mode is read-only: the order id comes from the "WO_ID" extra and is loaded
                // through loadWoItemDetails, with filterText passed as the type.
                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                tentativeLayout.setVisibility(View.GONE);
                woItemsButton.setVisibility(View.GONE);
                disableEditFields();

                Intent intent = getIntent();
                String tempWoId = intent.getStringExtra("WO_ID");
                loadWoItemDetails(tempWoId,GlobalVar.filterText);
            } else if ((GlobalVar.viewCode.equals("A")) || (GlobalVar.viewCode.equals("R"))) {
                // Approve and reject share this screen; only the button label differs. The comment
                // box is shown because approveRejectWorkOrder sends its text.
                if (GlobalVar.viewCode.equals("A")) {    saveButton.setText("APPROVE");
                } else if (GlobalVar.viewCode.equals("R")) {    saveButton.setText("REJECT");
                }
                tentativeLayout.setVisibility(View.GONE);
                woItemsButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);

                disableEditFields();

                Intent intent = getIntent();
                String tempWoId = intent.getStringExtra("WfoId");
                loadWorkOrderForView(tempWoId);
            } else if ((GlobalVar.viewCode.equals("M")) || (GlobalVar.viewCode.equals("RM"))) {
                // The type setup is repeated for the modify modes, so for HT loadStores runs a
                // second time.
                if (GlobalVar.filterText.length() == 1) {
                    woTypeInput.setText("HT");
                    loadStores();
                } else {
                    woTypeInput.setText("LT");
                    storeNameInput.setText(GlobalVar.department); // Department Store
                    storeNameInput.setEnabled(false);
                }


                saveButton.setText("MODIFY");
                commentLayout.setVisibility(View.VISIBLE);
                // In modify modes the number, both dates, the estimation number and the account
                // code are locked and given the dashed background; the other fields stay editable.
                woNumberInput.setEnabled(false);
                woDateInput.setEnabled(false);
                estimationNoView.setEnabled(false);
                estimateDateInput.setEnabled(false);
                woDateInput.setEnabled(false);
                accountCodeInput.setEnabled(false);


                woNumberInput.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                estimationNoView.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                estimateDateInput.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                woDateInput.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                accountCodeInput.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));

                Intent intent = getIntent();
                String tempWoId = intent.getStringExtra("WfoId");
                loadWorkOrderForView(tempWoId);

                // Contractor names are fetched only in the modify and create modes, where the
                // contractor field can be edited.
                fetchContractorMobiles();
            }
            //***********************************************INBOXVIEW***************************************************************
            else if (GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("SentforApproval")) {

                // Inbox view and sent-for-approval are read-only and take the id from "WfoId" or
                // "WO_ID" respectively.
                saveButton.setVisibility(View.GONE);
                tentativeLayout.setVisibility(View.GONE);
                woItemsButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                disableEditFields();
                String tempWoId = "";
                Intent intent = getIntent();
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    tempWoId = intent.getStringExtra("WfoId");
                    loadWorkOrderForView(tempWoId);
                } else if (GlobalVar.viewCode.equals("SentforApproval")) {
                    tempWoId = intent.getStringExtra("WO_ID");
                    loadWorkOrderForView(tempWoId);
                }
            }
            //******************************************************************CREATEWORKOPRDER***********************************
            else if (GlobalVar.viewCode.equals("N")) {// Create Work Order
                // A new order starts with today's date in day/month/year form.
                SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
                Date newDate = new Date();
                String dateWO = postFormater.format(newDate);
                woDateInput.setText(dateWO);
                fetchContractorMobiles();

            }
            //****************************************************************************************************************

            itemQuantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A lone "." becomes "0."; changing the Editable inside afterTextChanged runs
                    // the watcher again, and on that pass "0." is left unchanged.
                    if (s.toString().equals(".")) {
                        s.clear();
                        s.append("0.");
                    }

                    // check for Multi-measurements
                    if ((s.toString().trim().length() > 0) && (itemUnit.equals("MT"))) {
                        // The measurement converter link shows only for the exact unit "MT" and
                        // only while a quantity is present.
                        conversionLinkView.setVisibility(View.VISIBLE);
                    } else {
                        conversionLinkView.setVisibility(View.GONE);
                    }
                }
            });

            conversionLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVar.showMeasurementConverter(Activity_declare_HTLT_workorder.this, itemQuantityInput, itemUnit);
                }
            });

            itemCodeNameView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN opens the list; returning false lets the view's own touch
                    // handling go on.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (!(categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select"))) {

                        // The server is asked only when the cached list for the chosen category is
                        // empty. Category [0] is normally filled from the local table in onCreate,
                        // so it usually opens the popup straight away.
                        if ((Homepage.stringList.size() == 0
                                && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) ||
                                categoryItemNames.size() == 0
                                        && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]) ||
                                (Homepage.secondStringList.size() == 0
                                        && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])))
                        {
                            fetchItemGroups();
                        } else {

                            showItemPopUp();
                        }
                    } else {
                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Select Category");
                    }
                    return false;
                }
            });

            labourChargeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Recalculation runs only once an item amount exists and only in the create
                    // and modify modes. An emptied field gets "0" with the cursor at the end, and
                    // that setText runs this watcher again with "0".
                    if (s.length() != 0 && itemAmountView.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                            recalculateForField(s.toString(),"LABOUR_CHARGE");
                    }


                    if (labourChargeInput.getText().toString().trim().equals("")) {
                        labourChargeInput.setText("0");
                        labourChargeInput.setSelection(labourChargeInput.getText().length());
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            breakDownInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unlike the labour watcher, this one does not require non-empty text before
                    // recalculating.
                    if (itemAmountView.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                            recalculateForField(s.toString(),"BREAK_DOWN");
                    }

                    if (breakDownInput.getText().toString().trim().equals("")) {
                        breakDownInput.setText("0");
                        breakDownInput.setSelection(breakDownInput.getText().length());
                    }
                    breakDownInput.setSelection(breakDownInput.getText().length());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            specialLocalityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (itemAmountView.getText().toString().trim().length() != 0) {
                        // This watcher also recalculates in the "EstimateView" mode, which the
                        // other field watchers do not list.
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")
                                || GlobalVar.viewCode.equals("EstimateView"))
                            recalculateForField(s.toString(),"SpecialLocality");
                    }

                    if (specialLocalityInput.getText().toString().trim().equals("")) {
                        specialLocalityInput.setText("0");
                        specialLocalityInput.setSelection(specialLocalityInput.getText().length());
                    }
                    specialLocalityInput.setSelection(specialLocalityInput.getText().length());

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            extraAmountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An emptied extra amount is not refilled here; the recalculation methods set
                    // it to "0" on their next run.
                    if (s.length() != 0 && itemAmountView.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                            recalculateForField(s.toString(),"EXTRA_AMOUNT");
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            inspectorateInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (s.length() != 0 && itemAmountView.getText().toString().trim().length() != 0) {
                        if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                            // "EleInspe" matches no branch in recalculateForField, so a change
                            // here only updates the grand total.
                            recalculateForField(s.toString(),"EleInspe");
                        }

                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Each of these focus listeners moves the cursor to the end so typing appends to the
            // existing "0" or value.
            breakDownInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        breakDownInput.setSelection(breakDownInput.getText().length());
                }
            });
            inspectorateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        inspectorateInput.setSelection(inspectorateInput.getText().length());
                }
            });

            labourChargeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus)
                        labourChargeInput.setSelection(labourChargeInput.getText().length());
                }
            });

            //------------additems Button----------------------------
            addItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try{
                        // The keyboard is hidden before validation so that the snackbar messages
                        // are visible.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // Checks run in order (category, item, quantity, quantity value, parts
                        // name) and stop at the first failure.
                        if (categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Select Category");

                        } else if (itemCodeNameView.getText().toString().trim().equals("") || itemCodeNameView.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Select ItemCode/Name");


                        } else if (itemQuantityInput.getText().toString().trim().equals("")) {
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Enter Quantity");


                        } else {
                            boolean error = false;

                            try {
                                // ".", "0", "0.0" and any value of 0 or below are refused. Text
                                // that fails to parse leaves error false and goes on to
                                // addItemToWorkOrder.
                                if (itemQuantityInput.getText().toString().trim().equals(".")
                                        || itemQuantityInput.getText().toString().trim().equals("0")
                                        || itemQuantityInput.getText().toString().trim().equals("0.0")
                                        || Float.parseFloat(itemQuantityInput.getText().toString().trim()) <= 0)
                                    error = true;


                            } catch (Exception e) {
                                // According to number format exception....ignore
                                error = false;
                                e.printStackTrace();
                            }

                            if (error) {
                                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Enter Valid Quantity");

                            } else if (partsInput.getText().toString().trim().equals("")) {
                                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Select Parts");
                            } else {
                                // itemGroupType is "1" only for category [1] and "0" for the other
                                // two.
                                if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                                    itemGroupType = "0";
                                    addItemToWorkOrder(Homepage.stringList, GlobalVar.ledgerCategories[0]);
                                } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                                    itemGroupType = "1";
                                    addItemToWorkOrder(categoryItemNames, GlobalVar.ledgerCategories[1]);
                                } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                                    itemGroupType = "0";
                                    addItemToWorkOrder(Homepage.secondStringList, GlobalVar.ledgerCategories[2]);
                                }

                                // This runs even when the add was refused as a duplicate;
                                // partsTotal is then unchanged and the totals are only refreshed.
                                recalculateTotals(partsTotal);
                            }



                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });


            alertDialogueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GlobalVar.lastMessage is cleared each time the item dialog opens.
                    GlobalVar.lastMessage = "";

                    LayoutInflater inflater = LayoutInflater.from(Activity_declare_HTLT_workorder.this);
                    View childview = inflater.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(Activity_declare_HTLT_workorder.this);
                    dialogbuilder.setView(childview);


                    ImageView close = (ImageView) childview.findViewById(R.id.imgCancel);


                    itemRecyclerView = (RecyclerView) childview.findViewById(R.id.recycler_view);
                    // The adapter wraps the live itemList, so changes made through it change the
                    // items of the current part.
                    itemsAdapter = new WorkOrderItemAdapter3(itemList, Activity_declare_HTLT_workorder.this);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemRecyclerView.setLayoutManager(mLayoutManager);
                    itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemRecyclerView.setAdapter(itemsAdapter);


                    final AlertDialog b;
                    b = dialogbuilder.create();
                    // Both values are set to 0 before the dialog shows, so onCancel subtracts only
                    // what changed during this opening.
                    itemPriceDiff = 0;
                    selectedPartsTotal = 0;
                    // With no items the method returns before the close and cancel listeners are
                    // attached.
                    if(itemList.size()==0){
                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"First Add Item's");
                        return;}

                    else{
                        b.show();
                    }

                    // The close icon calls dismiss, and Android calls an OnCancelListener only on
                    // cancel, so closing this way skips the recalculation below; back or an
                    // outside touch runs it.
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            b.dismiss();
                        }
                    });

                    b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (GlobalVar.viewCode.equals("N") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                if(GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){
                                    // In modify modes partsTotal is first reset from the item
                                    // amount view, then reduced by itemPriceDiff: 1000 with a
                                    // difference of 150 gives recalculateTotals(850).
                                    partsTotal= Double.valueOf(itemAmountView.getText().toString());

                                }
                                partsTotal -= itemPriceDiff;
                                recalculateTotals(partsTotal);

                            }
                        }
                    });
                }
            });

            woItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemList.size()==0){
                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"First Add Items/Group");
                    }
                    else{
                        if(partsInput.getText().toString().trim().equals("")){
                            GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"Select Parts");
                        }
                        else{
                            // The part record stores the current charge views under the fields
                            // buildSaveJson reads. siteName is the item total, binName is items
                            // plus extra, and unitName and buildingName are the grand total of
                            // this part.
                            RequestRecord savePartsRecord = new RequestRecord();
                            savePartsRecord.floorName = partsDescriptionInput.getText().toString().trim();
                            savePartsRecord.buildingName = totalWoCostView.getText().toString().trim(); //total WO cost
                            savePartsRecord.ticketNo = transportationCostView.getText().toString().trim();
                            savePartsRecord.departmentName = contingenciesTotalView.getText().toString().trim();
                            savePartsRecord.sectionName = extraAmountInput.getText().toString().trim();
                            savePartsRecord.regionName = labourChargeInput.getText().toString().trim();
                            savePartsRecord.locationName = breakDownInput.getText().toString().trim();
                            savePartsRecord.ownerCode = inspectorateInput.getText().toString().trim();
                            savePartsRecord.catalogCode = providentFundView.getText().toString().trim();
                            savePartsRecord.categoryName = labourServiceTaxView.getText().toString().trim();
                            savePartsRecord.subcategoryName = empCostLabourChargeView.getText().toString().trim();
                            savePartsRecord.siteName = itemAmountView.getText().toString().trim(); //itemtotal
                            savePartsRecord.shelfName = labourChargeTotalView.getText().toString().trim();//Labour Charges Total
                            savePartsRecord.binName = itemPriceMiscView.getText().toString().trim(); //partsTotal
                            savePartsRecord.unitName = totalWoCostView.getText().toString().trim(); //grandtotal
                            savePartsRecord.roomName = partsInput.getText().toString().trim();

                            // The part's item count is stored as text.
                            savePartsRecord.bayName = String.valueOf(itemList.size());

                            String totalEstimation = totalEstimationCostView.getText().toString().trim();
                            savePartsRecord.unitCode = specialLocalityInput.getText().toString().trim();
                            savePartsRecord.aliasName = specialLocalityCalcView.getText().toString().trim();
                            savePartsRecord.tagName = swachhTaxView.getText().toString().trim();
                            savePartsRecord.labelText = krushiTaxView.getText().toString().trim();

                            // The list is copied so that clearing itemList later does not empty
                            // the part's children; the item records themselves are shared, and
                            // each one is stamped with the part name in amountValue.
                            List<RequestRecord> itemArray = new ArrayList<>();
                            itemArray.clear();
                            itemArray.addAll(itemList);
                            for (int t = 0; t < itemArray.size(); t++) {
                                itemArray.get(t).amountValue = partsInput.getText().toString().trim();
                            }

                            savePartsRecord.children = itemArray;



                            boolean isExists = false;
                            // The duplicate test is an exact match on the part name, so a new
                            // part whose name is only contained in an existing part's name is
                            // accepted.
                            for (RequestRecord rec : workOrderParts) {
                                if (rec.getRoomName().equals(savePartsRecord.roomName)) {
                                    GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Selected Parts already Exists");
                                    isExists = true;
                                    break;
                                }
                            }
                            if(!isExists){
                                // The empty-list check runs only after the duplicate check has
                                // passed.
                                if(itemArray.size()==0){
                                    GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"Atleast One Item must be in LIST");
                                    return;
                                }
                                else {
                                    workOrderParts.add(savePartsRecord);
                                    GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this,"Added Succesfully");
                                    partsDescriptionInput.setText("");
                                    partsInput.setText("");
                                    itemList.clear();
                                    partsTotal = 0; itemPriceDiff = 0;


                                    // Blanking these fields fires their watchers; labour charge,
                                    // breakdown and special locality write "0" back.
                                    extraAmountInput.setText("");
                                    labourChargeInput.setText("");
                                    breakDownInput.setText("");
                                    inspectorateInput.setText("");
                                    specialLocalityInput.setText("");

                                    wholeDetailsLayout.setVisibility(View.GONE);


                                    // In create mode woTotalCost adds up the grand total of each
                                    // part. In modify modes it is recomputed as the shown
                                    // estimation plus this part, for example 1935 shown plus a
                                    // part of 500 gives 2435.
                                    if(workOrderParts.size()>0) {
                                        woTotalCost += Double.parseDouble(savePartsRecord.unitName);

                                    }
                                    if((GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))&&(workOrderParts.size()>0)){
                                        if(totalEstimationCostView.getText().toString().trim().equals("")){
                                            totalEstimationCostView.setText("0");
                                        }
                                        woTotalCost=Double.parseDouble(totalEstimationCostView.getText().toString().trim())+
                                                Double.parseDouble(savePartsRecord.unitName);
                                    }
                                    totalEstimationCostView.setText(BigDecimal.valueOf(roundTwoDecimals(woTotalCost)).toPlainString());
                                }
                            }

                        }
                    }


                }
            });

            viewWoItemsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // woPartsTotal is reset and woTotalCost is synced from the shown estimation
                    // before DisplayWorkOrderItems opens, because onRestart uses both on return.
                    woPartsTotal=0.0;//Reset
                    if(!totalEstimationCostView.getText().toString().trim().equals(""))
                        woTotalCost=Double.parseDouble(totalEstimationCostView.getText().toString().trim());
                    if(workOrderParts.size()>0){
                        Intent intent = new Intent(Activity_declare_HTLT_workorder.this, DisplayWorkOrderItems.class);
                        intent.putExtra("WoParts","HTLT");
                        startActivity(intent);
                    }
                }
            });

            woNumberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only create mode checks the number, and only when the field loses focus.
                    if (!hasFocus) {
                        if (GlobalVar.viewCode.equals("N")) // create work order check wo number
                        {
                            checkWoNumberExists(woNumberInput.getText().toString().trim());
                        }
                    }
                }
            });

            categoryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Item lists differ per category, so changing the category clears the chosen
                    // item, its quantity and the returnable type.
                    itemCodeNameView.setText("");
                    itemQuantityInput.setText("");
                    returnableTypeInput.setText("");
                }
            });

            returnableTypeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // returnableType follows the field text, which is copied into each new item's
                    // titleText.
                    returnableType = s.toString();
                }
            });

            //-----------------------Account code--------------------------------

            accountCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The description is cleared unless the type is exactly "Tentative". An exact
                    // code match then shows the description at the same index.
                    if (!woTypeInput.getText().toString().trim().equals("Tentative"))
                        accountDescView.setText("");
                    for (int i = 0; i < accountCodes.size(); i++) {
                        if (accountCodes.get(i).toString().equals(s.toString().trim())) {
                            int index = accountCodes.indexOf(s.toString().trim());
                            accountDescView.setText(accountDescs.get(index).toString());
                            break;
                        }
                    }
                }
            });
            accountCodeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Touching the account code with no type set only warns; returning false still
                    // lets the field take the touch.
                    if (woTypeInput.getText().toString().length() == 0) {
                        GlobalVar.hideKeyboard(Activity_declare_HTLT_workorder.this, accountCodeInput);
                        GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Pls Select WO Type first");
                    }
                    return false;
                }
            });

            contractorNameInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The contractor number is looked up only after names have loaded. An exact
                    // name match fills the number at the same index; anything else leaves it
                    // blank.
                    if (contractorNames.size() > 0) {
                        contractorNumView.setText("");
                        for (int i = 0; i < contractorNames.size(); i++) {
                            if (contractorNames.get(i).toString().equals(s.toString().trim())) {
                                int index = contractorNames.indexOf(s.toString().trim());
                                contractorNumView.setText(contractorNumbers.get(index).toString());
                                break;
                            }
                        }
                    }
                }
            });

            //------------WorkorderSave Button----------------------------
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Create mode validates the header here. The approve, reject and modify modes
                    // go to validateAndSubmit, and the other modes hide this button.
                    if(GlobalVar.viewCode.equals("N")){
                        ArrayList<View> views = new ArrayList<>();
                        views.addAll(Arrays.asList(new View[]{woTypeInput, woDescriptionInput, woNumberInput,
                                woDateInput, estimationNoView, estimateDateInput, issuedByInput, accountCodeInput}));
                        int result = validateRequiredFields(getApplicationContext(), views);
                        if (result == 1) {
                            if (workOrderParts.size() > 0) {
                                saveWorkOrder();
                            } else {
                                // tentative
                                if (woTypeInput.getText().toString().trim().equals("Tentative")) {
                                    saveWorkOrder();
                                    return;
                                }
                                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "First add the Work Order Parts");
                            }

                        }
                    }
                    else if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") ||
                            GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){ // Approve/Reject/Modify
                        validateAndSubmit();
                    }

                }
            });

        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this, "Activity_declare_HTLT_workorder",
                    "onCreate", e);
        }
    }

    /**
     * Needs a work order date. Builds a GET to getItemGroupCodeName from version, device id, the
     * date as yyyyMMdd, a category code and GlobalVar.department. The reply rebuilds the item
     * lists for that category and then opens the item popup.
     */
    public void fetchItemGroups(){

        try {
            if (!woDateInput.getText().toString().trim().equals("")) {
                Date dt = null;
                DateFormat formator = new SimpleDateFormat(
                        GlobalVar.datePattern);
                try {
                    // If parsing fails, dt stays null, the format call below throws, and the outer
                    // catch logs it without sending a request.
                    dt = formator.parse(woDateInput.getText().toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    ErrorLogger.logError(this, "Activity_declare_HTLT_workorder",
                            "getItemCodename", e1);
                }

                DateFormat oldFormat = new SimpleDateFormat("yyyyMMdd");

                // 1 = Inventory, 2 = Pending List
                if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                    // Any category other than [0] and [1] gives "3", so [2] is requested as "3".
                    categoryCode = "1";
                } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                    categoryCode = "2";
                } else {
                    categoryCode = "3";

                }

                String url = GlobalVar.baseUrl + "getItemGroupCodeName/" +
                        GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                        "/" +
                        GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this) + "/" +
                        oldFormat.format(dt) + "/" + categoryCode + "/" + GlobalVar.department;
                url = url.replace(" ", "%20");

                DialogHelper.showProgress(Activity_declare_HTLT_workorder.this);
                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {

                                try {

                                    // For categories other than "2" the local item table is
                                    // emptied before the new rows are inserted.
                                    String itemCode, itemName, ledgerNo,
                                            uom, status, storeQty, rate, id;

                                    List<String> labelsToClear;
                                    // Category "2" only rebuilds secondRowList and
                                    // categoryItemNames. The others empty the local table and
                                    // replace the Homepage lists with new ones, so an adapter
                                    // built on an old list no longer sees updates; showItemPopUp
                                    // builds a new adapter afterwards.
                                    if (categoryCode.equals("2")) {

                                        Homepage.secondRowList = new ArrayList<>();
                                        Homepage.secondRowList.clear();
                                        labelsToClear = categoryItemNames;

                                    } else {
                                        itemDatabase.clearItemCodes();
                                        Homepage.rowList = new ArrayList<>();
                                        Homepage.rowList.clear();
                                        Homepage.stringList = new ArrayList<>();
                                        Homepage.secondStringList = new ArrayList<>();
                                        Homepage.stringList.clear();
                                        labelsToClear = Homepage.secondStringList;
                                    }
                                    labelsToClear.clear();
                                    itemRecords.clear();

                                    for (int i = 0; i < response.length(); i++) {
                                        JSONObject row = response.getJSONObject(i);
                                        itemCode = row.getString("GroupOrItemCode");
                                        itemName = row.getString("GroupOrItemName");
                                        rate = row.getString("strRate");
                                        uom = row.getString("UOM");
                                        ledgerNo = row.getString("LedgerNo");
                                        status = row.getString("Status");
                                        storeQty = row.getString("StoreItemQty");
                                        id = row.getString("GroupOrItemId");
                                        Object[] itemRow = new Object[]{itemCode,
                                                itemName, rate, uom,
                                                ledgerNo, status, storeQty, id};

                                        if (categoryCode.equals("2")) {

                                            categoryItemNames.add(itemCode + "~" + itemName);
                                            Homepage.secondRowList.add(itemRow);
                                        }

                                        // itemRecords collects every row, but only categories
                                        // other than "2" write it to the local table.
                                        itemRecords.add(new MmsRecord(id, itemCode, itemName,
                                                ledgerNo, uom, status, storeQty, rate));

                                    }

                                    // For the other categories the rows are read back from the
                                    // table, so the three Homepage lists are filled in table order
                                    // with the same column layout as in onCreate.
                                    if (!categoryCode.equals("2")) { itemDatabase.insertItemCodes(itemRecords); }
                                    List<MmsRecord> saveRows = categoryCode.equals("2") ? new ArrayList<MmsRecord>() : itemDatabase.getItemCodes();


                                    for (MmsRecord saveRow : saveRows) {
                                        itemCode = saveRow.getItemCode();
                                        itemName = saveRow.getItemName();
                                        ledgerNo = saveRow.getLedgerNo();
                                        Object[] itemRow = new Object[]{itemCode,
                                                itemName, saveRow.getRate(), saveRow.getUom(),
                                                ledgerNo, saveRow.getStatus(), saveRow.getStoreQty(), saveRow.getId()};
                                        Homepage.stringList.add(itemCode + "~" + itemName);
                                        Homepage.secondStringList.add(ledgerNo + "~" + itemName);
                                        Homepage.rowList.add(itemRow);
                                    }

                                    // An empty reply opens no popup; the progress dialog is still
                                    // hidden.
                                    if (response.length() > 0) {
                                        showItemPopUp();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                            "Activity_declare_HTLT_workorder", "getItemCodename", e);
                                }

                                DialogHelper.hideProgress();


                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        GlobalVar.handleVolleyError(error, Activity_declare_HTLT_workorder.this);
                    }
                });

                // Lookups go through GlobalVar.applyDefaultRetryPolicy, while the save and approve
                // calls use the no-retry helper.
                GlobalVar.applyDefaultRetryPolicy(req);
                AppController.getInstance().addToRequestQueue(req);

            } else {
                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Select Date First");
            }

        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                    "Activity_declare_HTLT_workorder", "getItemCodename", e);
        }

    }

    /**
     * Stops at the first view whose trimmed text is empty: it focuses that view, shows its tag
     * text (or a generic message when the tag is empty) and returns 0. It returns 1 when all are
     * filled. Each view must be a TextView; EditText and AutoCompleteTextView are subclasses.
     */
    public int validateRequiredFields(Context ctx, ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            TextView textView = (TextView) views.get(i);
            String fieldText = textView.getText().toString().trim();

            if (fieldText.equals("")) {
                String warningMessage = textView.getTag().toString().equals("") ? "Please fill required field"
                        : textView.getTag().toString();

                textView.requestFocus();
                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, warningMessage);
                return 0;
            }
        }

        return 1;
    }

    /**
     * Text is not trimmed here, so a field holding only spaces counts as filled; the message is
     * fixed and no field is focused.
     */
    public int validateFieldsFilled(Context ctx, ArrayList<View> controlList) {
        for (int i = 0; i < controlList.size(); i++) {

            TextView ctrl = (TextView) controlList.get(i);
            String data = ctrl.getText().toString();

            if (data.equals("")) {
                GlobalVar.showErrorSnackbar(Activity_declare_HTLT_workorder.this, "Oops!! Data are missing");
                return 0;
            }
        }

        return 1;
    }

    /**
     * When restartFlag is set, the estimation total is reduced by woPartsTotal, for example 2435 −
     * 500 shows "1935.0". The flag is cleared whether or not it was set.
     */
    @Override
    public void onRestart() {
        try {
            super.onRestart();
            if(restartFlag) {
                woAmount = woTotalCost-woPartsTotal;
                woTotalCost = woAmount;
                totalEstimationCostView.setText(String.valueOf(roundTwoDecimals(woAmount)));
            }
            restartFlag = false;}
        catch (Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "onRestart",e);
        }

    }

    /**
     * Replaces both contractor lists with new ones filled in one loop, so name and number share an
     * index for the contractor watcher.
     */
    public void fetchContractorMobiles(){
        try{
            String url = GlobalVar.baseUrl + "GetContrMobNum/" +
                    GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                    "/" + GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this);
            url = url.replace(" ", "%20");

            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            try {
                                contractorNames = new ArrayList<>();
                                contractorNumbers = new ArrayList<>();

                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject row = response.getJSONObject(i);
                                    String name = row.getString("ContrName");
                                    contractorNames.add(name);
                                    String number = row.getString("ContrMob");
                                    contractorNumbers.add(number);

                                }

                                // The drop-down adapter is attached only when names arrived, and
                                // touching the field opens the list straight away.
                                if (response.length() > 0) {

                                    final ArrayAdapter<String> adapter;
                                    adapter = new ArrayAdapter<String>(Activity_declare_HTLT_workorder.this,
                                            android.R.layout.simple_list_item_1, contractorNames);
                                    contractorNameInput.setAdapter(adapter);
                                    contractorNameInput.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            contractorNameInput.showDropDown();

                                            return false;
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                        "Activity_declare_HTLT_workorder", "getContractMobilenum", e);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.showErrorDialog(Activity_declare_HTLT_workorder.this, error, "MMS");

                }
            });

            GlobalVar.applyDefaultRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "getContractMobilenum",e);
        }
    }

    /**
     * Fetches store names for GlobalVar.filterText and attaches them to the store field as a
     * drop-down; onCreate calls it only for one-character office codes.
     */
    public void loadStores(){

        try {

            String url = GlobalVar.baseUrl + "getStoresDRopDown/" +
                    GlobalVar.getVersionName(Activity_declare_HTLT_workorder.this) +
                    "/" +
                    GlobalVar.getDeviceId(Activity_declare_HTLT_workorder.this) + "/" +
                    GlobalVar.filterText;
            url = url.replace(" ", "%20");
            DialogHelper.showProgress(Activity_declare_HTLT_workorder.this);
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                storeNames = new ArrayList<>();
                                storeNames.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject row = response.getJSONObject(i);
                                    String storename = row.getString("sStoreName");
                                    storeNames.add(storename);
                                }

                                if (response.length() > 0) {

                                    final ArrayAdapter<String> adapter;
                                    adapter = new ArrayAdapter<String>(Activity_declare_HTLT_workorder.this,
                                            android.R.layout.simple_list_item_1, storeNames);
                                    storeNameInput.setAdapter(adapter);
                                    storeNameInput.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            storeNameInput.showDropDown();
                                            return false;
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                                        "Activity_declare_HTLT_workorder", "getFrom_To_Storename", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_declare_HTLT_workorder.this, error, "MMS");

                }
            });
            GlobalVar.applyDefaultRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,
                    "Activity_declare_HTLT_workorder",
                    "getFrom_To_Storename", e);
        }
    }


    /**
     * Called in onCreate and after each load. A type at index 3 of projectTypes hides the
     * tentative layouts and clears values. The checkbox layout shows only for an exact, untrimmed
     * match with index 2. All five drop-down adapters are created again on every call.
     */
    public void updateFormVisibility() {
        try{
            if (woTypeInput.getText().toString().trim().equals(GlobalVar.projectTypes[3])) { // Tentative
                tentativeLayout.setVisibility(View.GONE);
                tentativePartsLayout.setVisibility(View.GONE);
                resetTentativeValues();
            }

            if (woTypeInput.getText().toString().equals(GlobalVar.projectTypes[2])) {
                checkboxLayout.setVisibility(View.VISIBLE);
            } else {
                checkboxLayout.setVisibility(View.GONE);
            }

            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, GlobalVar.projectTypes);
            GlobalVar.setupDropdown(woTypeInput, typeAdapter, this);

            ArrayAdapter<String> partsAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, GlobalVar.gradeLetters);
            GlobalVar.setupDropdown(partsInput, partsAdapter, this);

            ArrayAdapter<String> userCreatedAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, GlobalVar.engineerLevels);
            GlobalVar.setupDropdown(issuedByInput, userCreatedAdapter, this);

            ArrayAdapter<String> ledgerItemAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, GlobalVar.ledgerCategories);
            GlobalVar.setupDropdown(categoryInput, ledgerItemAdapter, this);

            //Returnable
            ArrayAdapter<String> itemStatusAdapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, GlobalVar.itemStatuses);
            GlobalVar.setupDropdown(returnableTypeInput, itemStatusAdapter, this);

        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "setAutoCompletetv",e);
        }

    }

    /**
     * Opens a new item dialog each time, with an adapter over the list for the chosen category. A
     * category matching none of the three leaves the list without an adapter, so the dialog shows
     * empty.
     */
    public void showItemPopUp() {
        try{

            LayoutInflater inflater = LayoutInflater.from(Activity_declare_HTLT_workorder.this);
            View subView = inflater.inflate(R.layout.popup_item, null);
            AlertDialog.Builder subBuilder = new AlertDialog.Builder(
                    Activity_declare_HTLT_workorder.this);
            subBuilder.setView(subView);

            final AlertDialog itemDialog = subBuilder.create();

            final ListView listView = (ListView) subView.findViewById(R.id.listitemcodename);
            inputSearch = (EditText) subView.findViewById(R.id.inputSearch);

            if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {

                itemAdapter = new ArrayAdapter<String>(Activity_declare_HTLT_workorder.this, R.layout.dropdown_layout, Homepage.stringList);
                setupItemListDialog(listView,Homepage.stringList, itemDialog);

            }
            else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {

                itemAdapter = new ArrayAdapter<String>(Activity_declare_HTLT_workorder.this, R.layout.dropdown_layout, categoryItemNames);
                setupItemListDialog(listView,categoryItemNames, itemDialog);

            }
            else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                itemAdapter = new ArrayAdapter<String>(Activity_declare_HTLT_workorder.this, R.layout.dropdown_layout, Homepage.secondStringList);
                setupItemListDialog(listView, Homepage.secondStringList, itemDialog);

            }

            itemDialog.show();

            // Filtering edits the source list in place, so cancelling restores it from
            // allItemNames; a click restores it inside onItemClick instead.
            itemDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(allItemNames);
                    }else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                        categoryItemNames.clear();
                        categoryItemNames.addAll(allItemNames);
                    }else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        Homepage.secondStringList.clear();
                        Homepage.secondStringList.addAll(allItemNames);
                    }
                    itemAdapter.notifyDataSetChanged();
                }
            });
        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "showItemPopUp",e);
        }
    }


    /**
     * Sets a flag from the id of the clicked checkbox: departmental gives "Departmental" or
     * "Contractor", and returnable gives "YES" or "NO".
     */
    public void onCheckboxClicked(View view) {
        try{
            boolean checked = ((CheckBox) view).isChecked();

            switch (view.getId()) {
                case R.id.chckDepartmental:
                    if (checked)
                        departmentalFlag = "Departmental";
                    else
                        departmentalFlag = "Contractor";

                    break;
                case R.id.checkbox_returnable:

                    if (checked)
                        returnableFlag = "YES";
                    else
                        returnableFlag = "NO";
                    break;
            }

        }catch(Exception e){
            ErrorLogger.logError(Activity_declare_HTLT_workorder.this,"Activity_declare_HTLT_workorder",
                    "onCheckboxClicked",e);
        }
    }

}
