package com.ralrotor.searches;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Wraps the "searches" table: the text typed in the page's search box as title, and the search URL
 * it loaded as url. open() must be called before any other method, because mDb is only set there.
 */
public class SearchesDatabaseAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_TITLE = "title";
	public static final String KEY_URL = "url";

	private static final String TAG = "SearchesDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "searchesdata";
	private static final String DATABASE_TABLE = "searches";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE =
		"create table searches (_id integer primary key autoincrement, "
		+ "title text not null, url text not null);";

	private final Context mCtx;

	public SearchesDatabaseAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public SearchesDatabaseAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public long createSearchRow(String title, String url) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TITLE, title);
		initialValues.put(KEY_URL, url);

		return mDb.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * Earlier searches whose text contains the given text, ignoring ASCII case, newest first.
	 */
	public Cursor fetchSearchRows(String text) {
		return mDb.query(DATABASE_TABLE, new String[] {KEY_ROWID, KEY_TITLE, KEY_URL}, KEY_TITLE + " LIKE ?", new String[] {"%" + text + "%"}, null, null, KEY_ROWID + " DESC");
	}

	public int deleteAllSearchRows() {
		return mDb.delete(DATABASE_TABLE, null, null);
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
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}
	}
}
