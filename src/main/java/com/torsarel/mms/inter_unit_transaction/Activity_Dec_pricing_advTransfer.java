/*
 * Displays one store invoice in one of two modes picked by the ClassName intent extra: a read-only
 * pricing view, or an advice-of-transfer form that GlobalVar.viewCode makes view-only, editable,
 * or approvable. Volley GET requests (loadPricing, loadTransferAdvice) fill the header views, the
 * hidden ids and the static item and account lists, which the two list popups then render. Tapping
 * the debit or credit code runs fetchAccountCodes, which hands parallel code and name lists to
 * showAccountPopup, and filterAccounts narrows that list as the user types. The save button checks
 * the comment and required fields, then posts through submitApproval for A/R or saveAdvice for
 * M/RM.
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

import app.adapter.PricingItemsAdapter;
import app.data.model.AccountItem;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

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
 * Screen for pricing and advice of transfer. The static lists and adapters belong to the class
 * rather than to one instance, so every instance of this activity reads and overwrites the same
 * item and account data.
 */
public class Activity_Dec_pricing_advTransfer extends AppCompatActivity {

	TextView saveButton,alertDialogueView;
    TextView debitAccountCodeView,debitAccountDescView, creditAccountCodeView,creditAccountDescView;
    TextView fromStoreView,indentNoView,invoiceNoView, invoiceDateView,amountView,remarksView,storeInvDescView;
    RecyclerView itemsRecyclerView;
    /**
     * Rebuilt over itemList each time the item popup opens, so it always reflects the latest load.
     */
    public static RecyclerView.Adapter pricingAdapter;
    public static RecyclerView.Adapter accountAdapter;
    /**
     * Filled by whichever load ran last, cleared before each refill, serialized by saveAdvice, and
     * checked for emptiness before any submission.
     */
    public static List<AccountItem> itemList = new ArrayList<AccountItem>();
    /**
     * Receives the very same AccountItem objects as itemList, in the same order, whenever either
     * load runs.
     */
    public static List<AccountItem> itemListBackup = new ArrayList<AccountItem>();
    /**
     * Filled only from the transfer-advice response's account grid. The pricing path never touches
     * it.
     */
    public static List<AccountItem> accountCodeList = new ArrayList<AccountItem>();
    /**
     * Taken from the transfer-advice response and sent back unchanged by saveAdvice. They stay
     * null if that response never arrived or failed to parse before reaching them.
     */
    String storeInvId,receiptVoucherNo,receiptVoucherDate;
    TextView accountCodeViewButton, commentView;
    LinearLayout commentLayout, transferAdviceLayout, remarksLayout;
    EditText searchInput,adviceNoInput,adviceDescInput;
    /**
     * Only ever appended to. Each disableFields call adds another batch, and the whole accumulated
     * list is passed to GlobalVar.disableFields.
     */
    ArrayList<View> disabledViews = new ArrayList<View>();
    View fieldViews[];
    /**
     * Backing list of the account popup's ArrayAdapter. It is filtered in place, so its contents
     * and order change while the user types.
     */
    List<String> accountHeadNums = new ArrayList<>();
    /**
     * Index-aligned with the unfiltered account codes. Position i holds the name of the i-th code
     * in the response.
     */
    List<String> accountNames = new ArrayList<>();
    /**
     * Snapshot of the full code list, taken when the popup opens. It is the source that filtering
     * and the click handler restore from.
     */
    List<String> accountHeadNumsAll = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_declare_pricing_advtransfr);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            // ClassName is compared with equals, so a missing extra throws here. The outer catch
            // logs it, and nothing below gets wired.
            toolbar.setTitle(getIntent().getStringExtra("ClassName").equals("Pricing") ? "Pricing" : "Transfer Advice");

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity_Dec_pricing_advTransfer.this.finish();
                }
            });
            // Keeps the soft keyboard closed when the screen opens, even though several inputs
            // exist.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            fromStoreView = (TextView) findViewById(R.id.txtPrFromStore);
            indentNoView = (TextView) findViewById(R.id.txtPrStoreIndNo);
            invoiceNoView = (TextView) findViewById(R.id.txtPrStoreInvNo);
            invoiceDateView = (TextView) findViewById(R.id.txtPrStoreInvDate);
            amountView = (TextView) findViewById(R.id.txtPrAmount);
            remarksView = (TextView) findViewById(R.id.txtPrRemarks);
            storeInvDescView = (TextView) findViewById(R.id.txtPrStoreInvDesc);
            remarksLayout = (LinearLayout) findViewById(R.id.llPrRemarks);
            transferAdviceLayout = (LinearLayout) findViewById(R.id.LLTransferAdvice);
            adviceNoInput = (EditText) findViewById(R.id.AdvTrnsfrNo);
            adviceDescInput = (EditText) findViewById(R.id.AdvTrnsfrDescr);
            debitAccountCodeView = (TextView) findViewById(R.id.DebtAccntCodeNo);
            debitAccountDescView = (TextView) findViewById(R.id.DebtAccntDescr);
            creditAccountCodeView = (TextView) findViewById(R.id.AccptCreditAccntCode);
            creditAccountDescView = (TextView) findViewById(R.id.CredtAccntDescr);
            commentView = (TextView) findViewById(R.id.txtComment);
            accountCodeViewButton = (TextView) findViewById(R.id.view_ADT_AccCode);
            alertDialogueView = (TextView) findViewById(R.id.mAlertDialogueView);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            saveButton = (TextView) findViewById(R.id.btnSave);

            // Shown by default. Only the Pricing branch hides it again.
            transferAdviceLayout.setVisibility(View.VISIBLE);
            adviceDescInput.addTextChangedListener(new GlobalVar.InputTextWatcher(this, adviceDescInput, adviceDescInput, 0));

            // Pricing is read-only. The comment box, save button, advice section and account-grid
            // button are hidden, and only the seven invoice header views are disabled. The title
            // set on the toolbar above is replaced here.
            if(getIntent().getStringExtra("ClassName").equals("Pricing")) {
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                getSupportActionBar().setTitle("Store Invoice Pricing");
                transferAdviceLayout.setVisibility(View.GONE);
                // Unlike disableFields, this set includes remarksView and leaves out the advice
                // and account fields, which are hidden in this mode anyway.
                fieldViews = new View[]{fromStoreView,indentNoView, invoiceNoView, invoiceDateView, amountView,remarksView,storeInvDescView};
                disabledViews.addAll(Arrays.asList(fieldViews));
                GlobalVar.disableFields(getApplicationContext(),disabledViews);
                accountCodeViewButton.setVisibility(View.GONE);
                loadPricing();
            }

            // Both extras open the same advice form. Remarks are hidden in every sub-mode. If
            // viewCode matches none of the checks below, no data is loaded.
            if(getIntent().getStringExtra("ClassName").equals("TransferAdvice") || getIntent().getStringExtra("ClassName").equals("StAdviceTransfer")) {
                getSupportActionBar().setTitle("Advice of Transfer");
                remarksLayout.setVisibility(View.GONE);
                // Inbox view loads by workflow id with action V. The literal text null goes in the
                // work-object slot of the URL path.
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    commentLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    disableFields();
                    loadTransferAdvice("null", "V", getIntent().getStringExtra("WfoId"));
                } else if (GlobalVar.viewCode.equals("View")) {
                    disableFields();
                    commentLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    loadTransferAdvice(getIntent().getStringExtra("PrStoreInvId"), GlobalVar.viewCode, "null");
                } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("RM")) {
                    //modify
                    saveButton.setText(GlobalVar.viewCode.equals("A") ? "APPROVE" : GlobalVar.viewCode.equals("R") ? "REJECT" : "MODIFY");
                    // The label set just above reads APPROVE for A, REJECT for R and MODIFY for
                    // both M and RM. Only approve and reject lock the fields; modify modes stay
                    // editable.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                        disableFields();
                    }
                    loadTransferAdvice("null", GlobalVar.viewCode, getIntent().getStringExtra("WfoId"));
                }
            }

            // The save button is hidden in Pricing, INBOXVIEW and View, so this handler only
            // matters for A, R, M and RM. Any other viewCode passes the comment check and then
            // does nothing.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Trimmed first, so a comment of only spaces counts as missing and blocks
                        // every action.
                        if (commentView.getText().toString().trim().equals("")) {
                            GlobalVar.showErrorSnackbar(Activity_Dec_pricing_advTransfer.this, "Please Enter the Comments");
                            commentView.requestFocus();
                        } else {
                            ArrayList<View> requiredFields = new ArrayList<>();
                            // The advice number, advice description and both account codes must be
                            // filled. Their descriptions are not checked.
                            requiredFields.addAll(Arrays.asList(adviceNoInput, adviceDescInput, debitAccountCodeView, creditAccountCodeView));
                            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                                // Approve and reject use checkFieldsNotEmpty, while modify uses
                                // validateRequiredFields. Either way, 1 is the only result that
                                // lets the action go ahead.
                                if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(), requiredFields) == 1) {
                                    // Both branches refuse to send with an empty item list, even
                                    // when every field passes.
                                    if (itemList.size() == 0) {
                                        GlobalVar.showErrorSnackbar(Activity_Dec_pricing_advTransfer.this, "Item is missed");
                                    } else {
                                        submitApproval();
                                    }
                                }
                            } else if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                if (GlobalVar.validateRequiredFields(getApplicationContext(), requiredFields) == 1) {
                                    if (itemList.size() == 0) {
                                        GlobalVar.showErrorSnackbar(Activity_Dec_pricing_advTransfer.this, "Item is missed,Pls Add one item");
                                    } else {
                                        saveAdvice();
                                    }
                                }
                            }
                        }


                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Opens the current itemList in a dialog. The dialog is built before the size check,
            // but it is only shown when at least one item is loaded.
            alertDialogueView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        final View dialogView = LayoutInflater.from(Activity_Dec_pricing_advTransfer.this).inflate(R.layout.promt_itemlist, null);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_Dec_pricing_advTransfer.this);
                        dialogBuilder.setView(dialogView);

                        ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.imgCancel);
                        itemsRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                        // A new adapter over the static itemList each time, so items from the
                        // latest load appear even if an earlier dialog used an older adapter.
                        pricingAdapter = new PricingItemsAdapter(itemList,Activity_Dec_pricing_advTransfer.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        itemsRecyclerView.setLayoutManager(layoutManager);
                        itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        itemsRecyclerView.setAdapter(pricingAdapter);

                        final AlertDialog alertDialog = dialogBuilder.create();
                        if (itemList.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_Dec_pricing_advTransfer.this, "No Item found");
                        } else {
                            alertDialog.show();
                            // Cancelling by back press or an outside tap just closes the dialog.
                            // Nothing is reset.
                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                }
                            });

                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Same dialog layout as the item popup, but it lists accountCodeList through
            // PricingAccountsAdapter. It stays empty until loadTransferAdvice has parsed the
            // account grid.
            accountCodeViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        final View dialogView = LayoutInflater.from(Activity_Dec_pricing_advTransfer.this).inflate(R.layout.promt_itemlist, null);
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Activity_Dec_pricing_advTransfer.this);
                        dialogBuilder.setView(dialogView);

                        itemsRecyclerView = (RecyclerView) dialogView.findViewById(R.id.recycler_view);
                        ImageView cancelButton = (ImageView) dialogView.findViewById(R.id.imgCancel);
                        accountAdapter = new PricingAccountsAdapter(accountCodeList,Activity_Dec_pricing_advTransfer.this);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                        itemsRecyclerView.setLayoutManager(layoutManager);
                        itemsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        itemsRecyclerView.setAdapter(accountAdapter);

                        final AlertDialog alertDialog = dialogBuilder.create();
                        if (accountCodeList.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_Dec_pricing_advTransfer.this, "No Item's Found");
                        } else {
                            alertDialog.show();
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    alertDialog.cancel();
                                }
                            });
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            });
            // Every tap fetches the codes again. The pair of views is passed along so the chosen
            // code and its name land on the debit side.
            debitAccountCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchAccountCodes(debitAccountCodeView, debitAccountDescView);
                }
            });
            // Same flow as the debit field, with the credit views as targets.
            creditAccountCodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fetchAccountCodes(creditAccountCodeView, creditAccountDescView);

                }
            });


        }catch(Exception e){
            // Any exception during setup ends up here. Listeners after the failing step are never
            // attached.
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "onCreate", e);
        }
    }

    /**
     * Rebuilds sv in place from accountHeadNumsAll with a case-insensitive substring match in the
     * default locale. An empty query restores every code. Example: all codes 1001, 2100, 3010 and
     * query "21" leave only 2100; query "00" leaves 1001 and 2100. Since sv is the adapter's own
     * list, notifyDataSetChanged is enough to redraw it.
     */
    private void filterAccounts(String text,final List<String> sv,final ArrayAdapter<String> adapter) {
        try{
            sv.clear();
            if(text.length() == 0) {
                sv.addAll(accountHeadNumsAll);
            }else {
                for(String accountHeadNum : accountHeadNumsAll) {
                    if (accountHeadNum.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault()))) {
                        sv.add(accountHeadNum);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }catch(Exception e){
            ErrorLogger.logError(this, "Activity_Dec_pricing_advTransfer", "filter",e);
        }

    }

    /**
     * Sends the approve or reject decision, taken from viewCode, together with the comment. The
     * button is disabled and greyed first so it cannot be pressed twice while the request is in
     * flight.
     */
    public void submitApproval(){
        try{
            saveButton.setEnabled(false);
            commentView.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            Intent intent = getIntent();
            // LinkedHashMap keeps the keys in insertion order in the JSON body.
            Map<String, String> jsonParams = new LinkedHashMap<>();
            // User, office and device-id values are read from GlobalVar.searchText,
            // GlobalVar.filterText and GlobalVar.tempDate as they stand when the button is
            // pressed.
            jsonParams.put("strLoggedUser", GlobalVar.searchText);
            jsonParams.put("strOfficeCode", GlobalVar.filterText);
            jsonParams.put("strWOId", intent.getStringExtra("WoId"));
            jsonParams.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            jsonParams.put("strStatus", GlobalVar.viewCode);
            jsonParams.put("ApproveComments", commentView.getText().toString());
            jsonParams.put("strFormName", getIntent().getStringExtra("ClassName"));
            jsonParams.put("strDeviceId", GlobalVar.tempDate);
            jsonParams.put("sVersionNo", GlobalVar.getVersionName(this));
            jsonParams.put("sIMEINo", GlobalVar.getDeviceId(this));
            String url = GlobalVar.baseUrl + "ApproveRejectAction/";

            // Method code 1 is Volley's POST. The map is turned into the JSON request body.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1,
                    url, new JSONObject(jsonParams),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // The server's Message is shown, then the user is sent to
                                // Approval_inbox with StAdviceTransfer as the extra. A missing
                                // Message key is only logged.
                                String Message = response.getString("Message");
                                DialogHelper.showSuccessPopupWithRedirect(Message, Activity_Dec_pricing_advTransfer.this, Approval_inbox.class,"StAdviceTransfer");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "Accept_Approve_Reject", e);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On failure the save button is enabled and recoloured so the user can retry.
                    DialogHelper.showErrorDialog(Activity_Dec_pricing_advTransfer.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                /**
                 * Passing some request headers
                 * */
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "Accept_Approve_Reject", e);
        }
    }

    /**
     * Downloads the account code and name list, then opens the picker aimed at the two given
     * views. The progress dialog is hidden on success, on a parse error and on a network error.
     */
    public void fetchAccountCodes(final TextView accCodeView,final TextView accDescView) {
        try{
            String url = GlobalVar.baseUrl + "FetchAccountCode_Accpt/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this);
            // Only spaces are encoded. Other characters in the version name or device id go into
            // the path as they are.
            url = url.replace(" ","%20");
            DialogHelper.showProgress(Activity_Dec_pricing_advTransfer.this);
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // Parsing json array response
                                // loop through each json object
                                accountHeadNums=new ArrayList<>();
                                accountNames=new ArrayList<>();
                                accountHeadNums.clear();accountNames.clear();
                                // Codes and names are added in the same loop, so index i of each
                                // list refers to the same account.
                                for (int i = 0; i < response.length(); i++) {

                                    JSONObject data = response.getJSONObject(i);
                                    accountHeadNums.add(data.getString("AccountHeadNum"));
                                    accountNames.add(data.getString("AccountName"));
                                }
                                // An empty array opens no popup and shows no message. The field
                                // keeps its current value.
                                if(response.length()>0) {
                                    showAccountPopup(accCodeView,accDescView);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "FetchAccountCode_Accpt", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Dec_pricing_advTransfer.this, error, "MMS");
                }
            });

            // Adding request to request queue
            GlobalVar.applyDefaultRetryPolicy(req);
            AppController.getInstance().addToRequestQueue(req);
        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "FetchAccountCode_Accpt", e);
        }
    }
    /**
     * Loads the pricing view for the PrStoreInvId and PrAction extras. Both go into the URL path
     * after the version and device id.
     */
    public void loadPricing(){
        try{
            DialogHelper.showProgress(Activity_Dec_pricing_advTransfer.this);;
            String url = GlobalVar.baseUrl + "CreatePricing/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/"+getIntent().getStringExtra("PrStoreInvId")+"/"+getIntent().getStringExtra("PrAction");
            url = url.replace(" ","%20");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // org.json's getString throws when a key is absent. The catch
                                // below then logs, and any views not yet filled keep their old
                                // text.
                                fromStoreView.setText(nullToEmpty(response.getString("strFromStore")));
                                indentNoView.setText(nullToEmpty(response.getString("storIndntNo")));
                                invoiceNoView.setText(nullToEmpty(response.getString("storInvoiceNo")));
                                invoiceDateView.setText(nullToEmpty(response.getString("StorInvDate")));

                                String amounts = nullToEmpty(response.getString("storInvoiceAmt"));
                                // Rounds to two decimals by scaling by 100 and rounding, e.g.
                                // 12.345 becomes 1235 and then 12.35. The view still shows the raw
                                // server string.
                                double amountsLt = amounts.isEmpty() ? 0 : (double) Math.round(Double.valueOf(amounts) * 100) / 100;
                                amountView.setText(amounts);

                                // In pricing mode the remarks view shows the debit account
                                // description from the response.
                                remarksView.setText(nullToEmpty(response.getString("DebitAcctDesc")));
                                storeInvDescView.setText(nullToEmpty(response.getString("storInvDesc")));
                                // Both lists are emptied before the refill, so reloading replaces
                                // items instead of appending them.
                                itemList.clear();itemListBackup.clear();
                                JSONArray itemArray = response.getJSONArray("lstPricingItemDet");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    // Each parsed item goes into both lists as the same object, so
                                    // editing one list's entry changes the other's too.
                                    AccountItem item = new AccountItem();
                                    JSONObject itemData = itemArray.getJSONObject(i);
                                    item.groupOrItemCode = nullToEmpty(itemData.getString("it_code"));
                                    item.groupOrItemName = nullToEmpty(itemData.getString("it_name"));
                                    item.uom = nullToEmpty(itemData.getString("it_UOM"));
                                    item.issuedQuantity = nullToEmpty(itemData.getString("it_quantity"));
                                    item.itemPrice = nullToEmpty(itemData.getString("it_Price"));
                                    item.totalPrice = nullToEmpty(itemData.getString("it_TotalPrice"));
                                    item.itemId = nullToEmpty(itemData.getString("it_id"));
                                    item.sinvdId = nullToEmpty(itemData.getString("it_sinvd_Id"));
                                    item.revisedPrice = nullToEmpty(itemData.getString("RevisedPrice"));
                                    item.revisedPriceTotal = nullToEmpty(itemData.getString("RevisedPriceTotal"));
                                    item.currentStock = nullToEmpty(itemData.getString("CurrentStock"));
                                    item.currentStockAmount = nullToEmpty(itemData.getString("CurrentStockAmount"));

                                    itemList.add(item);
                                    itemListBackup.add(item);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "GetPricingCreation", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Dec_pricing_advTransfer.this, error, "MMS");
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);

        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "GetPricingCreation", e);
        }
    }

    /**
     * Loads an advice of transfer. Callers pass the literal text null for whichever id they lack,
     * and it becomes a path segment. The response fills the header, the editable advice fields,
     * both account pairs, the hidden ids used by saveAdvice, the item list and the account grid.
     */
    public void loadTransferAdvice(final String workObjId,String action,String workFlowId) {
        try{
            DialogHelper.showProgress(Activity_Dec_pricing_advTransfer.this);
            String url = GlobalVar.baseUrl + "adviceTransferCreation/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/"+workObjId+"/"+action+"/"+workFlowId;
            url = url.replace(" ","%20");
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(url,null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                fromStoreView.setText(nullToEmpty(response.getString("strFromStore")));
                                indentNoView.setText(nullToEmpty(response.getString("storIndntNo")));
                                invoiceNoView.setText(nullToEmpty(response.getString("storInvoiceNo")));
                                invoiceDateView.setText(nullToEmpty(response.getString("StorInvDate")));
                                amountView.setText(nullToEmpty(response.getString("storInvoiceAmt")));
                                // Remarks and store invoice description both show storInvDesc. The
                                // remarks row is hidden in this mode.
                                remarksView.setText(nullToEmpty(response.getString("storInvDesc")));
                                storeInvDescView.setText(nullToEmpty(response.getString("storInvDesc")));
                                adviceNoInput.setText(nullToEmpty(response.getString("strAdviceTransNo")));
                                adviceDescInput.setText(nullToEmpty(response.getString("AcctStorInDesc")));
                                debitAccountCodeView.setText(nullToEmpty(response.getString("DebitAccountCode")));
                                debitAccountDescView.setText(nullToEmpty(response.getString("DebitAcctDesc")));
                                creditAccountCodeView.setText(nullToEmpty(response.getString("CreditAccountCode")));
                                creditAccountDescView.setText(nullToEmpty(response.getString("CreditAcctDesc")));
                                // Not shown on screen, but saveAdvice sends them back, so a save
                                // after a failed load sends nulls.
                                storeInvId = nullToEmpty(response.getString("storInvId"));
                                receiptVoucherNo = nullToEmpty(response.getString("strRecieptVoucherNo"));
                                receiptVoucherDate = nullToEmpty(response.getString("strRecieptVoucherDate"));
                                itemList.clear();itemListBackup.clear();
                                // Missing or malformed items throw here. The catch then skips the
                                // account grid below, leaving accountCodeList as it was.
                                JSONArray itemArray = response.getJSONArray("lstInvItemDet");
                                for (int i = 0; i < itemArray.length(); i++) {
                                    AccountItem item = new AccountItem();
                                    JSONObject itemData = itemArray.getJSONObject(i);
                                    item.groupOrItemCode = nullToEmpty(itemData.getString("it_code"));
                                    item.groupOrItemName = nullToEmpty(itemData.getString("it_name"));
                                    item.uom = nullToEmpty(itemData.getString("it_UOM"));
                                    item.issuedQuantity = nullToEmpty(itemData.getString("it_quantity"));
                                    item.itemPrice = nullToEmpty(itemData.getString("it_Price"));
                                    item.totalPrice = nullToEmpty(itemData.getString("it_TotalPrice"));
                                    item.itemId = nullToEmpty(itemData.getString("it_id"));
                                    item.sinvdId = nullToEmpty(itemData.getString("it_sinvd_Id"));
                                    item.revisedPrice = nullToEmpty(itemData.getString("RevisedPrice"));
                                    item.revisedPriceTotal = nullToEmpty(itemData.getString("RevisedPriceTotal"));
                                    // Stock keys here are CurrenctStock and CurrentAmount, not the
                                    // pricing response's names, and saveAdvice writes them back
                                    // under these same keys.
                                    item.currentStock = nullToEmpty(itemData.getString("CurrenctStock"));
                                    item.currentStockAmount = nullToEmpty(itemData.getString("CurrentAmount"));
                                    item.receivedQty = nullToEmpty(itemData.getString("it_RecievedQty"));
                                    item.diffQty = nullToEmpty(itemData.getString("it_DiffQty"));

                                    itemList.add(item);
                                    itemListBackup.add(item);

                                }

                                // Rebuilt from scratch on each load, as with the item lists.
                                accountCodeList.clear();
                                JSONArray accountCodeArray = response.getJSONArray("lstAccountCodeGrid");
                                for (int i = 0; i < accountCodeArray.length(); i++) {
                                    AccountItem item = new AccountItem();
                                    JSONObject itemData = accountCodeArray.getJSONObject(i);
                                    item.accountCode = nullToEmpty(itemData.getString("AccountCode"));
                                    item.accountDesc = nullToEmpty(itemData.getString("AccountDesc"));
                                    item.accountStatus = nullToEmpty(itemData.getString("AccountStatus"));
                                    item.activityCode = nullToEmpty(itemData.getString("ActivityCode"));
                                    item.userAmount = nullToEmpty(itemData.getString("struserAmount"));
                                    accountCodeList.add(item);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "GetTransferAdviceCreation", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Dec_pricing_advTransfer.this, error, "MMS");
                }
            });
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "GetTransferAdviceCreation", e);
        }
    }
	/**
	 * Posts the edited advice with the full item list, disabling the button first. A reply whose
	 * Message is the text null counts as failure: the generic error is shown and the button
	 * re-enabled. Any other message redirects to Approval_inbox.
	 */
	public void saveAdvice(){
        try{
            saveButton.setEnabled(false);
            commentView.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            Intent intent = getIntent();
            List<Map<String, String>> itemMapList = new ArrayList<>();
            // Each item becomes a flat string map. Values are sent back as they were read, with no
            // field edited on this screen.
            for (int ind = 0; ind < itemList.size(); ind++) {
                Map<String, String> itemParams = new LinkedHashMap<>();
                itemParams.put("it_code", itemList.get(ind).groupOrItemCode);
                itemParams.put("it_quantity", itemList.get(ind).issuedQuantity);
                itemParams.put("it_name", itemList.get(ind).groupOrItemName);
                itemParams.put("it_id", itemList.get(ind).itemId);
                itemParams.put("it_DiffQty", itemList.get(ind).diffQty);
                itemParams.put("it_UOM", itemList.get(ind).uom);
                itemParams.put("str_status", itemList.get(ind).itemPrice);
                itemParams.put("it_Price", itemList.get(ind).itemPrice);
                itemParams.put("it_TotalPrice", itemList.get(ind).totalPrice);
                itemParams.put("it_RecievedQty", itemList.get(ind).receivedQty);
                itemParams.put("RevisedPrice", itemList.get(ind).revisedPrice);
                itemParams.put("RevisedPriceTotal", itemList.get(ind).revisedPriceTotal);
                itemParams.put("CurrenctStock", itemList.get(ind).currentStock);
                itemParams.put("CurrentAmount", itemList.get(ind).currentStockAmount);
                itemMapList.add(itemParams);
            }

            // Values are typed as Object so the nested item list can sit next to plain strings.
            Map<String, Object> jsonParams = new LinkedHashMap<>();
            jsonParams.put("strAdviceTransNo", adviceNoInput.getText().toString().trim());
            jsonParams.put("AcctStorInDesc", storeInvDescView.getText().toString().trim());
            jsonParams.put("savedpath", "");
            jsonParams.put("DebitAccountCode", debitAccountCodeView.getText().toString().trim());
            jsonParams.put("CreditAccountCode", creditAccountCodeView.getText().toString().trim());
            jsonParams.put("DebitAcctDesc", debitAccountDescView.getText().toString().trim());
            jsonParams.put("CreditAcctDesc", creditAccountDescView.getText().toString().trim());
            jsonParams.put("storInvoiceAmt", amountView.getText().toString().trim());
            jsonParams.put("StorInvDate", invoiceDateView.getText().toString().trim());
            jsonParams.put("storInvoiceNo", invoiceNoView.getText().toString().trim());
            jsonParams.put("storIndntNo", indentNoView.getText().toString().trim());
            jsonParams.put("storInvDesc", storeInvDescView.getText().toString().trim());
            jsonParams.put("strFromStore", fromStoreView.getText().toString().trim());
            // AcctStorInDesc was already put above. Putting an existing key again in a
            // LinkedHashMap keeps its first position but replaces the value, so the advice
            // description input is what gets sent.
            jsonParams.put("AcctStorInDesc", adviceDescInput.getText().toString().trim());
            jsonParams.put("strRecieptVoucherNo", receiptVoucherNo);
            jsonParams.put("strRecieptVoucherDate", receiptVoucherDate);
            jsonParams.put("storInvId", storeInvId);
            jsonParams.put("UserId", GlobalVar.searchText);
            jsonParams.put("UserOfficeCode", GlobalVar.filterText);
            jsonParams.put("strApproveComments", commentView.getText().toString());
            jsonParams.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            jsonParams.put("strWorkObject_id", intent.getStringExtra("WoId"));
            jsonParams.put("AdviceTransferstrStatus", GlobalVar.viewCode);
            jsonParams.put("lstInvItemDet", itemMapList);
            jsonParams.put("sVersionNo", GlobalVar.getVersionName(this));
            jsonParams.put("sIMEINo", GlobalVar.getDeviceId(this));
            // Gson builds the JSON text, which is parsed back into a JSONObject for Volley. By
            // default Gson drops entries whose value is null, so unloaded hidden ids are left out
            // of the body.
            String toJson = new com.google.gson.Gson().toJson(jsonParams);
            String url = GlobalVar.baseUrl + "SaveAdviceOfTransfer/";
            JsonObjectRequest adviceRequest = null;
            try {
                adviceRequest = new JsonObjectRequest(1,
                        url, new JSONObject(toJson),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String message = response.getString("Message");
                                    // The server's literal text null is treated as a failed save
                                    // rather than a message to show.
                                    if (!message.equals("null")) {
                                        // Set before redirecting to the inbox on success.
                                        GlobalVar.dataLoaded = true;
                                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_Dec_pricing_advTransfer.this, Approval_inbox.class, "StAdviceTransfer");
                                    } else {
                                        DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Dec_pricing_advTransfer.this);
                                        saveButton.setEnabled(true);
                                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "PostSaveAdviceTransfer", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure shows the error and lets the user press the
                        // button again.
                        DialogHelper.showErrorDialog(Activity_Dec_pricing_advTransfer.this, error, "MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {
                    /**
                     * Passing some request headers
                     * */
                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json; charset=utf-8");
                        headers.put("User-agent", System.getProperty("http.agent"));
                        return headers;
                    }
                };
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "PostSaveAdviceTransfer", e);
            }
            AppController.getInstance().addToRequestQueue(adviceRequest);
        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "PostSaveAdviceTransfer", e);
        }

    }

    /**
     * Locks all twelve advice views: the six invoice header views, the two advice inputs and both
     * account code and description pairs. remarksView is left out because it is hidden in advice
     * mode.
     */
    public void disableFields(){
        try{
            fieldViews = new View[]{fromStoreView,indentNoView, invoiceNoView, invoiceDateView, amountView,storeInvDescView,adviceNoInput,adviceDescInput,debitAccountCodeView,debitAccountDescView,creditAccountCodeView,creditAccountDescView};
            disabledViews.addAll(Arrays.asList(fieldViews));
            GlobalVar.disableFields(getApplicationContext(),disabledViews);
        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "call_setDisablefields", e);
        }
    }

    /**
     * Shows a searchable list of account codes. The adapter wraps accountHeadNums directly, so
     * filtering that list in place changes what is shown.
     */
    public void showAccountPopup(final TextView accCodeView,final TextView accDescView){
        try{
            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, accountHeadNums);
            final View dialogView = LayoutInflater.from(this).inflate(R.layout.popup_item,null);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(dialogView);
            final AlertDialog pop_up = dialogBuilder.create();

            final ListView listview = (ListView) dialogView.findViewById(R.id.listitemcodename);
            searchInput = (EditText) dialogView.findViewById(R.id.inputSearch);
            listview.setAdapter(adapter);
            listview.requestFocus();
            // The unfiltered snapshot must be taken before any typing, because filtering rewrites
            // accountHeadNums.
            accountHeadNumsAll.clear();accountHeadNumsAll.addAll(accountHeadNums);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The picked code is read from the filtered view, then the full list is
                    // restored so indexOf finds its original position, which lines up with
                    // accountNames. Example: codes A1, B2, C3 with names Cash, Bank, Stock;
                    // filtering to B2 and tapping row 0 finds index 1 and shows Bank.
                    String bag = adapter.getItem(position).toString();
                    // Restoring the full list
                    accountHeadNums.clear();
                    accountHeadNums.addAll(accountHeadNumsAll);
                    adapter.notifyDataSetChanged();

                    // indexOf returns the first match, so a code listed twice always maps to the
                    // name of its first occurrence.
                    int index = accountHeadNums.indexOf(bag);
                    accCodeView.setText(bag);
                    accDescView.setText(accountNames.get(index).toString());

                    pop_up.dismiss();
                }
            });

            searchInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                          int arg3) {

                    // Runs on every keystroke and filters the adapter's own list in place.
                    filterAccounts(cs.toString(),(List<String>) accountHeadNums,adapter);

                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });

            pop_up.show();

        }catch(Exception e){
            ErrorLogger.logError(Activity_Dec_pricing_advTransfer.this, "Activity_Dec_pricing_advTransfer", "showAccCode_namePopUp", e);
        }
    }

    /**
     * Android's org.json getString returns the text null for JSON null values, so this turns them
     * into empty strings for display and storage. Any other value, an empty string included, is
     * returned unchanged.
     */
    public String nullToEmpty(String data){
        return data.equals("null") ? "" : data;
    }

}
