/*
 * Shows a receipt voucher on screen in one of two modes, chosen by the "clsname" intent extra.
 * "RV" loads the plain voucher details and makes them read-only. "RVPricing" loads pricing
 * details, which add sent and received store amounts. Either mode sends one Volley request, fills
 * the header TextViews from the JSON reply and rebuilds both item lists from "lstItems". A
 * progress dialog is shown before the request and hidden in both callbacks. The items button opens
 * a dialog over displayItems, so it lists only what the last reply loaded.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.ReceiptItemAdapter;
import app.data.model.ProductVariant;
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

public class Activity_Declare_ReceiptVouchr extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this activity; it is replaced with a new
     * ReceiptItemAdapter each time the items dialog is opened.
     */
    public static RecyclerView.Adapter itemListAdapter;
    /**
     * Header views that are made read-only in "RV" mode; they are never set in "RVPricing" mode.
     */
    View[] detailViews;
    public TextView fromStoreText,debitAccountDescText,fromStoreAmountText,toStoreAmountText,rvDateText,rvInvoiceNoText,
            rvInvoiceDateText,rvIndentNoText,rvNoText,itemsAlertButton,saveButton;
    RecyclerView itemsRecycler;
    LinearLayout commentLayout,sentRecvdAmountLayout;
    /**
     * Each reply clears and refills allItems and displayItems together, and both lists hold the
     * same ProductVariant objects.
     */
    public List<ProductVariant> allItems=new ArrayList<ProductVariant>();
    public List<ProductVariant> displayItems=new ArrayList<ProductVariant>();
    /**
     * onCreate fills this once from detailViews and passes it to GlobalVar.disableFields; addAll
     * appends, so a second fill would add duplicates.
     */
    ArrayList<View> detailViewList = new ArrayList<View>();


    /**
     * Used in "RVPricing" mode. It shows progress, builds the URL from the "strindentId" and
     * "RvAction" extras, and queues a request whose listener fills the header, both amount fields
     * and the item lists.
     */
    public void loadRvPricing(){
        try {

            DialogHelper.showProgress(Activity_Declare_ReceiptVouchr.this);
            Intent intent = getIntent();
            // Path segments are base URL, app version, device id, indent id and action, joined by
            // "/". A missing extra is concatenated as the text "null".
            String url = GlobalVar.baseUrl+"RvPricingCreate/"+
                    GlobalVar.getVersionName(Activity_Declare_ReceiptVouchr.this)+"/"+GlobalVar.getDeviceId(Activity_Declare_ReceiptVouchr.this)+"/"+
                    intent.getStringExtra("strindentId")+"/"+intent.getStringExtra("RvAction");
            // Only spaces are escaped, for example "A B" becomes "A%20B". Other characters pass
            // through as they are.
            if(url.contains(" ")){
                url = url.replace(" ","%20");
            }
            // With a null request body, Volley's JsonObjectRequest sends a GET and parses the
            // reply as one JSON object.
            JsonObjectRequest serviceCall = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject reader) {

                            try {
                                // getString throws JSONException if a key is missing, which skips
                                // every later field and the item list.
                                rvInvoiceNoText.setText(nullToEmpty(reader.getString("strRvInvNo")));
                                rvInvoiceDateText.setText(nullToEmpty(reader.getString("strRvInvDate")));
                                rvIndentNoText.setText(nullToEmpty(reader.getString("strRvIndId")));
                                fromStoreText.setText(nullToEmpty(reader.getString("strFromStore")));
                                rvNoText.setText(nullToEmpty(reader.getString("strRvNo")));
                                rvDateText.setText(nullToEmpty(reader.getString("strRvDate")));
                                debitAccountDescText.setText(nullToEmpty(reader.getString("DebitAcctDesc")));
                                fromStoreAmountText.setText(nullToEmpty(reader.getString("strFromStoreAmount")));
                                // These two amounts are set only in this mode; their layout stays
                                // visible because onCreate hides it only for "RV".
                                toStoreAmountText.setText(nullToEmpty(reader.getString("strToStoreAmount")));

                                // Clearing first means a repeated load replaces the items rather
                                // than appending to them.
                                displayItems.clear();
                                allItems.clear();
                                JSONArray jsonArr = reader.getJSONArray("lstItems");
                                for(int i=0;i<jsonArr.length();i++) {
                                    ProductVariant bean=new ProductVariant();
                                    JSONObject item=jsonArr.getJSONObject(i);

                                    // Field mapping for pricing rows: code into size, name into
                                    // color, UOM into material, sent quantity into weight and
                                    // quantity into notes.
                                    bean.size=nullToEmpty(item.getString("it_code"));
                                    bean.color=nullToEmpty(item.getString("it_name"));
                                    bean.material=nullToEmpty(item.getString("it_UOM"));
                                    bean.weight=nullToEmpty(item.getString("it_SentQuantiy"));
                                    bean.notes=nullToEmpty(item.getString("it_quantity"));
                                    String fromprice=nullToEmpty(item.getString("it_FromStoreprice"));
                                    String fromTotalPrice=nullToEmpty(item.getString("it_FromStoreTotalprice"));
                                    String toPrice =nullToEmpty(item.getString("it_ToStoreprice"));
                                    String toTotalPrice=nullToEmpty(item.getString("it_ToStoreTotalprice"));
                                    String amount=nullToEmpty(item.getString("it_DiffAmount"));

                                    // The same bean goes into both lists, so a change made through
                                    // one list shows in the other.
                                    displayItems.add(bean);
                                    allItems.add(bean);

                                }


                            } catch (JSONException jo) {
                                // A parse failure keeps whatever rows were added before the
                                // failing element.
                                jo.printStackTrace();
                                ErrorLogger.logError(Activity_Declare_ReceiptVouchr.this, "Activity_Declare_ReceiptVouchr", "Get_RVPricing_Creation", jo);
                            }
                            // Runs after success and after a JSONException alike, so the progress
                            // dialog is cleared even when the reply is malformed.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network or HTTP error the progress dialog is closed first, then the
                    // error dialog is shown.
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_ReceiptVouchr.this, volleyError,"MMS");
                }
            });

            // The request runs asynchronously. Volley delivers the callbacks on the main thread,
            // which lets them touch the views directly.
            AppController.getInstance().addToRequestQueue(serviceCall);
        } catch (Exception e) {
            // Covers only building and queueing the request. Exceptions inside the callbacks other
            // than JSONException are not caught here.
            ErrorLogger.logError(Activity_Declare_ReceiptVouchr.this,"Activity_Declare_ReceiptVouchr","Get_RVPricing_Creation",e);
        }
    }



    /**
     * Used in "RV" mode. It follows the same flow as loadRvPricing but keys the URL on the
     * "RvInvId" extra and leaves both amount fields unset.
     */
    public void loadReceiptVoucher() {
        try {

            DialogHelper.showProgress(Activity_Declare_ReceiptVouchr.this);
            Intent intent = getIntent();
            String url = GlobalVar.baseUrl+"RecieptVoucherCreat/"+
                    GlobalVar.getVersionName(Activity_Declare_ReceiptVouchr.this)+"/"+GlobalVar.getDeviceId(Activity_Declare_ReceiptVouchr.this)+"/"+
                    intent.getStringExtra("RvInvId")+"/"+intent.getStringExtra("RvAction");
            if(url.contains(" ")){
                url = url.replace(" ","%20");
            }
            JsonObjectRequest serviceCall = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject reader) {

                            try {
                                rvInvoiceNoText.setText(nullToEmpty(reader.getString("strRvInvNo")));
                                rvInvoiceDateText.setText(nullToEmpty(reader.getString("strRvInvDate")));
                                rvIndentNoText.setText(nullToEmpty(reader.getString("strRvIndId")));
                                fromStoreText.setText(nullToEmpty(reader.getString("strFromStore")));
                                rvNoText.setText(nullToEmpty(reader.getString("strRvNo")));
                                rvDateText.setText(nullToEmpty(reader.getString("strRvDate")));
                                // The description here comes from "strRvDesc", while pricing mode
                                // reads "DebitAcctDesc" into the same view.
                                debitAccountDescText.setText(nullToEmpty(reader.getString("strRvDesc")));

                                displayItems.clear();
                                allItems.clear();
                                JSONArray jsonArr = reader.getJSONArray("lstItems");
                                for(int i=0;i<jsonArr.length();i++) {
                                    ProductVariant bean=new ProductVariant();
                                    JSONObject item=jsonArr.getJSONObject(i);
                                    // Field mapping for voucher rows: code into size, name into
                                    // color, UOM into material, quantity into weight and received
                                    // quantity into notes.
                                    bean.size=nullToEmpty(item.getString("it_code"));
                                    bean.color=nullToEmpty(item.getString("it_name"));
                                    bean.material=nullToEmpty(item.getString("it_UOM"));
                                    bean.weight=nullToEmpty(item.getString("it_quantity"));
                                    bean.notes=nullToEmpty(item.getString("it_RecievedQty"));

                                    displayItems.add(bean);
                                    allItems.add(bean);
                                }

                            } catch (JSONException jo) {
                                jo.printStackTrace();
                                ErrorLogger.logError(Activity_Declare_ReceiptVouchr.this, "Activity_Declare_ReceiptVouchr", "Get_RV_Creation", jo);
                            }
                            // Runs whether or not parsing succeeded, so the progress dialog never
                            // stays up after a reply.
                            DialogHelper.hideProgress();

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    DialogHelper.hideProgress();
                    DialogHelper.showErrorDialog(Activity_Declare_ReceiptVouchr.this, volleyError,"MMS");
                }
            });

            AppController.getInstance().addToRequestQueue(serviceCall);
        } catch (Exception e) {
            // Errors from this method are logged under the "onCreate" label.
            ErrorLogger.logError(Activity_Declare_ReceiptVouchr.this,"Activity_Declare_ReceiptVouchr","onCreate",e);
        }
    }

    /**
     * org.json's getString returns the text "null" for a JSON null, and this maps it to "" so the
     * views show nothing instead. A real string "null" is blanked the same way.
     */
    public String nullToEmpty(String text){
        return text.equals("null")?"":text;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare_receiptvoucher);
        try {
            Toolbar toolbar;
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            // The title depends on "clsname". Any other value leaves the toolbar title from the
            // layout.
            if(getIntent().getStringExtra("clsname").equals("RV")) {
                toolbar.setTitle("Receipt Voucher");
            }
            if(getIntent().getStringExtra("clsname").equals("RVPricing")) {
                toolbar.setTitle("Receipt Voucher Pricing");
            }

            // Enables the up arrow; the navigation listener below closes the activity on click.
            setSupportActionBar(toolbar);getSupportActionBar().setDisplayHomeAsUpEnabled(true);getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Keeps the soft keyboard hidden, since the screen is only for viewing.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            rvInvoiceNoText=(TextView)findViewById(R.id.RvStoreInvoiceNo);
            rvInvoiceDateText=(TextView)findViewById(R.id.RvStoreInvDate);
            rvIndentNoText=(TextView)findViewById(R.id.RvStoreIndNo);
            fromStoreText=(TextView)findViewById(R.id.RVFromStore);
            rvNoText=(TextView)findViewById(R.id.Rvno);
            rvDateText=(TextView)findViewById(R.id.RvDate);
            debitAccountDescText=(TextView)findViewById(R.id.RVDesc);
            fromStoreAmountText=(TextView)findViewById(R.id.RvSentStoreAmount);
            toStoreAmountText=(TextView)findViewById(R.id.RvRecvdStoreAmount);
            itemsAlertButton=(TextView)findViewById(R.id.mAlertDialogueView);
            commentLayout=(LinearLayout)findViewById(R.id.layoutComment);
            saveButton=(TextView)findViewById(R.id.btnSave);
            sentRecvdAmountLayout=(LinearLayout)findViewById(R.id.llSentRecvdStoreAmt);
            // The comment area and save button are hidden in both modes.
            commentLayout.setVisibility(View.GONE);saveButton.setVisibility(View.GONE);
            Intent intent = getIntent();
            // "RV" mode disables the header fields and hides the amount row before loading the
            // voucher.
            if(intent.getStringExtra("clsname").equals("RV")) {
                detailViews = new View[]{
                        rvInvoiceNoText, rvInvoiceDateText,
                        rvIndentNoText,fromStoreText, rvNoText,rvDateText,
                        debitAccountDescText,
                };
                detailViewList.addAll(Arrays.asList(detailViews));
                GlobalVar.disableFields(getApplicationContext(),detailViewList);
                sentRecvdAmountLayout.setVisibility(View.GONE);
                // Queued only after the views are bound, because the reply writes into them.
                loadReceiptVoucher();
            }
            // Pricing mode does not disable fields here and keeps the amount row visible.
            if(intent.getStringExtra("clsname").equals("RVPricing")) {
                loadRvPricing();
            }


            // Each click inflates a new dialog and adapter over the current displayItems. A click
            // before the reply arrives finds an empty list and shows the snackbar.
            itemsAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    LayoutInflater li = LayoutInflater.from(Activity_Declare_ReceiptVouchr.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Activity_Declare_ReceiptVouchr.this);
                    alertDialogBuilder.setView(promptsView);
                    ImageView cancelDialouge = (ImageView) promptsView.findViewById(R.id.imgCancel);
                    itemsRecycler = (RecyclerView) promptsView.findViewById(R.id.recycler_view);
                    itemListAdapter = new ReceiptItemAdapter(displayItems, Activity_Declare_ReceiptVouchr.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    itemsRecycler.setLayoutManager(mLayoutManager);
                    itemsRecycler.setItemAnimator(new DefaultItemAnimator());
                    itemsRecycler.setAdapter(itemListAdapter);

                    final AlertDialog dialog = alertDialogBuilder.create();
                    // An empty list shows a snackbar, and the dialog that was created is never
                    // shown.
                    if(displayItems.size()==0){
                        GlobalVar.showErrorSnackbar(Activity_Declare_ReceiptVouchr.this, "No Item found");
                    }else {
                        dialog.show();
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        });
                        // The close image cancels the dialog; the cancel listener set above then
                        // runs.
                        cancelDialouge.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            // Failures during setup, such as a missing "clsname" extra, are logged instead of
            // crashing the activity.
            ErrorLogger.logError(Activity_Declare_ReceiptVouchr.this,"Activity_Declare_ReceiptVouchr","onCreate",e);
        }
    }
}
