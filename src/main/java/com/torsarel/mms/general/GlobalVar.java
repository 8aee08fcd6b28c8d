/*
 * Static helpers and shared state for the app's Android screens: form and filter strings, fixed
 * option arrays, date conversion and picking, number formatting, a unit-conversion dialog, Volley
 * retry policies and error routing, and small window and keyboard utilities. setupPastDatePicker
 * and setupFutureDatePicker show a DatePickerFragment, which parses the field's text with
 * datePattern and writes the picked date back as dd/MM/yyyy built with padTwoDigits. The static
 * dateFormat is reassigned each time the fragment or getCurrentMonthRange runs. measurementUnits
 * is replaced by showMeasurementConverter and then read by that dialog's listeners.
 * handleVolleyError shows a red snackbar or opens the error activity with a numeric type code,
 * depending on the error class and the calling activity's simple name.
 */
package com.torsarel.mms.general;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.activity.Activity_volley_error;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GlobalVar {

    public static String basic;
    public static String tempDate;

    /**
     * These start as empty strings rather than null, so equals and concatenation on them work
     * before anything assigns them.
     */
    public static String filterText = "", searchText = "", remarks = "", location = "", category = "", department = "",
            projectName = "", status = "", assetCode = "", reference = "", owner = "", description = "";

    /**
     * Filled by getCurrentMonthRange, which also returns them. They stay null until it has run
     * once.
     */
    public static String firstDayOfMonth, lastDayOfMonth;

    /**
     * Reassigned on each run of DatePickerFragment and getCurrentMonthRange. Both use the
     * day/month/year pattern, and the fragment also uses Locale.US.
     */
    public static SimpleDateFormat dateFormat;

    public static String viewCode = "V";

    static {
        // Runs once, when the class is first loaded, before any static member here is first used.
        CryptoUtil.init("Key", "Salt", new byte[16]);
    }

    public static boolean debugMode;


//     Web service base URL
public static String baseUrl="https://api.example:91/svcmms.svc/";

    /**
     * Shown by handleVolleyError for authentication, parse, unknown and some server or network
     * errors. The server and network cases add a trailing '!'.
     */
    public static String genericErrorMessage = "Something is not right here try again later";

    public static int retryCount = 0;

    public static String lastMessage = "";
    public static boolean dataLoaded = false;

    /**
     * DatePickerFragment parses with this pattern. The text it writes back is assembled by hand in
     * the same day/month/year order, so both must change together.
     */
    public static String datePattern = "dd/MM/yyyy";

    public static String[] projectTypes = { "Capital Invest", "Repair and Maintenance", "Dismantling", "Tentative",
            "Partially Turn Key", "Self Execution", "DCW", "DW", "Total Turn Key" };

    public static String[] engineerLevels = { "SE", "CE", "Corporate Off", "EE", "AEE" };

    public static String[] ledgerCategories = { "Items", "Group", "Ledger Folio Number" };
    public static String[] itemStatuses = { "Normal(Good)", "Released", "Scrap" };
    public static String[] itemGroups = { "Items", "Group" };
    public static String[] scrapOptions = { "Scrap", "Good" };
    public static String[] gradeLetters = { "A", "B", "C", "D", "E", "F", "G", "H" };
    public static String[] approvalOptions = { "Required", "Waived" };
    public static String[] taqcOptions = { "TAQC", "Other Than TAQC" };

    public static String selectedValue = "";



    /**
     * Holds only "Select" until showMeasurementConverter is called with unit "MT", which replaces
     * it with the two conversion labels. Nothing resets it, so later dialogs for any unit keep
     * showing those labels.
     */
    private static String[] measurementUnits = { "Select" };

    /**
     * With flags 0, toggleSoftInputFromWindow shows the keyboard if it is hidden and hides it if
     * it is shown, for the window that holds the view.
     */
    public static void toggleKeyboard(Activity activity, View view) {
        InputMethodManager mgr = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        mgr.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
    }

    /**
     * Turns the field into a pick-only list. TYPE_NULL keeps the soft keyboard from typing into
     * it, and every touch and every focus change, gained or lost, hides the keyboard and opens the
     * full list. onTouch returns false so the view's own touch handling still runs.
     */
    public static void setupDropdown(final AutoCompleteTextView dropdown, ArrayAdapter<String> listAdapter, final Activity activity) {
        dropdown.setInputType(InputType.TYPE_NULL);
        dropdown.setAdapter(listAdapter);

        dropdown.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                hideKeyboard(activity, dropdown);
                dropdown.showDropDown();
                return false;
            }
        });
        dropdown.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard(activity, dropdown);
                dropdown.showDropDown();
            }
        });
    }

    /**
     * Sets a 15000 ms initial timeout with one retry. The backoff multiplier is 1, so the retry
     * also waits 15000 ms.
     */
    public static void applyDefaultRetryPolicy(JsonArrayRequest req) {
        req.setRetryPolicy(new DefaultRetryPolicy(15000,1, 1f));
    }

    public static void applyDefaultRetryPolicyAlt(JsonObjectRequest req) {
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1f));
    }

    public static void applyNoRetryPolicy(JsonObjectRequest req) {
        // Volley retries while the retry count is at most the maximum. The first failure raises
        // the count to 1, which already exceeds -1, so the request is sent only once.
        req.setRetryPolicy(new DefaultRetryPolicy(15000,-1, 1f));
    }

    /**
     * Dialog fragment that shows a DatePickerDialog for one TextView and writes the chosen date
     * into it. The lint check is suppressed because the fragment takes its target through a
     * non-default constructor rather than arguments.
     */
    @SuppressLint("ValidFragment")
    public static class DatePickerFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        TextView targetView;
        String dateText;
        int pickerMode; // 0 - no dates after today, otherwise any date

        // Used by the fragment manager when it re-creates a shown picker with its activity. Such
        // a copy has no field to fill, so onCreateDialog closes it.
        public DatePickerFragment() {
        }

        /**
         * The text is parsed as the starting date, and pmode 0 limits the choice to today or
         * earlier.
         */
        public DatePickerFragment(TextView target, String text, int pmode) {
            targetView = target;
            dateText = text;
            pickerMode = pmode;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (targetView == null) {
                setShowsDialog(false);
                dismiss();
                return null;
            }
            // If dateText is empty or not in the pattern, parse throws ParseException, which is
            // caught, and the calendar keeps the current date. The picker then opens on today.
            Calendar c = Calendar.getInstance();
            try {
                dateFormat = new SimpleDateFormat(GlobalVar.datePattern, Locale.US);
                c.setTime(dateFormat.parse(dateText));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based, which matches DatePickerDialog's month argument, so no
            // adjustment is needed here. onDateSet adds 1 when it formats the date.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, year, month, day);

            // In mode 0 the picker cannot scroll past the current moment. Any other mode leaves no
            // upper bound.
            if (pickerMode == 0)
                dpd.getDatePicker().setMaxDate(System.currentTimeMillis());

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The picked date is applied only while the picker view is on screen.
            if (view.isShown()) {
                try {
                    dateFormat = new SimpleDateFormat(GlobalVar.datePattern, Locale.US);

                    // Today is rebuilt as day/month/year text and parsed back, so it becomes a
                    // midnight Date that is directly comparable with the picked date, which is
                    // parsed the same way. padTwoDigits leaves a four-digit year unchanged.
                    int eday = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                    int emonth = Calendar.getInstance().get(Calendar.MONTH);
                    int eyear = Calendar.getInstance().get(Calendar.YEAR);

                    String eventDate = String.valueOf(GlobalVar.padTwoDigits(eday) + "/" +
                            GlobalVar.padTwoDigits(emonth + 1) + "/" +
                            GlobalVar.padTwoDigits(eyear));

                    Date eDate = dateFormat.parse(eventDate);

                    String pickerDate = GlobalVar.padTwoDigits(day) + "/" +
                            GlobalVar.padTwoDigits(month + 1) + "/" +
                            GlobalVar.padTwoDigits(year);

                    Date pDate = dateFormat.parse(pickerDate);

                    // In mode 0 only a date strictly after today is refused. Today itself passes,
                    // because both sides are at midnight. The field is left unchanged and a toast
                    // is shown.
                    if (eDate.before(pDate) && pickerMode == 0) {

                        Toast.makeText(getActivity().getApplicationContext(), "Enter a Valid date", Toast.LENGTH_SHORT).show();
                    } else {


                        // month + 1 turns the zero-based month into a calendar month. For example,
                        // day 7 with month 0 gives "07/01/" followed by the year.
                        targetView.setText(GlobalVar.padTwoDigits(day) + "/" +
                                GlobalVar.padTwoDigits(month + 1) + "/" +
                                GlobalVar.padTwoDigits(year));
                    }
                } catch (Throwable exp) {
                    // Any failure here is printed, and the field keeps its previous text.
                    exp.printStackTrace();
                }
            }
        }
    }

    /**
     * Divides by 1000 for kilograms and by 1000000 for grams, and any other op gives 0.
     * toPlainString avoids exponent form: 1 gram is 1.0E-6 as a double but is shown as
     * "0.0000010", and 2500 kilograms gives "2.5".
     */
    private static void convertMeasurement(String value, String op, TextView txttarget) {
        double fvalue = Double.valueOf(value);
        double out = 0;
        if (op.equals("Kilogram to MT")) {
            out = fvalue / 1000;
        } else if (op.equals("Gram to MT")) {
            out = fvalue / 1000000;
        }
        BigDecimal bigDecimal = BigDecimal.valueOf(out);
        String result = bigDecimal.toPlainString();

        txttarget.setText(result);
    }

    /**
     * Opens a dialog prefilled with the target's current text. The result is recomputed whenever a
     * unit is picked or the quantity changes. Save copies a non-empty result into target, and both
     * Save and the close icon cancel the dialog.
     */
    public static void showMeasurementConverter(final Activity activity, TextView target, String targetUnit) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_measurement_converter);
        // The transparent window background leaves only the layout's own background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        // The window spans the full width, is as tall as its content, and is centered on screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);

        final TextView txttarget = target;
        final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) dialog.findViewById(R.id.txtselectMsrmnt);
        final EditText txtsourceValue = (EditText) dialog.findViewById(R.id.txtedtQnty);
        final TextView txtResult = (TextView) dialog.findViewById(R.id.txtresult);
        final TextView txtsavebtn = (TextView) dialog.findViewById(R.id.txtSaveBtn);

        ImageView btnclose = (ImageView) dialog.findViewById(R.id.closeBtn);

        txtsourceValue.setText(target.getText().toString().trim());

        // Only "MT" switches the list. For any other unit the array stays as the last call left
        // it, which is "Select" on first use.
        if (targetUnit.equals("MT")) {
            measurementUnits = new String[]{"Gram to MT", "Kilogram to MT"};
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,measurementUnits);
        autoCompleteTextView.setInputType(InputType.TYPE_NULL);
        autoCompleteTextView.setAdapter(adapter);

        autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                autoCompleteTextView.showDropDown();
                // The adapter is rebuilt from measurementUnits on every touch, so the list matches
                // the array at that moment. Returning false lets the default touch handling
                // continue.
                autoCompleteTextView.setThreshold(0);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,android.R.layout.simple_list_item_1,measurementUnits);
                autoCompleteTextView.setInputType(InputType.TYPE_NULL);
                autoCompleteTextView.setAdapter(adapter);
                return false;
            }
        });


        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes measurementUnits directly, because the adapter was built
                // from the same array.
                autoCompleteTextView.setText(measurementUnits[position].toString());

                // The conversion runs only when both the quantity and the unit are non-empty.
                // Otherwise the result is cleared, so Save copies nothing.
                if (txtsourceValue.getText().toString().trim().length() > 0 && autoCompleteTextView.getText().toString().length() > 0) {
                    convertMeasurement(txtsourceValue.getText().toString().trim(), autoCompleteTextView.getText().toString().trim(), txtResult);
                } else {
                    txtResult.setText("");
                }
            }

        });


        txtsourceValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A lone "." becomes "0." so Double.valueOf has a leading digit to parse. Editing
                // s here runs this watcher again: clear passes "", which empties the result, and
                // append passes "0.", which converts to 0.
                if (s.toString().equals(".")) {
                    s.clear();
                    s.append("0.");
                }
                if (s.toString().trim().length() > 0 && autoCompleteTextView.getText().toString().length() > 0) {
                    convertMeasurement(s.toString(), autoCompleteTextView.getText().toString().trim(), txtResult);
                } else {
                    txtResult.setText("");
                }
            }
        });

        txtsavebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty result leaves target untouched, and the dialog closes either way.
                if (txtResult.getText().toString().trim().length() > 0) {
                    txttarget.setText(txtResult.getText().toString().trim());
                }
                dialog.cancel();
            }
        });

        btnclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * The value is parsed as a float, which keeps about seven significant digits, and rounded to a
     * whole number with grouping. DecimalFormat rounds half-even, so "1234567.6" gives
     * "1,234,568". Grouping and digit symbols follow the default locale.
     */
    public static String formatThousands(String val) {
        DecimalFormat formatter = new DecimalFormat("#,##0");
        return formatter.format(Float.parseFloat(val));
    }

    /**
     * Always shows four decimals with grouping, so "1234.5" gives "1,234.5000". The value is
     * parsed as a double.
     */
    public static String formatFourDecimals(String val) {
        DecimalFormat formatter = new DecimalFormat("#,##0.0000");
        return formatter.format(Double.parseDouble(val));
    }

    /**
     * Swaps month and day and keeps the year. SimpleDateFormat is lenient by default, so an
     * out-of-range month such as 13 rolls into the next year instead of failing.
     */
    public static String convertDateMdyToDmy(String date) {
        DateFormat originalFormat = new SimpleDateFormat("MM/dd/yyyy");
        DateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");

        String convertedDate = null;
        try {
            convertedDate = newFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return convertedDate;
    }

    /**
     * Reverses convertDateMdyToDmy. Text that does not match day/month/year returns null.
     */
    public static String convertDateDmyToMdy(String date) {
        DateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat newFormat = new SimpleDateFormat("MM/dd/yyyy");

        String convertedDate = null;
        try {
            convertedDate = newFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return convertedDate;
    }

    /**
     * Unlike the other converters, this one prints the stack trace on failure. It still returns
     * null.
     */
    public static String convertDateYmdToDmy(String date) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy/MM/dd");
        DateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy");

        String convertedDate = null;
        try {
            convertedDate = newFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertedDate;
    }

    /**
     * Reads day/month/year and writes year/month/day. Unparseable text returns null.
     */
    public static String convertDateDmyToYmd(String date) {
        DateFormat originalFormat = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat newFormat = new SimpleDateFormat("yyyy/MM/dd");

        String convertedDate = null;
        try {
            convertedDate = newFormat.format(originalFormat.parse(date));
        } catch (ParseException e) {
            // unparseable input yields null
        }
        return convertedDate;
    }

    /**
     * Tries the telephony device ID first and falls back to ANDROID_ID when that is null or empty.
     * Any exception, such as the SecurityException thrown when phone-state permission is missing,
     * makes the result "".
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyMgr != null) {
                deviceId = telephonyMgr.getDeviceId();
            }
            if (deviceId == null || deviceId.length() == 0) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            deviceId = "";
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * Returns the first and last day of the current month as day/month/year, and also stores both
     * in the static fields.
     */
    public static String[] getCurrentMonthRange() {
        dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, 1);
        firstDayOfMonth = dateFormat.format(calendar.getTime());

        // Resets to now, because the calendar was moved to the first of the month above.
        calendar.setTime(new Date());
        // The month is added first and the day set to 1 afterwards, so month-length clamping
        // cannot skip a month. On day 31 of January, adding a month gives the end of February,
        // setting day 1 gives February 1, and subtracting one day gives January 31.
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.DATE, -1);
        lastDayOfMonth = dateFormat.format(calendar.getTime());

        String[] range = { firstDayOfMonth, lastDayOfMonth};
        return range;
    }

    /**
     * Attaches a long-duration snackbar to the root of the decor view, with a red background and
     * white 14sp text.
     */
    public static void showErrorSnackbar(Activity activity, String message) {
        Snackbar snackBar = Snackbar.make(activity.getWindow().getDecorView().getRootView(),message, Snackbar.LENGTH_LONG);
        View sbView = snackBar.getView();
        sbView.setBackgroundColor(Color.RED);
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(activity.getResources().getColor(R.color.white));
        textView.setTextSize(14);
        snackBar.show();
    }

    /**
     * Looks up the platform dimension named status_bar_height. If no such resource exists,
     * getIdentifier returns 0 and the method returns 0.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Stops at the first view whose trimmed text is empty, focuses it, and shows its tag text, or
     * a default message when the tag is "". It then returns 0. Every view must be a TextView, and
     * an empty one needs a non-null tag. An empty list returns 1.
     */
    public static int validateRequiredFields(Context context, ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            TextView tv = (TextView) views.get(i);
            if (tv.getText().toString().trim().equals("")) {
                String alert = tv.getTag().toString().equals("")? "Please fill required field" : tv.getTag().toString();
                tv.requestFocus();
                Toast.makeText(context, alert, Toast.LENGTH_SHORT).show();
                return 0;
            }
        }
        return 1;
    }

    /**
     * The text is not trimmed, so a field holding only spaces counts as filled, unlike in
     * validateRequiredFields. A single generic toast is shown and nothing is focused. An empty
     * list returns 1.
     */
    public static int checkFieldsNotEmpty(Context context, ArrayList<View> views) {
        int result = 1;
        for (int i = 0; i < views.size(); i++) {
            TextView tv = (TextView) views.get(i);
            String value = tv.getText().toString();
            if (value.equals("")) {
                result = 0;
                Toast.makeText(context, "Oops!! Data are missing", Toast.LENGTH_SHORT).show();
                break;
            }
        }
        return result;
    }

    /**
     * On failure the error is logged through ErrorLogger under method name getVersionName, and ""
     * is returned. A null versionName is returned as null.
     */
    public static String getVersionName(Context context) {
        String vname="";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            vname=pInfo.versionName;
        } catch (Exception e) {
            if (e.getMessage() != null) {
                String errmsg = e.getMessage();
            }
            ErrorLogger.logError(context, "GlobalVar", "getVersionName", e);
            vname = "";
        }
        return vname;
    }

    /**
     * Same lookup, but a failure is logged under the name getVersionNameContext. The initial "" is
     * returned on failure.
     */
    public static String getVersionNameOrEmpty(Context context) {
        String ver_name = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver_name = pInfo.versionName;
        } catch (Exception e) {
            ErrorLogger.logError(context, "GlobalVar", "getVersionNameContext", e);
        }
        return ver_name;
    }

    /**
     * The instanceof order matters. In Volley, NoConnectionError is a subclass of NetworkError, so
     * it must be tested before the NetworkError branch or it would be reported as code 4.
     */
    public static void handleVolleyError(VolleyError error, Activity activity) {
        String showErrInfo = "0";
        String actname = activity.getClass().getSimpleName();

        if (error instanceof NoConnectionError) {
            // The login, splash, home and register screens get a snackbar and stay open. Every
            // other screen gets a code from 1 to 4 and is sent to the error activity.
            if ((actname.equals("Activity_login")) || (actname.equals("Activity_flashscreen"))
                    || (actname.equals("Homepage")) || (actname.equals("Activity_Register"))) {
                showErrInfo = "0";
                showErrorSnackbar(activity,"No Network Connection!");
            } else {
                showErrInfo = "1";
            }
        } else if (error instanceof TimeoutError) {
            if ((actname.equals("Activity_login")) || (actname.equals("Activity_flashscreen"))
                    || (actname.equals("Homepage")) || (actname.equals("Activity_Register"))) {
                showErrInfo = "0";
                showErrorSnackbar(activity,"Connection Timed out,try again later");
            } else {
                showErrInfo = "2";
            }
        } else if (error instanceof com.android.volley.AuthFailureError) {
            // Authentication and parse failures, and any unmatched error type, show the generic
            // snackbar on every screen and never open the error activity.
            showErrInfo = "0";
            showErrorSnackbar(activity,genericErrorMessage);
        } else if (error instanceof ServerError) {
            if ((actname.equals("Activity_login")) || (actname.equals("Activity_flashscreen"))
                    || (actname.equals("Homepage")) || (actname.equals("Activity_Register"))) {
                showErrInfo = "0";
                showErrorSnackbar(activity,genericErrorMessage + '!');
            } else {
                showErrInfo = "3";
            }
        } else if (error instanceof com.android.volley.NetworkError) {
            if ((actname.equals("Activity_login")) || (actname.equals("Activity_flashscreen"))
                    || (actname.equals("Homepage")) || (actname.equals("Activity_Register"))) {
                showErrInfo = "0";
                showErrorSnackbar(activity,genericErrorMessage + '!');
            } else {
                showErrInfo = "4";
            }
        } else if (error instanceof ParseError) {
            showErrInfo = "0";
            showErrorSnackbar(activity,genericErrorMessage);
        } else {
            showErrInfo = "0";
            showErrorSnackbar(activity,genericErrorMessage);
        }

        // The codes mean 1 no connection, 2 timeout, 3 server error and 4 other network error. The
        // error activity receives the code as the string extra VolleyErrType.
        if ((showErrInfo.equals("1")) || (showErrInfo.equals("2")) || (showErrInfo.equals("3")) ||
                (showErrInfo.equals("4"))) {

            // open the error screen with the error type code
            Intent act_erred = new Intent(activity, Activity_volley_error.class);
            act_erred.putExtra("VolleyErrType", showErrInfo);
            activity.startActivity(act_erred);
            // These four screens are finished after the error activity starts, so going back from
            // it does not return to them. Other screens stay on the back stack.
            if ((actname.equals("Data_workorder")) ||
                    (actname.equals("Data_ident")) ||
                    (actname.equals("Data_RI")) ||
                    (actname.equals("Approval_inbox"))) {
                activity.finish();
            }
        }
    }

    /**
     * The translucent-status flag lets content draw under the status bar. A view as tall as the
     * status bar is added to the decor view and painted appthemecolor. Each call adds another such
     * view.
     */
    public static void setStatusBarColor(Activity activity) {
        //change header menu color
        Window w = activity.getWindow();
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        int statusBarHeight = getStatusBarHeight(activity);
        View statusBarView = new View(activity);
        statusBarView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        statusBarView.getLayoutParams().height = statusBarHeight;
        ViewGroup win = (ViewGroup) w.getDecorView();
        win.addView(statusBarView);
        statusBarView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(activity,R.color.appthemecolor));
    }

    public static String padTwoDigits(int pInt) {
        // Values below 10 get a leading zero, so 7 becomes "07" while 12 and four-digit years pass
        // unchanged.
        return pInt >= 10 ? String.valueOf(pInt) : "0" + String.valueOf(pInt);
    }

    /**
     * The activity must be a FragmentActivity, or the cast throws ClassCastException. onTouch
     * returns true and so consumes every touch, which means the field never gets a caret or
     * keyboard from touching. The picker opens in mode 0 when the finger lifts.
     */
    public static void setupPastDatePicker(final Activity activity, final EditText editText) {
        final android.support.v4.app.FragmentActivity vActivity = (android.support.v4.app.FragmentActivity)activity;
        hideKeyboard(activity, editText);
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(activity, editText);
                    android.support.v4.app.DialogFragment dpd = new DatePickerFragment(editText, editText.getText().toString(), 0);
                    dpd.show(vActivity.getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard(activity, editText);
                }
            }
        });
    }

    /**
     * Same wiring as setupPastDatePicker, but mode 1 puts no upper limit on the date and allows
     * any day.
     */
    public static void setupFutureDatePicker(final Activity activity, final EditText editText) {
        final android.support.v4.app.FragmentActivity vActivity = (android.support.v4.app.FragmentActivity)activity;
        hideKeyboard(activity, editText);
        editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideKeyboard(activity, editText);
                    android.support.v4.app.DialogFragment dpd = new DatePickerFragment(editText, editText.getText().toString(), 1);
                    dpd.show(vActivity.getSupportFragmentManager(), "datePicker");
                }
                return true;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard(activity, editText);
                }
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds view.
     */
    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Every view must be a TextView. Each one is disabled, its text color is set to the disabled
     * color, and its background is replaced.
     */
    public static void disableFields(Context context, ArrayList<View> views) {
        for (int i = 0; i < views.size(); i++) {
            TextView tv = (TextView) views.get(i);
            tv.setEnabled(false);
            tv.setTextColor(android.support.v4.content.ContextCompat.getColor(context, R.drawable.txt_disable_color));
            tv.setBackground(context.getResources().getDrawable(R.drawable.bg_full_dulhash));
        }
    }

    /**
     * The value runs linearly from 1 to 0 and back to 1 over 25 seconds and repeats forever.
     * aimageView is offset by maxHeight times the value, and bimageView sits exactly one maxHeight
     * above it, so the two stay edge to edge. With maxHeight 400 and value 0.5, they sit at 200
     * and -200.
     */
    public static void animateImagesVertically(final ImageView aimageView,final ImageView bimageView) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f, 1f);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(25000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (float) animation.getAnimatedValue();
                final float width = aimageView.getMaxHeight();
                final float translationX = width * progress;

                aimageView.setTranslationY(translationX);
                bimageView.setTranslationY(translationX - width);
            }
        });
        valueAnimator.start();
    }


    /**
     * Edits an EditText as the user types. Text that starts with a space is cleared, double spaces
     * are collapsed, and newlines are removed. For each newline found, mode 1 moves focus to
     * nextFocusView and any other mode hides the keyboard.
     */
    public static class InputTextWatcher implements TextWatcher {

        private EditText editText;
        private View nextFocusView;
        private int mode;
        Activity activity;

        public InputTextWatcher(Activity fromActivity,EditText editText, View nextFocusView, int mode) {
            this.activity=fromActivity;
            this.editText = editText;
            this.nextFocusView = nextFocusView;
            this.mode = mode;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text=s.toString();
            if (text.length()>0) {
                if (text.startsWith(" ")) {
                    // Any text that starts with a space is cleared completely, so " ab", typed or
                    // pasted, becomes "".
                    editText.setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // A single replaceAll pass turns three spaces into two. setText then runs this watcher
            // again and reduces them to one, so "a   b" ends as "a b" with the cursor at the end.
            String str=s.toString().replaceAll("  ", " ");
            if(!s.toString().equals(str)){
                editText.setText(str);
                editText.setSelection(str.length());
            }

            // Scanning from the end keeps the positions still to be checked valid after each
            // removal. Each newline triggers its own focus or keyboard action, so pasted text with
            // two newlines acts twice.
            for (int i = s.length(); i > 0; i--) {
                if (s.subSequence(i - 1, i).toString().equals("\n")) {
                    int m=mode;
                    s.replace(i - 1, i, "");
                    if(m==1){//Focus
                        nextFocusView.requestFocus();
                    }else{//Remove keyboard
                        hideKeyboard(activity,editText);
                    }
                }
            }
        }
    }


}
