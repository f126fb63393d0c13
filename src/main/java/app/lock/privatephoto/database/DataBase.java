/*
 * Keeps an SQLite table of unlock events, each row holding a package name, a time and an
 * autoincrement id. Rows are added one at a time, read back all at once as HistoryData objects, or
 * deleted together. SQLiteOpenHelper opens the database on first use and runs onCreate only when
 * the file does not yet exist.
 */
package app.lock.privatephoto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The history of unlocks: one row for each unlock of a locked app.
 */
public class DataBase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "history.db";
	/**
	 * onUpgrade does nothing, so raising this number leaves the existing table as it is.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_HISTORY = "history";
	private static final String KEY_ID = "_id";
	private static final String KEY_PACKAGE = "package_name";
	private static final String KEY_TIME = "time";

	public DataBase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PACKAGE + " TEXT, "
				+ KEY_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createHistoryList(String packageName, long time) {
		ContentValues values = new ContentValues();
		values.put(KEY_PACKAGE, packageName);
		values.put(KEY_TIME, time);
		getWritableDatabase().insert(TABLE_HISTORY, null, values);
	}

	/** Every unlock, newest first. */
	public ArrayList<HistoryData> fetchAllHistoryList() {
		ArrayList<HistoryData> list = new ArrayList<HistoryData>();
		// Ties on time fall back to the id, so of two unlocks stamped in the same millisecond, the
		// later insert comes first.
		Cursor cursor = getReadableDatabase().query(TABLE_HISTORY,
				new String[] { KEY_PACKAGE, KEY_TIME }, null, null, null, null,
				KEY_TIME + " DESC, " + KEY_ID + " DESC");
		try {
			while (cursor.moveToNext()) {
				// Columns are read by position, 0 then 1, matching the order of the projection
				// above.
				list.add(new HistoryData(cursor.getString(0), cursor.getLong(1)));
			}
		} finally {
			// Closed in finally, so an exception while reading does not leave the cursor open.
			cursor.close();
		}
		return list;
	}

	public void clearHistory() {
		// The null where clause deletes every row; the table itself stays.
		getWritableDatabase().delete(TABLE_HISTORY, null, null);
	}
}
