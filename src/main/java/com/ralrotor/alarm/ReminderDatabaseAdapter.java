/*
 * Stores reminders in one SQLite table whose category, text, date, time and repeat columns are all
 * text. Callers construct it with a Context, call open to obtain the writable handle mDb that
 * every data method uses, and call close when done. The nested helper creates the table on first
 * open, and drops and recreates it when the stored version is older than DATABASE_VERSION.
 */
package com.ralrotor.alarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ReminderDatabaseAdapter {
	
	public static final String KEY_ROWID = "_id";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_VALUE = "value";
    public static final String KEY_DATE = "date";
    public static final String KEY_TIME = "time";
    public static final String KEY_REPEAT_OPTION= "repeat";

    private static final String TAG = "ReminderDbAdapter";
    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    
    private static final String DATABASE_NAME = "reminderdata";
    private static final String DATABASE_TABLE = "reminder";
    /**
     * Raising this makes onUpgrade run on existing installs, which deletes every stored reminder.
     */
    private static final int DATABASE_VERSION = 5;

    private static final String DATABASE_CREATE =
        "create table reminder (_id integer primary key autoincrement, "
        + "category text not null, value text not null, date text not null, time text not null, repeat text not null);";

    private final Context mCtx;
    
    public ReminderDatabaseAdapter(Context ctx) {
        this.mCtx = ctx;
    }
    
    public ReminderDatabaseAdapter open() throws SQLException 
    {
        mDbHelper = new DatabaseHelper(mCtx);
        // This call creates or upgrades the table through DatabaseHelper, and no data method works
        // until it has run.
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDbHelper.close();
    }
    
    public long createReminderRow(String category,String value, String date, String time, String repeat) {
        
    	ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_CATEGORY, category);
        initialValues.put(KEY_VALUE, value);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_REPEAT_OPTION, repeat);

        // Returns the new _id, or -1 if the insert fails, for example when an argument is null and
        // breaks a not null constraint.
        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

   
    public int deleteReminderRow(String rowId) {

        // The id is bound to the placeholder, and the result is the number of rows removed, 0 for
        // an unknown id.
        return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] {rowId});
    }

    public int deleteReminderList() {

        // A null where clause deletes every row, and the number deleted is returned.
        return mDb.delete(DATABASE_TABLE,null,null);
    }
    
    public Cursor fetchAllReminderRows() {

        return mDb.query( DATABASE_TABLE, new String[] {KEY_ROWID, KEY_CATEGORY, KEY_VALUE, KEY_DATE, KEY_TIME, KEY_REPEAT_OPTION }, null, null, null, null, null);
    }

    
    public Cursor fetchReminderRow(String rowId) throws SQLException {

        Cursor mCursor =

                mDb.query(true, DATABASE_TABLE, new String[] {
                		KEY_ROWID, KEY_CATEGORY, KEY_VALUE, KEY_DATE, KEY_TIME, KEY_REPEAT_OPTION}, KEY_ROWID + "=?", new String[] {rowId},
                        null, null, null, null);
        // Positions the cursor on the matching row so callers can read columns at once; with no
        // match the cursor is empty and column reads on it throw.
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    
    public boolean updateReminderRow(String rowId,String catagory, String value, String date, String time, String repeat) {
        ContentValues args = new ContentValues();
        args.put(KEY_CATEGORY, catagory);
        args.put(KEY_VALUE, value);
        args.put(KEY_DATE, date);
        args.put(KEY_TIME, time);
        args.put(KEY_REPEAT_OPTION, repeat);

        // True when at least one row with this id changed; an unknown id gives false.
        return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[] {rowId}) > 0;
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null,DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            onCreate(db);
           
        }
    }

}
