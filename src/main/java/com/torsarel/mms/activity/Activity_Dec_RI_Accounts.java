/*
 * Shows a return-invoice accounting record fetched by workflow id. It lets the user pick debit and
 * credit account codes from a searchable popup, then sends either an approve/reject action or a
 * saved modification to the server. onCreate binds the views, sets the Save button's label and
 * field state from GlobalVar.viewCode, then calls show_fetchRIACCdetails, whose response fills the
 * text views and appends item rows to the static invoiceItems list. Tapping an account field calls
 * FetchApprover_Accpt, which refills the parallel code and name lists and opens
 * showCode_namePopUp, whose search box narrows the code list through filter. Save requires a
 * comment and then routes to SubmitApproval for A/R or ReturnInvAcct_Save for M/RM; both POST JSON
 * through AppController's Volley queue.
 */
package com.torsarel.mms.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.RiAccountItemAdapter;
import app.data.model.InvoiceItem2;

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
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Dec_RI_Accounts extends AppCompatActivity {

   /**
    * Captured when the details load.
    */
   String  returnInvRemarks, returnInvNo;

    /**
     * Assigned each time the view button builds the item-list dialog, so it holds only the latest
     * dialog's list.
     */
    private RecyclerView recyclerView;
    /**
     * Static, so it outlives one activity instance and is shared with RiAccountItemAdapter.
     * onCreate clears it, the details response appends one InvoiceItem2 per lstItemsRIacc entry,
     * and ReturnInvAcct_Save sends it back as lstItemsRIacc.
     */
    public static List<InvoiceItem2> invoiceItems = new ArrayList<>();

    /**
     * Display fields filled from the details response. dbAccntNo and crAccntNo also open the
     * account-code popup when tapped, and dbAccntDescr and crAccntDescr receive the matching
     * account name.
     */
    TextView wo_no, wo_name, wo_type, wo_issuedBy, ReturnInvNo, ReturnInvDesc, receiptVoucher, receiptdate, amount,viewbtn,
            crAccntNo,crAccntDescr, dbAccntNo,dbAccntDescr;
    /**
     * searchBar is reassigned to the search box of each account popup that showCode_namePopUp
     * inflates.
     */
    EditText ReturnInvAccNo, remarks, commentText, searchBar;
    TextView Save;
    LinearLayout commentRow;
    /**
     * Account codes from the last FetchApprover_Accpt response. This list also backs the popup's
     * ArrayAdapter, so filter shrinks and restores it in place while the popup is open.
     */
    List<String> AccntCodeList = new ArrayList<String>();
    /**
     * Parallel to the full AccntCodeList: the name at index i belongs to the code at index i. That
     * is why the popup finds the full-list index before reading a name.
     */
    List<String> AccntNameList = new ArrayList<String>();
    /**
     * Snapshot of the full code list, taken when the popup opens. filter rebuilds AccntCodeList
     * from it, so it must be filled before any search text is typed.
     */
    List<String> copyOfAccntCodeList = new ArrayList<String>();

    /**
     * Rebuilds list in place from copyOfAccntCodeList, because the adapter holds that same list
     * object. An empty query restores every code; otherwise a code is kept when it contains the
     * query, compared case-insensitively in the default locale. Example: codes A100, B200 and 1010
     * with the query "10" keep A100 and 1010.
     */
    private void filter(String text, List<String> list, ArrayAdapter<String> adapter) {
        try {
            list.clear();
            if (text.length() == 0) {
                list.addAll(copyOfAccntCodeList);
            } else {
                for (String s : copyOfAccntCodeList) {
                    if (s.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                        list.add(s);
                    }
                }
            }
            // Without this notification the ListView would keep drawing the old rows, and click
            // positions would not match the shrunk or restored list.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","filter",ex);
        }
    }

    /**
     * Sends the approve or reject action for this workflow item, with GlobalVar.viewCode as the
     * status; from the Save handler that is A or R. On success the response's message is shown and
     * the user is redirected to Approval_inbox. On a network or server error an error dialog is
     * shown instead.
     */
    public void SubmitApproval() {
        try {

            // Disabled and greyed before the request is queued, so repeated taps cannot queue a
            // second submission while this one is in flight.
            Save.setEnabled(false);
            Save.setBackgroundColor(Color.GRAY);

            // The map keys are the server's field names. WoId, WfoId and ClassName come from the
            // intent that started this activity, and the comment comes from commentText, which the
            // Save handler has already checked is not blank.
            Map<String, Object> ReturnInvParams = new LinkedHashMap<>();
            ReturnInvParams.put("strLoggedUser", GlobalVar.searchText);
            ReturnInvParams.put("strOfficeCode", GlobalVar.filterText);
            ReturnInvParams.put("strWOId", getIntent().getStringExtra("WoId"));
            ReturnInvParams.put("StrWO_WFO_ID", getIntent().getStringExtra("WfoId"));
            ReturnInvParams.put("strStatus", GlobalVar.viewCode);
            ReturnInvParams.put("ApproveComments", commentText.getText().toString());
            ReturnInvParams.put("strFormName", getIntent().getStringExtra("ClassName"));
            ReturnInvParams.put("strDeviceId", GlobalVar.tempDate);
            ReturnInvParams.put("sVersionNo", GlobalVar.getVersionName(Activity_Dec_RI_Accounts.this));
            ReturnInvParams.put("sIMEINo", GlobalVar.getDeviceId(Activity_Dec_RI_Accounts.this));

            String url = GlobalVar.baseUrl + "ApproveRejectAction/";
            // Method 1 is Volley's POST; the map is wrapped in a JSONObject to become the request
            // body.
            JsonObjectRequest SubmitApproval = new JsonObjectRequest(1, url, new JSONObject(ReturnInvParams), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A response without a Message key throws JSONException here, which is
                        // only printed, so no dialog appears in that case.
                        DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"),Activity_Dec_RI_Accounts.this,Approval_inbox.class, "ReturnInvoiceAccounts");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.showErrorDialog(Activity_Dec_RI_Accounts.this,error,"MMS");
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Both POST requests in this class send the same two headers: a JSON content
                    // type, and the platform's http.agent property as User-agent.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };

            // Unlike the account-code fetch, which gets the default retry policy, this POST is
            // given the no-retry policy before it is queued.
            GlobalVar.applyNoRetryPolicy(SubmitApproval);
            AppController.getInstance().addToRequestQueue(SubmitApproval);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","ApproveRejectAction",ex);
        }
    }

    //Fetch account codes and show the selection popup
    public void FetchApprover_Accpt(final TextView stredit, final TextView str) {
        // Loads all account codes and names. When at least one comes back, it opens the selection
        // popup, which writes the chosen code into stredit and its name into str.
        try {

            String url = GlobalVar.baseUrl + "FetchAccountCode_Accpt/" + GlobalVar.getVersionName(Activity_Dec_RI_Accounts.this) + "/" + GlobalVar.getDeviceId(Activity_Dec_RI_Accounts.this);
            // Version name and device id are path segments, so spaces are percent-encoded; other
            // characters go into the path unchanged.
            url = url.replace(" ", "%20");
            // The progress dialog is hidden again in both the success and the error callback.
            DialogHelper.showProgress(this);

            JsonArrayRequest FetchApprover_Accpt = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // New lists are created on every response, so codes and names from
                                // an earlier fetch never mix with this one and both lists stay
                                // index-aligned.
                                AccntCodeList = new ArrayList<String>();
                                AccntNameList = new ArrayList<String>();
                                AccntCodeList.clear();
                                AccntNameList.clear();
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject jsonobject = response.getJSONObject(i);
                                    // Code and name are added in the same iteration, keeping index
                                    // i of both lists on the same account. A missing key throws
                                    // and stops the loop with the lists only partly filled.
                                    AccntCodeList.add(jsonobject.getString("AccountHeadNum"));
                                    AccntNameList.add(jsonobject.getString("AccountName"));
                                }

                                // With an empty array no popup opens, and the tapped field keeps
                                // its previous value.
                                if (response.length() > 0) {
                                    showCode_namePopUp(stredit, str);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                             // Reached after normal completion and after a caught JSONException
                             // alike, so the progress dialog does not stay on screen when parsing
                             // fails.
                             DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // Progress is hidden first, then the error is passed to
                    // GlobalVar.handleVolleyError with this activity as context.
                    GlobalVar.handleVolleyError(error,Activity_Dec_RI_Accounts.this);
                }
            });

            GlobalVar.applyDefaultRetryPolicy(FetchApprover_Accpt);
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(FetchApprover_Accpt);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","FetchAccountCode_Accpt",ex);
        }

    }

    //Disable Editbox
    public void call_setDisablefields() {
        // Makes the two account-code fields, the return-invoice account number and the remarks box
        // read-only through GlobalVar.disableFields. Used for the A, R and INBOXVIEW modes, and
        // again just before a modification is saved.
        try {
            ArrayList<View> fields = new ArrayList<>();
            // These are the same four views the Save handler validates, so the disabled set and
            // the required-field check stay in step.
            fields.addAll(Arrays.asList(dbAccntNo, crAccntNo, ReturnInvAccNo, remarks));
            GlobalVar.disableFields(getApplicationContext(),fields);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","call_setDisablefields",ex);
        }
    }

    /**
     * Saves a modified record in M or RM mode: it disables Save and the editable fields, collects
     * every displayed value plus the item list into one body, and POSTs it to SaveUpDateRInvAcc. A
     * response Message of "null" shows the generic error text; any other message is shown with a
     * redirect to Approval_inbox.
     */
    public void ReturnInvAcct_Save() {
        try {

            Save.setEnabled(false);
            Save.setBackgroundColor(Color.GRAY);
            call_setDisablefields();
            //Create Json Parameter

            Map<String, Object> json = new LinkedHashMap<>();
            // invoiceItems holds InvoiceItem2 objects rather than JSON, so the whole map is
            // serialized with Gson below instead of being wrapped directly in a JSONObject.
            json.put("lstItemsRIacc", invoiceItems);
            json.put("UserId", GlobalVar.searchText);
            json.put("OfficeCode", GlobalVar.filterText);
            json.put("ReturnInvRemarks", remarks.getText().toString().trim());
            json.put("ReturnInvNo", ReturnInvAccNo.getText().toString().trim());
            json.put("DebitAccountCode", dbAccntNo.getText().toString().trim());
            json.put("CreditAccountCode", crAccntNo.getText().toString().trim());
            json.put("strWoNo", wo_no.getText().toString());
            json.put("strDesc", wo_name.getText().toString().trim());
            json.put("strWoType", wo_type.getText().toString().trim());
            json.put("strWoIssuedBy", wo_issuedBy.getText().toString().trim());
            json.put("strReInvNo", ReturnInvNo.getText().toString().trim());
            json.put("ReturnInvDesc", ReturnInvDesc.getText().toString().trim());
            json.put("strRvNo", receiptVoucher.getText().toString().trim());
            // The loaded date was shown through convertDateYmdToDmy, so the displayed text is
            // passed through the matching GlobalVar helper in the other direction before sending.
            json.put("RvDate", GlobalVar.convertDateDmyToYmd(receiptdate.getText().toString().trim()));
            json.put("strReturnInvAmount", amount.getText().toString().trim());
            json.put("DebitAcctDesc", dbAccntDescr.getText().toString().trim());
            json.put("CreditAcctDesc", crAccntDescr.getText().toString().trim());
            json.put("strApproveComments", commentText.getText().toString().trim());
            // strActionType carries the current mode from GlobalVar.viewCode, and strWfo_data
            // carries the workflow id from the intent.
            json.put("strActionType", GlobalVar.viewCode);
            json.put("strWfo_data", getIntent().getStringExtra("WfoId"));
            json.put("sVersionNo", GlobalVar.getVersionName(Activity_Dec_RI_Accounts.this));
            json.put("sIMEINo", GlobalVar.getDeviceId(Activity_Dec_RI_Accounts.this));

            com.google.gson.Gson gson = new com.google.gson.Gson();
            // Gson turns the map, including each InvoiceItem2's fields, into a JSON string. That
            // string is then parsed into a JSONObject because JsonObjectRequest takes a JSONObject
            // body.
            String EncrptyedParameter = gson.toJson(json);
            String url = GlobalVar.baseUrl + "SaveUpDateRInvAcc/";
            JsonObjectRequest Return_InvoiceAccnt = null;
            try {
                Return_InvoiceAccnt = new JsonObjectRequest(1, url, new JSONObject(EncrptyedParameter), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String status = response.getString("Message");

                            // org.json's getString returns the text "null" when the value is JSON
                            // null, so this compares against that string rather than a Java null.
                            if (!status.equals("null"))
                                DialogHelper.showSuccessPopupWithRedirect(status, Activity_Dec_RI_Accounts.this, Approval_inbox.class,"ReturnInvoiceAccounts");
                            else{
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage,Activity_Dec_RI_Accounts.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Dec_RI_Accounts.this,error,"MMS");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Like SubmitApproval, this state-changing POST is queued with the no-retry policy.
            GlobalVar.applyNoRetryPolicy(Return_InvoiceAccnt);
            // Adding request json RequestQueue
            AppController.getInstance().addToRequestQueue(Return_InvoiceAccnt);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","SaveUpDateRInvAcc",ex);
        }
    }

    /**
     * Fetches the record for the intent's workflow id and the current viewCode. It fills every
     * display and editable field and appends the item rows to invoiceItems.
     */
    public void show_fetchRIACCdetails() {
        try {
            DialogHelper.showProgress(this);
            String url = "";
            if (GlobalVar.viewCode.equals("SentForApproval") || GlobalVar.viewCode.equals("View")) {
                url = null;
            } else {
                url = GlobalVar.baseUrl + "fetchXMLTableRInvAcc/" + GlobalVar.getVersionName(Activity_Dec_RI_Accounts.this) +
                        "/" + GlobalVar.getDeviceId(Activity_Dec_RI_Accounts.this) + "/" + GlobalVar.viewCode + "/" + getIntent().getStringExtra("WfoId");
            }
            url = url.replace(" ", "%20");
            // A null body makes Volley send this request as a GET.
            JsonObjectRequest req = new JsonObjectRequest(url, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            DialogHelper.hideProgress();
                            try {

                                // getString yields the text "null" for a JSON null, so each field
                                // maps that text to an empty string before display. A missing key
                                // throws instead, leaving the remaining fields unfilled.
                                String woNoChecker=response.getString("strWoNo");
                                wo_no.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("strDesc");
                                wo_name.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                wo_issuedBy.setText(response.getString("strWoIssuedBy"));

                                woNoChecker=response.getString("strWoType");
                                wo_type.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("strReInvNo");
                                ReturnInvNo.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("ReturnInvDesc");
                                ReturnInvDesc.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("strRvNo");
                                receiptVoucher.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("RvDate");
                                woNoChecker= woNoChecker.equals("null") ? "" : woNoChecker;
                                // An absent date becomes an empty string before it reaches
                                // convertDateYmdToDmy.
                                receiptdate.setText(GlobalVar.convertDateYmdToDmy(woNoChecker));

                                woNoChecker=response.getString("strReturnInvAmount");
                                amount.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("DebitAccountCode");
                                dbAccntNo.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("DebitAcctDesc");
                                dbAccntDescr.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("CreditAccountCode");
                                crAccntNo.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("CreditAcctDesc");
                                crAccntDescr.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("ReturnInvNo");
                                ReturnInvAccNo.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("ReturnInvRemarks");
                                remarks.setText(woNoChecker.equals("null") ? "" : woNoChecker);

                                woNoChecker=response.getString("CreditAcctDesc");
                                returnInvRemarks = woNoChecker.equals("null") ? "" : woNoChecker;

                                woNoChecker=response.getString("strReInvNo");
                                returnInvNo = woNoChecker.equals("null") ? "" : woNoChecker;

                                // Rows are appended rather than replacing the list, which relies
                                // on onCreate having cleared invoiceItems before this request.
                                JSONArray jsonArray = response.getJSONArray("lstItemsRIacc");

                                // Every key read here must be present in each element. getString
                                // throws on a missing key, which ends the loop and keeps only the
                                // items already added.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    InvoiceItem2 list1 = new InvoiceItem2();
                                    JSONObject jsonobject = jsonArray.getJSONObject(i);
                                    woNoChecker = jsonobject.getString("it_code");
                                    list1.itemCode = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("it_name");
                                    list1.itemName = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("it_quantity");
                                    list1.quantity = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("it_UOM");
                                    list1.uom = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("it_id");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_Rid_Id");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_Inv_No");
                                    list1.invoiceNo = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("it_Inv_Id");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_ItemPrice");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_ItemRate");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_RecieptVouchId");
                                    woNoChecker.equals("null");

                                    woNoChecker = jsonobject.getString("it_Wd_ReturnableType");
                                    list1.returnableType = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("RevisedPrice");
                                    list1.revisedPriceEdit = woNoChecker.equals("null") ? "" : woNoChecker;

                                    woNoChecker = jsonobject.getString("Revisedtotal");
                                    list1.revisedTotalEdit = woNoChecker.equals("null") ? "" : woNoChecker;

                                    // An item is added only after all of its keys were read
                                    // without error.
                                    invoiceItems.add(list1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            DialogHelper.hideProgress();

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                     // On a failed fetch only the progress dialog is hidden, and the fields stay
                     // as the layout left them.
                     DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(req);
        } catch (Exception ex) {
            DialogHelper.hideProgress();
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","create_fetchRIACCdetails",ex);

        }
    }

    /**
     * Shows a dialog listing AccntCodeList with a search box. Typing narrows the list through
     * filter, and tapping a code writes it into stredit and the matching name into str, then
     * closes the dialog. AccntCodeList and AccntNameList must already be filled in parallel.
     */
    public void showCode_namePopUp(final TextView stredit, final TextView str) {
        try {

            // The adapter wraps AccntCodeList itself, so filtering that list in place changes what
            // the ListView shows.
            ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, AccntCodeList);

            //Launch Custom popUp here
            View promptsView = LayoutInflater.from(this).inflate(R.layout.popup_item, null);
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set popup_item layout to alertdialog builder
            alertDialogBuilder.setView(promptsView);


            final AlertDialog alertd = alertDialogBuilder.create();

            ListView lv = (ListView) promptsView.findViewById(R.id.listitemcodename);
            searchBar = (EditText) promptsView.findViewById(R.id.inputSearch);
            lv.setAdapter(adapter);
            lv.requestFocus();

            // The snapshot is taken before any search text exists, giving filter the full list to
            // restore from.
            copyOfAccntCodeList.clear();
            copyOfAccntCodeList.addAll(AccntCodeList);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    // The item comes from the adapter's current, possibly filtered, list, so its
                    // position cannot index AccntNameList directly.
                    String selectedItem = adapter.getItem(position).toString();
                    AccntCodeList.clear();
                    AccntCodeList.addAll(copyOfAccntCodeList);
                    adapter.notifyDataSetChanged();

                    // After the full list is restored, indexOf gives the code's unfiltered
                    // position, which matches AccntNameList. Example: filtering A100, B200, C300
                    // by "b" shows only B200 at position 0; after restoring, its index is 1, so
                    // the name at index 1 is used. With duplicate codes, the first match's name is
                    // taken.
                    int index = AccntCodeList.indexOf(selectedItem);
                    stredit.setText(selectedItem);
                    str.setText(AccntNameList.get(index).toString());
                    alertd.dismiss();
                }
            });
            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every keystroke and always filters from the full snapshot, so
                    // deleting characters widens the result again.
                    String text = s.toString();
                    filter(text, AccntCodeList, adapter);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            alertd.show();
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","showAccCode_namePopUp",ex);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_decalre_riaccounting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("RI Accounting");
        getSupportActionBar().setElevation(0);

        try {
            // Keeps the soft keyboard hidden when the screen first opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            wo_no = (TextView) findViewById(R.id.txtWONo);
            wo_name = (TextView) findViewById(R.id.txtWOName);
            wo_type = (TextView) findViewById(R.id.txtWOType);
            wo_issuedBy = (TextView) findViewById(R.id.txtWOIssuedBy);
            ReturnInvNo = (TextView) findViewById(R.id.txtRtInvoiceNo);
            ReturnInvDesc = (TextView) findViewById(R.id.txtRtInvoiceDesc);
            receiptVoucher = (TextView) findViewById(R.id.txtRecieptVoucher);
            receiptdate = (TextView) findViewById(R.id.txtReceiptVoucherDate);
            amount = (TextView) findViewById(R.id.txtAmount);
            viewbtn = (TextView) findViewById(R.id.txtViewButton);
            dbAccntNo = (TextView) findViewById(R.id.DebtAccntCodeNo);
            dbAccntDescr = (TextView) findViewById(R.id.DebtAccntDescr);
            crAccntNo = (TextView) findViewById(R.id.CreditAccntCode);
            crAccntDescr = (TextView) findViewById(R.id.CredtAccntDescr);
            ReturnInvAccNo = (EditText) findViewById(R.id.txtRtInvoiceACCNo);
            remarks = (EditText) findViewById(R.id.txtDesc);
            Save = (TextView) findViewById(R.id.btnSave);
            commentRow = (LinearLayout) findViewById(R.id.layoutComment);
            commentText = (EditText) findViewById(R.id.txtComment);
            // Attach Listeners

            remarks.addTextChangedListener(new GlobalVar.InputTextWatcher(this,remarks, remarks,0));

            //invoiceItems is static; clear it before reloading
            invoiceItems.clear();

            // viewCode selects the mode. M and RM keep the fields editable and label the button
            // MODIFY; A and R label it APPROVE or REJECT and lock the fields; INBOXVIEW hides the
            // comment row and Save and locks the fields. Any other code keeps the layout's label,
            // and a Save tap then only checks the comment.
            if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                Save.setText("MODIFY");
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") ) {

                String viewText = GlobalVar.viewCode.equals("A") ? "APPROVE" : "REJECT";
                Save.setText(viewText);
                call_setDisablefields();
            } else if (GlobalVar.viewCode.equals("INBOXVIEW")) {

                commentRow.setVisibility(View.GONE);
                Save.setVisibility(View.GONE);
                call_setDisablefields();
            }


            // Called after the mode setup and after invoiceItems is cleared, so the response's
            // item rows start from an empty list.
            show_fetchRIACCdetails();

            //Call FetchApprover
            dbAccntNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The debit field passes its own description view, so the chosen name lands
                    // beside the debit code.
                    FetchApprover_Accpt(dbAccntNo, dbAccntDescr);
                }
            });

            //Call FetchApprover
            crAccntNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FetchApprover_Accpt(crAccntNo, crAccntDescr);
                }
            });

            Save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A non-blank comment is required in every mode before any request is sent;
                    // the toast and focus point the user to the comment box.
                    if (commentText.getText().toString().trim().equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Comment", Toast.LENGTH_SHORT).show();
                        commentText.requestFocus();
                        return;
                    }
                    ArrayList<View> fields = new ArrayList<>();
                    fields.addAll(Arrays.asList(dbAccntNo, crAccntNo, ReturnInvAccNo, remarks));

                    // A and R use checkFieldsNotEmpty and M and RM use validateRequiredFields on
                    // the same four views; the request is sent only when the check returns 1.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                        if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(), fields) == 1) {
                            SubmitApproval();
                        }
                    }else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                        if (GlobalVar.validateRequiredFields(getApplicationContext(), fields) == 1) {
                            ReturnInvAcct_Save();
                        }
                    }
                }
            });

            // The item dialog is rebuilt from the current invoiceItems on every tap. With no
            // items, only a toast appears and the dialog is never shown.
            viewbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater li = LayoutInflater.from(Activity_Dec_RI_Accounts.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Dec_RI_Accounts.this);

                    alertDialogBuilder.setView(promptsView);
                    ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);
                    recyclerView = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    // The adapter receives the static list itself, so it shows whatever the
                    // details response has appended.
                    RiAccountItemAdapter mAdapter = new RiAccountItemAdapter(invoiceItems,Activity_Dec_RI_Accounts.this);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(mAdapter);

                    final AlertDialog alertD = alertDialogBuilder.create();

                    if(invoiceItems.size() == 0){
                        Toast.makeText(getApplicationContext(), "No Item found", Toast.LENGTH_SHORT).show();
                    }else{
                        alertD.show();

                        alertD.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });

                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // cancel() is used, so the dialog's cancel listener runs as it
                                // would for a back press.
                                alertD.cancel();

                            }
                        });
                    }

                }
            });

        } catch (Exception ex) {
            // An exception during setup is logged here. Views bound before the failure keep
            // whatever state they had been given.
            ErrorLogger.logError(this, "Activity_Dec_RI_Accounts","onCreate",ex);
        }

    }


}
