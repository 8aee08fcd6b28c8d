/*
 * Displays the samp layout and nothing more; the activity keeps no state and registers no
 * listeners or requests.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torsarel.mms.R;

public class samp extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.samp);

    }

}
