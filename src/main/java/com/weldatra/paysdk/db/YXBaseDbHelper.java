package com.weldatra.paysdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

/**
 * 数据库创建
 * 
 */
public class YXBaseDbHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "yxsdk.db";
	public static final int VERSION = 1;

	public YXBaseDbHelper(Context context) {
		super(context, getMyDatabaseName(context), null, VERSION);
		Log.i("youxin","创建数据库2");
	}

	private static String getMyDatabaseName(Context context) {
		Log.i("youxin","创建数据库3");
		 String path=context.getDatabasePath(DB_NAME).getParent()+"/";
		File file = new File(path);  
        if  (!file.exists()) {
        	file.mkdirs();
        	Log.i("youxin","创建数据库4");
        }
        path+=DB_NAME;
        return path;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + YouXinUserDBManager.TABLE_USER + " (username TEXT PRIMARY KEY, password TEXT,"
				+ " bind_phone TEXT, bind_email TEXT, real_name TEXT, tourist TEXT, login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
