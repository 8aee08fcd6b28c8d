/*
 * Builds and submits an indent of items against a work order, and GlobalVar.viewCode, read in
 * onCreate, decides whether the screen creates, shows, modifies, approves or rejects one. One of
 * three loaders fetches the header over Volley and appends item rows to the static indentItems and
 * indentItemsBackup lists, which onCreate empties first. To add a row the user picks a category
 * and touches the item code field; the chosen suggestion's values wait in instance fields until
 * the Add button passes them to addIndentItem. Suggestions live in parallel lists on Homepage,
 * rebuilt from the SQLite item table, or for the second category in itemLabels and
 * Homepage.secondRowList. The save button routes to saveIndent, which posts every row with the
 * header, or through validateAndSubmit to submitApproval, which posts the comment and status.
 */
package com.torsarel.mms.activity;

import android.content.Context;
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
import android.text.InputType;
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.IndentItemAdapter;
import app.data.model.Item;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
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

public class Activity_decalre_htlt_Indent extends AppCompatActivity {
    /**
     * Bound in onCreate. itemListButton, addItemsButton and saveButton are TextViews used as
     * buttons. conversionLinkView stays hidden unless the quantity field holds text and the
     * selected item's unit is "MT".
     */
    private TextView woNumberView, woDateView, issuedByView, woDescriptionView, itemCodeView, storeNameView, itemListButton, addItemsButton, saveButton, conversionLinkView;
    EditText commentInput, searchInput, indentNoInput, indentDateInput, indentDescriptionInput, quantityInput;
    AutoCompleteTextView categoryInput;
    LinearLayout itemFieldsLayout, commentLayout;
    /**
     * Rebuilt each time the item list dialog opens, over the live indentItems list, so the dialog
     * shows the rows as they are at that moment.
     */
    public static RecyclerView.Adapter itemListAdapter;
    private RecyclerView itemRecyclerView;
    View[] fieldViews;
    /**
     * Static, so these lists outlive one activity instance, which is why onCreate clears both
     * before loading. Each loader and addIndentItem appends the same Item object to both lists, so
     * the two lists share instances. saveIndent reads only indentItems.
     */
    public static List<Item> indentItems = new ArrayList<Item>();
    public static List<Item> indentItemsBackup = new ArrayList<Item>();
    ArrayAdapter<String> suggestionAdapter;
    /**
     * The selected item's values (code, name, rate, ledger, status, store quantity, id) are
     * written by the list click handler in setupItemSearchDialog and read by addIndentItem. woId
     * and userId are set by loadIndentFromXml and loadIndentDetails and sent by saveIndent outside
     * Create mode. categoryCode is set in fetchItemCodes and read again in its response callback.
     */
    String woId, userId, groupOrItemCode, itemName, itemRate, ledgerNo, itemStatus, storeItemQty, categoryCode, itemId;
    /**
     * The helper is built at field initialisation with the activity as its context. onCreate reads
     * its item table, and fetchItemCodes clears and refills it.
     */
    MmsDatabaseHelper database = new MmsDatabaseHelper(this);
    /**
     * Buffer of rows from one fetchItemCodes response, inserted into SQLite in one call after the
     * loop.
     */
    List<MmsRecord> storedItems = new ArrayList<>();
    /**
     * allSuggestions is the unfiltered copy of the list shown in the open item popup, and
     * filtering and cancel restore from it. itemLabels holds "code~name" labels for the second
     * category and is kept only in memory.
     */
    List<String> allSuggestions = new ArrayList<>(), itemLabels= new ArrayList<>();
    /**
     * Views are only ever appended to this list. Each GlobalVar.disableFields call receives every
     * view added so far, so a later lock also covers views locked earlier.
     */
    ArrayList<View> formViews = new ArrayList<>();
    /**
     * Starts as "" rather than null, so the quantity watcher's equals("MT") check works before any
     * item has been picked.
     */
    String itemUom = "";

    /**
     * Refills the list that suggestionAdapter wraps from allSuggestions. An empty query brings
     * back every entry. Otherwise an entry is kept when its lower-cased text contains the
     * lower-cased query, so "cab" keeps "A1~Cable" and drops "A2~Pipe". allSuggestions must be a
     * separate list from suggestions, because suggestions is cleared first.
     */
    private void filterSuggestions(String query, List<String> suggestions) {
        try {
            suggestions.clear();

            if (query.length() == 0) {
                suggestions.addAll(allSuggestions);
            } else {
                for (String item : allSuggestions) {
                    if (item.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()))) {
                        suggestions.add(item);
                    }
                }
            }

