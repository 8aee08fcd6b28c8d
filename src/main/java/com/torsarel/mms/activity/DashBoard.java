/*
 * Inflates the dashboard layout and looks up its total inbox count text view. No data is loaded or
 * bound here.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.torsarel.mms.R;

public class DashBoard extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        TextView txt = (TextView)findViewById(R.id.txtTotalInboxCount);

    }
}
