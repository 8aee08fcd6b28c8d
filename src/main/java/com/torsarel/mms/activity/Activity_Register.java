/*
 * Lets a user register with the server by submitting a username and password. The register button
 * and the Done key on the password field both run the same empty-field check and then call
 * registerUser. registerUser posts a JSON body with the credentials and device details, and shows
 * the Message the server returns. A show-password checkbox switches the password field between
 * masked and plain text, and onCreate starts an animation of the two background images.
 */
package com.torsarel.mms.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Register extends AppCompatActivity {

    EditText usernameField, passwordField;
    /**
     * Set from the "Status" field of each response; the shown code only stores it.
     */
    String responseStatus;
    AppCompatCheckBox showPasswordCheckBox;
    ImageView backgroundOne, backgroundTwo;

    /**
     * Holds the "Message" text of the last response, which picks between the success popup and the
     * plain dialog.
     */
    String message = "";

    //Checking the input fields
    private void validateInput() {
        try {
            // Trimmed copies are used only for the emptiness check, so whitespace-only input is
            // rejected; registerUser receives the untrimmed text.
            String user_name = usernameField.getText().toString().trim();
            String user_pwd = passwordField.getText().toString().trim();

            if (user_name.length() == 0) {
                GlobalVar.showErrorSnackbar(this, "Enter valid username");
                usernameField.requestFocus();
            } else if (user_pwd.length() == 0) {
                GlobalVar.showErrorSnackbar(this, "Enter valid password");
                passwordField.requestFocus();
            } else
                registerUser(usernameField.getText().toString(), passwordField.getText().toString());
        } catch (Exception e) {
            ErrorLogger.logError(Activity_Register.this,"Activity_Register","getValidate",e);
        }
    }

    //Hide Keyboard
    private void hideKeyboard() {
        // Uses the username field's window token, which is the window both fields share, so the
        // keyboard closes whichever field has focus.
        InputMethodManager input_method_manager = (InputMethodManager) this.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        input_method_manager.hideSoftInputFromWindow(usernameField.getWindowToken(), 0);
    }

    //Registering the user with the server
    public void registerUser(String userName, String userPwd) {

        try {
            DialogHelper.showProgress(this);

            // Each entry becomes one field of the JSON body posted to UserRegister below.
            Map<String, String> postParam = new LinkedHashMap<>();

            postParam.put("strUsername", userName);
            postParam.put("strPwd", userPwd);
            postParam.put("strDeviceId", GlobalVar.tempDate);
            postParam.put("sVersionNo", GlobalVar.getVersionName(Activity_Register.this));
            postParam.put("sIMEINo", GlobalVar.getDeviceId(Activity_Register.this));

            String URL = GlobalVar.baseUrl + "UserRegister/";

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    URL, new JSONObject(postParam), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        message = response.getString("Message");
                        responseStatus = response.getString("Status");

                        // Only the exact text "SUCCESS" counts as success. Any other message,
                        // including an error text, is shown through showDialog with an empty
                        // second argument.
                        if (message.equals("SUCCESS"))
                            DialogHelper.showSuccessPopup(message, Activity_Register.this);
                        else
                            DialogHelper.showDialog(Activity_Register.this, message, "");

                    } catch (JSONException e) {
                        ErrorLogger.logError(Activity_Register.this,"Activity_Register","getRegister",e);
                    }

                    // Runs after the catch, so the progress dialog closes even if "Message" or
                    // "Status" is missing from the response.
                    DialogHelper.hideProgress();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // Network and server errors go to GlobalVar.handleVolleyError after the
                    // progress dialog has been closed.
                    GlobalVar.handleVolleyError(error, Activity_Register.this);
                }
            });
            GlobalVar.applyNoRetryPolicy(jsonObjReq);
            AppController.getInstance().addToRequestQueue(jsonObjReq);


        } catch (Exception e) {
            ErrorLogger.logError(Activity_Register.this,"Activity_Register","getRegister",e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        try {
            // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // GlobalVar.setStatusBarColor runs only on KitKat (API 19) and later; older devices
            // keep the default status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                GlobalVar.setStatusBarColor(Activity_Register.this);

            TextView registerForm = findViewById(R.id.lblRegform);
            usernameField = findViewById(R.id.txtReg_username);
            passwordField = findViewById(R.id.txtReg_pwd);
            showPasswordCheckBox = findViewById(R.id.show_reg_pwd);
            TextView btnRegister = findViewById(R.id.btnRegister);
            LinearLayout btnExit = findViewById(R.id.btnExit);

            backgroundOne = (ImageView) findViewById(R.id.background_one);
            backgroundTwo = (ImageView) findViewById(R.id.background_two);

            GlobalVar.animateImagesVertically(backgroundOne, backgroundTwo);

            showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        // After switching to plain text, the cursor is placed after the last
                        // character: for a six-character password the selection is set to 6.
                        int pos = passwordField.length();
                        Editable etext = (Editable) passwordField.getText();
                        Selection.setSelection(etext, pos);
                    } else {
                        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                }
            });

            passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Done and IME_NULL (the Enter key) both validate and submit. Returning false
                    // lets the default handling run afterwards, while any other action returns
                    // true and is consumed here.
                    if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                        hideKeyboard();
                        validateInput();
                        return false;
                    }
                    return true;
                }
            });

            btnRegister.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the checks of validateInput inline. As there, trimming applies only
                    // to the check, and the untrimmed text is sent.
                    String user_name = usernameField.getText().toString().trim();
                    String user_pwd = passwordField.getText().toString().trim();

                    if (user_name.length() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Register.this, "Enter valid username");
                        usernameField.requestFocus();
                    } else if (user_pwd.length() == 0) {
                        GlobalVar.showErrorSnackbar(Activity_Register.this, "Enter valid password");
                        passwordField.requestFocus();
                    } else {
                        registerUser(usernameField.getText().toString(), passwordField.getText().toString());
                    }
                }
            });

            btnExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } catch (Exception e) {
            // An exception while binding views or listeners is logged, and the remaining setup is
            // skipped.
            ErrorLogger.logError(Activity_Register.this,"Activity_Register","onCreate",e);
        }
    }
}
