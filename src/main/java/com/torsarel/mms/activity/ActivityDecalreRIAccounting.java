/*
 * Shows the accounting details of one return invoice. onCreate reads the "InvoiceId" extra, binds
 * the text views, empties the shared item list and calls fetchInvoiceAccountingDetails. That
 * method's Volley callback fills the header views and appends one AccountItem per entry of
 * "lstItems". The view button later reads the same list to build a dialog of pricing rows, so what
 * it shows depends on whether the response has arrived yet. Failures are logged through
 * ErrorLogger rather than shown to the user, apart from the toast for an empty list.
 */
package com.torsarel.mms.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import app.adapter.PricingItemsAdapter;
import app.data.model.AccountItem;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDecalreRIAccounting extends AppCompatActivity {

    /**
     * Header views written by the response callback; they are assigned in onCreate before the
     * request is started, so the callback never sees them unbound.
     */
    TextView txtWONo,txtWOName,txtWOType,txtWOIssuedBy,txtRtInvoiceNo,txtRtInvoiceDesc,txtRecieptVoucher,txtReceiptVoucherDate,txtAmount,txtViewButton;
    private RecyclerView recyclerView;
    /**
     * Static, so it outlives a single screen and is shared by every instance of this activity;
     * onCreate clears it before each fetch, and the response callback only appends.
     */
    public static List<AccountItem> itemList = new ArrayList<>();
    /**
     * Replaced by a new adapter over itemList on every click of the view button.
     */
    public static RecyclerView.Adapter adapter;
    /**
     * Read from the "InvoiceId" intent extra and placed in the request path with only spaces
     * encoded.
     */
    String invoiceId;


    /**
     * Starts an asynchronous request and returns at once; results arrive on the response listener,
     * which also hides the progress dialog shown here. The header views must already be bound, as
     * onCreate ensures by calling this last.
     */
    public void fetchInvoiceAccountingDetails()
    {


        try {
            DialogHelper.showProgress(this);
            String url=GlobalVar.baseUrl + "FetchReturnInvAccDetails/"+invoiceId;
            // Only spaces are encoded: an id of "RI 7" gives a path ending
            // "FetchReturnInvAccDetails/RI%207", while other reserved characters pass through
            // unchanged.
            url=url.replace(" ", "%20");
            // With a null request body this Volley request is sent as a GET.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Hidden before parsing, so the progress dialog closes even when a
                            // JSONException cuts parsing short.
                            DialogHelper.hideProgress();
                            try
                            {
                                String strWONo="";
                                String strWOType="";
                                String strDesc="";
                                String strReInvNo="";
                                String strReInvDesc="";
                                String strrvNo="";
                                String strRvDate="";
                                String strReturnInvAmount="";

                                String strWoIssuedBy="";
                                // a JSON null reads back as the text "null"; it is shown as empty
                                strWONo=response.getString("strWoNo");
                                strWONo=strWONo.equals("null")?"":strWONo;
                                txtWONo.setText(strWONo);

                                strDesc=response.getString("strDesc");
                                strDesc=strDesc.equals("null")?"":strDesc;
                                txtWOName.setText(strDesc);

                                strWoIssuedBy=response.getString("strWoIssuedBy");
                                txtWOIssuedBy.setText(strWoIssuedBy);

                                strWOType=response.getString("strWoType");
                                strWOType=strWOType.equals("null")?"":strWOType;
                                txtWOType.setText(strWOType);

                                strReInvNo=response.getString("strReInvNo");
                                strReInvNo=strReInvNo.equals("null")?"":strReInvNo;
                                txtRtInvoiceNo.setText(strReInvNo);
                                strReInvDesc=response.getString("ReturnInvDesc");
                                strReInvDesc=strReInvDesc.equals("null")?"":strReInvDesc;
                                txtRtInvoiceDesc.setText(strReInvDesc);
                                strrvNo=response.getString("strRvNo");
                                strrvNo=strrvNo.equals("null")?"":strrvNo;
                                txtRecieptVoucher.setText(strrvNo);

                                strRvDate=response.getString("RvDate");
                                strRvDate=strRvDate.equals("null")?"":strRvDate;
                                // The empty or server value is passed through the date converter
                                // and its result is what the view displays.
                                strRvDate= GlobalVar.convertDateYmdToDmy(strRvDate);
                                txtReceiptVoucherDate.setText(strRvDate);

                                strReturnInvAmount=response.getString("strReturnInvAmount");
                                strReturnInvAmount=strReturnInvAmount.equals("null")?"":strReturnInvAmount;
                                txtAmount.setText(strReturnInvAmount);

                                // getJSONArray throws if "lstItems" is missing or not an array;
                                // the header views set above stay filled and the list gets no
                                // rows.
                                JSONArray jsonArray =response.getJSONArray("lstItems");

                                // Each array entry becomes one AccountItem, appended in server
                                // order; an empty array leaves the list empty, so the view button
                                // will only show the toast.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject invObj=jsonArray.getJSONObject(i);
                                    AccountItem it=new AccountItem();
                                    String GroupOrItemCode=invObj.getString("GroupOrItemCode");
                                    GroupOrItemCode=GroupOrItemCode.equals("null")?"":GroupOrItemCode;

                                    String GroupOrItemName=invObj.getString("GroupOrItemName");
                                    GroupOrItemName=GroupOrItemName.equals("null")?"":GroupOrItemName;
                                    String ItemPrice=invObj.getString("ItemPrice");
                                    ItemPrice=ItemPrice.equals("null")?"":ItemPrice;
                                    String GroupOrItemIssuedQuantity=invObj.getString("GroupOrItemIssuedQuantity");
                                    GroupOrItemIssuedQuantity=GroupOrItemIssuedQuantity.equals("null")?"":GroupOrItemIssuedQuantity;
                                    String UOM=invObj.getString("UOM");
                                    UOM=UOM.equals("null")?"":UOM;
                                    String TotalPrice=invObj.getString("TotalPrice");
                                    TotalPrice=TotalPrice.equals("null")?"":TotalPrice;

                                    it.groupOrItemCode =GroupOrItemCode;
                                    it.groupOrItemName=GroupOrItemName;
                                    it.itemPrice=ItemPrice;
                                    it.issuedQuantity=GroupOrItemIssuedQuantity;
                                    it.uom=UOM;
                                    it.totalPrice=TotalPrice;
                                    // Appends to the static list; clearing happens only in
                                    // onCreate, before the request is sent.
                                    itemList.add(it);
                                }

                            }catch (JSONException e)
                            {
                                // A missing key or wrong type stops parsing at that point; views
                                // and rows filled before it are kept, and the exception is printed
                                // and logged under this class name.
                                e.printStackTrace();
                                ErrorLogger.logError(ActivityDecalreRIAccounting.this,""+"ActivityDecalreRIAccounting","getInvoiceAccountingDetails",e);
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure only closes the progress dialog: the views keep
                    // their layout text and the list stays empty, so the button shows the toast.
                    DialogHelper.hideProgress();
                }
            });


            // Queued on the application-wide request queue; both listeners run later, after this
            // method has returned.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        }
        catch (Exception e)
        {
            // Catches failures while building or queuing the request and logs them.
            ErrorLogger.logError(this,"ActivityDecalreRIAccounting","getInvoiceAccountingDetails",e);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_activity_decalre_riaccounting);
        try {
            // getSupportActionBar returns null when the theme has no action bar; the exception
            // that follows is caught below and skips all setup after this line.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Return Invoice Pricing");
            getSupportActionBar().setElevation(0.0F);

            // Without extras bundle1 is null, and the exception goes to the catch below, leaving
            // the views unbound and no request sent.
            Bundle bundle1 = getIntent().getExtras();
            invoiceId = bundle1.getString("InvoiceId");


            txtWONo = (TextView) findViewById(R.id.txtWONo);
            txtWOName = (TextView) findViewById(R.id.txtWOName);
            txtWOType = (TextView) findViewById(R.id.txtWOType);
            txtWOIssuedBy = (TextView) findViewById(R.id.txtWOIssuedBy);
            txtRtInvoiceNo = (TextView) findViewById(R.id.txtRtInvoiceNo);
            txtRtInvoiceDesc = (TextView) findViewById(R.id.txtRtInvoiceDesc);
            txtRecieptVoucher = (TextView) findViewById(R.id.txtRecieptVoucher);
            txtReceiptVoucherDate = (TextView) findViewById(R.id.txtReceiptVoucherDate);
            TextView txtDesc = (TextView) findViewById(R.id.txtDesc);
            txtAmount = (TextView) findViewById(R.id.txtAmount);
            txtViewButton = (TextView) findViewById(R.id.txtViewButton);

            // Drops rows left in the static list by an earlier instance before this screen fetches
            // its own.
            itemList.clear();
            // Called only after every view is bound, because the callback writes to these fields.
            fetchInvoiceAccountingDetails();
            // Each click inflates a fresh dialog layout and a new adapter over the current list,
            // so rows that arrived after an earlier click are included.
            txtViewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View view) {
                    LayoutInflater li = LayoutInflater.from(ActivityDecalreRIAccounting.this);
                    View promptsView = li.inflate(R.layout.promt_itemlist, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityDecalreRIAccounting.this);
                    alertDialogBuilder.setView(promptsView);
                    recyclerView = (RecyclerView)promptsView.findViewById(R.id.recycler_view);

                    adapter =new PricingItemsAdapter(itemList,ActivityDecalreRIAccounting.this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                    recyclerView.setAdapter(adapter);

                    // create alert dialog
                    final Dialog alertDialog = alertDialogBuilder.create();

                    // Checked after the dialog is built: a click before the response arrives, or
                    // after a failed request, finds the list empty and only shows the toast.
                    if(itemList.size()==0)
                    {
                        Toast.makeText(ActivityDecalreRIAccounting.this,"No Item's Found",Toast.LENGTH_SHORT).show();

                    }
                    else {
                        alertDialog.show();
                    }
                }

            });
        }
        catch (Exception e)
        {
            ErrorLogger.logError(this,"ActivityDecalreRIAccounting",""+"onCreate",e);
        }
    }
}
