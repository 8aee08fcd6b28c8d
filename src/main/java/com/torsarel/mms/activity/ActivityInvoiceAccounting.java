/*
 * Shows one invoice accounting entry and sends the user's decision or edits back to the server
 * through Volley requests on the AppController queue. onCreate binds the views, starts
 * fetchAccountCodes and clears the shared item and account lists. It then uses GlobalVar.viewCode
 * to lock fields and to call loadInvoice or loadInvoiceDetails, whose responses fill the text
 * fields, invoiceId and the static itemList and accountList. The save button checks the mandatory
 * fields, then calls approveOrReject for A and R or saveInvoiceDetails for M and RM; both disable
 * the button and post JSON, and a returned message leads to Approval_inbox. The account codes from
 * fetchAccountCodes feed the dropdowns and the text watchers that fill the debit and credit
 * descriptions, and the two view buttons show itemList and accountList in dialogs.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.model.AccountItem;
import app.adapter.PricingItemsAdapter;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one invoice accounting entry. GlobalVar.viewCode picks the mode: A, R, M, RM or INBOXVIEW
 * load the entry by work-flow id, and View loads it read-only by invoice id. The save button
 * approves, rejects or saves depending on the same code.
 */
public class ActivityInvoiceAccounting extends AppCompatActivity {

    /**
     * The two code fields get a dropdown of server account codes from fetchAccountCodes. Their
     * typed text is what saveInvoiceDetails sends as WoAccountCode and CreditAccountCode.
     */
    AutoCompleteTextView debitAccountCode,creditAccountCode;
    /**
     * These are the two free-text inputs. disableFields turns both off, so they stay editable only
     * in the M and RM modes.
     */
    EditText invoiceAccountNo,description;
    /**
     * onCreate relabels saveButton for each mode, and approveOrReject and saveInvoiceDetails gray
     * and disable it before they post. comment holds the approval comment, which must be non-blank
     * before approveOrReject sends anything.
     */
    TextView saveButton,creditAccountDesc,comment,viewButton,viewItemsButton;
    /**
     * Both load responses fill these display fields, and a JSON null is shown as empty text. Only
     * loadInvoiceDetails sets budgetHead; the other fields are set by both loaders and read back
     * by saveInvoiceDetails.
     */
    TextView debitAccountDesc,budgetHead,indentNo,indentDate,indentStore,workOrderName,workOrderNo,invoiceNo,invoiceDate,amount;
    /**
     * These lists are static, so every instance of this screen shares them. onCreate clears them
     * before loading, and each load response clears them again before appending.
     */
    public static List<AccountItem> itemList = new ArrayList<>();
    public static List<AccountItem> accountList = new ArrayList<>();
    /**
     * This is static like the lists. Each tap on either view button replaces it with a new adapter
     * for the dialog being built.
     */
    public static RecyclerView.Adapter listAdapter;
    /**
     * Each view button tap reassigns this to the recycler inside the newly inflated dialog.
     */
    private RecyclerView recyclerView;
    LinearLayout commentLayout;
    /**
     * Set from InvoiceId in the loadInvoice response, with a JSON null stored as an empty string,
     * and sent as InvoiceId by saveInvoiceDetails. It stays null until that response arrives.
     */
    String invoiceId;

    /**
     * Each disableFields call rebuilds this array to hold the credit and debit code fields.
     */
    View[] viewsToDisable;
    /**
     * This list builds up across disableFields calls. Each call appends the two account code views
     * again, so a second call leaves four entries, and the whole list goes to
     * GlobalVar.disableFields each time.
     */
    ArrayList<View> disabledViews = new ArrayList<>();

    /**
     * fetchAccountCodes fills these two lists in parallel: the name at index i belongs to the code
     * at index i. The text watchers look codes up here, so until the fetch response arrives they
     * fill no description.
     */
    List<String> accountCodes = new ArrayList<>();
    List<String> accountNames = new ArrayList<>();

