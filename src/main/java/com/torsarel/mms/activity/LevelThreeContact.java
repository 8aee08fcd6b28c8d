/*
 * Lists the level-three contact records from the local database, read once in onCreate through
 * MmsDatabaseHelper and shown with ContactAdapter in the single_level row layout. An empty view
 * covers the case of no records, and the toolbar arrow or any options item closes the screen.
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

public class LevelThreeContact extends AppCompatActivity {

    private ListView listView;
    private ContactAdapter adapter;
    MmsDatabaseHelper dbHelper;

    public LevelThreeContact() {
        dbHelper = new MmsDatabaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_level_three_contact);

            listView = (ListView) findViewById(R.id.mListViewthirdLevel);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // Tapping the navigation arrow calls finish directly instead of going through
            // onBackPressed.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The soft keyboard stays hidden whenever this window receives focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            //creating the adapter
            List<MmsRecord> contacts = dbHelper.getLevelThreeContacts();
            adapter = new ContactAdapter(this, R.layout.single_level, contacts);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            // With no level-three rows the adapter is empty and emptyElement is displayed instead.
            listView.setEmptyView(findViewById(R.id.emptyElement));

        }
        catch (Exception ex){
            // An exception anywhere in setup is only logged; the screen remains open with the
            // views set so far.
            ErrorLogger.logError(this,"LevelThreeContact","onCreate",ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item is handled as Back, and returning true stops further handling of the
        // selection.
        onBackPressed();
        return true;
    }
}
