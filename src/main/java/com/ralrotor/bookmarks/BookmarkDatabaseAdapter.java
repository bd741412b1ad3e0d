/*
 * Stores bookmarks as title and url rows in the SQLite database "bookmarkdata" through a private
 * SQLiteOpenHelper. Callers open the adapter, run queries or writes on mDb, then close it. Row ids
 * are passed in as strings and bound as query arguments, never joined into the SQL text.
 */
package com.ralrotor.bookmarks;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the single "bookmark" table. open() must be called before any other method, because mDb is
 * only set there.
 */
public class BookmarkDatabaseAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";

	private static final String TAG = "BookmarkDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "bookmarkdata";
	private static final String DATABASE_TABLE = "bookmark";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE =
		"create table bookmark (_id integer primary key autoincrement, "
		+ "title text not null, url text not null);";

	private final Context mCtx;

	public BookmarkDatabaseAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public BookmarkDatabaseAdapter open() throws SQLException {
		// Each open makes a fresh helper, so close only closes the most recent one.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long createBookmark(String title, String url) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_URL, url);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	public Cursor getRowsWithTitle(String title) {
		// Matches the title exactly; the cursor starts before its first row.
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_URL}, KEY_TITLE + "=?", new String[] {title}, null, null, null);
	}

	/**
	 * Rows in insertion order; Bookmarks reverses them so the newest comes first.
	 */
	public Cursor fetchAllBookmarks() {
		// Ordered by _id ascending.
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_URL}, null, null, null, null, KEY_ROWID);
	}

	/**
	 * Leaves the cursor on its first row, like ReminderDatabaseAdapter.fetchReminderRow.
	 */
	public Cursor fetchBookmark(String rowId) throws SQLException {
		Cursor mCursor = mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_URL}, KEY_ROWID + "=?", new String[] {rowId}, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * True only if a row matched rowId.
	 */
	public boolean updateBookmark(String rowId, String title, String url) {
		ContentValues args = new ContentValues();
		args.put(KEY_TITLE, title);
		args.put(KEY_URL, url);

		// update returns the number of changed rows.
		return mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=?", new String[] {rowId}) > 0;
	}

	public boolean deleteBookmark(String rowId) {
		// True only if a row with that id was deleted.
		return mDb.delete(DATABASE_TABLE, KEY_ROWID + "=?", new String[] {rowId}) > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// No migration: any version change drops the table and recreates it empty.
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
}
