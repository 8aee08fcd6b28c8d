package com.torsarel.mms.procurment;

import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.DeliveryScheduleAdapter2;
import app.data.model.Vendor;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows purchase order terms and the delivery schedule in four panels, one per radio button. Text
 * is loaded from, and may be written back to, static fields of Activity_Declare_Purchase_Order.
 */
public class Activity_tabs extends  AppCompatActivity {

    public TextView viewItemButton;
    LinearLayout tab1Layout;
    LinearLayout tab2Layout;
    LinearLayout tab3Layout;
    LinearLayout dsTabLayout;
    public RadioButton tab1RadioButton;
    public RadioButton tab2RadioButton;
    public RadioButton tab3RadioButton;
    public RadioButton dsRadioButton;
    public EditText guaranteeText;
    public EditText termsAndConditionsText;
    public EditText acknowledgementText;
    public EditText arbitrationText;
    public EditText technicalSpecificationsText;
    public EditText penaltyText;
    public EditText paymentText;
    public EditText currencyText;
    public EditText securityDepositText;
    public EditText inspectionAndTestingText;
    public EditText insuranceText;
    public EditText transportationChargesText;
    public EditText taxesAndDutiesText;
    public EditText pricesAndVariationText;
    public EditText scheduleAText;
    public EditText omNumberText;
    public EditText referenceText;
    public EditText budgetCertificateText;
    public EditText copyToText;
    public EditText dsNoText;
    public EditText dsDateText;
    public EditText inspectionText;
    public EditText dsDoneByText;
    public EditText dsDescriptionText;
    public EditText othersText;
    /**
     * Static, and replaced on each item-button click by a reference to
     * Activity_Declare_Purchase_Order.deliveryItems. The dialog adapter therefore works on that
     * same list object.
     */
    public static List<Vendor> items = new ArrayList<Vendor>();
    DeliveryScheduleAdapter2 itemAdapter;
    boolean editsPending = false;

    /**
     * Disables all 25 text fields. It must run after the fields are looked up. A null field throws
     * on first use, the exception is logged, and every field after it stays enabled.
     */
    public void disableTextFields() {
        try {
            omNumberText.setEnabled(false);
            acknowledgementText.setEnabled(false);
            arbitrationText.setEnabled(false);
            budgetCertificateText.setEnabled(false);
            copyToText.setEnabled(false);
            currencyText.setEnabled(false);
            guaranteeText.setEnabled(false);
            inspectionAndTestingText.setEnabled(false);
            insuranceText.setEnabled(false);
            paymentText.setEnabled(false);
            penaltyText.setEnabled(false);
            pricesAndVariationText.setEnabled(false);
            scheduleAText.setEnabled(false);
            securityDepositText.setEnabled(false);
            taxesAndDutiesText.setEnabled(false);
            technicalSpecificationsText.setEnabled(false);
            termsAndConditionsText.setEnabled(false);
            transportationChargesText.setEnabled(false);
            referenceText.setEnabled(false);
            dsNoText.setEnabled(false);
            dsDateText.setEnabled(false);
            inspectionText.setEnabled(false);
            dsDoneByText.setEnabled(false);
            dsDescriptionText.setEnabled(false);
            othersText.setEnabled(false);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_tabs", "TextViewDisable", ex);
        }
    }

    /**
     * Passes the same 25 fields to GlobalVar.disableFields. It is used only for the read-only view
     * codes checked in onCreate.
     */
    public void lockViewFields() {

        try {
            ArrayList<View> views = new ArrayList<View>();
            views.addAll(Arrays.asList(dsNoText, dsDateText, inspectionText, dsDoneByText, dsDescriptionText, othersText,
            copyToText,guaranteeText,termsAndConditionsText,acknowledgementText,arbitrationText,technicalSpecificationsText,
            penaltyText, paymentText, currencyText, securityDepositText, inspectionAndTestingText, insuranceText,
            transportationChargesText,taxesAndDutiesText,pricesAndVariationText,scheduleAText,omNumberText,referenceText,
            budgetCertificateText));
            GlobalVar.disableFields(getApplicationContext(), views);
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_tabs", "call_setDisablefields", ex);
        }

    }

