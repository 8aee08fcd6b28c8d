/*
 * Splash screen that plays a falling animation on a text view and then, after splashDuration
 * milliseconds, picks the next screen from the "logindata" shared preferences. With no stored "id"
 * it opens Activity_login. Otherwise it copies the stored login values into static GlobalVar
 * fields and opens Homepage. Either way the splash activity finishes.
 */
package com.torsarel.mms.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.torsarel.mms.R;
import com.torsarel.mms.general.GlobalVar;
import com.torsarel.mms.sqlite.ErrorLogger;

public class Activity_flashscreen extends AppCompatActivity {
    /**
     * Delay before leaving the splash screen, in milliseconds: 2000 ms is two seconds.
     */
    private static int splashDuration = 2000;
    Intent nextIntent;
    private SharedPreferences loginPrefs;
    private ProgressDialog progressDialog;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashscreen);

        try {
            final TextView fallenAnimation = findViewById(R.id.flash_image);
            Animation AniSpin;
            AniSpin = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fallen_animation);
            AniSpin.setInterpolator(new AccelerateDecelerateInterpolator());
            // setFillAfter keeps the view at the animation's final position instead of letting it
            // jump back when the animation ends.
            AniSpin.setFillAfter(true);
            fallenAnimation.startAnimation(AniSpin);

            loginPrefs = getApplicationContext().getSharedPreferences("logindata", MODE_PRIVATE);

            progressDialog = new ProgressDialog(Activity_flashscreen.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);

            // The Handler is created on the main thread, so run executes there once the delay has
            // passed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Whether "id" is present decides the path on its own. The other keys are read
                    // with null as the default, so a missing one leaves its GlobalVar field null.
                    if (loginPrefs.getString("id", null) == null) {
                        nextIntent = new Intent(Activity_flashscreen.this, Activity_login.class);
                    } else {
                        GlobalVar.filterText = loginPrefs.getString("officeCode", null);
                        GlobalVar.searchText = loginPrefs.getString("id", null);
                        GlobalVar.remarks = loginPrefs.getString("roleId", null);
                        GlobalVar.department = loginPrefs.getString("StoreName", null);
                        GlobalVar.projectName = loginPrefs.getString("StoreId", null);
                        GlobalVar.category = loginPrefs.getString("FullName", null);
                        GlobalVar.location = loginPrefs.getString("Role", null);
                        GlobalVar.status = loginPrefs.getString("storeOfficeCode", null);
                        GlobalVar.reference = loginPrefs.getString("LocationCode", null);
                        GlobalVar.owner = loginPrefs.getString("LocationCodename", null);
                        nextIntent = new Intent(Activity_flashscreen.this, Homepage.class);
                    }
                    startActivity(nextIntent);
                    // Finishing takes the splash screen off the back stack, so pressing back on
                    // the next screen does not return here.
                    finish();
                }
            }, splashDuration);
        } catch (Exception e) {
            ErrorLogger.logError(Activity_flashscreen.this,"Activity_flashscreen","onCreate",e);
        }
    }
}
