/*
 * Names the Status table and builds its SQL, a text key-value table whose Key values must be
 * unique.
 */
package com.branefen.exhibitionIndustry.common.db;

public class DBConstant {
    public static final String TABLE_NAME_STATUS = "Status";
	public static final String SQL_CREATE_STATUS_TABLE = "CREATE TABLE " + TABLE_NAME_STATUS + "(Key TEXT UNIQUE ," +
			"Value TEXT)";

}
