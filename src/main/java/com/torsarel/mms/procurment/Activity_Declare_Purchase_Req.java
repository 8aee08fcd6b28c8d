package com.torsarel.mms.procurment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import app.adapter.PurchaseReqItemAdapter;
import app.data.model.Document;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Declare_Purchase_Req extends android.support.v7.app.AppCompatActivity {

    List<MmsRecord> itemRecords = new ArrayList<>();
    List<String> allItemNames = new ArrayList<>();
    ArrayAdapter<String> dropdownAdapter;
    EditText searchInput;
    MmsDatabaseHelper itemDatabase = new MmsDatabaseHelper(this);

    TextView viewItemsButton, itemCodeView, addItemButton, amountView, orderByView, saveButton, conversionLink;
    EditText prCodeInput, prDateInput, quantityInput;
    String locationCode;
    String selectedUom = "", selectedItemCode, selectedItemId, selectedRate;
    public static List<Document> prItems = new ArrayList<>();
    public static List<Document> existingItems = new ArrayList<>();
    public static double totalAmount;
    LinearLayout approvalLayout, commentLayout, itemCodeLayout, approverLayout;
    ArrayList<View> editableViews = new ArrayList<View>();
    View[] viewArray;
    String prByCode;
    TextView commentView;
    private RecyclerView itemsRecycler;
    public static RecyclerView.Adapter itemsAdapter, popupAdapter;

    private void filterItems(String query, List<String> items) {
        try {
            items.clear();
            if (query.length() == 0) {
                items.addAll(allItemNames);
            } else {
                for (String item : allItemNames) {
                    if (item.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault())))
                        items.add(item);
                }
            }
            dropdownAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "filter", e);
        }
    }

    public void approveOrReject() {
        try {
            if (commentView.getText().toString().trim().equals("")) {
                GlobalVar.showErrorSnackbar(this, "Enter Valid Comment");
            } else {
                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);
                commentView.setEnabled(false);
                Map<String, String> params = new LinkedHashMap<>();
                params.put("strLoggedUser", GlobalVar.searchText);
                params.put("strOfficeCode", GlobalVar.filterText);
                params.put("strWOId", getIntent().getStringExtra("WoId"));
                params.put("StrWO_WFO_ID", getIntent().getStringExtra("WfoId"));
                params.put("strStatus", GlobalVar.viewCode);
                params.put("ApproveComments", commentView.getText().toString());
                params.put("strFormName", getIntent().getStringExtra("ClassName"));
                params.put("strDeviceId", GlobalVar.tempDate);
                params.put("sVersionNo", GlobalVar.getVersionName(this));
                params.put("sIMEINo", GlobalVar.getDeviceId(this));
                String URL = GlobalVar.baseUrl + "ApproveRejectAction/";
                JsonObjectRequest jsonRequest = new JsonObjectRequest(1, URL, new JSONObject(params),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String success = response.getString("Message");
                                    if (!success.equals("null")) {
                                        saveButton.setEnabled(false);
                                        saveButton.setBackgroundColor(Color.GRAY);
                                        commentView.setEnabled(false);
                                        DialogHelper.showSuccessPopupWithRedirect(success, Activity_Declare_Purchase_Req.this, Approval_inbox.class, "PurchaseReq");
                                        saveButton.setEnabled(false);
                                        saveButton.setBackgroundColor(Color.GRAY);
                                    } else {
                                        DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Declare_Purchase_Req.this);
                                        saveButton.setEnabled(true);
                                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "ApproveRejectAction", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Declare_Purchase_Req.this, error, "MMS");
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
                AppController.getInstance().addToRequestQueue(jsonRequest);
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "ApproveRejectAction", e);
        }
    }

    public void fetchPrItems() {
        try {
            DialogHelper.showProgress(this);
            String REQUEST_URL = GlobalVar.baseUrl + "FetchPRviewItems/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) +
                    "/" + getIntent().getStringExtra("PRid") + "/" + getIntent().getStringExtra("PrStatus");
            REQUEST_URL = REQUEST_URL.replace(" ", "%20");
            JsonArrayRequest request = new JsonArrayRequest(REQUEST_URL, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        if (response.length() == 0) {
                            GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "No Data Available");
                        }
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject resobj = response.getJSONObject(i);
                            Document document = new Document();
                            document.email = resobj.getString("ItemID");
                            document.dept = resobj.getString("Itemcode");
                            document.phone = resobj.getString("ItemName");
                            document.address = resobj.getString("UOM");
                            document.city = resobj.getString("ItemQtyPR");
                            prItems.add(document);
                        }
                        itemsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "FetchViewPRItems", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_Purchase_Req.this, error, "MMS");
                }
            });
            GlobalVar.applyDefaultRetryPolicy(request);
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "FetchViewPRItems", e);
        }
    }

    public void savePurchaseRequest() {
        try {
            saveButton.setEnabled(false);
            saveButton.setBackgroundColor(Color.GRAY);
            prCodeInput.setEnabled(false);
            prDateInput.setEnabled(false);
            commentView.setEnabled(false);
            JsonObjectRequest jsonObjectRequest = null;
            List<Map<String, String>> itemList = new ArrayList<>();
            for (int i = 0; i < prItems.size(); i++) {
                Map<String, String> item = new LinkedHashMap();
                item.put("ItemID", prItems.get(i).getEmail());
                item.put("Itemcode", prItems.get(i).getDept());
                item.put("ItemName", prItems.get(i).getPhone());
                item.put("UOM", prItems.get(i).getAddress());
                item.put("ItemQtyPR", prItems.get(i).getCity());
                item.put("PRitemPrice", prItems.get(i).getStatus());
                item.put("PRitemPriceTotal", prItems.get(i).getOwner());
                itemList.add(item);
            }

            List<Map<String, String>> existingList = new ArrayList<>();
            for (int i = 0; i < existingItems.size(); i++) {
                Map<String, String> existingItem = new LinkedHashMap();
                existingItem.put("ItemID", existingItems.get(i).getEmail());
                existingItem.put("Itemcode", existingItems.get(i).getDept());
                existingItem.put("ItemName", existingItems.get(i).getPhone());
                existingItem.put("UOM", existingItems.get(i).getAddress());
                existingItem.put("FolioNumber", existingItems.get(i).getState());
                existingItem.put("ItemQty", existingItems.get(i).getZip());
                existingItem.put("ItemReOrderLevel", existingItems.get(i).getCountry());
                existingItem.put("ItemMaxLevel", existingItems.get(i).getNotes());
                existingItem.put("GridChecked", existingItems.get(i).getCategory());
                existingList.add(existingItem);
            }

            Map<String, Object> params = new LinkedHashMap<>();
            params.put("listPRitems", itemList);
            params.put("UserId", GlobalVar.searchText);
            params.put("POby", prByCode);
            params.put("PRdate", GlobalVar.convertDateDmyToYmd(prDateInput.getText().toString().trim()));
            params.put("ofcCode", GlobalVar.filterText);
            params.put("PRcode", prCodeInput.getText().toString().trim());
            params.put("LocaCode", locationCode);
            params.put("Appcoments", commentView.getText().toString().trim());
            params.put("strWorkObject_id", getIntent().getStringExtra("WoId"));
            params.put("WfO_ID", getIntent().getStringExtra("WfoId"));
            params.put("PRstrStatus", GlobalVar.viewCode);
            params.put("RoleIDPR", GlobalVar.remarks);
            params.put("strDeviceId", GlobalVar.tempDate);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            com.google.gson.Gson gson = new com.google.gson.Gson();
            String data = gson.toJson(params);
            String URL = GlobalVar.baseUrl + "SaveUpdateDetailsPR/";
            try {
                jsonObjectRequest = new JsonObjectRequest(1, URL, new JSONObject(data),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    String success = response.getString("Message");
                                    if (!success.equals("null")) {
                                        DialogHelper.showSuccessPopupWithRedirect(success, Activity_Declare_Purchase_Req.this, Approval_inbox.class, "PurchaseReq");
                                        saveButton.setEnabled(false);
                                        saveButton.setBackgroundColor(Color.GRAY);
                                    } else {
                                        DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage, Activity_Declare_Purchase_Req.this);
                                        prCodeInput.setEnabled(true);
                                        prDateInput.setEnabled(true);
                                        commentView.setEnabled(true);
                                        saveButton.setEnabled(true);
                                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "PRSaveUpdate", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Declare_Purchase_Req.this, error, "MMS");
                        prCodeInput.setEnabled(true);
                        prDateInput.setEnabled(true);
                        commentView.setEnabled(true);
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
                ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "PRSaveUpdate", e);
            }
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "PRSaveUpdate", e);
        }
    }

    public void disableFields () {
        try {
            viewArray = new View[] {prCodeInput, prDateInput, amountView, orderByView};
            editableViews.addAll(Arrays.asList(viewArray));
            GlobalVar.disableFields(getApplicationContext(), editableViews);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "call_setDisablefields", e);
        }
    }

    public void fetchPrDetails() {
        try {
            DialogHelper.showProgress(this);
            String REQUEST_URL = GlobalVar.baseUrl + "fetchXMLTableValuesPR/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) +
                    "/" + getIntent().getStringExtra("WfoId");
            REQUEST_URL = REQUEST_URL.replace(" ", "%20");
            JsonObjectRequest request = new JsonObjectRequest(REQUEST_URL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        prCodeInput.setText(nullToEmpty(response.getString("PRCode")));
                        int pos = prCodeInput.length();
                        Editable etext = prCodeInput.getText();
                        Selection.setSelection(etext, pos);
                        String date = nullToEmpty(response.getString("RequestDate"));
                        prDateInput.setText(date);
                        locationCode = nullToEmpty(response.getString("PRLocationCode"));
                        amountView.setText(nullToEmpty(response.getString("PRitemPriceTotalMain")));
                        prByCode = nullToEmpty(response.getString("PRby"));
                        if (prByCode.length() == 1) {
                            if (prByCode.equals("0")) {
                                orderByView.setText("Zone Level");
                            } else {
                                orderByView.setText("Circle Level");
                            }
                        } else if (prByCode.length() == 2) {
                            orderByView.setText("Division Level");
                        } else if (prByCode.length() == 0) {
                            orderByView.setText("Corpo Level");
                        }

                        JSONArray existingItemsArray = response.getJSONArray("ItemMastPR");
                        for (int i = 0; i < existingItemsArray.length(); i++) {
                            JSONObject itemObj = existingItemsArray.getJSONObject(i);
                            Document exsistingItem = new Document();
                            String itemID = itemObj.getString("ItemID");
                            if (itemID.equals("null")) itemID = "";
                            exsistingItem.email = itemID;
                            String code = itemObj.getString("Itemcode");
                            if (code.equals("null")) code = "";
                            exsistingItem.dept = code;
                            String itemName = itemObj.getString("ItemName");
                            if (itemName.equals("null")) itemName = "";
                            exsistingItem.phone = itemName;
                            String uom = itemObj.getString("UOM");
                            if (uom.equals("null")) uom = "";
                            exsistingItem.address = uom;
                            String folioNo = itemObj.getString("FolioNumber");
                            if (folioNo.equals("null")) folioNo = "";
                            exsistingItem.state = folioNo;
                            String qty1 = itemObj.getString("ItemQty");
                            if (qty1.equals("null")) qty1 = "";
                            exsistingItem.zip = qty1;
                            String reorder = itemObj.getString("ItemReOrderLevel");
                            if (reorder.equals("null")) reorder = "";
                            exsistingItem.country = reorder;
                            String maxLevel = itemObj.getString("ItemMaxLevel");
                            if (maxLevel.equals("null")) maxLevel = "";
                            exsistingItem.notes = maxLevel;
                            String gridChecked = itemObj.getString("GridChecked");
                            if (gridChecked.equals("null")) gridChecked = "";
                            exsistingItem.category = gridChecked;
                            String itemPrice = itemObj.getString("PRitemPrice");
                            if (itemPrice.equals("null")) itemPrice = "";
                            exsistingItem.status = itemPrice;
                            existingItems.add(exsistingItem);
                        }

                        JSONArray itemsArray = response.getJSONArray("listPRitems");
                        for (int i = 0; i < itemsArray.length(); i++) {
                            JSONObject resobj = itemsArray.getJSONObject(i);
                            Document document = new Document();
                            String itemID = resobj.getString("ItemID");
                            if (itemID.equals("null")) itemID = "";
                            document.email = itemID;
                            String code = resobj.getString("Itemcode");
                            if (code.equals("null")) code = "";
                            document.dept = code;
                            String itemName = resobj.getString("ItemName");
                            if (itemName.equals("null")) itemName = "";
                            document.phone = itemName;
                            String uom = resobj.getString("UOM");
                            if (uom.equals("null")) uom = "";
                            document.address = uom;
                            String qty = resobj.getString("ItemQtyPR");
                            if (qty.equals("null")) qty = "";
                            document.city = qty;
                            String price = resobj.getString("PRitemPrice");
                            if (price.equals("null")) price = "";
                            document.status = price;
                            String totalAmt = resobj.getString("PRitemPriceTotal");
                            if (totalAmt.equals("null")) totalAmt = "";
                            document.owner = totalAmt;
                            prItems.add(document);
                        }
                        itemsAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "fetchXMLTableValuesPR", e);
                    }
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_Purchase_Req.this, error, "MMS");
                }
            });
            GlobalVar.applyDefaultRetryPolicyAlt(request);
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "fetchXMLTableValuesPR", e);
        }
    }

    public void fetchItemCodes() {
        try {
            if (!prDateInput.getText().toString().trim().equals("")) {
                Date date = null;
                SimpleDateFormat sdf = new SimpleDateFormat(GlobalVar.datePattern);
                try {
                    date = sdf.parse(prDateInput.getText().toString());
                } catch (Exception e) {
                    GlobalVar.showErrorSnackbar(this, "Exception Date" + e.toString());
                    ErrorLogger.logError(this, "Activity_Declare_Purchase_Req", "getItemCodename", e);
                }
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
                String REQUEST_URL = GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) +
                        "/" + sdf1.format(date) + "/1/" + GlobalVar.department;
                REQUEST_URL = REQUEST_URL.replace(" ", "%20");
                DialogHelper.showProgress(this);
                JsonArrayRequest request = new JsonArrayRequest(REQUEST_URL, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            itemDatabase.clearItemCodes();
                            itemRecords.clear();
                            Homepage.rowList = new ArrayList<>();
                            Homepage.rowList.clear();
                            Homepage.stringList = new ArrayList<>();
                            Homepage.secondStringList = new ArrayList<>();
                            Homepage.stringList.clear();
                            Homepage.secondStringList.clear();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject resobj = response.getJSONObject(i);
                                String itemCode = resobj.getString("GroupOrItemCode");
                                String itemDescription = resobj.getString("GroupOrItemName");
                                String rate = resobj.getString("strRate");
                                String uom = resobj.getString("UOM");
                                String ledgerNo = resobj.getString("LedgerNo");
                                String status = resobj.getString("Status");
                                String storeQty = resobj.getString("StoreItemQty");
                                String id = resobj.getString("GroupOrItemId");
                                itemRecords.add(new MmsRecord(id, itemCode, itemDescription, ledgerNo, uom, status, storeQty, rate));
                            }

                            itemDatabase.insertItemCodes(itemRecords);
                            for (MmsRecord record : itemDatabase.getItemCodes()) {
                                String itemCode = record.getItemCode();
                                String itemDescription = record.getItemName();
                                String ledgerNo = record.getLedgerNo();
                                String id = record.getId();
                                String rate = record.getRate();
                                String uom = record.getUom();
                                String status = record.getStatus();
                                String storeQuantity = record.getStoreQty();
                                Object[] objects = {itemCode, itemDescription, rate, uom, ledgerNo, status, storeQuantity, id};
                                Homepage.stringList.add(itemCode + "~" + itemDescription);
                                Homepage.secondStringList.add(ledgerNo + "~" + itemDescription);
                                Homepage.rowList.add(objects);
                            }

                            if (response.length() > 0) {
                                showItemPopup();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "getItemCodename", e);
                        }
                        DialogHelper.hideProgress();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(Activity_Declare_Purchase_Req.this, error, "MMS");
                    }
                }
                );

                GlobalVar.applyDefaultRetryPolicy(request);
                AppController.getInstance().addToRequestQueue(request);
            } else {
                GlobalVar.showErrorSnackbar(this, "Select Date First");
            }
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "getItemCodename", e);
        }
    }

    public void setupItemPicker(final ListView listView, final List<String> itemList, final android.support.v7.app.AlertDialog dialog) {
        try {
            listView.setAdapter(dropdownAdapter);
            listView.requestFocus();
            allItemNames.clear();
            allItemNames.addAll(itemList);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    quantityInput.setText("");
                    String item = dropdownAdapter.getItem(i).toString();
                    itemList.clear();
                    itemList.addAll(allItemNames);
                    dropdownAdapter.notifyDataSetChanged();
                    int pos = itemList.indexOf(item);
                    itemCodeView.setText(item);
                    try {
                        selectedItemId = Homepage.rowList.get(pos)[0].toString();
                        selectedItemCode = Homepage.rowList.get(pos)[1].toString();
                        selectedRate = Homepage.rowList.get(pos)[2].toString();  //rate
                        selectedUom = Homepage.rowList.get(pos)[3].toString();  //uom
                        // counted units take whole numbers, others allow decimals
                        if (!selectedUom.equalsIgnoreCase("no")
                                && !selectedUom.equalsIgnoreCase("each")
                                && !selectedUom.equalsIgnoreCase("set")
                                && !selectedUom.equalsIgnoreCase("pair")
                                && !selectedUom.equalsIgnoreCase("kit")) {
                            quantityInput.setInputType(8194);
                        } else {
                            quantityInput.setInputType(2);
                        }
                    } catch (Exception e) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, e.getMessage() + "____ " + e.getCause());
                        ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "seperateLegderItem", e);
                    }
                    dialog.dismiss();
                }
            });
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    filterItems(cs.toString(), itemList);
                }

                @Override
                public void beforeTextChanged(CharSequence arg0, int arg1,
                                              int arg2, int arg3) {
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "seperateLegderItem", e);
        }
    }

    public void showItemPopup() {
        try {
            View v = LayoutInflater.from(this).inflate(R.layout.popup_item, null);
            android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
            dialogBuilder.setView(v);
            final android.support.v7.app.AlertDialog dialog = dialogBuilder.create();
            final ListView dropdownListView = (ListView) v.findViewById(R.id.listitemcodename);
            searchInput = (EditText) v.findViewById(R.id.inputSearch);
            dropdownAdapter = new ArrayAdapter<>(this, R.layout.dropdown_layout, Homepage.stringList);
            setupItemPicker(dropdownListView, Homepage.stringList, dialog);
            dialog.show();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Homepage.stringList.clear();
                    Homepage.stringList.addAll(allItemNames);
                    dropdownAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "showItemPopUp", e);
        }
    }

    public String nullToEmpty(String s) {
        if (s.equals("null"))
            return "";
        else
            return s;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_purchase_request);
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
            viewItemsButton = (TextView) findViewById(R.id.btnViewReqitem);
            prCodeInput = (EditText) findViewById(R.id.txtPRcode);
            prDateInput = (EditText) findViewById(R.id.txtPRdate);
            approvalLayout = (LinearLayout) findViewById(R.id.llapprPR);
            commentView = (TextView) findViewById(R.id.txtComment);
            commentLayout = (LinearLayout) findViewById(R.id.layoutComment);
            itemCodeLayout = (LinearLayout) findViewById(R.id.llItemcodename);
            itemCodeView = (TextView) findViewById(R.id.Auto_ItemCode_name);
            addItemButton = (TextView) findViewById(R.id.btnAdditems);
            quantityInput = (EditText) findViewById(R.id.txtItemQuantity);
            orderByView = (TextView) findViewById(R.id.txtPROrderBy);
            amountView = (TextView) findViewById(R.id.txtPRamnt);
            approverLayout = (LinearLayout) findViewById(R.id.llDO_PRamtDneby);
            saveButton = (TextView) findViewById(R.id.btnSave);
            conversionLink = (TextView) findViewById(R.id.txtConversionLink);
            conversionLink.setVisibility(View.GONE);
            GlobalVar.setupPastDatePicker(Activity_Declare_Purchase_Req.this, prDateInput);

            prItems.clear();
            existingItems.clear();
            itemsRecycler = (RecyclerView) findViewById(R.id.PR_Recyclerview);
            itemsAdapter = new PurchaseReqItemAdapter(prItems, Activity_Declare_Purchase_Req.this, 0);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            itemsRecycler.setLayoutManager(mLayoutManager);
            itemsRecycler.setItemAnimator(new DefaultItemAnimator());
            itemsRecycler.setAdapter(itemsAdapter);
            approverLayout.setVisibility(View.GONE);
            prCodeInput.setEnabled(false);
            prDateInput.setEnabled(false);
            if (GlobalVar.remarks.equals("3")) {
                approverLayout.setVisibility(View.VISIBLE);
            }

            List<MmsRecord> records1 = itemDatabase.getItemCodes();
            if (records1.size() > 0) {
                Homepage.stringList.clear();
                Homepage.secondStringList.clear();
                Homepage.rowList.clear();
            }
            for (MmsRecord record : records1) {
                String itemCode = record.getItemCode();
                String itemDescription = record.getItemName();
                String ledgerNo = record.getLedgerNo();
                String id = record.getId();
                String rate = record.getRate();
                String uom = record.getUom();
                String status = record.getStatus();
                String storeQuantity = record.getStoreQty();
                Object[] objects = {itemCode, itemDescription, rate, uom, ledgerNo, status, storeQuantity, id};
                Homepage.stringList.add(itemCode + "~" + itemDescription);
                Homepage.secondStringList.add(ledgerNo + "~" + itemDescription);
                Homepage.rowList.add(objects);
            }

            // APPROVE - A, REJECT - R, Modify - M
            if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("INBOXVIEW")
                    || GlobalVar.viewCode.equals("M")) {
                ViewGroup.LayoutParams params = itemsRecycler.getLayoutParams();
                params.height = 450;
                itemsRecycler.setLayoutParams(params);
                itemsRecycler.setNestedScrollingEnabled(true);
                if (GlobalVar.viewCode.equals("INBOXVIEW")) {
                    commentLayout.setVisibility(View.GONE);
                    saveButton.setVisibility(View.GONE);
                } else {
                    commentLayout.setVisibility(View.VISIBLE);
                    saveButton.setVisibility(View.VISIBLE);
                }
                if (GlobalVar.viewCode.equals("A"))
                    saveButton.setText("APPROVE");
                else if (GlobalVar.viewCode.equals("R"))
                    saveButton.setText("REJECT");
                else saveButton.setText("MODIFY");

                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")
                        || GlobalVar.viewCode.equals("INBOXVIEW")) {
                    disableFields();
                }
                if (GlobalVar.viewCode.equals("M")) {
                    prCodeInput.setEnabled(true);
                    prDateInput.setEnabled(true);
                    viewArray = new View[]{amountView, orderByView};
                    editableViews.addAll(Arrays.asList(viewArray));
                    GlobalVar.disableFields(getApplicationContext(), editableViews);
                }
                else itemCodeLayout.setVisibility(View.GONE);
                fetchPrDetails();
            }
            else if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentforApproval")) {
                // wrap content
                ViewGroup.LayoutParams params = itemsRecycler.getLayoutParams();
                params.height = -2;
                itemsRecycler.setLayoutParams(params);
                itemsRecycler.setNestedScrollingEnabled(false);
                approvalLayout.setVisibility(View.GONE);
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);
                disableFields();
                fetchPrItems();
            }

            quantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s.toString().equals(".")) {
                        s.clear();
                        s.append("0.");
                    }
                    if (s.toString().trim().length() > 0 && selectedUom.equals("MT"))
                        conversionLink.setVisibility(View.VISIBLE);
                    else
                        conversionLink.setVisibility(View.GONE);
                }
            });

            conversionLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GlobalVar.showMeasurementConverter(Activity_Declare_Purchase_Req.this, quantityInput, selectedUom);
                }
            });

            viewItemsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    View v = LayoutInflater.from(Activity_Declare_Purchase_Req.this).inflate(R.layout.promt_itemlist, null);
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Activity_Declare_Purchase_Req.this);
                    dialogBuilder.setView(v);
                    ImageView cancelImage = (ImageView) v.findViewById(R.id.imgCancel);
                    RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
                    popupAdapter = new PurchaseReqItemAdapter(existingItems, Activity_Declare_Purchase_Req.this, 1);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(popupAdapter);
                    popupAdapter.notifyDataSetChanged();

                    final android.support.v7.app.AlertDialog dialog = dialogBuilder.create();
                    if (existingItems.size() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "No Item found");
                    } else {
                        dialog.show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                for (Document value : prItems)
                                    totalAmount += Double.valueOf(value.owner);
                                amountView.setText(String.format("%.0f", totalAmount));
                                totalAmount = 0;
                            }
                        });
                        cancelImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (Document value : prItems)
                                    totalAmount += Double.valueOf(value.owner);
                                amountView.setText(String.format("%.0f", totalAmount));
                                totalAmount = 0;
                                dialog.cancel();
                            }
                        });
                    }
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commentView.getText().toString().trim().equals("")) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Please Enter the Comments");
                    } else {
                        if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
                            approveOrReject();
                        } else if (GlobalVar.viewCode.equals("M")) {
                            if (prCodeInput.getText().toString().equals("") || prDateInput.getText().toString().trim().equals("")) {
                                GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Please Type PR code & Select PR date");
                            } else {
                                savePurchaseRequest();
                            }
                        }
                    }
                }
            });

            itemCodeView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() != MotionEvent.ACTION_DOWN)
                        return false;
                    if (Homepage.stringList.size() == 0)
                        fetchItemCodes();
                    else
                        showItemPopup();
                    return false;
                }
            });

            addItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (itemCodeView.getText().toString().trim().equals("") || itemCodeView.getText().toString().trim().equals("Select")) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Select ItemCode/Name");
                    } else if (quantityInput.getText().toString().trim().equals("")) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Enter Quantity");
                    } else if (Double.valueOf(quantityInput.getText().toString().trim()) == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Enter Valid Quantity");
                    } else {
                        Document document = new Document();
                        document.email = String.valueOf(prItems.size() + 1);
                        document.dept = selectedItemId;
                        document.phone = selectedItemCode;
                        document.address = selectedUom;
                        document.city = String.valueOf(Double.valueOf(quantityInput.getText().toString()));
                        document.status = selectedRate;
                        document.owner = BigDecimal.valueOf(Double.valueOf(document.city) *
                                Double.valueOf(document.status)).toPlainString();

                        for (Document item : prItems) {
                            if (item.getDept().equals(document.dept)) {
                                GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Item is Already Exist");
                                return;
                            }
                        }

                        prItems.add(document);
                        itemsAdapter.notifyDataSetChanged();
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Req.this, "Items Added Successfully");
                        itemCodeView.setText("");
                        quantityInput.setText("");
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Declare_Purchase_Req.this, "Activity_Declare_Purchase_Req", "onCreate", e);
        }
    }
}
