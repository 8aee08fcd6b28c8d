/*
 * Creates, views, modifies, approves or rejects a plants indent, which is a header (number, date,
 * store, description) plus a list of items with quantities. onCreate reads GlobalVar.viewCode to
 * choose the mode, shows or hides fields, fetches the store list and, outside new mode, fills the
 * form through loadIndentFromXml or loadPseudoIndentDetails. Items are picked by category.
 * Touching the item field either loads codes from the server (cached in SQLite and in Homepage's
 * static lists) or opens a searchable popup, and a pick there fills the item fields that
 * addItemToList copies into the static itemList. The save button then goes through validation to
 * saveIndent, which posts the whole indent, or to approveOrRejectAction, which posts a decision
 * with a comment; both redirect to Approval_inbox on success.
 */
package com.torsarel.mms.activity;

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
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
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

import app.adapter.ToolsIndentItemAdapter;
import app.data.model.PlantsIndent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Much of the state here is static or lives in GlobalVar and Homepage, so lists outlive one
 * instance of the screen. onCreate empties itemList and selectedItems at start so a new screen
 * does not show items from an earlier one.
 */
public class Activity_Tools_Plants_Indent extends AppCompatActivity {
    /**
     * Filled by disableFields with the header and item-entry views that are locked in read-only
     * modes and during a save.
     */
    View[] disabledViews;
    /**
     * Collects views for GlobalVar.disableFields; disableFields appends to it and nothing here
     * clears it, so each call adds the same views again.
     */
    ArrayList<View> fieldList = new ArrayList<>();
    EditText indentNumberView, indentDateView, indentDescriptionView, commentView, quantityView, searchView;
    TextView saveButton, alertButton, addButton, itemCodeNameView;
    AutoCompleteTextView categoryView, storeView;
    private RecyclerView itemRecyclerView;
    /**
     * Items on the indent, shared by the add button, the item list dialog and saveIndent, which
     * sends them as lstPNTItems. Being static it outlives the activity, which is why onCreate
     * clears it.
     */
    public static List<PlantsIndent> itemList = new ArrayList<>();
    /**
     * Receives each item that the load methods and addItemToList put into itemList; only onCreate
     * clears it.
     */
    public static List<PlantsIndent> selectedItems = new ArrayList<>();
    LinearLayout commentLayout, categoryLayout, itemCodeLayout, itemQuantityLayout;
    /**
     * Adapter for the item list dialog, rebuilt over the current itemList each time alertButton is
     * clicked.
     */
    public static RecyclerView.Adapter itemAdapter;
    /**
     * The ClassName intent extra, passed on to every success redirect to Approval_inbox.
     */
    String className;
    /**
     * Set by loadItemCodes from the category to 1, 2 or 3; the response handler reads this field
     * when the reply arrives, and 2 keeps results out of SQLite.
     */
    String itemTypeCode;
    /**
     * These item fields hold the last pick from the search popup; setupItemSearch sets them from
     * the chosen row and addItemToList copies them into a new PlantsIndent.
     */
    String itemCode;
    String itemName;
    String itemRate;
    String itemUom = "";
    String ledgerNo;
    /**
     * Records parsed from an item-code response for types 1 and 3, written to SQLite in one batch
     * and emptied before each such fetch.
     */
    List<MmsRecord> storeItems = new ArrayList<>();
    String itemId;
    String itemStatus;
    String storeItemQty;
    /**
     * SQLite cache of item codes; loadItemCodes replaces its contents and onCreate reads it back
     * to fill Homepage's lists.
     */
    MmsDatabaseHelper toolsDatabase = new MmsDatabaseHelper(this);
    /**
     * code~name labels for category 1, index-aligned with Homepage.secondRowList; kept only in
     * memory, so the first item touch in each activity fetches them.
     */
    List<String> codeNameList = new ArrayList<String>();
    /**
     * Store names from the last loadStoreNames response, in server order, backing the store
     * dropdown.
     */
    List<String> storeNames = new ArrayList<String>();
    /**
     * The same names with duplicates dropped and first-seen order kept; the dropdown itself uses
     * storeNames.
     */
    Set<String> storeNameSet = new LinkedHashSet<String>();
    /**
     * Logged user id read from the loaded indent by loadIndentFromXml; saveIndent sends it as
     * UserId outside new mode.
     */
    String userId;
    Intent intent;
    /**
     * Adapter of the open search popup; it wraps one of the shared label lists directly, so
     * filtering that list changes what the popup shows.
     */
    ArrayAdapter<String> suggestionAdapter;
    /**
     * Full copy of the label list taken when a popup opens; filtering and cancel rebuild the
     * shared list from it.
     */
    List<String> sourceList = new ArrayList<>();

    static {
        new ArrayList<>();
    }

