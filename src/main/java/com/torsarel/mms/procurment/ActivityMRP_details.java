/*
 * Shows an MRP record, which holds a header plus a list of projects, each with its own items, and
 * lets the user approve, reject or modify it depending on GlobalVar.viewCode. onCreate wires the
 * views, rebuilds the item lists from the SQLite cache and, for most modes, calls loadMrpDetails
 * to fill the header and the static projectList from the server. In modify mode the user picks a
 * category and an item through fetchItemGroups, showItemPopup and showItemPicker, and then enters
 * a quantity and a store. addItem stages the item in the static itemList, and the add-project
 * button moves the staged items into a new project. The save button runs submitForm, which
 * validates and then posts either an approve/reject action through submitApproval or the full
 * record through saveDetails and buildSaveJson.
 */
package com.torsarel.mms.procurment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import app.data.model.InvoiceDetail;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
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

public class ActivityMRP_details extends AppCompatActivity {
    TextView officeCodeView, mrpCodeView, projectDescView;
    AutoCompleteTextView projectNameInput, categoryInput,storageLocationInput;
    EditText fromYearInput, startDateInput, endDateInput,quantityInput, addressInput,inputSearch;
    TextView toYearView, saveButton;
    TextView projectViewButton, addProjectButton, itemsViewButton,itemCodeView;
    TextView commentView,addItemsButton;
    LinearLayout itemsViewLayout,hideItemsMenu,commentLayout;
    /**
     * Static, so the list outlives any one instance of the screen; onCreate clears it before
     * loading. loadMrpDetails and the add-project button append to it, and buildSaveJson and
     * submitForm read it.
     */
    public static List<InvoiceDetail> projectList = new ArrayList<>();
    /**
     * Items staged for the next project. addItem appends here and the add-project button copies
     * the list into the new project and then clears it. onCreate does not clear this list, so
     * staged items from an earlier visit stay.
     */
    public static List<InvoiceDetail> itemList = new ArrayList<>();

    /**
     * searchAdapter is recreated by each showItemPopup call and wraps the same list object that
     * filterItems edits in place, which is why notifyDataSetChanged alone refreshes the picker.
     */
    ArrayAdapter<String> searchAdapter, storeAdapter;
    TextView conversionLink;

    /**
     * Buffer of first-category rows parsed by fetchItemGroups before they are written to the
     * SQLite cache through dbHelper.
     */
    List<MmsRecord> storeItemRows = new ArrayList<>();
    MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(this);
    /**
     * projectIds, projectNames and projectDescs are parallel lists: index i in each describes the
     * same project. fetchProjects fills them and the projectNameInput watcher reads them by a
     * shared index.
     */
    List<String> projectIds = new ArrayList<>();
    List<String> projectNames = new ArrayList<>();
    List<String> projectDescs = new ArrayList<>();
    /**
     * Static store names for the storage-location dropdown. onCreate clears the list, fetchStores
     * appends to it, and "Other" is always the last entry added.
     */
    public static List<String> storeNames = new ArrayList<>();
    /**
     * Views passed to GlobalVar.disableFields; lockViews appends to this list on each call without
     * clearing it first.
     */
    ArrayList<View> lockedViewList = new ArrayList<View>();
    View[] lockedViews;
    /**
     * Selection state shared across callbacks: showItemPicker sets the item fields, the
     * projectNameInput watcher sets projectId, and the add-items click sets categoryType, and
     * addItem reads them all. itemUom starts as an empty string because the quantity watcher calls
     * itemUom.equals before any item is picked.
     */
    String itemCode, itemName, itemRate, itemUom = "", projectId, categoryCode, categoryType, itemId;
    /**
     * Full, unfiltered label set for the open picker. A LinkedHashSet keeps insertion order, so
     * restored lists keep the server order, but it drops repeated labels.
     */
    Set<String> allItems = new LinkedHashSet<String>();
    /**
     * "code~name" labels for the second item group; fetchItemGroups fills it in step with
     * Homepage.secondRowList, so the label at index i matches row i.
     */
    List<String> itemLabels = new ArrayList<>();

