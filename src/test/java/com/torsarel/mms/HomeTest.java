/*
 * Checks the home screen after login: splash routing with a saved session, drawer groups and
 * access rights, dashboard counters, the update dialog, logout, the cache service's local data,
 * help contacts, error-log syncing, and the error screen when the service is down. Each test
 * starts a StandIn in start and stops it after its requests settle. Host.login reaches Homepage
 * through the real login screen. Tests then drive the NavigationView menu with
 * performIdentifierAction and follow the started activities with Host.next, which asserts each
 * activity's class before building it.
 */
package com.torsarel.mms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ListView;

import com.torsarel.mms.activity.Activity_flashscreen;
import com.torsarel.mms.activity.Activity_login;
import com.torsarel.mms.activity.Activity_volley_error;
import com.torsarel.mms.activity.Contact_Us;
import com.torsarel.mms.activity.Data_ident;
import com.torsarel.mms.activity.Homepage;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.activity.LevelTwoContact;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A new server for each test, whose db the tests edit directly to change what the app will
     * load.
     */
    private StandIn server;

    @Before
    public void start() throws Exception {
        server = Host.start();
    }

    @After
    public void stop() throws Exception {
        Host.stop(server);
    }

    @Test
    public void splashWithSavedSessionOpensHomeAndDrawerGroupShows() throws Exception {
        // Logs in first so that the session preferences exist when the splash screen reads them.
        Host.login(server, "jdoe", "Secret@1");
        Activity_flashscreen splash = Robolectric.buildActivity(Activity_flashscreen.class).setup().get();
        // Advances the main looper clock by two seconds so the splash screen's delayed work runs
        // and starts the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Homepage home = Host.next(splash, Homepage.class);

        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        // itemIdent stays hidden until its group entry menuWO_Ident is picked, while
        // itemStoreIndent stays hidden after that pick.
        assertFalse(menu.findItem(R.id.itemIdent).isVisible());
        menu.performIdentifierAction(R.id.menuWO_Ident, 0);
        assertTrue(menu.findItem(R.id.itemIdent).isVisible());
        assertFalse(menu.findItem(R.id.itemStoreIndent).isVisible());
    }

    @Test
    public void countersComeFromStoredRecords() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // Reads the current counts first, since the seeded data sets the baseline.
        int pending = Integer.parseInt(Host.text(home, R.id.txtInboxPending));
        int total = Integer.parseInt(Host.text(home, R.id.txtTotalInboxCount));
        // Adds one more pending Indent entry straight into the db; picking dDashBoard then makes
        // the home screen load its counters again.
        standin.Workflow.submit(server.db, "23", "Indent", "Indent IND-9", "indents", "IndentId", "9", "100", "105");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.dDashBoard, 0);
        // Both counters must rise by exactly one: a pending count of 3 must become "4" before the
        // wait ends.
        Host.waitFor(() -> Host.text(home, R.id.txtInboxPending).equals(String.valueOf(pending + 1)));
        assertEquals(String.valueOf(total + 1), Host.text(home, R.id.txtTotalInboxCount));
        // On screen the count sits under an unnamed "Pending" label.
        assertTrue(Host.screen(home).contains("-: Pending\n  txtInboxPending: " + (pending + 1)));
    }

    @Test
    public void olderVersionGetsTheUpdateDialog() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // With the seeded apk version, no update dialog shows at first.
        assertFalse(Host.dialog().contains("New Update Available"));
        // Sets the first apk row's Version to 1.7; a newly built Homepage reads it again and must
        // now offer the update.
        server.db.table("apk").get(0).addProperty("Version", "1.7");
        Robolectric.buildActivity(Homepage.class).setup();
        Host.waitFor(() -> Host.dialog().contains("New Update Available"));
    }

    @Test
    public void drawerItemsFollowAccessRights() throws Exception {
        // pricer lacks the right to itemIdent, so nothing starts and a refusal text is shown
        // instead.
        Homepage home = Host.login(server, "pricer", "Secret@1");
        Menu menu = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        menu.performIdentifierAction(R.id.itemIdent, 0);
        assertNull(Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(Host.screen(home).contains("You are not an authorized user"));

        // jdoe holds that right, so the same menu item starts Data_ident.
        Homepage admin = Host.login(server, "jdoe", "Secret@1");
        ((NavigationView) admin.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemIdent, 0);
        assertEquals(Data_ident.class.getName(),
                Shadows.shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemLogout, 0);
        // Logout asks for confirmation in a dialog; clicking btn_video in it is what leads on to
        // the login screen.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_video).performClick();
        Host.next(home, Activity_login.class);
        // After logout, the saved id in logindata is cleared.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("logindata", Context.MODE_PRIVATE)
                .getString("id", null));
    }

    @Test
    public void cacheServiceFillsLocalTablesAndPrefs() throws Exception {
        // Host.login runs the services the app started, so the local database is filled by the
        // time it returns.
        Host.login(server, "jdoe", "Secret@1");
        Context app = RuntimeEnvironment.getApplication();
        // A new helper on the application context reads the same database that the service wrote.
        MmsDatabaseHelper db = new MmsDatabaseHelper(app);
        assertTrue(db.hasUserMapping("23", "1"));
        assertEquals("CBL-01", db.getItemCodes().get(0).getItemCode());
        // SERVICE_TAX is saved in the separate "mydata" preferences, not in logindata.
        assertEquals("18", app.getSharedPreferences("mydata", Context.MODE_PRIVATE).getString("SERVICE_TAX", null));
        // thirdStringList is static on Homepage, so the loaded store names can be checked without
        // an instance.
        assertTrue(Homepage.thirdStringList.contains("East Store"));
    }

    @Test
    public void helpContactsListedPerLevel() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemAbout, 0);
        Contact_Us contact = Host.next(home, Contact_Us.class);
        GridView grid = contact.findViewById(R.id.grid_view_image_text);
        // Clicks the grid item at position 1 with no view passed, which must open the second
        // contact level.
        grid.performItemClick(null, 1, 1);
        LevelTwoContact level = Host.next(contact, LevelTwoContact.class);
        ListView list = level.findViewById(R.id.mListViewSecondLevel);
        // That level must list exactly one contact.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Host.screen(level).contains("Kiran Patil"));
    }

    @Test
    public void errorLogRowsAckedByServiceAreMarkedSynced() throws Exception {
        Activity_login login = Robolectric.buildActivity(Activity_login.class).setup().get();
        // Logging an error must schedule an alarm; sending the alarm's PendingIntent runs the
        // upload as the system would.
        ErrorLogger.logError(login, "Activity_login", "getLogin", new IllegalStateException("broken reply"));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE));
        PendingIntent operation = alarms.getNextScheduledAlarm().operation;
        operation.send();
        // Waits for the ErrorLog request, then settles so the acknowledging reply is handled
        // before the local table is read.
        Host.waitFor(() -> server.last("ErrorLog") != null);
        Host.settle(server);
        // The exception's message is what reaches the server's ErrLog column.
        assertEquals("broken reply", standin.Store.str(server.db.table("errorlog").get(0), "ErrLog"));
        MmsDatabaseHelper db = new MmsDatabaseHelper(login).openDatabase();
        // No unsynced rows remain, because the acknowledged row was marked as synced.
        assertEquals(0, db.getUnsyncedErrorLogs().size());
    }

    @Test
    public void listScreenOpensErrorScreenWhenServiceIsDown() throws Exception {
        Homepage home = Host.login(server, "jdoe", "Secret@1");
        // With the server stopped, every further request fails.
        server.stop();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.itemApprovalInbox, 0);
        approval_inbox_type list = Host.next(home, approval_inbox_type.class);
        // Peeks without consuming, so Host.next can still take the error screen's intent
        // afterwards.
        Host.waitFor(() -> Shadows.shadowOf(list).peekNextStartedActivity() != null);
        Activity_volley_error error = Host.next(list, Activity_volley_error.class);
        Intent shown = error.getIntent();
        // The list screen passes VolleyErrType "1" for this failure.
        assertEquals("1", shown.getStringExtra("VolleyErrType"));
    }
}
