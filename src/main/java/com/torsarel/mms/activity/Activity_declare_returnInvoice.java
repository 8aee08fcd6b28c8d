/*
 * Runs the screen for one return invoice tied to a work order, with behaviour chosen by the mode
 * string in GlobalVar.viewCode. In View, Create and SentForApproval modes, createReturnInvoice
 * loads the data from the ReturnInvoiceCreation service. In A, R, M, RM and INBOXVIEW modes,
 * fetchReturnInvoice loads it from RIfetchXMLTableValues. Both loaders fill the header fields and
 * append into public static lists that onCreate clears first, and the item and account dialogs
 * then show those lists. The save button either posts an approve or reject action through
 * sendApproveReject, or builds the whole invoice from the fields and lists and posts it through
 * saveReturnInvoice. Every network call is queued on AppController's Volley queue, and its
 * callback runs later on the main thread.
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
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.MultiSelectInvoiceAdapter;
import app.adapter.ReturnInvoiceItemAdapter;
import app.data.model.AccountItem;
import app.data.model.InvoiceItem2;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
 * Holds its data in static lists shared by every instance, so only one screen's contents can live
 * in them at a time; onCreate empties them before each load.
 */
public class Activity_declare_returnInvoice extends AppCompatActivity {
    /**
     * comment is only required outside Create mode, where the save handler refuses an empty one;
     * riNumber, riDate and riDescription are the fields checked by validateRequiredFields on save.
     */
    EditText riNumber, releaseDate, commissioningDate, riDescription, comment;
    LinearLayout commentLayout;
    private RecyclerView dialogRecycler;
    /**
     * invoiceAdapter is built once in onCreate over invoiceDetails; itemDialogAdapter and
     * accountDialogAdapter are rebuilt every time their dialog is opened.
     */
    public static RecyclerView.Adapter itemDialogAdapter, invoiceAdapter, accountDialogAdapter;
    /**
     * Backs the item dialog and is the list that saveReturnInvoice sends; in the A, R, View,
     * INBOXVIEW and Dismantling cases (and SentForApproval for the dialog) it is refilled from
     * allItems just before use.
     */
    public static List<InvoiceItem2> selectedItems = new ArrayList<>();
    /**
     * Every item parsed from a load response; only appended to after the clear in onCreate, so it
     * grows by the whole response list on each load.
     */
    public static List<InvoiceItem2> allItems = new ArrayList<>();
    /**
     * The backing list of invoiceAdapter; loaders add to this same object and then call
     * notifyDataSetChanged, so it must be kept as one instance rather than reassigned. It is also
     * sent whole as lstInvoiceDet when saving.
     */
    public static List<InvoiceItem2> invoiceDetails = new ArrayList<>();
    public static List<InvoiceItem2> spareItems = new ArrayList<>();
    /**
     * Filled only by createReturnInvoice, with the same InvoiceItem2 objects that go into
     * invoiceDetails.
     */
    public static List<InvoiceItem2> invoiceDetailsAll = new ArrayList<>();
    /**
     * Backs the account dialog; only createReturnInvoice fills it, and only when the in_RIAcct
     * extra is Yes. accountsAll receives the same objects.
     */
    public static List<AccountItem> accounts = new ArrayList<>();
    public static List<AccountItem> accountsAll = new ArrayList<>();

    LinearLayout gridLayout;
    TextView viewAccountsButton;
    EditText rvNumber, rvDate, rvDescription, riAcctNumber;
    LinearLayout riAcctLayout, rvLayout;


    /**
     * Each call that marks fields read-only adds views to disableableFields without clearing it,
     * and GlobalVar.disableFields is then given the whole accumulated list.
     */
    View[] fieldViews;
    ArrayList<View> disableableFields = new ArrayList<>();

    TextView saveButton, viewItemsButton, hideIndentButton;
    private RecyclerView invoiceRecycler;
    /**
     * Set only by fetchReturnInvoice, straight from the response without mapping "null" to empty;
     * saveReturnInvoice uses it as strWorkOrderId in every mode except Create.
     */
    String workOrderId;
    EditText riDate;
    TextView woNumber, woDate, issuedBy, woType, woDescription;

