package com.torsarel.mms;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsarel.mms.activity.Approval_inbox;
import com.torsarel.mms.activity.approval_inbox_type;
import com.torsarel.mms.general.GlobalVar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.StandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the tests and the start runner share: the stand-in, the phone grant, waiting, screen text. */
public class Host {

    /** Starts a fresh stand-in and points the app at it; grants what a user grants at install. */
    public static StandIn start() throws Exception {
        StandIn server = new StandIn();
        GlobalVar.baseUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in time");
    }

    /** Lets queued requests finish: waits until the stand-in has been quiet for a moment. */
    public static void settle(StandIn server) throws Exception {
        int seen = -1, quiet = 0;
        for (int i = 0; i < 400 && quiet < 16; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            int now = server.calls.size();
            quiet = now == seen ? quiet + 1 : 0;
            seen = now;
        }
        ShadowLooper.idleMainLooper();
    }

    /** Stops the stand-in once the requests are answered, so no response reaches the next test's screens. */
    public static void stop(StandIn server) throws Exception {
        settle(server);
        server.stop();
    }

    /** Lets the requests finish and the screen's animations and posted work run. */
    public static void shown(StandIn server) throws Exception {
        settle(server);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The activity that `from` started last, which must be of the given class, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the services the app started, as the system would. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(
                    com.torsarel.mms.activity.SomeMethodsIntentService.class.getName())) {
                Robolectric.buildIntentService(com.torsarel.mms.activity.SomeMethodsIntentService.class, intent)
                        .create().handleIntent();
            }
        }
    }

    /** The texts a person sees on the screen, one "id: text" a line. */
    public static String screen(Activity activity) {
        ShadowLooper.idleMainLooper();
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Types the text into the form's field through the keyboard's input connection, replacing its text. */
    public static void type(Activity activity, int id, String text) {
        TextView field = activity.findViewById(id);
        String name = activity.getResources().getResourceEntryName(id);
        assertTrue(name + " is not shown", field.isShown());
        if (field instanceof android.widget.EditText && field.getInputType() == android.text.InputType.TYPE_NULL) {
            field.setText(text); // a list that the code made pick-only: the choice lands as its text
            ShadowLooper.idleMainLooper();
            return;
        }
        field.requestFocus();
        android.view.inputmethod.InputConnection keyboard =
                field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        assertNotNull(name + " takes no typing", keyboard);
        keyboard.setSelection(0, field.length());
        keyboard.commitText(text, 1);
        ShadowLooper.idleMainLooper();
    }

    /** The text of a TextView, shown or not. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialog() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return "";
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /** Logs in through the login screen of a fresh start and returns the home screen. */
    public static com.torsarel.mms.activity.Homepage login(StandIn server, String user, String password) throws Exception {
        com.torsarel.mms.activity.Activity_login login = Robolectric.buildActivity(
                com.torsarel.mms.activity.Activity_login.class).setup().get();
        ((android.widget.EditText) login.findViewById(R.id.txtusername)).setText(user);
        ((android.widget.EditText) login.findViewById(R.id.txtpwd)).setText(password);
        login.findViewById(R.id.btnlogin).performClick();
        waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        com.torsarel.mms.activity.Homepage home = next(login, com.torsarel.mms.activity.Homepage.class);
        runStartedServices();
        settle(server);
        return home;
    }

    /** Logs in, picks the drawer item and returns the screen it starts, with its requests done. */
    public static <T extends Activity> T drawer(StandIn server, String user, int item, Class<T> type) throws Exception {
        com.torsarel.mms.activity.Homepage home = login(server, user, "Secret@1");
        ((android.support.design.widget.NavigationView) home.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(item, 0);
        T screen = next(home, type);
        shown(server);
        return screen;
    }

    /** Logs in and opens the category tile of the drawer's "Approval Inbox"; its first list is shown. */
    public static Approval_inbox inbox(StandIn server, String user, int tile) throws Exception {
        approval_inbox_type types = drawer(server, user, R.id.itemApprovalInbox, approval_inbox_type.class);
        types.findViewById(tile).performClick();
        Approval_inbox inbox = next(types, Approval_inbox.class);
        shown(server);
        return inbox;
    }

    /** A finger tap on the inbox row showing the description, then the button of its popup (0: the tap alone). */
    public static void tapRow(Approval_inbox inbox, String description, int button) {
        int position = -1;
        for (int i = 0; i < Approval_inbox.approvalList.size(); i++) {
            if (Approval_inbox.approvalList.get(i).getDescription().equals(description)) position = i;
        }
        RecyclerView list = inbox.findViewById(R.id.recycler_view_approval);
        list.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("no inbox row " + description, row);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        if (button != 0) inbox.popupDialog.findViewById(button).performClick();
    }

    /** Opens the inbox tile, taps the row and its popup button, and returns the form it starts, loaded. */
    public static <T extends Activity> T fromInbox(StandIn server, String user, int tile, String description, int button,
                                                   Class<T> type) throws Exception {
        Approval_inbox inbox = inbox(server, user, tile);
        tapRow(inbox, description, button);
        T form = next(inbox, type);
        shown(server);
        return form;
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            String shown = text != null && text.length() > 0 ? text.toString() : hint != null ? "[" + hint + "]" : "";
            if (!shown.isEmpty()) {
                String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
                out.append("  ").append(id).append(": ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
