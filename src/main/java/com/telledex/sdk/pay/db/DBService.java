/*
 * Reads and writes the order-mapping table through DBHelper. Each method opens the writable
 * database and closes it in a finally block, so no connection outlives a single call.
 */
package com.telledex.sdk.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBService {
	private static final String KEY_LETV_ORDER_ID = "letvOrderId";
	private static final String KEY_LAKALA_ORDER = "lakalaOrder";
	private DBHelper dbHelper;
	public DBService(Context mContext) {
		dbHelper = DBHelper.getLakalaDbHelper(mContext);
	}

	public boolean insertLakalaOrder(String letvOder, String lakalaOrder) {
		SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(KEY_LETV_ORDER_ID, letvOder);
		cv.put(KEY_LAKALA_ORDER, lakalaOrder);
		long row;
		try {
			row = mDatabase.insert(DBHelper.TABLE_NAME, null, cv);
			// insert returns -1 when the row could not be written. A thrown SQLException also ends
			// at the final return false, so true means that a row was stored.
			if ((int) row == -1) {
				return false;
			} else {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDatabase.close();
		}
		return false;
	}

	public String queryLetvOrderId(String letvOrderId) {
		String lakalaOrder = null;
		// The order id is bound through the placeholder rather than concatenated into the SQL.
		String sql = "select lakalaOrder from lakalaOrder where letvOrderId = ?";
		SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = mDatabase.rawQuery(sql, new String[] { letvOrderId });
			// Only the first matching row is read; duplicates are ignored, and the method returns
			// null when no row matches.
			if (cursor.moveToNext()) {
				lakalaOrder = cursor.getString(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			mDatabase.close();
		}
		return lakalaOrder;
	}

	public void clearAllData() {
		// Deletes every row but keeps the table, so later inserts still work.
		String sql = "delete from lakalaOrder";
		SQLiteDatabase mDatabase = dbHelper.getWritableDatabase();
		try {
			mDatabase.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			mDatabase.close();
		}
	}
}
