/*
 * Lets a user create, view, approve, reject or modify an indent (a list of requested items with
 * quantities) against a work order. onCreate binds the views, empties the static item lists and
 * rebuilds the item lookup lists from the SQLite cache. Then, based on GlobalVar.viewCode, it
 * locks fields and starts one of three GET loads, each of which fills the header fields and
 * appends its items to indentItems and pendingItems. New items are added by choosing a category,
 * picking an entry in a searchable popup whose text list and row list in Homepage share indexes,
 * typing a quantity and pressing add. The save button validates the header, then either posts the
 * whole indent to SaveUpdate or posts a commented approve or reject to ApproveRejectAction, with
 * every Volley request queued through AppController.
 */
package com.torsarel.mms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import app.adapter.IndentItemAdapter2;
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

/**
 * Reads these intent extras: "WOId" and "IndentId" for the CreateIndent load, "WfoId" for the
 * workflow load and both POSTs, "WoId" and "ClassName" for the POST bodies, "WoRecordId" for the
 * FetchIndentDetails load, and "Wo_Type" for the Tentative checks. "WoId" and "WOId" are separate
 * keys. GlobalVar.viewCode, read throughout, picks the mode: Create, View, SentForApproval, A, R,
 * M, RM or INBOXVIEW.
 */
public class Activity_declare_ident extends AppCompatActivity {

    //variables
    public static List<Item> indentItems = new ArrayList<Item>();
    /**
     * indentItems above and pendingItems get the same Item object on every load and add, so a
     * change to one item's fields shows in both lists. Being static, both lists outlive any single
     * instance of this screen and are emptied at the start of onCreate.
     */
    public static List<Item> pendingItems = new ArrayList<Item>();
    /**
     * Written in onCreate from the "Wo_Type" extra, so it holds the work-order type of the most
     * recently created instance of this screen.
     */
    public static String currentWoType = "";
    /**
     * Replaced each time the item-list dialog opens, with an IndentItemAdapter2 over the static
     * indentItems.
     */
    public static RecyclerView.Adapter itemAdapter;
    /**
     * The "Wo_Type" extra. The text "Tentative" enables the item inputs after the CreateIndent
     * load, and locks indent number, date and description in View and SentForApproval modes.
     */
    String woTypeValue;
    /**
     * Adapter of the item-picker popup. showItemPopUp recreates it over the list chosen for the
     * category, and filter rewrites that same list in place before calling notifyDataSetChanged.
     */
    ArrayAdapter<String> dataAdapter;

    /**
     * Rows from one getItemGroupCodeName response, gathered for a single bulk insert into SQLite;
     * cleared at the start of each fetch for a category other than 2.
     */
    List<MmsRecord> ItemRecords = new ArrayList<MmsRecord>();
    private TextView woNumber, woDate, issuedBy, woDescription, saveBTN, mAlertLabel, storeOffice, sectionName, conversion_link;
    private RecyclerView recyclerView;
    LinearLayout commentLayout, l_linearItemfields;
    /**
     * Scratch array, reassigned before each bulk append to
     * declareIdent_validation_forAppovalModify.
     */
    View[] views;
    private TextView addItemsBTN, itemCodeName;
    /**
     * inputSearch is not part of the activity layout; showItemPopUp binds it to the search box of
     * each new popup.
     */
    EditText indentNumber, indentDate, indentDescription, comment, itemQuantity, inputSearch;
    AutoCompleteTextView category;
    /**
     * item_Id, item_Code, item_Name, strRate, strLedgerNo, strStatus and storeitemqty hold the row
     * last picked in the popup and are copied into a new Item by call_Additems. w_id and user_id
     * come raw from the workflow or pseudo-indent load and feed WOId and UserId in SaveUpdate
     * outside Create mode. cat_id is "1", "2" or "3", set from the category before each item
     * fetch.
     */
    String user_id, w_id, cat_id, item_Id, item_Code, item_Name, strRate, strLedgerNo, strStatus, storeitemqty;

    Intent intent;
    /**
     * Category-2 items as "code~name" strings, kept only in memory. Entry i matches row i of
     * Homepage.secondRowList because both are filled in the same loop.
     */
    List<String> itemSuggestionList = new ArrayList<String>();
    /**
     * Item cache in SQLite; onCreate reads it, and getItemGroupCodeName replaces its contents for
     * every category other than 2.
     */
    MmsDatabaseHelper db = new MmsDatabaseHelper(this);
    /**
     * Full, unfiltered copy of the list shown in the open popup. filter searches this copy, and
     * both the item click and the cancel listener refill the shown list from it, so it has to be a
     * different list object from the one the adapter shows.
     */
    List<String> ItemList = new ArrayList<String>();
    /**
     * Views handed to GlobalVar.disableFields. Callers only append to it, through disableFields()
     * or a direct addAll, and the whole list is passed each time.
     */
    ArrayList<View> declareIdent_validation_forAppovalModify = new ArrayList<View>();
    /**
     * UOM of the last picked item. It chooses whole-number or decimal input for the quantity and
     * shows the conversion link only when it is exactly "MT". It starts empty, so the link stays
     * hidden before any pick.
     */
    String ItemUOM = "";
    //Methods

    public String nullToEmpty(String value) {

        // Maps the exact text "null" to an empty string; every other value, including an empty
        // string, comes back unchanged. A Java null argument throws NullPointerException.
        if (value.equals("null")) {

            value = "";
        }

        return value;
    }

    /**
     * Rebuilds temp, the list the popup adapter shows, from ItemList: every entry when text is
     * empty, otherwise only entries containing text, ignoring case, in ItemList order. For
     * ItemList ["A1~Bolt", "B2~Nut"] and text "bo", temp becomes ["A1~Bolt"].
     */
    private void filter(String text, List<String> temp) {
        try {
            temp.clear();
            // if text box is empty
            if (text.length() == 0) {
                //add everything into new array list
                temp.addAll(ItemList);
            } else {
                //change search query to lowercase of locale user //for search case insensitive search

                text = text.toLowerCase(Locale.getDefault());
                //do one by one comparison

                for (String t : ItemList) {
                    // Both sides are lowercased with the default locale, so a match can fall
                    // anywhere in the "code~name" or "ledger~name" text.
                    if (t.toLowerCase(Locale.getDefault()).contains(text)) {
                        //Add object in new array list
                        temp.add(t);
                    }
                }
            }
            //notify adapter after updating search
            dataAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // If anything throws mid-loop, temp may hold only part of the matches and the adapter
            // is not notified.
            ErrorLogger.logError(this, "Activity_declare_ident", "filter", ex);
        }
    }

