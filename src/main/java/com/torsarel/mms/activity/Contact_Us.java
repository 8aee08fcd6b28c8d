/*
 * Shows an about/contact screen. A footer shows the current year and a fixed version label, and a
 * three-cell grid opens the first-, second- or third-level contact screen for the tapped cell. The
 * toolbar's up arrow finishes the activity.
 */
package com.torsarel.mms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter.GridMenuAdapter;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.ErrorLogger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class Contact_Us extends AppCompatActivity {
    public TextView copyrightText, versionText;
    GridView gridView;

    /**
     * Titles and icons are paired by index, and the click handler maps positions 0–2 to the three
     * contact screens. Both arrays must keep the same length and order as that mapping.
     */
    String[] gridTitles = {"First level\nContact", "Second level\nContact","Third level\nContact"};
    int[] gridIcons = {R.drawable.contact1, R.drawable.contact2, R.drawable.contact3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Contact_Us.this.finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            //Header Part
            Calendar calendar = GregorianCalendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            versionText = (TextView) findViewById(R.id.txtversion);
            TextView updatedOnText = (TextView) findViewById(R.id.txtupdatedon);
            TextView appSize = (TextView) findViewById(R.id.txtaAppSize);
            TextView offered = (TextView) findViewById(R.id.txtOfferdBy);
            copyrightText = (TextView) findViewById(R.id.txtname);
            copyrightText.setText(year + " © Sample Software Company");
            // The version label is a fixed string here, unlike the login screen, which reads the
            // version name at runtime.
            versionText.setText("1.6");

            //Grid view
            GridMenuAdapter adapter = new GridMenuAdapter(getApplicationContext(), R.layout.grid_layout_contact, gridTitles, gridIcons);
            // The grid takes the adapter built above from the paired titles and icons.
            gridView = (GridView) findViewById(R.id.grid_view_image_text);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent i;
                    // Position 0 opens LevelOneContactUs, 1 opens LevelTwoContact and 2 opens
                    // LevelThreeContact. Any other position does nothing.
                    if (position == 0) {
                        i = new Intent(Contact_Us.this, LevelOneContactUs.class);
                        startActivity(i);
                    } else if (position == 1) {
                        i = new Intent(Contact_Us.this, LevelTwoContact.class);
                        startActivity(i);
                    }

                    // A separate if rather than else-if, but position can match only one of the
                    // three tests, so at most one screen opens per tap.
                    if (position == 2) {
                        i = new Intent(Contact_Us.this, LevelThreeContact.class);
                        startActivity(i);
                    }

                }
            });

        } catch (Exception e) {
            ErrorLogger.logError(this, "Contact_Us", "onCreate", e);
        }
    }


}
