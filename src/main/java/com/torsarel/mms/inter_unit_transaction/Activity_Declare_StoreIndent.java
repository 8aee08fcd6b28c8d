/*
 * Drives a store-indent screen that shows an indent read-only, or lets the user approve, reject or
 * modify it, depending on GlobalVar.viewCode. onCreate wires the views, rebuilds the shared
 * Homepage item lists from the local database, and asynchronously loads the indent and the store
 * names from the server. Items are picked in a searchable popup (showItemPopup, filterLabels,
 * filterSuggestions), whose click fills the item fields that addIndentItem copies into the static
 * indentItems list. Saving goes through validateAndSubmit, which posts either an approve/reject
 * action or a full save. Each label list must stay index-aligned with its Object[] row list,
 * because a label's position picks the row.
 */
package com.torsarel.mms.inter_unit_transaction;

import android.content.Context;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.StoreIndentItemAdapter;
import app.data.model.StoreIndent;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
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
 * Screen for viewing, approving, rejecting or modifying a store indent. The mode comes from
 * GlobalVar.viewCode. The "Subject" extra ("StoreIndent" or "PseudoStoreIndent") picks the
 * inbox the user returns to after a successful post.
 */
public class Activity_Declare_StoreIndent extends AppCompatActivity {
    /**
     * Local item table. onCreate reads it once, and loadItemCodes clears, refills and re-reads it
     * for every category except the group one.
     */
    MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(this);
    /**
     * Buffer for records parsed from one item response. It is cleared before filling and then
     * bulk-inserted into the local table.
     */
    List<MmsRecord> itemRows = new ArrayList<>();
    /**
     * Destination store names. loadStoreNames fills it asynchronously, and it backs
     * toStoreAdapter, so it may still be empty when the first adapter is built.
     */
    List<String> storeNames = new ArrayList<>();
    /**
     * These item fields, with itemName, itemRate and itemUnit, are set by the popup's click
     * handler in filterLabels and copied by addIndentItem. categoryCode keeps the code of the last
     * loadItemCodes request so its response branch can read it.
     */
    String itemId, ledgerNo, itemCode, categoryCode, itemStatus, stockQuantity;
    String itemName, itemRate, subject;
    ArrayAdapter<String> toStoreAdapter;
    /**
     * Adapter of the popup currently open. It wraps whichever label list showItemPopup chose, so
     * any edit to that list must be followed by notifyDataSetChanged on it.
     */
    ArrayAdapter<String> popupAdapter;
    TextView saveButton, itemListButton,
            conversionLink,
            fromStore, itemCodeName;
    EditText indentDescInput, indentNumberInput, quantityInput, commentInput, searchInput;
    EditText indentDateInput;
    /**
     * Rebuilt on each disableFields call and then appended to requiredViewList.
     */
    View[] requiredViews;
    private RecyclerView itemRecyclerView;
    ArrayList<View> requiredViewList = new ArrayList<View>();
    AutoCompleteTextView categoryInput, toStoreInput;
    /**
     * The category dropdown offers entries 0 and 2 of GlobalVar.ledgerCategories. The handlers
     * below also compare against entry 1, which selects the group list.
     */
    private String[] categoryLabels = {GlobalVar.ledgerCategories[0], GlobalVar.ledgerCategories[2]};
    TextView addItemsButton;
    /**
     * Starts empty so the quantity watcher's "MT" comparison has a non-null value before any item
     * is picked.
     */
    String itemUnit = "";
    LinearLayout itemsLayout, quantityLayout, categoryLayout, codeLayout, commentLayout;
    /**
     * Static, so it outlives one activity instance; onCreate clears it. It is passed to
     * StoreIndentItemAdapter, and the save button refuses to submit while it is empty.
     */
    public static List<StoreIndent> indentItems = new ArrayList<>();
    public static RecyclerView.Adapter itemListAdapter;
    /**
     * Both add sites append the same StoreIndent object here as to indentItems, and onCreate
     * clears it alongside.
     */
    public static List<StoreIndent> addedItems = new ArrayList<>();
    /**
     * Dialog listing indentItems, rebuilt on every tap of itemListButton.
     */
    public static AlertDialog itemListDialog;
    /**
     * Labels "code~name" for the group category. Position i matches row i of
     * Homepage.secondRowList, which the click handler relies on.
     */
    List<String> groupItems = new ArrayList<>();
    List<Object[]> groupItemsList = new ArrayList<>();
    /**
     * Full, unfiltered copy of the labels shown in the current popup. Filtering removes entries
     * from the live list, and this list is what restores it. It keeps insertion order and
     * duplicates, so restored positions follow the original order.
     */
    List<String> allItemLabels = new ArrayList<String>();
    Set<Object[]> allGroupItems = new LinkedHashSet<Object[]>();

