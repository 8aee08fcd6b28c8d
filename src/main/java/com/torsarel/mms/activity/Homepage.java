/*
 * Runs the home screen after login. It fills the drawer header and the dashboard counters, caches
 * the user's access rights in the local database, and opens other screens from the navigation
 * drawer. Server data comes through Volley requests built from GlobalVar values: the base URL, app
 * version, device id, the role in GlobalVar.remarks and the filter and search text. Responses
 * update the views or dbHelper. loadAccessRights clears and refills the mapping table in dbHelper.
 * The drawer listener reads that table through hasUserMapping before it opens a guarded screen.
 * Every resume also asks the server whether a newer build exists.
 */
package com.torsarel.mms.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;

import com.torsarel.mms.R;
import com.torsarel.mms.general.AppController;
import com.torsarel.mms.general.DialogHelper;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.inter_unit_transaction.Data_Acceptance;
import com.torsarel.mms.inter_unit_transaction.Data_Pricing_AdvTransfer;
import com.torsarel.mms.inter_unit_transaction.Data_ReceiptVoucher;
import com.torsarel.mms.inter_unit_transaction.Data_Store_Indent;
import com.torsarel.mms.inter_unit_transaction.Data_Store_Invoice;
import com.torsarel.mms.procurment.DataDispatchInstruction;
import com.torsarel.mms.procurment.DataMRP;
import com.torsarel.mms.procurment.Data_Delivery_Schedule;
import com.torsarel.mms.procurment.Data_PO;
import com.torsarel.mms.procurment.Data_PR;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.UserMapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the inbox tile can use the activity as its click handler.
 */
public class Homepage extends AppCompatActivity implements View.OnClickListener {
    public static List<String> stringList = new ArrayList<>();
    public static List<Object[]> rowList = new ArrayList<>();
    public static List<Object[]> secondRowList = new ArrayList<>();
    public static List<String> secondStringList = new ArrayList<>();
    public static List<String> thirdStringList = new ArrayList<>();
    TextView inboxPendingView;
    // Collapse state of the drawer menu groups; true means the group is hidden
    boolean woIdentCollapsed = true;
    TextView invoicePendingView;
    /**
     * Dashboard counters, bound in onCreate and written by the loadDashboardCounts response.
     */
    TextView totalInboxCountView, inboxApprovedView, inboxRejectedView, storeStockView, workOrderPendingView, shortageItemsView;
    /**
     * Drawer menu, kept so the item listener can reach the action views of the dropdown headers.
     */
    public Menu navMenu;
    /**
     * Results of the last two hasUserMapping lookups; every guarded drawer item overwrites them
     * before it reads them.
     */
    Boolean accessRoleOne, accessRoleFour;
    /**
     * userName and designation are copied from GlobalVar for the drawer header; folderName is set
     * only when the update check reports status "0".
     */
    String userName, designation, folderName;
    LinearLayout inboxLayout;
    boolean interUnitCollapsed = true;
    boolean procurmentCollapsed = true;
    boolean dropdownSeenFlag;
    /**
     * Created as the activity is constructed, with the activity as its context; it holds the
     * mapping table that the drawer checks read.
     */
    MmsDatabaseHelper dbHelper = new MmsDatabaseHelper(this);
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    /**
     * Request code 23, which onRequestPermissionsResult matches to find the storage request.
     */
    private int storagePermissionRequestCode = 23;
    /**
     * Back presses counted inside the current five-second window; reset to 0 by a timer.
     */
    int exitTapCount = 0;


