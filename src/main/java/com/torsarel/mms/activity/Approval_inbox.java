/*
 * Shows the approval inbox, a list of workflow items fetched from the server in either pending or
 * already-approved mode, chosen by two radio buttons. Both load methods post the same parameters,
 * rebuild the static approvalList from the reply and refresh the RecyclerView adapter bound to
 * that list. Tapping a pending row opens a popup. Its approve, modify and reject actions set
 * GlobalVar.viewCode and then call openActivityForItem, which maps the item's type to a detail
 * screen; approved rows open directly. A floating button opens a search dialog whose subject,
 * sender and dates feed the same load methods, and a checkbox switches GlobalVar.assetCode and
 * reloads.
 */
package com.torsarel.mms.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.ApprovalInboxAdapter;
import app.data.model.ApprovalItemModel;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.general.RecyclerTouchListener;
import com.torsarel.mms.inter_unit_transaction.Activity_Dec_pricing_advTransfer;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_Acceptance;
import com.torsarel.mms.inter_unit_transaction.Activity_Declare_StoreIndent;
import com.torsarel.mms.procurment.ActivityDispatchInstruction;
import com.torsarel.mms.procurment.ActivityMRP_details;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Order;
import com.torsarel.mms.procurment.Activity_Declare_Purchase_Req;
import com.torsarel.mms.procurment.Activity_declare_delivery_schedule;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Keeps its row data in static fields, so the rows outlive a single instance of the screen.
 * onCreate clears both lists so that a new instance never starts with rows from an earlier one.
 */
