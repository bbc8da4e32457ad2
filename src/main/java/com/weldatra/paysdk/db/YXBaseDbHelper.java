/*
 * Opens the SDK's SQLite database file and creates its user table the first time the database is
 * opened, at schema version 1.
 */
package com.weldatra.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据库创建
 * 
 */
public class YXBaseDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "yxsdk.db";
	public static final int VERSION = 1;

	public YXBaseDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		Log.i("youxin","创建数据库2");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Username is the primary key, so the table holds at most one row per username.
		db.execSQL("CREATE TABLE " + YouXinUserDBManager.TABLE_USER + " (username TEXT PRIMARY KEY, password TEXT,"
				+ " bind_phone TEXT, bind_email TEXT, real_name TEXT, tourist TEXT, login_time INTEGER)");
	}

	/**
	 * Left empty, so raising VERSION leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
