package com.torsarel.mms.procurment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import app.adapter.PurchaseOrderAdapter;
import app.data.model.PurchaseOrder;
import app.data.model.Vendor;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;

public class Activity_Declare_Purchase_Order extends AppCompatActivity {

    LinearLayout commentLayout;
    TextView commentField,saveButton,reportTabsView,vendorNameView,vendorAddressView,
            totalAmountView,viewVendorItemButton;
    EditText poNumberField,poDateField,descriptionField;
    public static List<PurchaseOrder> poItems=new ArrayList<>();
    public static List<PurchaseOrder> tcItems=new ArrayList<>();
    public static List<Vendor> deliveryItems=new ArrayList<>();
    double runningTotal=0;
    Intent intent;
    String className;

    public static String
            omNumber,acknowledgementAccept,arbitrationClause,budgetCertification,copyTo,currency,guarantee,inspectionTesting,insurance,paymentTerms,
            penaltyClause,prices,schedule,securityDeposit,taxesDuties,technicalSpecification,terms,transportCharges,poReferences,deliveryNumber,deliveryDate,
            deliveryInspection,deliveryDoneBy,deliveryDescription,otherPoDetails;

    public static RecyclerView.Adapter itemAdapter;

    public void sendApproveReject(){
        try {

            if(commentField.getText().toString().trim().equals("")){
                GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Order.this,"Enter Valid Comment");

            }else {

                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);

                Map<String, String> postParam = new LinkedHashMap<>();
                postParam.put("strLoggedUser", GlobalVar.searchText);
                postParam.put("strOfficeCode", GlobalVar.filterText);
                postParam.put("strWOId", getIntent().getStringExtra("WoId"));
                postParam.put("StrWO_WFO_ID", getIntent().getStringExtra("WfoId"));
                postParam.put("strStatus", GlobalVar.viewCode);
                postParam.put("ApproveComments", commentField.getText().toString());
                postParam.put("strFormName", getIntent().getStringExtra("ClassName"));
                postParam.put("strDeviceId", GlobalVar.tempDate);
                postParam.put("sVersionNo", GlobalVar.getVersionName(this));
                postParam.put("sIMEINo", GlobalVar.getDeviceId(this));

                String url = GlobalVar.baseUrl + "ApproveRejectAction/";
                JsonObjectRequest ApproveRejectAction = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(postParam),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    DialogHelper.showSuccessPopupWithRedirect(response.getString("Message"), Activity_Declare_Purchase_Order.this, Approval_inbox.class, className);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ErrorLogger.logError(Activity_Declare_Purchase_Order.this, "Activity_Declare_Purchase_Order", "ApproveRejectAction", e);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DialogHelper.showErrorDialog(Activity_Declare_Purchase_Order.this,error,"MMS");
                        saveButton.setEnabled(true);
                        saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                    }
                }) {

                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("User-agent", System.getProperty("http.agent"));
                        return params;
                    }
                };

                AppController.getInstance().addToRequestQueue(ApproveRejectAction);
            }

        }catch (Exception e){
            ErrorLogger.logError(Activity_Declare_Purchase_Order.this,"Activity_Declare_Purchase_Order","ApproveRejectAction",e);
        }
    }

    public void saveUpdatePurchaseOrder(){

        try {
            if(commentField.getText().toString().trim().equals("")){
                GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Order.this,"Enter Valid Comment");

            }else {

                saveButton.setEnabled(false);
                saveButton.setBackgroundColor(Color.GRAY);

                commentField.setEnabled(false);

                disableFields();

                Map<String,Object> postParam= new LinkedHashMap<>();
                postParam.put("lstItemsPOVendorg",poItems);

                for (PurchaseOrder items:poItems){
                    if("0".equals(items.vendorCode)){
                        postParam.put("objTCListSave", "");
                    }else {
                        postParam.put("objTCListSave",tcItems);
                    }
                }

                postParam. put("PONum1",     poNumberField.getText().toString().trim() );
                postParam. put("PODate1",    poDateField.getText().toString().trim() );
                postParam. put("Desc",       descriptionField.getText().toString().trim() );
                postParam. put("LocationCode",   GlobalVar.owner );
                postParam. put("OfficeCode",     GlobalVar.filterText );
                postParam. put("VendNameCode",   vendorNameView.getText().toString().trim() );
                postParam. put("VenAddrs",       vendorAddressView.getText().toString().trim());
                postParam. put("UserId",         GlobalVar.searchText);
                postParam. put("strWorkObject_id",       getIntent().getStringExtra("WoId") );
                postParam. put("WfO_ID",                 getIntent().getStringExtra("WfoId") );
                postParam. put("POstrStatus",            GlobalVar.viewCode );
                postParam. put("Appcoments",             commentField.getText().toString().trim() );

                postParam. put("ScheduleAPOrep",               schedule);
                postParam. put("PricesPOrep",                  prices);
                postParam. put("TaxesDutiesPOrep",             taxesDuties);
                postParam. put("TransportChargsPOrep",         transportCharges );
                postParam. put("InsurancePOrep",               insurance );
                postParam. put("CurrencyPOrep",                currency );
                postParam. put("InspTestingPOrep",             inspectionTesting );
                postParam. put("SecurityDepositPOrep",         securityDeposit );
                postParam. put("GuarenteePOrep",               guarantee );
                postParam. put("PaymentPOrep",                 paymentTerms );

                postParam. put("PenaltyPOrep",                 penaltyClause );
                postParam. put("TechnicalSpecifPOrep",         technicalSpecification);
                postParam. put("ArbitrationPOrep",             arbitrationClause);
                postParam. put("AckwAcceptPOrep",              acknowledgementAccept);
                postParam. put("TermsPOrep",                   terms);
                postParam. put("BudgetCertifyPOrep",           budgetCertification);
                postParam. put("CopyToPOrep",                  copyTo);
                postParam. put("POreferencesPOrep",            poReferences);
                postParam. put("OMnumPOrep",                   omNumber);

                postParam. put("sVersionNo", GlobalVar.getVersionName(this) );
                postParam. put("sIMEINo", GlobalVar.getDeviceId(this) );

                Gson gson=new Gson();
                String json = gson.toJson(postParam);

                JsonObjectRequest SaveUpdateDetailsPO = null;

                String url=GlobalVar.baseUrl+"SaveUpdateDetailsPO/";
                try {
                    SaveUpdateDetailsPO = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(json),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        String message=response.getString("Message");

                                        if(!message.equals("null")){
                                            DialogHelper.showSuccessPopupWithRedirect(message,Activity_Declare_Purchase_Order.this, Approval_inbox.class,className);
                                        }else {
                                            DialogHelper.showSuccessPopup(GlobalVar.genericErrorMessage,Activity_Declare_Purchase_Order.this);
                                            saveButton.setEnabled(true);
                                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ErrorLogger.logError(Activity_Declare_Purchase_Order.this,"Activity_Declare_Purchase_Order","SaveUpdateDetailsPO",e);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogHelper.showErrorDialog(Activity_Declare_Purchase_Order.this,error,"MMS");
                            saveButton.setEnabled(true);
                            saveButton.setBackgroundColor(getResources().getColor(R.color.appthemecolor));
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Content-Type", "application/json; charset=utf-8");
                            params.put("User-agent", System.getProperty("http.agent"));
                            return params;
                        }
                    };
                } catch (JSONException e) {
                    e.printStackTrace();
                    ErrorLogger.logError(Activity_Declare_Purchase_Order.this,"Activity_Declare_Purchase_Order","SaveUpdateDetailsPO",e);
                }
                AppController.getInstance().addToRequestQueue(SaveUpdateDetailsPO);

            }
        }catch (Exception e){
            ErrorLogger.logError(Activity_Declare_Purchase_Order.this,"Activity_Declare_Purchase_Order","SaveUpdateDetailsPO",e);
        }
    }



    public void disableFields(){
        try {
            ArrayList<View> disabledFields =new ArrayList<>();
            disabledFields.addAll(Arrays.asList(poNumberField,poDateField,descriptionField,
                    vendorNameView,vendorAddressView,totalAmountView));
            GlobalVar.disableFields(getApplicationContext(),disabledFields);
        }catch (Exception e){
            ErrorLogger.logError(this,"Activity_Declare_Purchase_Order","call_setDisablefields",e);
        }
    }

    public void fetchPoDetails(){
        DialogHelper.showProgress(this);

        String url= "";

        if(GlobalVar.viewCode.equals("View")){
            url=GlobalVar.baseUrl+"POProjecItemlistVend/";
        }else {
            url=GlobalVar.baseUrl+"fetchPOXMLTableValues/";
        }

        url +=GlobalVar.getVersionName(this)+"/"+ GlobalVar.getDeviceId(this)+"/"+ getIntent().getStringExtra("WfoId");
        url=url.replace(" ", "%20");

        JsonObjectRequest fetchWoDetails=new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            omNumber=nullToEmpty(response.getString("OMnumPOrep"));

                            acknowledgementAccept=nullToEmpty(response.getString("AckwAcceptPOrep"));
                            arbitrationClause=nullToEmpty(response.getString("ArbitrationPOrep"));
                            budgetCertification=nullToEmpty(response.getString("BudgetCertifyPOrep"));
                            copyTo=nullToEmpty(response.getString("CopyToPOrep"));
                            currency=nullToEmpty(response.getString("CurrencyPOrep"));
                            guarantee=nullToEmpty(response.getString("GuarenteePOrep"));
                            inspectionTesting=nullToEmpty(response.getString("InspTestingPOrep"));
                            insurance=nullToEmpty(response.getString("InsurancePOrep"));
                            paymentTerms=nullToEmpty(response.getString("PaymentPOrep"));
                            penaltyClause=nullToEmpty(response.getString("PenaltyPOrep"));
                            prices=nullToEmpty(response.getString("PricesPOrep"));
                            schedule=nullToEmpty(response.getString("ScheduleAPOrep"));
                            securityDeposit=nullToEmpty(response.getString("SecurityDepositPOrep"));
                            taxesDuties=nullToEmpty(response.getString("TaxesDutiesPOrep"));
                            technicalSpecification=nullToEmpty(response.getString("TechnicalSpecifPOrep"));
                            terms=nullToEmpty(response.getString("TermsPOrep"));
                            transportCharges=nullToEmpty(response.getString("TransportChargsPOrep"));
                            poReferences=nullToEmpty(response.getString("POreferencesPOrep"));

                            poNumberField.setText(nullToEmpty(response.getString("POcode")));
                            poDateField.setText(nullToEmpty(response.getString("POdate")));
                            descriptionField.setText(nullToEmpty(response.getString("PODescription")));
                            vendorNameView.setText(nullToEmpty(response.getString("VendorCodeName")));
                            vendorAddressView.setText(nullToEmpty(response.getString("VendorAddress")));
                            totalAmountView.setText(String.format("%.0f",Double.valueOf(nullToZero(response.getString("POamount")))));

                            deliveryDescription=nullToEmpty(response.getString("DSDesc"));
                            deliveryDoneBy=nullToEmpty(response.getString("DSDoneBy"));
                            deliveryInspection=nullToEmpty(response.getString("DSInspection"));
                            deliveryNumber=nullToEmpty(response.getString("DSNO"));
                            otherPoDetails=nullToEmpty(response.getString("POOthers"));

                            deliveryDate=(GlobalVar.viewCode.equals("View"))?(nullToEmpty(response.getString("DSDate"))):
                                    GlobalVar.convertDateMdyToDmy(nullToEmpty(response.getString("DSDate")));


                            JSONArray poItemArray=response.getJSONArray("lstItemsPOVendorg");
                            for (int i=0;i<poItemArray.length();i++){
                                JSONObject poItemInfo=poItemArray.getJSONObject(i);

                                PurchaseOrder poItem=new PurchaseOrder();
                                poItem.status=(nullToEmpty(poItemInfo.getString("Itemcode")));
                                poItem.approver=(nullToEmpty(poItemInfo.getString("ItemName")));
                                poItem.remarks=(nullToEmpty(poItemInfo.getString("UOM")));
                                poItem.currency=(nullToEmpty(poItemInfo.getString("ItemGuarantee")));
                                poItem.totalAmount=(nullToEmpty(poItemInfo.getString("ItemQtyPO")));
                                poItem.deliveryDate=(nullToEmpty(poItemInfo.getString("ItemQtyPOprice")));
                                poItem.department=(nullToEmpty(poItemInfo.getString("ItemQtyPR")));
                                poItem.paymentTerms=(nullToEmpty(poItemInfo.getString("POgridamount")));
                                poItem.contact=(nullToEmpty(poItemInfo.getString("ExUnitPrice")));
                                poItem.createdBy=(nullToEmpty(poItemInfo.getString("VAT")));
                                poItem.approvedBy=(nullToEmpty(poItemInfo.getString("TransportationCharges")));
                                poItem.vendorCode=(nullToEmpty(poItemInfo.getString("ISserial")));

                                if(poItem.vendorCode.equals("1")){
                                    JSONArray tcArray=response.getJSONArray("objTCListSave");
                                    for(int j=0;j<tcArray.length();j++){

                                        JSONObject tcItemInfo=tcArray.getJSONObject(j);

                                        PurchaseOrder tcInfo=new PurchaseOrder();

                                        nullToEmpty(tcItemInfo.getString("ItemID"));
                                        tcInfo.priority=(nullToEmpty(tcItemInfo.getString("TCMake")));
                                        nullToEmpty(tcItemInfo.getString("TCqtylist"));
                                        nullToEmpty(tcItemInfo.getString("TCMakeID"));
                                        tcInfo.notes=(nullToEmpty(tcItemInfo.getString("TCCapacity")));
                                        poItem.notes=(nullToEmpty(tcItemInfo.getString("TCCapacity")));
                                        tcItems.add(tcInfo);
                                    }
                                }
                                poItems.add(poItem);
                            }

                            deliveryItems.clear();
                            JSONArray dsItemArray=response.getJSONArray("lstDSItemCode");
                            for (int k=0;k<dsItemArray.length();k++){
                                JSONObject dsItemInfo=dsItemArray.getJSONObject(k);

                                Vendor dsItem=new Vendor();
                                nullToEmpty(dsItemInfo.getString("DS_Item_Id"));
                                dsItem.country=(nullToEmpty(dsItemInfo.getString("DS_It_Code")));
                                dsItem.taxId=(nullToEmpty(dsItemInfo.getString("DS_It_Name")));
                                dsItem.bankName=(nullToEmpty(dsItemInfo.getString("DS_It_Uom")));
                                dsItem.accountNo=(nullToEmpty(dsItemInfo.getString("DS_Qty")));
                                dsItem.currency=(nullToEmpty(dsItemInfo.getString("DS_Location")));
                                dsItem.rating=(nullToEmpty(dsItemInfo.getString("DS_Address")));
                                dsItem.paymentTerms=(GlobalVar.viewCode.equals("View"))?(nullToEmpty(dsItemInfo.getString("DS_Exp_Date"))):
                                        GlobalVar.convertDateMdyToDmy(nullToEmpty(dsItemInfo.getString("DS_Exp_Date")));

                                deliveryItems.add(dsItem);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ErrorLogger.logError(Activity_Declare_Purchase_Order.this, "Activity_Declare_Purchase_Order","fetchPOXMLTableValues",e);
                        }
                        DialogHelper.hideProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DialogHelper.hideProgress();
                DialogHelper.showErrorDialog(Activity_Declare_Purchase_Order.this, error, "MMS");

            }
        });

        AppController.getInstance().addToRequestQueue(fetchWoDetails);
    }

    public String nullToEmpty(String data){
        return data.equals("null")?"":data;
    }
    public String nullToZero(String data){return data.equals("null")?"0":data;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_declare_purchase_order);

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

            getWindow().setSoftInputMode(SOFT_INPUT_STATE_ALWAYS_HIDDEN);;

            poNumberField= (EditText) findViewById(R.id.txtPONo);
            poDateField= (EditText) findViewById(R.id.txtPOdate);
            descriptionField= (EditText) findViewById(R.id.txtPODesc);

            vendorNameView= (TextView) findViewById(R.id.txtPOVendorname);
            vendorAddressView= (TextView) findViewById(R.id.txtPOVendorAddress);
            totalAmountView= (TextView) findViewById(R.id.txtTotalPOAmnt);

            viewVendorItemButton= (TextView) findViewById(R.id.viewVendorItem);

            commentLayout= (LinearLayout) findViewById(R.id.layoutComment);
            commentField= (TextView) findViewById(R.id.txtComment);
            saveButton= (TextView) findViewById(R.id.btnSave);
            reportTabsView= (TextView) findViewById(R.id.viewReportTabs);

            //setup date picker
            GlobalVar.setupPastDatePicker(Activity_Declare_Purchase_Order.this,poDateField);

            descriptionField.addTextChangedListener(new GlobalVar.InputTextWatcher(this,descriptionField,descriptionField,0));

            poItems.clear();

            intent=getIntent();
            className=intent.getStringExtra("ClassName");


            saveButton.setText((GlobalVar.viewCode.equals("A"))?"APPROVE":(GlobalVar.viewCode.equals("R"))?"REJECT":"MODIFY");

            if(GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentforApproval")
                    || GlobalVar.viewCode.equals("INBOXVIEW")){
                poNumberField.setEnabled(false);
                poDateField.setEnabled(false);
                descriptionField.setEnabled(false);
                commentLayout.setVisibility(View.GONE);
                saveButton.setVisibility(View.GONE);

                poNumberField.setTextColor(ContextCompat.getColor(this,R.drawable.txt_disable_color));
                descriptionField.setTextColor(ContextCompat.getColor(this,R.drawable.txt_disable_color));
            }else if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R")){
                disableFields();
            }

            //fetch PO details
            fetchPoDetails();

            //  view Vendor Items cost
            viewVendorItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(poItems.size()==0){
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Order.this,"No item found");
                    }else {
                        LayoutInflater inflater=LayoutInflater.from(Activity_Declare_Purchase_Order.this);
                        View layout = inflater.inflate(R.layout.promt_itemlist, null);

                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Declare_Purchase_Order.this);
                        builder.setView(layout);
                        final AlertDialog dialog = builder.create();

                        ImageView imageCancel= (ImageView) layout.findViewById( R.id.imgCancel);

                        //recyclerView
                        RecyclerView recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);
                        itemAdapter = new PurchaseOrderAdapter(poItems, Activity_Declare_Purchase_Order.this,dialog);

                        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(itemAdapter);

                        itemAdapter.notifyDataSetChanged();

                        dialog.show();

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                for (int i = 0; i < poItems.size(); i++) {
                                    runningTotal = runningTotal + Double.valueOf(poItems.get(i).paymentTerms);
                                }
                                totalAmountView.setText(String.format("%.0f",runningTotal));
                                runningTotal=0;
                                dialog.cancel();
                            }

                        });

                        imageCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                for(int i=0;i<poItems.size();i++){
                                    runningTotal=runningTotal+Double.valueOf(poItems.get(i).paymentTerms);
                                }
                                totalAmountView.setText(String.format("%.0f",runningTotal));
                                runningTotal=0;
                                dialog.cancel();
                            }
                        });
                    }
                }
            });

            //view report tabs
            reportTabsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(Activity_Declare_Purchase_Order.this, Activity_tabs.class);
                    startActivity(intent);
                }
            });

            //Button click
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(poItems.size()==0){
                        GlobalVar.showErrorSnackbar(Activity_Declare_Purchase_Order.this,"OOps Item missing , it must be atleast one item");
                    }else {
                        if(GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R") ){
                            ArrayList<View> validateFields =new ArrayList<>();
                            validateFields.addAll(Arrays.asList(poNumberField,poDateField,vendorNameView,vendorAddressView));
                            int flag=GlobalVar.checkFieldsNotEmpty(getApplicationContext(),validateFields);

                            if(flag==1){
                                sendApproveReject();
                            }
                        }else if(GlobalVar.viewCode.equals("M") || GlobalVar.viewCode.equals("RM") ){
                            ArrayList<View> validateFields =new ArrayList<>();
                            validateFields.addAll(Arrays.asList(poNumberField,poDateField));
                            int flag=GlobalVar.validateRequiredFields(getApplicationContext(),validateFields);

                            if(flag==1){
                                saveUpdatePurchaseOrder();
                            }
                        }
                    }
                    }

            });
        }catch (Exception e){
            ErrorLogger.logError(Activity_Declare_Purchase_Order.this, "Activity_Declare_Purchase_Order","fetchPOXMLTableValues",e);
        }
    }
}
