/*
 * Shows a grid of approval categories, each a tappable tile with a badge of pending items. On
 * creation it asks the server for counts filtered by GlobalVar.remarks and GlobalVar.filterText,
 * and routes each returned Id to one badge. A tap resolves a code into GlobalVar.assetCode and
 * then opens Approval_inbox. Some tiles set the code directly, P&T and Return P&T use the two
 * resolve methods, and Purchase Order and Dispatch Instruction use remarks tables. The code
 * reaches the next screen only through that shared field. selectedCode is filled by the count
 * response and read when resolving Return P&T, so that tap depends on the response having arrived.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class approval_inbox_type extends AppCompatActivity implements View.OnClickListener {

    /**
     * One tile per approval category; onCreate registers each with this activity as the click
     * listener, so every tap goes through onClick.
     */
    FrameLayout flWoLayout, flIndentLayout, flRiLayout, flStoreIndentLayout,flPseudoSiLayout, flReturnPnTLayout, flAcceptanceLayout,flAdviceOfTransferLayout, flMrpLayout,dispatchInstructionLayout,
    flPnTIndentLayout,flRiAccountLayout,flPurchaseRequestLayout,flHtLtWorkOrderLayout,flPurchaseOrderLayout,flDeliveryScheduleLayout,flHtLtIndentLayout,flCommissioningLayout;
    /**
     * Badges filled by loadPendingCounts; a badge whose Id never appears in the response keeps the
     * text from the layout.
     */
    TextView txtWoBadge, txtIndentBadge, txtRiBadge, txtSiBadge, txtPseudoSiBadge, txtReturnPnTBadge,txtAcceptanceBadge, txtAdtBadge, txtMrpBadge, txtDiBadge,txtDsBadge
            ,txtRiAccountsBadge,txtPrBadge,txtHtLtBadge,txtPoBadge, txtPnTBadge,txtHtLtIndentBadge,txtCommissioningBadge;
    /**
     * currentId and currentCount only hold the entry being processed in the response loop.
     * selectedCode becomes "76" only when the response contains that Id, and nothing resets it
     * while the activity lives.
     */
    String currentCount, currentId,selectedCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.approval_inbox_type);
        // Any exception here, such as a missing view or action bar, is logged and leaves the rest
        // of the screen unwired and the counts not requested.
        try {
            getSupportActionBar().setTitle("Inbox View");
            getSupportActionBar().setElevation(0.0f);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // initiating layout
            flWoLayout = (FrameLayout) findViewById(R.id.flWO);
            flIndentLayout = (FrameLayout) findViewById(R.id.flIndent);
            flRiLayout = (FrameLayout) findViewById(R.id.flRI);
            flStoreIndentLayout = (FrameLayout) findViewById(R.id.flStoreIndent);
            flPseudoSiLayout = (FrameLayout) findViewById(R.id.flPseudoSI);
            flReturnPnTLayout = (FrameLayout) findViewById(R.id.flReturnPandT);
            flAcceptanceLayout = (FrameLayout) findViewById(R.id.flAcceptance);
            flAdviceOfTransferLayout = (FrameLayout) findViewById(R.id.flAdviceofTransver);
            flMrpLayout = (FrameLayout) findViewById(R.id.flMRP);
            dispatchInstructionLayout = (FrameLayout) findViewById(R.id.dispatchInstruction);
            flPnTIndentLayout=  (FrameLayout) findViewById(R.id.flPnTIndent);
            flRiAccountLayout=  (FrameLayout) findViewById(R.id.flRIAccount);
            flPurchaseRequestLayout=  (FrameLayout) findViewById(R.id.flPurchaseRequest);
            flHtLtWorkOrderLayout=  (FrameLayout) findViewById(R.id.flHtltWorkOrder);
            flPurchaseOrderLayout=  (FrameLayout) findViewById(R.id.flPurchaseOrder);
            flDeliveryScheduleLayout=  (FrameLayout) findViewById(R.id.fldeliverySchedule);
            flHtLtIndentLayout=  (FrameLayout) findViewById(R.id.flHtltIndent);
            flCommissioningLayout=  (FrameLayout) findViewById(R.id.flCommissioning);

            // initiating textView
            txtWoBadge = (TextView) findViewById(R.id.txtWOBadge);
            txtIndentBadge = (TextView) findViewById(R.id.txtIndentBadge);
            txtHtLtBadge= (TextView) findViewById(R.id.txtHtLtBadge);
            txtRiBadge = (TextView) findViewById(R.id.txtRIBadge);
            txtRiAccountsBadge=(TextView) findViewById(R.id.txtRIAccountsBadge);
            txtPnTBadge = (TextView) findViewById(R.id.txtPnTBadge);
            txtReturnPnTBadge = (TextView) findViewById(R.id.txtReturnPnTBadge);
            txtSiBadge = (TextView) findViewById(R.id.txtSIBadge);
            txtPseudoSiBadge = (TextView) findViewById(R.id.txtPSIBadge);
            txtAcceptanceBadge = (TextView) findViewById(R.id.txtAcceptanceBadge);
            txtAdtBadge = (TextView) findViewById(R.id.txtADTBadge);
            txtMrpBadge = (TextView) findViewById(R.id.txtMrpBadge);
            txtPrBadge= (TextView) findViewById(R.id.txtPrBadge);
            txtPoBadge= (TextView) findViewById(R.id.txtPoBadge);
            txtDiBadge= (TextView) findViewById(R.id.txtDiBadge);
            txtDsBadge= (TextView) findViewById(R.id.txtDsBadge);
            txtHtLtIndentBadge=(TextView) findViewById(R.id.txtHtLtIndentBadge);
            txtCommissioningBadge=(TextView) findViewById(R.id.txtCommissioning);

            //clicklistener for view
            flWoLayout.setOnClickListener(this);
            flIndentLayout.setOnClickListener(this);
            flRiLayout.setOnClickListener(this);
            flStoreIndentLayout.setOnClickListener(this);
            flPseudoSiLayout.setOnClickListener(this);
            flReturnPnTLayout.setOnClickListener(this);
            flAcceptanceLayout.setOnClickListener(this);
            flAdviceOfTransferLayout.setOnClickListener(this);
            flMrpLayout.setOnClickListener(this);
            dispatchInstructionLayout.setOnClickListener(this);
            flPnTIndentLayout.setOnClickListener(this);
            flPurchaseRequestLayout.setOnClickListener(this);
            flRiAccountLayout.setOnClickListener(this);
            flHtLtWorkOrderLayout.setOnClickListener(this);
            flPurchaseOrderLayout.setOnClickListener(this);
            flDeliveryScheduleLayout.setOnClickListener(this);
            flHtLtIndentLayout.setOnClickListener(this);
            // All eighteen tiles registered above have a matching case in onClick.
            flCommissioningLayout.setOnClickListener(this);
            // calling counts and setting its id & values
            loadPendingCounts();
        } catch (Exception e) {
            // Logged under the method name "onCreate" so failures here can be told apart from
            // count or click failures.
            ErrorLogger.logError(approval_inbox_type.this,"approval_inbox_type","onCreate",e);
        }
    }


    /**
     * Picks the P&T indent code from filterText length and remarks by a chain of assignments where
     * the last match wins. For example, "5" gives "1113" and skips the else branch. "abc" with
     * remarks "32" gives "1095", and "abc" otherwise gives "77".
     */
    public void resolvePnTIndentCode(){
        try {
            if(GlobalVar.filterText.length()==2)
            {
                GlobalVar.assetCode="1091";

            }

            // An empty filter first gets "1106" here, but it also reaches the else branch, so the
            // same check is repeated at its end.
            if(GlobalVar.filterText.equals("")||GlobalVar.filterText.equals(null)||GlobalVar.filterText.equals("null"))
            {
                GlobalVar.assetCode="1106";
            }
            if(GlobalVar.filterText.equals("0"))
            {
                GlobalVar.assetCode="1112";
            }
            if(GlobalVar.filterText.length()==1 && !GlobalVar.filterText.equals("0"))
            {
                GlobalVar.assetCode="1113";

            }
            else
            {
                // Reached by every filter except a single character other than "0", including ""
                // and "0".
                if(GlobalVar.remarks.equals("32"))
                {
                    // With remarks "32" only a three-character filter gets "1095"; all other
                    // lengths get "66", and the checks below then restore "1106" for "" and "1112"
                    // for "0".
                    if(GlobalVar.filterText.length()==3)
                    {
                        GlobalVar.assetCode="1095";

                    }
                    else
                    {
                        GlobalVar.assetCode="66";

                    }

                }
                // Runs only when remarks is not "32". For example,
                // filterText "ab" ends at "1111" with remarks "44" and at "1091" otherwise. Any
                // other length ends at "77".
                else if(GlobalVar.filterText.length()==2)
                {

                    if(GlobalVar.remarks.equals("44"))
                    {
                        GlobalVar.assetCode="1109";
                    }

                    if(GlobalVar.remarks.equals("44"))
                    {
                        GlobalVar.assetCode="1111";
                    }
                    else
                    {
                        GlobalVar.assetCode="1091";
                    }
                }
                else
                {

                    GlobalVar.assetCode="77";

                }

                // Restores the code for an empty filter after the branches above set "66" or "77";
                // for example "" with remarks "5" goes "1106" → "77" → "1106".
                if(GlobalVar.filterText.equals("")||GlobalVar.filterText.equals(null)||GlobalVar.filterText.equals("null"))
                {
                    GlobalVar.assetCode="1106";
                }
                // Likewise "0" with remarks "32" goes "1112" → "66" → "1112".
                if(GlobalVar.filterText.equals("0"))
                {
                    GlobalVar.assetCode="1112";
                }

            }




        }
        catch(Exception e)
        {
            // The exception is caught here, so assetCode keeps its previous value and onClick
            // still goes on to open the inbox.
            ErrorLogger.logError(this,"approval_inbox_type","PAndTIndent",e);
        }

    }

    /**
     * Picks the Return P&T code the same way, by successive checks where the last one that matches
     * wins. A filter of exactly "0" matches none of them, so assetCode keeps whatever the previous
     * tap set.
     */
    public void resolveReturnPnTCode(){
        try {

            Intent intent = getIntent();
            String getWoRecordId = intent.getStringExtra("WoRecordId");



            if(GlobalVar.filterText.length()==3) {

                // selectedCode is only "76" after the count response listed Id "76". Before the
                // response arrives, or without that Id, a three-character filter resolves to
                // "1104".
                if (GlobalVar.filterText.length() == 3 && "76".equals(selectedCode)) {
                    GlobalVar.assetCode="76";
                }
                else
                {
                    GlobalVar.assetCode="1104";

                }
            }

            if(GlobalVar.filterText.equals("null")||GlobalVar.filterText.equals(null)||GlobalVar.filterText.equals(""))
            {
                GlobalVar.assetCode="1107";
            }

            // Two-character filters split on remarks: "41" to "44" give "1110", any other remarks
            // gives "1105", and no later check changes these.
            if(GlobalVar.filterText.length()==2)
            {
                if(GlobalVar.remarks.equals("41") || GlobalVar.remarks.equals("42") || GlobalVar.remarks.equals("43") || GlobalVar.remarks.equals("44") )
                {
                    GlobalVar.assetCode="1110";
                }
                else
                {
                    GlobalVar.assetCode="1105";
                }

            }

            // Runs after the length-2 and length-3 checks, which cannot overlap with it, so the
            // order only matters for the "null" text handled below.
            if(GlobalVar.filterText.length()>3 && GlobalVar.remarks.equals("32"))
            {
                GlobalVar.assetCode="68";
            }
            // Filters longer than three characters end at "76" unless remarks is "32".
            else if(GlobalVar.filterText.length()>3)
            {
                GlobalVar.assetCode="76";
            }
            // A single non-"0" character gets "1115"; no later check applies to it.
            if(GlobalVar.filterText.length()==1 && !GlobalVar.filterText.equals("0"))
            {
                GlobalVar.assetCode="1115";

            }


            // Repeats the earlier check because the literal "null" has four characters and would
            // otherwise end at "68" or "76" above. For example, "null" → "76" → "1107".
            if(GlobalVar.filterText.equals("null")||GlobalVar.filterText.equals(null)||GlobalVar.filterText.equals(""))
            {
                GlobalVar.assetCode="1107";

            }






        }
        catch(Exception e)
        {
            ErrorLogger.logError(this,"approval_inbox_type","ReturnPAndTIndent",e);
        }
    }

    /**
     * Requests pending counts once per creation and fills the badges asynchronously. The progress
     * dialog shown first is hidden by both the success and error listeners.
     */
    public void loadPendingCounts(){

        try {
            DialogHelper.showProgress(this);
            // remarks and filterText are appended as raw path segments. For example, remarks "2"
            // and filterText "ab" end the path in ".../2/ab", and an empty filter leaves a
            // trailing slash.
            String url = GlobalVar.baseUrl+"getPendingCountInbox/"+ GlobalVar.getVersionName(this)+"/" + GlobalVar.getDeviceId(this) +"/"+GlobalVar.remarks +"/" +GlobalVar.filterText;
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each element must be an object with "Id" and "Count" fields read as strings.
                    // Unlisted Ids are ignored, and a repeated Id overwrites its badge with the
                    // later count.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject jObj = response.getJSONObject(i);
                        currentId = jObj.getString("Id");
                        currentCount = jObj.getString("Count");
                        if ("22".equals(currentId))
                            txtWoBadge.setText(currentCount);
                        else if ("23".equals(currentId))
                            txtIndentBadge.setText(currentCount);
                        else if ("23".equals(currentId) && GlobalVar.remarks.equals("2"))
                            txtIndentBadge.setText(currentCount);

                        else if ("69".equals(currentId))
                            txtHtLtBadge.setText(currentCount);

                        else if ("83".equals(currentId))
                            txtHtLtIndentBadge.setText(currentCount);
                        else if ("83".equals(currentId)  && GlobalVar.remarks.equals("2"))
                            txtHtLtIndentBadge.setText(currentCount);
                        else if ("31".equals(currentId))
                            txtRiBadge.setText(currentCount);
                        else if ("54".equals(currentId))
                            txtRiAccountsBadge.setText(currentCount);

                        else if ("66".equals(currentId)) {
                            txtPnTBadge.setText(currentCount);
                        } else if ("77".equals(currentId) || "1091".equals(currentId) ||"1095".equals(currentId)||"1106".equals(currentId) ||"1109".equals(currentId) ||"1111".equals(currentId)|| "1112".equals(currentId)|| "1113".equals(currentId)) {
                            txtPnTBadge.setText(currentCount);
                        } else if ("68".equals(currentId)) {
                            txtReturnPnTBadge.setText(currentCount);
                        } else if ("76".equals(currentId)) {
                            // Remembers that the server reported "76" so resolveReturnPnTCode can
                            // choose it for three-character filters.
                            selectedCode = "76";
                            txtReturnPnTBadge.setText(currentCount);
                        } else if ("76".equals(currentId) ||"1104".equals(currentId) ||"1105".equals(currentId) ||"1107".equals(currentId)||"1108".equals(currentId) ||"1110".equals(currentId) || "1115".equals(currentId)|| "1122".equals(currentId)) {
                            txtReturnPnTBadge.setText(currentCount);
                        }

                        else if ("25".equals(currentId))
                            txtSiBadge.setText(currentCount);
                        else if ("40".equals(currentId))
                            txtPseudoSiBadge.setText(currentCount);
                        else if ("42".equals(currentId))
                            txtAcceptanceBadge.setText(currentCount);
                        else if ("33".equals(currentId))
                            txtAdtBadge.setText(currentCount);
                        else if ("32".equals(currentId))
                            txtMrpBadge.setText(currentCount);
                        else if ("38".equals(currentId))
                            txtPrBadge.setText(currentCount);
                        else if ("47".equals(currentId))
                            txtDsBadge.setText(currentCount);
                        else if ("46".equals(currentId))
                            txtPoBadge.setText(currentCount);
                        else if ("1098".equals(currentId) || ("1100".equals(currentId)) || ("1099".equals(currentId)))
                            txtPoBadge.setText(currentCount);
                        else if ("73".equals(currentId))
                            txtDiBadge.setText(currentCount);

                        else if ("1101".equals(currentId) || "1102".equals(currentId) || "1103".equals(currentId) )
                            txtDiBadge.setText(currentCount);

                        else if ("84".equals(currentId))
                            txtCommissioningBadge.setText(currentCount);

                    }
                } catch (JSONException e) {
                    // A malformed element stops the loop. Badges set before it keep their new
                    // counts and later ones keep their old text.
                    e.printStackTrace();
                    ErrorLogger.logError(approval_inbox_type.this,"approval_inbox_type","getCountData",e);
                    DialogHelper.hideProgress();
                }
                // Runs after both successful parsing and a caught JSON error, so the dialog is
                // always dismissed on a response.
                DialogHelper.hideProgress();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
               // Network and server failures hide the dialog before GlobalVar.handleVolleyError
               // reports them, so the screen is not left blocked.
               DialogHelper.hideProgress();
                GlobalVar.handleVolleyError(error, approval_inbox_type.this);

            }
        }) ;
            // Only enqueues the request; the method returns at once and the listeners run later on
            // the main thread, as Volley delivers responses there.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception e) {
            ErrorLogger.logError(approval_inbox_type.this,"approval_inbox_type","getCountData",e);
        }

    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing Homepage forward and removes activities above
        // it; finish closes this screen in either case.
        Intent intent = new Intent(approval_inbox_type.this,Homepage.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
          try {
              // Each case either sets assetCode and breaks out to open the inbox, or shows a
              // snackbar and returns without opening it.
              int id = v.getId();
              switch (id) {
                  case R.id.flWO: {
                      GlobalVar.assetCode = "22";
                      break;
                  }
                  case R.id.flIndent: {
                      GlobalVar.remarks.equals("2");
                      GlobalVar.assetCode = "23";
                      break;
                  }
                  case R.id.flHtltIndent: {
                      GlobalVar.remarks.equals("2");
                      GlobalVar.assetCode = "83";
                      break;
                  }
                  case R.id.flRI: {
                      GlobalVar.assetCode = "31";
                      break;
                  }
                  case R.id.flRIAccount: {
                      GlobalVar.assetCode = "54";
                      break;
                  }
                  case R.id.flPnTIndent: {
                      resolvePnTIndentCode();
                      break;
                  }
                  case R.id.flPurchaseRequest: {
                      GlobalVar.remarks.equals("5");
                      GlobalVar.assetCode = "38";
                      break;
                  }
                  case R.id.flHtltWorkOrder: {
                      GlobalVar.assetCode = "69";
                      break;
                  }
                  case R.id.flPurchaseOrder: {
                      // Maps remarks groups to Purchase Order codes; for example "48" gives "1098"
                      // and "50" gives "1100". Remarks outside all four groups are refused.
                      if (GlobalVar.remarks.equals("46")|| GlobalVar.remarks.equals("2") || GlobalVar.remarks.equals("38") || GlobalVar.remarks.equals("3"))
                      {
                          GlobalVar.assetCode = "46";
                          break;
                      }
                      else if (GlobalVar.remarks.equals("22") || GlobalVar.remarks.equals("48") || GlobalVar.remarks.equals("21") || GlobalVar.remarks.equals("15"))
                      {
                          GlobalVar.assetCode = "1098";
                          break;
                      }

                      else if (GlobalVar.remarks.equals("23") || GlobalVar.remarks.equals("26") || GlobalVar.remarks.equals("49") || GlobalVar.remarks.equals("16"))
                      {
                          GlobalVar.assetCode = "1099";
                          break;
                      }

                      else if (GlobalVar.remarks.equals("17") || GlobalVar.remarks.equals("18") || GlobalVar.remarks.equals("50") || GlobalVar.remarks.equals("19"))
                      {
                          GlobalVar.assetCode = "1100";
                          break;
                      }

                      else {
                          GlobalVar.showErrorSnackbar(approval_inbox_type.this,"Sorry! You are not authorized to access");
                          return;
                      }
                  }
                  case R.id.flStoreIndent: {
                      GlobalVar.remarks.equals("5");
                      GlobalVar.assetCode = "25";
                      break;
                  }
                  case R.id.fldeliverySchedule: {
                      // Remarks "35" is refused here; every other remarks opens the delivery
                      // schedule inbox with "47".
                      if (GlobalVar.remarks.equals("35")) {
                          GlobalVar.showErrorSnackbar(approval_inbox_type.this,"Sorry! You are not authorized to access");
                          return;
                      }
                      GlobalVar.assetCode = "47";
                      break;
                  }
                  case R.id.flCommissioning: {
                      GlobalVar.assetCode = "84";
                      break;
                  }
                  case R.id.flPseudoSI: {
                      GlobalVar.assetCode = "40";
                      break;
                  }
                  case R.id.flReturnPandT: {
                      resolveReturnPnTCode();
                      break;
                  }
                  case R.id.flAcceptance: {
                      // Remarks "11" is refused for Acceptance, and the same value is refused for
                      // Advice of Transfer below.
                      if (GlobalVar.remarks.equals("11")) {
                          GlobalVar.showErrorSnackbar(approval_inbox_type.this,"Sorry! You are not authorized to access");
                          return;
                      }
                      GlobalVar.assetCode = "42";
                      break;
                  }
                  case R.id.flAdviceofTransver: {
                      if (GlobalVar.remarks.equals("11")) {
                          GlobalVar.showErrorSnackbar(approval_inbox_type.this,"Sorry! You are not authorized to access");
                          return;
                      }
                      GlobalVar.assetCode = "33";
                      break;
                  }
                  case R.id.flMRP: {
                      GlobalVar.assetCode = "32";
                      break;
                  }
                  case R.id.dispatchInstruction: {


                      // Dispatch Instruction uses smaller groups than Purchase Order. For example
                      // "38", "48", "49" and "50" are refused here, while "27" gives "1102".
                      if (GlobalVar.remarks.equals("46")|| GlobalVar.remarks.equals("2") || GlobalVar.remarks.equals("3"))
                      {
                          GlobalVar.assetCode = "73";
                          break;
                      }
                      else if (GlobalVar.remarks.equals("22") || GlobalVar.remarks.equals("21") || GlobalVar.remarks.equals("15"))
                      {
                          GlobalVar.assetCode = "1101";
                          break;
                      }

                      else if (GlobalVar.remarks.equals("23") || GlobalVar.remarks.equals("26") || GlobalVar.remarks.equals("27"))
                      {
                          GlobalVar.assetCode = "1102";
                          break;
                      }

                      else if (GlobalVar.remarks.equals("17") || GlobalVar.remarks.equals("18")  || GlobalVar.remarks.equals("19"))
                      {
                          GlobalVar.assetCode = "1103";
                          break;
                      }

                      else {
                          GlobalVar.showErrorSnackbar(approval_inbox_type.this,"Sorry! You are not authorized to access");
                          return;
                      }
                  }

              }

              // The intent carries no extras; Approval_inbox gets the selection only through
              // GlobalVar.assetCode set above.
              Intent intent = new Intent(approval_inbox_type.this, Approval_inbox.class);
              startActivity(intent);
          }
          catch (Exception e)
          {
              // A failure before startActivity is logged and the inbox is not opened.
              ErrorLogger.logError(approval_inbox_type.this,"approval_inbox_type","onClick",e);
          }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow enabled in onCreate, returns to Homepage the
        // same way as the back key.
        onBackPressed();
        return true;
    }

}
