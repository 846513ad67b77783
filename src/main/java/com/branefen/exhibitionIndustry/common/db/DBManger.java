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
        Cursor c = db.query(DBConstant.TABLE_NAME_STATUS, new String[]{"Key", "Value"}, "Key=?", new String[]{key}, null, null, null);
        if (c != null && c.moveToFirst()) {
            value = c.getString(c.getColumnIndex("Value"));
            c.close();
            db.close();
            return value;
        }
        if (c != null) {
            c.close();
        }
        db.close();
        return null;
    }

	/**
	 * @param type
	 * @param code
	 * @return
	 * @Description 存入内容
	 */
	public boolean putStatus(String type, String code) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cards = new ContentValues();
		cards.put("Key", type);
		cards.put("Value", code);
		long result = db.insertWithOnConflict(DBConstant.TABLE_NAME_STATUS, null, cards, SQLiteDatabase
				.CONFLICT_REPLACE);
		db.close();
		return result != -1;
	}
}