    /**
     * Sends the approve or reject decision. A blank comment after trimming stops with a snackbar.
     * The status sent is GlobalVar.viewCode, which the save button routes here only as "A" or "R".
     * The POST body is JSON built from a string map.
     */
    public void call_ApproveRejectAction_Api() {
        try {
            // This local intent shadows the field but comes from the same getIntent().
            Intent intent = getIntent();
            if (!(comment.getText().toString().trim().equals(""))) {
                // Disabled before sending so the decision is not posted twice. It is enabled again
                // on a network error or an unrecognised message, and left disabled once a success
                // popup redirects.
                saveBTN.setEnabled(false);
                // LinkedHashMap keeps insertion order, so the JSON keys go out in this order.
                Map<String, String> map = new LinkedHashMap<>();
                map.put("strLoggedUser", GlobalVar.searchText);
                map.put("strOfficeCode", GlobalVar.filterText);
                // Uses the "WoId" extra, a different key from the "WOId" extra that
                // call_getLoadfromDB reads.
                map.put("strWOId", intent.getStringExtra("WoId"));
                map.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
                map.put("strStatus", GlobalVar.viewCode);
                map.put("ApproveComments", comment.getText().toString());
                map.put("strFormName", intent.getStringExtra("ClassName"));
                map.put("strDeviceId", GlobalVar.tempDate);
                map.put("sVersionNo", GlobalVar.getVersionName(this));
                map.put("sIMEINo", GlobalVar.getDeviceId(this));
                String url = GlobalVar.baseUrl + "ApproveRejectAction/";
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(map), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Message = response.getString("Message");
                            // Success is recognised only by these exact texts, the last ignoring
                            // case; any other text takes the else branch.
                            if (Message.equals("Indent created successfully") || Message.equals("Approved Successfully") || Message.equals("Rejected Successfully") || Message.equalsIgnoreCase("Indent Details created successfully")) {
                                // Shows the message and leads to the Approval_inbox screen; the
                                // button stays disabled.
                                DialogHelper.showSuccessPopupWithRedirect(Message, Activity_declare_ident.this, Approval_inbox.class, "Indent");

                            } else {
                                // Any other message is shown as it is, and the button is enabled
                                // again so the user can retry.
                                DialogHelper.showSuccessPopup(Message, Activity_declare_ident.this);
                                saveBTN.setEnabled(true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A response without a "Message" string lands here; the button stays
                            // disabled in this case.
                            ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "ApproveRejectAction", e);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            // Volley reports network and HTTP errors here; the button is enabled
                            // again after the dialog.
                            DialogHelper.showErrorDialog(Activity_declare_ident.this, error, "MMS");
                            saveBTN.setEnabled(true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() {
                        // JSON content type plus the platform "http.agent" system property as
                        // User-agent; SaveUpdate sends the same two headers.
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
                // Retry behaviour is set through GlobalVar before queueing, as in
                // call_SaveUpdate_Api; the item fetch uses applyDefaultRetryPolicy instead.
                GlobalVar.applyNoRetryPolicy(jsObjRequest);
                // Adding request to request queue
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else GlobalVar.showErrorSnackbar(this, "Enter Valid Comment");
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "ApproveRejectAction", ex);
        }
    }

    /**
     * Loads the work order, and in View and SentForApproval modes its indent, through a GET to
     * CreateIndent. Path segments in order: app version name, device id, "WOId" extra, viewCode,
     * "IndentId" extra, GlobalVar.filterText, and the literal text null. The response fills the
     * header, sets which item inputs are usable and appends lstIndentItems to both item lists.
     * Started for Create, View and SentForApproval.
     */
    public void call_getLoadfromDB() {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "CreateIndent/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + getIntent().getStringExtra("WOId")+"/"+GlobalVar.viewCode +"/"+getIntent().getStringExtra("IndentId")+ "/"+GlobalVar.filterText+"/null";
            // Only spaces are escaped; any other reserved character in the segments goes into the
            // path unchanged.
            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        woNumber.setText(nullToEmpty(response.getString("WONumber")));
                        String wDate = nullToEmpty(response.getString("WorkOrderDate"));
                        // Dates arrive year-month-day and are shown day-month-year through
                        // GlobalVar.convertDateYmdToDmy.
                        woDate.setText(GlobalVar.convertDateYmdToDmy(wDate));
                        issuedBy.setText(nullToEmpty(response.getString("IssuedBy")));
                        woDescription.setText(nullToEmpty(response.getString("WODescription")));
                        // Kept raw, without nullToEmpty, and compared with "4" just below.
                        String pasefor = response.getString("WoType");

                        storeOffice.setText(nullToEmpty(response.getString("StoreId")));
                        sectionName.setText(nullToEmpty(response.getString("strSection")));

                        // For WoType "4" the add button is made visible but disabled, along with
                        // the item inputs. The Tentative check below runs after this and can
                        // enable them again.
                        if (pasefor.equals("4")) {
                            addItemsBTN.setVisibility(View.VISIBLE);
                            addItemsBTN.setEnabled(false);
                            itemCodeName.setEnabled(false);
                            category.setEnabled(false);
                            itemQuantity.setEnabled(false);

                        }
                        // Tentative work orders get editable item inputs. Any other type disables
                        // them, adds them to the shared disable list, applies
                        // GlobalVar.disableFields to the whole list and hides the add button,
                        // which overrides the visibility set for WoType "4".
                        if (woTypeValue.equals("Tentative")) {
                            l_linearItemfields.setEnabled(true);
                            addItemsBTN.setEnabled(true);
                            itemCodeName.setEnabled(true);
                            category.setEnabled(true);
                            itemQuantity.setEnabled(true);
                        } else {
                            itemCodeName.setEnabled(false);
                            category.setEnabled(false);
                            itemQuantity.setEnabled(false);

                            views = new View[]{
                                    category,
                                    itemCodeName,
                                    itemQuantity
                            };
                            declareIdent_validation_forAppovalModify.addAll(Arrays.asList(views));
                            GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                            addItemsBTN.setVisibility(View.GONE);

                        }

                        // Indent number, date and description are filled only when showing an
                        // existing indent; in Create they stay empty for the user to type.
                        if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentForApproval")) {
                            indentNumber.setText(nullToEmpty(response.getString("IndentNo")));
                            String indentDate_value = nullToEmpty(response.getString("IndentDate"));
                            indentDate.setText(GlobalVar.convertDateYmdToDmy(indentDate_value));
                            // The description alone is trimmed before the "null" check; the other
                            // fields are not trimmed.
                            indentDescription.setText(nullToEmpty(response.getString("IndentDescription").trim()));
                        }


                        JSONArray jsonArray = response.getJSONArray("lstIndentItems");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The Item fields below serve as slots for indent data, as their
                            // trailing comments say. call_SaveUpdate_Api sends the same slots back
                            // under the same JSON keys, and call_Additems and the two other loads
                            // fill them too, so a change to this mapping has to be made in all of
                            // those places.
                            Item modal = new Item();
                            JSONObject json = jsonArray.getJSONObject(i);

                            modal.taxRate = nullToEmpty(json.getString("GroupOrItemId")); //item id
                            modal.brand = (nullToEmpty(json.getString("GroupOrItemCode")));  // itemCode
                            modal.model = (nullToEmpty(json.getString("GroupOrItemName")));   //item Name
                            modal.serialNo = (nullToEmpty(json.getString("UOM")));  //UOM
                            modal.subCategory = (nullToEmpty(json.getString("GroupOrItemIssuedQuantity")));  // blockQty
                            modal.maxStock = (nullToEmpty(json.getString("GroupOrItemRequestedQuantity"))); //requested Qty
                            modal.reorderLevel = (nullToEmpty(json.getString("strStatus")));  //item status
                            modal.minStock = (nullToEmpty(json.getString("StoreItemQty"))); //store qty
                            modal.weight = (nullToEmpty(json.getString("LedgerNo"))); //ledger no
                            modal.barcode = (nullToEmpty(json.getString("ItemSource"))); //itemSource

                            // The same Item object goes into both lists, so later changes to it
                            // show in both.
                            indentItems.add(modal);
                            pendingItems.add(modal);

                        }
                        // Once the indent has any item, the add button and the item input block
                        // are hidden, so the loaded list is shown but not extended from these
                        // controls.
                        if (indentItems.size() > 0) {
                            addItemsBTN.setVisibility(View.GONE);
                            l_linearItemfields.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Fields set before the failing key keep their new text, and items parsed
                        // before the error stay in both lists.
                        ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "CreateIndent", e);
                    }
                    // Runs after a parsed response and after a JSONException alike, so the
                    // progress indicator closes on either path.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP error closes the progress indicator and shows the error
                    // dialog; the fields stay empty.
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_declare_ident.this, error, "MMS");
                }
            });

            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "CreateIndent", ex);
        }
    }

    /**
     * Loads a pending indent through a GET to fetchIndentXMLTableValues (path: app version name,
     * device id, workFlowId). It fills header and indent fields and keeps WOId and UserId in w_id
     * and user_id for a later SaveUpdate. It appends the items, including ItemSource, to both
     * lists. Used for M and RM, and for A, R and INBOXVIEW unless GlobalVar.assetCode is "39".
     */
    public void call_getDataFromXML_Api(String workFlowId) {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "fetchIndentXMLTableValues/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + workFlowId;
            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        issuedBy.setText(nullToEmpty(response.getString("IssuedBy")));
                        indentDescription.setText(nullToEmpty(response.getString("IndentDescription")));
                        indentNumber.setText(nullToEmpty(response.getString("IndentNo")));
                        sectionName.setText(nullToEmpty(response.getString("strSection")));
                        int indentnolength = indentNumber.length();
                        // Puts the cursor after the last character of the loaded indent number.
                        Selection.setSelection(indentNumber.getText(), indentnolength);
                        // Stored without nullToEmpty, unlike the displayed fields, and sent back
                        // unchanged by call_SaveUpdate_Api outside Create mode.
                        w_id = response.getString("WOId");
                        user_id = response.getString("UserId");
                        woNumber.setText(nullToEmpty(response.getString("WONumber")));
                        String wDate = nullToEmpty(response.getString("WorkOrderDate"));
                        woDate.setText(GlobalVar.convertDateYmdToDmy(wDate));
                        woDescription.setText(nullToEmpty(response.getString("WODescription")));
                        storeOffice.setText(nullToEmpty(response.getString("StoreId")));
                        String indentDate_value = nullToEmpty(response.getString("IndentDate"));
                        indentDate.setText(GlobalVar.convertDateYmdToDmy(indentDate_value));

                        JSONArray jsonArray = response.getJSONArray("lstIndentItems");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Item modal = new Item();
                            JSONObject json = jsonArray.getJSONObject(i);

                            modal.taxRate = nullToEmpty(json.getString("GroupOrItemId")); //item id
                            modal.brand = (nullToEmpty(json.getString("GroupOrItemCode")));  // itemCode
                            modal.model = (nullToEmpty(json.getString("GroupOrItemName")));   //item Name
                            modal.serialNo = (nullToEmpty(json.getString("UOM")));  //UOM
                            modal.subCategory = (nullToEmpty(json.getString("GroupOrItemIssuedQuantity")));  // blockQty
                            modal.maxStock = (nullToEmpty(json.getString("GroupOrItemRequestedQuantity"))); //requested Qty
                            modal.reorderLevel = (nullToEmpty(json.getString("strStatus")));  //item status
                            modal.minStock = (nullToEmpty(json.getString("StoreItemQty"))); //store qty
                            modal.weight = (nullToEmpty(json.getString("LedgerNo"))); //ledger no
                            modal.barcode = (nullToEmpty(json.getString("ItemSource"))); //itemSource

                            indentItems.add(modal);
                            pendingItems.add(modal);

                        }
                        if (indentItems.size() > 0) {
                            addItemsBTN.setVisibility(View.GONE);
                            l_linearItemfields.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "GetInBoxDataFromXML", e);
                        DialogHelper.hideProgress();
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // No error dialog on this load; the screen keeps whatever was shown before the
                    // request.
                    DialogHelper.hideProgress();
                }
            });

            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "GetInBoxDataFromXML", ex);
        }
    }

    /**
     * Posts the full indent to SaveUpdate. With no items it shows a snackbar and sends nothing.
     * Otherwise it registers the header and item views for disabling and disables the button. It
     * turns each item back into the JSON keys the loads read, adds the header values and sends the
     * request. The response decides whether the indent number must be entered again, the screen
     * redirects, or the button is enabled again.
     */
    public void call_SaveUpdate_Api() {
        try {
            List<Map<String, String>> ItemlistMap = new ArrayList<>();
            if(indentItems.size() == 0){
                GlobalVar.showErrorSnackbar(this, "No item found");
                // No request is sent; only the views already listed are passed to
                // GlobalVar.disableFields.
                GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
            }
            else {
                // disableFields() only appends the twelve header and item views to the list; they
                // are disabled later, when a response branch calls GlobalVar.disableFields.
                disableFields();
                saveBTN.setEnabled(false);
                // Each Item slot goes back under the JSON key it was read from, in indentItems
                // order.
                for (int i = 0; i < indentItems.size(); i++) {
                    Map<String, String> Subitemmap = new LinkedHashMap<>();
                    Subitemmap.put("GroupOrItemCode", indentItems.get(i).brand);
                    Subitemmap.put("GroupOrItemId", indentItems.get(i).taxRate);
                    Subitemmap.put("GroupOrItemName", indentItems.get(i).model);
                    Subitemmap.put("GroupOrItemIssuedQuantity", indentItems.get(i).subCategory);
                    Subitemmap.put("GroupOrItemRequestedQuantity", indentItems.get(i).maxStock);
                    Subitemmap.put("strStatus", indentItems.get(i).reorderLevel);
                    Subitemmap.put("StoreItemQty", indentItems.get(i).minStock);
                    Subitemmap.put("ItemSource", indentItems.get(i).barcode);
                    Subitemmap.put("UOM", indentItems.get(i).serialNo);
                    Subitemmap.put("LedgerNo", indentItems.get(i).weight);
                    ItemlistMap.add(Subitemmap);
                }

                Map<String, Object> map1 = new LinkedHashMap<>();
                map1.put("lstIndentItems", ItemlistMap);
                String userId;
                // In Create, the work order comes from the "WOId" extra and the user from
                // GlobalVar.searchText. In every other mode both come from w_id and user_id, which
                // are set only when one of the workflow or pseudo-indent loads has succeeded.
                if (GlobalVar.viewCode.equals("Create")) {
                    map1.put("WOId", getIntent().getStringExtra("WOId"));
                    userId = GlobalVar.searchText;
                } else {
                    map1.put("WOId", w_id);
                    userId = user_id;
                }
                map1.put("UserId", userId);
                // IndentId is always sent as an empty string.
                map1.put("IndentId", "");
                map1.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
                map1.put("StrWO_WFO_ID", getIntent().getStringExtra("WfoId"));
                map1.put("WONumber", woNumber.getText().toString().trim());
                map1.put("IndentNo", indentNumber.getText().toString().trim());
                map1.put("IndentDate", indentDate.getText().toString().trim());
                map1.put("IndentDescription", indentDescription.getText().toString().trim());
                map1.put("StoreName", storeOffice.getText().toString().trim());
                map1.put("strAlert", "false");
                map1.put("strApproveComments", comment.getText().toString().trim());
                map1.put("OfficeCode", GlobalVar.filterText);
                // IndentstrStatus carries the mode itself, such as "Create", "M" or "RM" from the
                // save paths.
                map1.put("IndentstrStatus", GlobalVar.viewCode);
                map1.put("strDeviceId", GlobalVar.tempDate);
                map1.put("sVersionNo", GlobalVar.getVersionName(this));
                map1.put("sIMEINo", GlobalVar.getDeviceId(this));

                Gson gson = new Gson();
                // Gson turns the nested map, including the list of item maps, into JSON text,
                // which is then parsed into the JSONObject request body below.
                String output = gson.toJson(map1);

                String url = GlobalVar.baseUrl + "SaveUpdate/";
                JsonObjectRequest jsObjRequest = null;
                try {
                    jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(output), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String message = response.getString("Message");
                                // The literal text "null" as Message gets the generic error popup
                                // and an enabled button; any other text marks data as loaded
                                // first.
                                if (!message.equals("null")) {
                                    GlobalVar.dataLoaded = true;
                                    // These two messages mean the indent number was refused: the
                                    // number is cleared and focused for a new entry, and the
                                    // button is enabled again.
                                    if (message.equalsIgnoreCase("IndentNo already exist") || message.equalsIgnoreCase("Error:There is no row at position 0.")) {
                                        DialogHelper.showSuccessPopup(message, com.torsarel.mms.activity.Activity_declare_ident.this);
                                        indentNumber.setText("");
                                        indentNumber.requestFocus();
                                        saveBTN.setEnabled(true);
                                    } else {
                                        // Every other message is treated as success and leads
                                        // away: Create goes to Data_ident, M and RM go to
                                        // Approval_inbox. In other modes nothing is shown here and
                                        // the button stays disabled.
                                        if (GlobalVar.viewCode.equals("Create")) {
                                            DialogHelper.showSuccessPopupWithRedirect(message, com.torsarel.mms.activity.Activity_declare_ident.this, Data_ident.class, "Indent");
                                            saveBTN.setEnabled(false);
                                            GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                                        } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                            DialogHelper.showSuccessPopupWithRedirect(message, com.torsarel.mms.activity.Activity_declare_ident.this, Approval_inbox.class, "Indent");
                                            saveBTN.setEnabled(false);
                                            GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                                        }
                                    }
                                } else {
                                    DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, com.torsarel.mms.activity.Activity_declare_ident.this);
                                    saveBTN.setEnabled(true);
                                    GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "SaveIndentDetails", e);
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogHelper.showErrorDialog(Activity_declare_ident.this, error, "MMS");
                            // On a network or HTTP error the button is enabled again; the fields
                            // keep their text.
                            saveBTN.setEnabled(true);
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
                }
                GlobalVar.applyNoRetryPolicy(jsObjRequest);
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "SaveIndentDetails", ex);
        }
    }

    /**
     * Adds the item last picked in the popup, with the entered quantity, to indentItems and
     * pendingItems. itemName_Suggestion is only checked for being non-empty. Id, code, name, UOM,
     * rate, ledger number, status and store quantity come from the fields set by the popup click,
     * not from the list passed in. A non-numeric quantity or rate throws before anything is added,
     * and the exception is logged.
     */
    public void call_Additems(List<String> itemName_Suggestion, String store_ledger_type) {
        try {
            if (itemName_Suggestion.size() > 0) {
                Item item = new Item();
                item.category = "";
                item.taxRate = item_Id; //item Id
                // ItemSource is "1" for ledgerCategories[1] and "0" for [0] or [2]; for any other
                // category, barcode keeps its Item default.
                if (store_ledger_type.equals(GlobalVar.ledgerCategories[1]))
                    item.barcode = "1";
                else if (store_ledger_type.equals(GlobalVar.ledgerCategories[0]) || store_ledger_type.equals(GlobalVar.ledgerCategories[2]))
                    item.barcode = "0";

                item.brand = item_Code;   //itemCode
                item.model = item_Name;   // itemName
                // An empty ledger number is stored as "NA".
                item.weight = (strLedgerNo.equals("")) ? "NA" : strLedgerNo;   //strLedgerNo
                item.serialNo = ItemUOM;   //UOM
                // The quantity text goes into three slots: warranty for the amount check, maxStock
                // as requested quantity and subCategory as issued quantity.
                item.warranty = String.valueOf(itemQuantity.getText().toString()); //Indent Quantity
                item.location = strRate; //Rate
                item.maxStock = String.valueOf(itemQuantity.getText().toString());  //Max Stoke (requested)
                item.minStock = storeitemqty;  //Min stock (store qty)
                item.reorderLevel = strStatus; //Item status
                item.subCategory = String.valueOf(itemQuantity.getText().toString());  // block Qty
                // throws if quantity or rate is not numeric
                double amount = Double.valueOf(item.warranty) * Double.valueOf(item.location);
                // For quantity "2.5" and rate "40", amount is 100.0 and its plain string is
                // "100.0".
                BigDecimal.valueOf(amount).toPlainString();
                // An item counts as already present when an existing entry has the same code
                // (brand), compared exactly and case-sensitively; quantities are not merged.
                boolean itemexistflag = false;
                for (Item data : indentItems) {
                    if (data.getBrand().equals(item.brand)) {
                        itemexistflag = true;
                        break;
                    }
                }
                // After adding, the category is cleared first; its TextWatcher then clears the
                // item and quantity too, and the two lines after it clear them again.
                if (itemexistflag == false) {
                    indentItems.add(item);
                    pendingItems.add(item);
                    GlobalVar.showErrorSnackbar(this, "Items Added Successfully");
                    category.setText("");
                    itemCodeName.setText("");
                    itemQuantity.setText("");
                } else
                    GlobalVar.showErrorSnackbar(this, "Item is Already Exist");
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "addIndentItemToAlert", ex);
        }
    }

    /**
     * Appends the twelve header and item views to declareIdent_validation_forAppovalModify without
     * disabling them. They take effect only when GlobalVar.disableFields is later called with the
     * list.
     */
    public void disableFields() {
        try {
            views = new View[]{
                    woNumber,
                    woDate,
                    issuedBy,
                    woDescription,
                    indentNumber,
                    indentDate,
                    storeOffice,
                    sectionName,
                    indentDescription,
                    category,
                    itemCodeName,
                    itemQuantity
            };
            declareIdent_validation_forAppovalModify.addAll(Arrays.asList(views));
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "call_setDisablefields", ex);
        }
    }


    /**
     * Asks CheckIndeNoExists (path: app version name, device id, indent number) whether the typed
     * indent number is taken. A Message equal to the number, ignoring case, shows a popup, clears
     * the number and puts focus back on it. Any other message, a JSON error or a network error
     * leaves the field alone. An empty number still sends a request, with the path ending in "/".
     */
    public void checkWoNoExist(String indentno) {
        try {

            String url = GlobalVar.baseUrl + "CheckIndeNoExists/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + indentno;
            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper.hideProgress();
                    try {
                        String message = response.getString("Message");
                        // For a typed "ind-7", a Message of "IND-7" counts as a match.
                        if (indentno.equalsIgnoreCase(message)) {
                            DialogHelper.showSuccessPopup("Indent Number Already Exist", Activity_declare_ident.this);
                            saveBTN.setEnabled(true);
                            indentNumber.setText("");
                            indentNumber.requestFocus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "checkWoNoExist", ex);
        }
    }

    /**
     * Parses both texts with GlobalVar.datePattern and clears fromDate when toDate is later. The
     * one caller passes woDate as toDate and indentDate as fromDate. So an indent date before the
     * work-order date is cleared, and the snackbar reads "Indent Date must be greater than or
     * equal to Work order date". Equal dates pass because Date.after is strict. Unparseable text
     * shows "Exception Date" instead.
     */
    public void checkDate(final TextView toDate, final TextView fromDate, String fromDateMessage, String toDateMessage) {

        final SimpleDateFormat format = new SimpleDateFormat(GlobalVar.datePattern);

        try {

            if (toDate.getText().toString().trim() != "" || fromDate.getText().toString().trim() != "") {
                Date date1 = format.parse(toDate.getText().toString().trim());

                Date date2 = format.parse(fromDate.getText().toString().trim());

                if (date1.after(date2)) {
                    // Clearing fromDate fires the indent date's TextWatcher again, which returns
                    // at once on empty text.
                    fromDate.setText("");
                    String errorMessage = toDateMessage + " must be greater than or equal to " + fromDateMessage;
                    GlobalVar.showErrorSnackbar(this, errorMessage);
                }


            }
        } catch (ParseException pe) {
            pe.printStackTrace();
            String msg = "Exception Date";
            GlobalVar.showErrorSnackbar(this, msg);
        }

    }

    /**
     * Loads indent details through a GET to FetchIndentDetails, with the "WoRecordId" extra as the
     * last path segment. A, R and INBOXVIEW use it instead of the workflow load when
     * GlobalVar.assetCode is "39". It fills the same fields as call_getDataFromXML_Api except the
     * section name, keeps w_id and user_id, and appends the items without ItemSource. A network
     * error closes the progress indicator and shows the error dialog.
     */
    public void call_pesodoDeclareIndent_Api(String woType) {
        try {

            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "FetchIndentDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + woType;
            url = url.replace(" ", "%20");
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        issuedBy.setText(nullToEmpty(response.getString("IssuedBy")));
                        indentDescription.setText(nullToEmpty(response.getString("IndentDescription")));
                        indentNumber.setText(nullToEmpty(response.getString("IndentNo")));
                        int indentnolength = indentNumber.length();
                        Selection.setSelection(indentNumber.getText(), indentnolength);
                        w_id = response.getString("WOId");
                        user_id = response.getString("UserId");
                        woNumber.setText(nullToEmpty(response.getString("WONumber")));
                        String wDate = nullToEmpty(response.getString("WorkOrderDate"));
                        woDate.setText(GlobalVar.convertDateYmdToDmy(wDate));
                        woDescription.setText(nullToEmpty(response.getString("WODescription")));

                        storeOffice.setText(nullToEmpty(response.getString("StoreId")));

                        String indentDate_value = nullToEmpty(response.getString("IndentDate"));
                        indentDate.setText(GlobalVar.convertDateYmdToDmy(indentDate_value));

                        JSONArray jsonArray = response.getJSONArray("lstIndentItems");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Item modal = new Item();
                            JSONObject json = jsonArray.getJSONObject(i);

                            modal.taxRate = nullToEmpty(json.getString("GroupOrItemId")); //item id
                            modal.brand = (nullToEmpty(json.getString("GroupOrItemCode")));  // itemCode
                            modal.model = (nullToEmpty(json.getString("GroupOrItemName")));   //item Name
                            modal.serialNo = (nullToEmpty(json.getString("UOM")));  //UOM
                            modal.subCategory = (nullToEmpty(json.getString("GroupOrItemIssuedQuantity")));  // blockQty
                            modal.maxStock = (nullToEmpty(json.getString("GroupOrItemRequestedQuantity"))); //requested Qty
                            modal.reorderLevel = (nullToEmpty(json.getString("strStatus")));  //item status
                            modal.minStock = (nullToEmpty(json.getString("StoreItemQty"))); //store qty
                            // ItemSource is not read here, so barcode keeps its Item default and
                            // is sent back as such by a later SaveUpdate.
                            modal.weight = (nullToEmpty(json.getString("LedgerNo"))); //ledger no

                            indentItems.add(modal);
                            pendingItems.add(modal);

                        }
                        if (indentItems.size() > 0) {
                            addItemsBTN.setVisibility(View.GONE);
                            l_linearItemfields.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "getIndentDetailsForPsedoIndent", e);
                    }
                    DialogHelper.hideProgress();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_declare_ident.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsObjRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "getIndentDetailsForPsedoIndent", ex);
        }
    }

    /**
     * Fetches the items of the selected category for the work-order date and GlobalVar.department,
     * then opens the picker popup. Nothing is sent while woDate is empty. Category 2 results stay
     * in memory. Every other category replaces the SQLite cache, and the Homepage lookup lists are
     * rebuilt from it.
     */
    public void call_GetItemGroupCodeName() {
        try {
            if (!woDate.getText().toString().trim().equals("")) {
                Date date = null;
                DateFormat format = new SimpleDateFormat(GlobalVar.datePattern);
                try {
                    date = format.parse(woDate.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The date goes into the URL as eight digits: year, then month, then day.
                DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                // ledgerCategories[0] gives "1", [1] gives "2", and any other text gives "3".
                cat_id = (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) ? "1" : (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) ? "2" : "3";
                String url = GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + dateFormat.format(date) + "/" + cat_id + "/" + GlobalVar.department;
                url = url.replace(" ", "%20");

                // Progress is shown only once the URL is built; both listeners close it.
                DialogHelper.showProgress(this);
                JsonArrayRequest jsObjRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // The SQLite cache is cleared for every category except category 2,
                            // whose rows stay in memory only.
                            if (cat_id.equals("2")) {
                                // A new secondRowList object replaces the old one, and
                                // itemSuggestionList is emptied so the two can be refilled in
                                // step.
                                Homepage.secondRowList = new ArrayList<Object[]>();
                                Homepage.secondRowList.clear();
                                Homepage.secondRowList.clear();
                                itemSuggestionList.clear();
                            } else {
                                // The SQLite cache is emptied before the new rows go in. New list
                                // objects replace Homepage.rowList, stringList and
                                // secondStringList, and a popup opened afterwards builds its
                                // adapter over the new objects.
                                db.clearItemCodes();
                                ItemRecords.clear();
                                Homepage.rowList = new ArrayList<Object[]>();
                                Homepage.stringList = new ArrayList<String>();
                                Homepage.secondStringList = new ArrayList<String>();
                                Homepage.stringList.clear();
                                Homepage.secondStringList.clear();
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject itemObject = response.getJSONObject(i);
                                String itemcode = itemObject.getString("GroupOrItemCode");
                                String itemName = itemObject.getString("GroupOrItemName");
                                String rate = itemObject.getString("strRate");
                                String uom = itemObject.getString("UOM");
                                String ledgerno = itemObject.getString("LedgerNo");
                                String status = itemObject.getString("Status");
                                String storeitemqty = itemObject.getString("StoreItemQty");
                                String itemid = itemObject.getString("GroupOrItemId");
                                // Row layout, read by position in seperateLegderItem: 0 code, 1
                                // name, 2 rate, 3 UOM, 4 ledger number, 5 status, 6 store
                                // quantity, 7 id.
                                final Object[] itemRow = new Object[]{
                                        itemcode,
                                        itemName,
                                        rate,
                                        uom,
                                        ledgerno,
                                        status,
                                        storeitemqty,
                                        itemid,
                                };
                                // Category 2 rows go only to itemSuggestionList and
                                // Homepage.secondRowList. Other categories go to SQLite
                                // and are read back below.
                                if (cat_id.equals("2")) {
                                    // The "~" string and its row are added together, keeping entry
                                    // i of itemSuggestionList paired with row i of
                                    // Homepage.secondRowList.
                                    itemSuggestionList.add(itemcode + "~" + itemName);
                                    Homepage.secondRowList.add(itemRow);
                                } else {
                                    ItemRecords.add(new MmsRecord(itemid, itemcode, itemName, ledgerno, uom, status, storeitemqty, rate));
                                }
                            }
                            if (!cat_id.equals("2")) { db.insertItemCodes(ItemRecords); }
                            // Rows are read back from SQLite rather than taken from ItemRecords,
                            // so the lookup lists follow the order db.getItemCodes returns. For
                            // category 2 the loop below runs over an empty list and the Homepage
                            // lists stay as they were.
                            List<MmsRecord> sqliteData = cat_id.equals("2") ? new ArrayList<MmsRecord>() : db.getItemCodes();
                            for (MmsRecord itemsData : sqliteData) {
                                String itemcode = itemsData.getItemCode();
                                String itemName = itemsData.getItemName();
                                String ledgerno = itemsData.getLedgerNo();
                                final Object[] itemRow = new Object[]{
                                        itemcode,
                                        itemName,
                                        itemsData.getRate(),
                                        itemsData.getUom(),
                                        ledgerno,
                                        itemsData.getStatus(),
                                        itemsData.getStoreQty(),
                                        itemsData.getId(),
                                };
                                // The three lists grow together, so index i names the same item in
                                // each: "code~name" for ledgerCategories[0], "ledger~name" for
                                // [2], and the full row.
                                Homepage.stringList.add(itemcode + "~" + itemName);
                                Homepage.secondStringList.add(ledgerno + "~" + itemName);
                                Homepage.rowList.add(itemRow);
                            }
                            // An empty response opens no popup. For categories other than 2 the
                            // cache and lists are then empty, so the next touch on the item field
                            // fetches again.
                            if (response.length() > 0) {
                                showItemPopUp();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_declare_ident.this, "Activity_declare_ident", "getItemGroupCodeName", e);
                        }
                        DialogHelper.hideProgress();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Activity_declare_ident.this, error, "MMS");

                    }
                });
                GlobalVar.applyDefaultRetryPolicy(jsObjRequest);
                AppController.getInstance().addToRequestQueue(jsObjRequest);
            } else
                GlobalVar.showErrorSnackbar(this, "Select Date First");
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "getItemCodename", ex);
        }
    }

    /**
     * Returns 0 at the first view whose trimmed text is empty, after focusing it and showing its
     * tag text, or "Please fill required field" when the tag is empty. Returns 1 when every view
     * has text. Views are cast to TextView and checked in list order, so the first listed field is
     * reported first.
     */
    public int isValid(Context context, ArrayList<View> list) {
        for (int i = 0; i < list.size(); i++) {
            TextView yDynamicEditText = (TextView) list.get(i);
            String yText = yDynamicEditText.getText().toString().trim();
            if ((yText.equals(""))) {
                String errorMsg = yDynamicEditText.getTag().toString();
                if (errorMsg.equals(""))
                    errorMsg = "Please fill required field";

                yDynamicEditText.requestFocus();
                GlobalVar.showErrorSnackbar(this, errorMsg);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Works like isValid but without trimming, focus or per-field messages. Text of only spaces
     * passes; any empty field gives one generic snackbar and 0. An empty list returns 1.
     */
    public int fieldNotEmpty(Context context, ArrayList<View> list) {
        for (int i = 0; i < list.size(); i++) {
            TextView yDynamicEditText = (TextView) list.get(i);
            String yText = yDynamicEditText.getText().toString();
            if (yText.equals("")) {
                String errormsg = "Oops!! Data are missing";
                GlobalVar.showErrorSnackbar(this, errormsg);
                return 0;
            }

        }
        return 1;
    }

    /**
     * Runs for A, R, M and RM. A blank comment stops with focus on the comment box. A and R then
     * need all nine header fields non-empty and send the decision. M and RM need them non-blank,
     * with per-field messages, and send the full indent through SaveUpdate.
     */
    public void getvalidate_Approve_Reject_Modify() {
        try {

            if (comment.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(this, "Please Enter the Comments");
                comment.requestFocus();
            } else {
                ArrayList<View> list = new ArrayList<View>();
                list.addAll(Arrays.asList(new View[]{
                        woNumber,
                        woDate,
                        issuedBy,
                        woDescription,
                        indentNumber,
                        indentDate,
                        storeOffice,
                        sectionName,
                        indentDescription,
                }));
                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                    if (fieldNotEmpty(getApplicationContext(), list) == 1) {
                        call_ApproveRejectAction_Api();
                    }
                } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                    if (isValid(getApplicationContext(), list) == 1) {
                        call_SaveUpdate_Api();
                    }
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "getvalidate_Approve_Reject_Modify", ex);
        }
    }

    /**
     * Wires the popup list and its search box. mList is the list dataAdapter shows; ItemList first
     * takes a full copy of it so filter can shrink mList and the click handler can restore it. A
     * click loads the picked row into the item fields, sets the quantity input type from its UOM
     * and closes the popup.
     */
    public void seperateLegderItem(ListView listitemcodename, List<String> mList, final AlertDialog myalertdialog) {
        try {
            listitemcodename.setAdapter(dataAdapter);
            listitemcodename.requestFocus();

            // Has to run before any filtering, since filter and both restore paths read from this
            // copy.
            ItemList.clear();
            ItemList.addAll(mList);

            listitemcodename.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The quantity is cleared so an amount typed for an earlier item is not kept
                    // for this one.
                    itemQuantity.setText("");
                    // The text is taken before mList is refilled, because position counts rows in
                    // the filtered list.
                    String selectedFromList = dataAdapter.getItem(position).toString();

                    mList.clear();
                    mList.addAll(ItemList);
                    dataAdapter.notifyDataSetChanged();

                    // The list was just refilled from ItemList, so this index is the item's place
                    // in the full unfiltered list. That is also its row in Homepage.rowList or
                    // Homepage.secondRowList, because each name list is built in the same
                    // loop and order as its row list. If two entries have the same text, the first
                    // one's row is used.
                    int index_value = mList.indexOf(selectedFromList);
                    itemCodeName.setText(selectedFromList);
                    try {

                        // ledgerCategories[0] and [2] both index Homepage.rowList, since
                        // stringList and secondStringList are built in one loop with it. [1]
                        // indexes Homepage.secondRowList, which pairs with itemSuggestionList.
                        if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) || category.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            item_Code = Homepage.rowList.get(index_value)[0].toString();
                            item_Name = Homepage.rowList.get(index_value)[1].toString();
                            strRate = Homepage.rowList.get(index_value)[2].toString();
                            ItemUOM = Homepage.rowList.get(index_value)[3].toString();
                            strLedgerNo = Homepage.rowList.get(index_value)[4].toString();
                            strStatus = Homepage.rowList.get(index_value)[5].toString();
                            storeitemqty = Homepage.rowList.get(index_value)[6].toString();
                            item_Id = Homepage.rowList.get(index_value)[7].toString();
                        } else {
                            item_Code = Homepage.secondRowList.get(index_value)[0].toString();
                            item_Name = Homepage.secondRowList.get(index_value)[1].toString();
                            strRate = Homepage.secondRowList.get(index_value)[2].toString();
                            ItemUOM = Homepage.secondRowList.get(index_value)[3].toString();
                            strLedgerNo = Homepage.secondRowList.get(index_value)[4].toString();
                            strStatus = Homepage.secondRowList.get(index_value)[5].toString();
                            storeitemqty = Homepage.secondRowList.get(index_value)[6].toString();
                            item_Id = Homepage.secondRowList.get(index_value)[7].toString();
                        }

                        // Counted units ("no", "each", "set", "pair", "kit", in any case) allow
                        // whole numbers only; any other UOM allows decimals. The add button reads
                        // this input type back to choose how to parse the quantity.
                        if (ItemUOM.equalsIgnoreCase("no") || ItemUOM.equalsIgnoreCase("each") || ItemUOM.equalsIgnoreCase("set") || ItemUOM.equalsIgnoreCase("pair") || ItemUOM.equalsIgnoreCase("kit")) {
                            itemQuantity.setInputType(InputType.TYPE_CLASS_NUMBER); //for whole number
                        } else
                            itemQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL); //for decimal number

                    } catch (Exception ex) {
                        // A lookup failure is shown as the exception's message and cause in a
                        // snackbar; the popup still closes below.
                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, String.valueOf(ex.getMessage() + "____ " + ex.getCause()));
                    }
                    myalertdialog.dismiss();
                }
            });
            // Each popup has a new search box, so one watcher is added per popup; every keystroke
            // refilters mList from ItemList.
            inputSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    filter(cs.toString(), mList);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "seperateLegderItem", ex);
        }
    }

    /**
     * Builds and shows the item picker. The category picks the backing list: Homepage.stringList
     * for ledgerCategories[0], itemSuggestionList for [1], Homepage.secondStringList for [2].
     * dataAdapter is created over that list and seperateLegderItem wires it. For a category
     * matching none of these, the list gets no adapter and the dialog shows empty.
     */
    public void showItemPopUp() {
        try {
            LayoutInflater factory = LayoutInflater.from(Activity_declare_ident.this);
            final View view = (factory.inflate(R.layout.popup_item, null)); // for layout xml
            //Create AlertDialog.Builder object
            AlertDialog.Builder myDialog = new AlertDialog.Builder(Activity_declare_ident.this);
            //Assign custom layout view
            myDialog.setView(view);
            //Create AlertDialog object from AlertDialog.Builder
            final AlertDialog myAlertDialog = myDialog.create();
            //Initialize listview and edittext
            ListView itemCodenameListView = (ListView) view.findViewById(R.id.listitemcodename);
            // Rebound on every call, so filter text from an earlier popup does not carry over.
            inputSearch = (EditText) view.findViewById(R.id.inputSearch);
            List<String> finalList;
            if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                dataAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.stringList);
                finalList = Homepage.stringList;
                seperateLegderItem(itemCodenameListView, finalList, myAlertDialog);
            } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                dataAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, itemSuggestionList);
                finalList = itemSuggestionList;
                seperateLegderItem(itemCodenameListView, finalList, myAlertDialog);
            } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                dataAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.secondStringList);
                finalList = Homepage.secondStringList;
                seperateLegderItem(itemCodenameListView, finalList, myAlertDialog);
            }
            //Show the dialog
            myAlertDialog.show();
            // Cancelling after a search would leave the category list filtered, so this puts back
            // every entry from ItemList. A pick restores the list in the click handler instead,
            // since dismiss alone does not fire the cancel listener.
            myAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    List<String> temp;
                    if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                        Homepage.stringList.clear();
                        temp = Homepage.stringList;
                        temp.addAll(ItemList);
                    } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                        itemSuggestionList.clear();
                        itemSuggestionList.addAll(ItemList);
                    } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        Homepage.secondStringList.clear();
                        temp = Homepage.secondStringList;
                        temp.addAll(ItemList);
                    }
                    dataAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_ident", "showItemPopUp", ex);
        }
    }

    /**
     * Binds the views, clears the static item lists, rebuilds the lookup lists from SQLite and
     * sets up the listeners. Then, by GlobalVar.viewCode, it locks fields and starts one network
     * load. Everything runs inside one try, so an exception stops setup at that point and is only
     * logged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.activity_declare_ident);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The toolbar's back arrow closes the screen.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            woNumber = (TextView) findViewById(R.id.txtWoNumber);
            woDate = (TextView) findViewById(R.id.txtWoDate);
            issuedBy = (TextView) findViewById(R.id.txtIssuedBy);
            woDescription = (TextView) findViewById(R.id.txtWoDescription);
            itemCodeName = (TextView) findViewById(R.id.Auto_ItemCode_name);
            addItemsBTN = (TextView) findViewById(R.id.btnAdditems);
            category = (AutoCompleteTextView) findViewById(R.id.autoCategoryWO);
            itemQuantity = (EditText) findViewById(R.id.txtItemQuantity);

            indentNumber = (EditText) findViewById(R.id.txtIdentNumber);
            indentDate = (EditText) findViewById(R.id.txtIdentDate);
            storeOffice = (TextView) findViewById(R.id.Auto_StoreOffice);
            sectionName = (TextView) findViewById(R.id.txtSectionName);
            indentDescription = (EditText) findViewById(R.id.txtIdentDescription);
            comment = (EditText) findViewById(R.id.txtComment);
            mAlertLabel = (TextView) findViewById(R.id.mAlertDialogue);

            saveBTN = (TextView) findViewById(R.id.btnSave);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            l_linearItemfields = (LinearLayout) findViewById(R.id.ll_itemfields);
            conversion_link = (TextView) findViewById(R.id.txtConversionLink);
            // The conversion link starts hidden; the quantity watcher shows it for "MT" items.
            conversion_link.setVisibility(View.GONE);
            saveBTN.setVisibility(View.VISIBLE);
            // Puts the cursor at the end of the indent number; the loads do the same after filling
            // it.
            int indentnolength = indentNumber.length();
            Selection.setSelection(indentNumber.getText(), indentnolength);
            intent = getIntent();

            // Reset on entry; SaveUpdate sets it to true once a message other than "null" comes
            // back.
            GlobalVar.dataLoaded = false;
            // The static lists can still hold items from an earlier opening of this screen, so
            // they are emptied before any load appends.
            indentItems.clear();
            pendingItems.clear();
            // indentDate gets a date picker through GlobalVar.setupPastDatePicker; the watcher at
            // the end of onCreate compares its changes with the work-order date.
            GlobalVar.setupPastDatePicker(this, indentDate);
            woTypeValue = intent.getStringExtra("Wo_Type");
            currentWoType = woTypeValue;
            // Rebuilds the three parallel lookup lists from the SQLite cache, so categories [0]
            // and [2] can open the picker without a fetch when the cache has rows.
            // itemSuggestionList is not kept in SQLite and starts empty, so category [1] fetches
            // on its first touch.
            List<MmsRecord> sqliteData = db.getItemCodes();
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();
            for (MmsRecord itemsData : sqliteData) {
                String itemcode = itemsData.getItemCode();
                String itemName = itemsData.getItemName();
                String ledgerno = itemsData.getLedgerNo();

                final Object[] itemRow = new Object[]{
                        itemcode,
                        itemName,
                        itemsData.getRate(),
                        itemsData.getUom(),
                        ledgerno,
                        itemsData.getStatus(),
                        itemsData.getStoreQty(),
                        itemsData.getId(),
                };
                Homepage.stringList.add(itemcode + "~" + itemName); // ~ separates item code and item name
                // Built in the same loop, so the "ledger~name" entry has the same index as the
                // "code~name" entry and the row.
                Homepage.secondStringList.add(ledgerno + "~" + itemName);
                Homepage.rowList.add(itemRow);
            }

            indentDescription.addTextChangedListener(new GlobalVar.InputTextWatcher(this, indentDescription, indentDescription, 0));

            // Tapping the alert label lists indentItems in a dialog with a RecyclerView; with no
            // items, only a snackbar is shown.
            mAlertLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        LayoutInflater factory = LayoutInflater.from(Activity_declare_ident.this);
                        final View view1 = (factory.inflate(R.layout.promt_itemlist, null)); // for layout xml
                        AlertDialog.Builder myDialog = new AlertDialog.Builder(Activity_declare_ident.this);
                        myDialog.setView(view1);
                        final ImageView imgCancel = (ImageView) view1.findViewById(R.id.imgCancel);
                        recyclerView = (RecyclerView) view1.findViewById(R.id.recycler_view);
                        // A new IndentItemAdapter2 over the static indentItems is stored in
                        // itemAdapter each time the dialog opens.
                        itemAdapter = new IndentItemAdapter2(indentItems, Activity_declare_ident.this);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(itemAdapter);
                        final AlertDialog myAlertDialog = myDialog.create();
                        if (indentItems.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "No Item found");
                            myAlertDialog.dismiss();
                        } else {
                            myAlertDialog.show();
                            myAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface arg0) {
                                }
                            });
                            // The cancel image is the dialog's close control.
                            imgCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    myAlertDialog.dismiss();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Create validates the five indent fields, which must have text, then saves. A, R, M
            // and RM go through getvalidate_Approve_Reject_Modify. Other modes have no action
            // here; the button is hidden in View, SentForApproval and INBOXVIEW.
            saveBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (GlobalVar.viewCode.equals("Create")) {

                            ArrayList<View> list = new ArrayList<View>();
                            list.addAll(Arrays.asList(new View[]{
                                    indentNumber,
                                    indentDate,
                                    storeOffice,
                                    sectionName,
                                    indentDescription,
                            }));
                            if (isValid(getApplicationContext(), list) == 1) {
                                call_SaveUpdate_Api();
                            }
                        } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                            getvalidate_Approve_Reject_Modify();
                        } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                            getvalidate_Approve_Reject_Modify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A and R relabel the button, show the comment box, lock every header and item field
            // and hide the item inputs. Then they load the pending indent: through
            // FetchIndentDetails with "WoRecordId" when GlobalVar.assetCode is "39", otherwise
            // through the workflow load with "WfoId".
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                if (GlobalVar.viewCode.equals("A"))
                    saveBTN.setText("APPROVE");
                else if (GlobalVar.viewCode.equals("R"))
                    saveBTN.setText("REJECT");
                commentLayout.setVisibility(View.VISIBLE);
                disableFields();
                GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                addItemsBTN.setVisibility(View.GONE);
                l_linearItemfields.setVisibility(View.GONE);
                Intent intent = getIntent();
                if (!(GlobalVar.assetCode.equals("39"))) {
                    String workFlowId = intent.getStringExtra("WfoId");
                    call_getDataFromXML_Api(workFlowId);
                } else {
                    String WoRecordId = intent.getStringExtra("WoRecordId");
                    call_pesodoDeclareIndent_Api(WoRecordId);
                }
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                saveBTN.setText("MODIFY");
                commentLayout.setVisibility(View.VISIBLE);
                disableFields();
                GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                addItemsBTN.setVisibility(View.GONE);
                l_linearItemfields.setVisibility(View.GONE);
                String workFlowId = getIntent().getStringExtra("WfoId");
                call_getDataFromXML_Api(workFlowId);

            } else if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                commentLayout.setVisibility(View.GONE);
                saveBTN.setVisibility(View.GONE);
                disableFields();
                addItemsBTN.setVisibility(View.GONE);
                l_linearItemfields.setVisibility(View.GONE);
                Intent intent = getIntent();
                if (!(GlobalVar.assetCode.equals("39"))) {
                    String workFlowId = intent.getStringExtra("WfoId");
                    call_getDataFromXML_Api(workFlowId);
                    GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                } else {
                    String WoRecordId = intent.getStringExtra("WoRecordId");
                    call_pesodoDeclareIndent_Api(WoRecordId);
                }

            }
            // A second, separate chain. Its conditions never match the modes above, so each mode
            // starts at most one load.
            if (GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("View")) {
                saveBTN.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                addItemsBTN.setVisibility(View.GONE);
                l_linearItemfields.setVisibility(View.GONE);
                disableFields();
                // For Tentative work orders the indent header is locked here directly, because
                // call_getLoadfromDB disables the listed fields only for other types.
                if (woTypeValue.equals("Tentative")) {
                    indentNumber.setEnabled(false);
                    indentDescription.setEnabled(false);
                    indentDate.setEnabled(false);
                }
                call_getLoadfromDB();
            } else if (GlobalVar.viewCode.equals("Create")) {
                // Create locks only the work-order and store fields; indent number, date and
                // description stay editable.
                views = new View[]{
                        woNumber,
                        woDate,
                        issuedBy,
                        woDescription,
                        storeOffice,
                        sectionName
                };
                declareIdent_validation_forAppovalModify.addAll(Arrays.asList(views));
                GlobalVar.disableFields(getApplicationContext(), declareIdent_validation_forAppovalModify);
                commentLayout.setVisibility(View.GONE);
                call_getLoadfromDB();
            }

            // Add-item flow: a category, then an item, then a non-zero quantity, then
            // call_Additems with the list for that category. Each failed step shows its own
            // snackbar.
            addItemsBTN.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text "Select" counts as no choice, the same as empty text.
                    if (!(category.getText().toString().trim().equals("")) && !(category.getText().toString().trim().equals("Select"))) {
                        if (!(itemCodeName.getText().toString().trim().equals("")) && !(itemCodeName.getText().toString().trim().equals("Select"))) {
                            if (itemQuantity.getText().toString().trim().equals("")) {
                                GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Enter Quantity");
                            } else {
                                String enterQantity = itemQuantity.getText().toString().trim();
                                // Whole-number input is parsed as int, so "0" and "000" both give
                                // 0 and are refused.
                                if (itemQuantity.getInputType() == InputType.TYPE_CLASS_NUMBER) {
                                    int againstQty = Integer.parseInt(enterQantity);
                                    if (itemQuantity.getText().toString().trim().equals("0") || itemQuantity.getText().toString().trim().equals("0.0") || againstQty == 0) {
                                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Enter Valid Quantity");
                                        return;
                                    }
                                } else if (itemQuantity.getInputType() == 8194) {
                                    double againstQty = Double.parseDouble(enterQantity);
                                    if (itemQuantity.getText().toString().trim().equals("0") || itemQuantity.getText().toString().trim().equals("0.0") || againstQty == 0) {
                                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Enter Valid Quantity");
                                        return;
                                    }
                                }

                                // call_Additems only checks the passed list for being non-empty;
                                // the item data comes from the last pick.
                                if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                                    call_Additems(Homepage.stringList, GlobalVar.ledgerCategories[0]);
                                } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                                    call_Additems(itemSuggestionList, GlobalVar.ledgerCategories[1]);
                                } else if (category.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                                    call_Additems(Homepage.secondStringList, GlobalVar.ledgerCategories[2]);
                                }
                            }
                        } else {
                            GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Select ItemCode/Name");
                        }
                    } else {
                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Select Category");
                    }
                }
            });

            // The category dropdown offers GlobalVar.ledgerCategories, so its texts are the ones
            // compared throughout this class.
            ArrayAdapter<String> l_adapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, GlobalVar.ledgerCategories);
            GlobalVar.setupDropdown(category, l_adapter, this);


            itemCodeName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on ACTION_DOWN, so one tap opens one popup or starts one fetch.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (category.getText().toString().trim().equals("") || category.getText().toString().trim().equals("Select")) {
                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Select Category");
                    } else {
                        // Fetches only when the list for the chosen category is empty; otherwise
                        // it opens the picker on the list already held.
                        if ((Homepage.stringList.size() == 0 && category.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) || (itemSuggestionList.size() == 0 && category.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) || (Homepage.secondStringList.size() == 0 && category.getText().toString().trim().equals(GlobalVar.ledgerCategories[2]))) {
                            call_GetItemGroupCodeName();
                        } else {
                            showItemPopUp();
                        }
                    }
                    // Returns false so the view still handles the touch as usual.
                    return false;
                }
            });

            category.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Changing the category drops the item and quantity, since they belong to the
                    // old category's list.
                    itemCodeName.setText("");
                    itemQuantity.setText("");
                }
            });

            indentNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Leaving the indent number field in Create mode checks the number with the
                    // server.
                    if (hasFocus == false && GlobalVar.viewCode.equals("Create")) {
                        checkWoNoExist(indentNumber.getText().toString().trim());
                    }
                }
            });

            itemQuantity.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A lone "." becomes "0."; this edit fires the watcher again with "0.", which
                    // does not match, so it does not loop.
                    if (s.toString().equals(".")) {
                        s.clear();
                        s.append("0.");
                    }
                    // The conversion link shows only with a non-blank quantity and a UOM of
                    // exactly "MT", case-sensitive.
                    if (!(s.toString().trim().length() > 0) || !ItemUOM.equals("MT")) {
                        conversion_link.setVisibility(View.GONE);
                    } else
                        conversion_link.setVisibility(View.VISIBLE);
                }
            });

            conversion_link.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GlobalVar.showMeasurementConverter receives the quantity box and the current
                    // UOM.
                    GlobalVar.showMeasurementConverter(Activity_declare_ident.this, itemQuantity, ItemUOM);
                }
            });

            indentDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text returns at once; this covers the clears done by checkDate and by
                    // the branch below.
                    if (s.length() == 0) {
                        return;
                    }
                    // Without a work-order date the indent date cannot be compared, so it is
                    // cleared and an error is shown.
                    if (woDate.getText().toString().trim().length() == 0) {
                        indentDate.setText("");
                        GlobalVar.showErrorSnackbar(Activity_declare_ident.this, "Oops! From Workorder Date should not be empty");
                        return;
                    }
                    checkDate(woDate, indentDate, "Work order date", "Indent Date");

                }
            });

        } catch (Exception ex) {
            // Any exception during setup is logged, and the remaining steps of onCreate are
            // skipped.
            ErrorLogger.logError(this, "Activity_declare_ident", "onCreate", ex);
        }

    }

}
