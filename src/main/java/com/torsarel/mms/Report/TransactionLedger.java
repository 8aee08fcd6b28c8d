/*
 * Shows a stock-level report for a chosen store, category and item. onCreate fills the store
 * dropdown from the shared Homepage.thirdStringList, fetching it first if it is empty, and
 * rebuilds Homepage's item lists from the local item-code table. It then wires the store,
 * category, item and search fields. Touching the item field opens a searchable popup of
 * "code~name" entries, and first fetches the category's items from the server when that category's
 * cached list is empty. The load button clears ledgerItems and posts the chosen fields to
 * GetItemDetails, whose response refills the static list that the recycler's adapter reads.
 */
package com.torsarel.mms.Report;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.LedgerAdapter;
import app.data.model.WorkOrder;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * onClick serves only the load button and does not check which view was clicked. The view fields
 * are assigned in onCreate, so they stay null if setContentView or a later step there throws.
 */
public class TransactionLedger extends AppCompatActivity implements View.OnClickListener {
    private RecyclerView itemsRecycler;
    /**
     * itemCodeInput holds the whole "code~name" text picked in the popup, and fetchItemDetails
     * sends that text unchanged.
     */
    TextView itemCodeInput,loadButton;
    LedgerAdapter ledgerAdapter;
    AutoCompleteTextView storeInput, categoryInput;
    EditText searchInput,popupSearchInput;
    LinearLayout filterLayout;
    /**
     * This list is static and the adapter shares it. The response handler clears it before
     * adding rows.
     */
    public static List<WorkOrder> ledgerItems = new ArrayList<>();
    List<MmsRecord> storeItemRows = new ArrayList<>();
    ArrayAdapter<String> storeAdapter;
    MmsDatabaseHelper database = new MmsDatabaseHelper(this);
    /**
     * Holds a copy of the full popup list, taken by bindItemPopup. filterItems, the selection
     * handler and the cancel handler rebuild the shown list from it. Being a LinkedHashSet, it
     * keeps list order but drops repeated entries, so a list with duplicates comes back shorter
     * after one filter pass.
     */
    Set<String> allItemNames = new LinkedHashSet<>();
    /**
     * Holds "code~name" entries for GlobalVar.itemGroups[1] and is filled only by fetchItemGroups.
     * It belongs to this activity instance, so each new screen starts empty and fetches again.
     */
    List<String> categoryItemNames = new ArrayList<>();
    /**
     * Rebuilt by every showItemPopup call over the list for the current category. bindItemPopup,
     * filterItems and the cancel handler all use whichever adapter was built last.
     */
    ArrayAdapter<String> popupAdapter;
    /**
     * Set to "1" or "2" by fetchItemGroups from the category text, and read again in that method's
     * response handler to choose how rows are stored.
     */
    String categoryCode;
    @Override
    public void onClick(View view) {
        // Cleared first so that a second load does not append to the rows of the first, and a new
        // adapter so that a search does not bring them back.
        ledgerItems.clear();
        itemsRecycler.setAdapter(ledgerAdapter = new LedgerAdapter(ledgerItems, this));
        fetchItemDetails();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_transaction_ledger);
            this.getSupportActionBar().setTitle("Transaction Ledger");
            this.getSupportActionBar().setElevation(0.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            loadButton = findViewById(R.id.txtLoadTrans);
            storeInput = findViewById(R.id.autoStore);
            categoryInput = findViewById(R.id.autoCategoryWO);
            filterLayout = findViewById(R.id.llFilter);
            itemCodeInput = findViewById(R.id.Auto_ItemCode_name);
            searchInput = findViewById(R.id.txtSearch);
            filterLayout.setVisibility(View.GONE);
            // storeAdapter below is built over the same list object that fetchStores clears and
            // refills in place, so names that arrive later land in the adapter's backing list.
            if (Homepage.thirdStringList.size() == 0) {
                fetchStores();
            }
            storeAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,Homepage.thirdStringList);
            GlobalVar.setupDropdown(storeInput,storeAdapter,this);
            storeInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                   // The filter area is hidden in onCreate and shown only when a store is picked
                   // from the dropdown. Typing a store name without picking it leaves the area
                   // hidden.
                   filterLayout.setVisibility(View.VISIBLE);
                }
            });
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, GlobalVar.itemGroups);
            GlobalVar.setupDropdown(categoryInput,categoryAdapter,this);
            // The three Homepage lists are cleared and rebuilt from the table on every visit, so
            // reopening the screen does not duplicate entries. Entry i of each list comes from the
            // same record. For example, code "A1", name "Bolt" and ledger "L7" give "A1~Bolt" in
            // stringList and "L7~Bolt" in secondStringList.
            List<MmsRecord> itemCodes = database.getItemCodes();
            Homepage.stringList.clear();
            Homepage.secondStringList.clear();
            Homepage.rowList.clear();
            for(MmsRecord item : itemCodes){
                String itemCode = item.getItemCode();
                String itemName = item.getItemName();
                String ledgerNumber = item.getLedgerNo();
                String rate = item.getRate();
                String status = item.getStatus();
                String storeQty = item.getStoreQty();
                String itemId = item.getId();
                String uom = item.getUom();
                // This row layout is shared with fetchItemGroups and Homepage.rowList: 0 code, 1
                // name, 2 rate, 3 uom, 4 ledger number, 5 status, 6 store quantity, 7 item id.
                // Keep the index order the same in both places.
                Object[] itemRow = new Object[8];
                itemRow[0] = itemCode;
                itemRow[1] = itemName;
                itemRow[2] = rate;
                itemRow[3] = uom;
                itemRow[4] = ledgerNumber;
                itemRow[5] = status;
                itemRow[6] = storeQty;
                itemRow[7] = itemId;
                Homepage.stringList.add(itemCode + "~" + itemName);
                Homepage.secondStringList.add(ledgerNumber + "~" + itemName);
                Homepage.rowList.add(itemRow);

            }
            itemCodeInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Only ACTION_DOWN is handled, so one tap, which sends both a down and an up
                    // event, starts at most one fetch or popup.
                    if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    // The category must be neither blank nor the "Select" placeholder before any
                    // list is shown.
                    if(!categoryInput.getText().toString().trim().equals("") && !categoryInput.getText().toString().trim().equals("Select")) {
                        // Goes to the server when the list for the chosen category is empty:
                        // Homepage.stringList for itemGroups[0], categoryItemNames for
                        // itemGroups[1]. Otherwise the cached list is shown directly.
                        if((Homepage.stringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) || (categoryItemNames.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1]))) {
                            fetchItemGroups();
                        } else {
                            showItemPopup();
                        }
                    } else {
                         Toast.makeText(getApplicationContext(),"Select Category", Toast.LENGTH_SHORT).show();
                    }
                    // Returning false lets the touch continue to the view's own handling.
                    return false;
                }
            });
            categoryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                      // Clearing the item whenever the category text changes keeps an item picked
                      // under one category from being sent with another.
                      itemCodeInput.setText("");
                }
            });
            loadButton.setOnClickListener(this);
            // The list is static and may still hold rows from an earlier visit, so it is emptied
            // before the adapter is built over it.
            ledgerItems.clear();
            itemsRecycler = findViewById(R.id.Recycler_view);
            ledgerAdapter = new LedgerAdapter(ledgerItems, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            itemsRecycler.setLayoutManager(mLayoutManager);
            itemsRecycler.setItemAnimator(new DefaultItemAnimator());
            itemsRecycler.setAdapter(ledgerAdapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void afterTextChanged(Editable editable) {
                    // Search text is lower-cased with the default locale before it goes to the
                    // adapter's filter.
                    String text = searchInput.getText().toString().toLowerCase(Locale.getDefault());
                    ledgerAdapter.filter(text);
                }
            });
        } catch(Exception e) {
            ErrorLogger.logError(this,"TransactionLedger","onCreate",e);
        }

    }



    /**
     * Posts the current field values as a JSON body and refills ledgerItems with the result.
     * The item value is the whole "code~name" text shown in the field.
     */
    public void fetchItemDetails() {
        String url = GlobalVar.baseUrl + "GetItemDetails/";
        // Only spaces are escaped in the URL.
        url = url.replace(" ","%20");
        Map<String, String> params = new LinkedHashMap<>();
        // Store and group are sent as the trimmed field text, and itemCategory is always sent as
        // an empty string.
        params.put("itemCodeName",itemCodeInput.getText().toString().trim());
        params.put("Store",storeInput.getText().toString().trim());
        params.put("group", categoryInput.getText().toString().trim());
        params.put("itemCategory","");
        params.put("sVersionNo", GlobalVar.getVersionName(this));
        params.put("sIMEINo",GlobalVar.getDeviceId(this));
        DialogHelper.showProgress(this);
        // method 1 is a POST request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    ledgerItems.clear();
                    // An empty object shows the snackbar. getJSONArray then throws because
                    // "lstItems" is absent, so the catch runs with ledgerItems already cleared.
                    if(response.length() == 0) {
                        GlobalVar.showErrorSnackbar(TransactionLedger.this,"No Data Available");
                    }
                    JSONArray ledgerItemsArray = response.getJSONArray("lstItems");
                    for(int i = 0; i < ledgerItemsArray.length(); i++) {

                        JSONObject jObj = ledgerItemsArray.getJSONObject(i);
                        // WorkOrder fields serve as generic slots here: workOrderId is the item
                        // code, indentId the name, workOrderNumber the current level, customer the
                        // minimum level, site the maximum level, descr the reorder level and
                        // requester the ledger folio. LedgerAdapter must read these same fields.
                        WorkOrder ledgerItem = new WorkOrder();
                        ledgerItem.workOrderId = jObj.getString("itemCode");
                        ledgerItem.indentId = jObj.getString("itemName");
                        ledgerItem.workOrderNumber = jObj.getString("currentLevel");
                        ledgerItem.customer = jObj.getString("minLevel");
                        ledgerItem.site = jObj.getString("maxLevel");
                        ledgerItem.descr = jObj.getString("reOrderLevel");
                        ledgerItem.requester = jObj.getString("ledgerFolioNumber");
                        ledgerItems.add(ledgerItem);
                    }
                    // ledgerAdapter is the adapter set by onClick, which is built over this same
                    // static list.
                    ledgerAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                GlobalVar.handleVolleyError(error, TransactionLedger.this);
                DialogHelper.hideProgress();
            }
        });
        GlobalVar.applyDefaultRetryPolicyAlt(jsonObjReq);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Maps the category text to a code, "1" for itemGroups[0] and "2" for itemGroups[1], and GETs
     * that category's items for today and GlobalVar.department. Code "2" rows are kept only in
     * memory. Code "1" rows replace the local item table and the Homepage lists. The popup opens
     * only if the response has rows. The touch handler calls this method only when the category
     * equals one of the two groups.
     */
    public void fetchItemGroups() {
        if(categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
            categoryCode = "1";
        } else if(categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
            categoryCode = "2";
        }
        String today, url;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        // The date is formatted as an eight-digit year-month-day string in the device's default
        // time zone.
        today = (formatter.format(date));
        // The path segments follow this order: version, device id, date, category code,
        // department.
        url = GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + today + "/" + categoryCode + "/" + GlobalVar.department;
        url = url.replace(" ","%20");
        DialogHelper.showProgress(this);
        JsonArrayRequest jsonArrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // For codes other than "2" the local table is emptied before parsing. If the
                    // JSON fails partway, nothing is reinserted.
                    storeItemRows.clear();
                    if(categoryCode.equals("2")) {
                        // Homepage.secondRowList is replaced by a new list object, so anything
                        // still holding the old object keeps the old rows.
                        Homepage.secondRowList = new ArrayList<>();
                        Homepage.secondRowList.clear();
                        categoryItemNames.clear();
                    } else {
                        // The local item table is emptied here, before any row is parsed.
                        database.clearItemCodes();
                        // New list objects replace Homepage's lists. The popupAdapter built by the
                        // following showItemPopup call wraps these new objects.
                        Homepage.rowList = new ArrayList<>();
                        Homepage.stringList = new ArrayList<>();
                        Homepage.secondStringList = new ArrayList<>();
                        Homepage.stringList.clear();
                        Homepage.secondStringList.clear();
                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jObj = response.getJSONObject(i);
                        // Any missing key makes getString throw, which stops the loop and skips
                        // the table insert and the popup.
                        String code = jObj.getString("GroupOrItemCode");
                        String name = jObj.getString("GroupOrItemName");
                        String rate = jObj.getString("strRate");
                        String uom = jObj.getString("UOM");
                        String ledgerNo = jObj.getString("LedgerNo");
                        String status = jObj.getString("Status");
                        String storeQty = jObj.getString("StoreItemQty");
                        String group_item_id = jObj.getString("GroupOrItemId");
                        Object[] itemRow = new Object[8];
                        itemRow[0] = code;//item list code
                        itemRow[1] = name;//item list name
                        itemRow[2] = rate;
                        itemRow[3] = uom;
                        itemRow[4] = ledgerNo;
                        itemRow[5] = status;
                        itemRow[6] = storeQty;
                        itemRow[7] = group_item_id;
                        // Only category "2" rows go straight into categoryItemNames and Homepage.secondRowList.
                        // Rows of the other categories go into the local table.
                        if(categoryCode.equals("2")) {
                            categoryItemNames.add(code + "~" + name);
                            Homepage.secondRowList.add(itemRow);
                        }
                	    // Every row is collected here, but only rows for codes other than "2" are
                	    // written to the table below.
                	    storeItemRows.add(new MmsRecord(group_item_id,code,name,ledgerNo,uom,status,storeQty,rate));

                    }
                    // For codes other than "2" the Homepage item lists are rebuilt from what was
                    // just written to the table, not from the response, in the table's row order.
                    if (!categoryCode.equals("2")) { database.insertItemCodes(storeItemRows); }
                    List<MmsRecord> itemCodes = categoryCode.equals("2") ? new ArrayList<MmsRecord>() : database.getItemCodes();
                    for (MmsRecord item : itemCodes) {
                        String itemCode = item.getItemCode();
                        String itemName = item.getItemName();
                        String ledgerNumber = item.getLedgerNo();
                        String rate = item.getRate();
                        String status = item.getStatus();
                        String storeQty = item.getStoreQty();
                        String itemId = item.getId();
                        String uom = item.getUom();
                        Object[] itemRow = new Object[8];
                        itemRow[0] = itemCode;
                        itemRow[1] = itemName;
                        itemRow[2] = rate;
                        itemRow[3] = uom;
                        itemRow[4] = ledgerNumber;
                        itemRow[5] = status;
                        itemRow[6] = storeQty;
                        itemRow[7] = itemId;
                        Homepage.stringList.add(itemCode + "~" + itemName);
                        Homepage.secondStringList.add(ledgerNumber + "~" + itemName);
                        Homepage.rowList.add(itemRow);

                    }

                    // An empty response leaves the popup closed, and for code "1" it also leaves
                    // the Homepage lists empty.
                    if(response.length() > 0) {
                        showItemPopup();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after both success and a JSON failure, so the progress dialog is
                // always closed.
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
                GlobalVar.handleVolleyError(error, TransactionLedger.this);
            }
        });
        GlobalVar.applyDefaultRetryPolicy(jsonArrReq);
        AppController.getInstance().addToRequestQueue(jsonArrReq);
    }

    /**
     * Clears and refills the shared Homepage.thirdStringList. The failure branch only hides the
     * progress dialog and shows no error.
     */
    public void fetchStores() {
        DialogHelper.showProgress(this);
        String url = GlobalVar.baseUrl + "getStoreMast/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
        JsonArrayRequest arrReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    Homepage.thirdStringList.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jObj = response.getJSONObject(i);
                        String name = jObj.getString("sStoreName");
                        // The list is cleared above. onCreate only calls this when the
                        // list is empty.
                        Homepage.thirdStringList.add(name);
                    }
                    DialogHelper.hideProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogHelper.hideProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
            }
        });
        AppController.getInstance().addToRequestQueue(arrReq);
    }

    /**
     * Binds popupAdapter, which showItemPopup has just built over items, and copies items into
     * allItemNames as the full list for this popup. items is the list the adapter shows, so
     * filtering and selection change it in place and then notify the adapter.
     */
    public void bindItemPopup(final ListView listView,final List<String> items, final android.support.v7.app.AlertDialog dialog) {
        listView.setAdapter(popupAdapter);
        listView.requestFocus();
        // The previous popup's snapshot is dropped so that the two categories' entries do not mix.
        allItemNames.clear();
        allItemNames.addAll(items);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The text is read before the list is restored, because position i refers to the
                // filtered list the user saw.
                String text = popupAdapter.getItem(i).toString();
                // The full list is restored before the dialog closes. Otherwise the shared list
                // would stay filtered, and if a filter had left 0 entries, the touch handler would
                // see an empty list and fetch again.
                items.clear();
                items.addAll(allItemNames);
                popupAdapter.notifyDataSetChanged();
                int index = items.indexOf(text);
                itemCodeInput.setText(text);
                dialog.dismiss();

            }
        });

        // Filtering runs on every change to the search field inflated by this popup's
        // showItemPopup call.
        popupSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                String text = charSequence.toString();
                filterItems(text,items);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Builds a new dialog on each call, bound to Homepage.stringList for itemGroups[0] or to
     * categoryItemNames for itemGroups[1].
     */
    public void showItemPopup() {
        // custom dialog
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.popup_item, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(promptsView);
        final android.support.v7.app.AlertDialog dialog =  builder.create();
        final ListView listView = (ListView) promptsView.findViewById(R.id.listitemcodename);
        popupSearchInput = (EditText) promptsView.findViewById(R.id.inputSearch);
        if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
            popupAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.stringList);
            bindItemPopup(listView, Homepage.stringList, dialog);

        } else if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
            popupAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, categoryItemNames);
            bindItemPopup(listView, categoryItemNames, dialog);

        }
        dialog.show();
        // Cancelling by back or an outside tap restores the full list from allItemNames, as the
        // selection handler does, so a filtered view does not carry over to the next popup.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
                    Homepage.stringList.clear();
                    Homepage.stringList.addAll(allItemNames);
                } else if(categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
                    categoryItemNames.clear();
                    categoryItemNames.addAll(allItemNames);
                }
                popupAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Rewrites items in place from allItemNames. Empty text restores every entry. Otherwise only
     * entries whose lower-cased "code~name" contains the lower-cased query are kept, so codes
     * match as well as names. For example, "bol" keeps "A1~Bolt" and "B2~Bolt Nut" but drops
     * "C3~Nut".
     */
    private void filterItems(String charText,List<String> items) {
        charText = charText.toLowerCase(Locale.getDefault());
        items.clear();
        if (charText.length() == 0) {
            items.addAll(allItemNames);
        } else {
            for (String item : allItemNames) {
                if (item.toLowerCase(Locale.getDefault()).contains(charText)) {
                    items.add(item);
                }
            }
        }
         // popupAdapter wraps items, so this redraws the popup with the filtered entries.
         popupAdapter.notifyDataSetChanged();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, acts as back.
        this.onBackPressed();
        return true;
    }
}