            // The adapter holds this same list object, so notifying it is enough to redraw the
            // filtered rows.
            suggestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "filter", e);
        }
    }
    /**
     * Posts an approve or reject decision. GlobalVar.viewCode is sent as strStatus; when reached
     * from validateAndSubmit it is "A" or "R". A blank comment stops the call before the button is
     * touched.
     */
    public void submitApproval(){
        try {
            Intent getIntent = getIntent();
            if(commentInput.getText().toString().trim().equals("")){ GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Enter Valid Comment"); return; }

            // The button stays disabled while the request is in flight to block a second submit.
            // Only the error listener turns it back on, because on success the popup redirects
            // away.
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            // LinkedHashMap keeps the keys in insertion order in the JSON body. The workflow ids
            // come from the "WoId" and "WfoId" intent extras.
            Map<String,String> params = new LinkedHashMap<String,String>();
            params.put("strLoggedUser", GlobalVar.searchText);
            params.put("strOfficeCode", GlobalVar.filterText);
            params.put("strWOId", getIntent.getStringExtra("WoId"));
            params.put("StrWO_WFO_ID", getIntent.getStringExtra("WfoId"));
            params.put("strStatus", GlobalVar.viewCode);
            params.put("ApproveComments", commentInput.getText().toString());
            params.put("strFormName","HTLTIndent");
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            final String endPoint = GlobalVar.baseUrl + "ApproveRejectAction/";
            // 1 is Volley's Request.Method.POST, and the map becomes the JSON request body.
            final JsonObjectRequest req = new JsonObjectRequest(1
                    ,endPoint,new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The server's Message text is shown, and the popup then moves to
                        // Approval_inbox. A response without Message throws JSONException, which
                        // is only printed, and the button stays disabled.
                        DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), Activity_decalre_htlt_Indent.this, Approval_inbox.class, "HTLTIndent");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Shows the Volley error and restores the button colour and state so the user
                    // can retry.
                    DialogHelper.showErrorDialog(Activity_decalre_htlt_Indent.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                // Sends the body as UTF-8 JSON and passes the device's http.agent system property
                // as the user agent.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };
            GlobalVar.applyNoRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "ApproveRejectAction", e);
        }
    }
    /**
     * Loads a work order with any saved indent for View, SentForApproval and Create. The GET path
     * carries the version, device id, the "WOId" and "IndentId" extras, viewCode,
     * GlobalVar.filterText and a literal "null" segment. The response fills the work order header,
     * decides whether items may be added, fills the indent header in three modes, and appends the
     * item rows.
     */
    public void loadWorkOrderAndItems(){
        try {
            DialogHelper.showProgress(Activity_decalre_htlt_Indent.this);
            // Only spaces are escaped to %20. A missing intent extra is null, and string
            // concatenation writes it as the text "null", so a Create call without IndentId still
            // builds a full path.
            String endPoint = (GlobalVar.baseUrl + "CreateIndentHTLT/"+ GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+"/" + getIntent().getStringExtra("WOId") + "/" + GlobalVar.viewCode +"/"+ getIntent().getStringExtra("IndentId") +
                    "/"+ GlobalVar.filterText +"/null" ).replace(" ", "%20");
            JsonObjectRequest jsonReq = new JsonObjectRequest(endPoint,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                // JSON null values arrive as the text "null"; nullToEmpty turns
                                // them into blank fields.
                                woNumberView.setText(nullToEmpty(response.getString("WONumber")));
                                String date = nullToEmpty(response.getString("WorkOrderDate"));
                                woDateView.setText(GlobalVar.convertDateYmdToDmy(date));
                                issuedByView.setText(nullToEmpty(response.getString("IssuedBy")));
                                woDescriptionView.setText(nullToEmpty(response.getString("WODescription")));
                                // woType is read without nullToEmpty and is only compared with
                                // "4".
                                String woType = response.getString("WoType");
                                storeNameView.setText(nullToEmpty(response.getString("StoreName")));

                                // Only work order type "4" shows the Add Items button. Any other
                                // type locks the category, item code and quantity fields, so no
                                // rows can be entered.
                                if(woType.equals("4")){
                                    addItemsButton.setVisibility(View.VISIBLE);
                                }else{
                                    fieldViews = new View[] {categoryInput, itemCodeView, quantityInput};
                                    formViews.addAll(Arrays.asList(fieldViews));
                                    // disable the item entry fields
                                    GlobalVar.disableFields(getApplicationContext(), formViews);
                                    addItemsButton.setVisibility(View.GONE);
                                }
                                // In these three modes the indent number, date and description
                                // come from the server. The date is converted for display here and
                                // converted back in saveIndent.
                                if(GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("Create")){
                                    indentNoInput.setText(nullToEmpty(response.getString("IndentNo")));
                                    String date2 = nullToEmpty(response.getString("IndentDate"));
                                    indentDateInput.setText(GlobalVar.convertDateYmdToDmy(date2));
                                    indentDescriptionInput.setText(nullToEmpty(response.getString("IndentDescription")));
                                }
                                // Each JSON row becomes one Item: GroupOrItemId into taxRate,
                                // GroupOrItemCode into brand, the name into model, UOM into
                                // serialNo, the issued quantity into subCategory, the requested
                                // quantity into maxStock, strStatus into reorderLevel,
                                // StoreItemQty into minStock, LedgerNo into weight and ItemSource
                                // into barcode. saveIndent reads the same fields back under the
                                // same keys. A missing key throws and stops the loop, leaving the
                                // rows added so far.
                                JSONArray responseArray = response.getJSONArray("lstIndentItems");
                                for (int i = 0; i < responseArray.length(); i++) {
                                    Item item = new Item();
                                    JSONObject obj = responseArray.getJSONObject(i);
                                    item.taxRate = nullToEmpty(obj.getString("GroupOrItemId"));
                                    item.brand = nullToEmpty(obj.getString("GroupOrItemCode"));
                                    item.model = nullToEmpty(obj.getString("GroupOrItemName"));
                                    item.serialNo = nullToEmpty(obj.getString("UOM"));
                                    item.subCategory = nullToEmpty(obj.getString("GroupOrItemIssuedQuantity"));
                                    item.maxStock = nullToEmpty(obj.getString("GroupOrItemRequestedQuantity"));
                                    item.reorderLevel = nullToEmpty(obj.getString("strStatus"));
                                    item.minStock = nullToEmpty(obj.getString("StoreItemQty"));
                                    item.weight = nullToEmpty(obj.getString("LedgerNo"));
                                    item.barcode = nullToEmpty(obj.getString("ItemSource"));
                                    indentItems.add(item);
                                    indentItemsBackup.add(item);
                                }
                                // Once any row has loaded, the add controls are hidden, so a saved
                                // indent cannot gain rows on this screen.
                                if (indentItems.size() > 0) {
                                    addItemsButton.setVisibility(View.GONE);
                                    itemFieldsLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the try/catch so the progress dialog closes even when
                            // parsing fails partway.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "CreateIndent", e);
        }
    }
    //GetInBoxDataFromXML
    public void loadIndentFromXml(String wfo_id){
        // Loads a pending indent by its workflow id for A, R, M, RM and INBOXVIEW when
        // GlobalVar.assetCode is not "39". It fills both headers, keeps woId and userId for a
        // later saveIndent, and appends rows with the same field mapping as loadWorkOrderAndItems.
        try{
            DialogHelper.showProgress(Activity_decalre_htlt_Indent.this);
            // The path carries version, device id and the workflow id, with spaces escaped as %20.
            String endPoint = (GlobalVar.baseUrl + "fetchIndentXMLTableValues/"+ GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+"/" + wfo_id ).replace(" ", "%20");
            JsonObjectRequest jsonReq = new JsonObjectRequest(endPoint,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                issuedByView.setText(nullToEmpty(response.getString("IssuedBy")));
                                indentDescriptionInput.setText(nullToEmpty(response.getString("IndentDescription")));
                                indentDateInput.setText(GlobalVar.convertDateYmdToDmy(nullToEmpty(response.getString("IndentDate"))));
                                indentNoInput.setText(nullToEmpty(response.getString("IndentNo")));
                                // Kept raw, without nullToEmpty, because saveIndent sends them
                                // back as WOId and UserId in M and RM modes.
                                woId = response.getString("WOId");
                                userId = response.getString("UserId");
                                woNumberView.setText(nullToEmpty(response.getString("WONumber")));
                                String date = nullToEmpty(response.getString("WorkOrderDate"));
                                woDateView.setText(GlobalVar.convertDateYmdToDmy(date));
                                woDescriptionView.setText(nullToEmpty(response.getString("WODescription")));
                                // The store name is taken from GlobalVar.department, not from this
                                // response.
                                storeNameView.setText(GlobalVar.department);
                                JSONArray responseArray = response.getJSONArray("lstIndentItems");
                                for (int i = 0; i < responseArray.length(); i++) {
                                    Item item = new Item();
                                    JSONObject obj = responseArray.getJSONObject(i);
                                    item.taxRate = nullToEmpty(obj.getString("GroupOrItemId"));
                                    item.brand = nullToEmpty(obj.getString("GroupOrItemCode"));
                                    item.model = nullToEmpty(obj.getString("GroupOrItemName"));
                                    item.serialNo = nullToEmpty(obj.getString("UOM"));
                                    item.subCategory = nullToEmpty(obj.getString("GroupOrItemIssuedQuantity"));
                                    item.maxStock = nullToEmpty(obj.getString("GroupOrItemRequestedQuantity"));
                                    item.reorderLevel = nullToEmpty(obj.getString("strStatus"));
                                    item.minStock = nullToEmpty(obj.getString("StoreItemQty"));
                                    item.weight = nullToEmpty(obj.getString("LedgerNo"));
                                    item.barcode = nullToEmpty(obj.getString("ItemSource"));
                                    indentItems.add(item);
                                    indentItemsBackup.add(item);
                                }
                                if (indentItems.size() > 0) {
                                    addItemsButton.setVisibility(View.GONE);
                                    itemFieldsLayout.setVisibility(View.GONE);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                DialogHelper.hideProgress();
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "GetInBoxDataFromXML", e);
        }
    }
    /**
     * Posts the indent and all of its rows to SaveUpdateIndentHTLT. With no rows it only warns and
     * locks the views already in formViews. Otherwise it locks every header and entry field and
     * disables the save button. It copies each Item back into a map under the server's keys, adds
     * the header fields, and sends the result through Gson and JSONObject as the POST body.
     */
    public void saveIndent(){
        try {
            List<Map<String, String>> myArray = new ArrayList<Map<String, String>>();
            // The header fields are locked only once there are items to save.
            /*
            // Proceed if indent items found
            */
            if (indentItems.size() == 0) {
                // With an empty list nothing is sent and the save button stays enabled, so the
                // user can add rows and press it again.
                GlobalVar.showErrorSnackbar(this, "No item found");
                GlobalVar.disableFields(getApplicationContext(), formViews);
            } else {
                disableFields();
                // disable the SAVE button
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);
                /*
                // Collect item details for the request
                */
                for (int i = 0; i < indentItems.size(); i++) {
                    // The keys mirror the loaders' field mapping in reverse, so a row loaded from
                    // the server goes back under the names it arrived with.
                    Map<String, String> itemDetail = new LinkedHashMap<String,String>();
                    itemDetail.put("GroupOrItemCode", indentItems.get(i).brand);
                    itemDetail.put("GroupOrItemId", indentItems.get(i).taxRate);
                    itemDetail.put("GroupOrItemName", indentItems.get(i).model);
                    itemDetail.put("GroupOrItemIssuedQuantity", indentItems.get(i).subCategory);
                    itemDetail.put("GroupOrItemRequestedQuantity", indentItems.get(i).maxStock);
                    itemDetail.put("strStatus", indentItems.get(i).reorderLevel);
                    itemDetail.put("StoreItemQty", indentItems.get(i).minStock);
                    itemDetail.put("ItemSource", indentItems.get(i).barcode);
                    itemDetail.put("UOM", indentItems.get(i).serialNo);

                    myArray.add(itemDetail);
                }
                String finalUserId;
                // LinkedHashMap keeps the header keys in this order after lstIndentItems when Gson
                // serialises the map.
                Map<String, Object> params = new LinkedHashMap<String, Object>();
                params.put("lstIndentItems", myArray);
                /*
                // set parameters for each record
                */
                if (GlobalVar.viewCode.equals("Create")) { finalUserId = GlobalVar.searchText; } else { finalUserId = userId; }

                // In Create mode the ids come from the intent extra and GlobalVar.searchText. In M
                // and RM they come from the woId and userId that loadIndentFromXml stored, so that
                // load must have finished before saving.
                if (GlobalVar.viewCode.equals("Create")) {
                    params.put("WOId", getIntent().getStringExtra("WOId"));
                } else {
                    params.put("WOId", woId);
                }
                params.put("UserId", finalUserId);
                // IndentId is always sent empty. strWorkObject_id and StrWO_WFO_ID come from the
                // "WoId" and "WfoId" extras.
                params.put("IndentId", "");
                params.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
                params.put("StrWO_WFO_ID",getIntent().getStringExtra("WfoId"));
                params.put("WONumber", woNumberView.getText().toString().trim());
                params.put("IndentNo", indentNoInput.getText().toString().trim());
                // The displayed date is converted back with convertDateDmyToYmd, the reverse of
                // the conversion the loaders apply.
                params.put("IndentDate", GlobalVar.convertDateDmyToYmd(indentDateInput.getText().toString().trim()));
                params.put("IndentDescription", indentDescriptionInput.getText().toString().trim());
                params.put("StoreName", storeNameView.getText().toString().trim());
                params.put("strAlert", "false");
                params.put("strApproveComments", commentInput.getText().toString().trim());
                params.put("OfficeCode", GlobalVar.filterText);
                // viewCode travels as the indent status, so the server sees "Create", "M" or "RM",
                // the modes whose button reaches this method.
                params.put("IndentstrStatus", GlobalVar.viewCode);
                params.put("strDeviceId", GlobalVar.tempDate);
                params.put("sVersionNo", GlobalVar.getVersionName(this));
                params.put("sIMEINo", GlobalVar.getDeviceId(this));
                // Gson turns the nested list of maps into JSON text, which is then parsed into the
                // JSONObject body that Volley's JsonObjectRequest needs.
                com.google.gson.Gson gson = new com.google.gson.Gson();
                String json = gson.toJson(params);
                JsonObjectRequest jsonReq = null;
                final String endPoint = GlobalVar.baseUrl + "SaveUpdateIndentHTLT/";
                try {
                    jsonReq = new JsonObjectRequest(1, endPoint, new JSONObject(json),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String finalResponse = response.getString("Message");
                                        // Success case
                                        if (!finalResponse.equals("null")) {
                                            // A JSON null Message reads as the text "null" and
                                            // counts as failure. Any other text counts as success
                                            // and sets GlobalVar.dataLoaded.
                                            GlobalVar.dataLoaded = true;
                                            // Create returns to Data_ident, while M and RM return
                                            // to Approval_inbox. The save button calls saveIndent
                                            // only in these modes.
                                            if (GlobalVar.viewCode.equals("Create")) {
                                                DialogHelper.showSuccessPopupWithRedirect(finalResponse, Activity_decalre_htlt_Indent.this, Data_ident.class, "HTLTIndent");
                                                return;
                                            }else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){
                                                DialogHelper.showSuccessPopupWithRedirect(finalResponse, Activity_decalre_htlt_Indent.this, Approval_inbox.class, "HTLTIndent");
                                                return;
                                            }
                                        }else{
                                            // Failure case
                                            DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_decalre_htlt_Indent.this);
                                            // On a failed save the generic message is shown and
                                            // the button is re-enabled so the same rows can be
                                            // sent again.
                                            saveButton.setEnabled(true);
                                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError exception) {
                            DialogHelper.showErrorDialog(Activity_decalre_htlt_Indent.this, exception, "MMS");
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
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
                    // new JSONObject can throw here; the exception is only printed, and jsonReq
                    // stays null when it is queued.
                    e.printStackTrace();
                }
                GlobalVar.applyNoRetryPolicy(jsonReq);
                AppController.getInstance().addToRequestQueue(jsonReq);
            }
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "SaveIndentDetails", e);
        }
    }
    /**
     * Builds one Item from the selection stored by setupItemSearchDialog and the typed quantity,
     * and appends it unless its code is already listed. refData is only checked for being
     * non-empty; the values themselves come from the instance fields. fetchCategory decides the
     * barcode flag and whether the ledger number is kept.
     */
    public void addIndentItem(List<String> refData, String fetchCategory){
        try {
            if (refData.size() > 0) {
                Item item = new Item();
                item.category = "";
                item.taxRate = itemId;
                // The second category marks the row with barcode "1", and the first and third with
                // "0". Any other value leaves barcode at Item's default.
                if(fetchCategory.equals(GlobalVar.ledgerCategories[1])){ item.barcode = "1"; }
                else if(fetchCategory.equals(GlobalVar.ledgerCategories[0]) ||
                        fetchCategory.equals(GlobalVar.ledgerCategories[2])){ item.barcode = "0"; }

                // set item code / group code
                item.brand = groupOrItemCode;
                // set item name
                item.model = itemName;
                // set ledger no
                if(fetchCategory.equals(GlobalVar.ledgerCategories[0]) ||
                        fetchCategory.equals(GlobalVar.ledgerCategories[1])){ ledgerNo = ""; }
                // The ledger number is cleared for the first and second categories, so only
                // third-category rows keep the one stored at selection.
                item.weight = ledgerNo;
                // set item uom
                item.serialNo = itemUom;
                // set entered quantity
                item.warranty = String.valueOf(Double.valueOf(quantityInput.getText().toString()));
                // set item's rate
                item.location = itemRate;
                // set requested quantity
                item.maxStock = String.valueOf(Double.valueOf(quantityInput.getText().toString()));
                // set available (store) quantity
                item.minStock = storeItemQty;
                // set issued quantity (defaults to the entered quantity)
                item.subCategory = String.valueOf(Double.valueOf(quantityInput.getText().toString()));
                // set item's status
                item.reorderLevel = itemStatus;
                BigDecimal.valueOf(Double.valueOf(item.warranty).doubleValue() * Double.valueOf(item.location).doubleValue())
                        .toPlainString();
                // The quantity text passes through Double, so "5" is stored as "5.0" and "2.50" as
                // "2.5". The same text goes into warranty, maxStock and subCategory. With no
                // number in the field, Double.valueOf throws and the outer catch logs it.
                boolean existsFlag = false;

                // Duplicates are matched on brand, which holds the item or group code. Picking the
                // same code twice gives the "Already Exist" message and adds nothing.
                for (Item cItem : indentItems) {
                    if (cItem.getBrand().equals(item.brand)) { existsFlag = true;break; }
                }

                if (existsFlag) {
                    GlobalVar.showErrorSnackbar(this, "Item is Already Exist");
                    return;
                } else {
                    indentItems.add(item);
                    indentItemsBackup.add(item);

                    GlobalVar.showErrorSnackbar(this, "Items Added Successfully");
                }

                // Clearing the category also fires the category watcher, which clears the item
                // code and quantity as well.
                categoryInput.setText("");
                itemCodeView.setText("");
                quantityInput.setText("");
            }
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "addIndentItemToAlert", e);
        }
    }
    /**
     * Appends every header and item-entry view to formViews and locks the whole list through
     * GlobalVar.disableFields. Used for read-only modes and before a save is posted.
     */
    public void disableFields(){
        try {
            fieldViews = new View[] {woNumberView, woDateView, issuedByView, woDescriptionView, indentNoInput, indentDateInput, storeNameView, indentDescriptionInput,
                    categoryInput, itemCodeView, quantityInput};
            formViews.addAll(Arrays.asList(fieldViews));
            GlobalVar.disableFields(getApplicationContext(), formViews);
        } catch(Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "call_setDisablefields", e);
        }
    }
    /**
     * Asks the server whether an indent number is already used. It runs when the number field
     * loses focus, and only in Create mode.
     */
    public void checkIndentNoExists(final String inputValue){
        try {
            String endPoint = (GlobalVar.baseUrl + "CheckIndeNoExists/" + GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+
                    "/" + inputValue).replace(" ", "%20");
            JsonObjectRequest jsonReq = new JsonObjectRequest(endPoint,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            DialogHelper.hideProgress();
                            try {
                                String finalResponse = response.getString("Message");
                                // The server echoes the number back when it exists. The match
                                // ignores case, so input "ind-7" against a reply of "IND-7" counts
                                // as taken, and the field is cleared and refocused.
                                if (inputValue.equalsIgnoreCase(finalResponse)) {
                                    GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Indent Number Already Exist");
                                    indentNoInput.setText("");
                                    indentNoInput.requestFocus();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "checkWoNoExist", e);
        }
    }

    /**
     * Parses both fields with GlobalVar.datePattern. When the from date is later than the to date,
     * it clears the to field and shows "<maxDate> must be greater than or equal to <minDate>".
     * From onCreate that reads "Indent Date must be greater than or equal to Work order date".
     * Text that does not parse ends in the ParseException branch.
     */
    public void compareDates(TextView fromDate, TextView toDate, String minDate, String maxDate) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalVar.datePattern);
            if (fromDate.getText().toString().trim() != "" || toDate.getText().toString().trim() != "") {
                Date fDate = dateFormat.parse(fromDate.getText().toString().trim());
                Date tDate = dateFormat.parse(toDate.getText().toString().trim());
                // Equal dates pass, because Date.after is false for the same instant.
                if (fDate.after(tDate)) {
                    // reset to date
                    toDate.setText("");
                    // show error
                    GlobalVar.showErrorSnackbar(this, maxDate + " must be greater than or equal to " + minDate);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            GlobalVar.showErrorSnackbar(this, "Exception Date");
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "compareDate", e);
        }
    }

    /**
     * Loads an indent by record id when GlobalVar.assetCode is "39". It fills the same header
     * fields and stores woId and userId like loadIndentFromXml. Its rows are not read for
     * ItemSource, so barcode keeps Item's default. It shows no progress dialog.
     */
    public void loadIndentDetails(String indentNo){
        try {
            final String endPoint = (GlobalVar.baseUrl + "FetchIndentDetails/" + GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+
                    "/" + indentNo).replace(" ", "%20");
            final JsonObjectRequest jsonReq = new JsonObjectRequest(endPoint,null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                issuedByView.setText(nullToEmpty(response.getString("IssuedBy")));
                                indentDescriptionInput.setText(nullToEmpty(response.getString("IndentDescription")));
                                indentDateInput.setText(GlobalVar.convertDateYmdToDmy(nullToEmpty(response.getString("IndentDate"))));
                                indentNoInput.setText(nullToEmpty(response.getString("IndentNo")));
                                woId = response.getString("WOId");
                                userId = response.getString("UserId");
                                woNumberView.setText(nullToEmpty(response.getString("WONumber")));
                                String date = nullToEmpty(response.getString("WorkOrderDate"));
                                woDateView.setText(GlobalVar.convertDateYmdToDmy(date));
                                woDescriptionView.setText(nullToEmpty(response.getString("WODescription")));
                                storeNameView.setText(GlobalVar.department);
                                JSONArray responseArray = response.getJSONArray("lstIndentItems");
                                for (int i = 0; i < responseArray.length(); i++) {
                                    Item item = new Item();
                                    JSONObject obj = responseArray.getJSONObject(i);
                                    item.taxRate = nullToEmpty(obj.getString("GroupOrItemId"));
                                    item.brand = nullToEmpty(obj.getString("GroupOrItemCode"));
                                    item.model = nullToEmpty(obj.getString("GroupOrItemName"));
                                    item.serialNo = nullToEmpty(obj.getString("UOM"));
                                    item.subCategory = nullToEmpty(obj.getString("GroupOrItemIssuedQuantity"));
                                    item.maxStock = nullToEmpty(obj.getString("GroupOrItemRequestedQuantity"));
                                    item.reorderLevel = nullToEmpty(obj.getString("strStatus"));
                                    item.minStock = nullToEmpty(obj.getString("StoreItemQty"));
                                    // ItemSource is not read here, unlike the other two loaders.
                                    item.weight = nullToEmpty(obj.getString("LedgerNo"));
                                    indentItems.add(item);
                                    indentItemsBackup.add(item);
                                }
                                if (indentItems.size() > 0) {
                                    addItemsButton.setVisibility(View.GONE);
                                    itemFieldsLayout.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(jsonReq);
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "getIndentDetailsForPsedoIndent", e);
        }
    }
    /**
     * Downloads the item or group list for the chosen category and work order date, then opens the
     * pick list. The second category ("2") is kept in memory only. The other categories replace
     * the SQLite item table and rebuild the Homepage lists from it.
     */
    public void fetchItemCodes(){
        try {
            // A blank work order date stops here with "Select Date First", because the date is
            // part of the request path.
            if(!woDateView.getText().toString().trim().equals("")){
                Date d = null;
                // The displayed date is parsed with datePattern and reformatted as yyyyMMdd for
                // the URL. If parsing fails, d stays null, formatting throws, the outer catch logs
                // it, and nothing is sent.
                DateFormat df = new SimpleDateFormat(GlobalVar.datePattern);
                try {
                    d = df.parse(woDateView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DateFormat df1 = new SimpleDateFormat("yyyyMMdd");
                // The first category sends code "1", the second "2", and every other text "3".
                if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])){ categoryCode = "1"; }
                else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])){ categoryCode = "2"; }
                else{ categoryCode = "3"; }
                String endPoint = (GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+
                        "/"+ df1.format(d) +"/"+ categoryCode +"/"+GlobalVar.department).replace(" ", "%20");
                DialogHelper.showProgress(Activity_decalre_htlt_Indent.this);
                final com.android.volley.toolbox.JsonArrayRequest jsonArrayRequest = new com.android.volley.toolbox.JsonArrayRequest(endPoint, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // For "2" only the in-memory itemLabels and Homepage.secondRowList are
                            // reset. For "1" and "3" the SQLite table and the three Homepage lists
                            // are reset, because both categories are served from the same table.
                            if (categoryCode.equals("2")) {
                                Homepage.secondRowList = new ArrayList<>();
                                Homepage.secondRowList.clear();
                                itemLabels.clear();
                            } else {
                                database.clearItemCodes();
                                storedItems.clear();
                                Homepage.rowList = new ArrayList<>();
                                Homepage.stringList = new ArrayList<>();
                                Homepage.secondStringList = new ArrayList<>();
                                Homepage.stringList.clear();
                                Homepage.secondStringList.clear();
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                String itemCode = obj.getString("GroupOrItemCode");
                                String itemName = obj.getString("GroupOrItemName");
                                String itemRate = obj.getString("strRate");
                                String uom = obj.getString("UOM");
                                String ledgerNo = obj.getString("LedgerNo");
                                String status = obj.getString("Status");
                                String storeQty = obj.getString("StoreItemQty");
                                String id = obj.getString("GroupOrItemId");

                                //---------------Load item data---------------
                                Object itemData[] = {itemCode, itemName, itemRate, uom, ledgerNo, status, storeQty, id};

                                // Each row is stored as code, name, rate, unit, ledger, status,
                                // store quantity and id. setupItemSearchDialog reads these by
                                // position 0 to 7. itemLabels entry i describes
                                // Homepage.secondRowList entry i.
                                if (categoryCode.equals("2")) {
                                    itemLabels.add(itemCode +"~"+ itemName);
                                    Homepage.secondRowList.add(itemData);
                                } else {
                                    //------------------Save item data to SQLite------------------
                                    MmsRecord mmsRecord = new MmsRecord(id, itemCode, itemName, ledgerNo, uom, status, storeQty, itemRate);
                                    storedItems.add(mmsRecord);
                                }
                            }

                            // For codes other than "2" the item table was emptied above, so after this insert SQLite holds
                            // what storedItems contains. The reload that follows rebuilds the
                            // parallel label and data lists in one pass, which keeps their indexes
                            // aligned.
                            if (!categoryCode.equals("2")) { database.insertItemCodes(storedItems); }

                            // For "2" an empty list skips the rebuild. Otherwise every stored row
                            // adds "code~name" to stringList and "ledger~name" to secondStringList
                            // at the same index as its data in rowList. The first category
                            // therefore lists codes and the third lists ledger numbers over the
                            // same rows.
                            List<MmsRecord> items = categoryCode.equals("2") ? new ArrayList<MmsRecord>() : database.getItemCodes();
                            String itemCode, itemName, id, ledgerNo, uom, status, storeQty, rate;
                            Object itemsData[];

                            for (MmsRecord itm : items) {
                                id = itm.getId();
                                itemCode = itm.getItemCode();
                                itemName = itm.getItemName();
                                ledgerNo = itm.getLedgerNo();
                                rate = itm.getRate();
                                uom = itm.getUom();
                                status = itm.getStatus();
                                storeQty = itm.getStoreQty();

                                itemsData = new Object[] {itemCode, itemName, rate, uom, ledgerNo, status, storeQty, id};

                                String textValue = itemCode + "~" + itemName;
                                String numberValue = ledgerNo + "~" + itemName;

                                Homepage.stringList.add(textValue);
                                Homepage.secondStringList.add(numberValue);
                                Homepage.rowList.add(itemsData);
                            }

                            // An empty reply opens no popup. The list for that category stays
                            // empty, so the next touch fetches again.
                            if (response.length() > 0) {
                                showItemPopup();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        DialogHelper.hideProgress();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Activity_decalre_htlt_Indent.this, error, "MMS");
                    }
                });
                // This lookup uses the default retry policy, unlike the save and approval posts.
                GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
                AppController.getInstance().addToRequestQueue(jsonArrayRequest);
            } else{ GlobalVar.showErrorSnackbar(this, "Select Date First"); }

        } catch(Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "getItemCodename", e);
        }
    }
    /**
     * Walks the views in order and stops at the first whose trimmed text is blank. That view gets
     * focus, and its tag is shown as the message, or a generic one when the tag text is empty.
     * Every view must be a TextView with a tag set, since getTag().toString() is called. Returns 1
     * when all are filled, 0 otherwise.
     */
    public int validateRequiredFields(Context context, ArrayList<View> formValues){
        for (int i = 0; i < formValues.size(); i++) {
            TextView textView = (TextView) formValues.get(i);
            if (textView.getText().toString().trim().equals("")) {
                String tag = textView.getTag().toString();
                tag = tag.equals("")? "Please fill required field":tag;
                textView.requestFocus();
                GlobalVar.showErrorSnackbar(this, tag);
                return 0;
            }
        }
        return 1;
    }
    /**
     * Unlike validateRequiredFields, the text is not trimmed, so whitespace counts as filled. No
     * focus moves, and one generic message is shown. Returns 1 or 0.
     */
    public int validateFieldsFilled(Context context, ArrayList<View> formValues){
        for (int i = 0; i < formValues.size(); i++) {
            TextView textView = (TextView) formValues.get(i);
            if (textView.getText().toString().equals("")) {
                GlobalVar.showErrorSnackbar(this, "Oops!! Data are missing");
                return 0;
            }
        }
        return 1;
    }
    /**
     * Runs the save button for A, R, M and RM after a non-empty comment. A and R need every header
     * field filled and then call submitApproval. M and RM need a work order date, a work order
     * date no later than the indent date, and the required headers before calling saveIndent.
     */
    public void validateAndSubmit(){
        try {
            if (commentInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(this, "Please Enter the Comments");
                commentInput.requestFocus();
                return;
            }

            ArrayList<View> formValues = new ArrayList<>();
            // These eight header views are the ones checked in both branches. The item-entry
            // fields are not included.
            formValues.addAll(Arrays.asList(new View[] {woNumberView, woDateView, issuedByView, woDescriptionView, indentNoInput, indentDateInput, storeNameView, indentDescriptionInput}));

            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                if (validateFieldsFilled(getApplicationContext(), formValues) == 1) {
                    submitApproval();
                }
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                // Without a work order date there is nothing to compare, so the indent date is
                // cleared and the modify stops.
                if(woDateView.getText().toString().trim().length() == 0){
                    indentDateInput.setText("");
                    GlobalVar.showErrorSnackbar(this, "Oops! From Workorder Date should not be empty");
                    return;
                }
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(GlobalVar.datePattern);
                    if (woDateView.getText().toString().trim() != "" || indentDateInput.getText().toString().trim() != "") {
                        Date fromDate = dateFormat.parse(woDateView.getText().toString().trim());
                        Date toDate = dateFormat.parse(indentDateInput.getText().toString().trim());
                        // A work order date after the indent date blocks the save. Equal dates go
                        // on to field validation.
                        if (fromDate.after(toDate)) {
                            GlobalVar.showErrorSnackbar(this, "Work order date must be greater than or equal to Indent Date");
                        }else if(validateRequiredFields(getApplicationContext(), formValues) == 1){
                            saveIndent();
                        }
                    }else{
                        validateRequiredFields(getApplicationContext(), formValues);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    GlobalVar.showErrorSnackbar(this, "Exception Date");
                }
            }
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "getvalidate_Approve_Reject_Modify", e);
        }
    }
    /**
     * Wires the popup's list and search box to one suggestion list. arrayList is the same list
     * suggestionAdapter wraps, and allSuggestions receives a full copy before any filtering. A
     * click maps the chosen label back to its index in the unfiltered list, which is parallel to
     * Homepage.rowList or secondRowList, and copies that row's values into the selection fields.
     */
    public void setupItemSearchDialog(final ListView listView, final List<String> arrayList, final android.support.v7.app.AlertDialog alertDialog) {
        try {
            // set adapter
            listView.setAdapter(suggestionAdapter);
            // grab values that will be presented in the suggestions
            listView.requestFocus();
            // The copy is taken before filtering starts, so filtering and cancel can always
            // restore the full list.
            allSuggestions.clear();
            allSuggestions.addAll(arrayList);
            // when a suggestion is clicked
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String value;
                    quantityInput.setText("");
                    // get clicked item
                    value = (String) (suggestionAdapter.getItem(position)).toString();
                    // restore the full list
                    arrayList.clear();
                    // The label is read from the filtered adapter first, and the full list is
                    // restored afterwards so indexOf returns the unfiltered position. With labels
                    // [A, B, C] filtered to [C], position 0 gives "C", which is index 2 in the
                    // full list, so rowList.get(2) is read. With repeated labels, indexOf returns
                    // the first match.
                    arrayList.addAll(allSuggestions);
                    // refresh the data displayed in this adapter
                    suggestionAdapter.notifyDataSetChanged();
                    // get index of clicked item in the array
                    int index = arrayList.indexOf(value);
                    // set selected value to the view
                    itemCodeView.setText(value);
                    // The first and third categories both label rows from Homepage.rowList, so
                    // they share this branch. The second category's labels are parallel to
                    // Homepage.secondRowList.
                    try {
                        // first or third category: values come from the stored item data
                        if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])
                                || categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            groupOrItemCode = Homepage.rowList.get(index)[0].toString();
                            itemName = Homepage.rowList.get(index)[1].toString();
                            itemRate = Homepage.rowList.get(index)[2].toString();
                            itemUom = Homepage.rowList.get(index)[3].toString();
                            ledgerNo = Homepage.rowList.get(index)[4].toString();
                            itemStatus = Homepage.rowList.get(index)[5].toString();
                            storeItemQty = Homepage.rowList.get(index)[6].toString();
                            itemId = Homepage.rowList.get(index)[7].toString();
                        }
                        // otherwise values come from the group item data
                        else {
                            groupOrItemCode = Homepage.secondRowList.get(index)[0].toString();
                            itemName = Homepage.secondRowList.get(index)[1].toString();
                            itemRate = Homepage.secondRowList.get(index)[2].toString();
                            itemUom = Homepage.secondRowList.get(index)[3].toString();
                            ledgerNo = Homepage.secondRowList.get(index)[4].toString();
                            itemStatus = Homepage.secondRowList.get(index)[5].toString();
                            storeItemQty = Homepage.secondRowList.get(index)[6].toString();
                            itemId = Homepage.secondRowList.get(index)[7].toString();
                        }
                        // countable units accept whole numbers only
                        if(itemUom.equalsIgnoreCase("no") || itemUom.equalsIgnoreCase("each") ||
                                itemUom.equalsIgnoreCase("set") || itemUom.equalsIgnoreCase("pair") ||
                                itemUom.equalsIgnoreCase("kit")) {
                            // Countable units (no, each, set, pair, kit, matched ignoring case)
                            // accept whole numbers only. Any other unit also allows a decimal
                            // point.
                            quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }else{
                            quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }
                    } catch (Exception e) {
                        // Any failure reading the row, such as an index outside the data list, is
                        // shown as text in a snackbar instead of being logged.
                        GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this,  e.getMessage() + "____ " +  e.getCause());
                    }
                    // dismiss does not fire the cancel listener, which is why the click handler
                    // restores the full list itself.
                    alertDialog.dismiss();
                }
            });

            // when text in the search box changes, filter it
            searchInput.addTextChangedListener(new TextWatcher() {
                // Every filter pass edits arrayList in place from allSuggestions. A watcher is
                // added on each popup, but showItemPopup inflates a new search box each time, so
                // each box has one watcher.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { filterSuggestions(s.toString(), arrayList); }
                @Override
                public void afterTextChanged(Editable s) { }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "seperateLegderItem", e);
        }
    }
    /**
     * Inflates the pick-list popup and builds suggestionAdapter over the label list of the chosen
     * category: Homepage.stringList, itemLabels or Homepage.secondStringList. It wraps the live
     * list rather than a copy, so filtering edits the list that addItemsButton later checks. Any
     * other category text leaves the list view without an adapter.
     */
    public void showItemPopup(){
        try {
            LayoutInflater li = LayoutInflater.from(this);
            View view = li.inflate(R.layout.popup_item, null);
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setView(view);

            final android.support.v7.app.AlertDialog alertDialog = builder.create();
            ListView listView = (ListView) view.findViewById(R.id.listitemcodename);
            // searchInput is rebound to the new popup's box every time, so filterSuggestions
            // always reacts to the dialog on screen.
            searchInput = (EditText) view.findViewById(R.id.inputSearch);

            if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])){
                suggestionAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.stringList);
                setupItemSearchDialog(listView, Homepage.stringList, alertDialog);
            }
            else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])){
                suggestionAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, itemLabels);
                setupItemSearchDialog(listView, itemLabels, alertDialog);
            }
            else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])){
                suggestionAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.secondStringList);
                setupItemSearchDialog(listView, Homepage.secondStringList, alertDialog);
            }
            alertDialog.show();
            // Back or an outside tap cancels the dialog and leaves the list possibly filtered, so
            // the full copy in allSuggestions is written back into the category's list.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                @Override
                public void onCancel(DialogInterface dialog) {
                    /*
                    // restore the full suggestion list of the selected category
                    */
                    if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])){
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(allSuggestions);
                    }
                    else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])){
                        itemLabels.clear();
                        itemLabels.addAll(allSuggestions);
                    }
                    else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])){
                        Homepage.secondStringList.clear();
                        Homepage.secondStringList.addAll(allSuggestions);
                    }
                    suggestionAdapter.notifyDataSetChanged();
                }
            });
        } catch(Exception e){
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "showItemPopUp", e);
        }
    }
    /**
     * Android's JSONObject.getString returns the text "null" for a JSON null value, and this maps
     * that text to "" for display. The argument itself must not be null.
     */
    public String nullToEmpty(String response){
        response = response.equals("null") ? "" : response;
        return response;
    }
    /**
     * Binds the views, empties the static item lists, rebuilds suggestion lists from SQLite, sets
     * the mode from GlobalVar.viewCode, starts the matching loader, and attaches the listeners.
     * Mode code runs before the Add button, category, item code and quantity listeners are
     * attached, but the loaders' callbacks arrive later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decalre_htlt__indent);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("HTLT Indent");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Keeps the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try{
            woNumberView = (TextView)findViewById(R.id.txtWoNumber);
            woDateView = (TextView)findViewById(R.id.txtWoDate);
            issuedByView = (TextView)findViewById(R.id.txtIssuedBy);
            woDescriptionView = (TextView)findViewById(R.id.txtWoDescription);
            itemCodeView = (TextView)findViewById(R.id.Auto_ItemCode_name);
            addItemsButton = (TextView) findViewById(R.id.btnAdditems);
            categoryInput = (AutoCompleteTextView) findViewById(R.id.autoCategoryWO);
            quantityInput = (EditText) findViewById(R.id.txtItemQuantity);

            indentNoInput = (EditText)findViewById(R.id.txtIdentNumber);
            indentDateInput = (EditText)findViewById(R.id.txtIdentDate);
            storeNameView = (TextView)findViewById(R.id.Auto_StoreOffice);
            indentDescriptionInput = (EditText)findViewById(R.id.txtIdentDescription);
            commentInput = (EditText)findViewById(R.id.txtComment);
            itemListButton = (TextView)findViewById(R.id.mAlertDialogue);
            saveButton = (TextView)findViewById(R.id.btnSave);

            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            itemFieldsLayout = (LinearLayout)findViewById(R.id.ll_itemfields);

            conversionLinkView = (TextView) findViewById(R.id.txtConversionLink);
            // Hidden until the quantity watcher sees text for an "MT" item.
            conversionLinkView.setVisibility(View.GONE);
            saveButton.setVisibility(View.VISIBLE);
/*
// Load intent object
*/
            Intent intent = getIntent();
