/*
 * Drives the app once from a launcher intent through splash, login and home, and prints
 * Host.screen output at each step. It is a JUnit method only so that Robolectric can host it, and
 * it asserts nothing.
 */
package com.torsarel.mms;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.torsarel.mms.activity.Activity_flashscreen;
import com.torsarel.mms.activity.Activity_login;
import com.torsarel.mms.activity.Homepage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandIn;

/**
 * The start: runs the app in its host (Robolectric) against the stand-in, from the launcher
 * activity through login to the home screen, printing what each screen shows. The test run
 * leaves it out (its name matches no test pattern); the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StandIn server = Host.start();
        // The mms.user and mms.password system properties override the default account, so other
        // users can be tried without editing code.
        String user = System.getProperty("mms.user", "jdoe");
        String password = System.getProperty("mms.password", "Secret@1");

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torsarel.mms", Activity_flashscreen.class.getName());
        Activity_flashscreen splash = Robolectric.buildActivity(Activity_flashscreen.class, launcher).setup().get();
        System.out.println("== Splash\n" + Host.screen(splash));
        // Advances the main looper by two seconds, so work the splash screen posted with a delay
        // runs before Host.next looks for the login screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        Activity_login login = Host.next(splash, Activity_login.class);
        System.out.println("== Login\n" + Host.screen(login));
        ((EditText) login.findViewById(R.id.txtusername)).setText(user);
        ((EditText) login.findViewById(R.id.txtpwd)).setText(password);
        ((Button) login.findViewById(R.id.btnlogin)).performClick();
        // Waits until either a new activity has started or the server has seen a LoginUser call
        // and the username field is empty again.
        Host.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null
                || server.last("LoginUser") != null && login.findViewById(R.id.txtusername) != null
                && ((EditText) login.findViewById(R.id.txtusername)).getText().length() == 0);
        // No started activity is treated as a refused login. The server is stopped here because
        // this class has no @After method.
        if (Shadows.shadowOf(login).peekNextStartedActivity() == null) {
            System.out.println("== Login refused for " + user);
            server.stop();
            return;
        }
        Homepage home = Host.next(login, Homepage.class);
        // Host.settle is given the server before the home screen is printed, so the dump is taken
        // after settling.
        Host.settle(server);
        System.out.println("== Home (" + user + ")\n" + Host.screen(home));
        server.stop();
    }
}