    /**
     * Rebuilds the live list from the allItemLabels snapshot. Empty text restores every label, and
     * other text keeps labels containing it, case-insensitively, in original order. Example: with
     * snapshot ["AB1~Bolt","X~Cab","Y~Nut"], the text "ab" keeps the first two.
     */
    private void filterSuggestions(String text, List<String> labels) {
        try {
            // Cleared first because labels is the adapter's backing list, so its content must be
            // rebuilt from the snapshot rather than filtered in place.
            labels.clear();

            if (text.length() == 0) {
                labels.addAll(allItemLabels);
            } else {
                for (String label : allItemLabels) {
                    if (label.toLowerCase(Locale.getDefault()).contains(text.toLowerCase(Locale.getDefault())))
                        labels.add(label);
                }
            }
            // Needed so the ListView redraws from the list that was just changed.
            popupAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "filter", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_store_indent);
        try {
            indentNumberInput = findViewById(R.id.txtIndentNumber);
            indentDateInput = findViewById(R.id.txtIndentDate);
            fromStore = findViewById(R.id.txtFromIndentStore);
            toStoreInput = findViewById(R.id.txtToIndentStore);
            indentDescInput = findViewById(R.id.txtIndentDesc);
            quantityInput = findViewById(R.id.txtItemQuantity);
            itemListButton = findViewById(R.id.mAlertDialogue);
            itemCodeName = findViewById(R.id.Auto_ItemCode_name);
            addItemsButton = findViewById(R.id.btnAdditems);
            saveButton = findViewById(R.id.btnSave);
            categoryInput = findViewById(R.id.autoCategoryWO);
            commentInput = findViewById(R.id.txtComment);
            searchInput = findViewById(R.id.inputSearch);
            commentLayout = findViewById(R.id.layoutComment);
            conversionLink = findViewById(R.id.txtConversionLink);
            // Hidden at start. The quantity watcher shows it only when an "MT" item has a quantity
            // typed.
            conversionLink.setVisibility(View.GONE);


            LinearLayout ll_itemsAdd = findViewById(R.id.items_ll);
            itemsLayout = findViewById(R.id.items);
            categoryLayout = findViewById(R.id.category);
            codeLayout = findViewById(R.id.codeORName);
            quantityLayout = findViewById(R.id.quantity);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // Shows the up arrow; the click listener below closes the screen instead of navigating
            // to a parent.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            //hide keypad
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            /*getting intent from store indent foe differentiating 'Store Indent' and 'Pseudo Store Indent'*/
            Intent inIntent = getIntent();
            subject = inIntent.getStringExtra("Subject");

            // The date field opens a picker via GlobalVar.setupPastDatePicker; loadItemCodes needs
            // this date before it can fetch items.
            GlobalVar.setupPastDatePicker(this, indentDateInput);
            // Static lists survive from a previous screen, so they are emptied before the indent
            // is loaded into them.
            indentItems.clear();
            addedItems.clear();

            ArrayAdapter<String> categoryAdapter = null;
            categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, categoryLabels);
            GlobalVar.setupDropdown(categoryInput, categoryAdapter, this);

            // Rebuilds the three shared Homepage lists from the local table so the popup can open
            // without a network call when rows exist.
            List<MmsRecord> itemCodes = dbHelper.getItemCodes();
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();

            for (MmsRecord record : itemCodes) {
                String itemCode = record.getItemCode();
                String itemName = record.getItemName();
                String ledgerNo = record.getLedgerNo();
                // Row layout used everywhere below: 0 code, 1 name, 2 rate, 3 unit, 4 ledger
                // number, 5 status, 6 store quantity, 7 id. The click handler reads these indexes.
                Object[] item = new Object[]{itemCode, itemName,
                        record.getRate(), record.getUom(), ledgerNo, record.getStatus(), record.getStoreQty(), record.getId()};

                // Both label lists are appended in the same loop as rowList, so index i of either
                // label list points at row i.
                Homepage.stringList.add(itemCode + "~" + itemName);
                Homepage.secondStringList.add(ledgerNo + "~" + itemName);
                Homepage.rowList.add(item);
            }

            // Modes A, R, M, RM and INBOXVIEW load the indent by workflow id and show the comment
            // box; any other value takes the read-only branch at the end.
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("INBOXVIEW") || (GlobalVar.viewCode.equals("RM"))) {

                commentLayout.setVisibility(View.VISIBLE);

                if (GlobalVar.viewCode.equals("A")) {
                    saveButton.setText("APPROVE");
                    // Approve and reject only need a comment, so every input is disabled and the
                    // item-entry rows are hidden.
                    disableFields();
                    itemsLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    quantityLayout.setVisibility(View.GONE);
                    addItemsButton.setVisibility(View.GONE);
                } else if (GlobalVar.viewCode.equals("R")) {
                    saveButton.setText("REJECT");
                    disableFields();
                    itemsLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    quantityLayout.setVisibility(View.GONE);

                    addItemsButton.setVisibility(View.GONE);
                } else if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    // INBOXVIEW turns the comment box off again and hides the save button, leaving
                    // a pure view.
                    commentLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                    disableFields();
                    itemsLayout.setVisibility(View.GONE);
                    categoryLayout.setVisibility(View.GONE);
                    codeLayout.setVisibility(View.GONE);
                    quantityLayout.setVisibility(View.GONE);
                    addItemsButton.setVisibility(View.GONE);
                } else if (GlobalVar.viewCode.equals("M") || (GlobalVar.viewCode.equals("RM"))) {

                    // Modify keeps the other fields editable and only locks the source store and
                    // indent number, styling them as disabled.
                    fromStore.setEnabled(false);
                    fromStore.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.drawable.txt_disable_color));
                    fromStore.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));

                    indentNumberInput.setEnabled(false);
                    indentNumberInput.setTextColor(android.support.v4.content.ContextCompat.getColor(getApplicationContext(), R.drawable.txt_disable_color));
                    indentNumberInput.setBackground(getResources().getDrawable(R.drawable.bg_full_dulhash));
                    saveButton.setText("MODIFY");

                }

                // The record id decides the last URL segment of loadStoreIndent.
                String StoreIndentId = getIntent().getStringExtra("WoRecordId");
                // An id containing "-" is sent as the literal text "null" instead of the id
                // itself.
                if (StoreIndentId.contains("-")) {
                    loadStoreIndent(getIntent().getStringExtra("WfoId") , "null");
                } else {
                    loadStoreIndent(getIntent().getStringExtra("WfoId") ,StoreIndentId);
                }

            } else {
                commentLayout.setVisibility(View.GONE);
                // Fallback branch: no comment and no save button, so nothing can be submitted from
                // here.
                saveButton.setVisibility(View.GONE);
                // viewCode must be replaced before loadStoreIndent, because that request puts
                // viewCode into its URL path.
                GlobalVar.viewCode = getIntent().getStringExtra("StoreIndentAction");
                loadStoreIndent(getIntent().getStringExtra("StoreIndentId") , "null");
                // Runs after the request is queued; the response only sets text, so disabled
                // fields still receive the loaded values.
                disableFields();

                itemsLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                codeLayout.setVisibility(View.GONE);
                quantityLayout.setVisibility(View.GONE);
                addItemsButton.setVisibility(View.GONE);
            }

            // Asynchronous; names arrive later, which is why the touch listener below rebuilds the
            // adapter.
            loadStoreNames();

            toStoreAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, storeNames);
            GlobalVar.setupDropdown(toStoreInput, toStoreAdapter, this);

            // Each touch builds a new adapter over storeNames, so names that arrived after
            // onCreate appear in the dropdown.
            toStoreInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    toStoreInput.requestFocus();
                    toStoreAdapter = new ArrayAdapter<String>(Activity_Declare_StoreIndent.this, android.R.layout.simple_list_item_1, storeNames);
                    GlobalVar.setupDropdown(toStoreInput, toStoreAdapter, Activity_Declare_StoreIndent.this);
                    // Returning true consumes the touch, so the view's own touch handling does not
                    // run.
                    return true;
                }
            });

            // Opens a dialog over indentItems so the user can review the items added so far.
            itemListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    LayoutInflater inflater = LayoutInflater.from(Activity_Declare_StoreIndent.this);
                    final View promptView = inflater.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder loaduom = new AlertDialog.Builder(Activity_Declare_StoreIndent.this);

                    loaduom.setView(promptView);
                    itemRecyclerView = promptView.findViewById(R.id.recycler_view);

                    ImageView btnCancelItemListAlert = promptView.findViewById(R.id.imgCancel);
                    // Stored in the static field so the adapter and other code can reach the
                    // current list adapter.
                    itemListAdapter = new StoreIndentItemAdapter(indentItems, Activity_Declare_StoreIndent.this);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                    itemRecyclerView.setLayoutManager(layoutManager);
                    itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
                    itemRecyclerView.setAdapter(itemListAdapter);
                    itemListDialog = loaduom.create();

                    // With no items the dialog is created but cancelled instead of shown, and a
                    // message is shown.
                    if (indentItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "No Item found");
                        itemListDialog.cancel();
                    } else {
                        itemListDialog.show();
                        itemListDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                            }
                        });

                        btnCancelItemListAlert.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                itemListDialog.cancel();
                            }
                        });
                    }
                }
            });

            // Validates category, item and quantity in that order, stopping at the first failure,
            // before adding the item.
            addItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hides the keyboard first so the snackbar messages are not covered.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);


                        // "Select" is treated like an empty field.
                        if (categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Select Category");
                        } else if (itemCodeName.getText().toString().trim().equals("") || itemCodeName.getText().toString().trim().equals("Select")) {
                            GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Select ItemCode/Name");
                        } else if (quantityInput.getText().toString().trim().equals("")) {
                            GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Enter Quantity");
                        } else {

                            try {
                                // Rejects zero, "." and any value parsed as zero or less.
                                // Examples: "0.0" and "-2" stop here, while "3.5" passes on to the
                                // category check.
                                if (quantityInput.getText().toString().trim().equals("0") ||
                                        quantityInput.getText().toString().trim().equals("0.0") ||
                                        Float.parseFloat(quantityInput.getText().toString().trim())<=0 ||
                                        quantityInput.getText().toString().trim().equals(".")) {
                                    GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Enter Valid Quantity");
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The category text picks which label list is passed; addIndentItem
                            // only checks that this list is non-empty.
                            if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {

                                addIndentItem(Homepage.stringList,GlobalVar.ledgerCategories[0]);

                            } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                                addIndentItem(groupItems,GlobalVar.ledgerCategories[1]);
                            } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                                addIndentItem(Homepage.secondStringList,GlobalVar.ledgerCategories[2]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Changing the category clears the picked item text and quantity so a label from one
            // category is not kept under another.
            categoryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    itemCodeName.setText("");
                    quantityInput.setText("");
                }
            });

            itemCodeName.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN acts, so one tap opens one popup or starts one fetch rather
                    // than acting again on the up event.
                    if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    if (categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")) {

                        GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Select Category");

                    } else if ((Homepage.stringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) || (groupItems.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) || (Homepage.secondStringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2]))) {
                        loadItemCodes();
                    } else {
                        showItemPopup();
                    }

                    // Returning false lets the view continue its normal touch handling.
                    return false;
                }
            });

            // Saving needs at least one item. After that, only A, R, M and RM go on to validation.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (indentItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Oops!! item is missing, it must be Atleast One Item");
                    } else {
                        if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M") || (GlobalVar.viewCode.equals("RM"))) {
                            validateAndSubmit();
                        }
                    }
                }
            });

            // Normalises a lone decimal point and toggles the unit-conversion link.
            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Typing "." alone becomes "0.", so the quantity text is always a number
                    // prefix. Changing the text inside afterTextChanged calls this watcher again,
                    // and the second pass sees "0." and leaves it alone.
                    if (editable.toString().equals(".")) {
                        editable.clear();
                        editable.append("0.");
                    }

                    // The link shows only for unit "MT" with a non-empty quantity; any other unit
                    // hides it.
                    if (editable.toString().trim().length() > 0 && itemUnit.equals("MT")) {
                        conversionLink.setVisibility(View.VISIBLE);
                    } else {
                        conversionLink.setVisibility(View.GONE);
                    }
                }
            });

            // Opens GlobalVar's converter with the quantity field and the current unit, so it can
            // write the result back into that field.
            conversionLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GlobalVar.showMeasurementConverter(Activity_Declare_StoreIndent.this,quantityInput,itemUnit);
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "onCreate", e);
        }
    }

    /**
     * Posts the approve or reject decision, with the comment, the workflow ids from the intent and
     * viewCode as the status.
     */
    public void postApproveReject() {
        try {

            // The button stays disabled and grey while the request is pending; the
            // duplicate-number, "null"-message and network-error paths re-enable it.
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            Intent inIntent = getIntent();

            // LinkedHashMap keeps the keys in insertion order in the JSON body.
            Map<String, Object> params = new LinkedHashMap<>();

            params.put("strLoggedUser", GlobalVar.searchText);
            params.put("strOfficeCode", GlobalVar.filterText);
            params.put("strWOId", inIntent.getStringExtra("WoId"));
            params.put("StrWO_WFO_ID", inIntent.getStringExtra("WfoId"));
            params.put("strStatus", GlobalVar.viewCode);
            params.put("ApproveComments", commentInput.getText().toString());
            params.put("strFormName",inIntent.getStringExtra("ClassName"));
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo",GlobalVar.getVersionName(this));
            params.put("sIMEINo",GlobalVar.getDeviceId(this));

            String url;
            url = GlobalVar.baseUrl + "ApproveRejectAction/";

            // Method 1 is POST in Volley's Request.Method.
            JsonObjectRequest strReq = new JsonObjectRequest(1,
                    url, new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String message = response.getString("Message");
                        // The server signals failure with the literal text "null" in Message,
                        // which shows the generic error message.
                        if (!message.equals("null")) {
                            // A duplicate indent number keeps the user on this screen and
                            // re-enables the button so they can change and resend.
                            if (message.equalsIgnoreCase("IndentNo already exist")) {
                                DialogHelper.showSuccessPopup(message, Activity_Declare_StoreIndent.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            }
                            else {

                                // The Subject extra picks which inbox the success popup returns
                                // to; any other value shows no popup.
                                if (subject.equals("StoreIndent")) {
                                    DialogHelper.showSuccessPopupWithRedirect(message, Activity_Declare_StoreIndent.this, Approval_inbox.class, "StoreIndent");
                                } else if (subject.equals("PseudoStoreIndent")) {
                                    DialogHelper.showSuccessPopupWithRedirect(message, Activity_Declare_StoreIndent.this, Approval_inbox.class, "PseudoStoreIndent");
                                }
                            }
                        } else {
                            DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Declare_StoreIndent.this);
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "ApproveRejectAction", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.showErrorDialog(Activity_Declare_StoreIndent.this, error, "MMS");
                    saveButton.setEnabled(true);
                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                }
            }) {
                // The headers send JSON and the device's http.agent string.
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json; charset=utf-8");
                    headers.put("User-agent", System.getProperty("http.agent"));
                    return headers;

                }
            };
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "ApproveRejectAction", e);
        }
    }

    /**
     * Sends the full indent, header fields plus every row of indentItems, for modify modes M and
     * RM.
     */
    public void postSaveStoreIndent() {
        try {

            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            final Intent inIntent = getIntent();

            // One map per item, with keys in the order the server receives them. Quantities are
            // the normalised strings from addIndentItem or the values loaded from the server.
            List<Map<String, Object>> itemParamsList = new ArrayList<>();
            for (int index = 0; index < indentItems.size(); index++) {
                Map<String, Object> itemParams = new LinkedHashMap<>();
                itemParams.put("it_code", indentItems.get(index).itemCode);
                itemParams.put("it_quantity", indentItems.get(index).quantity);
                itemParams.put("it_name", indentItems.get(index).itemName);
                itemParams.put("it_id", indentItems.get(index).itemId);
                itemParams.put("ItemSource", indentItems.get(index).source);
                itemParams.put("it_UOM", indentItems.get(index).uom);
                itemParams.put("str_status", indentItems.get(index).status);
                itemParams.put("StckQuantity", indentItems.get(index).stockQuantity);
                itemParamsList.add(itemParams);
            }

            Map<String, Object> params = new LinkedHashMap<>();
            // The indent id is sent empty; the workflow ids from the intent identify the record.
            params.put("storeIndentNo", indentNumberInput.getText().toString().trim());
            params.put("storeIndentId", "");
            // The on-screen date is passed through GlobalVar.convertDateDmyToYmd before sending.
            params.put("storeIndentDate", GlobalVar.convertDateDmyToYmd(indentDateInput.getText().toString().trim()));
            params.put("storeIndentDesc", indentDescInput.getText().toString().trim());
            params.put("ToStore", toStoreInput.getText().toString().trim());
            params.put("SIAccountCode", "");
            params.put("savedpath", "");
            params.put("UserId", GlobalVar.searchText);
            params.put("OfficeCode", GlobalVar.filterText);
            params.put("strApproveComments", commentInput.getText().toString());
            params.put("WfO_ID", inIntent.getStringExtra("WfoId"));
            params.put("strWorkObject_id", inIntent.getStringExtra("WoId"));
            // viewCode here is M or RM, since validateAndSubmit only calls this method in those
            // modes.
            params.put("strStatus", GlobalVar.viewCode);
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("lstItems", itemParamsList);
            params.put("LedgerNo", GlobalVar.description);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));

            // Serialized with Gson so the nested item list becomes a JSON array
            String requestBody = new com.google.gson.Gson().toJson(params);
            String url = GlobalVar.baseUrl + "SaveUpdateStoreIndent/";

            JsonObjectRequest strReq = null;
            try {
                // The Gson string is parsed back into a JSONObject because JsonObjectRequest takes
                // a JSONObject body; lstItems arrives there as a JSON array.
                strReq = new JsonObjectRequest(1, url, new JSONObject(requestBody), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String message = response.getString("Message");
                            if (!message.equals("null")) {
                                // Any non-"null" message, including the duplicate-number one, sets
                                // GlobalVar.dataLoaded.
                                GlobalVar.dataLoaded = true;
                                // Read from the intent again; it holds the same value as the
                                // subject field set in onCreate.
                                String subjectExtra = inIntent.getStringExtra("Subject");
                                if (message.equalsIgnoreCase("IndentNo already exist")) {
                                    DialogHelper.showSuccessPopup(message, Activity_Declare_StoreIndent.this);
                                    saveButton.setEnabled(true);
                                    saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                } else {
                                    if (subjectExtra.equals("StoreIndent")) {
                                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_Declare_StoreIndent.this, Approval_inbox.class, "StoreIndent");
                                    } else if (subjectExtra.equals("PseudoStoreIndent")) {
                                        DialogHelper.showSuccessPopupWithRedirect(message, Activity_Declare_StoreIndent.this, Approval_inbox.class, "PseudoStoreIndent");
                                    }
                                }
                            } else {
                                DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Declare_StoreIndent.this);
                                saveButton.setEnabled(true);
                                saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "PostSaveStoreIndent", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Declare_StoreIndent.this, error, "MMS");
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
                e.printStackTrace();
            }
            AppController.getInstance().addToRequestQueue(strReq);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "PostSaveStoreIndent", e);
        }
    }

    /**
     * Builds a StoreIndent from the item fields the popup selection set and appends it, unless a
     * row with the same label already exists.
     */
    public  void  addIndentItem(List<String> items,String category)
    {
        try {


            // An empty source list means nothing was loaded for the category, so the method does
            // nothing and shows no message.
            if (items.size() > 0) {

                StoreIndent indentItem = new StoreIndent();
                indentItem.itemId = itemId;
                // Group items get source "1"; the other two categories get "0". This value is sent
                // as ItemSource on save.
                if (category.equals(GlobalVar.ledgerCategories[1])) {
                    indentItem.source = "1";
                } else if (category.equals(GlobalVar.ledgerCategories[0]) || category.equals(GlobalVar.ledgerCategories[2])) {
                    indentItem.source = "0";
                }

                indentItem.itemCode = itemCode;
                indentItem.itemName = itemName;
                indentItem.ledgerNo = ledgerNo;
                indentItem.uom = itemUnit;
                indentItem.stockQuantity = stockQuantity;
                indentItem.status = itemStatus;
                // The quantity is parsed and reprinted as a double, so "5" is stored as "5.0" and
                // "2.50" as "2.5".
                indentItem.quantity = String.valueOf(Double.valueOf(quantityInput.getText().toString()));

                for (StoreIndent item : indentItems) {
                    // An item is refused when an existing item's lowercased label equals the new
                    // item's lowercased label. Only an exact match counts.
                    if (item.getLabel().toLowerCase(Locale.getDefault()).equals(indentItem.getLabel().toLowerCase(Locale.getDefault()))) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Item is Already Exist");
                        return;
                    }
                }

                // The same object goes into both static lists.
                indentItems.add(indentItem);
                addedItems.add(indentItem);

                GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Items Added Successfully");

                // Clearing the category also fires its watcher, which clears the item and quantity
                // again; the selected item fields keep their values until the next pick.
                categoryInput.setText("");
                itemCodeName.setText("");
                quantityInput.setText("");



            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "addIndentItemToAlert", e);
        }
    }


    /**
     * Disables the listed views through GlobalVar.disableFields. requiredViewList is a field and
     * grows on each call.
     */
    public void disableFields() {
        try {
            // Covers the header and item-entry inputs; the list passed on also keeps views from
            // earlier calls.
            requiredViews = new View[]
                    {
                            indentNumberInput, indentDateInput, toStoreInput, indentDescInput, fromStore,
                            toStoreInput, quantityInput, categoryInput, itemCodeName
                    };

            requiredViewList.addAll(Arrays.asList(requiredViews));

            GlobalVar.disableFields(getApplicationContext(), requiredViewList);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "call_setDisablefields", e);
        }
    }

    /**
     * Fetches item or group rows for the chosen category and date, stores them in the shared
     * lists, and opens the popup when rows came back.
     */
    public void loadItemCodes() {
        try {

            // Without a date nothing is requested, and the user is asked to pick one.
            if (!indentDateInput.getText().toString().trim().equals("")) {


                String indentDate = indentDateInput.getText().toString();
                // The picker text is read as dd/MM/yyyy and sent as yyyyMMdd.
                SimpleDateFormat currentDate = new SimpleDateFormat("dd/MM/yyyy");

                try {
                    Date date = currentDate.parse(indentDate);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    indentDate = sdf.format(date);

                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparsable date becomes a single space, which the URL's space replacement
                    // turns into "%20".
                    indentDate = " ";

                }

                // Category entry 0 maps to "1", entry 1 to "2", and anything else, including entry
                // 2, to "3".
                categoryCode = categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) ? "1" : categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1]) ? "2" : "3";

                // Every space in the URL is replaced with "%20", including any in the department
                // name.
                String loadItemCodeName = (GlobalVar.baseUrl + "getItemGroupCodeName/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/" + indentDate + "/" + categoryCode + "/"+GlobalVar.department).replace(" ", "%20");
                DialogHelper.showProgress(this);
                final JsonArrayRequest strReqItemCodeName = new JsonArrayRequest(loadItemCodeName, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json array response
                        try {

                            // The local item table is emptied on every item or ledger response,
                            // so only rows from that response are inserted back.

                            if (categoryCode.equals("2")) {
                                // Group responses only replace the group lists; the local table
                                // and the item lists stay as they were.
                                Homepage.secondRowList = new ArrayList<Object[]>();
                                Homepage.secondRowList.clear();
                                groupItems.clear();
                            } else {
                                // Item and ledger responses clear the table and put new list
                                // objects on Homepage. An adapter built earlier still holds the
                                // old lists, and showItemPopup builds a fresh one each time.
                                dbHelper.clearItemCodes();
                                itemRows.clear();
                                Homepage.rowList = new ArrayList<Object[]>();
                                Homepage.stringList = new ArrayList<String>();
                                Homepage.secondStringList = new ArrayList<String>();
                                Homepage.rowList.clear();
                                Homepage.stringList.clear();
                                Homepage.secondStringList.clear();
                            }

                            // A missing key makes getString throw, which stops the loop, skips the
                            // popup and goes to the catch block.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject obj = response.getJSONObject(i);
                                String item_Code = obj.getString("GroupOrItemCode");
                                String item_Name = obj.getString("GroupOrItemName");
                                String item_Rate = obj.getString("strRate");
                                String uom = obj.getString("UOM");
                                String item_ledger = obj.getString("LedgerNo");
                                String item_stockQty = obj.getString("StoreItemQty");
                                String itemStatus = obj.getString("Status");
                                String itemId = obj.getString("GroupOrItemId");

                                Object[] item = {item_Code, item_Name,
                                        item_Rate, uom, item_ledger, itemStatus, item_stockQty, itemId};

                                // Group rows go straight into memory; other rows are buffered for
                                // the database.
                                if (categoryCode.equals("2")) {
                                groupItems.add(item_Code + "~" + item_Name);
                                Homepage.secondRowList.add(item);
                            } else {
                                itemRows.add(new MmsRecord(itemId, item_Code,
                                        item_Name, item_ledger, uom, itemStatus, item_stockQty, item_Rate));

                            }
                        }

                        // Only non-group rows are written, replacing the table that was cleared
                        // above.
                        if (!categoryCode.equals("2")) { dbHelper.insertItemCodes(itemRows); }



                        // Re-reading the table rebuilds rowList and both label lists in one loop,
                        // so their indexes match.
                        List<MmsRecord> itemCodes = categoryCode.equals("2") ? new ArrayList<MmsRecord>() : dbHelper.getItemCodes();

                            for (MmsRecord record : itemCodes) {
                            String itemCode = record.getItemCode();
                            String itemName = record.getItemName();
                            String ledgerNo = record.getLedgerNo();
                            Object[] item = new Object[]{itemCode, itemName,
                                    record.getRate(), record.getUom(), ledgerNo, record.getStatus(), record.getStoreQty(), record.getId()};

                            Homepage.stringList.add(itemCode + "~" + itemName);
                            Homepage.secondStringList.add(ledgerNo + "~" + itemName);
                            Homepage.rowList.add(item);
                        }
                            // An empty response leaves the lists empty, so the next tap on the
                            // item field fetches again.
                            if(response.length() > 0){
                                showItemPopup();
                            }


                    } catch(JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "getItemCodename", e);

                    }
                    // Placed after the try so the spinner closes even when parsing fails.
                    DialogHelper.hideProgress();

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error){
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_StoreIndent.this, error, "MMS");
                }
            });

            // Applies GlobalVar's shared retry settings to this request.
            GlobalVar.applyDefaultRetryPolicy(strReqItemCodeName);

                AppController.getInstance().addToRequestQueue(strReqItemCodeName);

            } else {
                GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Select Date First");
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "getItemCodename", e);
        }
    }

    /**
     * Loads the header fields and item rows of one indent and appends the rows to the static
     * lists.
     */
    public void loadStoreIndent(String wfoId , String recordId ) {
        try {
            DialogHelper.showProgress(this);
            // The path carries the workflow id, the current viewCode, the StoreXmlCheck extra and
            // the record id, which may be the text "null"; spaces become "%20".
            String loadStoreIndent = (GlobalVar.baseUrl + "StoreIndentCreation/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this)+"/" + wfoId + "/" + GlobalVar.viewCode + "/" + getIntent().getStringExtra("StoreXmlCheck")+"/"+recordId).replace(" ", "%20");

            final JsonObjectRequest strReqStoreIndent = new JsonObjectRequest(loadStoreIndent, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Parsing json object response

                        String indentNO = response.getString("storeIndentNo");
                        // The server sends missing values as the text "null"; each field turns
                        // that into an empty string.
                        indentNumberInput.setText(indentNO.equals("null") ? "" : indentNO);
                        String fromStoreValue = response.getString("strFromStore");
                        fromStore.setText(fromStoreValue.equals("null") ? "" : fromStoreValue);

                        String indentDateValue = response.getString("storeIndentDate");
                        // The date is converted by GlobalVar.convertDateYmdToDmy before it is
                        // shown.
                        indentDateValue = GlobalVar.convertDateYmdToDmy(indentDateValue.equals("null") ? "" : indentDateValue);
                        indentDateInput.setText(indentDateValue);

                        String toStoreValue = response.getString("ToStore");
                        toStoreInput.setText(toStoreValue.equals("null") ? "" : toStoreValue);
                        String indentDescValue = response.getString("storeIndentDesc");
                        indentDescInput.setText(indentDescValue.equals("null") ? "" : indentDescValue);

                        // Rows are appended, not replaced; onCreate's clear keeps them from piling
                        // up across screens.
                        JSONArray taggingCategory = response.getJSONArray("lstItems");

                        for (int i = 0; i < taggingCategory.length(); i++) {
                            StoreIndent item = new StoreIndent();
                            JSONObject obj = taggingCategory.getJSONObject(i);

                            if (obj.getString("Ledger_No") == null) {
                                item.ledgerNo = "";
                            }
                            String ledgerValue = obj.getString("Ledger_No");
                            ledgerValue = ledgerValue.equals("null") ? "" : ledgerValue;
                            item.ledgerNo = ledgerValue;
                            String itemCodeValue = obj.getString("it_code");
                            item.itemCode = itemCodeValue.equals("null") ? "" : itemCodeValue;
                            String itemNameValue = obj.getString("it_name");
                            item.itemName = itemNameValue.equals("null") ? "" : itemNameValue;
                            String qtyValue = obj.getString("it_quantity");
                            item.quantity = qtyValue.equals("null") ? "" : qtyValue;
                            String itStatusValue = obj.getString("str_status");
                            item.status = itStatusValue.equals("null") ? "" : itStatusValue;
                            String uomValue = obj.getString("it_UOM");
                            uomValue = uomValue.equals("null") ? "" : uomValue;
                            item.uom = uomValue;
                            String idValue = obj.getString("it_id");
                            item.itemId = idValue.equals("null") ? "" : idValue;
                            String sourceValue = obj.getString("it_source");
                            item.source = sourceValue.equals("null") ? "" : sourceValue;
                            String availQty = obj.getString("StckQuantity");
                            item.stockQuantity = availQty.equals("null") ? "" : availQty;
                            // The rows are added to both lists, the same way addIndentItem adds
                            // them.
                            indentItems.add(item);
                            addedItems.add(item);
                        }
                        // An indent with no rows only shows a message; the save button will then
                        // refuse to submit.
                        if (indentItems.size() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "No data available");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "getStoreIndentCreation", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Errors only close the spinner; the fields stay empty with no message.
                    DialogHelper.hideProgress();
                }
            });

            AppController.getInstance().addToRequestQueue(strReqStoreIndent);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "getStoreIndentCreation", e);
        }
    }

    /**
     * Appends store names from the server to storeNames and drops the current GlobalVar.department,
     * so a user can't pick their own store as the destination.
     */
    public void loadStoreNames() {
        // Fetches the store master list; the response appends to storeNames, so calling this twice
        // would list the names twice.
        try {
            DialogHelper.showProgress(this);
            String loadStoreItem = GlobalVar.baseUrl + "getStoreMast/"+GlobalVar.getVersionName(this)+"/"+GlobalVar.getDeviceId(this);
            JsonArrayRequest strReqStoreItem = new JsonArrayRequest(loadStoreItem, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    // Parsing json array response
                    try {

                        for (int i = 0; i < response.length(); i++) {
                            JSONObject obj = response.getJSONObject(i);
                            String sStoreName = obj.getString("sStoreName");
                            storeNames.add(sStoreName);
                            // Checked after each append, so the department name never stays in the
                            // list after a step; remove drops its one copy.
                            if(storeNames.contains(GlobalVar.department)){
                                storeNames.remove(GlobalVar.department);
                            }
                        }

                        // The spinner is closed only after every name has been processed.
                        DialogHelper.hideProgress();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "getStoreName", e);
                        DialogHelper.hideProgress();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    DialogHelper.hideProgress();
                }
            });
            AppController.getInstance().addToRequestQueue(strReqStoreItem);

        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "getStoreName", e);
        }
    }

    /**
     * Returns 1 when every view has non-blank text, otherwise focuses the first blank one, shows
     * its tag text (or a generic message if the tag is empty) and returns 0. Each view must be a
     * TextView carrying a tag.
     */
    public int validateRequiredFields(Context ctx, ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            TextView cCheck = (TextView) views.get(i);
            if (cCheck.getText().toString().trim().equals("")) {
                String msg;
                // An empty tag falls back to the generic message.
                if (cCheck.getTag().toString().equals("")) {
                    msg = "Please fill required field";
                } else {
                    msg = cCheck.getTag().toString();
                }
                cCheck.requestFocus();
                GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, msg);
                return 0;
            }
        }
        return 1;
    }

    /**
     * Like validateRequiredFields but without trimming, so text of only spaces passes, and with
     * one fixed message and no focus change.
     */
    public int validateFieldsNotEmpty(Context ctx, ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            TextView cCheck = (TextView) views.get(i);
            if (cCheck.getText().toString().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Oops!! Data are missing");
                return 0;
            }
        }
        return 1;
    }

    /**
     * Requires a comment, then checks the four header views and calls the post method that matches
     * viewCode.
     */
    public void validateAndSubmit() {
        try {

            if (commentInput.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, "Please Enter the Comments");
                commentInput.requestFocus();

            } else {

                ArrayList<View> ApproveRejectfields = new ArrayList<>();
                // The same four views are checked in both branches, in this order.
                ApproveRejectfields.addAll(Arrays.asList(toStoreInput, indentDateInput, indentNumberInput, fromStore));

                // Approve and reject use the simple non-empty check; modify uses the tagged check,
                // which also moves focus.
                if ((GlobalVar.viewCode.equals("A")) || (GlobalVar.viewCode.equals("R"))) {
                    if (validateFieldsNotEmpty(getApplicationContext(), ApproveRejectfields) == 1) {
                        postApproveReject();
                    }
                } else if ((GlobalVar.viewCode.equals("M")) || (GlobalVar.viewCode.equals("RM"))) {
                    if (validateRequiredFields(getApplicationContext(), ApproveRejectfields) == 1) {
                        postSaveStoreIndent();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "getvalidate_Approve_Reject_Modify", e);
        }
    }

    /**
     * Binds the popup list, snapshots the full labels into allItemLabels, and wires the click and
     * search handlers.
     */
    public void filterLabels(ListView items, List<String> labels, AlertDialog popup) {
        try {
            items.setAdapter(popupAdapter);
            items.requestFocus();
            // The snapshot is taken before any filtering, so it holds the complete list for the
            // category.
            allItemLabels.clear();
            allItemLabels.addAll(labels);
            items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int pos,
                        long id) {
                    // Clears any quantity typed for the previous item.
                    quantityInput.setText("");

                    // Read before restoring, because pos refers to the filtered list on screen.
                    String selectedItem = popupAdapter.getItem(pos).toString();

                    // Restoring the full list before indexOf maps the filtered position back to
                    // the full one. Example: filtering shows "X~Cab" at position 0, but its
                    // full-list index is 1, which selects row 1.
                    labels.clear();
                    labels.addAll(allItemLabels);

                    popupAdapter.notifyDataSetChanged();
                    // indexOf returns the first equal label.
                    int itemIndex = labels.indexOf(selectedItem);
                    itemCodeName.setText(selectedItem);

                    try {

                        // Entries 0 and 2 both index Homepage.rowList, since stringList and
                        // secondStringList are built from the same rows; the group category uses
                        // secondRowList.
                        if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) || categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                            itemCode = Homepage.rowList.get(itemIndex)[0].toString();
                            itemName = Homepage.rowList.get(itemIndex)[1].toString();
                            itemRate = Homepage.rowList.get(itemIndex)[2].toString();
                            itemUnit = Homepage.rowList.get(itemIndex)[3].toString();
                            ledgerNo = Homepage.rowList.get(itemIndex)[4].toString();
                            itemStatus = Homepage.rowList.get(itemIndex)[5].toString();
                            stockQuantity = Homepage.rowList.get(itemIndex)[6].toString();
                            itemId = Homepage.rowList.get(itemIndex)[7].toString();
                        } else {
                            itemCode = Homepage.secondRowList.get(itemIndex)[0].toString();
                            itemName = Homepage.secondRowList.get(itemIndex)[1].toString();
                            itemRate = Homepage.secondRowList.get(itemIndex)[2].toString();
                            itemUnit = Homepage.secondRowList.get(itemIndex)[3].toString();
                            ledgerNo = Homepage.secondRowList.get(itemIndex)[4].toString();
                            itemStatus = Homepage.secondRowList.get(itemIndex)[5].toString();
                            stockQuantity = Homepage.secondRowList.get(itemIndex)[6].toString();
                            itemId = Homepage.secondRowList.get(itemIndex)[7].toString();

                        }
                        // Counted units (no, each, set, pair, kit) get whole-number input; any
                        // other unit allows decimals.
                        if (itemUnit.equalsIgnoreCase("no") || itemUnit.equalsIgnoreCase("each")
                                || itemUnit.equalsIgnoreCase("set") || itemUnit.equalsIgnoreCase("pair")
                                || itemUnit.equalsIgnoreCase("kit")
                        ){
                            quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        }
                        else {
                            quantityInput.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                        }
                    } catch (Exception e) {
                        // Shows the exception text, for example when the index is -1 or the row
                        // list is shorter than the label list.
                        GlobalVar.showErrorSnackbar(Activity_Declare_StoreIndent.this, e.getMessage() + "____ " + e.getCause());
                    }
                    // The popup closes after every click, even when the lookup failed.
                    popup.dismiss();
                }
            });

            // searchInput is the freshly inflated field of this popup, so each popup gets its own
            // single watcher.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    filterSuggestions(s.toString(), labels);

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_Declare_StoreIndent", "seperateLegderItem", e);
        }
    }

    /**
     * Builds the search popup for the current category, using a fresh adapter over that category's
     * label list.
     */
    public void showItemPopup() {
        try {

            View promptsView = LayoutInflater.from(Activity_Declare_StoreIndent.this).inflate(R.layout.popup_item, null);
            AlertDialog.Builder alertDialoguebuilder = new AlertDialog.Builder(Activity_Declare_StoreIndent.this);
            alertDialoguebuilder.setView(promptsView);
            AlertDialog alert = alertDialoguebuilder.create();

            ListView itemListDialog = promptsView.findViewById(R.id.listitemcodename);
            // Repoints the field to the popup's own search box, replacing the reference found in
            // onCreate.
            searchInput = promptsView.findViewById(R.id.inputSearch);

            // A category text that matches none of the three entries leaves popupAdapter unchanged
            // and shows the popup with no adapter set.
            if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {

                popupAdapter =
                        new ArrayAdapter<>(
                                this,
                                R.layout.dropdown_layout,
                                Homepage.stringList);

                filterLabels(itemListDialog, Homepage.stringList, alert);

            } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                popupAdapter =
                        new ArrayAdapter<>(
                                this,
                                R.layout.dropdown_layout,
                                groupItems);

                filterLabels(itemListDialog, groupItems, alert);
            } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {

                popupAdapter =
                        new ArrayAdapter<>(
                                this,
                                R.layout.dropdown_layout,
                                Homepage.secondStringList);

                filterLabels(itemListDialog, Homepage.secondStringList, alert);
            }

            alert.show();

            // Cancelling restores the full label list from the snapshot, so a search filter does
            // not stay applied to the shared list after the popup closes.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0])) {
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(allItemLabels);
                    } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[1])) {
                        groupItems.clear();
                        groupItems.addAll(allItemLabels);
                    } else if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        Homepage.secondStringList.clear();
                        Homepage.secondStringList.addAll(allItemLabels);
                    }
                    popupAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_StoreIndent.this, "Activity_Declare_StoreIndent", "showItemPopUp", e);

        }
    }
}