    /**
     * Posts the approve or reject decision for the work-flow item named by the WoId and WfoId
     * intent extras, with GlobalVar.viewCode as strStatus. A blank or whitespace-only comment
     * stops it with a snackbar and moves focus to the comment field, and nothing is sent.
     * Otherwise the save button is disabled and grayed before the post, so a second tap cannot
     * queue the request again.
     */
    public void approveOrReject(){
        try {
            Intent intent = getIntent();
            if (comment.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(ActivityInvoiceAccounting.this, "Please Enter the Comment");
                comment.requestFocus();
            } else {
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);
                Map<String, String> params = new LinkedHashMap<String, String>();
                // GlobalVar.searchText and filterText go out as the logged-in user and office
                // code, and GlobalVar.tempDate as the device id. saveInvoiceDetails sends the same
                // user and office values.
                params.put("strLoggedUser", GlobalVar.searchText);
                params.put("strOfficeCode", GlobalVar.filterText);
                params.put("strWOId", intent.getStringExtra("WoId"));
                params.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
                // Only A and R reach this method from the save button, so strStatus is one of
                // those two codes.
                params.put("strStatus", GlobalVar.viewCode);
                params.put("ApproveComments", comment.getText().toString());
                // ClassName comes from the launching intent and is passed on unchanged as the form
                // name.
                params.put("strFormName", intent.getStringExtra("ClassName"));
                params.put("strDeviceId", GlobalVar.tempDate);
                params.put("sVersionNo", GlobalVar.getVersionName(ActivityInvoiceAccounting.this));
                params.put("sIMEINo", GlobalVar.getDeviceId(ActivityInvoiceAccounting.this));

                String postUrl = GlobalVar.baseUrl + "ApproveRejectAction/";
                JSONObject postjsonBody = new JSONObject(params);
                JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, postUrl, postjsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any returned Message, including the text null, is shown in a popup
                            // that redirects to Approval_inbox with the tag InvoiceAccounting. If
                            // the response has no Message key, the error is logged and nothing is
                            // shown.
                            String message = response.getString("Message");
                            DialogHelper.showSuccessPopupWithRedirect(message, ActivityInvoiceAccounting.this, Approval_inbox.class,"InvoiceAccounting");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityInvoiceAccounting.this, "ActivityInvoiceAccounting", "ApproveRejectAction", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a failed request only the error dialog appears; nothing in this
                        // listener changes the save button back.
                        DialogHelper.showErrorDialog(ActivityInvoiceAccounting.this, error, "MMS");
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
                // This post uses the no-retry policy, while the read in fetchAccountCodes uses the
                // default one.
                GlobalVar.applyNoRetryPolicy(postrequest);
                AppController.getInstance().addToRequestQueue(postrequest);
            }
        }
        catch (Exception e)
        {
            // Exceptions while building or queueing the request are logged under
            // ApproveRejectAction and are not shown to the user.
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","ApproveRejectAction",e);
        }
    }

    /**
     * Downloads the account head list and binds it to both account code fields. The version name
     * and device id are path segments, and the last segment is the literal text null. The response
     * is copied into fresh accountCodes and accountNames lists in the same order, so a code and
     * its name share an index. An empty array leaves both lists empty and sets no adapter or touch
     * listener.
     */
    public void fetchAccountCodes(){
        try {
            String url = GlobalVar.baseUrl + "FetchAccountCode/" + GlobalVar.getVersionName(this) +"/" +GlobalVar.getDeviceId(this) +"/" + "null";
            // Only spaces are escaped. For example, a device id ab cd becomes ab%20cd in the path;
            // every other character is sent as it is.
            url = url.replace(" ", "%20");

            JsonArrayRequest detailRequest = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // New lists replace the old ones rather than being cleared, so the
                                // watchers and the new adapter see this response. An adapter built
                                // from an earlier response keeps its own list.
                                accountCodes = new ArrayList<>();
                                accountNames = new ArrayList<>();

                                // A missing AccountHeadNum or AccountName makes getString throw.
                                // That jumps to the catch, keeps the entries read so far and skips
                                // the adapter setup below.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject object = response.getJSONObject(i);
                                    accountCodes.add(object.getString("AccountHeadNum"));
                                    accountNames.add(object.getString("AccountName"));
                                }
                                if (response.length() > 0) {
                                    // One adapter serves both fields and filters on the typed
                                    // code. Only codes are offered; the text watchers set in
                                    // onCreate fill in the matching name.
                                    final ArrayAdapter<String> adapter = new ArrayAdapter<String>(ActivityInvoiceAccounting.this, android.R.layout.simple_list_item_1,accountCodes);
                                    debitAccountCode.setAdapter(adapter);
                                    creditAccountCode.setAdapter(adapter);
                                    debitAccountCode.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // Opens the full list on touch. Returning false lets
                                            // the field still handle the touch for focus and
                                            // cursor placement.
                                            debitAccountCode.showDropDown();
                                            return false;
                                        }
                                    });
                                    creditAccountCode.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            // This is the same touch behaviour as the debit field,
                                            // for the credit code.
                                            creditAccountCode.showDropDown();
                                            return false;
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","FetchAccountCode",e);
                            }
                        }
                    },
                    new Response.ErrorListener(){
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures go to GlobalVar.handleVolleyError, and the two fields keep
                            // working as plain text inputs without suggestions.
                            GlobalVar.handleVolleyError(error,ActivityInvoiceAccounting.this);
                        }
                    });
            // This read-only GET uses the default retry policy.
            GlobalVar.applyDefaultRetryPolicy(detailRequest);
            AppController.getInstance().addToRequestQueue(detailRequest);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","FetchAccountCode",e);
        }
    }

    /**
     * Sends the edited entry for the M and RM modes. The inputs are disabled first, each itemList
     * entry becomes one map in lstItems, and the header values are read back from the views and
     * trimmed. Gson turns the whole map into a JSON string, which is parsed into a JSONObject for
     * the Volley post under the no-retry policy. A returned Message other than the text null
     * redirects to Approval_inbox. The text null shows GlobalVar.genericErrorMessage and keeps the
     * user on this screen.
     */
    public void saveInvoiceDetails() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            // Locks the account codes, transaction number and description while the send is
            // pending; this call also appends to disabledViews again.
            disableFields();

            // There is one map per item, in itemList order. An empty itemList sends an empty
            // lstItems array, because M and RM skip the item count check that A and R make.
            List<Map<String, String>> wrapperList = new ArrayList<Map<String, String>>();
            for (int i = 0; i < itemList.size(); i++) {
                Map<String, String> params1 = new LinkedHashMap<String, String>();
                params1.put("GroupOrItemId",itemList.get(i).groupOrItemId);
                params1.put("GroupOrItemCode",itemList.get(i).groupOrItemCode);
                params1.put("GroupOrItemName",itemList.get(i).groupOrItemName);
                params1.put("ItemPrice",itemList.get(i).itemPrice);
                params1.put("GroupOrItemIssuedQuantity",itemList.get(i).issuedQuantity);
                params1.put("TotalPrice",itemList.get(i).totalPrice);
                params1.put("ItemRate",itemList.get(i).itemRate);
                params1.put("UOM",itemList.get(i).uom);
                params1.put("ItemInvId",itemList.get(i).itemInvId);
                params1.put("CurrentStock",itemList.get(i).currentStock);
                params1.put("CurrentAmount",itemList.get(i).currentStockAmount);
                wrapperList.add(params1);
            }

            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("lstItems",wrapperList);
            // Apart from the WoId and WfoId extras and the mode code, every value comes from the
            // screen or from invoiceId. The body therefore reflects what loadInvoice displayed
            // plus the user's edits.
            params.put("UserId",GlobalVar.searchText);
            params.put("OfficeCode",GlobalVar.filterText);
            params.put("ApprovalDesc",description.getText().toString().trim());
            params.put("AccountTransNo",invoiceAccountNo.getText().toString().trim());
            params.put("InvoiceId",invoiceId);
            params.put("IndentNo",indentNo.getText().toString().trim());
            params.put("IndentStore",indentStore.getText().toString().trim());
            // Both dates pass through GlobalVar.convertDateDmyToYmd before sending, while every
            // other field is sent as displayed.
            params.put("IndentDate",GlobalVar.convertDateDmyToYmd(indentDate.getText().toString().trim()));
            params.put("strWorkOrderNo",workOrderNo.getText().toString().trim());
            params.put("InvoiceNo",invoiceNo.getText().toString().trim());
            params.put("InvoiceDate",GlobalVar.convertDateDmyToYmd(invoiceDate.getText().toString().trim().trim()));
            params.put("Amount",amount.getText().toString().trim());
            // The debit code goes out under WoAccountCode, the same key that loadInvoice reads it
            // from.
            params.put("WoAccountCode",debitAccountCode.getText().toString().trim());
            params.put("DebitAcctDesc",debitAccountDesc.getText().toString().trim());
            params.put("CreditAccountCode",creditAccountCode.getText().toString().trim());
            params.put("CreditAcctDesc",creditAccountDesc.getText().toString().trim());
            params.put("strApproveComments",comment.getText().toString().trim());
            params.put("strWorkObject_id",getIntent().getStringExtra("WoId"));
            params.put("WfO_ID",getIntent().getStringExtra("WfoId"));
            // This is M or RM here, since only those two modes call this method.
            params.put("InvoiceAcctstrStatus",GlobalVar.viewCode);
            params.put("strWorkOrderDesc",workOrderName.getText().toString().trim());
            params.put("sVersionNo",GlobalVar.getVersionName(this));
            params.put("sIMEINo",GlobalVar.getDeviceId(this));

            // Gson serializes the nested list of maps into a JSON string, and new JSONObject(json)
            // below parses it back into the body type JsonObjectRequest takes.
            String json = new com.google.gson.Gson().toJson(params);

            JsonObjectRequest postrequest = null;
            String postUrl = GlobalVar.baseUrl + "SaveInvDetails/";
            try {
                postrequest = new JsonObjectRequest(Request.Method.POST, postUrl, new JSONObject(json), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("Message");
                            // getString in org.json returns the text null for a JSON null, which
                            // is why the literal string is compared.
                            if(!(message.equals("null"))){
                                DialogHelper.showSuccessPopupWithRedirect(message, ActivityInvoiceAccounting.this, Approval_inbox.class,"InvoiceAccounting");
                            }
                            else{
                                // The generic message goes through the success popup without a
                                // redirect, so the screen stays open with its inputs still
                                // disabled.
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, ActivityInvoiceAccounting.this);
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","SaveUpdateInvAcc",e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(ActivityInvoiceAccounting.this,error,"MMS");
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
            }
            GlobalVar.applyNoRetryPolicy(postrequest);
            AppController.getInstance().addToRequestQueue(postrequest);
        }
        catch (Exception e)
        {
            // Failures while building the body are logged under SaveUpdateInvAcc and are not shown
            // to the user.
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","SaveUpdateInvAcc",e);
        }
    }


    /**
     * Turns off the transaction number and description directly, and passes the two account code
     * fields to GlobalVar.disableFields through disabledViews. onCreate calls it for the A, R,
     * INBOXVIEW and View modes, and saveInvoiceDetails calls it before posting.
     */
    public void disableFields() {
        try {
            invoiceAccountNo.setEnabled(false);
            description.setEnabled(false);

            viewsToDisable = new View[]{creditAccountCode,debitAccountCode};

            // This appends rather than replaces, and nothing in this class clears disabledViews,
            // so repeated calls add the two code views again.
            disabledViews.addAll(Arrays.asList(viewsToDisable));
            GlobalVar.disableFields(getApplicationContext(), disabledViews);

        } catch (Exception e) {
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","call_setDisablefields",e);
        }
    }

    /**
     * Loads the entry for a work-flow id; the A, R, M, RM and INBOXVIEW modes use it. A progress
     * dialog stays up until the response or an error arrives. The response fills the header fields
     * and invoiceId, then replaces itemList and accountList with lstItems and lstAccounts. Any
     * string field holding a JSON null, which getString returns as the text null, is shown or
     * stored as an empty string.
     */
    public void loadInvoice(String wfoId) {
        try{
            DialogHelper.showProgress(ActivityInvoiceAccounting.this);
            String url = GlobalVar.baseUrl + "fetchXMLTableInvAcc/" + GlobalVar.getVersionName(this) +"/" +GlobalVar.getDeviceId(this) +"/" + wfoId;
            // Spaces in the version name, device id or wfoId become %20; no other character is
            // encoded.
            url = url.replace(" ", "%20");
            JsonObjectRequest objectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The dialog is hidden before parsing, so a malformed response that ends in
                    // the catch below does not leave it on screen.
                    DialogHelper.hideProgress();
                    try {
                        indentNo.setText(response.getString("IndentNo").equals("null") ? "" : response.getString("IndentNo"));
                        indentStore.setText(response.getString("IndentStore").equals("null") ? "" : response.getString("IndentStore"));
                        indentDate.setText(response.getString("IndentDate").equals("null") ? "" : response.getString("IndentDate"));
                        workOrderName.setText(response.getString("strWorkOrderDesc").equals("null") ? "" : response.getString("strWorkOrderDesc"));
                        workOrderNo.setText(response.getString("strWorkOrderNo").equals("null") ? "" : response.getString("strWorkOrderNo"));
                        invoiceDate.setText(response.getString("InvoiceDate").equals("null") ? "" : response.getString("InvoiceDate"));
                        invoiceNo.setText(response.getString("InvoiceNo").equals("null") ? "" : response.getString("InvoiceNo"));
                        amount.setText(response.getString("Amount").equals("null") ? "" : response.getString("Amount"));
                        description.setText(response.getString("ApprovalDesc").equals("null") ? "" : response.getString("ApprovalDesc"));
                        invoiceAccountNo.setText(response.getString("AccountTransNo").equals("null") ? "" : response.getString("AccountTransNo"));
                        // Setting each code fires its text watcher, which may set a description
                        // looked up in accountCodes. The description lines just below then
                        // overwrite it with the server's text, so this order keeps the server's
                        // descriptions.
                        creditAccountCode.setText(response.getString("CreditAccountCode").equals("null") ? "" : response.getString("CreditAccountCode"));
                        debitAccountCode.setText(response.getString("WoAccountCode").equals("null") ? "" : response.getString("WoAccountCode"));
                        debitAccountDesc.setText(response.getString("DebitAcctDesc").equals("null") ? "" : response.getString("DebitAcctDesc"));
                        creditAccountDesc.setText(response.getString("CreditAcctDesc").equals("null") ? "" : response.getString("CreditAcctDesc"));
                        invoiceId = response.getString("InvoiceId").equals("null") ? "" : response.getString("InvoiceId");

                        // If lstItems is missing, getJSONArray throws before the clear calls. The
                        // header fields stay set and the lists keep what they held before this
                        // response.
                        JSONArray items = response.getJSONArray("lstItems");
                        itemList.clear();
                        accountList.clear();
                        for (int i = 0; i < items.length(); i++) {
                            AccountItem accountItem = new AccountItem();
                            JSONObject object = items.getJSONObject(i);
                            accountItem.groupOrItemId = object.getString("GroupOrItemId").equals("null") ? "" : object.getString("GroupOrItemId");
                            accountItem.groupOrItemCode = object.getString("GroupOrItemCode").equals("null") ? "" : object.getString("GroupOrItemCode");
                            accountItem.groupOrItemName = object.getString("GroupOrItemName").equals("null") ? "" : object.getString("GroupOrItemName");
                            accountItem.itemPrice = object.getString("ItemPrice").equals("null") ? "" : object.getString("ItemPrice");
                            accountItem.totalPrice = object.getString("TotalPrice").equals("null") ? "" : object.getString("TotalPrice");
                            accountItem.issuedQuantity = object.getString("GroupOrItemIssuedQuantity").equals("null") ? "" : object.getString("GroupOrItemIssuedQuantity");
                            // Only this loader reads ItemRate; loadInvoiceDetails does not set
                            // itemRate.
                            accountItem.itemRate = object.getString("ItemRate").equals("null") ? "" : object.getString("ItemRate");
                            accountItem.uom = object.getString("UOM").equals("null") ? "" : object.getString("UOM");
                            accountItem.itemInvId = object.getString("ItemInvId").equals("null") ? "" : object.getString("ItemInvId");
                            accountItem.currentStock = object.getString("CurrentStock").equals("null") ? "" : object.getString("CurrentStock");
                            accountItem.currentStockAmount = object.getString("CurrentAmount").equals("null") ? "" : object.getString("CurrentAmount");
                            // This appends to the shared list, which was cleared above for this
                            // response.
                            itemList.add(accountItem);
                        }
                        // Accounts are read after all items. A missing lstAccounts leaves itemList
                        // filled and accountList empty, because both were cleared above.
                        JSONArray accounts = response.getJSONArray("lstAccounts");
                        for(int i=0;i<accounts.length();i++){
                            AccountItem accountItem = new AccountItem();
                            JSONObject object = accounts.getJSONObject(i);
                            accountItem.accountCode = object.getString("AccountCode").equals("null") ? "" : object.getString("AccountCode");
                            accountItem.accountDesc = object.getString("AccountDesc").equals("null") ? "" : object.getString("AccountDesc");
                            accountItem.accountStatus = object.getString("AccountStatus").equals("null") ? "" : object.getString("AccountStatus");
                            accountItem.activityCode = object.getString("ActivityCode").equals("null") ? "" : object.getString("ActivityCode");
                            accountItem.userAmount = object.getString("struserAmount").equals("null") ? "" : object.getString("struserAmount");
                            accountList.add(accountItem);
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","fetchXMLTableInvAcc",e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only hides the progress dialog. The fields keep their
                    // earlier text and no message is shown.
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(objectRequest);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","fetchXMLTableInvAcc",e);
        }
    }

    /**
     * Loads a finished entry by invoice id for the read-only View mode. It fills the same header
     * fields as loadInvoice plus budgetHead from woBudgetHead, and rebuilds itemList and
     * accountList the same way, except that ItemRate is not read. invoiceId is not set here; View
     * mode hides the save button, so neither post is reached from this path.
     */
    public void loadInvoiceDetails(String invoiceId) {
        try{
            DialogHelper.showProgress(ActivityInvoiceAccounting.this);
            String url = GlobalVar.baseUrl + "getDetailInvoiceAccounting/" + GlobalVar.getVersionName(this) +"/" +GlobalVar.getDeviceId(this) +"/" + invoiceId;
            // This uses the same space-only escaping as the other request URLs.
            url = url.replace(" ", "%20");
            JsonObjectRequest objectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper.hideProgress();
                    try {
                        indentNo.setText(response.getString("IndentNo").equals("null") ? "" : response.getString("IndentNo"));
                        indentStore.setText(response.getString("IndentStore").equals("null") ? "" : response.getString("IndentStore"));
                        indentDate.setText(response.getString("IndentDate").equals("null") ? "" : response.getString("IndentDate"));
                        workOrderName.setText(response.getString("strWorkOrderDesc").equals("null") ? "" : response.getString("strWorkOrderDesc"));
                        workOrderNo.setText(response.getString("strWorkOrderNo").equals("null") ? "" : response.getString("strWorkOrderNo"));
                        invoiceDate.setText(response.getString("InvoiceDate").equals("null") ? "" : response.getString("InvoiceDate"));
                        invoiceNo.setText(response.getString("InvoiceNo").equals("null") ? "" : response.getString("InvoiceNo"));
                        amount.setText(response.getString("Amount").equals("null") ? "" : response.getString("Amount"));
                        description.setText(response.getString("ApprovalDesc").equals("null") ? "" : response.getString("ApprovalDesc"));
                        invoiceAccountNo.setText(response.getString("AccountTransNo").equals("null") ? "" : response.getString("AccountTransNo"));
                        // As in loadInvoice, each code is set before its description, so the
                        // server text replaces whatever the watchers looked up.
                        creditAccountCode.setText(response.getString("CreditAccountCode").equals("null") ? "" : response.getString("CreditAccountCode"));
                        debitAccountCode.setText(response.getString("WoAccountCode").equals("null") ? "" : response.getString("WoAccountCode"));
                        debitAccountDesc.setText(response.getString("DebitAcctDesc").equals("null") ? "" : response.getString("DebitAcctDesc"));
                        creditAccountDesc.setText(response.getString("CreditAcctDesc").equals("null") ? "" : response.getString("CreditAcctDesc"));
                        budgetHead.setText(response.getString("woBudgetHead").equals("null") ? "" : response.getString("woBudgetHead"));

                        JSONArray items = response.getJSONArray("lstItems");
                        // The lists are cleared only after lstItems is found. If that key is
                        // missing, they keep what they held before.
                        itemList.clear();
                        accountList.clear();
                        for (int i = 0; i < items.length(); i++) {
                            AccountItem accountItem = new AccountItem();
                            JSONObject object = items.getJSONObject(i);
                            accountItem.groupOrItemId = object.getString("GroupOrItemId").equals("null") ? "" : object.getString("GroupOrItemId");
                            accountItem.groupOrItemCode = object.getString("GroupOrItemCode").equals("null") ? "" : object.getString("GroupOrItemCode");
                            accountItem.groupOrItemName = object.getString("GroupOrItemName").equals("null") ? "" : object.getString("GroupOrItemName");
                            accountItem.itemPrice = object.getString("ItemPrice").equals("null") ? "" : object.getString("ItemPrice");
                            accountItem.issuedQuantity = object.getString("GroupOrItemIssuedQuantity").equals("null") ? "" : object.getString("GroupOrItemIssuedQuantity");
                            accountItem.totalPrice = object.getString("TotalPrice").equals("null") ? "" : object.getString("TotalPrice");
                            accountItem.uom = object.getString("UOM").equals("null") ? "" : object.getString("UOM");
                            accountItem.itemInvId = object.getString("ItemInvId").equals("null") ? "" : object.getString("ItemInvId");
                            accountItem.currentStock = object.getString("CurrentStock").equals("null") ? "" : object.getString("CurrentStock");
                            accountItem.currentStockAmount = object.getString("CurrentAmount").equals("null") ? "" : object.getString("CurrentAmount");
                            itemList.add(accountItem);
                        }
                        JSONArray accounts = response.getJSONArray("lstAccounts");
                        for(int i=0;i<accounts.length();i++){
                            AccountItem accountItem = new AccountItem();
                            JSONObject object = accounts.getJSONObject(i);
                            accountItem.accountCode = object.getString("AccountCode").equals("null") ? "" : object.getString("AccountCode");
                            accountItem.accountDesc = object.getString("AccountDesc").equals("null") ? "" : object.getString("AccountDesc");
                            accountItem.accountStatus = object.getString("AccountStatus").equals("null") ? "" : object.getString("AccountStatus");
                            accountItem.activityCode = object.getString("ActivityCode").equals("null") ? "" : object.getString("ActivityCode");
                            accountItem.userAmount = object.getString("struserAmount").equals("null") ? "" : object.getString("struserAmount");
                            accountList.add(accountItem);
                        }

                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","getInvoiceAccountingDetails",e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // As in loadInvoice, a failure only hides the progress dialog and shows no
                    // message.
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(objectRequest);
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","getInvoiceAccountingDetails",e);
        }
    }

    /**
     * Binds the views, starts the account code fetch, clears the shared lists, sets up the screen
     * for GlobalVar.viewCode and attaches the listeners. The fetch and the load are independent
     * Volley requests, so their responses can arrive in either order. An exception anywhere in
     * this setup is logged under onCreate and skips the listeners that come after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_invoice_accounting);
        try {
            getSupportActionBar().setTitle("Invoice Accounting");
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Keeps the keyboard hidden when the screen opens, even though several fields take
            // text input.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            indentNo = (TextView) findViewById(R.id.txtIndentNo);
            indentDate = (TextView) findViewById(R.id.txtIndentDate);
            indentStore = (TextView) findViewById(R.id.txtIndentStore);
            workOrderName = (TextView) findViewById(R.id.txtWorkOrderName);
            workOrderNo = (TextView) findViewById(R.id.txtWorkOrderNo);
            invoiceNo = (TextView) findViewById(R.id.txtInvoiceNo);
            invoiceDate = (TextView) findViewById(R.id.txtInvoiceDate);
            description = (EditText) findViewById(R.id.txtDesc);
            viewButton = (TextView) findViewById(R.id.txtViewButton);
            viewItemsButton = (TextView) findViewById(R.id.txtViewItemsButton);
            budgetHead = (TextView) findViewById(R.id.txtBudgetHead);
            amount = (TextView) findViewById(R.id.txtAmount);
            debitAccountCode = (AutoCompleteTextView) findViewById(R.id.txtDebitAccountCode);
            creditAccountCode = (AutoCompleteTextView) findViewById(R.id.txtCreditAccountCode);
            invoiceAccountNo = (EditText) findViewById(R.id.txtInvoiceAccountNo);
            debitAccountDesc = (TextView) findViewById(R.id.txtDebitAccountDesc);
            creditAccountDesc = (TextView) findViewById(R.id.txtCreditAccountDesc);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            comment = (TextView) findViewById(R.id.txtComment);
            saveButton = (TextView) findViewById(R.id.btnSave);

            // Started before the load. The watchers only fill descriptions for codes already in
            // accountCodes at the moment the text changes.
            fetchAccountCodes();

            // The lists are static and may still hold a previous entry's data until a load
            // response replaces them.
            itemList.clear();
            accountList.clear();
            // Labels: A gives APPROVE, R gives REJECT, and M and RM fall through to MODIFY.
            // INBOXVIEW instead hides the comment row and the save button. A, R and INBOXVIEW then
            // lock the inputs, M and RM leave them editable, and all five load by the WfoId extra.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("INBOXVIEW")) {
                if(!GlobalVar.viewCode.equals("INBOXVIEW")) {
                    saveButton.setText(GlobalVar.viewCode.equals("A") ? "APPROVE" : GlobalVar.viewCode.equals("R") ? "REJECT" : "MODIFY");
                }
                else{
                    commentLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                }
                if(!GlobalVar.viewCode.equals("M") && !GlobalVar.viewCode.equals("RM")) {
                    disableFields();
                }
                loadInvoice(getIntent().getStringExtra("WfoId"));
            }
            else if (GlobalVar.viewCode.equals("View")) {
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                disableFields();
                loadInvoiceDetails(getIntent().getStringExtra("InvoiceId"));
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RM, the creator's correction of a returned entry, saves like M.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")){
                        ArrayList<View> allViews = new ArrayList<>();
                        // Both checks get all twelve fields, including the display-only ones
                        // filled by the load. A result of 1 lets the send go ahead.
                        View[] mandatoryFields = new View[]{indentNo, indentDate, indentStore, workOrderNo, invoiceNo, invoiceDate, amount, invoiceAccountNo, debitAccountCode, creditAccountCode, description, comment};
                        allViews.addAll(Arrays.asList(mandatoryFields));
                        if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                            if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(),allViews) == 1) {
                                // Approve and reject also need at least one loaded item; M and RM
                                // skip this check.
                                if(itemList.size() == 0){
                                    GlobalVar.showErrorSnackbar(ActivityInvoiceAccounting.this,"No Item's Found,Can't Approve or Reject");
                                }
                                else {
                                    approveOrReject();
                                }
                            }
                        }
                        else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                        {
                            // M and RM use validateRequiredFields instead of checkFieldsNotEmpty,
                            // and again a result of 1 means go ahead.
                            if(GlobalVar.validateRequiredFields(getApplicationContext(),allViews) == 1){
                                saveInvoiceDetails();
                            }
                        }
                    }
                }
            });
            // Builds a fresh dialog over itemList on each tap. The dialog is created before the
            // size check but shown only when the list has entries; otherwise a snackbar reports
            // that no items were found. The cancel icon closes the shown dialog.
            viewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(ActivityInvoiceAccounting.this);
                    View subView = inflater.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(ActivityInvoiceAccounting.this);
                    alert.setView(subView);
                    recyclerView = (RecyclerView) subView.findViewById(R.id.recycler_view);
                    final ImageView cancelImage = (ImageView) subView.findViewById(R.id.imgCancel);
                    // The adapter gets the static itemList itself, so it shows whatever the last
                    // load response put there.
                    listAdapter = new PricingItemsAdapter(itemList, ActivityInvoiceAccounting.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(listAdapter);
                    final AlertDialog dialog = alert.create();
                    if(itemList.size() == 0)
                    {
                        GlobalVar.showErrorSnackbar(ActivityInvoiceAccounting.this,"No Item's Found");
                    }
                    else
                    {
                        dialog.show();
                        cancelImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });

            // viewItemsButton shows accountList, the lstAccounts entries, through
            // PricingAccountsAdapter, using the same dialog layout as the item list. An empty
            // accountList gives a snackbar instead of the dialog.
            viewItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = LayoutInflater.from(ActivityInvoiceAccounting.this);
                    View subView = inflater.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alert = new AlertDialog.Builder(ActivityInvoiceAccounting.this);
                    alert.setView(subView);
                    recyclerView = (RecyclerView) subView.findViewById(R.id.recycler_view);
                    final ImageView cancelImage = (ImageView) subView.findViewById(R.id.imgCancel);
                    listAdapter = new PricingAccountsAdapter(accountList, ActivityInvoiceAccounting.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(listAdapter);
                    final AlertDialog dialog = alert.create();
                    if(accountList.size() == 0) {
                        GlobalVar.showErrorSnackbar(ActivityInvoiceAccounting.this,"No account codes found");
                    }
                    else {
                        dialog.show();
                        cancelImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });

            debitAccountCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Recomputes the debit description after every edit: it is cleared, then set
                    // to the name at the index of the trimmed code in accountCodes. For example,
                    // with codes [A1, B2] and names [Cash, Bank], typing B2 sets Bank. B2 with a
                    // trailing space also matches, but b2 does not, because the match is
                    // case-sensitive.
                    debitAccountDesc.setText("");
                    for(int i = 0;i < accountCodes.size();i++) {
                        if(accountCodes.get(i).toString().equals(s.toString().trim())) {
                            // indexOf returns the first match, the same index i where the loop
                            // stopped, so num equals i here.
                            int num = accountCodes.indexOf(s.toString().trim());
                            debitAccountDesc.setText(accountNames.get(num).toString());
                            break;
                        }
                    }
                }
            });

            creditAccountCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This is the same lookup as the debit watcher, writing to creditAccountDesc.
                    // A code that is not in accountCodes leaves the description empty.
                    creditAccountDesc.setText("");
                    for(int i = 0;i < accountCodes.size();i++) {
                        if(accountCodes.get(i).toString().equals(s.toString().trim())) {
                            int num = accountCodes.indexOf(s.toString().trim());
                            creditAccountDesc.setText(accountNames.get(num).toString());
                            break;
                        }
                    }
                }
            });
        }
        catch (Exception e)
        {
            ErrorLogger.logError(ActivityInvoiceAccounting.this,"ActivityInvoiceAccounting","onCreate",e);
        }
    }

    /**
     * Every menu item, including the action bar up arrow, acts as the back button and is reported
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
