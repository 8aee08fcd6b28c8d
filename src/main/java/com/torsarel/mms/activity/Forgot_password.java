/*
 * Runs a three-step password reset: the user enters a mobile number and requests an OTP, submits
 * that OTP, then enters and confirms a new password. Each step's button checks the local input and
 * then calls a method that posts a JSON body to a server endpoint through the app-wide Volley
 * queue. Each response listener reads "Status" and "Message". On Status "1" it hides the finished
 * step's controls and reveals the next step. Otherwise it clears the rejected field and shows the
 * server's message. The mobile number's text is reused by all three requests, so it must stay in
 * the field even after that field is hidden, and a success dialog finally sends the user to the
 * login screen.
 */
package com.torsarel.mms.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Forgot_password extends AppCompatActivity {

    EditText mobileInput, otpInput, passwordInput, confirmPasswordInput;
    TextView generateOtpButton, submitOtpButton, changePasswordButton;
    /**
     * Shared by all three response listeners and overwritten by whichever reply arrives last;
     * status "1" is the only value treated as success.
     */
    String message = "", status = "";
    Typeface typeface;
    ImageView backgroundOne, backgroundTwo;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        try {
            // Loaded from the bundled asset; here it is applied only to the confirm field, and the
            // success dialog loads its own copy.
            typeface = Typeface.createFromAsset(getAssets(), "k2.ttf");

            mobileInput = findViewById(R.id.edt_mob);
            otpInput = findViewById(R.id.edt_otp);
            passwordInput = findViewById(R.id.edt_pass);
            confirmPasswordInput = findViewById(R.id.edt_confirm_pass);
            generateOtpButton = findViewById(R.id.btnotp);
            submitOtpButton = findViewById(R.id.btnsubmitotp);
            changePasswordButton = findViewById(R.id.btnchangepass);

            TextView txtLabel = findViewById(R.id.txtlable);
            typeface = Typeface.createFromAsset(getAssets(), "k2.ttf");

            confirmPasswordInput.setTypeface(typeface);

            backgroundOne = (ImageView) findViewById(R.id.background_one);
            backgroundTwo = (ImageView) findViewById(R.id.background_two);
            // Background animation is delegated entirely to the shared helper with the two stacked
            // image views.
            GlobalVar.animateImagesVertically(backgroundOne, backgroundTwo);

            // Every touch focuses the field and asks for the soft keyboard, then feeds the event
            // to a gesture detector. Returning true consumes the touch, so the EditText's default
            // touch handling does not run. The editor-action listener is attached only after a
            // single tap is confirmed, so the keyboard shortcut is live only once the user has
            // tapped the field.
            mobileInput.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            public boolean onSingleTapConfirmed(MotionEvent e) {

                                mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Next hides the keyboard and runs the same validation and
                                        // request path as tapping Generate OTP. Returning true for
                                        // every action consumes the other IME actions with no
                                        // effect.
                                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            generateOtpButton.performClick();
                                        }
                                        return true;
                                    }
                                });


                                return super.onSingleTapConfirmed(e);
                            }
                        }
                );

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    mobileInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // The detector must see each raw event itself; it can confirm a single tap
                    // only after watching the down and up events and the double-tap timeout.
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            // Same touch pattern for the OTP field, which becomes usable only after the server
            // accepts the mobile number.
            otpInput.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            public boolean onSingleTapConfirmed(MotionEvent e) {

                                mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        if (actionId == EditorInfo.IME_ACTION_NEXT) {
                                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            submitOtpButton.performClick();
                                        }
                                        return true;
                                    }
                                });


                                return super.onSingleTapConfirmed(e);
                            }
                        }
                );

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    otpInput.setEnabled(true);
                    otpInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });


            // Same touch pattern for the new-password field; its keyboard action moves on to the
            // confirm field rather than submitting.
            passwordInput.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            public boolean onSingleTapConfirmed(MotionEvent e) {

                                passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Done on the first password field only moves focus to the
                                        // confirm field, so the user cannot submit with the
                                        // confirmation still blank.
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            confirmPasswordInput.requestFocus();

                                        }
                                        return true;
                                    }
                                });


                                return super.onSingleTapConfirmed(e);
                            }
                        }
                );

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    passwordInput.setEnabled(true);
                    passwordInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            confirmPasswordInput.setOnTouchListener(new View.OnTouchListener() {
                private GestureDetector gestureDetector = new GestureDetector(
                        context,
                        new GestureDetector.SimpleOnGestureListener() {
                            public boolean onSingleTapConfirmed(MotionEvent e) {

                                confirmPasswordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        // Done on the confirm field hides the keyboard and runs
                                        // the full change-password validation through the button's
                                        // click handler.
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            InputMethodManager imm = (InputMethodManager) v.getContext()
                                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                            changePasswordButton.performClick();
                                        }
                                        return true;
                                    }
                                });


                                return super.onSingleTapConfirmed(e);
                            }
                        }
                );

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    confirmPasswordInput.setEnabled(true);
                    confirmPasswordInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    gestureDetector.onTouchEvent(event);
                    return true;
                }
            });

            // Initial state: the later step buttons start hidden, so Generate OTP is the only way
            // forward until the server accepts a step.
            submitOtpButton.setVisibility(View.GONE);
            changePasswordButton.setVisibility(View.GONE);

            generateOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only emptiness and a minimum length of 10 characters are checked here. For
                    // example, "98765" has 5 characters, so it shows an error and clears the
                    // field. Any text of 10 or more characters goes to the server.
                    if (mobileInput.getText().toString().equals("")) {
                        GlobalVar.showErrorSnackbar(Forgot_password.this, "Enter the Mobile Number");
                    } else if (mobileInput.getText().toString().length() < 10) {
                        GlobalVar.showErrorSnackbar(Forgot_password.this, "Enter Valid Mobile Number");
                        mobileInput.getText().clear();
                    } else {
                        String mobileNum = mobileInput.getText().toString();
                        callGenerateOtp();
                    }
                }
            });

            submitOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OTP is only checked for being non-empty; the server decides whether it
                    // is correct.
                    if (otpInput.getText().toString().equals(""))
                        GlobalVar.showErrorSnackbar(Forgot_password.this, "Enter the OTP Number");
                    else {
                        callValidateOtp();
                    }
                }
            });

            changePasswordButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The checks run in order, and only the first failure is shown. First each
                        // field is checked for being empty and for a length of at least 8; a
                        // length below 8 fails. Next both fields must match, and a mismatch clears
                        // both. Last, each field must contain a lowercase letter, an uppercase
                        // letter, a digit and a special character. For example, "Abcdef1!" passes
                        // every check. "abcdef12" stops at the uppercase check, and "Abc1!" stops
                        // at the length check.
                        if (passwordInput.getText().toString().equals(""))
                            GlobalVar.showErrorSnackbar(Forgot_password.this, "Enter New Password");
                        else if(passwordInput.length()<8)
                            GlobalVar.showErrorSnackbar(Forgot_password.this, "Password length should be 8-12");
                        else if (confirmPasswordInput.getText().toString().equals(""))
                            GlobalVar.showErrorSnackbar(Forgot_password.this, "Enter Confirm Password");
                        else if(confirmPasswordInput.length()<8)
                            GlobalVar.showErrorSnackbar(Forgot_password.this, "Password length should be 8-12");
                        else if (!(passwordInput.getText().toString().equals(confirmPasswordInput.getText().toString()))) {
                            GlobalVar.showErrorSnackbar(Forgot_password.this, "Password doesn't match");
                            passwordInput.getText().clear();
                            confirmPasswordInput.getText().clear();
                        }else if (!passwordInput.getText().toString().matches(".*[a-z].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "New Password should contain At least one lower case letter","");
                        }else if (!passwordInput.getText().toString().matches(".*[A-Z].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "New Password should contain At least one upper case letter","");
                        }else if (!passwordInput.getText().toString().matches(".*\\d.*")) {
                            DialogHelper.showDialog(Forgot_password.this, "New Password should contain At least one number","");
                        }else if (!passwordInput.getText().toString().matches(".*[!@#$%^&*+=?-].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "New Password should contain At least one special character","");
                        }else if (!confirmPasswordInput.getText().toString().matches(".*[a-z].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "Confirm Password should contain At least one lower case letter","");
                        }else if (!confirmPasswordInput.getText().toString().matches(".*[A-Z].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "Confirm Password should contain At least one upper case letter","");
                        }else if (!confirmPasswordInput.getText().toString().matches(".*\\d.*")) {
                            DialogHelper.showDialog(Forgot_password.this, "Confirm Password should contain At least one number","");
                        }else if (!confirmPasswordInput.getText().toString().matches(".*[!@#$%^&*+=?-].*")) {
                            DialogHelper.showDialog(Forgot_password.this, "Confirm Password should contain At least one special character","");
                        }

                        else {
                            // Reached only when both fields are identical and meet every rule
                            // above.
                            callChangePassword();
                        }
                    } catch (Exception ex) {
                        // A failure during validation is logged rather than allowed to crash the
                        // click handler.
                        ErrorLogger.logError(Forgot_password.this, "Forgot_password", "btnchangepass.setonCLick", ex);
                    }
                }
            });
        } catch (Exception ex) {
            // Any exception while wiring up the screen is logged, and the activity stays open with
            // whatever setup had finished.
            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "onCreate", ex);
        }
    }

    /**
     * Sends the mobile number, the app version name and the device id to SaveOtp/. A progress
     * dialog stays up until one of the listeners hides it.
     */
    private void callGenerateOtp() {
        try {
            DialogHelper.showProgress(this);
            String mNo = mobileInput.getText().toString();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("mobileNo", mNo);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            String url = GlobalVar.baseUrl + "SaveOtp/";
            // 1 = POST
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                message = result.getString("Message");
                                status = result.getString("Status");
                                // On success the mobile field is locked and the Generate OTP
                                // button is hidden, so the number cannot change for the rest of
                                // the flow; the OTP field and its submit button appear. On failure
                                // the number is cleared for re-entry.
                                if (status.equals("1")) {
                                    DialogHelper.hideProgress();
                                    DialogHelper.showDialog(Forgot_password.this, message,"");
                                    mobileInput.setEnabled(false);
                                    otpInput.setEnabled(true);
                                    generateOtpButton.setVisibility(View.GONE);
                                    otpInput.setVisibility(View.VISIBLE);
                                    submitOtpButton.setVisibility(View.VISIBLE);
                                } else {
                                    DialogHelper.hideProgress();
                                    DialogHelper.showDialog(Forgot_password.this, message,"");
                                    mobileInput.getText().clear();
                                }
                            } catch (Exception e) {
                                // A reply without "Message" or "Status" makes getString throw; the
                                // error is logged and the screen stays on the current step.
                                ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callGenerateOTP", e);
                            }
                            // Hides the progress dialog on every path, including the parse failure
                            // above, where the branch-level hide calls were skipped.
                            DialogHelper.hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures close the progress dialog, pass the error
                            // to the shared handler for user feedback, and log it.
                            DialogHelper.hideProgress();
                            GlobalVar.handleVolleyError(error, Forgot_password.this);
                            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callGenerateOTP", error);
                        }
                    });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {
            // Covers exceptions thrown while building or queueing the request, before any listener
            // can run.
            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callGenerateOTP", ex);
        }

    }

    /**
     * Posts the trimmed mobile number and OTP, plus version name and device id, to ValidateOTP/ to
     * confirm the code before a password change is allowed.
     */
    private void callValidateOtp() {
        try {
            DialogHelper.showProgress(this);
            String mNo = mobileInput.getText().toString().trim();
            String otp = otpInput.getText().toString().trim();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("mobileNo", mNo);
            params.put("otpVal", otp);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            String url = GlobalVar.baseUrl + "ValidateOTP/";
            // 1 = POST
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                message = result.getString("Message");
                                status = result.getString("Status");
                                // On success the screen switches to the password step. The mobile
                                // and OTP fields are hidden but keep their text, and the final
                                // request still reads the mobile number from its field. On failure
                                // only the OTP is cleared, so the user can retype it for the same
                                // number.
                                if (status.equals("1")) {
                                    DialogHelper.hideProgress();
                                    submitOtpButton.setVisibility(View.GONE);
                                    passwordInput.setVisibility(View.VISIBLE);
                                    mobileInput.setVisibility(View.GONE);
                                    otpInput.setVisibility(View.GONE);
                                    confirmPasswordInput.setVisibility(View.VISIBLE);
                                    changePasswordButton.setVisibility(View.VISIBLE);

                                } else {
                                    DialogHelper.hideProgress();
                                    otpInput.getText().clear();
                                    DialogHelper.showDialog(Forgot_password.this, message,"");
                                }
                            } catch (Exception e) {
                                // A malformed reply is logged and leaves the user on the OTP step.
                                ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callValidateOTP", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            DialogHelper.hideProgress();
                            GlobalVar.handleVolleyError(error, Forgot_password.this);
                            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callValidateOTP", error);
                        }
                    });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {
            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callValidateOTP", ex);
        }

    }

    /**
     * Posts the mobile number and the trimmed new password to ChangePswd/. Validation ran on the
     * untrimmed text, so a value such as " Abcdef1!" passes the length check with its leading
     * space, and that space is removed before sending.
     */
    private void callChangePassword() {
        try {
            DialogHelper.showProgress(this);
            String mNo = mobileInput.getText().toString().trim();
            String otp = passwordInput.getText().toString().trim();
            String alterMobNo = confirmPasswordInput.getText().toString().trim();
            Map<String, String> params = new LinkedHashMap<>();
            params.put("mobileNo", mNo);
            params.put("NewPassword", otp);
            params.put("sVersionNo", GlobalVar.getVersionName(this));
            params.put("sIMEINo", GlobalVar.getDeviceId(this));
            String url = GlobalVar.baseUrl + "ChangePswd/";
            // 1 = POST
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(1, url,
                    new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            try {
                                message = result.getString("Message");
                                status = result.getString("Status");
                                // On success both password fields and the button are disabled, so
                                // the request cannot be sent again while the success dialog is up.
                                // On failure both fields are cleared, so the pair has to be
                                // entered again.
                                if (status.equals("1")) {
                                    DialogHelper.hideProgress();
                                    showSuccessDialog(message,Forgot_password.this);
                                    passwordInput.setEnabled(false);
                                    confirmPasswordInput.setEnabled(false);
                                    changePasswordButton.setEnabled(false);
                                } else {
                                    DialogHelper.hideProgress();
                                    passwordInput.getText().clear();
                                    confirmPasswordInput.getText().clear();
                                    DialogHelper.showDialog(Forgot_password.this, message,"");
                                }
                            } catch (Exception e) {
                                // The stack trace goes to the console in addition to the shared
                                // error logger.
                                e.printStackTrace();
                                ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callChangePassword", e);
                            }
                            DialogHelper.hideProgress();
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Same failure handling as the other two requests.
                            DialogHelper.hideProgress();
                            GlobalVar.handleVolleyError(error, Forgot_password.this);
                            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callChangePassword", error);
                        }
                    });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } catch (Exception ex) {
            ErrorLogger.logError(Forgot_password.this, "Forgot_password", "callChangePassword", ex);
        }

    }

    /**
     * Builds a full-screen, title-less dialog from the success layout, showing the server's
     * message in the app font.
     */
    public void showSuccessDialog(String message, Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_successfull_msg);
        // A transparent window background lets only the layout's own drawing show, and the window
        // then fills the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.getAttributes().gravity = Gravity.FILL;
        // Non-cancelable, so neither the back key nor an outside touch dismisses it; OK is the
        // only way out.
        dialog.setCancelable(false);

        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);
        txtDescription.setText(message);
        txtDescription.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.dark_gray));
        txtDescription.setTypeface(Typeface.createFromAsset(activity.getAssets(), "k2.ttf"));
        TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity finishes so its window is not left
                // attached. Finishing then takes this screen off the back stack, so back from
                // login does not return to the reset flow.
                dialog.dismiss();
                Intent intent = new Intent(Forgot_password.this, Activity_login.class);
                startActivity(intent);
                finish();
            }
        });

        dialog.show();
    }
}
