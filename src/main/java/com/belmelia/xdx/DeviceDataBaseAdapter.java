package com.belmelia.xdx;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Wraps the SQLite file of the known devices, in MyDataBaseAdapter's way: open() must run before
 * any other method. Its helper creates the device table with the file.
 */
public class DeviceDataBaseAdapter {

	private static final String DB_NAME = "xdxDevice.db";
	private static final int DB_VERSION = 1;
	public static final String DB_TABLE = "xdxDevice";

	public static final String KEY_MAC = "mac";
	public static final String KEY_NAME = "name";
	public static final String KEY_BLETYPE = "bletype";

	private static final String DB_CREATE = "CREATE TABLE " + DB_TABLE + " (" + KEY_MAC + " TEXT,"
															+ KEY_NAME + " TEXT,"
															+ KEY_BLETYPE + " INTEGER)";

	public SQLiteDatabase mSQLiteDatabase = null;

	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext;

	public DeviceDataBaseAdapter(Context ctx) {
		this.mContext = ctx;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() throws SQLException {
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	public Cursor fetchAllData(String tablename) {
		tablename = "\"" + tablename + "\"";
		return mSQLiteDatabase.query(tablename, new String[]{ KEY_MAC, KEY_NAME, KEY_BLETYPE }, null, null, null, null, null);
	}

	/**
	 * Returns a cursor positioned on the row at the given position, 0 being the first row.
	 */
	public Cursor fetchData(String tablename, int position) {
		Cursor result = fetchAllData(tablename);
		result.moveToPosition(position);
		return result;
	}
}