/*
// Initialize global variables and clear previous values
*/
            GlobalVar.dataLoaded = false;
            // The lists are static, so rows left from an earlier screen would otherwise appear
            // again in this indent.
            indentItems.clear();
            indentItemsBackup.clear();
/*
// set up the indent date picker
*/
            GlobalVar.setupPastDatePicker(this, indentDateInput);
/*
// get entire item list /  list of items
// stored in sqlite
*/
            List<MmsRecord> items = database.getItemCodes();
            /*
            // remove previous existing item
            */
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();
            // Rebuilds the three parallel Homepage lists from the stored item table, as
            // fetchItemCodes does. itemLabels starts empty, so the first touch for the second
            // category always fetches.
            String itemCode, itemName, id, ledgerNo, uom, status, storeQty, rate;
            Object itemsData[];
            for (MmsRecord itm : items) {
                id = itm.getId();
                itemCode = itm.getItemCode();
                itemName = itm.getItemName();
                ledgerNo = itm.getLedgerNo();
                rate = itm.getRate();
                uom = itm.getUom();
                status = itm.getStatus();
                storeQty = itm.getStoreQty();
                itemsData = new Object[] {itemCode, itemName, rate, uom, ledgerNo, status, storeQty, id};

                String textValue = itemCode + "~" + itemName;
                String numberValue = ledgerNo + "~" + itemName;

                Homepage.stringList.add(textValue);
                Homepage.secondStringList.add(numberValue);
                Homepage.rowList.add(itemsData);
            }
            // watch the description input
            indentDescriptionInput.addTextChangedListener(new GlobalVar.InputTextWatcher(this,
                    indentDescriptionInput, indentDescriptionInput, 0));

            // Opens a dialog listing the current rows through IndentItemAdapter. With no rows it
            // shows "No Item found", and the created dialog is never shown.
            itemListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(Activity_decalre_htlt_Indent.this);
                    View promptView = li.inflate(R.layout.promt_itemlist, null);
                    android.support.v7.app.AlertDialog.Builder alertb = new android.support.v7.app.AlertDialog.Builder(Activity_decalre_htlt_Indent.this);
                    alertb.setView(promptView);

                    ImageView cancelImage = (ImageView)promptView.findViewById(R.id.imgCancel);

                    itemRecyclerView = (RecyclerView) promptView.findViewById(R.id.recycler_view);
                    itemListAdapter = new IndentItemAdapter(indentItems, Activity_decalre_htlt_Indent.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    itemRecyclerView.setLayoutManager(layoutManager);
                    itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemRecyclerView.setAdapter(itemListAdapter);

                    final android.support.v7.app.AlertDialog alertDialog = alertb.create();

                    if(indentItems.size() == 0){ GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "No Item found"); return; }

                    alertDialog.show();
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) { }
                    });

                    cancelImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { alertDialog.dismiss(); }
                    });
                }
            });

            // Create validates indent number, date, store and description before saveIndent. A, R,
            // M and RM go through validateAndSubmit. In other modes the click does nothing; those
            // modes hide the button.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(GlobalVar.viewCode.equals("Create")){
                        ArrayList<View> values = new ArrayList<>();
                        values.addAll(Arrays.asList(indentNoInput, indentDateInput, storeNameView, indentDescriptionInput));
                        if (validateRequiredFields(getApplicationContext(), values) == 1) { saveIndent(); }
                    }else if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") ||
                            GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){
                        validateAndSubmit();
                    }
                }
            });

            // A and R lock everything, hide item entry and label the button APPROVE or REJECT.
            // GlobalVar.assetCode "39" loads by the "WoRecordId" extra through loadIndentDetails.
            // Any other asset code loads by "WfoId" through loadIndentFromXml.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                saveButton.setText(GlobalVar.viewCode.equals("A")?"APPROVE":
                        GlobalVar.viewCode.equals("R")?"REJECT":"");
                commentLayout.setVisibility(View.VISIBLE);
                disableFields();
                addItemsButton.setVisibility(View.GONE);
                itemFieldsLayout.setVisibility(View.GONE);
                if(!GlobalVar.assetCode.equals("39")){
                    String wfo_id = intent.getStringExtra("WfoId");
                    loadIndentFromXml(wfo_id);
                }else{
                    String woRecordId = intent.getStringExtra("WoRecordId");
                    loadIndentDetails(woRecordId);
                }
            }else if(GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){
                // M and RM lock the work order fields, the indent number and the store. Indent
                // date, description and comment stay editable for the modify.
                saveButton.setText("MODIFY");
                commentLayout.setVisibility(View.VISIBLE);
                fieldViews = new View[]{woNumberView, woDateView, issuedByView, woDescriptionView, indentNoInput, storeNameView};
                formViews.addAll(Arrays.asList(fieldViews));
                GlobalVar.disableFields(getApplicationContext(), formViews);
                String woRecordId = intent.getStringExtra("WfoId");
                loadIndentFromXml(woRecordId);
            }else if(GlobalVar.viewCode.equals("INBOXVIEW")){
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                disableFields();
                addItemsButton.setVisibility(View.GONE);
                itemFieldsLayout.setVisibility(View.GONE);
                if(!GlobalVar.assetCode.equals("39")){
                    String wfo_id = intent.getStringExtra("WfoId");
                    loadIndentFromXml(wfo_id);
                }else{
                    String woRecordId = intent.getStringExtra("WoRecordId");
                    loadIndentDetails(woRecordId);
                }
            }
            // A second, separate chain. The mode strings here do not overlap with the ones above,
            // so at most one loader starts.
            if(GlobalVar.viewCode.equals("SentForApproval")||GlobalVar.viewCode.equals("View")){
                saveButton.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                addItemsButton.setVisibility(View.GONE);
                itemFieldsLayout.setVisibility(View.GONE);
                disableFields();
                loadWorkOrderAndItems();
            } else if(GlobalVar.viewCode.equals("Create")){
                // Create locks only the work order fields and the store. Indent number, date and
                // description stay open, and the item fields stay open unless the work order type
                // locks them.
                fieldViews = new View[] {woNumberView, woDateView, issuedByView, woDescriptionView, storeNameView};
                formViews.addAll(Arrays.asList(fieldViews));
                GlobalVar.disableFields(getApplicationContext(), formViews);
                commentLayout.setVisibility(View.GONE);
                loadWorkOrderAndItems();
            }

            // Checks the category, item code and quantity in that order and stops at the first
            // problem. It then hands the category's label list to addIndentItem. The keyboard is
            // hidden first so the snackbar is visible.
            addItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        /*
                        // validate fields before adding the item
                        */
                        if(categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")){
                            GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Select Category");
                            return;
                        }else if(itemCodeView.getText().toString().trim().equals("") || itemCodeView.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Select ItemCode/Name");
                            return;
                        }else if(quantityInput.getText().toString().trim().equals("")) {
                            GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Enter Quantity");
                            return;
                        }
                        // Do not allow 0 or dot (.) as final quantity input
                        try { if (quantityInput.getText().toString().trim().equals(".") ||
                                quantityInput.getText().toString().trim().equals("0") ||
                                quantityInput.getText().toString().trim().equals("0.0") ||
                                Float.parseFloat(quantityInput.getText().toString().trim()) <= 0) {
                            // Rejects ".", "0", "0.0" and anything that parses to zero or less,
                            // such as "0.00". A parse error is only printed and does not stop the
                            // add.
                            GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Enter Valid Quantity");
                            return;
                        } } catch (Exception e) { e.printStackTrace(); }

                        // An unknown category returns silently. The category checks above already
                        // rejected an empty field and "Select".
                        List<String> itemList;
                        String category;
                        // pick the suggestion list of the selected category
                        if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])){
                            itemList = Homepage.stringList;
                            category = GlobalVar.ledgerCategories[0];
                        }
                        else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])){
                            itemList = itemLabels;
                            category = GlobalVar.ledgerCategories[1];
                        }
                        else if(categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])){
                            itemList = Homepage.secondStringList;
                            category = GlobalVar.ledgerCategories[2];
                        }
                        // else if selected category was not defined or selected
                        else{
                            return;
                        }
                        addIndentItem(itemList, category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The category dropdown lists GlobalVar.ledgerCategories, whose first three entries
            // the rest of the screen compares against.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.dropdown_layout, GlobalVar.ledgerCategories);
            GlobalVar.setupDropdown(categoryInput, arrayAdapter, this);

            itemCodeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial press acts, so one tap opens one popup. Returning false
                    // leaves the touch unconsumed.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // With an empty list for the chosen category the items are fetched first,
                    // which opens the popup when rows arrive. Otherwise the cached list opens at
                    // once.
                    if(categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")){
                        GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Select Category");
                        return false;
                    }else if((Homepage.stringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) ||
                            (itemLabels.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) ||
                            (Homepage.secondStringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2]))){
                        fetchItemCodes();
                    }else{
                        showItemPopup();
                    }

                    return false;
                }
            });

            // Changing the category clears the item and quantity, so a selection from one category
            // is never added under another.
            categoryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable inputText) { itemCodeView.setText(""); quantityInput.setText(""); }
            });

            // The number is checked on focus loss, and only while creating, since other modes show
            // an existing indent number.
            indentNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if(!hasFocus && GlobalVar.viewCode.equals("Create")) {
                        checkIndentNoExists(indentNoInput.getText().toString().trim());
                    }
                }
            });

            // A lone "." becomes "0.". The edit fires the watcher again, but "0." no longer equals
            // ".", so it stops there.
            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) { }
                @Override
                public void afterTextChanged(Editable s) {
                    // validate dot (.). Prevent user from entering . at the very beginning
                    if(s.toString().equals(".")){ s.clear(); s.append("0."); }
                    // The converter link appears only for items whose unit is exactly "MT" and
                    // while the field holds text.
                    if(s.toString().trim().length() > 0 && itemUom.equals("MT")){
                        conversionLinkView.setVisibility(View.VISIBLE);
                    } else { conversionLinkView.setVisibility(View.GONE); }
                }
            });

            // Opens GlobalVar's measurement converter for the quantity field, using the selected
            // item's unit.
            conversionLinkView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { GlobalVar.showMeasurementConverter(Activity_decalre_htlt_Indent.this, quantityInput, itemUom); }
            });

            // Only Create validates the indent date as it is picked.
            if(GlobalVar.viewCode.equals("Create")) {
                indentDateInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) { }

                    @Override
                    public void afterTextChanged(Editable toDate) {
                        // Returning on empty text also ends the extra pass that setText("") causes
                        // when the date is cleared below or in compareDates.
                        if (toDate.length() == 0) { return; }
                        if(woDateView.getText().toString().trim().length() == 0){
                            indentDateInput.setText("");
                            GlobalVar.showErrorSnackbar(Activity_decalre_htlt_Indent.this, "Oops! From Workorder Date should not be empty");
                            return;
                        }
                        // Compares the work order date (from) with the indent date (to), and
                        // clears the indent date when it is earlier.
                        compareDates(woDateView, indentDateInput, "Work order date", "Indent Date");
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_decalre_htlt_Indent", "onCreate", e);
        }
    }
}
