/*
 * Shows one inter-unit acceptance record loaded from the server and, depending on the mode in
 * GlobalVar.viewCode, lets the user only view it, approve or reject it with a comment, or modify
 * its account codes and send it again. onCreate binds the views, picks the mode and calls
 * loadAcceptance, whose response fills the header views, the private id fields and the static
 * items and accountCodeItems lists. The save button checks the comment and the required views,
 * then calls submitApproval for A or R or saveModifiedApproval for M or RM. Both of those first
 * call disableFields and lock the button, and both unlock the button again on a network error.
 * Tapping a debit or credit code runs fetchAccountCodes, which opens a searchable picker that
 * writes the chosen code and its name back into the tapped pair of views.
 */
package com.torsarel.mms.inter_unit_transaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import app.data.model.AccountItem;
import app.data.model.Indent;
import app.adapter.AcceptanceItemAdapter;
import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.PricingAccountsAdapter;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below belong to the class rather than to one screen, so they keep the last
 * loaded acceptance after the activity closes and are shared by every instance.
 */
public class Activity_Declare_Acceptance extends AppCompatActivity {

    /**
     * Views for the header values. saveModifiedApproval reads most of them back, trimming the
     * code, number, date and amount texts but not the description texts, so whatever
     * loadAcceptance or the account picker last wrote is what gets sent.
     */
    TextView invoiceNoView, indentNoView, fromStoreView, rvNoView, rvDateView,
            descriptionView, debitAccountCodeView, debitAcctDescView, creditAccountCodeView, creditAcctDescView,
            commentView, viewItemsLink, accCodesLink, saveButton, fromStoreAmountView, toStoreAmountView, acceptNoView;
    RecyclerView recyclerView;
    EditText searchInput;
    LinearLayout commentLayout;
    /**
     * Account codes currently shown by the picker. The ArrayAdapter in showAccountCodePopup wraps
     * this exact list, so filterAccountList edits it in place instead of replacing it.
     */
    List<String> accountHeadNums = new ArrayList<>();
    /**
     * Account names parallel to accountHeadNums: index i of each list comes from the same response
     * object, and the picker relies on that pairing to find a description.
     */
    List<String> accountNames = new ArrayList<>();
    /**
     * Unfiltered snapshot of the codes, taken when the picker opens; filtering rebuilds
     * accountHeadNums from it and a selection restores it.
     */
    List<String> allAccountHeadNums = new ArrayList<>();
    /**
     * Ids and the invoice date returned by loadAcceptance that have no view; saveModifiedApproval
     * sends them back unchanged. They stay null until a load has filled them.
     */
    String rvInvDate, storeInvId, indentId, rvIndId, rvId;
    //Array of all the controls to disable
    View[] fieldArray;
    /**
     * List handed to GlobalVar.disableFields. Each disableFields call appends the same thirteen
     * views again, so the list grows by thirteen entries per call.
     */
    ArrayList<View> disabledViews = new ArrayList<>();
    /**
     * Set by the item and account-code dialogs each time they open, so each refers to the adapter
     * of the most recently opened dialog of its kind.
     */
    public static RecyclerView.Adapter itemAdapter, accountAdapter;
    /**
     * Transfer lines from the last loadAcceptance; the item dialog's adapter and
     * saveModifiedApproval both read this list.
     */
    public static List<Indent> items = new ArrayList<>();
    /**
     * Filled with the same Indent objects as items, not copies, so a change made to an element
     * through one list shows in the other.
     */
    public static List<Indent> itemsCopy = new ArrayList<>();
    /**
     * Account-code grid rows from the last load, shown by the account-code dialog through
     * PricingAccountsAdapter.
     */
    public static List<AccountItem> accountCodeItems = new ArrayList<>();