    /**
     * The whole setup sits in one try, so an exception at any step is logged and every later step,
     * including the listener wiring, is skipped. The order is: bind views, clear the static lists,
     * attach the invoice adapter, start the mode's load, then attach listeners and date watchers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_declare_returninvoice);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Keeps the soft keyboard closed when the screen opens, even though EditTexts are
            // present.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            woNumber = (TextView) findViewById(R.id.txtWoNumber);
            woDate = (TextView) findViewById(R.id.txtWoDate);
            issuedBy = (TextView) findViewById(R.id.txtIssuedBy);
            woDescription = (TextView) findViewById(R.id.txtWoDescription);
            riNumber = (EditText) findViewById(R.id.txtRINumber);
            riDate = (EditText) findViewById(R.id.txtRIDate);
            releaseDate = (EditText) findViewById(R.id.txtReleaseDate);
            commissioningDate = (EditText) findViewById(R.id.txtCommissioningDate);
            woType = (TextView) findViewById(R.id.txtWOType);
            riDescription = (EditText) findViewById(R.id.txtRIDescription);
            viewItemsButton = (TextView) findViewById(R.id.btnViewitems);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            comment = (EditText) findViewById(R.id.txtComment);
            saveButton = (TextView) findViewById(R.id.btnSave);
            hideIndentButton = (TextView) findViewById(R.id.txtHideIndentDetails);
            gridLayout = (LinearLayout) findViewById(R.id.llHideGrid);

            rvNumber = (EditText) findViewById(R.id.txtRVNumber);
            rvDate = (EditText) findViewById(R.id.txtRVDate);
            rvDescription = (EditText) findViewById(R.id.txtRVDesc);
            riAcctNumber = (EditText) findViewById(R.id.txtRIAcctNo);

            riAcctLayout = (LinearLayout) findViewById(R.id.RIAcct_ll);
            rvLayout = (LinearLayout) findViewById(R.id.rv_ll);
            viewAccountsButton = (TextView) findViewById(R.id.btnViewAccounts);

            // The in_RIAcct extra must be present: getStringExtra returns null when it is missing,
            // the equals call then throws, and the catch at the end logs it with the rest of
            // onCreate left undone. A value other than Yes or No leaves the layout's own
            // visibility in place.
            if (getIntent().getStringExtra("in_RIAcct").equals("No")) {
                riAcctLayout.setVisibility(View.GONE);
                rvLayout.setVisibility(View.GONE);
                rvNumber.setVisibility(View.GONE);
                rvDate.setVisibility(View.GONE);
                rvDescription.setVisibility(View.GONE);
                riAcctNumber.setVisibility(View.GONE);
                viewAccountsButton.setVisibility(View.GONE);
            } else if (getIntent().getStringExtra("in_RIAcct").equals("Yes")) {
                riAcctLayout.setVisibility(View.VISIBLE);
                rvLayout.setVisibility(View.VISIBLE);
                rvNumber.setVisibility(View.VISIBLE);
                rvDate.setVisibility(View.VISIBLE);
                rvDescription.setVisibility(View.VISIBLE);
                riAcctNumber.setVisibility(View.VISIBLE);
                viewAccountsButton.setVisibility(View.VISIBLE);
            }

            // The text of these three date fields is later parsed with GlobalVar.datePattern by
            // validateDateOrder, so they have to hold dates in that pattern.
            GlobalVar.setupPastDatePicker(this, riDate);
            GlobalVar.setupPastDatePicker(this, releaseDate);
            GlobalVar.setupPastDatePicker(this, commissioningDate);
            riDescription.addTextChangedListener(new GlobalVar.InputTextWatcher(this, riDescription, riDescription, 0));


            // Clearing here keeps items and invoices from a previously opened return invoice out
            // of this one. accounts and accountsAll are cleared here too, and createReturnInvoice
            // refills them only when in_RIAcct is Yes.
            selectedItems.clear();
            accounts.clear();
            accountsAll.clear();
            spareItems.clear();
            allItems.clear();
            invoiceDetails.clear();
            invoiceDetailsAll.clear();
            // These are defaults for a fresh screen; the mode branch below may hide the button,
            // relabel it or hide the comment box.
            saveButton.setVisibility(View.VISIBLE);
            saveButton.setText("SAVE");
            commentLayout.setVisibility(View.VISIBLE);



            invoiceRecycler = (RecyclerView) findViewById(R.id.recycler_viewRI);
            // The adapter keeps a reference to invoiceDetails, which is empty here and fills when
            // the load response arrives.
            invoiceAdapter = new MultiSelectInvoiceAdapter(invoiceDetails, this);
            LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
            invoiceRecycler.setLayoutManager(manager);
            invoiceRecycler.setItemAnimator(new DefaultItemAnimator());
            invoiceRecycler.setAdapter(invoiceAdapter);

            // View and SentForApproval are read-only with no save button; Create keeps fields
            // editable. All three hide the comment box, which matches the save handler not asking
            // for a comment in Create.
            if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("SentForApproval")) {
                if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentForApproval")) {
                    disableFields();
                    releaseDate.setEnabled(false);
                    commissioningDate.setEnabled(false);
                    saveButton.setVisibility(View.GONE);
                }
                if (GlobalVar.viewCode.equals("Create")) {
                    saveButton.setText("SAVE");
                }
                commentLayout.setVisibility(View.GONE);
                // The response is handled on the main thread only after onCreate returns, so the
                // date watchers attached further down are already active when the callback sets
                // the dates. In Create mode, setting riDate from the response therefore runs
                // validateDateOrder against woDate, which the callback sets first.
                createReturnInvoice(getIntent().getStringExtra("in_RIid"), getIntent().getStringExtra("in_WOid"), GlobalVar.viewCode, getIntent().getStringExtra("in_WOtype"));
            } else if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") || GlobalVar.viewCode.equals("INBOXVIEW")) {
                commentLayout.setVisibility(View.VISIBLE);
                if (GlobalVar.viewCode.equals("A")) {
                    saveButton.setText("APPROVE");
                } else if (GlobalVar.viewCode.equals("R")) {
                    saveButton.setText("REJECT");
                } else {
                    saveButton.setText("MODIFY");
                }

                // INBOXVIEW overrides the label chosen above by hiding both the button and the
                // comment box, leaving a read-only view.
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    saveButton.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.GONE);
                    disableFields();
                }

                if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                    hideIndentButton.setVisibility(View.VISIBLE);
                    gridLayout.setVisibility(View.VISIBLE);
                    // only the work order fields are read-only while modifying
                    fieldViews = new View[]{woNumber, woDate, issuedBy, woDescription, woType};
                    // Only the work order fields go into the list, so the return invoice fields,
                    // dates and receipt fields stay editable in M and RM.
                    disableableFields.addAll(Arrays.asList(fieldViews));
                    GlobalVar.disableFields(getApplicationContext(),disableableFields);
                } else {
                    // A, R and INBOXVIEW lock every field, including the return invoice and
                    // receipt fields.
                    disableFields();
                    gridLayout.setVisibility(View.VISIBLE);
                }
                // These modes load by the WfoId extra, which is also the StrWO_WFO_ID and WfO_ID
                // value sent on save.
                fetchReturnInvoice(getIntent().getStringExtra("WfoId"));
            }
            viewItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater li = LayoutInflater.from(Activity_declare_returnInvoice.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_declare_returnInvoice.this);
                    alertDialogBuilder.setView(promptsView);
                    dialogRecycler = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    // In these cases the dialog shows every loaded item. The list is cleared first
                    // so that opening the dialog again does not add the items a second time. In
                    // the other cases, selectedItems is shown as it stands.
                    if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("INBOXVIEW") || woType.getText().toString().trim().equals("Dismantling") || GlobalVar.viewCode.equals("SentForApproval")) {
                        selectedItems.clear();
                        selectedItems.addAll(allItems);
                    }
                    // After the copy, selectedItems and allItems hold the same InvoiceItem2
                    // objects, so a change made to an item through either list is seen in the
                    // other.
                    itemDialogAdapter = new ReturnInvoiceItemAdapter(selectedItems, Activity_declare_returnInvoice.this);
                    ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);
                    LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                    dialogRecycler.setLayoutManager(manager);
                    dialogRecycler.setItemAnimator(new DefaultItemAnimator());
                    dialogRecycler.setAdapter(itemDialogAdapter);

                    final AlertDialog dialogBox = alertDialogBuilder.create();
                    // An empty list gives a snackbar instead of an empty dialog; the dialog is
                    // built but never shown in that case.
                    if (selectedItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_declare_returnInvoice.this, "No Item found");
                    } else {
                        dialogBox.show();
                        dialogBox.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });
                        // The close icon in the inflated layout dismisses the dialog.
                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBox.dismiss();
                            }
                        });
                    }
                }
            });
            viewAccountsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LayoutInflater li = LayoutInflater.from(Activity_declare_returnInvoice.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_declare_returnInvoice.this);
                    alertDialogBuilder.setView(promptsView);
                    dialogRecycler = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    final ImageView imgCancel = (ImageView) promptsView.findViewById(R.id.imgCancel);

                    // A new adapter is built over the shared accounts list each time the dialog
                    // opens.
                    accountDialogAdapter = new PricingAccountsAdapter(accounts, Activity_declare_returnInvoice.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    dialogRecycler.setLayoutManager(layoutManager);
                    dialogRecycler.setItemAnimator(new DefaultItemAnimator());
                    dialogRecycler.setAdapter(accountDialogAdapter);
                    final AlertDialog dialogBox = alertDialogBuilder.create();
                    // accounts is empty when in_RIAcct is No, when the load has not yet returned,
                    // or when the service sent no accounts, since onCreate cleared it.
                    if (accounts.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_declare_returnInvoice.this, "No Item found");
                    } else {
                        dialogBox.show();
                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogBox.cancel();
                            }
                        });
                    }
                }
            });

            riNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        // Runs only in Create mode and only when focus leaves the field; the
                        // trimmed text is sent even when empty.
                        if (GlobalVar.viewCode.equals("Create")) checkRiExists(riNumber.getText().toString().trim());
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exact comparison, so only the text "0" is refused; for example "00" or "
                    // 0" passes this check and goes on to the required-field check.
                    if (riNumber.getText().toString().equals("0")) {
                        GlobalVar.showErrorSnackbar(Activity_declare_returnInvoice.this, "Please Enter Valid RI Number");
                        return;
                    }
                    // Every mode except Create needs a non-empty comment, because the text is sent
                    // as ApproveComments or strApproveComments.
                    if (!GlobalVar.viewCode.equals("Create") && comment.getText().toString().equals("")) {
                        GlobalVar.showErrorSnackbar(Activity_declare_returnInvoice.this, "Please Enter the Comments");
                        return;
                    }
                    ArrayList<View> reqFields = new ArrayList<>();
                    reqFields.addAll(Arrays.asList(riNumber, riDate, riDescription));
                    // Fields are checked in the order listed; the first empty one gets focus and a
                    // message, and the save stops there.
                    if (validateRequiredFields(getApplicationContext(), reqFields) == 1) {
                        // Same refill as the dialog, but without SentForApproval, whose save
                        // button is hidden in onCreate.
                        if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("INBOXVIEW") || woType.getText().toString().trim().equals("Dismantling")) {
                            selectedItems.clear();
                            selectedItems.addAll(allItems);
                        }
                        if (selectedItems.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_declare_returnInvoice.this, "Please Select at least One Item");
                        } else {
                            // Outside Create, M and RM, only A and R send anything; View and
                            // INBOXVIEW reach here with nothing to do, and their button is hidden
                            // in any case.
                            if (!GlobalVar.viewCode.equals("Create") && !GlobalVar.viewCode.equals("M") && !GlobalVar.viewCode.equals("RM")) {
                                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                                    sendApproveReject();
                                }
                            } else {
                                // count the items that have a returned quantity; an empty quantity counts as none
                                int count = 0;
                                for (int i = 0; i < selectedItems.size(); i++) {
                                    String quantity = selectedItems.get(i).receivedQty.trim();
                                    if (quantity.equals(""))
                                        continue;
                                    // The value is parsed as a number, so "0.0" counts as zero.
                                    // For example, received quantities "2", "" and "0.0" give a
                                    // count of 1, and the save goes ahead.
                                    Double a1 = Double.valueOf(quantity);
                                    if (a1 != 0)
                                        count++;
                                }
                                if (count == 0) {
                                    // With no quantity entered, the item dialog is opened for the
                                    // user along with the toast, and nothing is sent.
                                    viewItemsButton.performClick();
                                    Toast.makeText(getApplicationContext(), "ReturnInvoice cannot be Generated..Please Provide Quantity Atleast for One Item", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Builds and posts the invoice; that method also removes the zero
                                // and empty quantity items from selectedItems.
                                saveReturnInvoice();
                            }
                        }
                    }
                }
            });


            // Date order is checked only in the editable modes; in the others these watchers are
            // never added.
            if (GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                riDate.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // The empty case is skipped because validateDateOrder clears the later
                        // date on failure, which fires this watcher again with empty text; the
                        // check stops there instead of parsing an empty string.
                        if (s.length() != 0) {
                            validateDateOrder(woDate, riDate, "WorkOrder Date", "RI date");
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
            }

            if (GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                releaseDate.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            // Release and commissioning dates are each compared only with the RI
                            // date, not with each other or with the work order date.
                            validateDateOrder(riDate, releaseDate, "RI Date", "Release date");
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
            }
            if (GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                commissioningDate.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() != 0) {
                            validateDateOrder(riDate, commissioningDate, "RI Date", "Commissioning date");
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }
                });
            }


        } catch (Exception exc) {
            // Also catches the failure from a missing in_RIAcct extra; after it is logged the
            // screen stays open with whatever setup had finished.
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "onCreate", exc);
        }
    }

    /**
     * Posts the approve or reject decision for the work flow entry; strStatus carries viewCode, so
     * it is A or R when called from the save handler. The button is greyed and disabled while the
     * request is in flight, so repeated taps cannot send it twice.
     */
    public void sendApproveReject() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            Intent intent = getIntent();