    @Override
    public void onBackPressed(){
        // The superclass call comes before the copy-back, so the activity is already finishing
        // when the values are stored. The views are still readable within this call. The toolbar
        // arrow calls finish() directly and skips this copy-back entirely.
        super.onBackPressed();
        try{
            // Values are written back only while editsPending is true. Otherwise, edits made on
            // this screen are dropped.
            if(editsPending){
                // Each field is stored into the same static it was loaded from in onCreate. A new
                // field needs both a load and a store, and must also be added to disableTextFields
                // and lockViewFields.
                Activity_Declare_Purchase_Order.schedule = scheduleAText.getText().toString();
                Activity_Declare_Purchase_Order.prices = pricesAndVariationText.getText().toString();
                Activity_Declare_Purchase_Order.taxesDuties = taxesAndDutiesText.getText().toString();
                Activity_Declare_Purchase_Order.transportCharges = transportationChargesText.getText().toString();
                Activity_Declare_Purchase_Order.insurance = insuranceText.getText().toString();
                Activity_Declare_Purchase_Order.poReferences = referenceText.getText().toString();
                Activity_Declare_Purchase_Order.omNumber = omNumberText.getText().toString();
                Activity_Declare_Purchase_Order.currency = currencyText.getText().toString();
                Activity_Declare_Purchase_Order.inspectionTesting = inspectionAndTestingText.getText().toString();
                Activity_Declare_Purchase_Order.securityDeposit = securityDepositText.getText().toString();
                Activity_Declare_Purchase_Order.guarantee = guaranteeText.getText().toString();
                Activity_Declare_Purchase_Order.paymentTerms = paymentText.getText().toString();
                Activity_Declare_Purchase_Order.penaltyClause = penaltyText.getText().toString();
                Activity_Declare_Purchase_Order.acknowledgementAccept = acknowledgementText.getText().toString();
                Activity_Declare_Purchase_Order.arbitrationClause = arbitrationText.getText().toString();
                Activity_Declare_Purchase_Order.budgetCertification = budgetCertificateText.getText().toString();
                Activity_Declare_Purchase_Order.technicalSpecification = technicalSpecificationsText.getText().toString();
                Activity_Declare_Purchase_Order.terms = termsAndConditionsText.getText().toString();
                Activity_Declare_Purchase_Order.copyTo = copyToText.getText().toString();
                Activity_Declare_Purchase_Order.deliveryNumber = dsNoText.getText().toString();
                Activity_Declare_Purchase_Order.deliveryDate = dsDateText.getText().toString();
                Activity_Declare_Purchase_Order.deliveryInspection = inspectionText.getText().toString();
                Activity_Declare_Purchase_Order.deliveryDoneBy = dsDoneByText.getText().toString();
                Activity_Declare_Purchase_Order.deliveryDescription = dsDescriptionText.getText().toString();
                Activity_Declare_Purchase_Order.otherPoDetails = othersText.getText().toString();
                GlobalVar.showErrorSnackbar( Activity_tabs.this, "Changes Applied"); 
            }
            
        }catch(Exception ex){
            ErrorLogger.logError(this, "Activity_tabs", "onBackPressed", ex);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set outside the try, so an inflation failure propagates instead of being
        // logged.
        setContentView(R.layout.activity_tabs);
        try {
               Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Purchase Order Report");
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
            tab1RadioButton = (RadioButton) findViewById(R.id.rdbtab1);
            tab2RadioButton = (RadioButton) findViewById(R.id.rdbtab2);
            tab3RadioButton = (RadioButton) findViewById(R.id.rdbtab3);

            tab1Layout = (LinearLayout) findViewById(R.id.tab1layout);
            tab2Layout = (LinearLayout) findViewById(R.id.tab2layout);
            tab3Layout = (LinearLayout) findViewById(R.id.tab3layout);

            guaranteeText= (EditText)findViewById(R.id.Guarantee);
            termsAndConditionsText= (EditText)findViewById(R.id.TermsnadConditions);
            acknowledgementText= (EditText)findViewById(R.id.AcknowledgementandAcceptanceForm);
            arbitrationText= (EditText)findViewById(R.id.Arbitration);
            technicalSpecificationsText= (EditText)findViewById(R.id.TechinicalSpecifications);
            penaltyText= (EditText)findViewById(R.id.Penalty);
            paymentText= (EditText)findViewById(R.id.Payment);
            currencyText= (EditText)findViewById(R.id.Currency);
            securityDepositText= (EditText)findViewById(R.id.SecurityDeposit);
            inspectionAndTestingText= (EditText)findViewById(R.id.Inspectionandtesting);
            insuranceText= (EditText)findViewById(R.id.Insurance);
            transportationChargesText= (EditText)findViewById(R.id.TransportationCharges);
            taxesAndDutiesText= (EditText)findViewById(R.id.TaxesandDuties);
            pricesAndVariationText= (EditText)findViewById(R.id.pricesandVariation);
            scheduleAText= (EditText)findViewById(R.id.ScheduleA);
            omNumberText= (EditText)findViewById(R.id.OmNumber);
            referenceText= (EditText)findViewById(R.id.Referance);
            budgetCertificateText= (EditText)findViewById(R.id.BudgetCertificate);
            copyToText= (EditText)findViewById(R.id.CopyTo);
            dsRadioButton=(RadioButton)findViewById(R.id.DS_rdbtab);
            dsTabLayout=(LinearLayout)findViewById(R.id.DS_tablayout) ;
            dsNoText=(EditText)findViewById(R.id.DS_No);
            dsDateText=(EditText)findViewById(R.id.DS_date);
            inspectionText=(EditText)findViewById(R.id.Inspection);
            dsDoneByText=(EditText)findViewById(R.id.DS_DoneBy);
            dsDescriptionText=(EditText)findViewById(R.id.DS_Description);
            viewItemButton=(TextView)findViewById(R.id.viewItem);
            othersText=(EditText)findViewById(R.id.Others);
            // Every field is disabled regardless of view code. The check below additionally hands
            // them to GlobalVar.disableFields for the read-only codes.
            disableTextFields();

            if (GlobalVar.viewCode.equals("View") || GlobalVar.viewCode.equals("SentforApproval") ||
                    GlobalVar.viewCode.equals("INBOXVIEW") || GlobalVar.viewCode.equals("A") || GlobalVar.viewCode.equals("R"))
                lockViewFields();

            // Text is filled after disabling. setText still works on a disabled EditText, so the
            // values remain visible.
            omNumberText.setText(Activity_Declare_Purchase_Order.omNumber);
            acknowledgementText.setText(Activity_Declare_Purchase_Order.acknowledgementAccept);
            arbitrationText.setText(Activity_Declare_Purchase_Order.arbitrationClause);
            budgetCertificateText.setText(Activity_Declare_Purchase_Order.budgetCertification);
            copyToText.setText(Activity_Declare_Purchase_Order.copyTo);
            currencyText.setText(Activity_Declare_Purchase_Order.currency);
            guaranteeText.setText(Activity_Declare_Purchase_Order.guarantee);
            inspectionAndTestingText.setText(Activity_Declare_Purchase_Order.inspectionTesting);
            insuranceText.setText(Activity_Declare_Purchase_Order.insurance);
            paymentText.setText(Activity_Declare_Purchase_Order.paymentTerms);
            penaltyText.setText(Activity_Declare_Purchase_Order.penaltyClause);
            pricesAndVariationText.setText(Activity_Declare_Purchase_Order.prices);
            scheduleAText.setText(Activity_Declare_Purchase_Order.schedule);
            securityDepositText.setText(Activity_Declare_Purchase_Order.securityDeposit);
            taxesAndDutiesText.setText(Activity_Declare_Purchase_Order.taxesDuties);
            technicalSpecificationsText.setText(Activity_Declare_Purchase_Order.technicalSpecification);
            termsAndConditionsText.setText(Activity_Declare_Purchase_Order.terms);
            transportationChargesText.setText(Activity_Declare_Purchase_Order.transportCharges);
            referenceText.setText(Activity_Declare_Purchase_Order.poReferences);
            dsNoText.setText(Activity_Declare_Purchase_Order.deliveryNumber);
            dsDateText.setText(Activity_Declare_Purchase_Order.deliveryDate);
            inspectionText.setText(Activity_Declare_Purchase_Order.deliveryInspection);
            dsDoneByText.setText(Activity_Declare_Purchase_Order.deliveryDoneBy);
            dsDescriptionText.setText(Activity_Declare_Purchase_Order.deliveryDescription);
            othersText.setText(Activity_Declare_Purchase_Order.otherPoDetails);

            // At creation, only the panel whose radio button is checked is shown. The order of
            // precedence is DS, tab1, tab2, tab3. If none is checked, every panel keeps its layout
            // visibility.
            if (dsRadioButton.isChecked()) {
                dsTabLayout.setVisibility(View.VISIBLE);
                tab1Layout.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);

            }
           else  if (tab1RadioButton.isChecked()) {
                tab1Layout.setVisibility(View.VISIBLE);
                dsTabLayout.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);
            }
            else if(tab2RadioButton.isChecked()){
                tab2Layout.setVisibility(View.VISIBLE);
                dsTabLayout.setVisibility(View.GONE);
                tab1Layout.setVisibility(View.GONE);
                tab3Layout.setVisibility(View.GONE);

            }
            else if(tab3RadioButton.isChecked()) {
                tab3Layout.setVisibility(View.VISIBLE);
                dsTabLayout.setVisibility(View.GONE);
                tab1Layout.setVisibility(View.GONE);
                tab2Layout.setVisibility(View.GONE);

            }

            // Opens a dialog listing the delivery items. An empty list shows a snackbar instead of
            // an empty dialog.
            viewItemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    items = Activity_Declare_Purchase_Order.deliveryItems;
                    if (items.size() == 0) {
                        GlobalVar.showErrorSnackbar( Activity_tabs.this, "No item found");
                    } else {
                        final View promptView = LayoutInflater.from(Activity_tabs.this).inflate(R.layout.promt_itemlist, null);
                        final AlertDialog.Builder builder = new AlertDialog.Builder(Activity_tabs.this);
                        builder.setView(promptView);
                        // The dialog is created before the adapter because the adapter receives
                        // it.
                        final AlertDialog dialog = builder.create();
                        ImageView imgCancel = (ImageView) promptView.findViewById(R.id.imgCancel);
                        RecyclerView recyclerView = (RecyclerView) promptView.findViewById(R.id.recycler_view);
                        itemAdapter = new DeliveryScheduleAdapter2(items, Activity_tabs.this, dialog);
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        recyclerView.setLayoutManager(mLayoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(itemAdapter);
                        dialog.show();

                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dInterface) {
                                dialog.cancel();
                            }
                        });