public class Approval_inbox extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter built in onCreate. The adapter holds this same list object, so
     * every load clears and refills it in place and then calls notifyDataSetChanged rather than
     * assigning a new list.
     */
    public static List<ApprovalItemModel> approvalList = new ArrayList<>();
    /**
     * Filled alongside approvalList with the same model instances in the same order, and cleared
     * at every point where approvalList is cleared.
     */
    public static List<ApprovalItemModel> approvalListCopy = new ArrayList<>();
    public ApprovalInboxAdapter adapter;
    /**
     * False means a row tap opens the action popup; true means a tap opens the item straight away
     * in INBOXVIEW mode. It starts false and is set from the radio buttons and the capacity
     * checkbox.
     */
    Boolean approvedMode = false;
    public RadioButton pendingRadio;
    public RadioButton approvedRadio;
    CheckBox enhanceCapacityCheck;
    /**
     * The popup from the latest showItemPopup call, kept so that onRestart and onUserLeaveHint can
     * close it; both reset it to null afterwards.
     */
    public Dialog popupDialog;
    CardView woRepairCenterCard;
    /**
     * Sender field of the search dialog. It is reassigned each time the dialog opens, so
     * loadSentByFilter fills the field of the dialog currently shown.
     */
    AutoCompleteTextView sentByAutoComplete;
    /**
     * Parallel to sentByNames, so index i of each list describes the same sender. Names are shown
     * in the dropdown, and the code at the tapped index is what the search sends as SentBy.
     */
    List<String> sentByCodes = new ArrayList<>();
    List<String> sentByNames = new ArrayList<>();
    /**
     * Static, so it keeps the last dispatch class chosen in openActivityForItem. It is read only
     * when the item type is DispatchInstruct.
     */
    public static String dispatchClassName;


    /**
     * Empties the rows and reloads with no date or sender filter, using GlobalVar.assetCode as the
     * office argument. The endpoint follows whichever radio is checked; if neither is checked, the
     * list just stays empty.
     */
    public void loadApprovalInbox(){
        try {
            approvalList.clear();
            approvalListCopy.clear();
            // Scrolling is stopped and the adapter is told about the clear before the request goes
            // out. This way the view does not bind positions the clear has removed while the reply
            // is pending.
            recyclerView.stopScroll();
            adapter.notifyDataSetChanged();
            if (pendingRadio.isChecked()) {
                loadPendingApprovals("", "", "", GlobalVar.assetCode);
            }
            else if (approvedRadio.isChecked()) {
                loadAlreadyApprovals("", "", "", GlobalVar.assetCode);
            }
        }catch (Exception ex){
            ErrorLogger.logError(this, "Approval_inbox", "getApprovalData",  ex);
        }
    }



    /**
     * Fetches items that were already approved. The method returns right after queuing the
     * request. Rows arrive later in onResponse on the main thread, which replaces the contents of
     * both lists. Empty strings for the dates and the sender leave those filters blank.
     */
    public void loadAlreadyApprovals(final String strFromDate, final String strToDate, final String strSentBy, String strOfficeCode){
        try {
            String Url = GlobalVar.baseUrl + "LoadAlreadyApprovals/";
            // Only spaces are percent-encoded; the rest of the base URL is used as is.
            Url = Url.replace(" ", "%20");

            // LinkedHashMap keeps insertion order, so the JSON body lists its keys in the order
            // they are put here. The strOfficeCode key carries GlobalVar.filterText, while
            // strBO_id carries the strOfficeCode argument. That argument is assetCode on a plain
            // load and the chosen subject code when the call comes from search.
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("strRoleId", GlobalVar.remarks);   // userRole
            params.put("strOfficeCode", GlobalVar.filterText);
            params.put("strBO_id", strOfficeCode);
            params.put("ToDate", strToDate);
            params.put("strFromDate", strFromDate);
            params.put("SentBy", strSentBy);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            // The progress indicator stays up until one of the listeners below hides it. Every
            // path through onResponse and onErrorResponse calls hideProgress.
            DialogHelper.showProgress(this);
            final JsonObjectRequest approvalReq = new JsonObjectRequest(Request.Method.POST, Url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        // The lists are cleared again when the reply arrives, so rows from any
                        // request that finished in between are dropped and only this response is
                        // shown.
                        approvalList.clear();
                        approvalListCopy.clear();
                        // A missing lstApproval key throws JSONException, which skips the loop and
                        // the adapter refresh and goes to the catch below.
                        JSONArray approvalArray = jsonObject.getJSONArray("lstApproval");

                        // An empty array still falls through. The loop adds nothing, and
                        // notifyDataSetChanged shows an empty list alongside the snackbar.
                        if (approvalArray.length() == 0)
                        {
                            GlobalVar.showErrorSnackbar(Approval_inbox.this, "No Data Available");
                        }

                        for (int i = 0; i  <  approvalArray.length(); i++){
                            JSONObject jObj = approvalArray.getJSONObject(i);

                            ApprovalItemModel model = new ApprovalItemModel();

                            String strSubject = jObj.getString("Subject");
                            // On Android, getString on a JSON null returns the text "null". That
                            // text is turned into an empty string here and for each field below.
                            strSubject =   strSubject.equals("null") ? "" : strSubject;
                            model.subject = strSubject;

                            String strDescription = jObj.getString("Description");
                            strDescription =   strDescription.equals("null") ? "" : strDescription;
                            model.description = strDescription;

                            String strStatus =  jObj.getString("strStatus");
                            strStatus =   strStatus.equals("null") ? "" : strStatus;
                            model.status = strStatus;

                            String createdBy =   jObj.getString("CreatedBy");
                            createdBy =   createdBy.equals("null") ? "" : createdBy;
                            model.createdBy = createdBy;

                            String wfoId =   jObj.getString("WfoId");
                            wfoId =   wfoId.equals("null") ? "" : wfoId;
                            model.wfoId = wfoId;

                            String strDate =   jObj.getString("createdOn");
                            strDate =   strDate.equals("null") ? "" : strDate;
                            model.createdOn = strDate;

                            String strWOId =           jObj.getString("strWOId");
                            strWOId =   strWOId.equals("null") ? "" : strWOId;
                            model.woId = strWOId;

                            String strRecId =   jObj.getString("strWoRecordId");
                            strRecId =   strRecId.equals("null") ? "" : strRecId;
                            model.woRecordId = strRecId;

                            String levelStatus =   jObj.getString("LevelStatus");
                            levelStatus =   levelStatus.equals("null") ? "" : levelStatus;
                            model.levelStatus = levelStatus;

                            String loggedUser =   jObj.getString("strLoggedUser");
                            // Unlike the other fields, a null sender name becomes "NA" rather than
                            // empty, which matches how loadSentByFilter fills its dropdown names.
                            loggedUser =   loggedUser.equals("null") ? "NA" : loggedUser;
                            model.loggedUser = loggedUser;

                            // The same model object goes into both lists, so a change to a row's
                            // fields shows through either list.
                            approvalList.add(model);
                            approvalListCopy.add(model);

                        }
                        adapter.notifyDataSetChanged();
                    }
                    catch (JSONException ex){
                        ex.printStackTrace();
                        ErrorLogger.logError(Approval_inbox.this, "Approval_inbox", "getLoadAlreadyApprovals", ex);
                        DialogHelper.hideProgress();
                    }

                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network and HTTP failures go to GlobalVar.handleVolleyError. The lists keep
                    // whatever the callers left in them, which for every caller in this class is
                    // an empty list.
                    GlobalVar.handleVolleyError(volleyError, Approval_inbox.this);
                    DialogHelper.hideProgress();
                }
            });
            // Applies the shared retry policy from GlobalVar, then queues the request on the
            // Volley queue held by AppController.
            GlobalVar.applyDefaultRetryPolicyAlt(approvalReq);
            AppController.getInstance().addToRequestQueue(approvalReq);
        }
        catch (Exception ex){
            ErrorLogger.logError(Approval_inbox.this, "Approval_inbox", "getLoadAlreadyApprovals", ex);
        }
    }


    /**
     * Uses the same request shape and parsing as loadAlreadyApprovals, but sends to
     * LoadPendingApprovals and logs errors under getPendingApprovalInbox. A change to the field
     * mapping in one of the two methods needs the same change in the other to keep both modes
     * consistent.
     */
    public  void loadPendingApprovals( final String strFromDate, final String strToDate, final String strSentBy, String strOfficeCode ){
        try {
            String Url = GlobalVar.baseUrl + "LoadPendingApprovals/";
            Url = Url.replace(" ", "%20");
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("strRoleId", GlobalVar.remarks);   // userRole
            params.put("strOfficeCode", GlobalVar.filterText);
            params.put("strBO_id", strOfficeCode);
            params.put("ToDate", strToDate);
            params.put("strFromDate", strFromDate);
            params.put("SentBy", strSentBy);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            DialogHelper.showProgress(this);
            final JsonObjectRequest approvalReq = new JsonObjectRequest(Request.Method.POST, Url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        approvalList.clear();
                        approvalListCopy.clear();
                        JSONArray approvalArray = jsonObject.getJSONArray("lstApproval");

                        if (approvalArray.length() == 0)
                        {
                            GlobalVar.showErrorSnackbar(Approval_inbox.this, "No Data Available");
                        }

                        for (int i = 0; i  <  approvalArray.length(); i++){
                            JSONObject jObj = approvalArray.getJSONObject(i);

                            ApprovalItemModel model = new ApprovalItemModel();

                            String strSubject = jObj.getString("Subject");
                            strSubject =   strSubject.equals("null") ? "" : strSubject;
                            model.subject = strSubject;

                            String strDescription = jObj.getString("Description");
                            strDescription =   strDescription.equals("null") ? "" : strDescription;
                            model.description = strDescription;

                            String strStatus =  jObj.getString("strStatus");
                            strStatus =   strStatus.equals("null") ? "" : strStatus;
                            model.status = strStatus;

                            String createdBy =   jObj.getString("CreatedBy");
                            createdBy =   createdBy.equals("null") ? "" : createdBy;
                            model.createdBy = createdBy;

                            String wfoId =   jObj.getString("WfoId");
                            wfoId =   wfoId.equals("null") ? "" : wfoId;
                            model.wfoId = wfoId;

                            String strDate =   jObj.getString("createdOn");
                            strDate =   strDate.equals("null") ? "" : strDate;
                            model.createdOn = strDate;

                            String strWOId =           jObj.getString("strWOId");
                            strWOId =   strWOId.equals("null") ? "" : strWOId;
                            model.woId = strWOId;

                            String strRecId =   jObj.getString("strWoRecordId");
                            strRecId =   strRecId.equals("null") ? "" : strRecId;
                            model.woRecordId = strRecId;

                            String levelStatus =   jObj.getString("LevelStatus");
                            levelStatus =   levelStatus.equals("null") ? "" : levelStatus;
                            model.levelStatus = levelStatus;

                            String loggedUser =   jObj.getString("strLoggedUser");
                            loggedUser =   loggedUser.equals("null") ? "NA" : loggedUser;
                            model.loggedUser = loggedUser;

                            approvalList.add(model);
                            approvalListCopy.add(model);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    catch (JSONException ex){
                        ex.printStackTrace();
                        ErrorLogger.logError(Approval_inbox.this, "Approval_inbox", "getPendingApprovalInbox", ex);
                        DialogHelper.hideProgress();
                    }

                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    GlobalVar.handleVolleyError(volleyError, Approval_inbox.this);
                    DialogHelper.hideProgress();
                }
            });
            GlobalVar.applyDefaultRetryPolicyAlt(approvalReq);
            AppController.getInstance().addToRequestQueue(approvalReq);
        }
        catch (Exception ex){
            ErrorLogger.logError(Approval_inbox.this, "Approval_inbox", "getPendingApprovalInbox", ex);
        }
    }


    /**
     * Fills the sender dropdown of the search dialog with a GET request. The URL path carries the
     * version name, device id, GlobalVar.remarks and GlobalVar.filterText, in that order. Results
     * are appended to sentByCodes and sentByNames, so the caller clears both lists first, as the
     * search button handler does before calling.
     */
    public void loadSentByFilter(){
        try {

            DialogHelper.showProgress(this);
            String Url = GlobalVar.baseUrl + "LoadSearchFieldSentBy/"+ GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" +
                    GlobalVar.remarks  + "/" + GlobalVar.filterText ;

            Url = Url.replace(" ", "%20");

            final JsonArrayRequest sentByReq = new JsonArrayRequest( Url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray jsonArray) {
                    try {
                        // An empty reply shows the snackbar and leaves the dropdown without an
                        // adapter, because both the loop and the adapter setup are skipped.
                        if (jsonArray.length() == 0)
                        {
                            GlobalVar.showErrorSnackbar(Approval_inbox.this, "No Data Available");
                        }

                        for (int i = 0; i  <  jsonArray.length(); i++){
                            JSONObject jObj = jsonArray.getJSONObject(i);

                            ApprovalItemModel model = new ApprovalItemModel();

                            String createdBy = jObj.getString("CreatedBy");
                            // A null code becomes "NA", so choosing such a sender would send "NA"
                            // as SentBy.
                            createdBy =   createdBy.equals("null") ? "NA" : createdBy;
                            model.createdBy = createdBy;

                            String loggedUser =   jObj.getString("strLoggedUser");
                            loggedUser =   loggedUser.equals("null") ? "NA" : loggedUser;
                            model.loggedUser = loggedUser;

                            // Both values are appended in the same iteration so that index i stays
                            // aligned across the two lists; the item click in the search dialog
                            // relies on this.
                            sentByCodes.add(model.createdBy);
                            sentByNames.add(model.loggedUser);
                        }

                        if (jsonArray.length() > 0) {

                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Approval_inbox.this,
                                    android.R.layout.simple_list_item_1, sentByNames );
                            sentByAutoComplete.setAdapter(adapter);
                            // On each touch, typing is turned off, the full dropdown is shown and
                            // a fresh adapter is set over the current names. Returning false lets
                            // the view's own touch handling run as well.
                            sentByAutoComplete.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    sentByAutoComplete.setInputType(InputType.TYPE_NULL);
                                    sentByAutoComplete.showDropDown();
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Approval_inbox.this,
                                            android.R.layout.simple_list_item_1 , sentByNames);
                                    sentByAutoComplete.setAdapter(adapter);
                                    return false;
                                }
                            });
                        }
                    }
                    catch (JSONException ex){
                        // A parse error is only printed, not logged; the hideProgress call after
                        // the catch still runs.
                        ex.printStackTrace();
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    GlobalVar.handleVolleyError(volleyError, Approval_inbox.this);
                    DialogHelper.hideProgress();
                }
            });

            AppController.getInstance().addToRequestQueue(sentByReq);
        }
        catch (Exception ex){
            ErrorLogger.logError(Approval_inbox.this, "Approval_inbox", "getSentby", ex);
        }
    }



    /**
     * Opens the detail screen for the row at position. The target class comes from the item's type
     * string, and many types map to one screen; for example, every PNTIndents variant goes to
     * Activity_Tools_Plants_Indent. Callers set GlobalVar.viewCode first, because this method does
     * not touch it. The intent carries the row's WfoId, WoId and WoRecordId, plus a ClassName
     * extra.
     */
    public void openActivityForItem(int position )
    {
        Intent intent = null;
        try {
            int list2size = approvalList.size();
                // A position past the end of the list throws here. The outer handler catches it
                // and logs it under openActivity_intent.
                ApprovalItemModel model = approvalList.get(position);
                String wType = model.getType();

                try {
                    if (model.getType().equals("WorkOrder")) {
                        intent = new Intent(this, Activity_declare_workorder.class);
                    } else if (model.getType().equals("WorkOrder-2")) {
                        intent = new Intent(this, Activity_declare_workorder.class);
                    } else if (model.getType().equals("Indent")) {
                            intent = new Intent(this, Activity_declare_ident.class);
                    } else if (model.getType().equals("PseudoIndent")) {
                            intent = new Intent(this, Activity_declare_ident.class);
                    } else if (model.getType().equals("ReturnInvoice")) {
                        // Only ReturnInvoice sets in_RIAcct, to "No". ReturnInvoiceAccounts goes
                        // to a different screen and gets no such extra.
                        intent = new Intent(this, Activity_declare_returnInvoice.class);
                        intent.putExtra("in_RIAcct", "No");
                    } else if (model.getType().equals("PNTIndents")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(so)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Div)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Cash)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Corp)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Head)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(HeadLT)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Zone)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    } else if (model.getType().equals("PNTIndents(Cir)")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    }
                    else if (model.getType().equals("ReturnInvoicesTNP")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Sub)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(so)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Div)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Corp)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Head)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Cir)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    } else if (model.getType().equals("ReturnInvoicesTNP(Zone)")) {
                        intent = new Intent(this, Activity_Declare_Return_invoice_PnT.class);
                    }
                    else if (model.getType().equals("HTLTWorkOrder")) {
                        intent = new Intent(this, Activity_declare_HTLT_workorder.class);
                    } else if (model.getType().equals("HTLTIndent")) {
                        intent = new Intent(this, Activity_decalre_htlt_Indent.class);
                    } else if (model.getType().equals("PseudoHTLTIndent")) {
                        intent = new Intent(this, Activity_decalre_htlt_Indent.class);
                    }
                    else if (model.getType().equals("Commissioning")) {
                        intent = new Intent(this, activity_wo_commissioning.class);
                    } else if (model.getType().equals("StoreIndent")) {
                        // Both store indent kinds share one screen and are told apart by the
                        // Subject extra.
                        intent = new Intent(this, Activity_Declare_StoreIndent.class);
                        intent.putExtra("Subject", "StoreIndent");
                    } else if (model.getType().equals("PseudoStoreIndent")) {
                        intent = new Intent(this, Activity_Declare_StoreIndent.class);
                        intent.putExtra("Subject", "PseudoStoreIndent");
                    }
                    else if (model.getType().equals("Acceptence")) {
                        intent = new Intent(this, Activity_Declare_Acceptance.class);
                    }
                    else if (model.getType().equals("StAdviceTransfer")) {
                        intent = new Intent(this, Activity_Dec_pricing_advTransfer.class);
                    }
                    else if (model.getType().equals("InvoiceAccounting")) {
                        intent = new Intent(this, ActivityInvoiceAccounting.class);
                    }
                    else if (model.getType().equals("MRPDetails")) {
                        intent = new Intent(this, ActivityMRP_details.class);
                    }
                    else if (model.getType().equals("PurchaseReq")) {
                        intent = new Intent(this, Activity_Declare_Purchase_Req.class);
                    }
                    else if (model.getType().equals("ReturnInvoiceAccounts")) {
                        intent = new Intent(this, Activity_Dec_RI_Accounts.class);
                    }
                    else if (model.getType().equals("PseudoPNTIndents")) {
                        intent = new Intent(this, Activity_Tools_Plants_Indent.class);
                    }
                    else if (model.getType().equals("PurchaseOrder")){
                        intent = new Intent(this, Activity_Declare_Purchase_Order.class);
                    }
                    else if (model.getType().equals("PurchaseOrder(Cir)")){
                        intent = new Intent(this, Activity_Declare_Purchase_Order.class);
                    }
                    else if (model.getType().equals("PurchaseOrder(Zone)")){
                        intent = new Intent(this, Activity_Declare_Purchase_Order.class);
                    }
                    else if (model.getType().equals("PurchaseOrder(Corp)")){
                        intent = new Intent(this, Activity_Declare_Purchase_Order.class);
                    }
                    else if (model.getType().equals("DispatchInstruct")){

                        // The dispatch class name depends on GlobalVar.filterText, not on the
                        // item. An empty or "null" value after trimming gives the Corp variant, a
                        // two-character value gives plain DispatchInstruct, "0" gives the Zone
                        // variant and any other single character gives the Cir variant. For
                        // example, " 7 " trims to "7", so ClassName becomes DispatchInstruct(Cir).
                        if ((GlobalVar.filterText.trim().equals("")) || (GlobalVar.filterText.trim().equals("null")) || (GlobalVar.filterText == null) )
                        {
                            intent = new Intent(this, ActivityDispatchInstruction.class);
                            dispatchClassName = "DispatchInstruct(Corp)";
                        }
                        else if (GlobalVar.filterText.trim().length() == 2)
                        {
                            intent = new Intent(this, ActivityDispatchInstruction.class);
                            dispatchClassName = "DispatchInstruct";
                        }
                        else if (GlobalVar.filterText.trim().length() == 1) {
                            if (GlobalVar.filterText.trim().equals("0")) {
                                intent = new Intent(this, ActivityDispatchInstruction.class);
                                dispatchClassName = "DispatchInstruct(Zone)";
                            } else {
                                intent = new Intent(this, ActivityDispatchInstruction.class);
                                dispatchClassName = "DispatchInstruct(Cir)";
                            }
                        }
                    }
                    else if (model.getType().equals("DeliverySchedule")){
                        intent = new Intent(this, Activity_declare_delivery_schedule.class);
                    }


                    model.getWfoId().toString();
                    // If the type matched no branch, or a DispatchInstruct filter value fit none
                    // of the length cases, intent is still null here. The putExtra call then
                    // throws, the inner catch prints it and no screen opens.
                    intent.putExtra("WfoId", model.getWfoId());
                    intent.putExtra("WoId", model.getWoId());
                    intent.putExtra("WoRecordId", model.getWoRecordId());
                    // For dispatch items, the computed class name replaces the raw type, so the
                    // screen receives, for example, DispatchInstruct(Zone) instead of
                    // DispatchInstruct.
                    if (model.getType().equals("DispatchInstruct"))
                        intent.putExtra("ClassName", dispatchClassName);
                    else
                        intent.putExtra("ClassName", model.getType());

                    startActivity(intent);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

        }
        catch (Exception ex){
            ErrorLogger.logError(this, "Approval_inbox", "openActivity_intent", ex);
        }
    }

    /**
     * Builds a fresh popup with approve, modify and reject actions for the row at position and
     * stores it in popupDialog. Which actions are visible depends on GlobalVar.remarks, alone or
     * paired with GlobalVar.assetCode. Each action sets GlobalVar.viewCode before opening the
     * item, and approve always uses view code A.
     */
    public void showItemPopup(int position){
        try {
            // Captured so the modify handler can choose RM or M from this row's status.
            ApprovalItemModel approvalModel = approvalList.get(position);

            popupDialog = new Dialog(this);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.popup_approvl_inbx);
            // The transparent window background lets the layout's own shape show through. The
            // window is then stretched to full width and centered.
            popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            android.view.Window window = popupDialog.getWindow();
            window.setLayout(MATCH_PARENT, WRAP_CONTENT);
            window.getAttributes().gravity = Gravity.CENTER;
            popupDialog.setCanceledOnTouchOutside(true);

            TextView appro = popupDialog.findViewById(R.id.popupApproval);
            TextView modi = popupDialog.findViewById(R.id.popupModify);
            TextView rej = popupDialog.findViewById(R.id.popupReject);

            // Remarks values "4", "32", "35" and "39" each hide approve and reject, leaving only
            // modify. These are separate if statements, but they compare against different values,
            // so at most one of them matches.
            if (GlobalVar.remarks.equals("4"))
            {
                appro.setVisibility(View.GONE);
                rej.setVisibility(View.GONE);
            }
            if (GlobalVar.remarks.equals("32"))
            {
                appro.setVisibility(View.GONE);
                rej.setVisibility(View.GONE);
            }
            if (GlobalVar.remarks.equals("35"))
            {
                appro.setVisibility(View.GONE);
                rej.setVisibility(View.GONE);
            }
            if (GlobalVar.remarks.equals("39"))
            {
                appro.setVisibility(View.GONE);
                rej.setVisibility(View.GONE);
            }
            // Remarks "5" hides approve and reject only when GlobalVar.assetCode is "25"; with any
            // other asset code, all three actions stay visible.
            if (GlobalVar.remarks.equals("5") && GlobalVar.assetCode.equals("25"))
            {
                appro.setVisibility(View.GONE);
                rej.setVisibility(View.GONE);
            }

            if (GlobalVar.remarks.equals("3"))
            {
                if (GlobalVar.assetCode.equals("38"))
                {

                }
            }
            // In this case it is modify and reject that are hidden, so remarks "2" with assetCode
            // "40" offers only approve.
            if (GlobalVar.remarks.equals("2") && GlobalVar.assetCode.equals("40"))
            {
                    modi.setVisibility(View.GONE);
                    rej.setVisibility(View.GONE);
            }
            appro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalVar.viewCode = "A";
                    openActivityForItem(position);
                }
            });

            modi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asset codes 39, 40, 67 or 47, combined with remarks 2 or 35, block modify: a
                    // snackbar appears, the button turns gray and nothing opens. For example,
                    // assetCode "67" with remarks "35" is blocked, while "67" with "5" proceeds.
                    if ((GlobalVar.assetCode.equals("39")  ||  GlobalVar.assetCode.equals("40") ||
                            GlobalVar.assetCode.equals("67") || GlobalVar.assetCode.equals("47")) &&
                            (GlobalVar.remarks.equals("2")  ||  GlobalVar.remarks.equals("35")))
                    {
                        GlobalVar.showErrorSnackbar(Approval_inbox.this, "You are not authorised to Modify");
                        modi.setBackgroundColor(getResources().getColor(R.color.dul_gray));

                    }
                    else {

                        // Items whose status is exactly "Initiator" open with view code RM. Any
                        // other status, including the empty string a null status was mapped to,
                        // gives M.
                        GlobalVar.viewCode = approvalModel.getStatus().equals("Initiator") ? "RM" : "M";
                        openActivityForItem(position);
                    }
                }
            });

            rej.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same authorisation test and message as modify; when the test
                    // passes, the item opens with view code R.
                    if ((GlobalVar.assetCode.equals("39")  ||  GlobalVar.assetCode.equals("40") ||
                            GlobalVar.assetCode.equals("67") || GlobalVar.assetCode.equals("47")) &&
                            (GlobalVar.remarks.equals("2")  ||  GlobalVar.remarks.equals("35")))
                    {

                        GlobalVar.showErrorSnackbar(Approval_inbox.this, "You are not authorised to Modify");
                        rej.setBackgroundColor(getResources().getColor(R.color.dul_gray));
                    }
                    else {
                        GlobalVar.viewCode = "R";
                        openActivityForItem(position);
                    }
                }
            });

            popupDialog.show();
        }
        catch (Exception ex){
            ErrorLogger.logError(this, "Approval_inbox", "shwpopup", ex);
        }
    }

    /**
     * Goes to approval_inbox_type instead of using the default back behaviour.
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of that screen to the top and removes
     * the activities above it. finish then closes this screen in case it was not among them.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this,approval_inbox_type.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /**
     * Wires up the views in a fixed order. The adapter must exist and be attached to recyclerView
     * before loadApprovalInbox runs, because that method stops scrolling and notifies the adapter.
     * The whole setup sits in one try, so a failure part way through leaves the later listeners
     * unset and is only logged under onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_inbox);

        try {
            pendingRadio =  findViewById(R.id.rdbtnPending);
            approvedRadio = findViewById(R.id.rdbtnApproved);
            enhanceCapacityCheck = findViewById(R.id.checkEnhanceCapacity);

            woRepairCenterCard = findViewById(R.id.cCardWORepaireCenter);
            // The lists are static and may still hold rows from an earlier instance. Clearing them
            // here keeps the new adapter from showing stale rows before the first reply.
            approvalList.clear();
            approvalListCopy.clear();
            // The repair-center card is shown only when GlobalVar.assetCode is "22" at creation.
            // Later changes to assetCode, such as those made by the capacity checkbox, do not
            // update it.
            woRepairCenterCard.setVisibility(View.GONE);
            if (GlobalVar.assetCode.equals("22"))
                woRepairCenterCard.setVisibility(View.VISIBLE);

            // For Toolbar
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar up arrow only finishes this screen, unlike the back button,
                    // which routes through approval_inbox_type.
                    finish();
                }
            });

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view_approval);
            // The adapter receives approvalList itself, which is why the load methods refill that
            // list in place.
            adapter = new ApprovalInboxAdapter(approvalList, this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            loadApprovalInbox();
            recyclerView.addOnItemTouchListener( new RecyclerTouchListener (getApplicationContext() , recyclerView  , new RecyclerTouchListener.ClickListener() {
                @Override
                public void onItemClick(View view, final int position) {

                    // In pending mode a tap opens the action popup. In approved mode it sets view
                    // code INBOXVIEW and opens the item with no popup.
                    if (approvedMode == false)
                        showItemPopup(position);
                    else {
                        GlobalVar.viewCode = "INBOXVIEW";
                        openActivityForItem(position);
                    }
                }
                @Override
                public void onItemLongClick(View view, int position) {

                }
            }));


            // ------------------------------------ filter


            FloatingActionButton fb = findViewById(R.id.fabsearchApproval);
            fb.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each tap builds a new search dialog, rebinds sentByAutoComplete to that
                    // dialog's sender field and starts a fresh sender load for it.
                    final Dialog dialog = new Dialog(Approval_inbox.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.popup_approval_search);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    android.view.Window window = dialog.getWindow();
                    window.setLayout(MATCH_PARENT, MATCH_PARENT);
                    window.getAttributes().gravity = Gravity.CENTER;
                    dialog.setCanceledOnTouchOutside(true);

                    AutoCompleteTextView subjectEdit =  dialog.findViewById(R.id.txtSubject);
                    sentByAutoComplete = dialog.findViewById(R.id.txtSentBy);
                    EditText fDate =        dialog.findViewById(R.id.txtFromDate);
                    EditText tDate =        dialog.findViewById(R.id.txtToDate);
                    final TextView searchBtn =          (TextView) dialog.findViewById(R.id.txtSearchBtn);
                    ImageView cancelBtn =     dialog.findViewById(R.id.closeBtn);

                    // Both date fields use GlobalVar's past-date picker. Their text is passed
                    // through convertDateDmyToMdy when the search runs.
                    GlobalVar.setupPastDatePicker(Approval_inbox.this, fDate);
                    GlobalVar.setupPastDatePicker(Approval_inbox.this, tDate);

                    // Display names and subCodes are matched by index, so both arrays must keep
                    // the same length and order. For example, tapping "Indent" at index 1 selects
                    // code "23", and "Dispatch Instruction" at index 15 selects "73".
                    final String[] subjects = {"WorkOrder","Indent","PseudoIndent","Invoice Accounts","Return Invoice", "RI Accounts","Tools & Plants Indent", "PseudoPNTIndents",
                    "ReturnInvoicesTNP",  "Store Indent","Pseudo StoreIndent","Advice Of Transfer", "Acceptance","Material Requirement Plan","Purchase Request","Dispatch Instruction"  };

                    String[] subCodes = {"22",  "23",  "39",  "45",  "31",  "54",  "68",  "69",  "70" , "25", "40", "33", "42", "32", "38", "73"   };

                    // One-element arrays let the anonymous listeners below store the choice,
                    // because inner classes can only capture effectively final locals. An empty
                    // string means no choice has been made.
                    final String[] selectedCode = {""};

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Approval_inbox.this,
                            android.R.layout.simple_list_item_1, subjects);

                    // TYPE_NULL keeps the soft keyboard away, so the field acts as a picker. The
                    // touch handler reapplies it, shows the whole list with threshold 0 and
                    // returns false so normal touch handling continues.
                    subjectEdit.setInputType(InputType.TYPE_NULL);
                    subjectEdit.setAdapter(adapter);
                    subjectEdit.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {


                            subjectEdit.showDropDown();
                            subjectEdit.setThreshold(0);
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(Approval_inbox.this,
                                    android.R.layout.simple_list_item_1, subjects);

                            subjectEdit.setInputType(InputType.TYPE_NULL);
                            subjectEdit.setAdapter(adapter);


                            return false;
                        }
                    });

                    subjectEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Stores the code at the tapped index and puts the matching display
                            // name back into the field.
                            selectedCode[0] = subCodes[i].toString();
                            subjectEdit.setText(subjects[i].toString());
                        }
                    });

                    // Both lists are emptied before loadSentByFilter because that method appends.
                    // Without this step, each opening of the dialog would add the senders again.
                    sentByCodes.clear();
                    sentByNames.clear();
                    loadSentByFilter();

                    final String[] selectedCodeSendBy = {""};
                    sentByAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            // Looks up the code at the tapped index, which relies on the two lists
                            // still being aligned as loadSentByFilter built them.
                            selectedCodeSendBy[0] = sentByCodes.get(i).toString();
                            sentByAutoComplete.setText(sentByNames.get(i).toString());
                        }
                    });


                    searchBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            approvalList.clear();
                            approvalListCopy.clear();
                            recyclerView.stopScroll();

                            String strFromDate = fDate.getText().toString().length() == 0 ?  "" :  fDate.getText().toString();
                            String strToDate = tDate.getText().toString().length() == 0 ?  "" :  tDate.getText().toString();

                            strFromDate = GlobalVar.convertDateDmyToMdy(strFromDate);
                            strToDate = GlobalVar.convertDateDmyToMdy(strToDate);

                            // A subject is required: an empty field shows a toast and keeps the
                            // dialog open. The dates and the sender may be left blank.
                            if (subjectEdit.getText().toString().trim().isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "Please select Subject",Toast.LENGTH_LONG).show();
                                return;
                            }
                            else {
                                    if (pendingRadio.isChecked()) {
                                        // The chosen subject code goes in the office-code
                                        // argument, so it is sent as strBO_id in place of
                                        // GlobalVar.assetCode. The sender code is sent as SentBy.
                                        loadPendingApprovals(strFromDate, strToDate, selectedCodeSendBy[0], selectedCode[0]);
                                    } else if (approvedRadio.isChecked()) {
                                        loadAlreadyApprovals(strFromDate, strToDate, selectedCodeSendBy[0], selectedCode[0]);
                                    } else {
                                        return;
                                    }
                                // The dialog closes once a request is queued. If neither radio is
                                // checked, the return above keeps the dialog open and nothing
                                // loads.
                                dialog.dismiss();

                            }

                        }
                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();

                }
            });

            // Switches the global GlobalVar.assetCode between "74" and "22". That also changes the
            // subject code for later loads and the role checks in showItemPopup. Both branches
            // keep approvedMode in step with the checked radio.
            enhanceCapacityCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    approvalList.clear();
                    approvalListCopy.clear();
                    recyclerView.stopScroll();

                        if (enhanceCapacityCheck.isChecked())
                        {
                            GlobalVar.assetCode = "74";
                            approvedMode = approvedRadio.isChecked();
                            if (pendingRadio.isChecked()) {
                                loadPendingApprovals("", "", "", GlobalVar.assetCode);
                            } else if (approvedRadio.isChecked()) {
                                loadAlreadyApprovals("", "", "", GlobalVar.assetCode);
                            }
                        }
                        else {

                            GlobalVar.assetCode = "22";
                            approvedMode = approvedRadio.isChecked();
                            if (pendingRadio.isChecked()) {
                                loadPendingApprovals("", "", "", GlobalVar.assetCode);
                            } else if (approvedRadio.isChecked()) {
                                loadAlreadyApprovals("", "", "", GlobalVar.assetCode);
                            }
                        }
                }
            });

        }
        catch (Exception ex)
        {
            ErrorLogger.logError(this,"Approval_inbox","onCreate",ex);
        }
    }


    /**
     * Handles clicks on both radio buttons; the cast requires the clicked view to be a
     * RadioButton. It clears the lists and loads the endpoint for the clicked button, using
     * GlobalVar.assetCode with no date, sender or subject filter. Any other view id clears the
     * lists and loads nothing.
     */
    public void onRadioButtonClicked(View view ){
        try {
             approvalList.clear();
             approvalListCopy.clear();
            boolean checked = ((RadioButton) view).isChecked();
            recyclerView.stopScroll();
            switch (view.getId()){
                case R.id.rdbtnApproved:
                    if (checked)
                        approvedMode = true;
                        loadAlreadyApprovals("", "", "", GlobalVar.assetCode);
                    break;

                case R.id.rdbtnPending:
                    if (checked)
                        approvedMode = false;
                        loadPendingApprovals("", "", "", GlobalVar.assetCode);
                    break;
            }
        }

        catch (Exception ex){
            ErrorLogger.logError(this,"Approval_inbox","onRadioButtonClicked",ex);
        }
    }

    /**
     * When the user returns to this screen, performClick re-fires the click on the already checked
     * pending button without unchecking it, which refreshes the pending list. Nothing is refreshed
     * when the approved radio is checked. Any popup left open is cancelled, because its buttons
     * open rows by position and the reload replaces those rows.
     */
    @Override
    public void onRestart(){
        try {
            super.onRestart();
            // Refresh the lists.
            if (pendingRadio.isChecked())
                pendingRadio.performClick();

            if (popupDialog != null){
                popupDialog.cancel();
                popupDialog = null;
            }

        }
        catch (Exception ex){
            ErrorLogger.logError(this,"Approval_inbox","onRestart",ex);
        }
    }


    /**
     * Called when the user chooses to leave the screen, for example with the home button. The open
     * popup is dismissed and dropped, so a later onRestart finds none.
     */
    @Override
    protected void onUserLeaveHint() {
        try {
            super.onUserLeaveHint();
            if (popupDialog != null) {
                popupDialog.dismiss();
                popupDialog = null;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Approval_inbox", "onUserLeaveHint", ex);
        }
    }

}
