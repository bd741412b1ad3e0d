/*
 * Owns the SQLite file that holds browsing history: a single history table whose rows carry a
 * title, a url and a time string that groups them by day. History and HistoryDays read through the
 * query methods and delete through the clear methods. The query methods return open cursors that
 * the caller has to close.
 */
package com.ralrotor.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HistoryDatabaseAdapter extends SQLiteOpenHelper {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";
	public static final String KEY_TIME = "time";

	private static final String TAG = HistoryDatabaseAdapter.class
			.getSimpleName();
	private static final String DATABASE_NAME = "historydata.db";
	private static final String DATABASE_TABLE = "history";

	/**
	 * Raising this sends existing installs through onUpgrade, which discards all stored history.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String TABLE_HISTORY_CREATE = "CREATE TABLE "
			+ DATABASE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT"
			+ ", title VARCHAR(255), url VARCHAR(255), time VARCHAR(255));";

	private static final String TABLE_HISTORY_DROP = "DROP TABLE IF EXISTS "
			+ DATABASE_TABLE;

	public HistoryDatabaseAdapter(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_HISTORY_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop, then recreate: an upgrade brings the schema up to date but loses every row.
		db.execSQL(TABLE_HISTORY_DROP);
		onCreate(db);

	}

	public void insertHistory(String title, String url, String time) {
		Log.e("Row inserted", "Row inserted");
		// Stays -1 if the insert fails or throws, so the debug log in finally shows -1 for a
		// failed insert.
		long rowId = -1;
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_TITLE, title);
			values.put(KEY_URL, url);
			values.put(KEY_TIME, time);
			rowId = db.insert(DATABASE_TABLE, null, values);
		} catch (SQLiteException sqlException) {
			Log.e(TAG, "insert()", sqlException);
			return;
		} finally {
			Log.d(TAG, "insert(): rowId=" + rowId);
		}
	}

	public Cursor getHistory() {
		SQLiteDatabase db = getWritableDatabase();

		// No selection and no ORDER BY, so every row comes back in whatever order SQLite returns.
		Cursor cursor = db.query(DATABASE_TABLE, new String[] { KEY_ROWID,
				KEY_URL, KEY_TITLE, KEY_TIME }, null,
				null, null, null, null);
		return cursor;
	}

	public Cursor getHistoryByDate(String date) {
		SQLiteDatabase db = getWritableDatabase();
		// The key is bound as a parameter; a day key with no % or _ in it makes LIKE a
		// case-insensitive match on the whole time string.
		String SELECT_QUERY = "SELECT * FROM " + DATABASE_TABLE + " WHERE "
				+ KEY_TIME + " LIKE ?";
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { String.valueOf(date) });
		return cursor;
	}

	public Cursor getHistoryByTitle(String title) {
		SQLiteDatabase db = getWritableDatabase();
		String SELECT_QUERY = "SELECT * FROM " + DATABASE_TABLE
				+ " WHERE title=?";
		Cursor cursor = db.rawQuery(SELECT_QUERY, new String[] { title });
		return cursor;
	}

	public int clearHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row; the return value is the number of rows removed.
		return db.delete(DATABASE_TABLE, null, null);
	}

	public void clearHistoryByDate(String date) {
		SQLiteDatabase db = getWritableDatabase();
		String DELETE_QUERY = "DELETE FROM " + DATABASE_TABLE + " WHERE "
				+ KEY_TIME + " LIKE ?";
		// Uses the same LIKE match as getHistoryByDate, so it deletes exactly the rows that query
		// returns.
		db.execSQL(DELETE_QUERY, new Object[] { String.valueOf(date) });

	}
}
