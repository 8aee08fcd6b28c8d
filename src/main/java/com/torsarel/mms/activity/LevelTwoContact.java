/*
 * Displays the level-two contact records stored locally in a list, reading them once in onCreate
 * via MmsDatabaseHelper and binding them with ContactAdapter. When the table is empty a
 * placeholder view appears, and both the toolbar arrow and any options item close the activity.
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

public class LevelTwoContact extends AppCompatActivity {

    private ListView listView;
    private ContactAdapter adapter;
    MmsDatabaseHelper dbHelper;

    public LevelTwoContact() {
        dbHelper = new MmsDatabaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.activity_second_level_contact);

            listView = (ListView) findViewById(R.id.mListViewSecondLevel);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The arrow's click finishes the activity directly, not through onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // Stops the soft keyboard from appearing when this window gains focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //creating the adapter
            List<MmsRecord> contacts = dbHelper.getLevelTwoContacts();
            adapter = new ContactAdapter(this, R.layout.single_level, contacts);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // An empty level-two table gives an empty adapter, so emptyElement is shown in place
            // of the list.
            listView.setEmptyView(findViewById(R.id.emptyElement));

        }
        catch (Exception ex){
            // Failures in setup are logged rather than rethrown, leaving the activity open with
            // the views set before the failure.
            ErrorLogger.logError(this,"LevelTwoContact","onCreate",ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each menu selection behaves like Back; returning true reports it as consumed.
        onBackPressed();
        return true;
    }
}
