/*
 * Stores fish-finder records in a local SQLite file, one table per name the caller chooses, each
 * with thirteen columns: an id, ten integer fields and two text fields. open() must run first,
 * because it is the only place that sets mSQLiteDatabase, and every table method uses that field.
 * A table exists only after createTable has been called for its name, since the helper's onCreate
 * makes no tables. Each method wraps the raw table name in double quotes the same way, so one raw
 * name always reaches the same table. Cursors returned by the fetch methods belong to the caller,
 * who must close them.
 */
package com.belmelia.xdx;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDataBaseAdapter {

	private static final String TAG = "MyDataBaseAdapter";
	private static final String DB_NAME = "xdxFish.db";
	private static final int DB_VERSION = 1;
	public static final String DB_TABLE = "table1";

	public static final String KEY_ID = "_id";
	public static final String KEY_WTP1 = "wtp1";
	public static final String KEY_WTP2 = "wtp2";
	public static final String KEY_WDP1 = "wdp1";
	public static final String KEY_WDP2 = "wdp2";
	public static final String KEY_FID = "fid";
	public static final String KEY_FTYPE = "ftype";
	public static final String KEY_FYPOS1  = "fypos1";
	public static final String KEY_FYPOS2  = "fypos2";
	public static final String KEY_GID = "gid";
	public static final String KEY_GTYPE = "gtype";
	public static final String KEY_TIME = "time";
	public static final String KEY_SIZE = "size";


	
	/**
	 * Keeps only the context; no database is opened until open() runs.
	 */
	public MyDataBaseAdapter(Context ctx) {
		this.mContext = ctx;
	}
	
	/**
	 * Null until open() assigns it, so createTable and every insert, delete, fetch or update call
	 * before open() throws NullPointerException.
	 */
	public SQLiteDatabase mSQLiteDatabase = null;
	
	private static final String DB_CREATE = "CREATE TABLE " +  DB_TABLE + " (" + KEY_ID + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_WTP1 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_WTP2 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_WDP1 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_WDP2 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_FID + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_FTYPE + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_FYPOS1 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_FYPOS2 + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_GID + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_GTYPE + " INTEGER NOT NULL DEFAULT 0," 
															 + KEY_TIME + " TEXT," 
															 + KEY_SIZE + " TEXT" + ")";
	
	public void createTable(String tbname) {
		Log.v("CreateTable_tableName", tbname);
		// table names are quoted so they need not be plain identifiers
		tbname = "\"" + tbname + "\"";
		// The _id column is declared LONG, which SQLite gives NUMERIC affinity rather than
		// INTEGER, and it is not a primary key, so several rows may share one _id. Without IF NOT
		// EXISTS, execSQL throws SQLException when a table of that name already exists.
		String DB_CREATE = "CREATE TABLE " +  tbname + " (" + KEY_ID + " LONG NOT NULL DEFAULT 0," 
							+ KEY_WTP1 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_WTP2 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_WDP1 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_WDP2 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_FID + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_FTYPE + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_FYPOS1 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_FYPOS2 + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_GID + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_GTYPE + " INTEGER NOT NULL DEFAULT 0," 
							+ KEY_TIME + " TEXT," 
							+ KEY_SIZE + " TEXT" + ")";
		
		mSQLiteDatabase.execSQL(DB_CREATE);
	}

	
	/**
	 * The empty onCreate means opening a new file yields a database with no tables in it.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
	
		@Override
		public void onCreate(SQLiteDatabase db) {
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Runs only when DB_VERSION is raised above the version stored in the file. It drops a
			// table called notes, and onCreate then recreates nothing.
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}
	}

	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext;
	
	/**
	 * Opens the database for writing.
	 */
	public void open() throws SQLException {
		// A new helper is built on each call. getWritableDatabase creates the file on first use
		// and throws if it cannot be opened for writing.
		mDatabaseHelper = new DatabaseHelper(mContext);
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
	}
	
	/**
	 * Closes the database.
	 */
	public void close() {
		// Needs a prior open(), because mDatabaseHelper stays null until then.
		mDatabaseHelper.close();
	}
	

	
	/**
	 * Inserts one row into the given table.
	 */

	public long insertData( String tablename, long record_id, int wtp1, int wtp2  
		                   ,int wdp1, int wdp2, int fid, int ftype 
		                   ,int fypos1, int fypos2, int gid, int gtype 
		                   ,String time, String size ) {   
		
		// Quoted exactly as in createTable so the same raw name finds the same table; for example,
		// fish 2 becomes "fish 2".
		tablename = "\"" + tablename + "\"";
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ID, record_id);
		initialValues.put(KEY_WTP1, wtp1);
		initialValues.put(KEY_WTP2, wtp2);
		initialValues.put(KEY_WDP1, wdp1);
		initialValues.put(KEY_WDP2, wdp2);
		initialValues.put(KEY_FID, fid);
		initialValues.put(KEY_FTYPE, ftype);
		initialValues.put(KEY_FYPOS1, fypos1);
		initialValues.put(KEY_FYPOS2, fypos2);
		initialValues.put(KEY_GID, gid);
		initialValues.put(KEY_GTYPE, gtype);
		initialValues.put(KEY_TIME, time);
		initialValues.put(KEY_SIZE, size);
		
		// Every column is put, so the nullColumnHack argument never takes effect. The result is
		// SQLite's rowid, or -1 on failure. Because _id is not an INTEGER PRIMARY KEY, that rowid
		// can differ from record_id.
		return mSQLiteDatabase.insert(tablename, KEY_ID, initialValues);
	}
	
	/**
	 * Deletes the row with the given "_id".
	 * 
	 * @return true if a row was deleted.
	 */


	public boolean deleteData(String tablename, long id) {
		tablename = "\"" + tablename + "\"";
		// The id is joined into the where clause, so id 42 gives _id=42. Every row holding that
		// _id is deleted, since the column is not unique.
		return mSQLiteDatabase.delete(tablename, "_id=" + id, null) > 0;
	}
	
	/**
	 * Returns a cursor over all rows of the given table.
	 */

	
	public Cursor fetchAllData(String tablename) {
		tablename = "\"" + tablename + "\"";
		// With no selection and no order, this returns all rows in whatever order SQLite stores
		// them.
		return mSQLiteDatabase.query(tablename, new String[]{ KEY_ID, KEY_WTP1, KEY_WTP2, KEY_WDP1, KEY_WDP2, KEY_FID, KEY_FTYPE, KEY_FYPOS1, KEY_FYPOS2, KEY_GID, KEY_GTYPE, KEY_TIME, KEY_SIZE }, null, null, null, null, null);
	}
	
	/**
	 * Returns a cursor positioned on the row with the given "_id".
	 * 
	 * @param id
	 *            value of the "_id" column.
	 */

		public Cursor fetchData(String tablename, long id) throws SQLException {
			tablename = "\"" + tablename + "\"";
			
			// The first argument, true, makes the query DISTINCT, so identical duplicate rows come
			// back once.
			Cursor result = mSQLiteDatabase.query(true, tablename,
			                             new String[]{ KEY_ID, KEY_WTP1, KEY_WTP2, KEY_WDP1, KEY_WDP2, KEY_FID, KEY_FTYPE, KEY_FYPOS1, KEY_FYPOS2, KEY_GID, KEY_GTYPE, KEY_TIME, KEY_SIZE }, 
			                             KEY_ID + "=" + id, null, null, null, null, null);
        
            if (result != null) {
                 // On an empty result moveToFirst returns false, and the cursor holds no row, so
                 // callers must check getCount() before they read columns.
                 result.moveToFirst();
               
            }
			return result;
		}
	
		/**
		 * Updates the row with the given "_id".
		 * 
		 * @return true if a row was updated.
		 */



	public boolean updateData( String tablename, int id, int wtp1, int wtp2  
			                  ,int wdp1, int wdp2, int fid, int ftype 
			                  ,int fypos1, int fypos2, int gid, int gtype 
			                  ,String time, String size ) {   
		
			tablename = "\"" + tablename + "\"";
			
			ContentValues cvUpdate = new ContentValues();
			// The same id is written back into _id, so the row keeps its key. The where clause
			// below matches every row with that _id, and all of them receive these values.
			cvUpdate.put(KEY_ID, id);
			cvUpdate.put(KEY_WTP1, wtp1);
			cvUpdate.put(KEY_WTP2, wtp2);
			cvUpdate.put(KEY_WDP1, wdp1);
			cvUpdate.put(KEY_WDP2, wdp2);
			cvUpdate.put(KEY_FID, fid);
			cvUpdate.put(KEY_FTYPE, ftype);
			cvUpdate.put(KEY_FYPOS1, fypos1);
			cvUpdate.put(KEY_FYPOS2, fypos2);
			cvUpdate.put(KEY_GID, gid);
			cvUpdate.put(KEY_GTYPE, gtype);
			cvUpdate.put(KEY_TIME, time);
			cvUpdate.put(KEY_SIZE, size);
			// update returns the number of rows changed, so false means no row had this _id.
			return mSQLiteDatabase.update(tablename, cvUpdate, "_id" + "=" + id,
					null) > 0;
		}
		
		
}