    /**
     * Rebuilds the picker list from allAccountHeadNums for the search text and tells the adapter
     * to redraw. Empty text restores every code; otherwise a code is kept when it contains the
     * text anywhere, ignoring case under the default locale, so typing ab keeps XAB1 and ab-2 but
     * drops A1B. The kept codes stay in the order of allAccountHeadNums.
     */
    private void filterAccountList(String text, List<String> accounts, ArrayAdapter<String> adapter) {
        try {
            String value = text;
            // Clearing and refilling in place is needed because accounts is the adapter's own
            // backing list; a new list object would not be seen by the adapter.
            accounts.clear();

            if (value.length() == 0) {
                accounts.addAll(allAccountHeadNums);
            } else {
                value = value.toLowerCase(Locale.getDefault());
                for (String item : allAccountHeadNums) {
                    if (item.toLowerCase(Locale.getDefault()).contains(value)) {
                        accounts.add(item);
                    }
                }
            }

            // Without this call the ListView keeps drawing the rows it had before the list was
            // changed.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "filter", e);
        }
    }

    /**
     * Sends an approve or reject decision: it locks the button and comment, disables the form, and
     * POSTs the work-object ids from the launching intent together with the comment to
     * ApproveRejectAction. The status sent is GlobalVar.viewCode itself, and the save handler
     * calls this only for A and R. On success a popup shows the server Message and leads to
     * Approval_inbox; on a network error the button is unlocked so the user can try again.
     */
    public void submitApproval() {
        try {
            // Locking before the request is queued stops a second tap from sending the decision
            // twice while the first is still in flight.
            saveButton.setEnabled(false);
            commentView.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            disableFields();
            Intent intent = getIntent();

            // LinkedHashMap keeps the keys in the order they are put, and new JSONObject(data)
            // turns this flat map of strings into the request body.
            Map<String, String> data = new LinkedHashMap<String, String>();
            data.put("strLoggedUser", GlobalVar.searchText);
            data.put("strOfficeCode", GlobalVar.filterText);
            data.put("strWOId", intent.getStringExtra("WoId"));
            data.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            data.put("strStatus", GlobalVar.viewCode);
            data.put("ApproveComments", commentView.getText().toString());
            data.put("strFormName", "Acceptence");
            data.put("strDeviceId", GlobalVar.tempDate);
            data.put("sVersionNo", GlobalVar.getVersionName(this));
            data.put("sIMEINo", GlobalVar.getDeviceId(this));

            String url = GlobalVar.baseUrl + "ApproveRejectAction/";
            // 1 = POST
            final JsonObjectRequest Timereq = new JsonObjectRequest(1, url, new JSONObject(data),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // A response without a Message string makes getString throw; the
                                // exception is only printed, so no popup appears and the button
                                // stays disabled.
                                DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), Activity_Declare_Acceptance.this,
                                        Approval_inbox.class, "Acceptence");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Re-enabling and recolouring the button lets the user send the same form
                    // again once the error dialog is closed.
                    DialogHelper.showErrorDialog(Activity_Declare_Acceptance.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));

                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    final Map<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    // http.agent is the runtime's default HTTP user-agent string for this device.
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };

            AppController.getInstance().addToRequestQueue(Timereq);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "Accept_Approve_Reject",e);
        }
    }

    /**
     * Loads the full account code list and, when it is not empty, opens the picker that will write
     * into codeview and descview, so one method serves both the debit and the credit pair. The URL
     * ends with the app version and device id, with spaces encoded as %20. A progress dialog stays
     * up until the response or error arrives; an empty list just closes it without opening a
     * picker.
     */
    public void fetchAccountCodes( final TextView codeview, final TextView descview) {
        try {
            String url = GlobalVar.baseUrl + "FetchAccountCode_Accpt/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
            url = url.replace(" ", "%20");
            DialogHelper.showProgress(Activity_Declare_Acceptance.this);
            JsonArrayRequest jsonArrReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Fresh lists are made on every fetch, so a picker left filtered
                                // by an earlier search has no effect on this one; each new popup
                                // builds its adapter over these new lists.
                                accountHeadNums = new ArrayList<>();
                                accountNames = new ArrayList<>();
                                accountHeadNums.clear();
                                accountNames.clear();

                                // If an element lacks either key, getString throws and the loop
                                // stops with shorter lists, so no picker opens, but the progress
                                // dialog below is still hidden.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject obj = response.getJSONObject(i);
                                    accountHeadNums.add(obj.getString("AccountHeadNum"));
                                    accountNames.add(obj.getString("AccountName"));
                                }

                                if (response.length() > 0) {
                                    showAccountCodePopup(codeview, descview);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the catch so a parse failure still closes the progress
                            // dialog.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_Acceptance.this, error, "MMS");
                }
            });
            // This read request is the only one in the class given the shared retry policy; the
            // two POST requests are queued without it.
            GlobalVar.applyDefaultRetryPolicy(jsonArrReq);

            AppController.getInstance().addToRequestQueue(jsonArrReq);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "call_setDisablefields", e);
        }
    }

    /**
     * Fetches one acceptance from AcceptenceCreate and fills the form. The four arguments go into
     * the path in order after the version and device id, and callers pass the literal text null
     * for the ones that do not apply; the inbox view, for example, passes null, null, the WfoId
     * and V. With no body, Volley sends this JsonObjectRequest as a GET.
     */
    public void loadAcceptance(String acceptModel, String action, String wfoId, String viewCode) {
        try {
            DialogHelper.showProgress(this);
            String url = GlobalVar.baseUrl + "AcceptenceCreate/" + GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/"+acceptModel + "/" + action + "/" + wfoId + "/" + viewCode;
            // Spaces are the only characters escaped; any other character in the ids goes into the
            // path as it is.
            url = url.replace(" ", "%20");
            final JsonObjectRequest Timereq = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A missing key makes getString throw, which skips every later
                                // line of this block, including the item and account lists.
                                invoiceNoView.setText(nullToEmpty(response.getString("strRvInvNo")));
                                indentNoView.setText(nullToEmpty(response.getString("strRvIndId")));
                                fromStoreView.setText(nullToEmpty(response.getString("strFromStore")));
                                rvNoView.setText(nullToEmpty(response.getString("strRvNo")));
                                acceptNoView.setText(nullToEmpty(response.getString("strAcceptNumber")));
                                rvDateView.setText(nullToEmpty(response.getString("strRvDate")));
                                descriptionView.setText(nullToEmpty(response.getString("strAcctDesc")));
                                debitAccountCodeView.setText(nullToEmpty(response.getString("DebitAccountCode")));
                                debitAcctDescView.setText(nullToEmpty(response.getString("DebitAcctDesc")));
                                creditAccountCodeView.setText(nullToEmpty(response.getString("CreditAccountCode")));
                                creditAcctDescView.setText(nullToEmpty(response.getString("CreditAcctDesc")));
                                fromStoreAmountView.setText(nullToEmpty(response.getString("strFromStoreAmount")));
                                toStoreAmountView.setText(nullToEmpty(response.getString("strToStoreAmount")));
                                fromStoreAmountView.setText(nullToEmpty(response.getString("strFromStoreAmount")));
                                toStoreAmountView.setText(nullToEmpty(response.getString("strToStoreAmount")));
                                // These values have no view of their own but are sent back by
                                // saveModifiedApproval; strRvIndId is kept both here and in
                                // indentNoView.
                                storeInvId = nullToEmpty(response.getString("storInvId"));
                                indentId = nullToEmpty(response.getString("strindentId"));
                                rvIndId = nullToEmpty(response.getString("strRvIndId"));
                                rvId = nullToEmpty(response.getString("strRvId"));
                                rvInvDate = nullToEmpty(response.getString("strRvInvDate"));

                                // Both lists are cleared before refilling because they are static
                                // and still hold the previous acceptance's lines. On a network
                                // error nothing is cleared, so they keep the earlier data.
                                items.clear();
                                itemsCopy.clear();
                                JSONArray array = response.getJSONArray("lstItems");
                                for (int i = 0; i < array.length(); i++) {
                                    Indent item = new Indent();
                                    JSONObject obj = array.getJSONObject(i);
                                    // The server fields are stored in Indent fields with unrelated
                                    // names, for example it_code in site and it_SentQuantiy in
                                    // type. saveModifiedApproval reverses exactly this mapping, so
                                    // the two must be changed together.
                                    item.site = nullToEmpty(obj.getString("it_code"));
                                    item.remarks = nullToEmpty(obj.getString("it_name"));
                                    item.approver = nullToEmpty(obj.getString("it_UOM"));
                                    item.type = nullToEmpty(obj.getString("it_SentQuantiy"));
                                    item.project = nullToEmpty(obj.getString("it_quantity"));
                                    item.priority = nullToEmpty(obj.getString("it_FromStoreprice"));
                                    item.storeName = nullToEmpty(obj.getString("it_FromStoreTotalprice"));
                                    item.location = nullToEmpty(obj.getString("it_ToStoreprice"));
                                    item.reference = nullToEmpty(obj.getString("it_ToStoreTotalprice"));
                                    item.category = nullToEmpty(obj.getString("it_DiffAmount"));
                                    items.add(item);
                                    itemsCopy.add(item);
                                }

                                // Cleared and refilled the same way as items, from the
                                // lstAccountCodeGrid array.
                                accountCodeItems.clear();
                                JSONArray array2 = response.getJSONArray("lstAccountCodeGrid");
                                for (int i = 0; i < array2.length(); i++) {
                                    AccountItem accountItem = new AccountItem();
                                    JSONObject obj = array2.getJSONObject(i);
                                    accountItem.accountCode = nullToEmpty(obj.getString("AccountCode"));
                                    accountItem.accountDesc = nullToEmpty(obj.getString("AccountDesc"));
                                    accountItem.accountStatus = nullToEmpty(obj.getString("AccountStatus"));
                                    accountItem.activityCode = nullToEmpty(obj.getString("ActivityCode"));
                                    accountItem.userAmount = nullToEmpty(obj.getString("struserAmount"));
                                    accountCodeItems.add(accountItem);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after the catch, so the progress dialog closes even when a key
                            // is missing; whatever was filled before the failing key stays on
                            // screen.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_Acceptance.this, error, "MMS");
                }
            });

            AppController.getInstance().addToRequestQueue(Timereq);
        }catch (Exception e){
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "Get_AcceptenceCreate", e);
        }
    }

    /**
     * Sends a modified acceptance: it locks the form like submitApproval, turns every item line
     * back into its server keys, adds the header values, hidden ids and comment, and POSTs the
     * whole record to AcceptenceApprove. The save handler calls this only for M and RM, and the
     * success and error handling match submitApproval.
     */
    public void saveModifiedApproval() {

        try {

            saveButton.setEnabled(false);
            commentView.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);

            disableFields();

            Intent intent = getIntent();
            Map<String, Object> dictionary = new LinkedHashMap<String, Object>();

            // Each Indent becomes a map with the same keys loadAcceptance read, so the server
            // receives the lines in the order of items.
            List lstItem = new ArrayList();
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("it_code", items.get(i).site);
                item.put("it_name", items.get(i).remarks);
                item.put("it_UOM", items.get(i).approver);
                item.put("it_SentQuantiy", items.get(i).type);
                item.put("it_quantity", items.get(i).project);
                item.put("it_FromStoreprice", items.get(i).priority);
                item.put("it_FromStoreTotalprice", items.get(i).storeName);
                item.put("it_ToStoreprice", items.get(i).location);
                item.put("it_ToStoreTotalprice", items.get(i).reference);
                item.put("it_DiffAmount", items.get(i).category);

                lstItem.add(item);
            }

            // Items and the scalar fields share one map, so lstItems ends up as a nested JSON
            // array inside the body.
            dictionary.put("lstItems", lstItem);
            dictionary.put("strWorkObject_id", intent.getStringExtra("WoId"));
            dictionary.put("WFO_ID", intent.getStringExtra("WfoId"));
            dictionary.put("UserId", GlobalVar.searchText);
            dictionary.put("OfficeCode", GlobalVar.filterText);
            // As in submitApproval the mode code itself is sent as the status, here M or RM.
            dictionary.put("AdviceTransferstrStatus", GlobalVar.viewCode);
            dictionary.put("strDeviceId", GlobalVar.tempDate);
            dictionary.put("strFromStore", fromStoreView.getText().toString());
            dictionary.put("strAcctDesc", descriptionView.getText().toString());
            dictionary.put("strAcceptNumber", acceptNoView.getText().toString().trim());
            dictionary.put("DebitAccountCode", debitAccountCodeView.getText().toString().trim());
            dictionary.put("CreditAccountCode", creditAccountCodeView.getText().toString().trim());
            dictionary.put("strToStoreAmount", toStoreAmountView.getText().toString().trim());
            dictionary.put("strFromStoreAmount", fromStoreAmountView.getText().toString().trim());
            dictionary.put("strRvInvNo", invoiceNoView.getText().toString().trim());

            dictionary.put("strRvInvDate", rvInvDate);
            // This form always sends savedpath as an empty string.
            dictionary.put("savedpath", "");
            dictionary.put("strindentId", indentId);
            dictionary.put("storInvId", storeInvId);
            dictionary.put("strRvIndId", rvIndId);
            dictionary.put("strRvId", rvId);
            dictionary.put("strRvNo", rvNoView.getText().toString().trim());
            dictionary.put("strRvDate", rvDateView.getText().toString().trim());
            dictionary.put("DebitAcctDesc", debitAcctDescView.getText().toString());
            dictionary.put("CreditAcctDesc", creditAcctDescView.getText().toString());
            dictionary.put("strApproveComments", commentView.getText().toString());
            dictionary.put("sVersionNo", GlobalVar.getVersionName(this));
            dictionary.put("sIMEINo", GlobalVar.getDeviceId(this));

            // Gson writes the nested maps and list as JSON text, which is then parsed into the
            // JSONObject that Volley takes as the body; Gson keeps the insertion order of the
            // LinkedHashMaps.
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String data = gson.toJson(dictionary);


            String url = GlobalVar.baseUrl + "AcceptenceApprove/";
            JsonObjectRequest req = null;
            try {
                // 1 = POST
                req = new JsonObjectRequest(1, url,
                        new JSONObject(data),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {


                                try {
                                    DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), Activity_Declare_Acceptance.this,
                                            Approval_inbox.class, "Acceptence");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Declare_Acceptance.this, error, "MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        final Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
            }


            AppController.getInstance().addToRequestQueue(req);

        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "SaveModifyApproved", e);
        }
    }

    /**
     * Collects the thirteen header views, appends them to disabledViews and passes that list to
     * GlobalVar.disableFields. The comment and the save button are not in the set; callers handle
     * those separately. In A and R modes onCreate calls this before the data arrives, and the save
     * path calls it again.
     */
    public void disableFields() {
        try {
            fieldArray = new View[]{invoiceNoView, indentNoView, fromStoreView, rvNoView, rvDateView,
                    acceptNoView,
                    descriptionView, debitAccountCodeView, debitAcctDescView, creditAccountCodeView, creditAcctDescView,
                    fromStoreAmountView, toStoreAmountView};

            disabledViews.addAll(Arrays.asList(fieldArray));
            GlobalVar.disableFields(getApplicationContext(), disabledViews);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "call_setDisablefields", e);
        }
    }

    /**
     * Shows the account code picker: a ListView over accountHeadNums with a search box above it. A
     * snapshot of the full list is kept in allAccountHeadNums so typing can narrow the list and a
     * tap can undo the narrowing. Tapping a code writes it into codeview and its name into
     * descview, then closes the dialog. It expects accountHeadNums and accountNames to be filled
     * and of equal length, as fetchAccountCodes leaves them.
     */
    public void showAccountCodePopup(final TextView codeview, final TextView descview) {
        try {
            // The adapter wraps accountHeadNums itself rather than a copy, so changes made to that
            // list by filterAccountList and the click handler show once notifyDataSetChanged is
            // called.
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(Activity_Declare_Acceptance.this, android.R.layout.simple_list_item_1, accountHeadNums);

            final View promptsView = LayoutInflater.from(Activity_Declare_Acceptance.this).inflate(R.layout.popup_item, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    Activity_Declare_Acceptance.this);
            alertDialogBuilder.setView(promptsView);
            final AlertDialog alertDialog = alertDialogBuilder.create();

            final ListView lstAccounts = (ListView) promptsView.findViewById(R.id.listitemcodename);
            // Stored in a field, so it always points at the search box of the most recent popup.
            searchInput = (EditText) promptsView.findViewById(R.id.inputSearch);

            // Adding items to listview
            lstAccounts.setAdapter(adapter);
            lstAccounts.requestFocus();

            /**
             * Enabling Search Filter
             * */

            allAccountHeadNums.clear();
            // The snapshot must be taken before any filtering; it is what filterAccountList
            // searches and what a tap restores.
            allAccountHeadNums.addAll(accountHeadNums);
            lstAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Restore the full list, then fill the code and its description
                    String accountNum = ((String) adapter.getItem(position)).toString();
                    accountHeadNums.clear();
                    accountHeadNums.addAll(allAccountHeadNums);
                    adapter.notifyDataSetChanged();

                    // After the restore, indexOf gives the position in the full list, which is
                    // also the position of the name in accountNames. For example, with codes A1,
                    // B2, C3 and names n1, n2, n3, a search for c leaves only C3; tapping row 0
                    // yields C3, its full-list index is 2, and n3 becomes the description. With a
                    // repeated code, indexOf finds the first one, so that one's name is used.
                    int codeIndex = accountHeadNums.indexOf(accountNum);
                    codeview.setText(accountNum);
                    descview.setText(accountNames.get(codeIndex).toString());
                    alertDialog.dismiss();
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {

                // Filtering on every change means deleting a character widens the list again,
                // since each pass starts from the full snapshot.
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    // When user changed the Text
                    filterAccountList(cs.toString(), accountHeadNums, adapter);

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                              int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "showAccCode_namePopUp", e);
        }
    }

    /**
     * Maps the literal text null, which org.json's getString returns for a JSON null, to an empty
     * string and returns any other value unchanged. The comparison is exact and case-sensitive, so
     * NULL or null with spaces passes through, and a Java null argument throws
     * NullPointerException.
     */
    public String nullToEmpty(String val) {
        if (val.equals("null")) {
            return "";
        } else {
            return val;
        }
    }

    /**
     * Binds the views, then branches on GlobalVar.viewCode, which must be non-null; a null value
     * throws inside the try and skips all the listener wiring. The intent supplies WfoId and WoId,
     * or AccptInvId and AccptAction for the View and SentForApproval modes. Any other mode value
     * loads nothing but still wires the listeners below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_acceptance);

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

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            invoiceNoView = (TextView) findViewById(R.id.AccptStoreInvoiceNo);
            indentNoView = (TextView) findViewById(R.id.AccptStoreIndNo);
            fromStoreView = (TextView) findViewById(R.id.AccptFromStore);
            rvNoView = (TextView) findViewById(R.id.AccptRvno);
            rvDateView = (TextView) findViewById(R.id.AccptRvDate);
            acceptNoView = (TextView) findViewById(R.id.Accptno);
            descriptionView = (TextView) findViewById(R.id.AccptDescr);
            debitAccountCodeView = (TextView) findViewById(R.id.AccptDebtAccntCodeNo);
            debitAcctDescView = (TextView) findViewById(R.id.AccptDebtAccntDescr);
            creditAccountCodeView = (TextView) findViewById(R.id.AccptCreditAccntCode);
            creditAcctDescView = (TextView) findViewById(R.id.AccptCredtAccntDescr);
            fromStoreAmountView = (TextView) findViewById(R.id.AccptSentStoreAmount);
            toStoreAmountView = (TextView) findViewById(R.id.AccptRecvdStoreAmount);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            commentView = (TextView) findViewById(R.id.txtComment);
            viewItemsLink = (TextView) findViewById(R.id.mAlertDialogueView);
            saveButton = (TextView) findViewById(R.id.btnSave);
            accCodesLink = (TextView) findViewById(R.id.view_AccCodeDetails);

            Intent intent = getIntent();

            // Inbox view: the fields are disabled, the comment box and save button are hidden, and
            // the record is loaded by WfoId with view code V.
            if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                disableFields();
                loadAcceptance("null", "null", intent.getStringExtra("WfoId"), "V");
            } else if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentForApproval")) {
                // View and SentForApproval load by the acceptance id and action from the intent
                // instead of WfoId, passing null for the last two path parts.
                disableFields();
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                loadAcceptance(intent.getStringExtra("AccptInvId"), intent.getStringExtra("AccptAction"), "null", "null");
            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("RM")) {

                // Only the button label differs here; M and RM both read MODIFY, and only A and R
                // disable the fields, leaving M and RM editable.
                if (GlobalVar.viewCode.equals("A")) {
                    saveButton.setText("APPROVE");
                } else if (GlobalVar.viewCode.equals("R")) {
                    saveButton.setText("REJECT");
                } else {
                    saveButton.setText("MODIFY");
                }

                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                    disableFields();
                }

                // The mode code is passed through as the view code of the load request.
                loadAcceptance("null", "null", intent.getStringExtra("WfoId"), GlobalVar.viewCode);
            }

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The comment is required in every mode; whitespace alone counts as empty
                    // because of trim.
                    if (commentView.getText().toString().trim().equals("")) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Acceptance.this, "Please Enter the Comments");
                        commentView.requestFocus();
                        return;
                    }

                    // These four views must have values before either request is sent.
                    final ArrayList<View> requiredViews = new ArrayList<>();
                    View[] views = {acceptNoView, descriptionView, debitAccountCodeView, creditAccountCodeView};
                    requiredViews.addAll(Arrays.asList(views));

                    // A and R go through checkFieldsNotEmpty and M and RM through
                    // validateRequiredFields; in each case the request is sent only when the check
                    // returns 1, and any other mode sends nothing.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                        if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(), requiredViews)==1) {
                            submitApproval();
                        }
                    } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                        if (GlobalVar.validateRequiredFields(getApplicationContext(), requiredViews)==1) {
                            saveModifiedApproval();
                        }
                    }
                }
            });

            // Opens a dialog listing items through AcceptanceItemAdapter, or shows a No Item found
            // snackbar when the list is empty. The adapter is built before that check, so
            // itemAdapter is replaced even when no dialog appears.
            viewItemsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater li = LayoutInflater.from(Activity_Declare_Acceptance.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Declare_Acceptance.this);
                    alertDialogBuilder.setView(promptsView);

                    recyclerView = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    RecyclerView.Adapter mAdapter = new AcceptanceItemAdapter(items, Activity_Declare_Acceptance.this);
                    itemAdapter = mAdapter;

                    ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);

                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    if (items.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Acceptance.this, "No Item found");
                    } else {
                        alertDialog.show();

                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });

                        // The close icon cancels the dialog, which also runs the cancel listener
                        // set above.
                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });

                    }
                }
            });



            // Same dialog layout as the item list, but over accountCodeItems with
            // PricingAccountsAdapter, and a No Account Codes snackbar when that list is empty.
            accCodesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater li = LayoutInflater.from(Activity_Declare_Acceptance.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Declare_Acceptance.this);
                    alertDialogBuilder.setView(promptsView);

                    recyclerView = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);
                    Activity_Declare_Acceptance.accountAdapter = new PricingAccountsAdapter(accountCodeItems, Activity_Declare_Acceptance.this);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(Activity_Declare_Acceptance.accountAdapter);

                    final AlertDialog alertDialog = alertDialogBuilder.create();
                    if (accountCodeItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Acceptance.this, "No Account Codes");
                    } else {
                        alertDialog.show();

                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                    }
                }
            });

            // Tapping either code view opens the picker for that pair of views; a fresh fetch runs
            // on every tap rather than reusing the last list.
            debitAccountCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAccountCodes( debitAccountCodeView, debitAcctDescView);
                }
            });

            creditAccountCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchAccountCodes( creditAccountCodeView, creditAcctDescView);
                }
            });

        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_Acceptance", "onCreate", e);
        }
    }

}
