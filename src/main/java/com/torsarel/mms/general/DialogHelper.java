/*
 * Static helpers that show the app's dialogs over a given activity: alert dialogs for plain
 * messages and for Volley errors, a full-screen success popup that either just closes or opens
 * another activity, a logout confirmation popup, and one shared progress spinner. showErrorDialog
 * gets its text from getErrorMessage, which maps the Volley error type to a message. showProgress
 * and hideProgress share one static ProgressDialog, so they work as a pair: showProgress does
 * nothing while a spinner is up, and hideProgress clears the field so the next showProgress builds
 * a new one.
 */
package com.torsarel.mms.general;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Homepage;

public class DialogHelper extends AppCompatActivity {

    /**
     * Non-null only between a showProgress that created a spinner and the hideProgress that
     * dismisses it.
     */
    private static ProgressDialog progressDialog;

    public static void showDialog(final Activity activity, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom);
        // An empty title falls back to "MMS"; title must not be null, since length() is called on
        // it.
        builder.setTitle(title.length() > 0 ? title : "MMS");
        builder.setMessage(message);
        // The empty listener is enough, because an AlertDialog button closes the dialog on click.
        builder.setPositiveButton(("Got it!!"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }

        });

        AlertDialog alert = builder.create();
        alert.show();
        // getButton only returns the button once the dialog has been shown, so the recolouring has
        // to follow show().
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.appthemecolor));


    }

    /**
     * Like showDialog, but with the AlertDialogCustom1 style and a message built from the error.
     */
    public static void showErrorDialog(final Activity activity, VolleyError ve, String title) {

        String message = getErrorMessage(ve, activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogCustom1);
        builder.setTitle(title.length() > 0 ? title : "MMS");
        builder.setMessage(message);
        builder.setPositiveButton(("Got it!!"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.appthemecolor));
    }

    public static void showProgress(Activity activity) {

        // Keeps a single spinner: repeated calls while one is showing are ignored.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // setContentView comes after show() so the dialog's own setup during show() does not
            // replace the circular_progress_bar layout.
            progressDialog.show();
            progressDialog.setContentView(R.layout.circular_progress_bar);
            // Not cancelable, so the back key cannot remove it; only hideProgress does.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Example: a TimeoutError gives "Connection Timed out,try again later"; AuthFailureError,
     * ParseError and any unlisted type give GlobalVar.genericErrorMessage. NoConnectionError is
     * tested before NetworkError because in Volley it is a subclass of NetworkError and would
     * otherwise get the server-error text.
     */
    public static String getErrorMessage(VolleyError e, Activity activity) {
        String msg = "Oops!! Server Error";
        if (e instanceof NoConnectionError) {
            msg = "No Network Connection!";
        } else if (e instanceof TimeoutError) {
            msg = "Connection Timed out,try again later";
        } else if (e instanceof com.android.volley.AuthFailureError) {
            msg = GlobalVar.genericErrorMessage;
        } else if (e instanceof ServerError || e instanceof NetworkError) {
            msg = "Oops!! Server Error";
        } else if (e instanceof ParseError) {
            msg = GlobalVar.genericErrorMessage;
        } else {
            msg = GlobalVar.genericErrorMessage;
        }
        return msg;
    }


    /**
     * Title-less dialog on a transparent background, so only the popup_successfull_msg layout
     * shows; being not cancelable, it closes only through its OK view.
     */
    public static void showSuccessPopup(String str, Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_successfull_msg);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();

        // MATCH_PARENT on both axes with FILL gravity stretches the window over the whole screen.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().gravity = Gravity.FILL;

        dialog.setCancelable(false);

        // These ids must exist in popup_successfull_msg, or the lookup yields null and the calls
        // below throw.
        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);

        txtDescription.setText(str);

        txtDescription.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.dark_gray));


        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "k2.ttf");

        txtDescription.setTypeface(typeface);

        TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same popup as showSuccessPopup, but OK also opens cls, passing woType under the "WOTYPE"
     * extra.
     */
    public static void showSuccessPopupWithRedirect(String str, final Activity activity, final Class<? extends Activity> cls, final String woType) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_successfull_msg);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().gravity = Gravity.FILL;

        dialog.setCancelable(false);

        TextView txtDescription = (TextView) dialog.findViewById(R.id.txt_description);

        txtDescription.setText(str);

        txtDescription.setTextColor(android.support.v4.content.ContextCompat.getColor(activity, R.color.dark_gray));


        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "k2.ttf");

        txtDescription.setTypeface(typeface);

        TextView btnOk = (TextView) dialog.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent detailsintent = new Intent(activity, cls);
                detailsintent.putExtra("WOTYPE", woType);
                // With CLEAR_TOP, if cls is already in the task the activities above it are closed
                // instead of stacking a new copy; finish() then removes the current activity in
                // either case.
                detailsintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(detailsintent);
                activity.finish();
            }
        });

        dialog.show();
    }

    /**
     * Shows popup_logout with str as its text; unlike the success popups it closes on an outside
     * touch. The confirm view acts only when action is "logout", calling Homepage.logout; cancel
     * closes the dialog and shows a "Cancelled" snackbar.
     */
    public static void showLogoutDialog(String str, final Activity activity, final String action) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.popup_logout);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.getAttributes().gravity = Gravity.FILL;

        dialog.setCanceledOnTouchOutside(true);

        TextView txtDescription = (TextView) dialog.findViewById(R.id.tv_description);
        TextView txtHeader = (TextView) dialog.findViewById(R.id.tv_quit_learning);


        txtDescription.setText(str);


        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),
                "k2.ttf");

        TextView btnCancel = (TextView) dialog.findViewById(R.id.btn_cancel);

        TextView btnVideo = (TextView) dialog.findViewById(R.id.btn_video);

        btnVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // action must not be null; any value other than "logout" makes this click do
                // nothing.
                if (action.equals("logout")) {
                    Homepage.logout(activity);
                }

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                GlobalVar.showErrorSnackbar(activity, "Cancelled");
            }
        });

        dialog.show();
    }

}
