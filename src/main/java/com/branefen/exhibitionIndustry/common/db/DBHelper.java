/*
 * Opens the app's SQLite database through SQLiteOpenHelper; the first time the database is created
 * it builds the Status table, and at version 1 there are no upgrade steps.
 */
package com.branefen.exhibitionIndustry.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description: 数据库操作类
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String dbName = "GPSHelper"; // 创建sqlite数据库
    private static final int dbVersion = 1; // 数据库版本

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the fixed database name and version 1, so every caller of this constructor opens the
     * same database file.
     */
    public DBHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBConstant.SQL_CREATE_STATUS_TABLE); // 引导页面弹出状态表
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