                        imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The close icon cancels the dialog, the same as a back press or
                                // outside touch.
                                dialog.cancel();
                            }
                        });
                    }

                }
            });
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_tabs", "onCreate", ex);

        }
    }

    /**
     * Switches the visible panel to match the clicked radio button.
     */
    public void onRadioButtonClicked(View view) {
        try {
            // Is the button now checked?
            boolean checked = ((RadioButton) view).isChecked();

            // Check which radio button was clicked
            switch (view.getId()) {
                case R.id.rdbtab1:
                    if (checked)
                        tab1Layout.setVisibility(View.VISIBLE);
                    dsTabLayout.setVisibility(View.GONE);
                    tab2Layout.setVisibility(View.GONE);
                    tab3Layout.setVisibility(View.GONE);

                    break;
                case R.id.rdbtab2:
                    if (checked)
                        tab2Layout.setVisibility(View.VISIBLE);
                    dsTabLayout.setVisibility(View.GONE);
                    tab1Layout.setVisibility(View.GONE);
                    tab3Layout.setVisibility(View.GONE);

                    break;
                case R.id.rdbtab3:
                    if (checked)
                        tab3Layout.setVisibility(View.VISIBLE);
                    dsTabLayout.setVisibility(View.GONE);
                    tab1Layout.setVisibility(View.GONE);
                    tab2Layout.setVisibility(View.GONE);

                    break;
                case R.id.DS_rdbtab:
                    if (checked)
                        dsTabLayout.setVisibility(View.VISIBLE);
                    tab1Layout.setVisibility(View.GONE);
                    tab2Layout.setVisibility(View.GONE);
                    tab3Layout.setVisibility(View.GONE);

                    break;
              }
        } catch (Exception ex) {
            ErrorLogger.logError(this, "Activity_tabs", "onRadioButtonClicked", ex);
        }
    }
}
