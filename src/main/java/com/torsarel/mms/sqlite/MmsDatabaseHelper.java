/*
 * Owns the local SQLite database MMS at schema version 4 and every read and write on its four
 * tables: user mappings, contacts, item codes and the error log. Two access styles coexist. The
 * error-log methods and runQuery use the database field, so openDatabase() must be called on the
 * same helper before them and close() after. The other methods fetch a connection from
 * SQLiteOpenHelper themselves, and most close it when done. SQLiteOpenHelper hands out one cached
 * connection per helper, so a method that closes its connection also closes the one held in the
 * field.
 */
package com.torsarel.mms.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.widget.Toast;

import com.torsarel.mms.general.AppController;

import java.util.ArrayList;
import java.util.List;

public class MmsDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set by openDatabase() and read by getUnsyncedErrorLogs, insertValues, executeSqlStatement
     * and runQuery.
     */
    private SQLiteDatabase database;
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the old and new numbers on
     * the next open, which here rebuilds every table.
     */
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "MMS";
    /**
     * When true, runQuery writes each SQL string to the debug log; nothing in this class sets it,
     * so it holds Java's default of false.
     */
    private static boolean debugEnabled;


    /**
     * Static context passed to ErrorLogger and Toast on the error and upgrade paths; the
     * constructor's ctx is not stored here.
     */
    public static Context context;


    public MmsDatabaseHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * Returns at most the 50 oldest unsent error rows, in ascending id order. With 120 rows
     * pending, successful syncs send 50, then 50, then 20. Columns are read by position, so the
     * SELECT order must match the getString indexes. A failure is logged and shown as a toast, and
     * any rows read before it are still returned.
     */
    public ArrayList<ErrorLogEntry> getUnsyncedErrorLogs() {
        ArrayList<ErrorLogEntry> _list = new ArrayList<ErrorLogEntry>();
        try {
            Cursor cursor = database.rawQuery("SELECT id,ERR_CLASS_NAME,ERR_METHOD_NAME,ERR_MESSAGE,ERR_CRON,ERR_STACKTRACE FROM TBLERRORLOG WHERE ERR_SYNC_FLAG=0 Order by id asc LIMIT 50", null);
            int count = cursor.getCount();
            while (cursor.moveToNext()) {
                ErrorLogEntry info = new ErrorLogEntry();
                info.setId(cursor.getString(0));
                info.setClassName(cursor.getString(1));
                info.setMethodName(cursor.getString(2));
                info.setMessage(cursor.getString(3));
                info.setCron(cursor.getString(4));
                info.setStackTrace(cursor.getString(5));
                _list.add(info);
            }
            cursor.close();
        } catch (Exception e) {
            ErrorLogger.logError(context, "DatabaseHandler", "GetEreol", e);
            Toast.makeText(context,e.getMessage().toString(),Toast.LENGTH_SHORT
            ).show();
        }
        return _list;
    }

    /**
     * Uses the field connection, so openDatabase() must come first. ErrorLogger writes its rows
     * through this method. An SQLException caught here is logged and then rethrown to the caller.
     */
    public void insertValues(ContentValues values, String tableName) {
        try {
            database.insert(tableName, null, values);
        } catch ( SQLException e ) {
            ErrorLogger.logError(context, "DatabaseHandler", "Insert", e);
            if(e.getMessage() != null) {
                String errorMessage = e.getMessage();
            }
            throw e;
        }
    }

    /**
     * Adds one mapping row and leaves id NULL, since that column has no key or default. Closing
     * afterwards also closes this helper's field connection.
     */
    public void insertUserMapping(UserMapping userMapping) {
        SQLiteDatabase db = this.getWritableDatabase(); // Not to use openDatabase();
        ContentValues values = new ContentValues();
        values.put("AccesType", userMapping.getAccessType());
        values.put("FormId", userMapping.getFormId());
        values.put("RoleId", userMapping.getRoleId());
        // Inserting Row
        db.insert("TBLMOBUSERMAPPING", null, values);
        db.close(); // Closing database connection
    }

    /**
     * Writes the whole list in one transaction, reusing a single compiled statement for every row.
     * bindString throws on a null value, so a record with any null field stops the loop.
     * setTransactionSuccessful is then skipped, and endTransaction rolls back every row of the
     * batch. Bind indexes follow the column list in the INSERT.
     */
    public void insertItemCodes(List<MmsRecord> itemCodes) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
        SQLiteStatement stmt = db.compileStatement("insert into TBLITEM_CODE_NAME"
                + " (id, ItemCode, ItemName, Uom, Status, Rate, LedgerNo, StoreQty) values (?, ?, ?, ?, ?, ?, ?, ?);");
        for (MmsRecord mmsRecord : itemCodes) {
            stmt.bindString(1, mmsRecord.getId());
            stmt.bindString(2, mmsRecord.getItemCode());
            stmt.bindString(3, mmsRecord.getItemName());
            stmt.bindString(4, mmsRecord.getUom());
            stmt.bindString(5, mmsRecord.getStatus());
            stmt.bindString(6, mmsRecord.getRate());
            stmt.bindString(7, mmsRecord.getLedgerNo());
            stmt.bindString(8, mmsRecord.getStoreQty());
            stmt.executeInsert();
            stmt.clearBindings();
        }
        db.setTransactionSuccessful();
        } finally {
        db.endTransaction();
        db.close(); // Closing database connection
        }
    }


    /**
     * Contacts of every level go into the one TBLEVELONE table; the three level getters below
     * filter on the level column.
     */
    public void insertLevelOneContact(MmsRecord mmsRecord) {
        SQLiteDatabase db = this.getWritableDatabase(); // Not to use openDatabase();
        ContentValues values = new ContentValues();
        values.put("circle", mmsRecord.getCircle());
        values.put("division", mmsRecord.getDivision());
        values.put("name", mmsRecord.getName());
        values.put("phone", mmsRecord.getPhone());
        values.put("email", mmsRecord.getEmail());
        values.put("level", mmsRecord.getLevel());
        // Inserting Row
        db.insert("TBLEVELONE", null, values);
        db.close(); // Closing database connection
    }

    // Function to check whether a match is found for the given form_id and role_id
    public boolean hasUserMapping(String formId, String roleId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The first placeholder checks AccesType and is bound to roleId; formId checks FormId. Any
        // count above zero, duplicates included, returns true.
        String query = "Select * from TBLMOBUSERMAPPING where AccesType = ? AND FormId = ? ";
        Cursor cursor = db.rawQuery(query, new String[]{roleId, formId});
        int cnt = cursor.getCount();
        cursor.close();
        if (cnt > 0) {
            return true;
        }
        return false;
    }

    /**
     * Runs a statement on the field connection, so openDatabase() must come first. The follow-up
     * SELECT changes() yields one row per row of tablename, each holding the count of rows the
     * statement changed. SQL errors are logged and rethrown.
     */
    public void executeSqlStatement(String sql, String tablename) {
        try {
            database.execSQL(sql);

            Cursor csr = runQuery("SELECT changes() FROM " + tablename);
            while (csr.moveToNext()) {
                csr.getString(0);
            }

        } catch ( SQLException e ) {
            ErrorLogger.logError(context, "DatabaseHandler", "executeSqlStatement", e);
            if(e.getMessage() != null) {
                String errorMessage = e.getMessage();
            }
            throw e;
        }

    }

    /**
     * Returns the level-1 rows, reading columns by name so the SELECT * column order does not
     * matter. Because level is a TEXT column, SQLite compares it as text with the literal 1: rows
     * stored as 1 match and rows stored as 01 do not.
     */
    public List<MmsRecord> getLevelOneContacts() {
        List<MmsRecord> contactsList = new ArrayList<MmsRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM TBLEVELONE where level = 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                MmsRecord mmsRecord = new MmsRecord(
                        cursor.getString(cursor
                                .getColumnIndex("circle")), cursor
                        .getString(cursor.getColumnIndex("division")), cursor.getString(cursor
                        .getColumnIndex("name")), cursor.getString(cursor
                        .getColumnIndex("phone")), cursor
                        .getString(cursor.getColumnIndex("email")), cursor
                        .getString(cursor.getColumnIndex("level")));
                contactsList.add(mmsRecord);
            }
        }
        cursor.close();
        db.close();
        return contactsList;
    }

    /**
     * Same as getLevelOneContacts, filtered on level 2.
     */
    public List<MmsRecord> getLevelTwoContacts() {
        List<MmsRecord> contactsList = new ArrayList<MmsRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM TBLEVELONE where level = 2";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                MmsRecord mmsRecord = new MmsRecord(
                        cursor.getString(cursor
                                .getColumnIndex("circle")), cursor
                        .getString(cursor.getColumnIndex("division")), cursor.getString(cursor
                        .getColumnIndex("name")), cursor.getString(cursor
                        .getColumnIndex("phone")), cursor
                        .getString(cursor.getColumnIndex("email")), cursor
                        .getString(cursor.getColumnIndex("level")));
                contactsList.add(mmsRecord);
            }
        }
        cursor.close();
        db.close();
        return contactsList;
    }

    /**
     * Same as getLevelOneContacts, filtered on level 3.
     */
    public List<MmsRecord> getLevelThreeContacts() {
        List<MmsRecord> contactsList = new ArrayList<MmsRecord>();
        // Select All Query
        String selectQuery = "SELECT  * FROM TBLEVELONE where level = 3";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()>0)
        {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                MmsRecord mmsRecord = new MmsRecord(
                        cursor.getString(cursor
                                .getColumnIndex("circle")), cursor
                        .getString(cursor.getColumnIndex("division")), cursor.getString(cursor
                        .getColumnIndex("name")), cursor.getString(cursor
                        .getColumnIndex("phone")), cursor
                        .getString(cursor.getColumnIndex("email")), cursor
                        .getString(cursor.getColumnIndex("level")));
                contactsList.add(mmsRecord);
            }
        }
        cursor.close();
        db.close();
        return contactsList;
    }

    /**
     * Reads columns by their position in this SELECT, which differs from the table's column order,
     * and writes them straight into MmsRecord's package-private fields. An empty table makes
     * moveToFirst false and returns an empty list. The cursor is closed in finally; the connection
     * stays open.
     */
    public List<MmsRecord> getItemCodes() {
        // Reads all item rows from TBLITEM_CODE_NAME table
        List<MmsRecord> itemCodeList = new ArrayList<MmsRecord>();
        Cursor cursor = null;
        try {
            String selectQuery = "SELECT id,ItemCode,ItemName,LedgerNo,StoreQty,Status,Rate,Uom FROM TBLITEM_CODE_NAME";
            SQLiteDatabase db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);

            // looping through all rows
            if (cursor.moveToFirst()) {
                do {
                    MmsRecord mmsRecord = new MmsRecord();
                    mmsRecord.id = cursor.getString(0);
                    mmsRecord.itemCode = cursor.getString(1);
                    mmsRecord.itemName = cursor.getString(2);
                    mmsRecord.ledgerNo = cursor.getString(3);
                    mmsRecord.storeQty = cursor.getString(4);
                    mmsRecord.status = cursor.getString(5);
                    mmsRecord.rate = cursor.getString(6);
                    mmsRecord.uom = cursor.getString(7);
                    itemCodeList.add(mmsRecord);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return itemCodeList;
    }

    // Open Database connection for inserting and updating records to Table
    public MmsDatabaseHelper openDatabase() {
        try {
            this.database = this.getWritableDatabase();
        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }
        return this;
    }

    /**
     * Returns the cursor, which the caller must close, or null if the query throws. The debug line
     * is written after the attempt either way.
     */
    public Cursor runQuery(String sql) {
        Cursor cursor = null;
        try {
            cursor = this.database.rawQuery(sql, null);
        } catch (Exception e) {
            String errorMessage = e.getMessage();
        }

        if (debugEnabled) {
            Log.d(AppController.TAG, "Executing Query: " + sql);
        }
        return cursor;
    }

    public void clearUserMappings() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TBLMOBUSERMAPPING");
        db.close();
    }

    public void clearItemCodes() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TBLITEM_CODE_NAME");
        db.close();
    }

    /**
     * Called by SQLiteOpenHelper when the database file is first created, and directly by
     * onUpgrade after it drops the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Creating Tables
        db.execSQL("CREATE TABLE TBLMOBUSERMAPPING(id INTEGER,FormId TEXT,AccesType TEXT,RoleId TEXT )");
        db.execSQL("CREATE TABLE TBLEVELONE(id INTEGER,circle TEXT,division TEXT,name TEXT,phone TEXT,email TEXT,level TEXT )");
        db.execSQL("CREATE TABLE TBLITEM_CODE_NAME(id INTEGER,ItemCode TEXT,ItemName TEXT,LedgerNo TEXT,Uom TEXT,Status TEXT,StoreQty TEXT,Rate TEXT )");
        // Only the error log has a key: id autoincrements, ERR_SYNC_FLAG starts at 0 (unsent), and
        // ERR_CRON defaults to the local time of insert, so ErrorLogger need not set them.
        db.execSQL(String.format("Create Table TBLERRORLOG(id integer primary key autoincrement,ERR_CLASS_NAME TEXT,ERR_METHOD_NAME TEXT,ERR_MESSAGE TEXT,ERR_CAUSE TEXT,ERR_STACKTRACE varchar(5000),ERR_SYNC_FLAG integer DEFAULT 0,ERR_CRON DATE DEFAULT (datetime('now','localtime'))) ",
                "TBLERRORLOG"));
    }

    /**
     * Applies each step from oldVersion+1 up to newVersion in turn. Every step drops all four
     * tables and recreates them, so all stored rows are lost, unsent error logs included. Going
     * from 1 to 4 rebuilds the schema three times. An exception in one step is printed, and the
     * loop moves on to the next step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        for (int i = oldVersion + 1; i <= newVersion; i++) {
            try {
                switch (i) {
                    case 2:
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLMOBUSERMAPPING"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLITEM_CODE_NAME"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLEVELONE"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLERRORLOG"));
                        onCreate(db);
                        Toast.makeText(context,"Case 2",Toast.LENGTH_SHORT
                        ).show();
                        break;
                    case 3:
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLMOBUSERMAPPING"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLITEM_CODE_NAME"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLEVELONE"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLERRORLOG"));
                        onCreate(db);
                        Toast.makeText(context,"Case 3",Toast.LENGTH_SHORT
                        ).show();
                        break;
                    case 4:
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLMOBUSERMAPPING"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLITEM_CODE_NAME"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLEVELONE"));
                        db.execSQL(String.format("DROP TABLE IF EXISTS %s", "TBLERRORLOG"));
                        onCreate(db);
                        Toast.makeText(context,"Case 4",Toast.LENGTH_SHORT
                        ).show();
                        break;

                }
            } catch ( Exception e ) {
                try {
                    e.printStackTrace();
                } catch ( SQLException sqlException ) {
                    ErrorLogger.logError(context, "DatabaseHandler", "onUpgrade", sqlException);
                    throw sqlException;
                }
            }
        }

    }
    /**
     * Removes contacts of all levels, since every level shares TBLEVELONE.
     */
    public void clearLevelOneContacts() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TBLEVELONE");
        db.close();
    }
}
