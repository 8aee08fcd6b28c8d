/*
 * Fetches reference data from the server with Volley when its intent is handled and stores it
 * locally: access-rights mappings and contacts go into MmsDatabaseHelper tables, item groups into
 * the item-code table and the static Homepage lists, store names into Homepage.thirdStringList,
 * and master values into the "mydata" shared preferences. onHandleIntent only queues the five
 * requests in turn; each listener writes later when its response arrives, and this code sets no
 * order among those responses. After queuing, the item codes already in the database are copied
 * into the Homepage lists.
 */
package com.torsarel.mms.activity;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;
import com.torsarel.mms.sqlite.UserMapping;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SomeMethodsIntentService extends IntentService {
    /**
     * Used by syncAccessRights, syncItemGroups and onHandleIntent; syncContacts builds its own
     * helper.
     */
    final MmsDatabaseHelper dbHelper;
    /**
     * Gathers parsed item-group records for insertItemCodes; it lives as long as the service
     * instance and is not emptied in this class.
     */
    List<MmsRecord> itemGroupRecords=new ArrayList<MmsRecord>();
    public SomeMethodsIntentService() {
        super("SomeMethodsIntentService");
        dbHelper= new MmsDatabaseHelper(this);

    }
    /**
     * Mappings are cleared only once a response arrives, so a failed request keeps the old
     * mappings.
     */
    public void syncAccessRights() {
        try {
            // The path is the base URL, then "CheckAccessRights", the app version name, the device
            // id and GlobalVar.remarks, joined by "/".
            String url = GlobalVar.baseUrl + "CheckAccessRights/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.remarks;
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        dbHelper.clearUserMappings();
                        // Each array element becomes one mapping of accessLevel and strBO_id,
                        // stored with the literal "RoleID" as its third value.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String level = jsonObject.getString("accessLevel");

                            String BOid = jsonObject.getString("strBO_id");
                            String formname = jsonObject.getString("strFormName");
                            dbHelper.insertUserMapping(new UserMapping(level,BOid,"RoleID"));
                        }
                    } catch (JSONException e) {
                        // A missing key makes getString throw and ends the loop, so the table
                        // keeps only the mappings inserted after the clear and before the bad
                        // element.
                        e.printStackTrace();
                        ErrorLogger.logError(SomeMethodsIntentService.this, "SomeMethodsIntentService", "getAccessRight", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            // This only queues the request; the method returns before any response, and the
            // listener runs later on Volley's delivery thread.
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(this, "SomeMethodsIntentService", "getAccessRight", e);
        }
    }
    public void syncContacts() {
        try {
            // This local helper shadows the field, and the listener below captures this one.
            final MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(this);
            // Clearing happens before the request is queued, so if the request fails the level-one
            // contact table stays empty until a later sync succeeds.
            dbHelper.clearLevelOneContacts();

            String url = GlobalVar.baseUrl + "gethelpDetails";
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String contactNo = jsonObject.getString("Mobileno");
                            String name = jsonObject.getString("Name");
                            String emailId = jsonObject.getString("EmailId");
                            String division = jsonObject.getString("Division");
                            String circle = jsonObject.getString("Circle");
                            String status = jsonObject.getString("SuStatus");
                            // Arguments go in the order circle, division, name, mobile number,
                            // email, status, which differs from the order the keys are read.
                            dbHelper.insertLevelOneContact(new MmsRecord(circle, division, name, contactNo, emailId, status));
                           }
                    } catch (JSONException e) {
                             // If an element lacks a key the loop stops, and only the contacts
                             // before it remain stored.
                             e.printStackTrace();
                        ErrorLogger.logError(SomeMethodsIntentService.this, "SomeMethodsIntentService", "getContactUs", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }
            );
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(this, "SomeMethodsIntentService", "getContactUs", e);
        }
    }
    public void syncItemGroups(){
        try {
            // Today's date as eight digits, year then month then day, used as a path segment.
            String date = new SimpleDateFormat("yyyyMMdd").format(new Date());

            String url = GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + date + "/" + "1" + "/" + GlobalVar.department;

            // Only spaces are encoded, since segments such as the department may contain them; a
            // department "Civil Works" becomes "Civil%20Works", and other characters pass
            // unchanged.
            url = url.replace(" ", "%20");

            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Unlike syncContacts, clearing happens only once a response arrives,
                        // so a failed request keeps the old item codes.
                        dbHelper.clearItemCodes();
                        // New lists replace the Homepage ones, so rows added before this response,
                        // including those copied in onHandleIntent from stored codes, are dropped
                        // and only this response's items remain.
                        Homepage.rowList = new ArrayList<>();
                        Homepage.stringList = new ArrayList<>();
                        Homepage.secondStringList = new ArrayList<String>();
                        Homepage.stringList.clear();
                        Homepage.rowList.clear();
                        Homepage.secondStringList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String itemCode = jsonObject.getString("GroupOrItemCode");
                            String itemName = jsonObject.getString("GroupOrItemName");
                            String ledgerNo = jsonObject.getString("LedgerNo");
                            String rate = jsonObject.getString("strRate");
                            String uom = jsonObject.getString("UOM");
                            String status = jsonObject.getString("Status");
                            String storeQty = jsonObject.getString("StoreItemQty");
                            String id = jsonObject.getString("GroupOrItemId");
                            // Constructor order is id, code, name, ledger number, UOM, status,
                            // store quantity, rate; addToHomepageLists reads them back through
                            // getters in its own order.
                            MmsRecord record = new MmsRecord(id,itemCode,itemName,ledgerNo,uom,status,storeQty,rate);
                            itemGroupRecords.add(record);
                            addToHomepageLists(record);
                        }
                        // Inserted in one call after the loop; if any element lacks a key,
                        // getString throws first, so the cleared table gets nothing from this
                        // response while the Homepage lists keep the items parsed before the
                        // failure.
                        dbHelper.insertItemCodes(itemGroupRecords);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(SomeMethodsIntentService.this, "SomeMethodsIntentService", "getItemCodename", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            // Only this request gets GlobalVar's retry policy; the other four keep Volley's
            // defaults.
            GlobalVar.applyDefaultRetryPolicy(request);
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(this, "SomeMethodsIntentService", "getItemCodename", e);
        }
    }
    public void syncStores()
    {try {
        // The path is the base URL, "getStoreMast", the app version name and the device id.
        String url = GlobalVar.baseUrl + "getStoreMast/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element adds one sStoreName, in the order the response lists them.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        String strStoreName = jsonObject.getString("sStoreName");
                        // This only appends to Homepage.thirdStringList and never clears it here.
                        Homepage.thirdStringList.add(strStoreName);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(SomeMethodsIntentService.this, "SomeMethodsIntentService", "getStoreName", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    } catch (Exception e) {
        ErrorLogger.logError(this, "SomeMethodsIntentService", "getStoreName", e);
    }
    }
    public void syncMasterData()
    {
        try {
            String url = GlobalVar.baseUrl + "getMasterData/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
            JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        // Edits to "mydata" are staged as a clear followed by puts; on commit the
                        // clear is applied first, so keys missing from this response are removed
                        // and a repeated MasterName keeps its last value.
                        SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("mydata", MODE_PRIVATE).edit();
                        editor2.clear();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = response.getJSONObject(i);
                            String mastername = jsonObject.getString("MasterName");
                            String mastervalue = jsonObject.getString("mastervalue");
                            editor2.putString(mastername, mastervalue);
                        }
                        // commit writes synchronously and is reached only when every element
                        // parsed; a JSONException skips it, so the stored preferences stay as they
                        // were.
                        editor2.commit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(SomeMethodsIntentService.this, "SomeMethodsIntentService", "getTaxesInPercentage", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            AppController.getInstance().addToRequestQueue(request);
        } catch (Exception e) {
            ErrorLogger.logError(this, "SomeMethodsIntentService", "getTaxesInPercentage", e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try{

            // Each of the five calls only queues a request and returns, so this method finishes
            // without waiting for any response.
            syncAccessRights();
            syncStores();
            syncMasterData();
            syncContacts();
            syncItemGroups();
            // Reads whatever the item table holds now, which can be rows from an earlier sync
            // because the syncItemGroups response may not have arrived; that listener later swaps
            // the Homepage lists for fresh ones.
            List<MmsRecord> lists = dbHelper.getItemCodes();
            for(MmsRecord mr : lists){
                addToHomepageLists(mr);
            }


        }catch (Exception ex){
            ErrorLogger.logError(this, "SomeMethodsIntentService", "onHandleIntent", ex);
        }
    }

    /** Adds one item to Homepage.rowList, stringList and secondStringList. */
    private static void addToHomepageLists(MmsRecord mr) {
        String itemCode=mr.getItemCode();
        String itemName= mr.getItemName();
        String ledgerNo=mr.getLedgerNo();
        String rate=mr.getRate();
        String uom=mr.getUom();
        String status =mr.getStatus();
        String storeIqty=mr.getStoreQty();
        String id=mr.getId();
        // The array layout is code, name, rate, UOM, ledger number, status, store quantity, id;
        // anything reading rowList by index depends on this order.
        Object[] r={itemCode,itemName,rate,uom,ledgerNo,status,storeIqty,id};
        // All three Homepage lists must already exist, as this method only appends to them.
        Homepage.rowList.add(r);
        // Joined with "~", so code "A12" and name "Cement" give "A12~Cement"; secondStringList
        // uses the ledger number in place of the code.
        Homepage.stringList.add(itemCode+"~"+itemName);
        Homepage.secondStringList.add(ledgerNo+"~"+itemName);
    }
}