    /**
     * Posts the approve or reject decision for the record named by the intent extras WoId and
     * WfoId. The status sent is GlobalVar.viewCode, and the comment is whatever the user typed. On
     * success the server's Message is shown in a popup that redirects to Approval_inbox.
     */
    public void submitApproval() {
        Intent intent = getIntent();
        Map<String, String> jsonParams = new LinkedHashMap<String, String>();

        jsonParams.put("strLoggedUser", GlobalVar.searchText);
        jsonParams.put("strOfficeCode", GlobalVar.filterText);
        jsonParams.put("strWOId", intent.getStringExtra("WoId"));
        jsonParams.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
        jsonParams.put("strStatus", GlobalVar.viewCode);
        jsonParams.put("ApproveComments", commentView.getText().toString());
        jsonParams.put("strFormName", "MRPDetails");
        jsonParams.put("strDeviceId", GlobalVar.tempDate);
        jsonParams.put("sVersionNo", GlobalVar.getVersionName(this));
        jsonParams.put("sIMEINo", GlobalVar.getDeviceId(this));

        // The request body is the map above converted to a JSONObject. Only the endpoint path is
        // appended to the base URL; the data travels in the body.
        String WOURL = (GlobalVar.baseUrl + "ApproveRejectAction/");

        JSONObject postparams = new JSONObject(jsonParams);
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so the views can be touched directly inside them.
        JsonObjectRequest sr = new JsonObjectRequest(Request.Method.POST, WOURL, postparams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObj) {

                        try {
                            // If the response has no Message key, getString throws, and the catch
                            // only logs it: no popup is shown and the save button stays as it was.
                            String message = jsonObj.getString("Message");
                            DialogHelper.showSuccessPopupWithRedirect(message, ActivityMRP_details.this, Approval_inbox.class, "MRPDetails");
                            // Disabling the button after success stops the same decision from
                            // being posted a second time while the redirect popup is up.
                            saveButton.setEnabled(false);
                            saveButton.setBackgroundColor(Color.GRAY);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "ApproveRejectAction", e);
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "MMS");
                        // On a network or server error the button is re-enabled and recoloured, so
                        // the user can try again.
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {

            // The headers set the JSON content type and pass the platform's http.agent system
            // property as the user agent.
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("User-agent", System.getProperty("http.agent"));
                return headers;
            }
        };
        // Queuing returns at once; the outcome arrives later through the listeners above.
        AppController.getInstance().addToRequestQueue(sr);

    }
    /**
     * Loads the selectable projects for the project-name dropdown. Only spaces in the URL are
     * escaped as %20; any other special character in the version name or device id is sent as is.
     */
    public void fetchProjects() {
        String fetchCategoryArray = (GlobalVar.baseUrl + "FetchMRpProjectDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this)).replace(" ", "%20");
        JsonArrayRequest accountArrayRequest = new JsonArrayRequest
                (fetchCategoryArray, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // New list objects, rather than clearing the old ones, are filled in
                            // lock-step, so the three lists always end with the same length and
                            // stay index-aligned.
                            projectIds = new ArrayList<>();
                            projectNames = new ArrayList<>();
                            projectDescs = new ArrayList<>();
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject accCode = response.getJSONObject(i);

                                String projectId = accCode.getString("strProjId");
                                String projectName = accCode.getString("strProjectName");
                                String projectDesc = accCode.getString("strProjDesc");

                                projectIds.add(projectId);
                                projectNames.add(projectName);
                                projectDescs.add(projectDesc);
                            }

                            // With an empty response no adapter is set, so the dropdown keeps any
                            // adapter it had before and stays without suggestions on first load.
                            if (response.length() > 0) {

                                ArrayAdapter<String> accountArrayAdapter = new ArrayAdapter<>(ActivityMRP_details.this, android.R.layout.simple_list_item_1, projectNames);
                                projectNameInput.setAdapter(accountArrayAdapter);

                                // Any touch opens the full suggestion list. Returning false lets
                                // the field still take focus and place its cursor as usual.
                                projectNameInput.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        projectNameInput.showDropDown();
                                        return false;
                                    }
                                });


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "FetchAccountCode", e);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "Account Code fetch Error");
                    }
                });

        // The shared retry policy applies to this request only; the record load in loadMrpDetails
        // does not set one.
        GlobalVar.applyDefaultRetryPolicy(accountArrayRequest);
        AppController.getInstance().addToRequestQueue(accountArrayRequest);
    }


    /**
     * Loads the record and its projects for WfoId. Each project goes into projectList, and each
     * project item goes into that project's children. Project fields: quantity = name, unit =
     * description, reference = item count, remark = start date, location = end date, comment =
     * project id. Item fields: date = item id, status = item code, amount = name, discount =
     * quantity, tax = UOM, comment = project id, total = storage location, type = source.
     */
    public void loadMrpDetails(String WfoId) {

        // The progress dialog is hidden in both the success and the error listener, so it never
        // stays up after the response arrives.
        DialogHelper.showProgress(this);
        String MainUrl = (GlobalVar.baseUrl + "fetchXMLTableValuesMrp/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + WfoId).replace(" ", "%20");
        JsonObjectRequest jsonReq = new JsonObjectRequest(MainUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DialogHelper.hideProgress();

                try {
                    // Server dates arrive as MM/dd/yyyy and are shown in GlobalVar.datePattern.
                    // With a display pattern of dd/MM/yyyy, for example, "04/01/2023" becomes
                    // "01/04/2023". The text "null" or an empty string gives "", and an
                    // unparseable date gives null, which shows as an empty field.
                    String fromFinncial = reformatDate(response.getString("strFromFinancialYear"), "MM/dd/yyyy", GlobalVar.datePattern);
                    // Setting the from-year fires its watcher, which writes from-year plus one
                    // year into toYearView. The next line then overwrites that with the server's
                    // to-year, so these two steps must stay in this order.
                    fromYearInput.setText(fromFinncial);
                    String toFinancial = reformatDate(response.getString("strToFinancialYear"), "MM/dd/yyyy", GlobalVar.datePattern);
                    toYearView.setText(toFinancial);
                    String officeCode = response.getString("strOffCode");
                    // org.json's getString turns a JSON null into the text "null", which is why
                    // each field maps "null" to an empty string.
                    officeCodeView.setText(officeCode.equals("null") ? "" : officeCode);
                    String mrpCodec = response.getString("strMrpCode");
                    mrpCodeView.setText(mrpCodec.equals("null") ? "" : mrpCodec);
                    String projectName = response.getString("strProjectName");
                    // This fires the projectNameInput watcher. It checks the name against
                    // projectList before this callback appends the loaded projects below, and it
                    // may set projectId if the name is in projectNames. The description set on the
                    // next line then overwrites whatever the watcher put there.
                    projectNameInput.setText(projectName.equals("null") ? "" : projectName);
                    String projectDescription = response.getString("strProjDesc");
                    projectDescView.setText(projectDescription.equals("null") ? "" : projectDescription);
                    String strProjExpStartDate = reformatDate(response.getString("strProjExpStartDate"), "MM/dd/yyyy", GlobalVar.datePattern);
                    // The start-date watcher runs here. It clears the field if the from-year is
                    // empty, and otherwise clears it if the start date is before the from-year,
                    // which is why the from-year is filled first.
                    startDateInput.setText(strProjExpStartDate);
                    String strProjExpEndDate = reformatDate(response.getString("strProjExpEndDate"), "MM/dd/yyyy", GlobalVar.datePattern);
                    // The end-date watcher needs a start date and compares against it, so this
                    // must follow the start date.
                    endDateInput.setText(strProjExpEndDate);
                    // The category dropdown is set up only once a record has loaded successfully;
                    // an error response leaves it without entries.
                    setupCategoryDropdown();
                    // A missing lstProject key throws into the catch below. The header fields set
                    // above stay filled and no projects are added.
                    JSONArray jsonArray = response.getJSONArray("lstProject");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        InvoiceDetail invoiceDetail = new InvoiceDetail();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String prjName = jsonObject.getString("it_PrjName");
                        invoiceDetail.quantity = prjName.equals("null") ? "" : prjName;
                        String prjDesc = jsonObject.getString("it_prjDesc");
                        invoiceDetail.unit = prjDesc.equals("null") ? "" : prjDesc;
                        String prjItems = jsonObject.getString("it_prjItems");
                        invoiceDetail.reference = prjItems.equals("null") ? "" : prjItems;
                        String prjStartDate = jsonObject.getString("it_prjStartDate");
                        invoiceDetail.remark = prjStartDate.equals("null") ? "" : prjStartDate;
                        String prjEndDate = jsonObject.getString("it_prjEndDate");
                        invoiceDetail.location = prjEndDate.equals("null") ? "" : prjEndDate;
                        String prjId = jsonObject.getString("it_prjId");
                        invoiceDetail.comment = prjId.equals("null") ? "" : prjId;

                        // A fresh local list for each project, so projects never share a children
                        // list. It is a separate list from the static staged itemList of the same
                        // name.
                        List<InvoiceDetail> itemList = new ArrayList<>();
                        itemList.clear();

                        JSONArray lstProjectItems = jsonObject.getJSONArray("lstProjectItems");
                        for (int j = 0; j < lstProjectItems.length(); j++) {
                            JSONObject jsonObject2 = lstProjectItems.getJSONObject(j);
                            InvoiceDetail invoiceDetail2 = new InvoiceDetail();
                            String itId = jsonObject2.getString("it_id");
                            invoiceDetail2.date = itId.equals("null") ? "" : itId;
                            String itPrjName = jsonObject2.getString("it_PrjName");

                            String itcode = jsonObject2.getString("it_code");
                            invoiceDetail2.status = itcode.equals("null") ? "" : itcode;
                            String itname = jsonObject2.getString("it_name");
                            invoiceDetail2.amount = itname.equals("null") ? "" : itname;
                            String itquantity = jsonObject2.getString("it_quantity");
                            invoiceDetail2.discount = itquantity.equals("null") ? "" : itquantity;
                            String itUOM = jsonObject2.getString("it_UOM");
                            invoiceDetail2.tax = itUOM.equals("null") ? "" : itUOM;
                            String itPrjId = jsonObject2.getString("it_prjId");
                            invoiceDetail2.comment = itPrjId.equals("null") ? "" : itPrjId;
                            String itStoringLocation = jsonObject2.getString("it_storingLocation");
                            invoiceDetail2.total = itStoringLocation.equals("null") ? "" : itStoringLocation;
                            String itStoringLocationAddress = jsonObject2.getString("it_storinglocationAddres");
                            // Items also carry location = the storage address, alongside total =
                            // the storage location name.
                            invoiceDetail2.location = itStoringLocationAddress.equals("null") ? "" : itStoringLocationAddress;
                            String itSource = jsonObject2.getString("it_source");
                            invoiceDetail2.type = itSource.equals("null") ? "" : itSource;
                            itemList.add(invoiceDetail2);

                            // Assigned inside the item loop. A project with an empty
                            // lstProjectItems keeps the default children of InvoiceDetail.
                            invoiceDetail.children = itemList;
                        }
                        // Loaded projects are appended. onCreate cleared projectList just before
                        // calling this, so after a load the list holds only the server's projects.
                        projectList.add(invoiceDetail);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error, only what was parsed before the failing key stays on
                    // screen; projects already appended remain in projectList.
                    ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "GetInBoxDataFromXML", e);
                }

            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "MMS");
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonReq);
    }


    public void saveDetails() {
        // The body is built synchronously from the current fields and projectList before the
        // request is created, so later edits do not change what is sent.
        final String requestBody = buildSaveJson();
        JsonObjectRequest jsonObjectRequest = null;
        String detailsUrl = GlobalVar.baseUrl + "SaveUpdateDetails/";

        try {
            // The Gson string is parsed back into a JSONObject, because JsonObjectRequest takes a
            // JSONObject body.
            jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, detailsUrl, new JSONObject(requestBody),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObj) {

                            try {
                                String message = jsonObj.getString("Message");
                                DialogHelper.showSuccessPopupWithRedirect(message, ActivityMRP_details.this, Approval_inbox.class, "MRPDetails");
                                saveButton.setEnabled(false);
                                saveButton.setBackgroundColor(Color.GRAY);
                                // After a successful save the add-items button is also hidden, and
                                // the popup redirects to Approval_inbox.
                                addItemsButton.setVisibility(View.GONE);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "SaveWorkOrderDetails", e);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "MMS");
                            saveButton.setEnabled(true);
                            // The error path restores the button only; staged items and projects
                            // stay as they were, so the user can resubmit.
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
            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "SaveWorkOrderDetails", e);
        }
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    /**
     * itemTextInput serves only as a non-empty guard: if the selected group's label list is empty,
     * nothing is added and no message appears. The new item takes its code, name, UOM and id from
     * the last picker selection, not from the text in itemCodeView.
     */
    public void addItem(List<String> itemTextInput, String itemType) {
        try {
            if (itemTextInput.size() > 0) {

                InvoiceDetail invoiceDetail = new InvoiceDetail();
                invoiceDetail.date = itemId;
                invoiceDetail.status = itemCode;
                invoiceDetail.amount = itemName;
                invoiceDetail.tax = itemUom;
                // Double.valueOf throws on empty or non-numeric text; the outer catch only logs
                // it, so no item is added and the user sees no message. The quantity is stored in
                // double form, e.g. "5" becomes "5.0" and ".5" becomes "0.5".
                double quantity = Double.valueOf(quantityInput.getText().toString());
                invoiceDetail.discount = String.valueOf(quantity);
                invoiceDetail.comment = projectId;
                // total takes the typed or chosen store name, which may be "Other"; location takes
                // the address field, which may be hidden and empty.
                invoiceDetail.total = storageLocationInput.getText().toString();
                invoiceDetail.location = addressInput.getText().toString();
                String itemTypeSelected = projectNameInput.getText().toString().trim();
                // categoryType was set by the add-items click just before this call: "0" for the
                // first item group and "1" for the second.
                invoiceDetail.type = categoryType;


                // Duplicates are found by item code, ignoring case, so "ab12" and "AB12" count as
                // the same item. Only the staged itemList is checked, not the items in projects
                // already added.
                for (InvoiceDetail invoiceDetail1 : itemList) {
                    if (invoiceDetail1.getStatus().equalsIgnoreCase(invoiceDetail.status)) {
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Item is Already Exist");
                        return;
                    }
                }
                itemList.add(invoiceDetail);
                GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Items Added Successfully");
            }
        } catch (Exception e) {
            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "addWOItemToAlert", e);
        }
    }


    /**
     * Locks the four header views. Each call appends them to lockedViewList again and then passes
     * the whole list to GlobalVar.disableFields.
     */
    public void lockViews() {
        lockedViews = new View[]{fromYearInput, toYearView, officeCodeView, mrpCodeView};
        lockedViewList.addAll(Arrays.asList(lockedViews));
        GlobalVar.disableFields(getApplicationContext(), lockedViewList);
    }

    /**
     * Parses both fields with GlobalVar.datePattern and, when the from date is strictly after the
     * to date, clears the to field and names both prompts in the message. Equal dates pass. With
     * dd/MM/yyyy, for example, from 10/05/2023 and to 09/05/2023 clears the to field. Text that
     * does not parse shows "Exception Date" instead.
     */
    public void compareDates(TextView fromDateInput, TextView toDateInput, String fromDatePrompt, String toDatePrompt) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(GlobalVar.datePattern);
            if (fromDateInput.getText().toString().trim() != "" || toDateInput.getText().toString().trim() != "") {
                Date fromDate = formatter.parse(fromDateInput.getText().toString().trim());
                Date toDate = formatter.parse(toDateInput.getText().toString().trim());

                if (fromDate.after(toDate)) {

                    // Clearing the to field fires its watcher again with empty text. The date
                    // watchers skip empty text, so this does not loop.
                    toDateInput.setText("");
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, toDatePrompt + " must be greater than or equal to " + fromDatePrompt);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "compareDate", e);
            GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Exception Date");
        }
    }

    /**
     * Returns "" for "null" or empty input, the reformatted date on success, and null after any
     * parse failure, which also shows the exception text in a snackbar. SimpleDateFormat is
     * lenient by default, so with MM/dd/yyyy an input such as "13/01/2023" rolls over to January
     * 2024 instead of failing.
     */
    public String reformatDate(String date, String currentPattern, String requiredPattern) {
        String result = "";
        if (date.equalsIgnoreCase("null") || date.equals("")) {
            return "";
        }
        // Both formatters are created per call and use the device's default locale.
        DateFormat df = new SimpleDateFormat(currentPattern);
        SimpleDateFormat sdf = new SimpleDateFormat(requiredPattern);
        try {
            result = sdf.format(df.parse(date));
        } catch (Exception n) {

            GlobalVar.showErrorSnackbar(ActivityMRP_details.this, n.toString());
            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "formatdatetest", n);
            result = null;
        }
        return result;
    }

    /**
     * categoryCode comes from matching the category text against GlobalVar.itemGroups[0] or [1].
     * If neither matches, it keeps its previous value, and it is null on first use. The code,
     * today's date as yyyyMMdd (e.g. 20240315) and GlobalVar.department go into the URL path.
     */
    public void fetchItemGroups() {
        if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
            categoryCode = "1";
        } else if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
            categoryCode = "2";
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date todaysDate = new Date();
        String currentDateandTime = sdf.format(todaysDate);
        String fetchItemCodeName = (GlobalVar.baseUrl + "getItemGroupCodeName/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + currentDateandTime + "/" + categoryCode + "/" + GlobalVar.department).replace(" ", "%20");
        DialogHelper.showProgress(ActivityMRP_details.this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(fetchItemCodeName, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The SQLite item cache and the row buffer are emptied for both groups before
                    // the response is parsed.
                    dbHelper.clearItemCodes();
                    storeItemRows.clear();
                    // Only the in-memory lists of the requested group are reset: secondRowList and
                    // itemLabels for "2", and rowList, stringList and secondStringList otherwise.
                    // The other group's lists keep their entries.
                    if (categoryCode.equals("2")) {
                        Homepage.secondRowList = new ArrayList<Object[]>();
                        Homepage.secondRowList.clear();
                        itemLabels.clear();
                    } else {
                        Homepage.rowList = new ArrayList<Object[]>();
                        Homepage.rowList.clear();
                        Homepage.stringList = new ArrayList<>();
                        Homepage.secondStringList = new ArrayList<>();
                        Homepage.stringList.clear();
                        Homepage.secondStringList.clear();
                    }
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jObj = response.getJSONObject(i);

                        String GroupOrItemCode = jObj.getString("GroupOrItemCode");
                        String GroupOrItemName = jObj.getString("GroupOrItemName");
                        String Rate = jObj.getString("strRate");
                        String UOM = jObj.getString("UOM");
                        String ledger = jObj.getString("LedgerNo");
                        String Status = jObj.getString("Status");
                        String StoreItemQty = jObj.getString("StoreItemQty");
                        String GroupOrItemId = jObj.getString("GroupOrItemId");

                        // Row layout shared with onCreate: 0 code, 1 name, 2 rate, 3 UOM, 4 ledger
                        // number, 5 status, 6 store quantity, 7 id. showItemPicker reads indexes
                        // 0, 1, 2, 3 and 7.
                        Object[] item = {GroupOrItemCode, GroupOrItemName, Rate, UOM, ledger, Status, StoreItemQty, GroupOrItemId};

                        if (categoryCode.equals("2")) {
                            // Labels have the form "code~name". They are added in step with
                            // secondRowList, so label i and row i describe the same item.
                            itemLabels.add(GroupOrItemCode + "~" + GroupOrItemName);
                            Homepage.secondRowList.add(item);
                        } else {
                            // First-group rows are not listed directly; they go to SQLite and are
                            // read back below.
                            MmsRecord mmsRecord = new MmsRecord(GroupOrItemId, GroupOrItemCode, GroupOrItemName, ledger, UOM, Status, StoreItemQty, Rate);
                            storeItemRows.add(mmsRecord);
                        }
                    }
                    // The rows are written to the cache and read back, so rowList follows the
                    // order getItemCodes returns. onCreate rebuilds the same lists from this cache
                    // next time without a network call.
                    dbHelper.insertItemCodes(storeItemRows);
                    List<MmsRecord> itemCodeList = dbHelper.getItemCodes();
                    for (MmsRecord row : itemCodeList) {
                        String itemCode1 = row.getItemCode();
                        String itemCodeName = row.getItemName();
                        String legdgerNo = row.getLedgerNo();

                        String uom = row.getUom();
                        String stsus = row.getStatus();
                        String availabilityStatus = row.getStoreQty();
                        String rate = row.getRate();
                        String ids = row.getId();

                        Object[] item = {itemCode1, itemCodeName, rate, uom, legdgerNo, stsus, availabilityStatus, ids};
                        // stringList and rowList are appended in the same step, keeping label i
                        // and row i aligned for the index lookup in showItemPicker.
                        // secondStringList holds "ledger~name" labels in the same order.
                        Homepage.stringList.add(itemCode1 + "~" + itemCodeName);
                        Homepage.secondStringList.add(legdgerNo + "~" + itemCodeName);
                        Homepage.rowList.add(item);
                    }

                    // The picker opens only when the server returned rows; an empty response just
                    // hides the progress dialog.
                    if (response.length() > 0) {
                        showItemPopup();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "getItemCodename", e);
                }
                // hideProgress sits after the try/catch, so the progress dialog closes even when
                // parsing fails.
                DialogHelper.hideProgress();
            }


        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
                DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "MMS");
            }
        });
        GlobalVar.applyDefaultRetryPolicy(jsonArrayRequest);
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }


    /**
     * Loads store names for the office in GlobalVar.filterText into the storage-location dropdown.
     * Names are appended to the static storeNames, which onCreate clears.
     */
    public void fetchStores() {
        String fetchStoreArray = (GlobalVar.baseUrl + "getStoresDRopDown/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.filterText).replace(" ", "%20");

        DialogHelper.showProgress(ActivityMRP_details.this);
        JsonArrayRequest storeArrayRequest = new JsonArrayRequest
                (fetchStoreArray, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject storeCode = response.getJSONObject(i);

                                String storeName = storeCode.getString("sStoreName");
                                storeNames.add(storeName);
                            }


                            // "Other" always comes last; choosing it reveals the address field
                            // through the storage-location watcher.
                            storeNames.add("Other");

                            storeAdapter = new ArrayAdapter<>(ActivityMRP_details.this, android.R.layout.simple_list_item_1, storeNames);
                            GlobalVar.setupDropdown(storageLocationInput, storeAdapter, ActivityMRP_details.this);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "getStorename", e);
                        }
                        // The progress dialog is hidden after parsing, whether or not parsing
                        // succeeded.
                        DialogHelper.hideProgress();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.hideProgress();
                        DialogHelper.showErrorDialog(ActivityMRP_details.this, error, "MMS");
                    }
                });

        GlobalVar.applyDefaultRetryPolicy(storeArrayRequest);
        AppController.getInstance().addToRequestQueue(storeArrayRequest);
    }

    /**
     * A non-empty comment is required in every mode before any other check. The four header views
     * are then validated by a GlobalVar helper that depends on the mode, and at least one project
     * must be present before anything is posted.
     */
    public void submitForm() {

        if (commentView.getText().toString().trim().equals("")) {
            GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Please Enter the Comments");
            commentView.requestFocus();
            return;
        }

        ArrayList<View> sampleViews = new ArrayList<View>();
        View[] sampleFields = {fromYearInput, toYearView, officeCodeView, mrpCodeView};
        sampleViews.addAll(Arrays.asList(sampleFields));

        String viewcode = GlobalVar.viewCode;

        // Approve and reject run checkFieldsNotEmpty and then post only the decision through
        // submitApproval; the projects are not sent.
        if (viewcode == "A" || viewcode == "R") {
            // Validating all the Layouts
            boolean valid = false;
            if (GlobalVar.checkFieldsNotEmpty(getApplicationContext(), sampleViews) == 1) {
                valid = true;
            }

            if (valid) {
                // In these modes the add-project button is hidden, so projectList can only hold
                // what loadMrpDetails loaded.
                if (projectList.size() == 0) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Please Provide atleast One project");
                    return;
                }
                submitApproval();
            }
        } else if (viewcode == "M" || viewcode == "RM") {
            boolean valid = false;
            if (GlobalVar.validateRequiredFields(getApplicationContext(), sampleViews) == 1) {
                valid = true;
            }

            if (valid) {
                if (projectList.size() == 0) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Please Provide atleast One Parts");
                    return;
                }
                saveDetails();
            }
        }
    }



    /**
     * Rebuilds labels in place from allItems using a case-insensitive substring match in the
     * default locale; empty text restores every label. For example, "bo" keeps "A1~Bolt" and
     * "B2~Elbow". Because labels is the list searchAdapter wraps, notifyDataSetChanged is enough
     * to refresh the picker.
     */
    private void filterItems(String searchText, List<String> labels) {
        labels.clear();
        if (searchText.length() == 0) {
            labels.addAll(allItems);
        } else {
            for (String item : allItems) {
                if (item.toLowerCase(Locale.getDefault()).contains(searchText.toLowerCase(Locale.getDefault()))) {
                    labels.add(item);
                }
            }
        }
        searchAdapter.notifyDataSetChanged();
    }

    /**
     * allItems must be filled before any filtering, because filterItems and the click handler
     * rebuild labels from it. The item list is shown through searchAdapter, which the caller has
     * already created over the same labels list.
     */
    public void showItemPicker(ListView itemList, List<String> labels, AlertDialog dialog1) {

        itemList.setAdapter(searchAdapter);
        itemList.requestFocus();
        allItems.clear();
        allItems.addAll(labels);

        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // The quantity is cleared so that it never carries over from a previously picked
                // item.
                quantityInput.setText("");

                // The position refers to the filtered list, so the text is read first and the full
                // list is then restored. For example, a filter showing only "B2~Elbow" at position
                // 0 restores the list, and indexOf then gives that label's index in the full list,
                // say 1, which is the matching row.
                String selectedItem = searchAdapter.getItem(position).toString();
                // restore the full list before looking up the selected item's index
                labels.clear();
                labels.addAll(allItems);
                searchAdapter.notifyDataSetChanged();
                // indexOf returns the first match, or -1 if none. A -1 makes the row lookup below
                // throw, and that is caught, shown and logged.
                int itemCodeIndex = labels.indexOf(selectedItem);
                itemCodeView.setText(selectedItem);

                try {

                    // The row source is chosen by matching the category against
                    // GlobalVar.ledgerCategories[0] or [2]: rowList for those and secondRowList
                    // for anything else.
                    if (categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[0]) || categoryInput.getText().toString().trim().equals(GlobalVar.ledgerCategories[2])) {
                        itemCode = Homepage.rowList.get(itemCodeIndex)[0].toString();
                        itemName = Homepage.rowList.get(itemCodeIndex)[1].toString();
                        itemRate = Homepage.rowList.get(itemCodeIndex)[2].toString();
                        itemUom = Homepage.rowList.get(itemCodeIndex)[3].toString();
                        itemId = Homepage.rowList.get(itemCodeIndex)[7].toString();
                    } else {
                        itemCode = Homepage.secondRowList.get(itemCodeIndex)[0].toString();
                        itemName = Homepage.secondRowList.get(itemCodeIndex)[1].toString();
                        itemRate = Homepage.secondRowList.get(itemCodeIndex)[2].toString();
                        itemUom = Homepage.secondRowList.get(itemCodeIndex)[3].toString();
                        itemId = Homepage.secondRowList.get(itemCodeIndex)[7].toString();
                    }

                    // Units counted whole (no, each, set, pair, kit, ignoring case) get an integer
                    // keyboard, and all other units allow decimals. Only the input type changes;
                    // the text is not checked here.
                    if (itemUom.equalsIgnoreCase("no") || itemUom.equalsIgnoreCase("each") || itemUom.equalsIgnoreCase("set") || itemUom.equalsIgnoreCase("pair") || itemUom.equalsIgnoreCase("kit")) {
                        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                    } else {
                        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                } catch (Exception e) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, e.getMessage() + "____ " + e.getCause());
                    ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "seperateLegderItem", e);
                }
                // The picker closes after every click, including one that hit an exception above.
                dialog1.dismiss();
            }
        });
        // showItemPopup assigns inputSearch to the search field of a newly inflated layout before
        // calling this, so each popup gets its own watcher and watchers do not pile up on one
        // view.
        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                filterItems(cs.toString(), labels);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    /**
     * The dropdown entries are GlobalVar.ledgerCategories; showItemPicker and other checks compare
     * the chosen text against these or against GlobalVar.itemGroups.
     */
    public void setupCategoryDropdown() {
        ArrayAdapter<String> ledgerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, GlobalVar.ledgerCategories);
        GlobalVar.setupDropdown(categoryInput, ledgerAdapter, this);
    }

    /**
     * Builds the save body. LinkedHashMap keeps keys in insertion order. The project fields are
     * mapped back to their server names (see loadMrpDetails). children goes out through Gson
     * under InvoiceDetail's own field names.
     */
    public String buildSaveJson() {
        Intent intent = getIntent();
        Map<String, Object> jsonParams = new LinkedHashMap<>();
        List<Map<String, Object>> lstproject = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < projectList.size(); i++) {
            Map<String, Object> invoiceParams = new LinkedHashMap<>();
            // Each project's fields are written back under the server keys that loadMrpDetails
            // read them from, e.g. quantity becomes it_PrjName and comment becomes it_prjId.
            invoiceParams.put("it_source", projectList.get(i).type);
            invoiceParams.put("it_prjId", projectList.get(i).comment);
            invoiceParams.put("it_PrjName", projectList.get(i).quantity);
            invoiceParams.put("it_prjStartDate", projectList.get(i).remark);
            invoiceParams.put("it_prjEndDate", projectList.get(i).location);
            invoiceParams.put("it_prjDesc", projectList.get(i).unit);
            invoiceParams.put("it_prjItems", projectList.get(i).reference);
            // The children list is placed in the map as is and turned into JSON only by the
            // gson.toJson call at the end.
            invoiceParams.put("lstProjectItems", projectList.get(i).children);
            lstproject.add(invoiceParams);
        }

        jsonParams.put("lstProject", lstproject);
        // Dates go back from the display pattern to MM/dd/yyyy, the reverse of loadMrpDetails;
        // with dd/MM/yyyy, "01/04/2023" becomes "04/01/2023". Empty text gives "" and unparseable
        // text gives null.
        jsonParams.put("FinancialYear", reformatDate(fromYearInput.getText().toString(), GlobalVar.datePattern, "MM/dd/yyyy"));
        jsonParams.put("strToFinancialYear", reformatDate(toYearView.getText().toString(), GlobalVar.datePattern, "MM/dd/yyyy"));
        jsonParams.put("UserId", GlobalVar.searchText);
        jsonParams.put("OfficeCode", GlobalVar.filterText);
        jsonParams.put("strApproveComments", commentView.getText().toString());
        // The status sent is the current mode, e.g. "M" or "RM", since saveDetails is reached only
        // from those modes.
        jsonParams.put("MRPstrStatus", GlobalVar.viewCode);
        // The record ids come from the intent extras WoId and WfoId, which are the same ones
        // submitApproval sends.
        jsonParams.put("strWorkObject_id", intent.getStringExtra("WoId"));
        jsonParams.put("StrWO_WFO_ID", intent.getStringExtra("WfoId"));
        jsonParams.put("strMrpCode", mrpCodeView.getText().toString().trim());
        jsonParams.put("sVersionNo", GlobalVar.getVersionName(this));
        jsonParams.put("sIMEINo", GlobalVar.getDeviceId(this));

        // Gson walks the whole map, including the nested project maps and item lists, into one
        // JSON string.
        final Gson gson = new Gson();
        return gson.toJson(jsonParams);
    }

    /**
     * Opens the item picker for the current category. itemGroups[0] uses Homepage.stringList;
     * itemGroups[1] uses itemLabels.
     */
    public void showItemPopup() {
        try {
            LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ActivityMRP_details.this);
            // A new layout is inflated for every popup, so the search field and list are fresh
            // each time.
            View promptView = layoutInflaterAndroid.inflate(R.layout.popup_item, null);
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityMRP_details.this);
            alertDialogBuilder.setView(promptView);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            final ListView itemList = promptView.findViewById(R.id.listitemcodename);
            // inputSearch must point at this popup's field before showItemPicker runs, because the
            // text watcher is added to whatever inputSearch references.
            inputSearch = promptView.findViewById(R.id.inputSearch);

            // If the category matches neither item group, no adapter or click listener is set and
            // the dialog opens with an empty list.
            if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
                searchAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, Homepage.stringList);
                showItemPicker(itemList, Homepage.stringList, alertDialog);
            } else if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
                searchAdapter = new ArrayAdapter<String>(this, R.layout.dropdown_layout, itemLabels);

                showItemPicker(itemList, itemLabels, alertDialog);
            }
            alertDialog.show();
            // Cancelling can leave the label list filtered, so the full list is restored from
            // allItems. Closing by picking an item does not fire this listener, but the click
            // handler already restores the list.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {

                    if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
                        Homepage.stringList.clear();
                        Homepage.stringList.addAll(allItems);
                    } else if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
                        itemLabels.clear();
                        itemLabels.addAll(allItems);
                    }
                    searchAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "ActivityMRP_details", "showItemPopUp", e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mrp_details);
        // The rest of setup runs inside this try, so any exception stops setup at that point and
        // is only logged, leaving later listeners unset.
        try {
            getSupportActionBar().setTitle("MRP");
            getSupportActionBar().setElevation(0);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        fromYearInput = findViewById(R.id.txtFromFinancialYear);
        toYearView = findViewById(R.id.txtToFinancialYear);
        officeCodeView = findViewById(R.id.txtOfficeCode);
        mrpCodeView = findViewById(R.id.txtMRPCode);
        projectNameInput = findViewById(R.id.txtProjectName);
        projectDescView = findViewById(R.id.txtProjectDesc);
        startDateInput = findViewById(R.id.txtExpectedStartDate);
        endDateInput = findViewById(R.id.txtExpectedEndDate);
        projectViewButton = findViewById(R.id.txtProjectView);
        addProjectButton = findViewById(R.id.txtAddProject);
        itemsViewButton = findViewById(R.id.txtItemsView);
        saveButton = findViewById(R.id.btnSave);
        commentView = findViewById(R.id.txtComment);
        categoryInput = findViewById(R.id.autoCategoryWO);
        storageLocationInput = findViewById(R.id.autoStorageLocation);
        itemCodeView = findViewById(R.id.Auto_ItemCode_name);
        quantityInput = findViewById(R.id.txtItemQuantity);
        addressInput = findViewById(R.id.txtAddress);
        conversionLink = findViewById(R.id.txtConversionLink);
        // The conversion link is hidden until a quantity is typed for an item whose UOM is "MT".
        conversionLink.setVisibility(View.GONE);
        addItemsButton = findViewById(R.id.btnAdditems);
        hideItemsMenu = findViewById(R.id.llHideItemsMenu);
        commentLayout = findViewById(R.id.layoutComment);
        itemsViewLayout = findViewById(R.id.llhideItemsView);

        // The soft keyboard is kept hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Static lists shared with other screens are cleared, so nothing left from an earlier
        // instance mixes into this record.
        projectList.clear();
        storeNames.clear();
        // The first-group lists are rebuilt from the SQLite cache, so the picker can open without
        // a network call when the cache has rows. The item-code touch handler fetches only when
        // stringList is empty.
        List<MmsRecord> itemCodeList = dbHelper.getItemCodes();
        Homepage.stringList.clear();
        Homepage.secondStringList.clear();
        Homepage.rowList.clear();
        for (MmsRecord row : itemCodeList) {
            String itemCode1 = row.getItemCode();
            String itemCodeName = row.getItemName();
            String legdgerNo = row.getLedgerNo();
            String uom = row.getUom();
            String stsus = row.getStatus();
            String availabilityStatus = row.getStoreQty();
            String rate = row.getRate();
            String ids = row.getId();

            // The row layout is the same as in fetchItemGroups: index 0 code, 2 rate, 3 UOM, 7 id.
            Object[] item = {itemCode1, itemCodeName, rate, uom, legdgerNo, stsus, availabilityStatus, ids};
            Homepage.stringList.add(itemCode1 + "~" + itemCodeName);
            Homepage.secondStringList.add(legdgerNo + "~" + itemCodeName);

            Homepage.rowList.add(item);
        }

        // The from-year gets a past-date picker, and the start and end dates get future-date
        // pickers.
        GlobalVar.setupPastDatePicker(this, fromYearInput);
        GlobalVar.setupFutureDatePicker(this, endDateInput);
        GlobalVar.setupFutureDatePicker(this, startDateInput);

        fromYearInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The to-year is always one year after the from-year, e.g. 01/04/2023 gives
                // 01/04/2024. A leap day maps to 28 February, e.g. 29/02/2024 gives 28/02/2025.
                if (editable.length() > 0) {
                    String stringdate = fromYearInput.getText().toString();
                    SimpleDateFormat sdf = new SimpleDateFormat(GlobalVar.datePattern);
                    Calendar c = Calendar.getInstance();
                    try {
                        // The text is parsed in GlobalVar.datePattern. If parsing fails, c stays at the
                        // current time, and the to-year becomes one year from now.
                        c.setTime(sdf.parse(stringdate));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "txtFromFinancialYear", e);
                    }
                    c.add(Calendar.YEAR, 1);
                    sdf = new SimpleDateFormat(GlobalVar.datePattern);
                    String resultDate = sdf.format(c.getTime());

                    toYearView.setText(resultDate);
                }
            }
        });


        // The address field is hidden until "Other" is chosen as the store, and the comment box
        // until a mode that needs it is set below.
        addressInput.setVisibility(View.GONE);
        commentLayout.setVisibility(View.GONE);

        // Approve and reject hide all item and project editing, show the comment box, lock the
        // header and load the record.
        if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")) {
            if (GlobalVar.viewCode.equals("A")) {
                saveButton.setText("APPROVE");
            } else if (GlobalVar.viewCode.equals("R")) {
                saveButton.setText("REJECT");
            }


            hideItemsMenu.setVisibility(View.GONE);
            addItemsButton.setVisibility(View.GONE);
            commentLayout.setVisibility(View.VISIBLE);
            addProjectButton.setVisibility(View.GONE);

            itemsViewLayout.setVisibility(View.GONE);


            lockViews();
            String WfoId = getIntent().getStringExtra("WfoId");
            loadMrpDetails(WfoId);
        } else if (GlobalVar.viewCode.equals("M")||GlobalVar.viewCode.equals("RM")) {
                saveButton.setText("MODIFY");

                commentLayout.setVisibility(View.VISIBLE);

                fetchStores();
                fetchProjects();
                String WfoId = getIntent().getStringExtra("WfoId");
                loadMrpDetails(WfoId);
            }else if (GlobalVar.viewCode.equals("SentForApproval")) {
            lockViews();
            saveButton.setVisibility(View.GONE);

            addProjectButton.setVisibility(View.GONE);

            itemsViewLayout.setVisibility(View.GONE);

            // This mode reads the record id from the extra "StrWO_WFO_ID", while the other modes
            // read "WfoId".
            String WfoId = getIntent().getStringExtra("StrWO_WFO_ID");
            loadMrpDetails(WfoId);
        }else if (GlobalVar.viewCode.equals("INBOXVIEW")) {
            lockViews();
            saveButton.setVisibility(View.GONE);
            addProjectButton.setVisibility(View.GONE);
            itemsViewLayout.setVisibility(View.GONE);

            String wfoId = getIntent().getStringExtra("WfoId");
            loadMrpDetails(wfoId);
        }


        storageLocationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) {
                    // The address field appears when the text is "Other", ignoring case, and stays
                    // visible even if the store is changed afterwards.
                    if (storageLocationInput.getText().toString().equalsIgnoreCase("Other")) {
                        addressInput.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                final String string = editable.toString();
                // A lone "." becomes "0.". clear and append fire this watcher again with "0.",
                // which does not match, so it does not loop.
                if (string.equals(".")) {
                    editable.clear();
                    editable.append("0.");
                }
                // The conversion link shows only for a non-empty quantity with UOM exactly "MT",
                // case-sensitive.
                if (editable.toString().trim().length() > 0 && itemUom.equals("MT")) {
                    conversionLink.setVisibility(View.VISIBLE);
                } else {
                    conversionLink.setVisibility(View.GONE);
                }
            }
        });
        conversionLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The converter receives the quantity field itself together with the current UOM.
                GlobalVar.showMeasurementConverter(ActivityMRP_details.this, quantityInput, itemUom);
            }
        });
        itemCodeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_DOWN acts, so one tap opens one popup rather than one for each move
                // or up event. Returning false keeps the view's normal touch handling.
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                if (categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Select Category");
                } else {
                    // Items are fetched from the server only when the label list of the selected
                    // group is empty; otherwise the lists already in memory are shown.
                    if ((Homepage.stringList.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0]))
                            || (itemLabels.size() == 0 && categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1]))) {
                        fetchItemGroups();
                    } else {
                        showItemPopup();
                    }
                }
                return false;
            }
        });


        categoryInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Changing the category clears the shown item, but itemCode, itemUom and the other
                // selection fields keep their last values.
                itemCodeView.setText("");
            }
        });

        projectNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Project names must be unique within projectList, compared exactly after
                // trimming. A clash clears the field, which fires this watcher again with empty
                // text.
                for (InvoiceDetail i : projectList) {
                    String projectNmae = i.quantity;
                    if (editable.toString().trim().equals(projectNmae)) {
                        projectNameInput.setText("");
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Project name already exist");
                        return;
                    }
                }
                // A name found in the fetched projects sets the description and projectId. A name
                // not found leaves both at their previous values.
                for (int i = 0; i < projectNames.size(); i++) {
                    if (projectNames.get(i).toString().equals(editable.toString().trim())) {
                        int idx = projectNames.indexOf(editable.toString().trim());
                        projectDescView.setText(projectDescs.get(idx).toString());
                        projectId = projectIds.get(idx).toString();
                        return;
                    }
                }
            }
        });


        startDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() != 0) {
                    // A start date needs the from-year first; otherwise the start date is cleared
                    // at once.
                    if (fromYearInput.getText().toString().trim().length() == 0) {
                        startDateInput.setText("");
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Oops! From Fianacial Date should not be empty");
                        return;
                    }
                    compareDates(fromYearInput, startDateInput, "From Financial Year", "Expected Start Date");
                }
            }
        });
        endDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {


                if (editable.length() != 0) {
                    if (startDateInput.getText().toString().trim().length() == 0) {
                        endDateInput.setText("");
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Oops! Expected Start Date should not be empty");
                        return;
                    }
                    // The end date is checked against the start date, not against the financial
                    // year.
                    compareDates(startDateInput, endDateInput, "Expected Start Date", "Expected End Date");
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the approve, reject and modify modes act on the click; the other modes hide
                // the button.
                if (GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") || GlobalVar.viewCode.equals("M")||GlobalVar.viewCode.equals("RM")) {
                    submitForm();
                }

            }
        });

        addItemsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden so that the snackbar messages below are not covered.
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
                    if (categoryInput.getText().toString().trim().equals("") || categoryInput.getText().toString().trim().equals("Select")) {
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Select Category");
                        return;
                    }

                    if (itemCodeView.getText().toString().trim().equals("") || itemCodeView.getText().toString().trim().equals("Select")) {
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Select ItemCode/Name");
                        return;
                    }
                    try {
                        // ".", "0", "0.0" and any value that parses to zero or less are rejected.
                        // Empty or non-numeric text makes parseFloat throw, which is caught here,
                        // and addItem then fails on the same text and only logs it.
                        if (quantityInput.getText().toString().trim().equals(".") || quantityInput.getText().toString().trim().equals("0") || quantityInput.getText().toString().trim().equals("0.0")|| (Float.parseFloat(quantityInput.getText().toString().trim()) <= 0)) {
                            GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter Valid Quantity");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (quantityInput.getText().toString().trim().equals(".") || quantityInput.getText().toString().trim().equals("0") || quantityInput.getText().toString().trim().equals("0.0")|| (Float.parseFloat(quantityInput.getText().toString().trim()) <= 0)) {
                            GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter Valid Quantity");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A project name and description are required before an item can be staged.
                    if (projectNameInput.getText().toString().trim().equals("")) {
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter the Project Name");
                        return;
                    }

                    if (projectDescView.getText().toString().trim().equals("")) {
                        GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter the Project Description");
                        return;
                    }
                    // categoryType is set before addItem reads it, and the matching label list is
                    // passed as the non-empty guard. A category matching neither group adds
                    // nothing.
                    if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[0])) {
                        categoryType = "0";
                        addItem(Homepage.stringList, GlobalVar.itemGroups[0]);
                    } else if (categoryInput.getText().toString().trim().equals(GlobalVar.itemGroups[1])) {
                        categoryType = "1";
                        addItem(itemLabels, GlobalVar.itemGroups[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        itemsViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup lists only the staged items, not those inside projects already added.
                if (itemList.size() == 0) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "First add the Items");
                    return;
                }
                LayoutInflater layoutInflaterAndroid = LayoutInflater.from(ActivityMRP_details.this);
                View mView = layoutInflaterAndroid.inflate(R.layout.promt_itemlist, null);
                AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(ActivityMRP_details.this);
                alertDialogBuilderUserInput.setView(mView);

                ImageView close = mView.findViewById(R.id.imgCancel);

                RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
                // The adapter gets the live static itemList, not a copy.
                MrpItemsAdapter mAdapter = new MrpItemsAdapter(itemList, ActivityMRP_details.this);
                recyclerView.setLayoutManager(new LinearLayoutManager(ActivityMRP_details.this));
                recyclerView.setItemAnimator(new DefaultItemAnimator());

                recyclerView.setAdapter(mAdapter);
                final AlertDialog alertDialog = alertDialogBuilderUserInput.create();

                alertDialog.show();
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.cancel();
                    }
                });
            }
        });

        addProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (projectNameInput.getText().toString().trim().equals("")) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter the Project Name");
                    return;
                }
                // A project needs at least one staged item, a start date and an end date.
                if (itemList.size() == 0) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter at One List Items");
                    return;
                }

                if (startDateInput.getText().toString().trim().equals("")) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter the Project Expected Start Date");
                    return;
                }

                if (endDateInput.getText().toString().trim().equals("")) {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Enter the Project Expected END Date");
                    return;
                }
                InvoiceDetail invoiceDetail = new InvoiceDetail();
                invoiceDetail.quantity = projectNameInput.getText().toString().trim();
                invoiceDetail.unit = projectDescView.getText().toString().trim();
                // reference holds the item count as text, e.g. three staged items give "3".
                invoiceDetail.reference = String.valueOf(itemList.size());
                invoiceDetail.remark = startDateInput.getText().toString().trim();
                invoiceDetail.location = endDateInput.getText().toString().trim();
                // projectId comes from the last name matched in projectNames by the watcher; a
                // typed name that never matched leaves an earlier id or null.
                invoiceDetail.comment = projectId;


                // The items are copied into a new list because itemList is cleared below; without
                // the copy the project's children would empty too.
                List<InvoiceDetail> itemListChild = new ArrayList<>();

                itemListChild.clear();
                itemListChild.addAll(itemList);
                invoiceDetail.children = itemListChild;
                projectList.add(invoiceDetail);
                GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "Added Succesfully");
                // Staged items are cleared for the next project, while the project fields on the
                // form keep their text.
                itemList.clear();
            }
        });

        projectViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DisplayMRPItems opens only when at least one project exists.
                if (projectList.size() > 0) {
                    Intent intent = new Intent(ActivityMRP_details.this, DisplayMRPItems.class);
                    startActivity(intent);
                } else {
                    GlobalVar.showErrorSnackbar(ActivityMRP_details.this, "First add the Project");
                }
            }
        });
        } catch (Exception e) {
            // Any failure during setup is only logged, and the screen stays in whatever state it
            // had reached.
            ErrorLogger.logError(ActivityMRP_details.this, "ActivityMRP_details", "onCreate", e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the home arrow enabled in onCreate, acts as a back press.
        onBackPressed();
        return true;
    }
}
