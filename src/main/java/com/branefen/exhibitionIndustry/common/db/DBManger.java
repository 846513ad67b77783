/*
 * Reads and writes string key/value pairs in the status table of the SQLite database that DBHelper
 * opens. Each call opens its own database handle and closes it before returning, so an instance
 * needs no setup beyond construction.
 */
package com.branefen.exhibitionIndustry.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Description:数据库管理类
 */
public class DBManger {
    private DBHelper helper;
    private final String tag = DBManger.class.getSimpleName();

    public DBManger(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * @return
     * @Description 获取执行过的
     */
    public String getStatusValue(String key) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String value;
        // Looks up rows whose Key column equals the given key. The Value of the first matching row
        // is returned, or null when no row matches.
        Cursor c = db.query(DBConstant.TABLE_NAME_STATUS, new String[]{"Key", "Value"}, "Key=?", new String[]{key}, null, null, null);
        if (c != null && c.moveToFirst()) {
            value = c.getString(c.getColumnIndex("Value"));
            c.close();
            db.close();
            return value;
        }
        // On the no-match path the cursor is still closed before the database.
        if (c != null) {
            c.close();
        }
        db.close();
        return null;
    }

	/**
	 * @param key
	 * @param value
	 * @return
	 * @Description 存入内容
	 */
	public boolean putStatus(String key, String value) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Key", key);
		values.put("Value", value);
		// If the new row violates a constraint on an existing row, CONFLICT_REPLACE replaces that
		// row instead of failing the insert.
		long result = db.insertWithOnConflict(DBConstant.TABLE_NAME_STATUS, null, values, SQLiteDatabase
				.CONFLICT_REPLACE);
		db.close();
		// insertWithOnConflict returns -1 on failure and the new row id otherwise, so true means
		// the row was written.
		return result != -1;
	}
}
