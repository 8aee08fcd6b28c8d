/*
 * Shows a store invoice as read-only. onCreate binds the views, hides the comment and save
 * controls, queues one Volley request keyed by three intent extras and then disables the detail
 * fields. The reply fills the header TextViews and rebuilds two static lists of Config rows from
 * "lstStoreInvoiceItems". The items button opens a dialog listing storeInvoiceItems through
 * StoreInvoiceItemAdapter, or shows a toast when the list is empty. Because both lists are static,
 * every instance of the activity shares them, and they keep their rows until the next reply clears
 * them.
 */
package com.torsarel.mms.inter_unit_transaction;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.StoreInvoiceItemAdapter;
import app.data.model.Config;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_declare_StoreInvoice extends AppCompatActivity {
    /**
     * Views passed to GlobalVar.disableFields by collectViews.
     */
    View[] viewsArray;
    /**
     * Static and shared across instances; it is replaced each time the items dialog opens.
     */
    public static RecyclerView.Adapter itemListAdapter;
    TextView storeIndentNoText,storeIndentDateText,fromStoreText,itemCodeText,remarksText,storeInvoiceNoText,
            storeInvoiceDateText,challanNoText,vehicleNoText,recipientNameText,gatePassDateText;
    AutoCompleteTextView itemCodeAutoComplete;
    ArrayList<View> detailViewList = new ArrayList<View>();
    TextView itemsAlertButton,saveButton;
    RecyclerView itemsRecycler;
    LinearLayout commentLayout;
    /**
     * Both static lists are cleared and refilled together on each reply, and they hold the same
     * Config objects.
     */
    public static List<Config> storeInvoiceItems =new ArrayList<Config>();
    public static List<Config> storeInvoiceItemsCopy =new ArrayList<Config>();
    TextView itemQuantityText;






    /**
     * Shows progress, builds the URL from the "StoreIndentId", "StoreInvoiceId" and
     * "StoreInvoiceAction" extras, and queues a request whose listener fills the header and item
     * lists.
     */
    public void loadStoreInvoice() {
        try {
            DialogHelper.showProgress(Activity_declare_StoreInvoice.this);
            Intent intent = getIntent();
            String url = GlobalVar.baseUrl+"CreateStoreInvoice/"+
                    GlobalVar.getVersionName(Activity_declare_StoreInvoice.this)+"/"+GlobalVar.getDeviceId(Activity_declare_StoreInvoice.this)+"/"+
                    intent.getStringExtra("StoreIndentId")+"/"+intent.getStringExtra("StoreInvoiceId")+"/"+intent.getStringExtra("StoreInvoiceAction");
            // Only spaces are escaped, for example "A B" becomes "A%20B".
            if(url.contains(" ")){
                url = url.replace(" ","%20");
            }
            // With a null body, Volley sends a GET and expects one JSON object back.
            JsonObjectRequest serviceCall = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject reader) {

                            try {
                                // A missing key throws JSONException, which skips the remaining
                                // fields and the item list.
                                storeIndentNoText.setText(nullToEmpty(reader.getString("StoreIndentNo")));
                                storeIndentDateText.setText(nullToEmpty(reader.getString("StoreIndentDate")));
                                fromStoreText.setText(nullToEmpty(reader.getString("FromStore")));
                                storeInvoiceNoText.setText(nullToEmpty(reader.getString("StoreInvoiceNo")));
                                storeInvoiceDateText.setText(nullToEmpty(reader.getString("StoreInvoiceDate")));
                                remarksText.setText(nullToEmpty(reader.getString("Remarks")));
                                challanNoText.setText(nullToEmpty(reader.getString("ChallenNo")));
                                vehicleNoText.setText(nullToEmpty(reader.getString("VehicleNo")));
                                recipientNameText.setText(nullToEmpty(reader.getString("ReceipientName")));
                                gatePassDateText.setText(nullToEmpty(reader.getString("GatePassDate")));



                                // Clearing first makes each reply replace the old rows. Since the
                                // lists are static, this also empties them for any other instance.
                                storeInvoiceItems.clear();storeInvoiceItemsCopy.clear();
                                JSONArray jsonArr = reader.getJSONArray("lstStoreInvoiceItems");
                                for(int i=0;i<jsonArr.length();i++) {
                                    JSONObject item=jsonArr.getJSONObject(i);
                                    Config bean=new Config();
                                    String id=nullToEmpty(item.getString("it_id"));
                                    // Field mapping: code into mode, name into flag, quantity into
                                    // limit, UOM into scope, issued quantity into timeout, status
                                    // into retries and stock quantity into level.
                                    bean.mode=nullToEmpty(item.getString("it_code"));
                                    bean.flag=nullToEmpty(item.getString("it_name"));
                                    bean.limit=nullToEmpty(item.getString("it_quantity"));
                                    bean.scope=nullToEmpty(item.getString("it_UOM"));
                                    bean.timeout=nullToEmpty(item.getString("it_IssuedQuantity"));
                                    bean.retries=nullToEmpty(item.getString("it_Status"));
                                    bean.level=nullToEmpty(item.getString("it_StockQuantity"));
                                    // The same bean goes into both lists, so changes made through
                                    // one are seen through the other.
                                    storeInvoiceItems.add(bean);
                                    storeInvoiceItemsCopy.add(bean);
                                }
                            } catch (JSONException jo) {
                                jo.printStackTrace();
                                ErrorLogger.logError(Activity_declare_StoreInvoice.this, "Activity_declare_StoreInvoice", "GetStoreInvoiceCreation", jo);
                            }
                            // Runs after success and after a JSONException, so the progress dialog
                            // is always cleared once a reply arrives.
                            DialogHelper.hideProgress();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The error path only closes the progress dialog; the fields keep whatever
                    // they showed before.
                    DialogHelper.hideProgress();
                }
            });

            AppController.getInstance().addToRequestQueue(serviceCall);
        } catch (Exception e) {
            // Covers building and queueing the request, not the later callbacks.
            ErrorLogger.logError(Activity_declare_StoreInvoice.this,"Activity_declare_StoreInvoice","GetStoreInvoiceCreation",e);
        }
    }

    /**
     * Collects the header fields, remarks, item code inputs and quantity, then passes them to
     * GlobalVar.disableFields. addAll appends, so calling this twice would list each view twice.
     */
    public void collectViews(){
        viewsArray = new View[]{
                storeIndentNoText, storeIndentDateText, fromStoreText, storeInvoiceNoText,
                storeInvoiceDateText,challanNoText,vehicleNoText,recipientNameText,gatePassDateText,
                remarksText,itemCodeAutoComplete,itemCodeText,itemQuantityText
               };
        detailViewList.addAll(Arrays.asList(viewsArray));
        GlobalVar.disableFields(getApplicationContext(),detailViewList);
    }

    /**
     * org.json's getString returns the text "null" for a JSON null, and this blanks it. A real
     * string "null" is blanked the same way.
     */
    public String nullToEmpty(String text){
        return text.equals("null")?"":text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_store_invoice);
        try {
            Toolbar toolbar;
            toolbar = (Toolbar) findViewById(R.id.toolbar);

            // Enables the up arrow; the navigation listener closes the activity.
            setSupportActionBar(toolbar);getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keeps the soft keyboard hidden on this read-only screen.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            storeIndentNoText=(TextView)findViewById(R.id.txtStoreIndNo);
            storeIndentDateText=(TextView)findViewById(R.id.txtStoreIndDate);
            fromStoreText=(TextView)findViewById(R.id.txtFromStore);
            itemsAlertButton=(TextView)findViewById(R.id.mAlertDialogueView);
            itemCodeText=(TextView)findViewById(R.id.Auto_ItemCode_name);
            itemQuantityText=(TextView)findViewById(R.id.txtItemQuantity);
            storeInvoiceNoText=(TextView)findViewById(R.id.txtStoreInvNo);
            storeInvoiceDateText=(TextView)findViewById(R.id.txtStoreInvDate);
            challanNoText=(TextView)findViewById(R.id.txtChallanNo);
            vehicleNoText=(TextView)findViewById(R.id.txtVehicleNo);
            recipientNameText=(TextView)findViewById(R.id.txtRecieptName);
            gatePassDateText=(TextView)findViewById(R.id.txtGatePassDate);
            remarksText=(TextView)findViewById(R.id.txtInvoiceDescription);
            EditText commentText=(EditText)findViewById(R.id.txtComment);
            commentLayout=(LinearLayout)findViewById(R.id.layoutComment);
            itemCodeAutoComplete=(AutoCompleteTextView)findViewById(R.id.autoCategoryWO);
            saveButton=(TextView)findViewById(R.id.btnSave);

            // The comment area and save button are hidden, so nothing on this screen can submit
            // data.
            commentLayout.setVisibility(View.GONE);saveButton.setVisibility(View.GONE);

            // This only queues the request, so collectViews runs before any reply arrives and the
            // reply writes into views that are already disabled.
            loadStoreInvoice();

            collectViews();

            // Each click builds a new dialog and adapter over the static storeInvoiceItems. A
            // click before the reply can still find rows left over from an earlier instance.
            itemsAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LayoutInflater li = LayoutInflater.from(Activity_declare_StoreInvoice.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            Activity_declare_StoreInvoice.this);
                    alertDialogBuilder.setView(promptsView);
                    itemsRecycler=(RecyclerView)promptsView.findViewById(R.id.recycler_view);
                    ImageView cancelDialouge =(ImageView) promptsView.findViewById(R.id.imgCancel);

                    // The adapter gets the static list itself, so a later reload changes the data
                    // behind any open adapter.
                    itemListAdapter = new StoreInvoiceItemAdapter(storeInvoiceItems, Activity_declare_StoreInvoice.this);

                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemsRecycler.setLayoutManager(mLayoutManager);
                    itemsRecycler.setItemAnimator(new DefaultItemAnimator());
                    itemsRecycler.setAdapter(itemListAdapter);

                    final AlertDialog dialog = alertDialogBuilder.create();
                    // An empty list shows a short toast, and the created dialog is never shown.
                    if(storeInvoiceItems.size()==0){
                        Toast.makeText(getApplicationContext(),  "No Item found", Toast.LENGTH_SHORT).show();
                    }else {
                        dialog.show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        // The close image cancels the dialog.
                        cancelDialouge.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();

                            }
                        });
                    }


                }
            });

        } catch (Exception e) {
            // Setup failures, such as a missing view id, are logged instead of crashing the
            // activity.
            ErrorLogger.logError(Activity_declare_StoreInvoice.this, "Activity_declare_StoreInvoice", "onCreate", e);
        }

    }

}