    /**
     * Rebuilds list, which is the adapter's backing list, from sourceList. An empty query gives
     * all entries; otherwise only those containing the query, ignoring case in the default locale,
     * are kept. Example: with A1~Bolt and B2~Nut, the query "bo" leaves only A1~Bolt. Because list
     * is cleared first, sourceList must already hold the full list, which setupItemSearch ensures.
     */
    private void filterSuggestions(String query, List<String> list) {
        try {
            list.clear();
            if (query.length() == 0) {
                list.addAll(sourceList);
            } else {
                for (String item : sourceList) {
                    if (item.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())))
                        list.add(item);
                }
            }
            // The adapter holds list itself, so it has to be told the contents changed before the
            // ListView redraws.
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_" +
                    "Tools_Plants_Indent", "filter", e);
        }
    }

    /**
     * Posts an approve or reject decision for the work item named by the WoId and WfoId intent
     * extras, with strStatus taken from GlobalVar.viewCode. The save button stays grey and
     * disabled until the server answers. On error it is restored so the user can retry; on success
     * a popup redirects to Approval_inbox.
     */
    public void approveOrRejectAction() {
        try {
            Intent i = getIntent();
            // A blank or empty comment stops here with a snackbar and nothing is sent.
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Enter Valid Comment");
            } else {
                // Disabled before queuing so a second tap cannot post the decision twice.
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);

                Map<String, String> postparam = new LinkedHashMap<String, String>();
                // strLoggedUser comes from GlobalVar.searchText and strOfficeCode from
                // GlobalVar.filterText, the same globals saveIndent sends.
                postparam.put("strLoggedUser", GlobalVar.searchText);
                postparam.put("strOfficeCode", GlobalVar.filterText);
                postparam.put("strWOId", i.getStringExtra("WoId"));
                postparam.put("StrWO_WFO_ID", i.getStringExtra("WfoId"));
                postparam.put("strStatus", GlobalVar.viewCode);
                // The comment is sent untrimmed, whereas saveIndent trims it.
                postparam.put("ApproveComments", commentView.getText().toString());
                // The form name depends on the office level and the user's role
                if (GlobalVar.filterText.length() == 2 && i.getStringExtra("WoRecordId").contains("-"))
                    postparam.put("strFormName", "PNTIndents(Div)");
                if (GlobalVar.filterText.equals("") || GlobalVar.filterText == null)
                    postparam.put("strFormName", "PNTIndents(Corp)");
                // Worked example: office code "0" is set to Zone here. The Cir test below fails
                // because the code is "0", and in the else branch the code is not length 2 and the
                // so case excludes "0". Zone therefore stands unless remarks is "32", which
                // overwrites it with plain PNTIndents.
                if (GlobalVar.filterText.equals("0"))
                    postparam.put("strFormName", "PNTIndents(Zone)");
                // Each put replaces the earlier value of strFormName, so where several checks
                // match, the one run last decides. The pseudo check after this if/else runs
                // last.
                if (GlobalVar.filterText.length() == 1 && !GlobalVar.filterText.equals("0"))
                    postparam.put("strFormName", "PNTIndents(Cir)");
                else {
                    // Remarks "32" takes precedence over the length checks: a three-character
                    // office code gives Cash and any other length gives plain PNTIndents. Example:
                    // office "123" with remarks "32" gives PNTIndents(Cash), while office "123"
                    // with remarks "7" falls to PNTIndents(so).
                    if (GlobalVar.remarks.equals("32")) {
                        if (GlobalVar.filterText.length() == 3)
                            postparam.put("strFormName", "PNTIndents(Cash)");
                        else
                            postparam.put("strFormName", "PNTIndents");
                    }
                    else if (GlobalVar.filterText.length() == 2) {
                        // For a two-character office code, remarks "41" gives Head, "44" gives
                        // HeadLT and anything else Div; this overwrites the Div value a hyphenated
                        // WoRecordId set above.
                        if (GlobalVar.remarks.equals("41"))
                            postparam.put("strFormName", "PNTIndents(Head)");
                        else if (!GlobalVar.remarks.equals("44"))
                            postparam.put("strFormName", "PNTIndents(Div)");
                        else
                            postparam.put("strFormName", "PNTIndents(HeadLT)");
                    } else if (!GlobalVar.filterText.equals("0"))
                        postparam.put("strFormName", "PNTIndents(so)");

                    // Checked after the rest of this branch, so an empty office code or the text
                    // "null" ends as the Corp form whatever was set before.
                    if (GlobalVar.filterText.equals("") || GlobalVar.filterText.equals(null) || GlobalVar.filterText.equals("null"))
                        postparam.put("strFormName", "PNTIndents(Corp)");
                }
                // Applied after every office-code rule, so assetCode "67" with remarks "2" always
                // sends PseudoIndent. This is the same pair that makes onCreate load the indent
                // through loadPseudoIndentDetails.
                if (GlobalVar.assetCode.equals("67") && GlobalVar.remarks.equals("2"))
                    postparam.put("strFormName", "PseudoIndent");
                postparam.put("strDeviceId", GlobalVar.tempDate);
                postparam.put("sVersionNo", (GlobalVar.getVersionName(Activity_Tools_Plants_Indent.this)));
                postparam.put("sIMEINo", (GlobalVar.getDeviceId(Activity_Tools_Plants_Indent.this)));


                // Posted to GlobalVar.baseUrl plus ApproveRejectAction/ with the parameter map as
                // the JSON body.
                String url = GlobalVar.baseUrl + "ApproveRejectAction/";
                // All values in the map are strings, so it becomes the request body directly
                // without Gson.
                JsonObjectRequest saveReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postparam), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // The server's Message text is shown as it is in the success popup,
                            // which then redirects with className.
                            String result = response.getString("Message");
                            DialogHelper.showSuccessPopupWithRedirect(result, Activity_Tools_Plants_Indent.this,
                                    Approval_inbox.class,className);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_"
                                    + "Tools_Plants_Indent", "ApproveRejectAction", e);
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The error dialog is titled MMS; after it only the save button is
                        // restored.
                        DialogHelper.showErrorDialog(Activity_Tools_Plants_Indent.this, error,"MMS");

                        // Restores the button disabled before sending so the decision can be
                        // resubmitted after a failure.
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color
                                .appthemecolor));

                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // A JSON content type and the platform's http.agent user agent are sent
                        // with the request.
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
                AppController.getInstance().addToRequestQueue(saveReq);
            }

        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_" +
                    "Indent", "ApproveRejectAction", e);
        }
    }

    /**
     * Fetches a stored indent by id (a WfoId or a PlantsIndentId, depending on mode) and fills the
     * header fields and itemList. A progress dialog stays up until the reply arrives. An error
     * only hides it, leaving the form empty without a message.
     */
    public void loadIndentFromXml(String id) {
        try {
            DialogHelper.showProgress(this);
            String version = GlobalVar.getVersionName(this);
            String device = GlobalVar.getDeviceId(this);
            // The version, device and id texts go into the path; spaces become %20 and other
            // characters are sent as they are.
            String Url = (GlobalVar.baseUrl + "fetchXMLTableValuesPnT/" + version + "/" + device + "/" + id).replace(" ", "%20");
            // With no body given, this JsonObjectRequest constructor sends a GET.
            JsonObjectRequest actionsReq = new JsonObjectRequest(Url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject o) {
                    try {
                        indentNumberView.setText(nullToEmpty(o.getString("IndentNo")));
                        indentDescriptionView.setText(nullToEmpty(o.getString("IndentDescription")));
                        storeView.setText(nullToEmpty(o.getString("StoreName")));
                        // Only this loader sets userId, which saveIndent sends as UserId when
                        // modifying.
                        userId = o.getString("strUserLoggedId");
                        // Unlike loadPseudoIndentDetails, the date passes through
                        // GlobalVar.convertDateYmdToDmy before it is shown.
                        indentDateView.setText(GlobalVar.convertDateYmdToDmy(nullToEmpty(o.getString("IndentDate"))));
                        JSONArray jsonArray = o.getJSONArray("lstPNTItems");
                        // itemList is replaced, but selectedItems is only appended to, so it grows
                        // if this runs twice in one activity.
                        itemList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PlantsIndent itemDetails = new PlantsIndent();
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            // Each field maps the JSON text "null" to an empty string. A missing
                            // key throws, which stops the loop and leaves itemList holding the
                            // items read so far.
                            itemDetails.itemId = nullToEmpty(jobj.getString("GroupOrItemId"));
                            itemDetails.itemCode = nullToEmpty(jobj.getString("GroupOrItemCode"));
                            itemDetails.itemName = nullToEmpty(jobj.getString("GroupOrItemName"));
                            itemDetails.uom = nullToEmpty(jobj.getString("uom"));
                            itemDetails.quantity = nullToEmpty(jobj.getString("GroupOrItemIssuedQuantity"));
                            itemDetails.itemStatus = nullToEmpty(jobj.getString("strStatus"));
                            itemDetails.storeItemQty = nullToEmpty(jobj.getString("StoreItemQty"));
                            itemDetails.ledgerNo = nullToEmpty(jobj.getString("LedgerNo"));
                            itemDetails.itemSource = nullToEmpty(jobj.getString("ItemSource"));

                            itemList.add(itemDetails);
                            selectedItems.add(itemDetails);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "GetInBoxDataFromXML", e);
                    }
                    // Hidden after success and after a JSON error alike, since the catch above
                    // does not return.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.hideProgress();
                }
            });

            AppController.getInstance().addToRequestQueue(actionsReq);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "GetInBoxDataFromXML", e);
        }
    }

    /**
     * Sends the whole indent to SaveUpdatePNT/, either as a new indent (viewCode N) or as a
     * modification. It first greys the save button and locks the header and item fields through
     * disableFields. Only the save button is re-enabled on failure, plus the indent number on a
     * duplicate-number reply, so the other fields stay locked.
     */
    public void saveIndent() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            disableFields();
            List items = new ArrayList<>();
            // Each item becomes an ordered map whose keys match the lstPNTItems entries the server
            // returns. It also carries GroupOrItemRequestedQuantity and sends the unit under an
            // upper-case UOM key.
            for (int i = 0; i < itemList.size(); i++) {
                Map<String, Object> itemMap = new LinkedHashMap<>();
                itemMap.put("GroupOrItemCode", itemList.get(i).itemCode);
                itemMap.put("GroupOrItemId", itemList.get(i).itemId);
                itemMap.put("GroupOrItemName", itemList.get(i).itemName);
                itemMap.put("GroupOrItemIssuedQuantity", itemList.get(i).quantity);
                itemMap.put("GroupOrItemRequestedQuantity", itemList.get(i).requestedQuantity);
                itemMap.put("strStatus", itemList.get(i).itemStatus);
                itemMap.put("StoreItemQty", itemList.get(i).storeItemQty);
                itemMap.put("ItemSource", itemList.get(i).itemSource);
                itemMap.put("UOM", itemList.get(i).uom);
                itemMap.put("LedgerNo", itemList.get(i).ledgerNo);
                items.add(itemMap);
            }
            Map<String, Object> postparam = new LinkedHashMap<>();
            postparam.put("lstPNTItems", items);
            // IndentId is always sent empty; when modifying, the existing work item is identified
            // by strWorkObject_id and WfO_ID.
            postparam.put("IndentId", "");
            postparam.put("IndentNo", indentNumberView.getText().toString().trim());
            postparam.put("IndentDate", indentDateView.getText().toString().trim());
            postparam.put("IndentDescription", indentDescriptionView.getText().toString().trim());
            postparam.put("StoreName", storeView.getText().toString().trim());
            postparam.put("Officecode", GlobalVar.filterText);
            postparam.put("PNTIndentstrStatus", GlobalVar.viewCode);
            postparam.put("strDeviceId", GlobalVar.tempDate);
            postparam.put("storeOfficecode", GlobalVar.status);
            String userId;
            // A new indent (viewCode N) has no work item or comment and is saved under the logged
            // user in GlobalVar.searchText. In any other mode the intent's WoId and WfoId, the
            // trimmed comment and the userId read by loadIndentFromXml are sent.
            if (GlobalVar.viewCode.equals("N")) {
                postparam.put("strWorkObject_id", "");
                postparam.put("WfO_ID", "");
                postparam.put("ApproveComments", "");
                userId = GlobalVar.searchText;
            } else {
                postparam.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
                postparam.put("WfO_ID", getIntent().getStringExtra("WfoId"));
                postparam.put("ApproveComments", commentView.getText().toString().trim());
                userId = this.userId;
            }
            postparam.put("UserId", userId);
            Intent i;
            i = getIntent();
            // String.valueOf turns a missing WoRecordId extra into the text "null", which has no
            // hyphen, so the check fails instead of throwing.
            if (GlobalVar.filterText.length() == 2 && String.valueOf(i.getStringExtra("WoRecordId")).contains("-"))
                postparam.put("strFormName", "PNTIndents(Div)");
            if (GlobalVar.filterText.equals("") || GlobalVar.filterText == null)
                postparam.put("strFormName", "PNTIndents(Corp)");
            if (GlobalVar.filterText.equals("0"))
                postparam.put("strFormName", "PNTIndents(Zone)");
            // These are the same form-name rules as approveOrRejectAction, where the last matching
            // put wins, with no PseudoIndent override after them here. Example: office "5" gives
            // PNTIndents(Cir), and office "12" with remarks "44" gives PNTIndents(HeadLT).
            if (GlobalVar.filterText.length() == 1 && !GlobalVar.filterText.equals("0"))
                postparam.put("strFormName", "PNTIndents(Cir)");
            else {
                if (GlobalVar.remarks.equals("32")) {

                    if (GlobalVar.filterText.length() == 3)
                        postparam.put("strFormName", "PNTIndents(Cash)");
                    else
                        postparam.put("strFormName", "PNTIndents");
                }
                else if (GlobalVar.filterText.length() == 2) {
                    if (GlobalVar.remarks.equals("41"))
                        postparam.put("strFormName", "PNTIndents(Head)");
                    else if (!GlobalVar.remarks.equals("44"))
                        postparam.put("strFormName", "PNTIndents(Div)");
                    else
                        postparam.put("strFormName", "PNTIndents(HeadLT)");
                } else if (!GlobalVar.filterText.equals("0"))
                    postparam.put("strFormName", "PNTIndents(so)");

                if (GlobalVar.filterText.equals("") || GlobalVar.filterText == null)
                    postparam.put("strFormName", "PNTIndents(Corp)");
            }
            postparam.put("strLoggedUser", GlobalVar.searchText);
            postparam.put("sVersionNo", (GlobalVar.getVersionName(this)));
            postparam.put("sIMEINo", (GlobalVar.getDeviceId(this)));
            // Gson writes the nested item maps and lists as JSON text, which JSONObject then
            // parses into the request body.
            String stringParam = new Gson().toJson(postparam);
            String url = GlobalVar.baseUrl + "SaveUpdatePNT/";
            JsonObjectRequest saveReq = null;
            try {
                saveReq = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(stringParam), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            final String result = response.getString("Message");
                            // The server's Message decides the outcome. The text "null" shows the
                            // generic error, "IndentNo already exist" in any letter case reopens
                            // the indent number, and anything else is a success that redirects.
                            if (!result.equals("null")) {
                                // Set for every message other than "null", the duplicate-number
                                // case included.
                                GlobalVar.dataLoaded = true;

                                if (!result.equalsIgnoreCase("IndentNo already exist"))
                                    DialogHelper.showSuccessPopupWithRedirect(result,
                                            Activity_Tools_Plants_Indent.this,
                                            Approval_inbox.class,className);
                                else {
                                    saveButton.setEnabled(true);
                                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    // The indent number is re-enabled and focused so another
                                    // number can be typed before resaving; the other fields stay
                                    // as disableFields left them.
                                    indentNumberView.setEnabled(true);
                                    indentNumberView.requestFocus();
                                    DialogHelper.showSuccessPopup(result, Activity_Tools_Plants_Indent.this);
                                    saveButton.setEnabled(true);
                                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

                                }
                            } else {
                                // Shown through the success popup helper but with
                                // GlobalVar.genericErrorMessage and no redirect, so the user stays
                                // on the filled form.
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Tools_Plants_Indent.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_" +
                                    "Tools_Plants_Indent", "SaveToolsIndentDetails", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        DialogHelper.showErrorDialog(Activity_Tools_Plants_Indent.this, error,"MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color
                                .appthemecolor));

                    }

                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_" +
                        "Indent", "SaveToolsIndentDetails", e);
            }
            // The save request gets GlobalVar.applyNoRetryPolicy, while the lookups in
            // loadStoreNames and loadItemCodes use applyDefaultRetryPolicy.
            GlobalVar.applyNoRetryPolicy(saveReq);
            AppController.getInstance().addToRequestQueue(saveReq);

        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_" +
                    "Indent", "SaveToolsIndentDetails", e);
        }
    }

    /**
     * Builds a PlantsIndent from the item fields set by the last popup pick plus the typed
     * quantity, and appends it to itemList and selectedItems. itemLabels only has to be non-empty;
     * the item itself comes from the fields, so a pick must come before the add.
     */
    public void addItemToList(List<String> itemLabels, String category) {
        try {
            // An empty label list means nothing was loaded for the category, so nothing is added
            // and no message is shown.
            if (itemLabels.size() > 0) {
                PlantsIndent plantsIndent = new PlantsIndent();
                plantsIndent.itemId = itemId;
                // ledgerCategories[1] items get source "1", categories 0 and 2 get "0", and any
                // other category text leaves itemSource unset.
                if(category.equals(GlobalVar.ledgerCategories[1]))
                    plantsIndent.itemSource = "1";
                else if(category.equals(GlobalVar.ledgerCategories[0])
                        || category.equals(GlobalVar.ledgerCategories[2]))
                    plantsIndent.itemSource = "0";
                plantsIndent.itemCode = itemCode;
                plantsIndent.itemName = itemName;
                plantsIndent.ledgerNo = ledgerNo;
                plantsIndent.uom = itemUom;
                plantsIndent.storeItemQty = storeItemQty;
                // The quantity is normalised through Double: typing 5 stores "5.0" and 2.50 stores
                // "2.5". Text that is not a number throws here, is logged, and nothing is added.
                double quantity = Double.valueOf(quantityView.getText().toString());
                plantsIndent.quantity = String.valueOf(quantity);
                plantsIndent.itemStatus = itemStatus;
                // Duplicates are detected by item code only. A repeat shows a snackbar and returns
                // before either list changes, keeping the typed fields.
                for (PlantsIndent info : itemList) {
                    if (info.getItemCode().equals(plantsIndent.itemCode)) {
                        GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Item is "
                                + "Already " + "Exist");
                        return;
                    }
                }
                itemList.add(plantsIndent);
                selectedItems.add(plantsIndent);
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Items Added "
                        + "Successfully");
                // After a successful add the category, item and quantity fields are emptied, so
                // the next add needs all three chosen again.
                categoryView.setText("");
                itemCodeNameView.setText("");
                quantityView.setText("");


            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "addIndentItemToAlert", e);
        }
    }

    /**
     * Called from onCreate in read-only, approve and reject modes, and from saveIndent before
     * posting.
     */
    public void disableFields() {
        try {
            disabledViews = new View[]{indentDescriptionView, indentNumberView,
                    indentDateView, storeView, itemCodeNameView, quantityView, categoryView};
            // fieldList is never cleared, so each call appends these seven views to it again.
            fieldList.addAll(Arrays.asList(disabledViews));
            GlobalVar.disableFields(this.getApplicationContext(), fieldList);
        } catch (Exception e) {

            ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                    "Activity_Tools_Plants_Indent", "call_setDisablefields", e);
        }
    }

    /**
     * Fetches the stores for the office in GlobalVar.filterText and attaches them to storeView as
     * its dropdown. Called once from onCreate in every mode. An empty response leaves storeView
     * without an adapter, and a network error shows an error dialog.
     */
    public void loadStoreNames() {
        try {
            String version = GlobalVar.getVersionName(Activity_Tools_Plants_Indent.this);
            String device = GlobalVar.getDeviceId(Activity_Tools_Plants_Indent.this);
            String url = (GlobalVar.baseUrl + "getStoresDRopDown/" + version + "/" + device + "/" + GlobalVar.filterText).replace(" ", "%20");

            // Shown before queuing and hidden in both the response and the error handler.
            DialogHelper.showProgress(Activity_Tools_Plants_Indent.this);
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {

                                storeNames = new ArrayList<String>();
                                storeNames.clear();
                                storeNameSet.clear();
                                // Names are kept in storeNames in server order with duplicates
                                // included; storeNameSet keeps each name once in first-seen order.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    String storeName = obj.getString("sStoreName");
                                    storeNames.add(storeName);
                                    storeNameSet.add(storeName);
                                }
                                if (response.length() > 0) {
                                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Activity_Tools_Plants_Indent.this, android.R.layout.simple_list_item_1, storeNames);
                                    storeView.setAdapter(dataAdapter);
                                    // Every touch opens the full list, and returning false lets
                                    // the view still handle the touch normally. storeView has
                                    // TYPE_NULL input from onCreate, so no keyboard opens.
                                    storeView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            storeView.showDropDown();
                                            return false;
                                        }
                                    });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                                        "Activity_Tools_Plants_Indent", "getFrom_To_Storename", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Tools_Plants_Indent.this,
                            error, "MMS");
                }
            });
            GlobalVar.applyDefaultRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "getFrom_To_Storename", e);
        }
    }

    /**
     * Fetches item codes for the chosen category and store as of the indent date, stores them and
     * opens the search popup. Without a date it only shows a snackbar.
     */
    public void loadItemCodes() {
        try {
            if (!indentDateView.getText().toString().trim().equals("")) {
                // The date text is read as yyyy/MM/dd and sent as yyyyMMdd with the slashes
                // dropped. Text in another layout fails to parse, and the segment becomes one
                // space, which the replace below sends as %20.
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
                String getDateTo = null;
                try {
                    String DateToStr = indentDateView.getText().toString();
                    Date DateTo = formatter1.parse(DateToStr);
                    SimpleDateFormat form = new SimpleDateFormat("yyyyMMdd");
                    getDateTo = form.format(DateTo);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                            "Activity_Tools_Plants_Indent", "getItemCodename", e);
                    getDateTo = " ";
                }
                // The category text maps to the type code in the URL: ledgerCategories[0] is 1,
                // [1] is 2, and anything else, [2] included, is 3.
                if (categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]))
                    itemTypeCode = "1";
               else if (categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]))
                    itemTypeCode = "2";
               else itemTypeCode = "3";
                String version = GlobalVar.getVersionName(Activity_Tools_Plants_Indent.this);
                String device = GlobalVar.getDeviceId(Activity_Tools_Plants_Indent.this);
                // The typed store name goes into the path, so the item codes returned depend on
                // the store chosen.
                String store = storeView.getText().toString().trim();
                String url = (GlobalVar.baseUrl + "getItemGroupCodeName/" + version
                        + "/" + device + "/" + getDateTo+ "/" + itemTypeCode + "/" + store).replace(" ", "%20");

                DialogHelper.showProgress(Activity_Tools_Plants_Indent.this);
                JsonArrayRequest req = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray response) {
                                try {
                                    // For types other than 2 the SQLite cache is emptied before
                                    // the new response is stored, so it holds only the latest
                                    // item list.
                                    String itemCode, itemName, rate, uom, ledgerNo, status, groupId, storeQty;
                                    JSONObject obj;
                                    // Type 2 results are kept only in memory, in codeNameList and
                                    // Homepage.secondRowList, which are filled in the same loop so
                                    // their indexes match.
                                    if(itemTypeCode.equals("2")) {
                                        Homepage.secondRowList = new ArrayList<>();
                                        Homepage.secondRowList.clear();
                                        codeNameList.clear();
                                    }
                                    else {
                                        toolsDatabase.clearItemCodes();
                                        storeItems.clear();
                                        Homepage.rowList = new ArrayList<>();
                                        Homepage.rowList.clear();
                                        // Fresh list objects replace the old ones before filling;
                                        // showItemPopup is opened afterwards and wraps these new
                                        // lists.
                                        Homepage.stringList = new ArrayList<String>();
                                        Homepage.secondStringList = new ArrayList<String>();
                                        Homepage.stringList.clear();
                                        Homepage.secondStringList.clear();
                                    }
                                    for (int i = 0; i < response.length(); i++) {
                                        obj = response.getJSONObject(i);
                                        // JSON null reads as the text "null". Code, name, rate,
                                        // UOM and ledger number become empty strings, status and
                                        // store quantity become "0", and the group id is kept as
                                        // read.
                                        itemCode = obj.getString("GroupOrItemCode");
                                        itemCode = itemCode.equals("null") ? "" : itemCode;

                                        itemName = obj.getString("GroupOrItemName");
                                        itemName = itemName.equals("null") ? "" : itemName;

                                        rate = obj.getString("strRate");
                                        rate = rate.equals("null") ? "" : rate;

                                        uom = obj.getString("UOM");
                                        uom = uom.equals("null") ? "" : uom;

                                        ledgerNo = obj.getString("LedgerNo");
                                        ledgerNo = ledgerNo.equals("null") ? "" : ledgerNo;

                                        status = obj.getString("Status");
                                        status = status.equals("null") ? "0" : status;

                                        storeQty = obj.getString("StoreItemQty");
                                        storeQty = storeQty.equals("null") ? "0" : storeQty;

                                        groupId = obj.getString("GroupOrItemId");
                                        // Row layout shared by every reader of the row lists: 0
                                        // code, 1 name, 2 rate, 3 UOM, 4 ledger number, 5 status,
                                        // 6 store quantity, 7 id.
                                        Object[] pendingItemsRow = new Object[]{
                                                itemCode, itemName, rate, uom, ledgerNo, status,storeQty, groupId};
                                        if(itemTypeCode.equals("2")){
                                            // Category 1 labels use the code~name form only.
                                            codeNameList.add(itemCode + "~" + itemName);
                                            Homepage.secondRowList.add(pendingItemsRow);
                                        }else {
                                            storeItems.add(new MmsRecord(groupId, itemCode, itemName, ledgerNo, uom, status, storeQty, rate));
                                        }
                                    }
                                    // Rows are rebuilt from what SQLite returns, in its order, so
                                    // Homepage.stringList, Homepage.secondStringList and
                                    // Homepage.rowList stay index-aligned with each other.
                                    if (!itemTypeCode.equals("2")) { toolsDatabase.insertItemCodes(storeItems); }
                                    // For type 2 the empty list skips this rebuild. For types 1
                                    // and 3 the rows come back from SQLite, so categories 0 and 2
                                    // share one cache and differ only in their label.
                                    List<MmsRecord> records = itemTypeCode.equals("2") ? new ArrayList<MmsRecord>() : toolsDatabase.getItemCodes();
                                    for (MmsRecord record : records) {
                                        itemCode = record.getItemCode();
                                        itemName = record.getItemName();
                                        ledgerNo = record.getLedgerNo();
                                        Object[] row = new Object[]{
                                                itemCode, itemName, record.getRate(),
                                                record.getUom(), ledgerNo, record.getStatus(),record.getStoreQty(), record.getId()
                                        };
                                        // Each row gets two labels at its own index: code~name for
                                        // category 0 and ledgerNo~name for category 2.
                                        Homepage.stringList.add(itemCode + "~" + itemName);
                                        Homepage.secondStringList.add(ledgerNo + "~" + itemName);
                                        Homepage.rowList.add(row);
                                    }
                                    // An empty response opens no popup and leaves the lists just
                                    // cleared, so the next item touch fetches again.
                                    if (response.length() > 0) {
                                        showItemPopup();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                                            "Activity_Tools_Plants_Indent", "getItemCodename", e);
                                }
                                // Hidden after a JSON error as well, since the catch above does
                                // not return.
                                DialogHelper.hideProgress();
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog
                                (Activity_Tools_Plants_Indent.this,
                                        error, "MMS");
                    }

                });
                GlobalVar.applyDefaultRetryPolicy(req);
                AppController.getInstance().addToRequestQueue(req);
            } else {
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Select Date First");
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "getItemCodename", e);
        }
    }
    /**
     * Works like loadIndentFromXml but for pseudo indents, looked up by WoRecordId through
     * FetchIndentDetailsForPseudo/. The date is shown exactly as the server sends it. userId is
     * not read here, so a later modify sends whatever userId already held.
     */
    public void loadPseudoIndentDetails(String id) {
        try {
            DialogHelper.showProgress(this);
            String version = GlobalVar.getVersionName(this);
            String device = GlobalVar.getDeviceId(this);
            String Url = (GlobalVar.baseUrl + "FetchIndentDetailsForPseudo/" + version + "/" + device + "/" + id).replace(" ", "%20");
            JsonObjectRequest actionsReq = new JsonObjectRequest(Url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject o) {
                    try {
                        indentNumberView.setText(nullToEmpty(o.getString("IndentNo")));
                        indentDateView.setText(nullToEmpty(o.getString("IndentDate")));
                        indentDescriptionView.setText(nullToEmpty(o.getString("IndentDescription")));
                        storeView.setText(nullToEmpty(o.getString("StoreName")));
                        JSONArray jsonArray = o.getJSONArray("lstPNTItems");
                        // As in loadIndentFromXml, itemList is replaced while selectedItems is
                        // appended to.
                        itemList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PlantsIndent itemDetails = new PlantsIndent();
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            itemDetails.itemId = nullToEmpty(jobj.getString("GroupOrItemId"));
                            itemDetails.itemCode = nullToEmpty(jobj.getString("GroupOrItemCode"));
                            itemDetails.itemName = nullToEmpty(jobj.getString("GroupOrItemName"));
                            itemDetails.uom = nullToEmpty(jobj.getString("uom"));
                            itemDetails.quantity = nullToEmpty(jobj.getString("GroupOrItemIssuedQuantity"));
                            itemDetails.itemStatus = nullToEmpty(jobj.getString("strStatus"));
                            itemDetails.storeItemQty = nullToEmpty(jobj.getString("StoreItemQty"));
                            itemDetails.ledgerNo = nullToEmpty(jobj.getString("LedgerNo"));
                            itemDetails.itemSource = nullToEmpty(jobj.getString("ItemSource"));
                            itemList.add(itemDetails);
                            selectedItems.add(itemDetails);
                        }
                        GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "dasd");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "getPnTIndentDetailsForPsedoIndent", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(actionsReq);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "getPnTIndentDetailsForPsedoIndent", e);
        }
    }

    /**
     * Checks the views in list order and stops at the first whose trimmed text is empty. It
     * focuses that view and shows the view's tag as the message, or a generic one if the tag is an
     * empty string. Returns 1 when all are filled and 0 otherwise; each view must be a TextView
     * with a tag.
     */
    public int checkRequiredFields(Context context, ArrayList<View> fieldList) {
        for (int i = 0; i < (fieldList).size(); i++) {
            TextView txtview = (TextView) (fieldList).get(i);
            if (txtview.getText().toString().trim().equals("")) {
                String message = txtview.getTag().toString().equals("") ?
                        "Please fill required field" : txtview.getTag().toString();
                txtview.requestFocus();
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, message);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Looser check used before approve or reject. The text is not trimmed, so a view holding only
     * spaces passes, and nothing is focused. Returns 1 when no view is empty, otherwise 0 after
     * one generic snackbar.
     */
    public int checkFieldsNotEmpty(Context context, ArrayList<View> fieldList) {
        for (int i = 0; i < (fieldList).size(); i++) {
            TextView txtview = (TextView) (fieldList).get(i);
            if (txtview.getText().toString().equals(""))
            {
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Oops!! Data are missing");
                return 0;
            }

        }
        return 1;
    }

    /**
     * Runs from the save button in A, R, M and RM modes, and a comment is required first. A and R
     * then only need the header fields non-empty before posting the decision. M and RM use the
     * stricter trimmed check and then save the modified indent, and other view codes do nothing
     * after the comment check.
     */
    public void validateApproveReject() {
        try {
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Please Enter the Comments");
                commentView.requestFocus();
            } else {
                ArrayList<View> validatefieldList = new ArrayList<>();
                // The four header views are checked in this order, so the first empty one is the
                // one reported.
                validatefieldList.addAll(Arrays.asList(indentNumberView, indentDateView, storeView, indentDescriptionView));
                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                    if (checkFieldsNotEmpty(Activity_Tools_Plants_Indent.this.getApplicationContext(), validatefieldList) == 1) {
                        approveOrRejectAction();
                    }
                } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {

                    if (checkRequiredFields(Activity_Tools_Plants_Indent.this.getApplicationContext(), validatefieldList) == 1) {
                        saveIndent();
                    }

                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "getvalidate_Approve_Reject_Modify", e);
        }
    }
    /**
     * Binds the popup's ListView to suggestionAdapter, copies the full label list into sourceList,
     * and wires item clicks and search typing. list must be the same list the adapter wraps, since
     * filtering edits it in place.
     */
    public void setupItemSearch(ListView listItemView, List<String> list, AlertDialog finalDialog){
        try {
            listItemView.setAdapter(suggestionAdapter);
            listItemView.requestFocus();
            // The snapshot is taken before any filtering, because filterSuggestions and cancel
            // rebuild list from it.
            sourceList.clear();
            sourceList.addAll(list);

            listItemView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position refers to the filtered list, so the full list is restored first and
                    // the label is looked up in it. Example: A~x, B~y, C~z filtered by "c" shows
                    // C~z at position 0, and after the restore indexOf gives 2, the row's index.
                    // Equal labels resolve to the first one.
                    String item = suggestionAdapter.getItem(position).toString();
                    list.clear();
                    list.addAll(sourceList);
                    suggestionAdapter.notifyDataSetChanged();
                    int realIndex = list.indexOf(item);
                    // The chosen label is shown in the item field, which the add button checks for
                    // emptiness.
                    itemCodeNameView.setText(item);
                    try {
                        // Categories 0 and 2 both read Homepage.rowList, because
                        // selectedLabels and itemLabels are filled in the same loop as
                        // selectedRows and share its indexes. Category 1 reads pendingRows, which
                        // is filled in step with codeNameList.
                        if (categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])
                        || categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            // Homepage.rowList rows were added in the same loop as
                            // Homepage.stringList and Homepage.secondStringList, so the label
                            // index is the row index.
                            itemCode = Homepage.rowList.get(realIndex)[0].toString();
                            itemName = Homepage.rowList.get(realIndex)[1].toString();
                            itemRate = Homepage.rowList.get(realIndex)[2].toString();
                            itemUom = Homepage.rowList.get(realIndex)[3].toString();
                            ledgerNo = Homepage.rowList.get(realIndex)[4].toString();
                            itemStatus = Homepage.rowList.get(realIndex)[5].toString();
                            storeItemQty = Homepage.rowList.get(realIndex)[6].toString();
                            itemId = Homepage.rowList.get(realIndex)[7].toString();
                        } else {
                            // Category 1 labels come from codeNameList, filled alongside
                            // Homepage.secondRowList in loadItemCodes.
                            itemCode = Homepage.secondRowList.get(realIndex)[0].toString();
                            itemName = Homepage.secondRowList.get(realIndex)[1].toString();
                            itemRate = Homepage.secondRowList.get(realIndex)[2].toString();
                            itemUom = Homepage.secondRowList.get(realIndex)[3].toString();
                            ledgerNo = Homepage.secondRowList.get(realIndex)[4].toString();
                            itemStatus = Homepage.secondRowList.get(realIndex)[5].toString();
                            storeItemQty = Homepage.secondRowList.get(realIndex)[6].toString();
                            itemId = Homepage.secondRowList.get(realIndex)[7].toString();
                        }

                        // Countable units take whole numbers only
                        if (itemUom.equalsIgnoreCase("no")  ||
                                itemUom.equalsIgnoreCase("each") ||
                                itemUom.equalsIgnoreCase("set")  ||
                                itemUom.equalsIgnoreCase("pair") ||
                                itemUom.equalsIgnoreCase("kit")) {
                            quantityView.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            // Any other UOM, an empty one included, also allows a decimal point,
                            // so a quantity such as 2.5 can be typed.
                            quantityView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType
                                    .TYPE_NUMBER_FLAG_DECIMAL);
                        }
                    } catch (Exception e) {
                        // An index of -1, or one past the row list, lands here. The item field
                        // then shows the new label while the other item fields keep their previous
                        // values, and the dialog still closes.
                        ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                                "Activity_Tools_Plants_Indent", "seperateLegderItem", e);
                        GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this,
                                e.getMessage() + "____ " + e.getCause());
                    }

                    // The dialog closes after every click, even when the row lookup failed.
                    finalDialog.dismiss();
                }
            });

            // Each keystroke refilters the shared list from sourceList; each popup's own search
            // field gets its own listener.
            searchView.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {

                    filterSuggestions(cs.toString(), list);

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        }catch (Exception e){
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this,
                    "Activity_Tools_Plants_Indent", "seperateLegderItem", e);
        }
    }

    /**
     * Opens a dialog with a search box and the labels for the current category. The adapter and
     * list depend on the category text. If the text matches none of the three categories,
     * suggestionAdapter keeps its previous value and no handlers are set, but the dialog still
     * opens.
     */
    public void showItemPopup() {

        try {
            View prompt = LayoutInflater.from(Activity_Tools_Plants_Indent.this).inflate(R.layout.popup_item, null);
            AlertDialog.Builder db = new AlertDialog.Builder(Activity_Tools_Plants_Indent.this);
            db.setView(prompt);
            final AlertDialog dialog = db.create();


            ListView list = (ListView) prompt.findViewById(R.id.listitemcodename);
            // Kept in the field so setupItemSearch can wire this popup's search box.
            searchView = (EditText) prompt.findViewById(R.id.inputSearch);
            // The adapter wraps the shared list itself, so filterSuggestions changes
            // Homepage.stringList, codeNameList or Homepage.secondStringList directly.
            if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                suggestionAdapter = new ArrayAdapter<>(Activity_Tools_Plants_Indent.this, R.layout.dropdown_layout, Homepage.stringList);
                setupItemSearch(list,Homepage.stringList,dialog );
            } else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                suggestionAdapter = new ArrayAdapter<>(Activity_Tools_Plants_Indent.this, R.layout.dropdown_layout, codeNameList);
                setupItemSearch(list,codeNameList, dialog);
            }
            else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                suggestionAdapter = new ArrayAdapter<>(Activity_Tools_Plants_Indent.this, R.layout.dropdown_layout, Homepage.secondStringList);
                setupItemSearch(list,Homepage.secondStringList, dialog);
            }
            // Cancelling restores the full list from sourceList, because filtering may have
            // shortened the shared list; a pick restores it in the click handler instead.
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(sourceList);
                    } else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                        codeNameList.clear();
                        codeNameList.addAll(sourceList);
                    } else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        Homepage.secondStringList.clear();
                        Homepage.secondStringList.addAll(sourceList);
                    }
                    suggestionAdapter.notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "showItemPopUp", e);
        }
    }

    /**
     * org.json returns a JSON null as the text "null". This maps exactly that text,
     * case-sensitive, to an empty string and passes anything else through.
     */
    public String nullToEmpty(String inputValue) {
        return inputValue.equals("null") ? "" : inputValue;
    }

    /**
     * Sets up the views, chooses the mode from GlobalVar.viewCode, loads data, restores the cached
     * item codes and wires the handlers. The whole body sits in one try, so an exception stops
     * setup at that point and is only logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_plants_indent);
        try {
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
            // Keeps the soft keyboard closed when the screen opens.
            Activity_Tools_Plants_Indent.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            itemCodeNameView = (TextView) findViewById(R.id.Auto_ItemCode_name);
            addButton = (TextView) findViewById(R.id.btnAdditems);
            categoryView = (AutoCompleteTextView) findViewById(R.id.autoCategoryWO);
            quantityView = (EditText) findViewById(R.id.txtItemQuantity);
            indentNumberView = (EditText) findViewById(R.id.txtIndentNumber);
            indentDateView = (EditText) findViewById(R.id.txtToolplantIdentDate);
            storeView = (AutoCompleteTextView) findViewById(R.id.txtIndentStore);
            indentDescriptionView = (EditText) findViewById(R.id.txtIndentDesc);
            commentView = (EditText) findViewById(R.id.txtComment);
            alertButton = (TextView) findViewById(R.id.mAlertDialogue);
            saveButton = (TextView) findViewById(R.id.btnSave);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            LinearLayout item = (LinearLayout) findViewById(R.id.ll_itemfields);
            categoryLayout = (LinearLayout) findViewById(R.id.categoryLay);
            itemCodeLayout = (LinearLayout) findViewById(R.id.itemcodeLay);
            itemQuantityLayout = (LinearLayout) findViewById(R.id.itemqytlay);
            // Defaults set before the mode branch: save shown and comments hidden; the branches
            // below override these as needed.
            saveButton.setVisibility(View.VISIBLE);
            commentLayout.setVisibility(View.GONE);
            ArrayAdapter<String> categoryAdapter=new ArrayAdapter<String>(
                    Activity_Tools_Plants_Indent.this, android.R.layout.simple_list_item_1, GlobalVar.ledgerCategories);
            GlobalVar.setupDropdown(categoryView, categoryAdapter, this);
            // The item lists are static, so they are emptied here to drop items from a previous
            // screen.
            itemList.clear();
            selectedItems.clear();
            // Puts the cursor after any text already in the indent number field.
            int posIndent = indentNumberView.length();
            Selection.setSelection(indentNumberView.getText(), posIndent);
            // TYPE_NULL keeps the keyboard off the store field; names are picked from the dropdown
            // that loadStoreNames attaches.
            storeView.setInputType(InputType.TYPE_NULL);
            intent = getIntent();
            className = intent.getStringExtra("ClassName");
            // Queued in every mode, so the store list is fetched even for read-only views.
            loadStoreNames();
            // V is read-only: save and add are hidden and the fields locked, but no indent is
            // loaded in this branch.
            if (GlobalVar.viewCode.equals("V")) {

                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                disableFields();
                addButton.setVisibility(View.GONE);
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                // Approve and reject share one layout; the button text tells them apart, and the
                // save click routes both through validateApproveReject.
                if (GlobalVar.viewCode.equals("A")) {
                    saveButton.setText("APPROVE");
                } else if (GlobalVar.viewCode.equals("R")) {
                    saveButton.setText("REJECT");
                }
                categoryLayout.setVisibility(View.GONE);
                itemCodeLayout.setVisibility(View.GONE);
                itemQuantityLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.GONE);
                disableFields();
                Intent i = getIntent();
                // assetCode "67" with remarks "2" loads a pseudo indent by WoRecordId; every other
                // case loads by WfoId.
                if(GlobalVar.assetCode.equals("67") && GlobalVar.remarks.equals("2")){
                    String recordId = i.getStringExtra("WoRecordId");
                    loadPseudoIndentDetails(recordId);
                } else {
                    String workFlowId = i.getStringExtra("WfoId");
                    loadIndentFromXml(workFlowId);
                }
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                // Modify keeps item entry and the comment open but locks the indent number; only a
                // duplicate-number reply from saveIndent reopens it.
                saveButton.setText("MODIFY");
                commentLayout.setVisibility(View.VISIBLE);
                indentNumberView.setEnabled(false);
                indentNumberView.setTextColor(android.support.v4.content.ContextCompat.getColor(Activity_Tools_Plants_Indent.this, R.drawable.txt_disable_color));
                indentNumberView.setBackgroundColor(getResources().getColor(R.color.hash));
                Intent i = getIntent();
                if(GlobalVar.assetCode.equals("67") && GlobalVar.remarks.equals("2")){
                    String recordId = i.getStringExtra("WoRecordId");
                    loadPseudoIndentDetails(recordId);
                } else {
                    String workFlowId = i.getStringExtra("WfoId");
                    loadIndentFromXml(workFlowId);
                }
            } else if (GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("Sent For Approval") || GlobalVar.viewCode.equals("Approved")) {
                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                disableFields();
                addButton.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                itemCodeLayout.setVisibility(View.GONE);
                itemQuantityLayout.setVisibility(View.GONE);

                Intent i = getIntent();
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    if(GlobalVar.assetCode.equals("67") && GlobalVar.remarks.equals("2")){
                        String recordId = i.getStringExtra("WoRecordId");
                        loadPseudoIndentDetails(recordId);
                    } else {
                        String workFlowId = i.getStringExtra("WfoId");
                        loadIndentFromXml(workFlowId);
                    }
                } else if (GlobalVar.viewCode.equals("Sent For Approval")) {
                    String indentId = i.getStringExtra("PlantsIndentId");
                    loadIndentFromXml(indentId);
                } else if (GlobalVar.viewCode.equals("Approved")) {
                    String indentId = i.getStringExtra("PlantsIndentId");
                    loadIndentFromXml(indentId);
                }
            } else if (GlobalVar.viewCode.equals("N")) {
                // A new indent has no comment, and its date starts as today in yyyy/MM/dd, the
                // layout loadItemCodes parses.
                commentView.setVisibility(View.GONE);
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy/MM/dd");
                String getDateTo = formatter1.format(new Date());
                indentDateView.setText(getDateTo);
            }
            // Attached in every mode, the read-only ones included.
            GlobalVar.setupPastDatePicker(Activity_Tools_Plants_Indent.this, indentDateView);
            // Item codes cached in SQLite by an earlier fetch rebuild Homepage's three lists in
            // one loop. Categories 0 and 2 may therefore open the popup without a fetch, while
            // category 1 always starts empty.
            List<MmsRecord> records = toolsDatabase.getItemCodes();
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();
            for (MmsRecord record : records) {
                String itemCode = record.getItemCode();
                String ItemName = record.getItemName();
                String ledgerNo = record.getLedgerNo();
                Object[] row = new Object[]{
                        itemCode, ItemName, record.getRate(),
                        record.getUom(), ledgerNo,record.getStatus(),record.getStoreQty(), record.getId()
                };
                Homepage.stringList.add(itemCode + "~" + ItemName);
                Homepage.secondStringList.add(ledgerNo + "~" + ItemName);
                Homepage.rowList.add(row);
            }
            itemCodeNameView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press acts, so a tap's down and up events do not trigger it twice;
                    // returning false lets the view handle the touch as usual.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // An empty category or the text Select counts as no choice.
                    if (categoryView.getText().toString().trim().equals("")
                            || categoryView.getText().toString().trim().equals("Select")) {
                        GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Select Category");
                    } else {
                        // Load the item list from the server when none is cached for the category
                        if ((Homepage.stringList.size() == 0 &&
                                categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) ||
                                (codeNameList.size() == 0 &&
                                        categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]))||
                                (Homepage.secondStringList.size() == 0 &&
                                        categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])))
                        {
                            loadItemCodes();
                        }
                        else {
                            showItemPopup();
                        }
                    }
                    return false;
                }
            });
            // Checks run in order and stop at the first failure: category, item, quantity text,
            // then quantity value.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The keyboard is hidden first, whatever the outcome of the checks.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (categoryView.getText().toString().trim().equals("") || categoryView.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this,
                                    "Select Category");
                        } else if (itemCodeNameView.getText().toString().trim().equals("")
                                || itemCodeNameView.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Select ItemCode/Name");
                        } else if (quantityView.getText().toString().trim().equals("")) {
                            GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Enter Quantity");
                            quantityView.setFocusable(true);
                        } else {
                            try {
                                // Rejects zero-like text. Example: "0.00" passes the three text
                                // tests but parses to 0 and is rejected. "abc" makes parseFloat
                                // throw, which is only printed, and the add goes on to
                                // addItemToList, where Double.valueOf fails and nothing is added.
                                if (quantityView.getText().toString().trim().equals(".") ||
                                        quantityView.getText().toString().trim().equals("0") ||
                                        quantityView.getText().toString().trim().equals("0.0") ||
                                        Float.parseFloat(quantityView.getText().toString().trim()) <= 0) {

                                    GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Enter Valid Quantity");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                            // The label list passed only has to be non-empty; the item itself
                            // comes from the fields set by the last popup pick.
                            if (categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                                addItemToList(Homepage.stringList, GlobalVar.ledgerCategories[0]);

                            } else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                                addItemToList(codeNameList, GlobalVar.ledgerCategories[1]);
                            } else if(categoryView.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                                addItemToList(Homepage.secondStringList, GlobalVar.ledgerCategories[2]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View mView = LayoutInflater.from(Activity_Tools_Plants_Indent.this).inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder db = new AlertDialog.Builder(Activity_Tools_Plants_Indent.this);
                    db.setView(mView);
                    itemRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
                    // A fresh adapter over the static itemList each time, so the dialog shows the
                    // current items.
                    itemAdapter = new ToolsIndentItemAdapter(itemList, Activity_Tools_Plants_Indent.this);
                    final ImageView ivCancel = (ImageView) mView.findViewById(R.id.imgCancel);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemRecyclerView.setLayoutManager(mLayoutManager);
                    itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemRecyclerView.setAdapter(itemAdapter);
                    final AlertDialog dialog = db.create();
                    // With no items only a snackbar appears; the dialog is built but never shown.
                    if (itemList.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "No Item found");
                    } else {
                        dialog.show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }

                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new indent needs at least one item and all four header fields before
                    // saving. The other editable modes go through validateApproveReject, and any
                    // other view code does nothing.
                    if (GlobalVar.viewCode.equals("N")) {
                        if (itemList.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_Tools_Plants_Indent.this, "Indent Cannot Be Generated,," +
                                    "Please Provide Quantity Atleast For One Item ");
                        } else {
                            ArrayList<View> validatefieldList = new ArrayList<>();
                            validatefieldList.addAll(Arrays.asList(indentNumberView, indentDateView, storeView, indentDescriptionView));

                            if (checkRequiredFields(Activity_Tools_Plants_Indent.this.getApplicationContext(), validatefieldList) == 1) {
                                saveIndent();
                            }
                        }
                    } else if(GlobalVar.viewCode.equals("A")||GlobalVar.viewCode.equals("R")||
                            GlobalVar.viewCode.equals("M")||GlobalVar.viewCode.equals("RM")) {
                        validateApproveReject();
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Tools_Plants_Indent.this, "Activity_Tools_Plants_Indent", "onCreate", e);
        }
    }
}
