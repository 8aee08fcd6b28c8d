/*
 * Splits a purchase-order item's total quantity across make names, then computes that item's
 * pricing and writes it back to the shared purchase-order list. The screen opens with the total
 * quantity, unit price and guarantee months taken from intent extras. The add-item-list button
 * validates the first two, locks all three and reveals the entry row. Each add appends a make,
 * capacity and quantity to the static tcItems list shown in the recycler, and keeps the running
 * sum in totalEntered. Save becomes usable only once that sum equals the total; it then fills the
 * poItems entry at the passed position and closes the screen.
 */
package com.torsarel.mms.procurment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import app.data.model.PurchaseOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activty_Dtc extends android.support.v7.app.AppCompatActivity {
    AutoCompleteTextView makeNameInput;
    EditText totalQuantityEdit, pricePerItemEdit, guaranteeMonthEdit, quantityEdit;
    TextView saveButton, addButton, addItemListButton, capacityText;

    public RecyclerView.Adapter adapter;
    RecyclerView dtcRecycler;

    LinearLayout hideLayout;

    ArrayList<View> viewList = new ArrayList<>();
    View[] inputViews;
    /**
     * Sum of the quantities added in this screen. It is compared against the total quantity to
     * reject overflow and to enable save.
     */
    double totalEntered = 0;

    /**
     * Backing list for the make-name dropdown adapter built in onCreate; loadMakeNames fills it
     * asynchronously.
     */
    List<String> makeNames = new ArrayList<>();

    /**
     * Locks total quantity, price per item and guarantee months once item entry opens, so the
     * total that quantities are checked against cannot change during entry.
     */
    public void collectInputViews() {
        inputViews = new View[]{totalQuantityEdit, pricePerItemEdit, guaranteeMonthEdit};
        viewList.addAll(Arrays.asList(inputViews));
        GlobalVar.disableFields(getApplicationContext(), viewList);
    }

    /**
     * Requests every make name from the server and appends each one to makeNames. The call only
     * queues the request and returns; the names arrive later in the response callback, after
     * onCreate has built the dropdown adapter over the same list.
     */
    public void loadMakeNames() {
        String mURL = GlobalVar.baseUrl + "getAllDtcMakeNameTest/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(mURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = response.getJSONObject(i);
                                PurchaseOrder dtcModel = new PurchaseOrder();
                                object.getString("dtcmakeid");
                                // The name passes through the priority field of a model that is
                                // not stored; only the string is kept.
                                dtcModel.priority = object.getString("dtcmakename");
                                makeNames.add(dtcModel.priority);
                            }
                            DialogHelper.hideProgress();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogHelper.hideProgress();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Rounds to at most two decimals by formatting with the pattern and parsing the text back,
     * e.g. 3.14159 becomes "3.14" and then 3.14. US symbols keep the decimal separator a dot,
     * which Double.valueOf needs; with a comma-decimal default locale the parse would fail.
     */
    double roundTwoDecimals(double d) {
        DecimalFormat twoDForm = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.dtc_item_details);

            totalQuantityEdit = (EditText) findViewById(R.id.txtTotQuantity);
            pricePerItemEdit = (EditText) findViewById(R.id.txtPricePItem);
            guaranteeMonthEdit = (EditText) findViewById(R.id.txtGrnteeMnth);
            quantityEdit = (EditText) findViewById(R.id.txtQuantity);
            capacityText = (TextView) findViewById(R.id.txtCapacity);
            addButton = (TextView) findViewById(R.id.btnAddlist);
            addItemListButton = (TextView) findViewById(R.id.addItemList);
            TextView resetButton = (TextView) findViewById(R.id.btnReset);
            saveButton = (TextView) findViewById(R.id.btnSave);
            makeNameInput = (AutoCompleteTextView) findViewById(R.id.Auto_Makename);
            dtcRecycler = (RecyclerView) findViewById(R.id.Dtc_Recyclerview);

            hideLayout = (LinearLayout) findViewById(R.id.llHide);
            // Item entry stays hidden until the add-item-list button passes validation.
            hideLayout.setVisibility(View.GONE);

            // Save starts disabled and grey and is enabled only once the added quantities sum to
            // the total.
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.LTGRAY);

            loadMakeNames();
            ArrayAdapter makeNameAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, makeNames);
            GlobalVar.setupDropdown(makeNameInput, makeNameAdapter, this);

            // Prefilled from the caller's extras; RequestedQty also seeds the quantity field
            // later, when entry opens.
            String q = getIntent().getStringExtra("RequestedQty");
            String p = getIntent().getStringExtra("PricePerItem");
            String g = getIntent().getStringExtra("GuarntyQty");
            totalQuantityEdit.setText(q);
            pricePerItemEdit.setText(p);
            guaranteeMonthEdit.setText(g);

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

            // tcItems is static on Activity_Declare_Purchase_Order and shared with it. Clearing it
            // starts each visit with no makes, and the adapter is bound to this same list, so the
            // add handler only has to append and notify.
            Activity_Declare_Purchase_Order.tcItems.clear();
            dtcRecycler = (RecyclerView) findViewById(R.id.Dtc_Recyclerview);
            adapter = new DtcAdapter(Activity_Declare_Purchase_Order.tcItems, this);
            LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
            dtcRecycler.setLayoutManager(mLayoutManager1);
            dtcRecycler.setItemAnimator(new DefaultItemAnimator());
            dtcRecycler.setAdapter(adapter);

            quantityEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // An empty field skips the check, and so does text in this field or in the
                    // total quantity field that does not parse as a number.
                    try {
                        if (editable.toString().length() > 0 && Double.valueOf(editable.toString()) > Double.valueOf(totalQuantityEdit.getText().toString().trim())) {
                            Toast.makeText(getApplicationContext(), "Quantity Should be Less Or Eqals to Total Quantity", Toast.LENGTH_SHORT).show();
                            GlobalVar.hideKeyboard(Activty_Dtc.this, quantityEdit);
                        }
                    } catch (NumberFormatException e) {
                    }
                }
            });

            addItemListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<View> reqViews = new ArrayList<>();
                    View[] reqInputs = new View[]{totalQuantityEdit, pricePerItemEdit};
                    reqViews.addAll(Arrays.asList(reqInputs));

                    // Proceeds only when the helper returns 1. The total quantity and unit price
                    // are required before item entry opens.
                    if (GlobalVar.validateRequiredFields(getApplicationContext(), reqViews) == 1) {
                        hideLayout.setVisibility(View.VISIBLE);
                        // Locking happens only after validation passes, so a failed check leaves
                        // the fields editable.
                        collectInputViews();
                        capacityText.setText(getIntent().getStringExtra("TcCapacity"));
                        // The quantity field starts at the full requested quantity, so a single
                        // make can take the whole total in one add.
                        quantityEdit.setText(getIntent().getStringExtra("RequestedQty"));
                    }
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    ArrayList<View> reqViews = new ArrayList<>();
                    View[] reqInputs = new View[]{quantityEdit, makeNameInput, capacityText};
                    reqViews.addAll(Arrays.asList(reqInputs));

                    if (GlobalVar.validateRequiredFields(getApplicationContext(), reqViews) == 1) {

                        // Example: with a total of 10 and 6 already added, a quantity of 5 gives
                        // 11 and is rejected. A quantity of 4 gives exactly 10, so it is added and
                        // save is enabled below.
                        double totalQty = Double.valueOf(totalQuantityEdit.getText().toString().trim());

                        // Rejects the entry when this quantity alone exceeds the total, or when
                        // the quantities already added plus this one exceed it.
                        if (Double.valueOf(quantityEdit.getText().toString().trim()) > totalQty || totalEntered + Double.valueOf(quantityEdit.getText().toString().trim()) > totalQty) {
                            Toast.makeText(getApplicationContext(), "Quantity Should be Less Or Equal To Total Quantity", Toast.LENGTH_SHORT).show();
                        } else {
                            // Duplicate check: String.equals makes this an exact, case-sensitive
                            // match of the trimmed input against each make already in tcItems.
                            boolean matchFound = false;
                            for (PurchaseOrder tcItem : Activity_Declare_Purchase_Order.tcItems) {
                                if (tcItem.priority.equals(makeNameInput.getText().toString().trim())) {
                                    matchFound = true;
                                    break;
                                }
                            }

                            if (matchFound) {
                                Toast.makeText(getApplicationContext(), "Make Name Already Exist", Toast.LENGTH_SHORT).show();
                            } else {
                                // Reached when the sum already equals the total yet the quantity
                                // check passed, e.g. a total of 10 with 10 added and a quantity of
                                // 0. Nothing is added, and save is enabled without turning blue.
                                if (Double.valueOf(totalEntered) == totalQty) {
                                    saveButton.setEnabled(true);
                                    saveButton.setBackgroundColor(Color.LTGRAY);
                                    Toast.makeText(getApplicationContext(), "Quantity is already equal to Total Quantity", Toast.LENGTH_SHORT).show();
                                } else {

                                    // tcItems entries carry the capacity in notes, the make name
                                    // in priority and the quantity in totalAmount.
                                    PurchaseOrder tcModel = new PurchaseOrder();
                                    tcModel.notes = capacityText.getText().toString();
                                    tcModel.priority = makeNameInput.getText().toString();
                                    tcModel.totalAmount = quantityEdit.getText().toString();

                                    Activity_Declare_Purchase_Order.tcItems.add(tcModel);
                                    // The running sum changes only after the item is stored, so a
                                    // rejected or duplicate entry never counts toward it.
                                    totalEntered += Double.valueOf(quantityEdit.getText().toString());
                                    adapter.notifyDataSetChanged();

                                    // Save is enabled only on exact equality; with any shortfall
                                    // it stays disabled and more makes must be added.
                                    if (Double.valueOf(totalEntered) == totalQty) {
                                        saveButton.setEnabled(true);
                                        saveButton.setBackgroundColor(Color.BLUE);
                                    }
                                }
                            }
                        }
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Disabling first stops a second tap from writing the entry again before
                    // finish takes effect.
                    saveButton.setEnabled(false);
                    saveButton.setBackgroundColor(Color.LTGRAY);

                    // Index into Activity_Declare_Purchase_Order.poItems; it defaults to 0 when
                    // the extra is absent.
                    int itemPosition = getIntent().getIntExtra("ItemPosition", 0);

                    double total = Double.valueOf(totalQuantityEdit.getText().toString());
                    // The unit price is rounded to two decimals here and then to a whole number in
                    // ppiString, which every amount below is derived from.
                    double ppi = Double.valueOf(roundTwoDecimals((Double.valueOf(pricePerItemEdit.getText().toString()))));

                    // Unit price plus 20%, then 14.5% on that sum; each step rounded to a whole number
                    String ppiString = String.format("%.0f", ppi);
                    // Example: a price of 100 gives excise 20, cess (100 + 20) × 0.145 = 17.4
                    // shown as "17", a price total of 137, and with a total quantity of 5 a grand
                    // total of 685. %.0f rounds half up, so 17.5 would become 18.
                    String excise = String.format("%.0f", roundTwoDecimals(Double.valueOf(ppiString) * Double.valueOf(0.2)));
                    String cess = String.format("%.0f", roundTwoDecimals((Double.valueOf(ppiString) + Double.valueOf(excise)) * Double.valueOf(0.145)));
                    String priceTotal = String.format("%.0f", roundTwoDecimals(Double.valueOf(ppiString) + Double.valueOf(excise) + Double.valueOf(cess)));
                    String grandTotal = String.format("%.0f", roundTwoDecimals(Double.valueOf(total) * Double.valueOf(priceTotal)));

                    // Results go into the poItems entry: total quantity in department, whole unit
                    // price in contact, price total in deliveryDate, grand total in paymentTerms,
                    // excise in createdBy, cess in approvedBy and guarantee months in currency.
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).department = String.valueOf(total);
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).contact = ppiString;
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).deliveryDate = priceTotal;
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).paymentTerms = grandTotal;
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).createdBy = excise;
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).approvedBy = cess;
                    Activity_Declare_Purchase_Order.poItems.get(itemPosition).currency = guaranteeMonthEdit.getText().toString().trim();

                    // itemAdapter is the parent screen's static adapter; notifying it redraws that
                    // list with the updated entry before this screen closes.
                    Activity_Declare_Purchase_Order.itemAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "Quantity Updated Successfully", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activty_Dtc", "onCreate", e);
        }
    }
}
