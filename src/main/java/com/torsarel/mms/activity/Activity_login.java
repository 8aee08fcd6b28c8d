/*
 * Drives the login screen. On creation it either reads the device id or asks for phone-state
 * permission, schedules a repeating error-log upload, and wires the show-password box and the
 * login, forgot-password and register controls. Tapping login, or the keyboard's done action,
 * hides the keyboard and runs validateAndLogin, which rejects blank fields before login posts the
 * credentials and device details to the server. A SUCCESS reply goes through saveLoginDetails,
 * which stores the user's fields in the logindata preferences and in GlobalVar statics, and then
 * the home page replaces this screen. Any other reply shows the server's message and clears both
 * fields.
 */
package com.torsarel.mms.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.ErrorLogsync;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_login extends AppCompatActivity {
    Button loginButton, registerButton;
    EditText usernameInput, passwordInput;
    TextView forgotPasswordText, copyrightText;
    /**
     * Hold the Message and Status strings from the most recent login reply.
     */
    String responseMessage = "", responseStatus = "";
    /**
     * Sent with the permission request and matched again in onRequestPermissionsResult to
     * recognise its answer.
     */
    private int permissionRequestCode = 23;// Permission Code
    AppCompatCheckBox showPasswordCheckBox;

    /**
     * Checks READ_EXTERNAL_STORAGE. onCreate uses the result to choose between reading the device
     * id now and requesting phone-state permission.
     */
    private boolean hasStoragePermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
    }

    // request runtime phone state permission
    private void requestPhoneStatePermission() {
        try {
            // Either branch requests READ_PHONE_STATE with permissionRequestCode, and the user's
            // answer arrives in onRequestPermissionsResult.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.READ_PHONE_STATE")) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.READ_PHONE_STATE"},
                        permissionRequestCode);
            } else {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{"android.permission.READ_PHONE_STATE"},
                        permissionRequestCode);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_login", "requestStoragePermission", e);
        }
    }

    /**
     * Sets a repeating wall-clock alarm that broadcasts to ErrorLogsync so stored error logs get
     * uploaded in the background.
     */
    public void scheduleErrorLogSync(Boolean creatAutomaticWorkorder) {
        try {
            Calendar cal = Calendar.getInstance();
            AlarmManager mgr = (AlarmManager) this.getSystemService(this.ALARM_SERVICE);
            int s = 10;
            // The first broadcast fires 10 seconds from now.
            cal.add(Calendar.SECOND, s);
            Long time = cal.getTimeInMillis();
            // 60000 ms × 30 = 1,800,000 ms, so the alarm repeats every 30 minutes.
            long interval = (60000 * 30);
            Intent serviceIntent = new Intent(this, ErrorLogsync.class);
            // An equal intent with request code 0 yields the same PendingIntent, so each visit to
            // this screen replaces the earlier alarm instead of stacking another one.
            PendingIntent pIntent = PendingIntent.getBroadcast(this, 0, serviceIntent, 0);
            // RTC_WAKEUP measures the trigger time in wall-clock milliseconds and wakes the device
            // when the alarm fires.
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, pIntent);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_login", "InitiateAlarmService", e);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loging_activity);
        try {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)  // check build version for setting status bar color
                GlobalVar.setStatusBarColor(this);// set Status bar color


            // The device id lands in GlobalVar.tempDate, which login later sends as strDeviceId. A
            // failure while reading it is swallowed and leaves the field unchanged.
            if (hasStoragePermission()) {
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                    GlobalVar.tempDate = GlobalVar.getDeviceId(this);
                } catch (Exception ex) {

                }
            } else {
                // When this is granted, onRequestPermissionsResult fills GlobalVar.tempDate
                // instead.
                requestPhoneStatePermission();
            }

            //Initiate Auto Service for Uploading Error Logs
            scheduleErrorLogSync(false);

            //Header Part
            usernameInput = (EditText) findViewById(R.id.txtusername);
            passwordInput = (EditText) findViewById(R.id.txtpwd);
            loginButton = (Button) findViewById(R.id.btnlogin);
            registerButton = (Button) findViewById(R.id.btnregisterPage);

            LinearLayout login_llayout = (LinearLayout) findViewById(R.id.login_llayout);
            TextView logintitle = (TextView) findViewById(R.id.logintitle);
            forgotPasswordText = (TextView) findViewById(R.id.txt_forgot);
            ImageView background_one = (ImageView) findViewById(R.id.background_one);
            ImageView background_two = (ImageView) findViewById(R.id.background_two);
            showPasswordCheckBox = (AppCompatCheckBox) findViewById(R.id.show_pwd);
            copyrightText = (TextView) findViewById(R.id.txtname);

            Calendar calendar = GregorianCalendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            copyrightText.setText(year + " © Sample Software Company (" + GlobalVar.getVersionName(this) + ")");

            showPasswordCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // When checked, the password shows as plain text and the cursor moves to the
                    // end (position 8 for an 8-character password), so typing carries on after the
                    // last character.
                    if (isChecked) {
                        passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        int pos = passwordInput.length();
                        Selection.setSelection(passwordInput.getText(), pos);
                    } else {
                        // When unchecked, the password is masked again and the cursor is left
                        // where it was.
                        passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });
            //Login event
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Hides the keyboard first, then runs the same validation and login path
                        // that the keyboard's done action uses.
                        hideKeyboard();
                        validateAndLogin();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //Forgot password click event
            forgotPasswordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        startActivity(new Intent(Activity_login.this, Forgot_password.class));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            //Register click event
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Activity_login.this, Activity_Register.class);
                    startActivity(i);
                }
            });

            passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    // Done, or an unspecified action such as Enter from a hardware keyboard,
                    // submits the form. Returning false lets the editor still run its default
                    // handling. Every other action returns true, which consumes it without
                    // submitting.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                        hideKeyboard();
                        validateAndLogin();
                        return false;
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_login", "onCreate", e);
        }
    }

    // hide the soft keyboard
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token is taken from the password field, but hiding works whichever field has
        // focus because both share the window.
        imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    // Checks that username and password are entered, then logs in
    public void validateAndLogin() {
        try {

            // Trimming makes a whitespace-only entry such as "   " count as empty. The username is
            // checked first, so only one message shows at a time and focus moves to the field that
            // needs fixing.
            if (usernameInput.getText().toString().trim().length() == 0) {
                GlobalVar.showErrorSnackbar(Activity_login.this, "Enter valid username");
                usernameInput.requestFocus();
                return;
            }
            if (passwordInput.getText().toString().trim().length() == 0) {
                GlobalVar.showErrorSnackbar(Activity_login.this, "Enter valid password");
                passwordInput.requestFocus();
                return;
            }
            // Validation trims, but login sends the untrimmed text of both fields.
            login();

        } catch (Exception e) {

            ErrorLogger.logError(this, "Activity_login", "getValidate", e);
        }
    }

    // This is function to communicate with Server to Login Authentication
    public void login() {
        try {

            // The progress dialog shown here is hidden in both the success and the error listener.
            DialogHelper.showProgress(this);


            Map<String, String> params2 = new LinkedHashMap<String, String>();
            params2.put("strUsername", usernameInput.getText().toString());
            params2.put("strPwd", passwordInput.getText().toString());
            // strDeviceId uses the id captured earlier in GlobalVar.tempDate, while sIMEINo reads
            // it again now. Both come from GlobalVar.getDeviceId.
            params2.put("strDeviceId", GlobalVar.tempDate);
            params2.put("sVersionNo", GlobalVar.getVersionName(this));
            params2.put("sIMEINo", GlobalVar.getDeviceId(this));

            String url = GlobalVar.baseUrl + "LoginUser/";

            // 1 = POST
            JsonObjectRequest postRequest = new JsonObjectRequest(1, url, new JSONObject(params2),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject myresponse) {
                            try {

                                // getString throws if a key is missing, which jumps to the catch
                                // below. The progress dialog is still hidden because hideProgress
                                // sits after the try.
                                responseMessage = myresponse.getString("Message");
                                responseStatus = myresponse.getString("Status");

                                // Only a Message of exactly "SUCCESS" logs the user in. Status is
                                // not checked here.
                                if (responseMessage.equals("SUCCESS")) {

                                    // Save Login Details
                                    saveLoginDetails(myresponse);

                                    Intent intent = new Intent(Activity_login.this, Homepage.class);
                                    startActivity(intent);
                                    // Finishing removes the login screen from the back stack, so
                                    // back from the home page doesn't return here.
                                    finish();
                                } else {
                                    // Passes the server's Message and Status to the dialog, then
                                    // clears both fields so the user must retype them.
                                    DialogHelper.showDialog(Activity_login.this, responseMessage, responseStatus);
                                    usernameInput.setText("");
                                    passwordInput.setText("");
                                }

                            } catch (Exception e) {
                                ErrorLogger.logError(Activity_login.this, "Activity_login", "getLogin", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError myresponse) {
                            DialogHelper.hideProgress();
                            // Display of network, timeout and server failures is left to
                            // GlobalVar.handleVolleyError.
                            GlobalVar.handleVolleyError(myresponse, Activity_login.this);
                        }
                    }
            );
            // The request runs on the shared Volley queue, and Volley delivers either listener's
            // callback on the main thread.
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_login", "getLogin", e);
        }
    }

    /**
     * Copies the successful login reply into the logindata preferences and into GlobalVar statics
     * for later screens.
     */
    public void saveLoginDetails(JSONObject myresponse) {
        try {

            //Save User Details in Preference
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("logindata", MODE_PRIVATE).edit();
            // The stored username comes from the input field, not from the reply.
            editor.putString("UN", usernameInput.getText().toString());
            editor.putString("officeCode", myresponse.getString("OfficeCode"));
            editor.putString("id", myresponse.getString("id"));
            editor.putString("roleId", myresponse.getString("RoleId"));
            editor.putString("Role", myresponse.getString("Role"));
            editor.putString("FullName", myresponse.getString("FullName"));
            editor.putString("StoreName", myresponse.getString("StoreName"));
            editor.putString("StoreId", myresponse.getString("StoreId"));
            editor.putString("storeOfficeCode", myresponse.getString("storeOfficeCode"));
            editor.putString("LocationCode", myresponse.getString("LocationCode"));
            editor.putString("LocationCodename", myresponse.getString("LocationCodename"));
            // commit writes synchronously. If any getString above throws, commit is skipped and
            // nothing from this reply is stored.
            editor.commit();


            // These statics mirror the stored fields under other names. filterText (OfficeCode)
            // and searchText (id) become path segments of the commissioning request in
            // DataCommissiong.
            GlobalVar.status = myresponse.getString("storeOfficeCode");
            GlobalVar.filterText = myresponse.getString("OfficeCode");
            GlobalVar.searchText = myresponse.getString("id");
            GlobalVar.remarks = myresponse.getString("RoleId");
            GlobalVar.location = myresponse.getString("Role");
            GlobalVar.category = myresponse.getString("FullName");
            GlobalVar.department = myresponse.getString("StoreName");

            GlobalVar.projectName = myresponse.getString("StoreId");

            GlobalVar.reference = myresponse.getString("LocationCode");

            GlobalVar.owner = myresponse.getString("LocationCodename");

        } catch (JSONException e) {
            // Only JSONException is caught here, so after a missing field the caller still goes on
            // to open the home page.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so back leaves the app instead of going to an earlier screen.
        ActivityCompat.finishAffinity(Activity_login.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // if the grantResults is empty, then the permission is canceled else granted
            if (requestCode == permissionRequestCode) {
                // An empty grantResults means the request was cancelled. On a grant the device id
                // is read the same way onCreate does; otherwise a dialog asks the user to allow
                // the permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephonyManager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                    GlobalVar.tempDate = GlobalVar.getDeviceId(this);
                } else {
                    DialogHelper.showDialog(this, "Please Click Allow Permission to Login the Application", "MMS");
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_login", "onRequestPermissionsResult", e);
        }
    }
}
