/*
 * Drives one screen for entering, viewing, modifying and approving a return invoice of plant and
 * tool items, talking to a remote service through the app-wide Volley request queue. onCreate
 * reads GlobalVar.viewCode to pick the mode and hides or disables controls to match. It always
 * starts the store-list load, and in most non-new modes it also loads the saved invoice through
 * GetInBoxDataFromXML or PseudoIndentPnT. Item entry runs from a category choice through
 * getItemCodename, showItemPopup and setupItemPicker, which fill the selection fields that
 * addItemtoPnTIndent then copies into the static itemList. The save button routes to
 * SaveToolsIndentDetails for new or modified invoices and to submitApproval for approve or reject;
 * both post JSON and redirect to the approval inbox on success. The item lists are static and
 * outlive an instance of this screen, so onCreate clears itemList and itemHistory before any load
 * fills them.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import app.adapter.ReturnItemAdapter;
import app.data.model.PlantsIndent;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;

import java.text.DateFormat;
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
 * Handles return invoice entry and approval/modify actions for plants and
 * tools.
 */
public class Activity_Declare_Return_invoice_PnT extends AppCompatActivity
{

    // UI references and runtime state
    View disable_controls[];
    /**
     * Backs the item picker list and wraps AllItemCodename itself, so setupFilter and the popup's
     * cancel handler change that list in place and then call notifyDataSetChanged on this adapter.
     */
    ArrayAdapter<String> suggestionAdapter;
    /**
     * The item fields are filled by setupItemPicker from the picked row and read by
     * addItemtoPnTIndent. itemSource holds column 1 of that row, which addItemtoPnTIndent stores
     * as the item name. sourceType is "5" or "1" and goes into the item lookup URL.
     */
    String sourceType, loggedUser, itemSource, ledgerNo, itemCode, itemStoreQty, itemStatus, itemRate;
    /**
     * Replaced by a new list on each store response and handed to the store drop-down adapter.
     */
    List<String> storeNames = new ArrayList<String>();
    Intent launchIntent;
    /**
     * Holds the same store names in arrival order; being a LinkedHashSet, it keeps a name seen
     * twice only once.
     */
    Set<String> storeNameSet = new LinkedHashSet<String>();
    /**
     * Collects the views handed to GlobalVar.disableFields; each disableFields call appends the
     * seven form views to whatever it already holds.
     */
    ArrayList<View> fieldList;
    LinearLayout divComments, categoryLayout, codeNameLayout, quantityLayout;
    TextView authCodenames, addItem, saveBtn, mAlertDialogue;
    EditText reqInvoiceDate, txtIndentDesc, txtReturnInvoiceNo, txtItemQuantity, txtComments, inputSearch;
    AutoCompleteTextView storename, autocategorys;
    private RecyclerView recyclerView;
    public static RecyclerView.Adapter Item_itemAdapter;
    /**
     * Rows of the invoice being edited or shown. onCreate clears it, GetInBoxDataFromXML and
     * PseudoIndentPnT replace its content, addItemtoPnTIndent appends to it,
     * SaveToolsIndentDetails serialises it and the item-list dialog displays it.
     */
    public static List<PlantsIndent> itemList = new ArrayList<>();
    /**
     * Receives every row that is added to itemList, but only onCreate clears it, so rows from each
     * load and each add build up here while the screen is open.
     */
    public static List<PlantsIndent> itemHistory = new ArrayList<>();
    public static List<String> authorizedItems = new ArrayList<>();
    /**
     * One Object[7] per looked-up item, in the column order code, name, rate, UOM, ledger number,
     * status, store quantity; entry i matches entry i of AllItemCodename.
     */
    public static List<Object[]> itemsPending = new ArrayList<>();
    /**
     * "code~name" strings shown in the picker. Emptied whenever the category text changes, which
     * makes the next tap on the item field fetch the list again.
     */
    public static List<String> AllItemCodename = new ArrayList<>();
    /**
     * Value of the "ClassName" launch extra, passed on to the success redirect into
     * Approval_inbox.
     */
    String callerClassName;
    /**
     * Unfiltered copy of the picker entries, taken in setupItemPicker; setupFilter and the cancel
     * handler rebuild the visible list from it.
     */
    List<String> AllCodenames = new ArrayList<String>();
    /**
     * UOM of the picked item. It decides whether the quantity field accepts decimals, and it is
     * copied into the new row.
     */
    String itemUomValue = "";

