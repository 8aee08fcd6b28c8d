/*
 * Shows the level-one contact records from the local database as a list, loaded once in onCreate
 * through MmsDatabaseHelper and ContactAdapter, with an empty view when there are none. The
 * toolbar arrow, the Back key and any options item each close the screen.
 */
package com.torsarel.mms.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.adapter.ContactAdapter;

import com.torsarel.mms.R;
import com.torsarel.mms.sqlite.ErrorLogger;
import com.torsarel.mms.sqlite.MmsDatabaseHelper;
import com.torsarel.mms.sqlite.MmsRecord;

import java.util.List;

public class LevelOneContactUs extends AppCompatActivity {

    private ListView listView;
    MmsDatabaseHelper dbHelper;
    private ContactAdapter adapter;

    @Override
    public void onBackPressed() {
        // Back skips super; finishing here and then overriding the transition gives no enter
        // animation and a slide-down exit, and the override has to follow finish to apply to this
        // close.
        finish();
        overridePendingTransition(0,R.anim.slide_down);
    }
    public LevelOneContactUs() {
        dbHelper = new MmsDatabaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_level_one_contact_us);

            listView = (ListView) findViewById(R.id.mListViewLevel);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Keeps the soft keyboard hidden whenever this window gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //creating the adapter
            List<MmsRecord> contacts = dbHelper.getLevelOneContacts();
            adapter = new ContactAdapter(this,R.layout.single_level, contacts);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // When the table has no rows the adapter is empty, so emptyElement is shown in place
            // of the list.
            listView.setEmptyView(findViewById(R.id.emptyElement));
        }
        catch (Exception ex){
            // Any failure during setup is logged, and the activity stays open with whatever views
            // were set before it.
            ErrorLogger.logError(this,"LevelOneContactUs","onCreate",ex);
        }

    }
    /**
     * Every selected item is treated as Back, so it closes with the slide-down exit; returning
     * true marks it handled.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

}