    /**
     * Exits only on a second back press that comes within five seconds of the first. At t=0 s a
     * press sees count 0, shows the hint and raises the count to 1. A press at t=3 s raises it to
     * 2, which is above 1, so finishAffinity closes every activity in this task. If the second
     * press comes at t=6 s, the timer from the first press has already reset the count at t=5 s,
     * so the hint shows again.
     */
    private void handleBackExit() {
        try {
            // The hint shows only on the first press of a window, so repeated presses do not stack
            // snackbars.
            if (exitTapCount == 0) {
                GlobalVar.showErrorSnackbar(Homepage.this, "Press again to close");
            }
            exitTapCount++;
            // finishAffinity closes this activity and every activity below it in the same task,
            // not just the home screen.
            if (exitTapCount > 1) {
                finishAffinity();
            }
            // Each press starts its own Timer, and its task resets the count from a background
            // thread five seconds later. A timer from an earlier press can end a window that a
            // later press began.
            Timer exitTapTimer = new Timer();
            exitTapTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitTapCount = 0;
                }
            }, 5000);

        } catch (Exception e) {
            ErrorLogger.logError(this, "Homepage", "app_exit", e);
        }
    }

    /**
     * Static so that any activity can log out. It clears the "logindata" preferences, opens the
     * login screen and finishes the given activity. The login screen starts in a new, cleared
     * task, so every earlier activity is removed as well.
     */
    public static void logout(Activity fromActivity) {
        try {
            SharedPreferences preferences = fromActivity.getApplicationContext().getSharedPreferences("logindata", Context.MODE_PRIVATE);
            // commit writes synchronously, so the login data is gone before the login screen
            // starts reading preferences.
            preferences.edit().clear().commit();

            Intent intent = new Intent(fromActivity, Activity_login.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fromActivity.startActivity(intent);
            fromActivity.finish();
        } catch (Exception e) {
            ErrorLogger.logError(fromActivity, "Homepage", "closeActivity", e);
        }
    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is already granted; onCreate calls it to decide
     * whether to ask for storage access.
     */
    private boolean hasReadStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Asks for WRITE_EXTERNAL_STORAGE under request code 23. Both branches make the same call, so
     * the rationale check does not change what is requested. The answer arrives later in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        try {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);

            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);

            }
        } catch (Exception e) {
            ErrorLogger.logError(this, "Homepage", "requestStoragePermission", e);
        }
    }

    /**
     * Rebuilds the local access-rights table from the server. The table is cleared before the
     * request is queued, so it stays empty until the response arrives and is parsed. Drawer checks
     * made in that gap read an empty or partly filled table.
     */
    public void loadAccessRights() {
        try {
            dbHelper.clearUserMappings();
            // The segments follow the base URL in this order: app version, device id, then the
            // role id that onCreate loads into GlobalVar.remarks.
            String url = GlobalVar.baseUrl + "CheckAccessRights/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/" + GlobalVar.remarks;

            JsonArrayRequest getUserAccessRight = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            try {
                                // One row is inserted per array element. If an element lacks one
                                // of the three keys, getString throws and the loop stops, so the
                                // rows inserted before it stay and the rest are skipped.
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject singlleData = response.getJSONObject(i);
                                    String accessLevel = singlleData.getString("accessLevel");
                                    String userBo = singlleData.getString("strBO_id");
                                    String formName = singlleData.getString("strFormName");
                                    // Only accessLevel and strBO_id from the response reach the
                                    // database; the third argument is always the literal "RoleID".
                                    UserMapping userMapping = new UserMapping(accessLevel, userBo, "RoleID");
                                    dbHelper.insertUserMapping(userMapping);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Homepage.this, "Homepage", "getAccessRight", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                // Failures are ignored here, so after a network error the table stays as it was
                // cleared above.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            // Queued on the shared application queue; the listener above runs later on the main
            // thread.
            AppController.getInstance().addToRequestQueue(getUserAccessRight);

        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "getAccessRight", e);
        }
    }

    /**
     * Fetches the eight dashboard totals and writes them into the counter views. A progress dialog
     * is shown first and is hidden on success, on a parse failure and on a network error. The URL
     * carries the current filter text, role id and search text as path segments.
     */
    public void loadDashboardCounts() {

        try {
            DialogHelper.showProgress(Homepage.this);
            String filter = GlobalVar.filterText;
            String roleid = GlobalVar.remarks;
            String search = GlobalVar.searchText;
            String url = GlobalVar.baseUrl + "GetTotalPendingCount/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this) + "/"
                    + GlobalVar.filterText + "/" + GlobalVar.remarks + "/" + GlobalVar.searchText;


            // Only spaces are encoded. A search text of "steel rod" becomes "steel%20rod", while
            // other characters such as "/" or "?" pass through unchanged and would change the
            // path.
            url = url.replaceAll(" ", "%20");

            JsonObjectRequest getDashboardCounts = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // All eight values are read before any view is set. If any key is
                                // missing, the JSONException skips every update and the counters
                                // keep their previous text.
                                String inboxCount = response.getString("totalInoxCount");
                                String storeStock = response.getString("dashStackStatus");
                                String ItemsShort = response.getString("dashstrShortageItems");
                                String woPending = response.getString("dashWOpending");
                                String inboxApproved = response.getString("inboxApproved");
                                String inboxPending = response.getString("inboxPending");
                                String inboxRejected = response.getString("inboxRejected");
                                String invoicePending = response.getString("dashInvoicepending");


                                // For a JSON null, getString returns the text "null", so a null
                                // count from the server is shown as "0" rather than the word
                                // "null". The same rule applies to each counter below.
                                if (inboxCount.equals("null")) {
                                    totalInboxCountView.setText("0");
                                } else {
                                    totalInboxCountView.setText(inboxCount);
                                }
                                if (inboxPending.equals("null")) {
                                    inboxPendingView.setText("0");
                                } else {
                                    inboxPendingView.setText(inboxPending);
                                }
                                if (inboxApproved.equals("null")) {
                                    inboxApprovedView.setText("0");
                                } else {
                                    inboxApprovedView.setText(inboxApproved);
                                }
                                if (inboxRejected.equals("null")) {
                                    inboxRejectedView.setText("0");
                                } else {
                                    inboxRejectedView.setText(inboxRejected);
                                }
                                if (invoicePending.equals("null")) {
                                    invoicePendingView.setText("0");
                                } else {
                                    invoicePendingView.setText(invoicePending);
                                }
                                if (storeStock.equals("null")) {
                                    storeStockView.setText("0");
                                } else {
                                    storeStockView.setText(storeStock);
                                }

                                if (ItemsShort.equals("null")) {
                                    shortageItemsView.setText("0");
                                } else {
                                    shortageItemsView.setText(ItemsShort);
                                }
                                if (woPending.equals("null")) {
                                    workOrderPendingView.setText("0");
                                } else {
                                    workOrderPendingView.setText(woPending);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ErrorLogger.logError(Homepage.this, "Homepage", "getDashBoardCount", e);
                            }
                            // Placed after the try/catch so the dialog also closes when parsing
                            // fails.
                            DialogHelper.hideProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DialogHelper.hideProgress();
                    // GlobalVar.handleVolleyError decides how the failure is reported to the user.
                    GlobalVar.handleVolleyError(error, Homepage.this);

                }
            });
            // GlobalVar.applyDefaultRetryPolicyAlt sets the timeout and retry policy for this
            // request before it is queued.
            GlobalVar.applyDefaultRetryPolicyAlt(getDashboardCounts);
            AppController.getInstance().addToRequestQueue(getDashboardCounts);
        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "getDashBoardCount", e);
        }

    }

    /**
     * Asks the server for the latest build details. It stores the Message and Status fields in
     * GlobalVar.basic and GlobalVar.selectedValue. When Status is "0", it shows a blocking dialog
     * whose only button sends the user to the app's store page. Because onResume calls this
     * method, a user who comes back from the store without updating is asked again.
     */
    public void loadLatestAppInfo() {

        try {
            String url = GlobalVar.baseUrl + "RetrieveLatestApkDetails/" + GlobalVar.getVersionName(this) + "/" + GlobalVar.getDeviceId(this);
            url = url.replaceAll(" ", "%20");


            JsonObjectRequest getApkInfo = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                GlobalVar.basic = response.getString("Message");
                                GlobalVar.selectedValue = response.getString("Status");
                                // Status "0" is the only value that triggers the dialog. Any other
                                // status, such as "1", leaves the screen untouched apart from the
                                // two GlobalVar fields.
                                if (GlobalVar.selectedValue.equals("0")) {
                                    folderName = response.getString("FolderName");
                                    final AlertDialog dialog = new AlertDialog.Builder(Homepage.this).create();
                                    dialog.setTitle("MMS");
                                    dialog.setMessage("New Update Available");

                                    dialog.setIcon(R.drawable.ic_launcher);
                                    dialog.setButton("UPDATE", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            String appPackageName = getPackageName();
                                            try {
                                                // getPackageName of a running app is normally
                                                // non-empty; the check falls back to the fixed
                                                // package name if it is empty or "null".
                                                if (appPackageName.equals("") || appPackageName.equals("null")) {
                                                    appPackageName = "com.torsarel.mms";
                                                }
                                                // Tries the market: scheme first, which only an
                                                // installed store app can handle.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                // With no app registered for market: links,
                                                // startActivity throws ActivityNotFoundException and
                                                // the same package is opened as a web page instead.
                                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }

                                        }
                                    });
                                    // With both flags off, neither back nor a tap outside closes
                                    // the dialog, so UPDATE is the only way past it.
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();

                                }
                            } catch (Exception e) {
                                ErrorLogger.logError(Homepage.this, "Homepage", "getInfo", e);
                            }
                        }
                    }, new Response.ErrorListener() {
                // Failures are ignored, so with no network the user simply sees no update prompt.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            AppController.getInstance().addToRequestQueue(getApkInfo);
        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "getInfo", e);
        }

    }

    /**
     * A back press closes an open drawer first. Only when the drawer is already closed does it
     * count toward the double-press exit.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            handleBackExit();
        }
    }

    /**
     * The inbox tile is the only view registered with this listener in onCreate, so any click that
     * reaches it opens the approval inbox list.
     */
    @Override
    public void onClick(View v) {
        try {
            Intent adviceTransferGridIntent = new Intent(this, approval_inbox_type.class);
            startActivity(adviceTransferGridIntent);
        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "onClick", e);
        }
    }

    /**
     * Sets up the screen in order: toolbar, role id, counter views, drawer toggle, storage
     * permission, service start, dashboard request, drawer header and item listener. The counter
     * views must be bound before loadDashboardCounts, because its response writes into them. Setup
     * stops early unless READ_PHONE_STATE is granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            TelephonyManager tMgr = (TelephonyManager) this.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

            // Without READ_PHONE_STATE the method returns right after the toolbar. No views are
            // bound, no counts are requested and no drawer listener is installed, while the layout
            // stays on screen.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // GlobalVar.tempDate receives the device id; GlobalVar.getDeviceId is also the value
            // the request URLs use.
            GlobalVar.tempDate = GlobalVar.getDeviceId(this);
            // Adds a top margin to the drawer on API 19 and 20
            if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
                GlobalVar.setStatusBarColor(this);
                RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) drawerLayout.getLayoutParams();
                mParams.setMargins(0, GlobalVar.retryCount, 0, 0);
                drawerLayout.setLayoutParams(mParams);
            }

            SharedPreferences preferences = getSharedPreferences("logindata", MODE_PRIVATE);
            // The role that login stored replaces the current one; with none stored,
            // GlobalVar.remarks keeps its value. This role is sent as a path segment in both the
            // counts URL and the access-rights URL.
            GlobalVar.remarks = preferences.getString("roleId", GlobalVar.remarks);

            // Bound before loadDashboardCounts runs, because the request's response writes into
            // these fields.
            totalInboxCountView = (TextView) findViewById(R.id.txtTotalInboxCount);
            inboxPendingView = (TextView) findViewById(R.id.txtInboxPending);
            inboxApprovedView = (TextView) findViewById(R.id.txtInboxApproved);
            inboxRejectedView = (TextView) findViewById(R.id.txtInboxJejected);
            invoicePendingView = (TextView) findViewById(R.id.txtInvoicePending);
            storeStockView = (TextView) findViewById(R.id.txtStoreStock);
            workOrderPendingView = (TextView) findViewById(R.id.txtWorkOrderPending);
            shortageItemsView = (TextView) findViewById(R.id.txtShortageItems);
            // A marquee scrolls only when the TextView is selected and single-line, so all three
            // settings are needed for long stock text to scroll.
            storeStockView.setSelected(true);
            storeStockView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            storeStockView.setSingleLine(true);
            inboxLayout = (LinearLayout) findViewById(R.id.llInbox);
            // The whole inbox tile acts as one button, handled by onClick.
            inboxLayout.setOnClickListener(this);

            // Header texts come from GlobalVar.category and GlobalVar.location, copied once here;
            // later changes to those fields do not reach the header.
            userName = GlobalVar.category;
            designation = GlobalVar.location;
            ActionBarDrawerToggle toggle;
            // Both overrides only call super, so the toggle behaves as the default
            // ActionBarDrawerToggle.
            toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);

                }
            };
            drawerLayout.setDrawerListener(toggle);
            // Matches the toolbar's drawer icon to the drawer's current open or closed state.
            toggle.syncState();
            // The request is asynchronous; setup goes on at once, and the answer is handled in
            // onRequestPermissionsResult.
            if (!hasReadStoragePermission()) {
                requestStoragePermission();
            }
            startService(new Intent(this, SomeMethodsIntentService.class));
            // Starts the first dashboard load; the drawer's Dashboard item repeats it on demand.
            loadDashboardCounts();

            navigationView = (NavigationView) findViewById(R.id.nav_view);
            View header = navigationView.getHeaderView(0);
            final TextView nameTextView = (TextView) header.findViewById(R.id.headerUName);
            final TextView designationTextView = (TextView) header.findViewById(R.id.headerDesignation);
            nameTextView.setText(userName);
            designationTextView.setText(designation);
            // Must be set before any drawer item is selected, because the listener reads the
            // dropdown icons through navMenu.
            navMenu = navigationView.getMenu();

            // All three groups start hidden, which matches the three collapsed flags starting at
            // true.
            navigationView.getMenu().setGroupVisible(R.id.groupWO_Ident, false);
            navigationView.getMenu().setGroupVisible(R.id.groupInterUnitTransaction, false);
            navigationView.getMenu().setGroupVisible(R.id.groupProcurment, false);

            navigationView.setNavigationItemSelectedListener(
                    new NavigationView.OnNavigationItemSelectedListener() {

                        @Override
                        public boolean onNavigationItemSelected(MenuItem menuItem) {

                            // Both dropdown icons are looked up on every selection, even for items
                            // that do not use them. Each lookup finds img_ic_dropdown inside the
                            // header item's action view.
                            final ImageView mWO_Identity = (ImageView) navMenu.findItem(R.id.menuWO_Ident).getActionView().findViewById(R.id.img_ic_dropdown);
                            final ImageView mInterUnitTransaction = (ImageView) navMenu.findItem(R.id.menuInterUnitTransaction).getActionView().findViewById(R.id.img_ic_dropdown);
                            switch (menuItem.getItemId()) {
                                // Each guarded item follows one pattern. It asks dbHelper whether
                                // the mapping table holds the pair (id, "1") or (id, "4"). If
                                // either is found, the screen opens. Otherwise a snackbar is shown
                                // and the handler returns early. The table holds whatever the last
                                // loadAccessRights response stored.
                                case R.id.itemStoreIndent:

                                    accessRoleOne = dbHelper.hasUserMapping("25", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("25", "4");
                                    // Boolean.toString gives "true" only for a true value, so this
                                    // test is the same as either lookup returning true.
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent storeIndentIntent = new Intent(Homepage.this, Data_Store_Indent.class);
                                        startActivity(storeIndentIntent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        // Returning true here still marks the item as selected in
                                        // the drawer, even though no screen opens.
                                        return true;
                                    }
                                    break;


                                // The inbox is not guarded by an access check. It closes the
                                // drawer first, so the drawer is shut when the user comes back.
                                case R.id.itemApprovalInbox:
                                    drawerLayout.closeDrawers();
                                    Intent inboxIntent = new Intent(Homepage.this, approval_inbox_type.class);
                                    startActivity(inboxIntent);
                                    break;

                                case R.id.itemStoreInvoice:

                                    accessRoleOne = dbHelper.hasUserMapping("26", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("26", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent storeInvoiceIntent = new Intent(Homepage.this, Data_Store_Invoice.class);
                                        startActivity(storeInvoiceIntent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.Acceptance:

                                    accessRoleOne = dbHelper.hasUserMapping("42", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("42", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        // Same check pattern; the pair uses "42".
                                        Intent at = new Intent(Homepage.this, Data_Acceptance.class);
                                        startActivity(at);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.Pricing:

                                    accessRoleOne = dbHelper.hasUserMapping("60", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("60", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        // Pricing and Transfer Advice open the same screen, which
                                        // tells them apart by the "classname" extra ("Pricing" or
                                        // "TransferAdvice").
                                        Intent pt = new Intent(Homepage.this, Data_Pricing_AdvTransfer.class);
                                        pt.putExtra("classname", "Pricing");
                                        startActivity(pt);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.RV:

                                    accessRoleOne = dbHelper.hasUserMapping("34", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("34", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        // Receipt Voucher and RV Pricing share one screen, which
                                        // is switched by the "clsname" extra ("RV" or
                                        // "RVPricing").
                                        Intent rvintent = new Intent(Homepage.this, Data_ReceiptVoucher.class);
                                        rvintent.putExtra("clsname", "RV");
                                        startActivity(rvintent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.adviceTransfer:

                                    accessRoleOne = dbHelper.hasUserMapping("33", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("33", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent adviceTransferIntent = new Intent(Homepage.this, Data_Pricing_AdvTransfer.class);
                                        adviceTransferIntent.putExtra("classname", "TransferAdvice");
                                        startActivity(adviceTransferIntent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.RVPricing:

                                    accessRoleOne = dbHelper.hasUserMapping("61", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("61", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent RVPrint = new Intent(Homepage.this, Data_ReceiptVoucher.class);
                                        RVPrint.putExtra("clsname", "RVPricing");
                                        startActivity(RVPrint);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                // Logout is confirmed through DialogHelper with the "logout" tag;
                                // this handler does not clear anything itself.
                                case R.id.itemLogout:
                                    drawerLayout.closeDrawers();
                                    DialogHelper.showLogoutDialog("Are You Sure You Want To Logout ??", Homepage.this, "logout");
                                    break;

                                // The three dropdown headers act as an accordion. Tapping a header
                                // flips its own group and hides the other two. After the if/else,
                                // the other groups' flags are always set back to true, overriding
                                // any value set inside the branch. Starting with all flags true, a
                                // tap on this header shows its group and sets its flag to false. A
                                // second tap sees false, hides the group and sets the flag to
                                // true.
                                case R.id.menuInterUnitTransaction:
                                    boolean interUnitCheck = interUnitCollapsed;
                                    Menu navigationMenuInterUnit = navigationView.getMenu();
                                    if (!interUnitCheck) {

                                        navigationMenuInterUnit.setGroupVisible(R.id.groupInterUnitTransaction, false);
                                        mInterUnitTransaction.setRotation(0);
                                        interUnitCollapsed = true;
                                    } else {

                                        navigationMenuInterUnit.setGroupVisible(R.id.groupInterUnitTransaction, true);
                                        mInterUnitTransaction.setRotation(180);
                                        navigationView.getMenu().setGroupVisible(R.id.groupWO_Ident, false);
                                        mWO_Identity.setRotation(0);
                                        interUnitCollapsed = false;
                                        navigationView.getMenu().setGroupVisible(R.id.groupProcurment, false);
                                        mInterUnitTransaction.setRotation(0);
                                        procurmentCollapsed = false;


                                    }
                                    // These assignments leave both other groups marked as
                                    // collapsed, which matches their hidden state;
                                    // procurmentCollapsed ends at true even after the branch set
                                    // it to false.
                                    woIdentCollapsed = true;
                                    dropdownSeenFlag = true;
                                    procurmentCollapsed = true;

                                    break;
                                // Same accordion rule as the header above: this header's flag
                                // flips, and interUnitCollapsed and procurmentCollapsed end at
                                // true.
                                case R.id.menuWO_Ident:
                                    boolean woIdentCheck = woIdentCollapsed;
                                    Menu navigationMenuWoIdent = navigationView.getMenu();

                                    if (!woIdentCheck) {
                                        navigationMenuWoIdent.setGroupVisible(R.id.groupWO_Ident, false);
                                        mWO_Identity.setRotation(0);
                                        woIdentCollapsed = true;
                                    } else {
                                        navigationMenuWoIdent.setGroupVisible(R.id.groupWO_Ident, true);
                                        mWO_Identity.setRotation(180);

                                        navigationView.getMenu().setGroupVisible(R.id.groupInterUnitTransaction, false);
                                        mInterUnitTransaction.setRotation(0);

                                        woIdentCollapsed = false;
                                        navigationView.getMenu().setGroupVisible(R.id.groupProcurment, false);
                                        mInterUnitTransaction.setRotation(0);
                                        procurmentCollapsed = false;

                                    }
                                    interUnitCollapsed = true;
                                    dropdownSeenFlag = true;
                                    procurmentCollapsed = true;

                                    break;


                                // Same accordion rule for procurement. woIdentCollapsed is set to
                                // false inside the opening branch but ends at true after the
                                // if/else, as does interUnitCollapsed.
                                case R.id.menuProcurment:
                                    boolean proCheck = procurmentCollapsed;
                                    Menu navigationMenuProcurment = navigationView.getMenu();

                                    if (!proCheck) {
                                        navigationMenuProcurment.setGroupVisible(R.id.groupProcurment, false);
                                        mInterUnitTransaction.setRotation(0);
                                        procurmentCollapsed = true;
                                    } else {
                                        navigationMenuProcurment.setGroupVisible(R.id.groupProcurment, true);
                                        mInterUnitTransaction.setRotation(180);

                                        procurmentCollapsed = false;
                                        navigationView.getMenu().setGroupVisible(R.id.groupWO_Ident, false);
                                        mWO_Identity.setRotation(0);
                                        dropdownSeenFlag = false;

                                        navigationView.getMenu().setGroupVisible(R.id.groupInterUnitTransaction, false);
                                        mInterUnitTransaction.setRotation(0);
                                        woIdentCollapsed = false;


                                    }
                                    interUnitCollapsed = true;
                                    woIdentCollapsed = true;
                                    dropdownSeenFlag = true;


                                    break;

                                case R.id.itemIdent:

                                    accessRoleOne = dbHelper.hasUserMapping("23", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("23", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        // The ident screen is opened with the "WOTYPE" extra set
                                        // to "Indent".
                                        Intent identIntent = new Intent(Homepage.this, Data_ident.class);
                                        identIntent.putExtra("WOTYPE", "Indent");
                                        startActivity(identIntent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemInvoice:

                                    accessRoleOne = dbHelper.hasUserMapping("24", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("24", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent InvoiceIntent = new Intent(Homepage.this, Data_Invoice.class);
                                        startActivity(InvoiceIntent);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemDispatchInstruction:

                                    accessRoleOne = dbHelper.hasUserMapping("73", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("73", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent dis = new Intent(Homepage.this, DataDispatchInstruction.class);
                                        startActivity(dis);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;


                                case R.id.itemMRP:

                                    accessRoleOne = dbHelper.hasUserMapping("32", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("32", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent mrp = new Intent(Homepage.this, DataMRP.class);
                                        startActivity(mrp);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;


                                case R.id.itemPurchaseRequest:

                                    accessRoleOne = dbHelper.hasUserMapping("38", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("38", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent pr = new Intent(Homepage.this, Data_PR.class);
                                        startActivity(pr);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;


                                case R.id.itemPurchaseOrder:

                                    accessRoleOne = dbHelper.hasUserMapping("46", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("46", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent po = new Intent(Homepage.this, Data_PO.class);
                                        startActivity(po);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemDeliverySchedule:

                                    accessRoleOne = dbHelper.hasUserMapping("47", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("47", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent ds = new Intent(Homepage.this, Data_Delivery_Schedule.class);
                                        startActivity(ds);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemRetInvoice:

                                    accessRoleOne = dbHelper.hasUserMapping("31", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("31", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent RI = new Intent(Homepage.this, Data_RI.class);
                                        startActivity(RI);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemRTAccounts:

                                    accessRoleOne = dbHelper.hasUserMapping("54", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("54", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent riAc = new Intent(Homepage.this, Data_RI_Accounting.class);
                                        startActivity(riAc);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemInvoiceAccounting:

                                    accessRoleOne = dbHelper.hasUserMapping("45", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("45", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent DataInvoiceAccounting = new Intent(Homepage.this, DataInvoiceAccounting.class);
                                        // The accounting screen receives a "GRID" extra naming
                                        // this entry.
                                        DataInvoiceAccounting.putExtra("GRID", "DataInvoiceAccounting");
                                        startActivity(DataInvoiceAccounting);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                case R.id.itemCoommissiong:

                                    accessRoleOne = dbHelper.hasUserMapping("84", "1");
                                    accessRoleFour = dbHelper.hasUserMapping("84", "4");
                                    if (accessRoleOne.toString().equals("true") || accessRoleFour.toString().equals("true")) {
                                        Intent c = new Intent(Homepage.this, DataCommissiong.class);
                                        startActivity(c);
                                    } else {
                                        GlobalVar.showErrorSnackbar(Homepage.this, "You are not an authorized user");
                                        return true;
                                    }
                                    break;

                                // About opens Contact_Us with no access check.
                                case R.id.itemAbout:

                                    Intent contactUs = new Intent(Homepage.this, Contact_Us.class);
                                    startActivity(contactUs);

                                    break;

                                // Dashboard refreshes the access table and the counters.
                                // loadAccessRights clears the table at once, so guarded items
                                // tapped before its response arrives read an empty or partial
                                // table. The drawer closes so the refreshed counters are visible.
                                case R.id.dDashBoard:
                                    loadAccessRights();
                                    loadDashboardCounts();
                                    drawerLayout.closeDrawers();
                                    break;

                                // Reached by any item id with no case here; it shows a generic
                                // error snackbar.
                                default:
                                    GlobalVar.showErrorSnackbar(Homepage.this, "Somethings Wrong");
                            }

                            // Returning true marks the tapped item as selected in the
                            // NavigationView.
                            return true;
                        }
                    });
        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "onCreate", e);

        }
    }

    /**
     * Handles the answer to the storage request made in onCreate. Any request code other than 23
     * is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            switch (requestCode) {
                case 23:

                    // Repeats the case 23 test, so it is always true inside this case.
                    if (requestCode == storagePermissionRequestCode) {

                        // On grant, asks again and restarts this screen
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            // After asking again, the screen restarts: a new Homepage runs
                            // onCreate from the start, including another dashboard load. finish
                            // removes this instance so back does not return to it.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequestCode);
                            Intent intent = null;
                            intent = new Intent(Homepage.this, Homepage.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Also reached when grantResults is empty, which happens when the
                            // permission request is interrupted before the user answers.
                            DialogHelper.showDialog(this, "Please Click Allow Permission to Updating the Application", "MMS");

                        }
                    }
            }
        } catch (Exception e) {
            ErrorLogger.logError(Homepage.this, "Homepage", "onRequestPermissionsResult", e);
        }
    }

    /**
     * Runs on every resume, including the first one after onCreate and each return from the store,
     * so the update prompt reappears until the server stops reporting status "0".
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadLatestAppInfo();
    }
}