    /**
     * Applies the current search text to the quick item picker.
     *
     * @param searchText filter value typed by the user
     * @param activelist list that should be updated with matches
     */
    private void setupFilter(String searchText, List<String> activelist)
    {
        try
        {
            // The list cleared here is the one the adapter shows, so the full set must always come
            // back from AllCodenames, never from this list.
            activelist.clear();
            // An empty search shows every entry again, in the original order.
            if (searchText.length() == 0)
            {
                activelist.addAll(AllCodenames);
            }
            else
            {
                // Case-insensitive substring match in the default locale, keeping the order of
                // AllCodenames: with ["A1~Bolt", "B2~Nut"] and the search "BO", only "A1~Bolt"
                // stays.
                for (String key : AllCodenames
                        )
                {
                    String lowerCaseKey = key.toLowerCase(Locale.getDefault());
                    searchText = searchText.toLowerCase(Locale.getDefault());
                    if (lowerCaseKey.contains(searchText))
                    {
                        activelist.add(key);
                    }
                }
            }
            // Refresh adapter to reflect list changes
            suggestionAdapter.notifyDataSetChanged();

        }
        catch (Exception ex)
        {
            // A failure is logged only, and the picker keeps whatever the list held at that
            // moment.
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "filter", ex);
        }

    }

    /**
     * fieldList has to exist before disableFields appends to it, which onCreate can trigger in the
     * view-only and approve modes.
     */
    public Activity_Declare_Return_invoice_PnT()
    {
        fieldList = new ArrayList<>();
    }


    /**
     * Validates the comment field then builds the JSON payload for approve/reject workflow actions.
     */
    public void submitApproval()
    {
        try
        {
            Intent intent = getIntent();
            // A comment made only of spaces counts as empty. In that case nothing is sent and the
            // button stays enabled.
            if (txtComments.getText().toString().trim().equals(""))
            {
                GlobalVar.showErrorSnackbar(this, "Enter Valid Comment");
            }
            else
            {
                // The button is greyed and disabled while the request is in flight, so a second
                // tap cannot post twice; only the error listener turns it back on.
                saveBtn.setEnabled(false);
                saveBtn.setBackgroundColor(Color.GRAY);
                // A LinkedHashMap keeps keys in insertion order, and a later put on an existing
                // key replaces the value in place. That is how the office-code checks below
                // overwrite the form name put first.
                Map<String, Object> approve_or_reject = new LinkedHashMap<String, Object>();
                approve_or_reject.put("strLoggedUser", GlobalVar.searchText);
                approve_or_reject.put("strOfficeCode", GlobalVar.filterText);
                approve_or_reject.put("strWOId", intent.getStringExtra("WoId"));
                approve_or_reject.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
                approve_or_reject.put("strStatus", GlobalVar.viewCode);
                approve_or_reject.put("ApproveComments", txtComments.getText().toString());
            /*    for pseudo at different scenario*/
                String formname;
                // This is the same pair of conditions that makes onCreate load the form through
                // PseudoIndentPnT in modify mode.
                if (GlobalVar.assetCode.equals("69") && GlobalVar.remarks.equals("2"))
                {
                    formname = "PseudoIndent";
                }
                else
                {
                    formname = intent.getStringExtra("ClassName");
                }
                approve_or_reject.put("strFormName", formname);
                approve_or_reject.put("strDeviceId", GlobalVar.tempDate);
                // Read only for the three-character office code case below, where a dash in it
                // selects the (so) form name.
                String woRecordId = intent.getStringExtra("WoRecordId");

                // The final form name depends on the length of GlobalVar.filterText, and each
                // length matches one rule. Length 0 gives (Corp). Length 1 gives (Cir) unless the
                // value is "0". Length 2 gives (Head) for remarks 41 to 44 and (Div) otherwise.
                // Length 3 gives (so) when WoRecordId contains "-" and (Sub) otherwise. A longer
                // code gives the bare name for remarks "32" and (so) otherwise. With "0", the name
                // chosen above is kept.
                if (GlobalVar.filterText.length() == 3)
                {
                    if ((GlobalVar.filterText.length() == 3) && woRecordId.contains("-"))
                    {
                        approve_or_reject.put("strFormName", "ReturnInvoicesTNP(so)");
                    }
                    else
                    {
                        approve_or_reject.put("strFormName", "ReturnInvoicesTNP(Sub)");
                    }


                }

                // An empty code matches none of the length checks that follow, so (Corp) survives.
                if (GlobalVar.filterText.equals("") || GlobalVar.filterText.equals(null) || GlobalVar.filterText.equals("null"))
                {
                    approve_or_reject.put("strFormName", "ReturnInvoicesTNP(Corp)");
                }
                if (GlobalVar.filterText.length() == 2)
                {
                    // Example: an office code "KA" with remarks "43" sends
                    // "ReturnInvoicesTNP(Head)", while the same code with remarks "40" sends
                    // "ReturnInvoicesTNP(Div)".
                    if (GlobalVar.remarks.equals("41") || GlobalVar.remarks.equals("42") || GlobalVar.remarks.equals("43") || GlobalVar.remarks.equals("44"))
                    {
                        approve_or_reject.put("strFormName", "ReturnInvoicesTNP(Head)");
                    }
                    else
                    {
                        approve_or_reject.put("strFormName", "ReturnInvoicesTNP(Div)");
                    }
                }
                if (GlobalVar.filterText.length() > 3 && GlobalVar.remarks.equals("32"))
                {
                    approve_or_reject.put("strFormName", "ReturnInvoicesTNP");
                }
                // Office codes longer than three characters end with (so) unless remarks is "32".
                else if (GlobalVar.filterText.length() > 3)
                {
                    approve_or_reject.put("strFormName", "ReturnInvoicesTNP(so)");
                }
                // Only a single character other than "0" selects (Cir). A lone "0" leaves whatever
                // name was put earlier.
                if ((GlobalVar.filterText.length() == 1) && !GlobalVar.filterText.equals("0"))
                {
                    approve_or_reject.put("strFormName", "ReturnInvoicesTNP(Cir)");
                }
                // The app version name and the device id go with every request this screen makes,
                // in the body here and in the URL path for the GET loads.
                approve_or_reject.put("sVersionNo", GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this));
                approve_or_reject.put("sIMEINo", GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this));
                String url = GlobalVar.baseUrl + "ApproveRejectAction/";
                // method 1 = POST
                JsonObjectRequest jsonObjReqIsPrivileged = new JsonObjectRequest(1, url, new JSONObject(approve_or_reject),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                try
                                {
                                    // The service's Message text is shown whatever it says,
                                    // followed by a redirect to Approval_inbox that carries
                                    // callerClassName. The save button stays disabled.
                                    String result = response.getString("Message");
                                    DialogHelper.showSuccessPopupWithRedirect(result, Activity_Declare_Return_invoice_PnT.this, Approval_inbox.class, callerClassName);


                                }
                                catch (JSONException e)
                                {
                                    // A reply without Message is only logged. No dialog appears
                                    // and the button stays disabled.
                                    e.printStackTrace();
                                    com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "ApproveRejectAction", e);
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // On a network or HTTP failure the error is shown and the button is given
                        // back so the user can retry.
                        DialogHelper.showErrorDialog(Activity_Declare_Return_invoice_PnT.this, error, "MMS");
                        saveBtn.setEnabled(true);
                        saveBtn.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders()
                    {
                        // Sends a JSON content type and the platform's default http.agent string
                        // as the user agent.
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
                // Volley delivers the response listeners on the main thread, so they can touch the
                // views directly.
                AppController.getInstance().addToRequestQueue(jsonObjReqIsPrivileged);

            }
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "ApproveRejectAction", ex);
        }
    }

    /**
     * Populates header and item data for modify/approve modes from inbox payload.
     */
    public void GetInBoxDataFromXML(String pr_id)
    {
        try
        {
            // pr_id is the last path segment. Callers pass the WfoId extra or the PlantsIndentId
            // extra, depending on the mode.
            String url = GlobalVar.baseUrl + "FetchXMLTableValuesRiPnt/" + GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this) + "/" + pr_id;
            // Only spaces are escaped; any other character goes into the URL as it stands.
            url = url.replace(" ", "%20");

            JsonObjectRequest InBoxRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {
                                // org.json's getString returns the text "null" for a JSON null,
                                // and nullToEmpty turns that into an empty field. A missing key
                                // throws JSONException, which leaves the earlier fields set and
                                // the rest unfilled.
                                txtReturnInvoiceNo.setText(nullToEmpty(response.getString("strPNTReturnInvNo")));
                                // The date goes through GlobalVar.convertDateMdyToDmy before
                                // display. PseudoIndentPnT shows its date as received.
                                reqInvoiceDate.setText(GlobalVar.convertDateMdyToDmy(nullToEmpty(response.getString("strPNTReturnInvDate"))));
                                txtIndentDesc.setText(nullToEmpty(response.getString("strPNTRIDesc")));
                                storename.setText(nullToEmpty(response.getString("StoreName")));
                                // Stored without nullToEmpty, so a JSON null arrives here as the
                                // text "null".
                                loggedUser = response.getString("strUserLoggedIn");
                                // Puts the cursor at the end of the invoice number text.
                                int position = txtReturnInvoiceNo.length();
                                Editable etext = txtReturnInvoiceNo.getText();
                                Selection.setSelection(etext, position);
                                JSONArray lstItems = response.getJSONArray("lstPNTRiItems");
                                // itemList is replaced, but itemHistory only grows, so a second
                                // load adds a second copy of each row there.
                                itemList.clear();
                                for (int i = 0; i < lstItems.length(); i++)
                                {
                                    // Each row is one PlantsIndent object shared by both lists, so
                                    // later changes to it show in both.
                                    PlantsIndent bean = new PlantsIndent();
                                    JSONObject obj = lstItems.getJSONObject(i);
                                    bean.itemId = nullToEmpty(obj.getString("it_id"));
                                    bean.itemCode = nullToEmpty(obj.getString("it_code"));
                                    bean.itemName = nullToEmpty(obj.getString("it_name"));
                                    bean.uom = nullToEmpty(obj.getString("it_UOM"));
                                    bean.quantity = nullToEmpty(obj.getString("it_quantity"));
                                    bean.itemType = nullToEmpty(obj.getString("it_Type"));
                                    bean.ledgerNo = nullToEmpty(obj.getString("LedgerNo"));
                                    bean.itemSource = nullToEmpty(obj.getString("item_Source"));
                                    itemList.add(bean);
                                    itemHistory.add(bean);
                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "GetInBoxDataFromXML", e);
                            }
                        }
                    }, new Response.ErrorListener()
            {
                // Failures of this load are silent, and the form stays as it was.
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            });

            AppController.getInstance().addToRequestQueue(InBoxRequest);
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "GetInBoxDataFromXML", ex);
        }
    }

    /**
     * Persists the return invoice draft/submission to the backend service.
     */
    public void SaveToolsIndentDetails()
    {
        try
        {
            List<Object> itemeList = new ArrayList<>();

            // The button and the seven form fields are locked before sending. The duplicate-number
            // reply later unlocks only the button and the invoice number field.
            saveBtn.setEnabled(false);
            saveBtn.setBackgroundColor(Color.GRAY);
            disableFields();

            // Each row becomes a map using the service's key names, in itemList order. An empty
            // itemList is only blocked by the new-mode button handler, not by modify mode.
            for (int i = 0; i < itemList.size(); i++)
            {
                Map<String, Object> items = new LinkedHashMap<String, Object>();
                items.put("it_code", itemList.get(i).itemCode);
                items.put("it_id", itemList.get(i).itemId);
                items.put("it_name", itemList.get(i).itemName);
                items.put("it_quantity", itemList.get(i).quantity);
                items.put("item_Source", itemList.get(i).itemSource);
                items.put("it_Type", itemList.get(i).itemType);
                items.put("it_UOM", itemList.get(i).uom);
                items.put("LedgerNo", itemList.get(i).ledgerNo);
                itemeList.add(items);
            }
            Map<String, Object> SaveMap = new LinkedHashMap<String, Object>();
            SaveMap.put("lstPNTRiItems", itemeList);
            // Always sent empty; in the modify modes the record is identified by the workflow ids
            // put below.
            SaveMap.put("strReturnPNTId", "");
            SaveMap.put("strPNTReturnInvNo", txtReturnInvoiceNo.getText().toString().trim());
            SaveMap.put("strPNTReturnInvDate", reqInvoiceDate.getText().toString().trim());
            SaveMap.put("strPNTRIDesc", txtIndentDesc.getText().toString().trim());
            SaveMap.put("StoreName", storename.getText().toString().trim());
            SaveMap.put("UserId", GlobalVar.searchText);
            // GlobalVar.viewCode is sent as the status, for example "N" for a new invoice or "M"
            // for a modification.
            SaveMap.put("ReturnInvoicePNTstrStatus", GlobalVar.viewCode);
            SaveMap.put("strDeviceId", GlobalVar.tempDate);
            SaveMap.put("OfficeCode", GlobalVar.filterText);

            // A new invoice has no workflow object yet, so its ids and the comment are blank. The
            // other modes take the ids from the "WoId" and "WfoId" launch extras.
            if (GlobalVar.viewCode.equals("N"))
            {
                SaveMap.put("strWorkObject_id", "");
                SaveMap.put("WfO_ID", "");
                SaveMap.put("strApproveComments", "");
            }
            else
            {
                SaveMap.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
                SaveMap.put("WfO_ID", getIntent().getStringExtra("WfoId"));
                SaveMap.put("strApproveComments", txtComments.getText().toString().trim());
            }
            String woRecordId = getIntent().getStringExtra("WoRecordId");
            // This is the same form-name choice as in submitApproval, but no name is put before
            // it. With an office code of "0", the payload therefore carries no strFormName key at
            // all.
            if (GlobalVar.filterText.length() == 3)
            {
                if ((GlobalVar.filterText.length() == 3) && woRecordId.contains("-"))
                {
                    SaveMap.put("strFormName", "ReturnInvoicesTNP(so)");
                }
                else
                {
                    SaveMap.put("strFormName", "ReturnInvoicesTNP(Sub)");
                }
            }
            if (GlobalVar.filterText.equals("") || GlobalVar.filterText.equals(null) || GlobalVar.filterText.equals("null"))
            {
                SaveMap.put("strFormName", "ReturnInvoicesTNP(Corp)");
            }
            if (GlobalVar.filterText.length() == 2)
            {
                if (GlobalVar.remarks.equals("41") || GlobalVar.remarks.equals("42") || GlobalVar.remarks.equals("43") || GlobalVar.remarks.equals("44"))
                {
                    SaveMap.put("strFormName", "ReturnInvoicesTNP(Head)");
                }
                else
                {
                    SaveMap.put("strFormName", "ReturnInvoicesTNP(Div)");
                }
            }
            if (GlobalVar.filterText.length() > 3 && GlobalVar.remarks.equals("32"))
            {
                SaveMap.put("strFormName", "ReturnInvoicesTNP");
            }
            else if (GlobalVar.filterText.length() > 3)
            {
                SaveMap.put("strFormName", "ReturnInvoicesTNP(so)");
            }
            if ((GlobalVar.filterText.length() == 1) && !GlobalVar.filterText.equals("0"))
            {
                SaveMap.put("strFormName", "ReturnInvoicesTNP(Cir)");
            }
            SaveMap.put("strLoggedUser", GlobalVar.searchText);
            SaveMap.put("sVersionNo", GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this));
            SaveMap.put("sIMEINo", GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this));


            // Gson turns the nested maps and list into JSON text, and JSONObject parses it back
            // into the body type Volley's request needs.
            Gson gson = new Gson();
            String json = gson.toJson(SaveMap);
            JsonObjectRequest jsonObjReqIsPrivileged = null;
            String url = GlobalVar.baseUrl + "SaveUpdateRiPnt/";
            try
            {
                // method 1 = POST
                jsonObjReqIsPrivileged = new JsonObjectRequest(1, url, new JSONObject(json),
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response)
                            {
                                try
                                {

                                    String result = response.getString("Message");

                                    // The literal text "null" counts as a failure: a generic error
                                    // is shown and the button is re-enabled, but the form fields
                                    // stay locked.
                                    if (!result.equals("null"))
                                    {
                                        // Set for any message other than "null", including the
                                        // duplicate-number reply.
                                        GlobalVar.dataLoaded = true;
                                        // Compared, ignoring case, with the service's exact
                                        // wording. The user can then change the number and save
                                        // again, which repeats the whole build.
                                        if (result.equalsIgnoreCase("ReturnInvoice No. already exist"))
                                        {
                                            saveBtn.setEnabled(true);
                                            saveBtn.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                            txtReturnInvoiceNo.setEnabled(true);
                                            txtReturnInvoiceNo.requestFocus();
                                            DialogHelper.showSuccessPopup(result, Activity_Declare_Return_invoice_PnT.this);
                                            saveBtn.setEnabled(true);
                                            saveBtn.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                        }
                                        else
                                        {
                                            // Any other message is treated as success: it is shown
                                            // with a redirect to the inbox, and the button stays
                                            // grey.
                                            DialogHelper.showSuccessPopupWithRedirect(result, Activity_Declare_Return_invoice_PnT.this, Approval_inbox.class, callerClassName);
                                            saveBtn.setEnabled(false);
                                            saveBtn.setBackgroundColor(Color.GRAY);
                                        }

                                    }
                                    else
                                    {
                                        DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Declare_Return_invoice_PnT.this);
                                        saveBtn.setEnabled(true);
                                        saveBtn.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    }

                                }
                                catch (JSONException e)
                                {
                                    // A reply without Message is only logged, and the button and
                                    // fields remain locked.
                                    e.printStackTrace();
                                    com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "SaveToolsIndentDetails", e);
                                }
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A transport failure re-enables only the button. The fields locked by
                        // disableFields stay locked.
                        DialogHelper.showErrorDialog(Activity_Declare_Return_invoice_PnT.this, error, "MMS");
                        saveBtn.setEnabled(true);
                        saveBtn.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                })
                {
                    @Override
                    public Map<String, String> getHeaders()
                    {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "SaveToolsIndentDetails", e);
            }
            AppController.getInstance().addToRequestQueue(jsonObjReqIsPrivileged);
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "SaveToolsIndentDetails", ex);
        }
    }

    /**
     * Adds the currently selected item into the indent grid with guard checks.
     */
    public void addItemtoPnTIndent(List<String> code_names, String type)
    {
        try
        {
            // An empty code list adds nothing and shows nothing. Both callers pass
            // AllItemCodename, so a row can only be added after a lookup has filled it.
            if (code_names.size() > 0)
            {
                PlantsIndent pnt_indent = new PlantsIndent();
                // The row id is one more than the current row count. For example, with two rows
                // the new id is "3".
                pnt_indent.itemId = String.valueOf((itemList.size() + 1));
                // The first category option is sent as source "1" and the second as "0". A type
                // matching neither leaves source and type unset, but both callers pass one of the
                // two options.
                if (type.equals(GlobalVar.scrapOptions[0]))
                {
                    pnt_indent.itemSource = "1";
                    pnt_indent.itemType = GlobalVar.scrapOptions[0];
                }
                else if (type.equals(GlobalVar.scrapOptions[1]))
                {
                    pnt_indent.itemSource = "0";
                    pnt_indent.itemType = GlobalVar.scrapOptions[1];
                }
                // Copied from the fields set by setupItemPicker. The row name comes from
                // itemSource, which holds column 1 of the picked row.
                pnt_indent.itemCode = itemCode;
                pnt_indent.itemName = itemSource;
                // The ledger number is blanked for both category options, which also clears the
                // ledgerNo field set by the picker.
                if (type.equals(GlobalVar.scrapOptions[0]) || type.equals(GlobalVar.scrapOptions[1]))
                {
                    ledgerNo = "";
                }
                pnt_indent.ledgerNo = ledgerNo;
                pnt_indent.uom = itemUomValue;
                // The round trip through Double normalises the text: "5" becomes "5.0" and "2.50"
                // becomes "2.5". Text that does not parse throws NumberFormatException; the catch
                // logs it and no row is added.
                pnt_indent.quantity = String.valueOf(Double.valueOf(txtItemQuantity.getText().toString()));


                // Check if Item is Already Exist or Not..
                for (PlantsIndent bean : itemList)
                {
                    if (bean.getItemCode().equals(pnt_indent.itemCode))
                    {

                        GlobalVar.showErrorSnackbar(this, "Item is Already Exist");
                        return;
                    }
                }

                // The row goes into both lists. Clearing the category text fires its watcher,
                // which empties AllItemCodename, so the next tap on the item field fetches again.
                itemList.add(pnt_indent);
                itemHistory.add(pnt_indent);
                GlobalVar.showErrorSnackbar(this, "Items Added Successfully");
                autocategorys.setText("");
                authCodenames.setText("");

                txtItemQuantity.setText("");

            }


        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "addIndentItemToAlert", ex);
        }
    }

    public void disableFields()
    {
        try
        {
            // These are the header, item-entry and category views. Only the invoice number is ever
            // unlocked again, by the duplicate-number reply.
            disable_controls = new View[]{txtIndentDesc, txtReturnInvoiceNo, reqInvoiceDate, storename, authCodenames, txtItemQuantity, autocategorys};
            fieldList.addAll(Arrays.asList(disable_controls));
            GlobalVar.disableFields(getApplicationContext(), fieldList);
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "call_setDisablefields", ex);
        }

    }

    /**
     * Downloads available stores for the logged-in office code.
     */
    public void getFrom_To_Storename()
    {
        try
        {
            // GlobalVar.filterText is the last path segment of the store lookup.
            String url = GlobalVar.baseUrl + "getStoresDRopDown/" + GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this) + "/" + GlobalVar.filterText;
            url = url.replace(" ", "%20");
            // The progress dialog is hidden in both listeners.
            DialogHelper.showProgress(this);
            JsonArrayRequest StoreCustomReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>()
                    {
                        @Override
                        public void onResponse(JSONArray response)
                        {
                            try
                            {

                                storeNames = new ArrayList<String>();
                                storeNames.clear();
                                storeNameSet.clear();
                                // Each element must have sStoreName. A missing key throws, which
                                // keeps the names read so far in the lists but skips the adapter
                                // setup below.
                                for (int i = 0; i < response.length(); i++)
                                {
                                    JSONObject obj = response.getJSONObject(i);
                                    String storeName = obj.getString("sStoreName");
                                    storeNames.add(storeName);
                                    storeNameSet.add(storeName);

                                }
                                // An empty response attaches no adapter, so the drop-down keeps
                                // its previous one, if any.
                                if (response.length() > 0)
                                {
                                    ArrayAdapter<String> storeNameAdapter = new ArrayAdapter<String>(Activity_Declare_Return_invoice_PnT.this, android.R.layout.simple_list_item_1, storeNames);
                                    storename.setAdapter(storeNameAdapter);
                                    // A touch opens the full drop-down. Returning false lets the
                                    // view handle the touch as well.
                                    storename.setOnTouchListener(new View.OnTouchListener()
                                    {
                                        @Override
                                        public boolean onTouch(View view, MotionEvent motionEvent)
                                        {
                                            storename.showDropDown();
                                            return false;
                                        }
                                    });

                                }

                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "getFrom_To_Storename", e);
                            }
                            // Placed after the try/catch so the dialog closes even when parsing
                            // fails.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_Return_invoice_PnT.this, error, "MMS");
                }
            });

            GlobalVar.applyDefaultRetryPolicy(StoreCustomReq);
            AppController.getInstance().addToRequestQueue(StoreCustomReq);
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "getFrom_To_Storename", ex);
        }
    }

    /**
     * Loads item codes for the selected category prior to opening the item picker.
     */
    public void getItemCodename()
    {
        try
        {
            // The date is required because it is part of the lookup URL.
            if (!reqInvoiceDate.getText().toString().trim().equals(""))
            {
                Date result = null;
                // The date is parsed with GlobalVar.datePattern. If parsing fails, result stays
                // null and formatting it below throws, which the outer catch logs, so no request
                // is sent.
                DateFormat df = new SimpleDateFormat(GlobalVar.datePattern);
                try
                {
                    result = df.parse(reqInvoiceDate.getText().toString());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "getItemCodename", e);
                }
                // Compact year-month-day form used as a path segment.
                DateFormat format = new SimpleDateFormat("yyyyMMdd");
                // The first category option is looked up as source "5"; anything else, including
                // the second option, is looked up as "1".
                if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[0]))
                {
                    sourceType = "5";
                }
                else
                {
                    sourceType = "1";
                }
                String MyDate = (format.format(result));
                // The path segments are the version, the device id, the date, the source type and
                // GlobalVar.projectName, with spaces escaped next.
                String url = GlobalVar.baseUrl + "FetchItemCodeNameForRIPnt/" + GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this) + "/" + MyDate + "/" + sourceType + "/" + GlobalVar.projectName;
                url = url.replace(" ", "%20");
                DialogHelper.showProgress(Activity_Declare_Return_invoice_PnT.this);

                JsonArrayRequest ItemCodenameCustomReq = new JsonArrayRequest(url,
                        new Response.Listener<JSONArray>()
                        {
                            @Override
                            public void onResponse(JSONArray response)
                            {
                                try
                                {
                                    // New list objects are assigned to the static fields, so an
                                    // adapter built earlier still points at the old lists.
                                    // showItemPopup builds a fresh adapter over the new ones.
                                    itemsPending = new ArrayList<Object[]>();
                                    itemsPending.clear();
                                    AllItemCodename = new ArrayList<String>();
                                    authorizedItems = new ArrayList<String>();
                                    AllItemCodename.clear();
                                    authorizedItems.clear();
                                    // Each row needs all seven keys. A missing key throws and
                                    // stops the build, which keeps the rows made so far and skips
                                    // the popup.
                                    for (int i = 0; i < response.length(); i++)
                                    {
                                        JSONObject obj = response.getJSONObject(i);
                                        String ItemCode = obj.getString("GroupOrItemCode");
                                        String ItemName = obj.getString("GroupOrItemName");
                                        String strRate = obj.getString("strRate");
                                        String UOMName = obj.getString("UOM");
                                        String strLedgerNo = obj.getString("LedgerNo");
                                        String strStatus = obj.getString("Status");
                                        String strStoreItemQty = obj.getString("StoreItemQty");
                                        // setupItemPicker reads this column order by index, and
                                        // addItemtoPnTIndent uses columns 0 to 4 of it.
                                        Object[] item = new Object[]{ItemCode, ItemName, strRate, UOMName, strLedgerNo, strStatus, strStoreItemQty};
                                        // Both lists receive the row at the same index, which is
                                        // what lets the picker map a display string back to its
                                        // row.
                                        if (sourceType.equals("1") || sourceType.equals("5"))
                                        {

                                            AllItemCodename.add(ItemCode + "~" + ItemName);
                                            itemsPending.add(item);
                                        }
                                    }
                                    // An empty result opens no popup and shows no message.
                                    if (response.length() > 0)
                                    {
                                        showItemPopup();
                                    }

                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                    com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "getItemCodename", e);
                                }
                                DialogHelper.hideProgress();
                            }
                        }, new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Activity_Declare_Return_invoice_PnT.this, error, "MMS");
                    }
                });

                GlobalVar.applyDefaultRetryPolicy(ItemCodenameCustomReq);
                AppController.getInstance().addToRequestQueue(ItemCodenameCustomReq);
            }
            else
            {
                GlobalVar.showErrorSnackbar(this, "Select Date First");
            }
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "getItemCodename", ex);
        }
    }

    /**
     * Calls the pseudo-indent endpoint to pre-populate item list for PnT indent forms.
     */
    public void PseudoIndentPnT(String woRecordId)
    {
        try
        {
            // woRecordId comes from the "WoRecordId" launch extra in onCreate's pseudo branch.
            String url = GlobalVar.baseUrl + "FetchIndentDetailsForPseudo/" + GlobalVar.getVersionName(Activity_Declare_Return_invoice_PnT.this) + "/" + GlobalVar.getDeviceId(Activity_Declare_Return_invoice_PnT.this) + "/" + woRecordId;
            url = url.replace(" ", "%20");

            JsonObjectRequest pseudoIndent = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject response)
                        {
                            try
                            {

                                // The header keys here differ from those read by
                                // GetInBoxDataFromXML, and the date is shown without conversion.
                                txtReturnInvoiceNo.setText(nullToEmpty(response.getString("IndentNo")));
                                reqInvoiceDate.setText(nullToEmpty(response.getString("IndentDate")));
                                txtIndentDesc.setText(nullToEmpty(response.getString("IndentDescription")));
                                storename.setText(nullToEmpty(response.getString("StoreName")));
                                JSONArray lstItems = response.getJSONArray("lstPNTItems");
                                // itemList is replaced while itemHistory only grows, as in
                                // GetInBoxDataFromXML.
                                itemList.clear();
                                for (int i = 0; i < lstItems.length(); i++)
                                {
                                    // These rows take the issued quantity as the return quantity and
                                    // fill itemStatus and storeItemQty instead of itemType.
                                    PlantsIndent bean = new PlantsIndent();
                                    JSONObject obj = lstItems.getJSONObject(i);
                                    bean.itemId = nullToEmpty(obj.getString("GroupOrItemId"));
                                    bean.itemCode = nullToEmpty(obj.getString("GroupOrItemCode"));
                                    bean.itemName = nullToEmpty(obj.getString("GroupOrItemName"));
                                    bean.uom = nullToEmpty(obj.getString("uom"));
                                    bean.quantity = nullToEmpty(obj.getString("GroupOrItemIssuedQuantity"));
                                    bean.itemStatus = nullToEmpty(obj.getString("strStatus"));
                                    bean.storeItemQty = nullToEmpty(obj.getString("StoreItemQty"));
                                    bean.ledgerNo = nullToEmpty(obj.getString("LedgerNo"));
                                    bean.itemSource = nullToEmpty(obj.getString("ItemSource"));
                                    itemList.add(bean);
                                    itemHistory.add(bean);
                                }

                                GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "dasd");
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                                com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "getPnTIndentDetailsForPsedoIndent", e);
                            }
                        }
                    }, new Response.ErrorListener()
            {
                // Failures of this load are silent, and the form stays empty.
                @Override
                public void onErrorResponse(VolleyError error)
                {

                }
            });


            AppController.getInstance().addToRequestQueue(pseudoIndent);
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "getPnTIndentDetailsForPsedoIndent", ex);
        }
    }

    public int validateFields(Context context, ArrayList<View> fieldList)
    {
        // Returns 1 when every view has text that is not blank after trimming. Otherwise it
        // returns 0 at the first blank view, after focusing that view and showing its tag as the
        // message. Every entry must be a TextView.
        for (int i = 0; i < fieldList.size(); i++)
        {
            TextView field = (TextView) fieldList.get(i);
            String value = field.getText().toString().trim();
            if (value.equals(""))
            {
                CharSequence message = field.getTag().toString();
                // An empty tag text falls back to the generic message.
                message = (message.toString().equals("")) ? "Please fill required field" : field.getTag().toString();
                field.requestFocus();
                GlobalVar.showErrorSnackbar(this, message.toString());

                return 0;
            }
        }
        return 1;
    }

    /**
     * Ensures all required fields are populated before submitting approvals.
     */
    public int checkFieldsFilled(final Context context, ArrayList<View> reqfieldList)
    {
        // Returns 1 or 0 like validateFields, but it does not trim, so a field holding only spaces
        // passes. It shows one fixed message and moves no focus.
        for (int i = 0; i < reqfieldList.size(); i++)
        {

            TextView field = (TextView) reqfieldList.get(i);
            String value = field.getText().toString();
            if (value.equals(""))
            {
                GlobalVar.showErrorSnackbar(this, "Oops!! Data are missing");
                return 0;
            }
        }
        return 1;

    }

    /**
     * Validates comment text based on the current save/approve mode.
     */

    public void getvalidate_Approve_Reject_Modify()
    {
        try
        {

            // The comment is trimmed here, so spaces alone fail in every mode that routes through
            // this method.
            String enterComment = txtComments.getText().toString().trim();
            if (enterComment.equals(""))
            {
                GlobalVar.showErrorSnackbar(this, "Please Enter the Comments");
                txtComments.requestFocus();

            }
            else if (enterComment != "")
            {
                try
                {
                    // The quantity blocks only when it parses to zero or less, for example "0" or
                    // "-1". A blank quantity, as in approve and reject where that field is hidden,
                    // throws here, is printed, and validation continues.
                    float EnterQantity = Float.parseFloat(txtItemQuantity.getText().toString().trim());
                    if (EnterQantity <= 0)
                    {
                        GlobalVar.showErrorSnackbar(this, "Please Enter valid quantity");
                        return;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                ArrayList<View> reqFields = new ArrayList<>();

                // The four header fields are required in every mode handled here.
                reqFields.addAll(Arrays.asList(new View[]{txtReturnInvoiceNo, reqInvoiceDate, storename, txtIndentDesc}));
                // Approve and reject use the untrimmed check and then submitApproval. Modify modes
                // use the trimmed, tag-message check and then SaveToolsIndentDetails.
                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R"))
                {
                    if (checkFieldsFilled(getApplicationContext(), reqFields) == 1)
                    {
                        submitApproval();
                    }

                }
                else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                {
                    if (validateFields(getApplicationContext(), reqFields) == 1)
                    {
                        SaveToolsIndentDetails();
                    }
                }


            }
        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "getvalidate_Approve_Reject_Modify", ex);
        }

    }

    public void setupItemPicker(ListView itemcodename, List<String> code_names, AlertDialog popup)
    {
        try
        {
            // showItemPopup built this adapter over the same list passed in as code_names, so the
            // filter's in-place edits show up directly.
            itemcodename.setAdapter(suggestionAdapter);
            itemcodename.requestFocus();
            // The full list is copied before any filtering. setupFilter then edits code_names in
            // place, and AllCodenames keeps the complete set.
            AllCodenames.clear();
            AllCodenames.addAll(code_names);

            itemcodename.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // position refers to the possibly filtered list, so the full list is restored
                    // and the text is looked up again to get the row index. Example: for
                    // ["A1~Bolt", "B2~Nut"], the search "nut" puts "B2~Nut" at position 0, and
                    // indexOf on the restored list gives 1. Equal display strings resolve to the
                    // first one.
                    String selected_item = suggestionAdapter.getItem((int) position).toString();
                    code_names.clear();
                    code_names.addAll(AllCodenames);
                    suggestionAdapter.notifyDataSetChanged();
                    int pos = code_names.indexOf(selected_item);

                    authCodenames.setText(selected_item);
                    try
                    {
                        String selectedItem = autocategorys.getText().toString().trim();
                        // When the category is neither option, details come from
                        // Homepage.rowList, read at the same pos. For the two category
                        // options they come from itemsPending, laid out as built in
                        // getItemCodename.
                        if (!selectedItem.equals(GlobalVar.scrapOptions[0]) && !selectedItem.equals(GlobalVar.scrapOptions[1]))
                        {
                            itemCode = Homepage.rowList.get(pos)[0].toString();
                            itemSource = Homepage.rowList.get(pos)[1].toString();
                            itemRate = Homepage.rowList.get(pos)[2].toString();
                            itemUomValue = Homepage.rowList.get(pos)[3].toString();
                            ledgerNo = Homepage.rowList.get(pos)[4].toString();
                        }
                        else
                        {
                            // The two category options read itemsPending, the only source here
                            // that also carries status (column 5) and store quantity (column 6).
                            itemCode = itemsPending.get(pos)[0].toString();
                            itemSource = itemsPending.get(pos)[1].toString();
                            itemRate = itemsPending.get(pos)[2].toString();
                            itemUomValue = itemsPending.get(pos)[3].toString();
                            ledgerNo = itemsPending.get(pos)[4].toString();
                            itemStatus = itemsPending.get(pos)[5].toString();
                            itemStoreQty = itemsPending.get(pos)[6].toString();

                        }
                        // The UOMs no, each, set, pair and kit, in any case, get a whole-number
                        // keyboard; every other UOM also allows a decimal point. This only shapes
                        // the keyboard, and the add button still parses the text.
                        if (itemUomValue.equalsIgnoreCase("no") || itemUomValue.equalsIgnoreCase("each") || itemUomValue.equalsIgnoreCase("set") || itemUomValue.equalsIgnoreCase("pair") || itemUomValue.equalsIgnoreCase("kit"))
                        {
                            txtItemQuantity.setInputType(InputType.TYPE_CLASS_NUMBER);

                        }
                        else
                        {
                            txtItemQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        }

                    }
                    catch (Exception e)
                    {
                        // A failed lookup, such as index -1 when the text is not found, is logged
                        // and its message shown. The popup is dismissed either way.
                        com.torsarel.mms.sqlite.ErrorLogger.logError(Activity_Declare_Return_invoice_PnT.this, "Activity_Declare_Return_invoice_PnT", "seperateLegderItem", e);
                        GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, e.getMessage() + "____ " + e.getCause());
                    }
                    popup.dismiss();
                }
            });
            // The watcher is attached to this popup's search box, so every keystroke refilters
            // code_names.
            inputSearch.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    setupFilter(s.toString(), code_names);
                }

                @Override
                public void afterTextChanged(Editable s)
                {

                }
            });


        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "seperateLegderItem", ex);
        }

    }

    public void showItemPopup()
    {
        try
        {
            final ListView itemcodename;

            LayoutInflater popup = LayoutInflater.from(Activity_Declare_Return_invoice_PnT.this);
            // A new view and dialog are built on each call. Nothing is reused from the previous
            // popup.
            View popup_asset = popup.inflate(R.layout.popup_item, null);
            AlertDialog.Builder PopupWindow = new AlertDialog.Builder(Activity_Declare_Return_invoice_PnT.this);
            PopupWindow.setView(popup_asset);

            final AlertDialog alertDialog = PopupWindow.create();


            itemcodename = (ListView) popup_asset.findViewById(R.id.listitemcodename);
            // inputSearch now points to this popup's search box, which setupItemPicker then
            // watches.
            inputSearch = (EditText) popup_asset.findViewById(R.id.inputSearch);
            // Both category options build the same adapter over AllItemCodename. For any other
            // category text, no adapter or click handling is set up on this list.
            if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[0]))
            {
                suggestionAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, AllItemCodename);
                setupItemPicker(itemcodename, AllItemCodename, alertDialog);
            }
            else if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[1]))
            {
                suggestionAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, AllItemCodename);
                setupItemPicker(itemcodename, AllItemCodename, alertDialog);
            }
            alertDialog.show();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    // Cancelling restores the unfiltered list, so a search typed in this popup
                    // does not carry into the next one. notifyDataSetChanged runs for any
                    // category.
                    if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[0]) || autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[1]))
                    {
                        AllItemCodename.clear();
                        AllItemCodename.addAll(AllCodenames);
                    }
                    suggestionAdapter.notifyDataSetChanged();
                }
            });


        }
        catch (Exception Ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "showItemPopUp", Ex);
        }
    }

    public String nullToEmpty(String data)
    {
        // Only the exact lowercase text "null", which org.json's getString gives for a JSON null,
        // becomes empty; "NULL" and all other text come back unchanged. A null reference throws
        // NullPointerException.
        if (data.equals("null"))
        {
            return "";
        }
        else
        {
            return data;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is set before the try block so that every findViewById below has views to
        // find.
        setContentView(R.layout.activity_returninvoice_pnt);
        try
        {
            Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(tool_bar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            tool_bar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The toolbar's up arrow just closes this screen.
                    finish();
                }
            });

            // keep the soft keyboard hidden when the screen opens
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            authCodenames = (TextView) findViewById(R.id.Auto_ItemCode_name);
            addItem = (TextView) findViewById(R.id.btnAdditems);
            autocategorys = (AutoCompleteTextView) findViewById(R.id.autoCategoryWO);
            txtItemQuantity = (EditText) findViewById(R.id.txtItemQuantity);
            txtReturnInvoiceNo = (EditText) findViewById(R.id.txtReturnInvoiceNo);
            reqInvoiceDate = (EditText) findViewById(R.id.txtToolplantIdentDate);
            storename = (AutoCompleteTextView) findViewById(R.id.txtIndentStore);
            txtIndentDesc = (EditText) findViewById(R.id.txtIndentDesc);
            txtComments = (EditText) findViewById(R.id.txtComment);
            mAlertDialogue = (TextView) findViewById(R.id.mAlertDialogue);
            saveBtn = (TextView) findViewById(R.id.btnSave);
            divComments = (LinearLayout) findViewById(R.id.layoutComment);
            LinearLayout ll_itemfields = (LinearLayout) findViewById(R.id.ll_itemfields);
            categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
            codeNameLayout = (LinearLayout) findViewById(R.id.codenameLayout);
            quantityLayout = (LinearLayout) findViewById(R.id.itemQuantityLayout);

            // These are the defaults for new-invoice mode; each mode branch below hides, shows or
            // locks from here.
            saveBtn.setVisibility(View.VISIBLE);
            divComments.setVisibility(View.GONE);
            // The category drop-down lists GlobalVar.scrapOptions. The item-picker code throughout
            // compares against entries 0 and 1 of that array.
            ArrayAdapter<String> indent_catagory = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.scrapOptions);
            GlobalVar.setupDropdown(autocategorys, indent_catagory, this);

            // The static lists still hold rows from any earlier visit, so they are emptied before
            // any load can add to them.
            itemList.clear();
            itemHistory.clear();
            // Input type 0 brings up no soft keyboard, so a store is chosen from the drop-down.
            storename.setInputType(0);

            launchIntent = getIntent();
            callerClassName = launchIntent.getStringExtra("ClassName");
            // The store list is fetched in every mode, alongside the mode-specific load, and the
            // two responses can arrive in either order.
            getFrom_To_Storename();
            // View mode shows a locked, empty form with no save or add controls, and loads no
            // invoice.
            if (GlobalVar.viewCode.equals("V"))
            {
                saveBtn.setVisibility(View.GONE);
                divComments.setVisibility(View.GONE);
                disableFields();
                addItem.setVisibility(View.GONE);

            }
            else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R"))

            {
                if (GlobalVar.viewCode.equals("A"))
                {
                    saveBtn.setText("APPROVE");
                }
                else if (GlobalVar.viewCode.equals("R"))
                {
                    saveBtn.setText("REJECT");
                }
                // Approve and reject hide the item-entry rows and show the comment box; the
                // invoice is loaded by its WfoId extra.
                categoryLayout.setVisibility(View.GONE);
                codeNameLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                divComments.setVisibility(View.VISIBLE);
                addItem.setVisibility(View.GONE);
                disableFields();
                Intent it = getIntent();
                String wo_wfo_id = it.getStringExtra("WfoId");
                GetInBoxDataFromXML(wo_wfo_id);

            }

            else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
            {
                // Modify keeps the item-entry fields enabled and adds the comment box.
                saveBtn.setText("MODIFY");
                divComments.setVisibility(View.VISIBLE);
                Intent it = getIntent();

                // This is the same condition that makes submitApproval send "PseudoIndent" as the
                // form name.
                if (GlobalVar.assetCode.equals("69") && GlobalVar.remarks.equals("2"))
                {
                    String WoRecordId = it.getStringExtra("WoRecordId");
                    PseudoIndentPnT(WoRecordId);
                }
                else
                {
                    String wo_wfo_id = it.getStringExtra("WfoId");
                    GetInBoxDataFromXML(wo_wfo_id);
                }
            }
            else if (GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("Sent For Approval") || GlobalVar.viewCode.equals("Approved"))
            {
                saveBtn.setVisibility(View.GONE);
                divComments.setVisibility(View.GONE);
                disableFields();
                addItem.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                codeNameLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                Intent it = getIntent();
                String wo_wfo_id;
                // INBOXVIEW loads by the WfoId extra; the other two view modes load by the
                // PlantsIndentId extra.
                if (GlobalVar.viewCode.equals("INBOXVIEW"))
                {
                    wo_wfo_id = it.getStringExtra("WfoId");
                    GetInBoxDataFromXML(wo_wfo_id);

                }
                else if (GlobalVar.viewCode.equals("Sent For Approval"))
                {
                    wo_wfo_id = it.getStringExtra("PlantsIndentId");
                    GetInBoxDataFromXML(wo_wfo_id);
                }
                else if (GlobalVar.viewCode.equals("Approved"))
                {
                    wo_wfo_id = it.getStringExtra("PlantsIndentId");
                    GetInBoxDataFromXML(wo_wfo_id);

                }

            }

            else if (GlobalVar.viewCode.equals("N"))
            {
                // In new mode the invoice date defaults to today as dd/MM/yyyy, and nothing is
                // loaded besides the stores.
                txtComments.setVisibility(View.GONE);
                DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                String s = formatter.format(new Date());
                reqInvoiceDate.setText(s);


            }
            storename.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                }
            });

            // Lets the user pick a date for the invoice date field through
            // GlobalVar.setupPastDatePicker.
            GlobalVar.setupPastDatePicker(this, reqInvoiceDate);
            autocategorys.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                    // Any change of category drops the cached item list, so the next item tap
                    // fetches one for the new category.
                    AllItemCodename.clear();
                }
            });

            authCodenames.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Only ACTION_DOWN acts, so one tap starts one fetch or one popup rather than
                    // one per motion event.
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                    {
                        return false;
                    }
                    String selected = autocategorys.getText().toString().trim();
                    // The placeholder "Select" counts as having no category.
                    if (!selected.equals("") && !selected.equals("Select"))
                    {
                        // When the cached list is empty and the category is one of the two
                        // options, it is fetched and the popup opens from the response. Otherwise
                        // the popup reopens over the cached list.
                        if (((AllItemCodename.size() == 0) && autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[0])) || ((AllItemCodename.size() == 0) && autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[1])))
                        {
                            getItemCodename();
                        }
                        else
                        {
                            showItemPopup();
                        }
                    }
                    else
                    {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Select Category");
                    }
                    return false;
                }
            });

            addItem.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {


                    try
                    {
                        // Hides the soft keyboard before any message is shown.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // The checks run in order: category, item, quantity text, then quantity
                        // value. The first one that fails returns.
                        if (autocategorys.getText().toString().trim().equals("") || autocategorys.getText().toString().trim().equals("Select"))
                        {
                            GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Select Category");
                            return;
                        }
                        else if (authCodenames.getText().toString().trim().equals("") || authCodenames.getText().toString().trim().equals("Select"))
                        {
                            GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Select ItemCode/Name");
                            return;
                        }
                        else if (txtItemQuantity.getText().toString().trim().equals(""))
                        {
                            GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Enter Quantity");
                            return;
                        }
                        try
                        {
                            // A parse failure is only printed and the flow continues to
                            // addItemtoPnTIndent. There, Double.valueOf throws on the same text,
                            // the error is logged, and no row is added.
                            float EnterQantity = Float.parseFloat(txtItemQuantity.getText().toString().trim());
                            if (EnterQantity <= 0 || txtItemQuantity.getText().toString().trim().equals("."))
                            {
                                GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Enter Valid Quantity");
                                return;
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                        // Only the two category options add a row; any other category text does
                        // nothing here.
                        if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[0]))
                        {
                            addItemtoPnTIndent(AllItemCodename, GlobalVar.scrapOptions[0]);
                        }
                        else if (autocategorys.getText().toString().trim().equals(GlobalVar.scrapOptions[1]))
                        {
                            addItemtoPnTIndent(AllItemCodename, GlobalVar.scrapOptions[1]);
                        }


                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();

                    }

                }
            });

            mAlertDialogue.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    LayoutInflater popup = LayoutInflater.from(Activity_Declare_Return_invoice_PnT.this);
                    View popup_promt = popup.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder PopupWindow = new AlertDialog.Builder(Activity_Declare_Return_invoice_PnT.this);
                    PopupWindow.setView(popup_promt);

                    // The dialog is built before the empty check, and the adapter is given
                    // itemList itself and kept in the static Item_itemAdapter.
                    recyclerView = (RecyclerView) popup_promt.findViewById(R.id.recycler_view);
                    Item_itemAdapter = new ReturnItemAdapter(itemList, Activity_Declare_Return_invoice_PnT.this);
                    ImageView closePopUp = (ImageView) popup_promt.findViewById(R.id.imgCancel);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(Item_itemAdapter);
                    final AlertDialog alertDialog = PopupWindow.create();

                    // With no rows, a snackbar appears and the built dialog is never shown.
                    if (itemList.size() == 0)
                    {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "No Item found");
                        return;
                    }

                    alertDialog.show();
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {

                        }
                    });
                    closePopUp.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // Closing through the image only dismisses the dialog; itemList is
                            // left as it is.
                            alertDialog.dismiss();
                        }
                    });
                }
            });

            saveBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A new invoice needs at least one row, then the four header fields through
                    // validateFields, before it is saved.
                    if (GlobalVar.viewCode.equals("N"))
                    {
                        if (itemList.size() == 0)
                            GlobalVar.showErrorSnackbar(Activity_Declare_Return_invoice_PnT.this, "Indent Cannot Be Generated,,Please Provide Quantity Atleast For One Item ");
                        else
                        {

                            ArrayList<View> reqFields = new ArrayList<>();
                            reqFields.addAll(Arrays.asList(new View[]{txtReturnInvoiceNo, reqInvoiceDate, storename, txtIndentDesc}));
                            if (validateFields(getApplicationContext(), reqFields) == 1)
                            {
                                SaveToolsIndentDetails();
                            }
                        }


                    }
                    else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM"))
                    {
                        // Approve, reject and both modify modes go through the comment and
                        // quantity checks first. The view modes never reach here because their
                        // button is hidden.
                        getvalidate_Approve_Reject_Modify();
                    }
                }
            });

        }
        catch (Exception ex)
        {
            com.torsarel.mms.sqlite.ErrorLogger.logError(this, "Activity_Declare_Return_invoice_PnT", "onCreate", ex);
        }
    }
}