            Map<String, String> params = new LinkedHashMap<>();
            params.put("strLoggedUser", GlobalVar.searchText);
            params.put("strOfficeCode", GlobalVar.filterText);
            // WoId and WfoId come from the intent that opened the screen; a missing extra is put
            // into the map as null.
            params.put("strWOId", intent.getStringExtra("WoId"));
            params.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
            params.put("strStatus", GlobalVar.viewCode);
            params.put("ApproveComments", comment.getText().toString().trim());
            params.put("strFormName", "ReturnInvoice");
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));

            // The service path is appended to GlobalVar.baseUrl, which must therefore end with a
            // slash.
            String fullUrl = GlobalVar.baseUrl + "ApproveRejectAction/";

            JsonObjectRequest getRequest2 = new JsonObjectRequest(Request.Method.POST, fullUrl, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Message = response.getString("Message");
                        // Only these exact texts count as success (the last one compared without
                        // case), and they leave the button disabled and redirect to the approval
                        // inbox. Any other message is shown, and the button is enabled again so
                        // the user can retry.
                        if (Message.equals("Return Invoice created successfully") || Message.equals("Approved Successfully") || Message.equals("Rejected Successfully") || Message.equalsIgnoreCase("Modified and Aprroved Successfully")) {
                            saveButton.setEnabled(false);
                            saveButton.setBackgroundColor(Color.GRAY);
                            DialogHelper.showSuccessPopupWithRedirect(Message, Activity_declare_returnInvoice.this, Approval_inbox.class, "ReturnInvoice");
                        } else {
                            DialogHelper.showSuccessPopup(Message, Activity_declare_returnInvoice.this);
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                        }
                    } catch (JSONException e) {
                        // When the response has no Message key, getString throws and the error is
                        // logged; the button stays in the disabled state set at the start.
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_returnInvoice.this, "Activity_declare_returnInvoice", "ApproveRejectAction", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and server errors go to DialogHelper's dialog, and the button is
                    // restored so the action can be sent again.
                    DialogHelper.showErrorDialog(Activity_declare_returnInvoice.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    // The User-agent header is taken from the http.agent system property of the
                    // running device.
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;
                }
            };

            GlobalVar.applyNoRetryPolicy(getRequest2);
            AppController.getInstance().addToRequestQueue(getRequest2);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "ApproveRejectAction", ex);
        }
    }

    /**
     * Turns the screen into the RISaveUpdate request: selected items with a quantity, every
     * invoice row, the header fields and the GlobalVar values. The button stays disabled until a
     * response says the user may try again.
     */
    public void saveReturnInvoice() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            List<Map<String, String>> lstItems = new ArrayList<>();
            List<Map<String, String>> lstInvoices = new ArrayList<>();
            // drop the items that have no returned quantity
            for (int i = 0; i < selectedItems.size(); i++) {
                // Removing shifts the rest of the list left, so i is stepped back to look at the
                // element that moved into slot i. For example, quantities "0", "3", "" leave only
                // "3". Only the exact texts "0" and "" are removed, so "0.0" stays and is sent,
                // and the removal changes the shared selectedItems for good.
                if (selectedItems.get(i).receivedQty.trim().equals("0") || selectedItems.get(i).receivedQty.trim().equals("")) {
                    selectedItems.remove(i);
                    i--;
                }
            }
            // Each kept item becomes one map whose keys are the field names the service reads, in
            // lstItems order.
            for (int i = 0; i < selectedItems.size(); i++) {
                Map<String, String> items = new LinkedHashMap<>();
                items.put("it_InvoiceNo", selectedItems.get(i).itemInvoiceNo);
                items.put("it_Invoice_id", selectedItems.get(i).itemInvoiceId);
                items.put("it_RecievedQty", selectedItems.get(i).receivedQty);
                items.put("it_UOM", selectedItems.get(i).uom);
                items.put("it_code", selectedItems.get(i).itemCode);
                items.put("it_id", selectedItems.get(i).itemId);
                items.put("it_name", selectedItems.get(i).itemName);
                items.put("it_quantity", selectedItems.get(i).quantity);
                items.put("it_Wd_ReturnableType", selectedItems.get(i).returnableType);
                lstItems.add(items);
            }
            // All invoice rows in invoiceDetails are sent, whatever was chosen among the items.
            for (int i = 0; i < invoiceDetails.size(); i++) {
                Map<String, String> invoices = new LinkedHashMap<>();
                invoices.put("InvoiceNo", invoiceDetails.get(i).invoiceNo);
                invoices.put("InvoiceDate", invoiceDetails.get(i).invoiceDate);
                invoices.put("IndentDesc", invoiceDetails.get(i).indentDesc);
                invoices.put("IndentComp", invoiceDetails.get(i).indentComp);
                invoices.put("InvoiceId", invoiceDetails.get(i).invoiceId);
                lstInvoices.add(invoices);
            }
            Map<String, Object> params = new LinkedHashMap<>();
            Intent intent = getIntent();
            params.put("strReturnInvNo", riNumber.getText().toString().trim());
            // Only the RI date and work order date are converted from day-month-year to
            // year-month-day; the release and commissioning dates go out as typed in their fields.
            params.put("strReturnInvDate", GlobalVar.convertDateDmyToYmd(riDate.getText().toString().trim()));
            params.put("strRIDesc", riDescription.getText().toString().trim());
            params.put("strWorkOderNo", woNumber.getText().toString().trim());
            params.put("strWorkOderDate", GlobalVar.convertDateDmyToYmd(woDate.getText().toString().trim()));
            params.put("strWoDesc", woDescription.getText().toString().trim());
            params.put("strIssuedBy", issuedBy.getText().toString().trim());
            params.put("strWorkType", woType.getText().toString().trim());
            params.put("RiRealeseDate", releaseDate.getText().toString().trim());
            params.put("RiCommisingDate", commissioningDate.getText().toString().trim());
            params.put("OfficeCode", GlobalVar.filterText);
            params.put("strApproveComments", comment.getText().toString());
            params.put("UserId", GlobalVar.searchText);
            params.put("strStoreId", GlobalVar.projectName);
            params.put("strReturnInvId", "");
            params.put("ReturnInvoicestrStatus", GlobalVar.viewCode);
            // In Create mode the id comes from the in_WOid extra; in the other saving modes it
            // comes from the value fetchReturnInvoice stored.
            params.put("strWorkOrderId", GlobalVar.viewCode.equals("Create") ? getIntent().getStringExtra("in_WOid") : workOrderId);
            if (GlobalVar.viewCode.equals("Create") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
            }
            params.put("lstInvoiceDet", lstInvoices);
            params.put("strWorkObject_id", intent.getStringExtra("WoId"));
            params.put("WfO_ID", intent.getStringExtra("WfoId"));
            params.put("lstItems", lstItems);
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            // The map mixes strings and nested lists of maps, so Gson first writes it out as JSON
            // text, and the text is then parsed into the JSONObject that JsonObjectRequest needs.
            Gson gson = new Gson();
            String json = gson.toJson(params);
            String fullUrl = GlobalVar.baseUrl + "RISaveUpdate/";
            JsonObjectRequest getRequest2 = null;
            try {
                getRequest2 = new JsonObjectRequest(Request.Method.POST, fullUrl, new JSONObject(json), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("Message");
                            // A Message holding the text "null" is treated as failure; the generic
                            // error is shown and the button enabled again.
                            if (!message.equals("null")) {
                                // Set for every non-"null" message, including the duplicate-number
                                // reply below.
                                GlobalVar.dataLoaded = true;
                                // A duplicate number keeps the user on this screen with the button
                                // usable, so the number can be changed and saved again.
                                if (message.equalsIgnoreCase("Return Invoice Number already exist")) {
                                    saveButton.setEnabled(true);
                                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    DialogHelper.showSuccessPopup(message, Activity_declare_returnInvoice.this);
                                } else {
                                    // Modify modes return to the approval inbox once the message
                                    // is acknowledged; Create returns to the Data_RI list.
                                    if (GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM")) {
                                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_declare_returnInvoice.this, Approval_inbox.class, "ReturnInvoice");
                                    } else
                                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_declare_returnInvoice.this, Data_RI.class, "ReturnInvoice");
                                }
                            } else {
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_declare_returnInvoice.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_declare_returnInvoice.this, "Activity_declare_returnInvoice", "RISaveUpdate", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_declare_returnInvoice.this, error, "MMS");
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
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is queued after the inner try, so it is only built if the Gson text
            // parsed into a JSONObject.
            GlobalVar.applyNoRetryPolicy(getRequest2);
            AppController.getInstance().addToRequestQueue(getRequest2);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "RISaveUpdate", ex);
        }
    }

    /**
     * Loads an existing return invoice by its work flow id for the approval-side modes and fills
     * the header fields, invoiceDetails and allItems. A progress dialog is shown until either
     * callback runs.
     */
    public void fetchReturnInvoice(String workFlow) {
        try {
            DialogHelper.showProgress(this);
            String fullUrl = GlobalVar.baseUrl + "RIfetchXMLTableValues/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + workFlow;
            // Only spaces are escaped here; the other characters in the path segments are placed
            // into the URL as they are.
            fullUrl = fullUrl.replace(" ", "%20");
            JsonObjectRequest getRequest = new JsonObjectRequest(fullUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The service sends absent values as the text "null", and each field maps
                        // that text to empty before display; dates arrive year-month-day and are
                        // converted to day-month-year.
                        woNumber.setText((response.getString("strWorkOderNo").equals("null") ? "" : response.getString("strWorkOderNo")));
                        woDate.setText(GlobalVar.convertDateYmdToDmy((response.getString("strWorkOderDate").equals("null") ? "" : response.getString("strWorkOderDate"))));
                        issuedBy.setText((response.getString("strIssuedBy").equals("null") ? "" : response.getString("strIssuedBy")));
                        woDescription.setText((response.getString("strWoDesc").equals("null") ? "" : response.getString("strWoDesc")));
                        workOrderId = response.getString("strWorkOrderId");
                        riNumber.setText((response.getString("strReturnInvNo").equals("null") ? "" : response.getString("strReturnInvNo")));
                        riDate.setText((GlobalVar.convertDateYmdToDmy(response.getString("strReturnInvDate").equals("null") ? "" : response.getString("strReturnInvDate"))));
                        woType.setText((response.getString("strWorkType").equals("null") ? "" : response.getString("strWorkType")));
                        riDescription.setText((response.getString("strRIDesc").equals("null") ? "" : response.getString("strRIDesc")));
                        String releaseValue = response.getString("RiRealeseDate");
                        // An empty value is set as is; any other value goes through the
                        // month-day-year to day-month-year conversion, with the text "null" turned
                        // into empty first. Release date below follows the same rule.
                        commissioningDate.setText((response.getString("RiCommisingDate").equals("") ? (response.getString("RiCommisingDate").equals("null") ? "" : response.getString("RiCommisingDate")) : GlobalVar.convertDateMdyToDmy((response.getString("RiCommisingDate").equals("null") ? "" : response.getString("RiCommisingDate")))));
                        releaseDate.setText((releaseValue.equals("") ? (response.getString("RiRealeseDate").equals("null") ? "" : response.getString("RiRealeseDate")) : GlobalVar.convertDateMdyToDmy((response.getString("RiRealeseDate").equals("null") ? "" : response.getString("RiRealeseDate")))));

                        JSONArray lstInvoiceDet = response.getJSONArray("lstInvoiceDet");
                        for (int i = 0; i < lstInvoiceDet.length(); i++) {
                            InvoiceItem2 invoiceDetail = new InvoiceItem2();
                            JSONObject invoiceDetailObj = lstInvoiceDet.getJSONObject(i);
                            invoiceDetail.invoiceNo = ((invoiceDetailObj.getString("InvoiceNo").equals("null") ? "" : invoiceDetailObj.getString("InvoiceNo")));
                            invoiceDetailObj.getString("InvoiceDate").equals("null");
                            invoiceDetail.invoiceDate = ((invoiceDetailObj.getString("InvoiceDate").equals("null") ? "" : invoiceDetailObj.getString("InvoiceDate")));
                            invoiceDetail.indentDesc = ((invoiceDetailObj.getString("IndentDesc").equals("null") ? "" : invoiceDetailObj.getString("IndentDesc")));
                            invoiceDetail.indentComp = ((invoiceDetailObj.getString("IndentComp").equals("null") ? "" : invoiceDetailObj.getString("IndentComp")));
                            invoiceDetail.invoiceId = ((invoiceDetailObj.getString("InvoiceId").equals("null") ? "" : invoiceDetailObj.getString("InvoiceId")));
                            // Rows are appended, so without the clear in onCreate, reopening the
                            // screen would show the previous invoice's rows as well.
                            invoiceDetails.add(invoiceDetail);
                        }
                        // With no invoice rows the grid block is hidden, overriding the visibility
                        // set in onCreate.
                        if (lstInvoiceDet.length() == 0) {
                            gridLayout.setVisibility(View.GONE);
                        }

                        JSONArray lstItems = response.getJSONArray("lstItems");
                        for (int i = 0; i < lstItems.length(); i++) {
                            InvoiceItem2 item = new InvoiceItem2();
                            JSONObject itemObj = lstItems.getJSONObject(i);
                            item.itemCode = ((itemObj.getString("it_code").equals("null") ? "" : itemObj.getString("it_code")));
                            item.itemName = ((itemObj.getString("it_name").equals("null") ? "" : itemObj.getString("it_name")));
                            item.uom = ((itemObj.getString("it_UOM").equals("null") ? "" : itemObj.getString("it_UOM")));
                            item.quantity = ((itemObj.getString("it_quantity").equals("null") ? "" : itemObj.getString("it_quantity")));
                            item.receivedQty = ((itemObj.getString("it_RecievedQty").equals("null") ? "" : itemObj.getString("it_RecievedQty")));
                            item.itemInvoiceNo = ((itemObj.getString("it_InvoiceNo").equals("null") ? "" : itemObj.getString("it_InvoiceNo")));
                            item.itemInvoiceId = ((itemObj.getString("it_Invoice_id").equals("null") ? "" : itemObj.getString("it_Invoice_id")));
                            item.itemId = ((itemObj.getString("it_id").equals("null") ? "" : itemObj.getString("it_id")));
                            item.returnableType = ((itemObj.getString("it_Wd_ReturnableType").equals("null") ? "" : itemObj.getString("it_Wd_ReturnableType")));

                            // Items go only into allItems; the item dialog and the save copy them
                            // into selectedItems in these modes.
                            allItems.add(item);
                        }
                        // Only the invoice grid is on screen at this point, so it is the one
                        // adapter to refresh; the item list is bound when its dialog opens.
                        invoiceAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_returnInvoice.this, "Activity_declare_returnInvoice", "RIfetchXMLTableValues", e);
                    }
                    // Placed after the try and catch, so the progress dialog closes whether
                    // parsing succeeded or not; on a network error it closes without any message.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(getRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "RIfetchXMLTableValues", ex);
        }
    }

    /**
     * Loads the data for a new or existing return invoice for View, Create and SentForApproval.
     * The path carries ri_id, wo_id, the mode and the work type, followed by two literal null
     * segments; for example, a work type with a space is sent with the space as %20. Along with
     * the fields and lists that fetchReturnInvoice fills, it also fills the receipt fields and
     * accounts when in_RIAcct is Yes.
     */
    public void createReturnInvoice(String ri_id, String wo_id, String mode, String workType) {
        try {
            DialogHelper.showProgress(this);
            String fullUrl = GlobalVar.baseUrl + "ReturnInvoiceCreation/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + ri_id + "/" + wo_id + "/" + mode + "/" + workType + "/null/null";
            fullUrl = fullUrl.replace(" ", "%20");
            JsonObjectRequest getRequest = new JsonObjectRequest(fullUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        woNumber.setText((response.getString("strWorkOderNo").equals("null") ? "" : response.getString("strWorkOderNo")));
                        woDate.setText(GlobalVar.convertDateYmdToDmy((response.getString("strWorkOderDate").equals("null") ? "" : response.getString("strWorkOderDate"))));
                        issuedBy.setText((response.getString("strIssuedBy").equals("null") ? "" : response.getString("strIssuedBy")));
                        woDescription.setText((response.getString("strWoDesc").equals("null") ? "" : response.getString("strWoDesc")));
                        riNumber.setText((response.getString("strReturnInvNo").equals("null") ? "" : response.getString("strReturnInvNo")));
                        riDate.setText((GlobalVar.convertDateYmdToDmy(response.getString("strReturnInvDate").equals("null") ? "" : response.getString("strReturnInvDate"))));
                        woType.setText((response.getString("strWorkType").equals("null") ? "" : response.getString("strWorkType")));
                        riDescription.setText((response.getString("strRIDesc").equals("null") ? "" : response.getString("strRIDesc")));
                        // Unlike fetchReturnInvoice, the release and commissioning dates are shown
                        // exactly as the service sends them, with no date conversion.
                        releaseDate.setText((response.getString("RiRealeseDate").equals("null") ? "" : response.getString("RiRealeseDate")));
                        commissioningDate.setText((response.getString("RiCommisingDate").equals("null") ? "" : response.getString("RiCommisingDate")));
                        JSONArray lstInvoiceDet = response.getJSONArray("lstInvoiceDet");
                        for (int i = 0; i < lstInvoiceDet.length(); i++) {
                            InvoiceItem2 invoiceDetail = new InvoiceItem2();
                            JSONObject invoiceDetailObj = lstInvoiceDet.getJSONObject(i);
                            invoiceDetail.invoiceNo = ((invoiceDetailObj.getString("InvoiceNo").equals("null") ? "" : invoiceDetailObj.getString("InvoiceNo")));
                            invoiceDetail.invoiceDate = ((invoiceDetailObj.getString("InvoiceDate").equals("null") ? "" : invoiceDetailObj.getString("InvoiceDate")));
                            invoiceDetail.indentDesc = ((invoiceDetailObj.getString("IndentDesc").equals("null") ? "" : invoiceDetailObj.getString("IndentDesc")));
                            invoiceDetail.indentComp = ((invoiceDetailObj.getString("IndentComp").equals("null") ? "" : invoiceDetailObj.getString("IndentComp")));
                            invoiceDetail.invoiceId = ((invoiceDetailObj.getString("InvoiceId").equals("null") ? "" : invoiceDetailObj.getString("InvoiceId")));
                            invoiceDetails.add(invoiceDetail);
                            // The same object goes into both lists, so a change to an invoice row
                            // through one list shows in the other.
                            invoiceDetailsAll.add(invoiceDetail);
                        }

                        JSONArray lstItems = response.getJSONArray("lstItems");

                        for (int i = 0; i < lstItems.length(); i++) {
                            InvoiceItem2 item = new InvoiceItem2();
                            JSONObject itemObj = lstItems.getJSONObject(i);
                            item.itemCode = ((itemObj.getString("it_code").equals("null") ? "" : itemObj.getString("it_code")));
                            item.itemName = ((itemObj.getString("it_name").equals("null") ? "" : itemObj.getString("it_name")));
                            item.uom = ((itemObj.getString("it_UOM").equals("null") ? "" : itemObj.getString("it_UOM")));
                            item.quantity = ((itemObj.getString("it_quantity").equals("null") ? "" : itemObj.getString("it_quantity")));
                            item.receivedQty = ((itemObj.getString("it_RecievedQty").equals("null") ? "" : itemObj.getString("it_RecievedQty")));
                            item.itemInvoiceNo = ((itemObj.getString("it_InvoiceNo").equals("null") ? "" : itemObj.getString("it_InvoiceNo")));
                            item.itemInvoiceId = ((itemObj.getString("it_Invoice_id").equals("null") ? "" : itemObj.getString("it_Invoice_id")));
                            item.itemId = ((itemObj.getString("it_id").equals("null") ? "" : itemObj.getString("it_id")));
                            item.returnableType = ((itemObj.getString("it_Wd_ReturnableType").equals("null") ? "" : itemObj.getString("it_Wd_ReturnableType")));
                            allItems.add(item);
                        }
                        // Reads the extra again here; the receipt fields and the lstAccounts array
                        // are only read from the response when it is Yes, so other responses need
                        // not carry those keys.
                        if (getIntent().getStringExtra("in_RIAcct").equals("Yes")) {
                            // Cleared again right before filling, so a second response cannot
                            // double the account list.
                            accounts.clear();
                            accountsAll.clear();
                            rvNumber.setText((response.getString("strRvNo").equals("null") ? "" : response.getString("strRvNo")));
                            rvDate.setText(GlobalVar.convertDateYmdToDmy((response.getString("strRvDate").equals("null") ? "" : response.getString("strRvDate"))));
                            rvDescription.setText((response.getString("strRvDesc").equals("null") ? "" : response.getString("strRvDesc")));
                            riAcctNumber.setText((response.getString("strRIAcctTrnsNo").equals("null") ? "" : response.getString("strRIAcctTrnsNo")));

                            JSONArray lstAccounts = response.getJSONArray("lstAccounts");
                            for (int i = 0; i < lstAccounts.length(); i++) {
                                AccountItem item = new AccountItem();
                                JSONObject itemObj = lstAccounts.getJSONObject(i);
                                item.accountCode = ((itemObj.getString("AccountCode").equals("null") ? "" : itemObj.getString("AccountCode")));
                                item.accountDesc = ((itemObj.getString("AccountDesc").equals("null") ? "" : itemObj.getString("AccountDesc")));
                                item.activityCode = ((itemObj.getString("ActivityCode").equals("null") ? "" : itemObj.getString("ActivityCode")));
                                item.accountStatus = ((itemObj.getString("AccountStatus").equals("null") ? "" : itemObj.getString("AccountStatus")));
                                item.userAmount = ((itemObj.getString("struserAmount").equals("null") ? "" : itemObj.getString("struserAmount")));
                                accounts.add(item);
                                accountsAll.add(item);
                            }
                        }
                        // Accounts and items are shown through their dialogs, so only the invoice
                        // grid needs the refresh.
                        invoiceAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_declare_returnInvoice.this, "Activity_declare_returnInvoice", "ReturnInvoiceCreation", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(getRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "ReturnInvoiceCreation", ex);
        }
    }

    /**
     * Locks every header, return invoice, date and receipt field by handing the accumulated list
     * to GlobalVar.disableFields.
     */
    public void disableFields() {
        try {
            fieldViews = new View[]{woNumber, woDate, issuedBy, woDescription, riNumber, riDate, riDescription, woType, releaseDate, commissioningDate, rvNumber, rvDate, rvDescription, riAcctNumber};
            disableableFields.addAll(Arrays.asList(fieldViews));
            GlobalVar.disableFields(getApplicationContext(),disableableFields);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "call_setDisablefields", ex);
        }
    }

    /**
     * Asks the CheckRInvExists service whether the number is already in use; it runs from riNumber
     * losing focus in Create mode.
     */
    public void checkRiExists(String ri) {
        try {
            String fullUrl = GlobalVar.baseUrl + "CheckRInvExists/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + ri;
            fullUrl = fullUrl.replace(" ", "%20");
            // A final local copy, so the anonymous listener can compare the reply with the number
            // that was actually sent.
            final String number = ri;
            JsonObjectRequest getRequest = new JsonObjectRequest(fullUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    DialogHelper.hideProgress();
                    try {
                        String str = response.getString("Message");
                        // the service echoes the number back when it is already taken
                        if (number.equalsIgnoreCase(str)) {
                            DialogHelper.showSuccessPopup("RI Number Already Exist", Activity_declare_returnInvoice.this);
                            // Clearing the field and requesting focus puts the user back on it;
                            // when focus leaves again, the check runs once more with the new text.
                            riNumber.setText("");
                            riNumber.requestFocus();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed check is silent, and the number stays as typed.
                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(getRequest);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_declare_returnInvoice", "checkWoNoExist", ex);
        }

    }

    /**
     * Clears the later date when it falls before the earlier one; equal dates pass, since after is
     * strict. For example, a from date one day later than the to date empties the to field and
     * shows the message. When either text cannot be parsed in GlobalVar.datePattern, such as an
     * empty work order date, the snackbar shows Exception Date instead and nothing is cleared.
     */
    public void validateDateOrder(TextView txtfromDate, TextView txtToDate, String datefrom, String dateTo) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(GlobalVar.datePattern);
            if (txtfromDate.getText().toString().trim() != "" || txtToDate.getText().toString().trim() != "") {
                    if (sdf.parse(txtfromDate.getText().toString().trim()).after(sdf.parse(txtToDate.getText().toString().trim()))) {

                    txtToDate.setText("");
                    GlobalVar.showErrorSnackbar(this, dateTo + " must be greater than or equal to " + datefrom);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            GlobalVar.showErrorSnackbar(this, "Exception Date");
        }
    }

    /**
     * Returns 1 when every field has non-blank text and 0 at the first blank one, which gets focus
     * and a snackbar. Each field must be a TextView with a tag set, because the tag text is the
     * message and an empty tag falls back to the generic one.
     */
    public int validateRequiredFields(Context context, ArrayList<View> fields) {

        for (int counter = 0; counter < fields.size(); counter++) {
            TextView textView = (TextView) fields.get(counter);
            if (textView.getText().toString().trim().equals("")) {
                String message;
                if (textView.getTag().toString().equals(""))
                    message = "Please fill required field";
                else message = textView.getTag().toString();
                textView.requestFocus();
                GlobalVar.showErrorSnackbar(this, message);
                return 0;
            }
        }
        return 1;
    }
}
