/*
 * Shows an image that matches the kind of network failure named by the VolleyErrType string extra,
 * under a toolbar whose up arrow just finishes the screen.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.ErrorLogger;

public class Activity_volley_error extends AppCompatActivity {
    ImageView errorImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.volley_error_img);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing this screen returns to whichever screen opened it.
                    Activity_volley_error.this.finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            errorImage = (ImageView) findViewById(R.id.err_image);
            Intent i = getIntent();
            // "1" selects the network-error image, "2" the timeout image, and "3" or "4" the
            // server-error image. Any other value keeps the layout's default image. A missing
            // extra gives null, and the equals call then throws, which the catch logs.
            String errType = i.getStringExtra("VolleyErrType");

            if (errType.equals("1"))
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.err_networkerror));
            else if (errType.equals("2"))
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.err_timedout));
            else if (errType.equals("3") || errType.equals("4"))
                errorImage.setImageDrawable(getResources().getDrawable(R.drawable.err_servererror));

        } catch (Exception e) {
            ErrorLogger.logError(this, "Activity_volley_error", "onCreate", e);
        }
    }
}
