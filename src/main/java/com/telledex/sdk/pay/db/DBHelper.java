package com.telledex.sdk.pay.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and opens the SQLite file that holds one table, in which each row pairs an order id with
 * a matching order string.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	public static final String TABLE_NAME  = "lakalaOrder";
	
	private static final String DB_NAME = "lakala_order.db";
	
	/**
	 * onUpgrade is empty, so raising this version would leave an existing table unchanged.
	 */
	private static final int DB_VERSION = 1;
	
	private static final String CREATE_TABLE_LAKALA_OREDER = "create table " +
			TABLE_NAME + "(id INTEGER PRIMARY KEY AUTOINCREMENT,letvOrderId VARCHAR(200),lakalaOrder VARCHAR(200))";
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	/**
	 * Returns a new helper on every call; no instance is shared between callers.
	 */
	public static DBHelper getLakalaDbHelper(Context mContext) {
		return new DBHelper(mContext);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, and creates the single table.
		db.execSQL(CREATE_TABLE_LAKALA_OREDER);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
