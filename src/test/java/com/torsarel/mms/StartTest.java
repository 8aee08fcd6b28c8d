/*
 * Launches the splash activity with a launcher intent and no prior login, advances the main looper
 * two seconds, and checks that the login activity was started and the splash is finishing.
 */
package com.torsarel.mms;

import android.content.Intent;

import com.torsarel.mms.activity.Activity_flashscreen;
import com.torsarel.mms.activity.Activity_login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashWithoutSessionOpensLoginAfterDelay() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.torsarel.mms", Activity_flashscreen.class.getName());
        Activity_flashscreen splash = Robolectric.buildActivity(Activity_flashscreen.class, launcher).setup().get();

        // Runs main-looper tasks posted up to two seconds ahead; if the splash waited longer, no
        // activity would be started yet and next would be null.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_login.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself, so back from login does not return to it.
        assertTrue(splash.isFinishing());
    }
}
