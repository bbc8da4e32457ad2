/*
 * Stores accounts in the user_info table of a YXBaseDbHelper database and reads them back as
 * YouXinUserInfo. The singleton is bound to the application context of the SDK's current context;
 * when that changes, the old helper is closed and a new manager is made. Writes replace any
 * conflicting row and stamp a strictly increasing login_time. Queries return rows in the order
 * SQLite yields them, so recency order comes only from sorting with YouXinUserInfo's natural
 * order.
 */
package com.weldatra.paysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.weldatra.open.MCApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机帐号库(YXBaseDbHelper)：登录成功的帐号写入，自动登录读出
 */
public class YouXinUserDBManager {

	static final String TABLE_USER = "user_info";

	private static YouXinUserDBManager instance;

	private final Context context;
	private final YXBaseDbHelper helper;
	private long lastLoginTime;

	private YouXinUserDBManager(Context context) {
		this.context = context;
		this.helper = new YXBaseDbHelper(context);
	}

	/**
	 * 使用 SDK 当前的 context(MCApi.init 传入)，context 变化时重新打开
	 */
	public static synchronized YouXinUserDBManager getInstance() {
		Context context = MCApiFactory.getMCApi().getContext().getApplicationContext();
		// Identity comparison: a new manager is built only when the application context object
		// differs from the one held.
		if (instance == null || instance.context != context) {
			if (instance != null) {
				// Closes the old helper before replacing it, so its database connection is not
				// left open.
				instance.helper.close();
			}
			instance = new YouXinUserDBManager(context);
		}
		return instance;
	}

	/**
	 * 保存帐号；已有的帐号更新为最近登录
	 */
	public synchronized void addNormalUserInfo(String username, String password, String bindPhone,
			String bindEmail, String realName, String tourist) {
		ContentValues values = new ContentValues();
		values.put("username", username);
		values.put("password", password);
		values.put("bind_phone", bindPhone);
		values.put("bind_email", bindEmail);
		values.put("real_name", realName);
		values.put("tourist", tourist);
		// 同一毫秒内的两次登录也要分出先后
		lastLoginTime = Math.max(System.currentTimeMillis(), lastLoginTime + 1);
		values.put("login_time", lastLoginTime);
		// CONFLICT_REPLACE deletes any row conflicting with this one and inserts the new row, so
		// columns not put here fall back to their defaults.
		helper.getWritableDatabase().insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public YouXinUserInfo searchNormalUserInfoByUserName(String username) {
		// tourist is compared with the literal 'no'. A NULL tourist matches neither this query nor
		// the <> query, because SQL comparisons with NULL are never true.
		List<YouXinUserInfo> list = query("username = ? AND tourist = 'no'", new String[] { username });
		// With several matches, the first row the cursor yields is returned, and that row is not
		// chosen by login_time.
		return list.isEmpty() ? null : list.get(0);
	}

	public YouXinUserInfo searchTouristUserInfoByUserName(String username) {
		List<YouXinUserInfo> list = query("username = ? AND tourist <> 'no'", new String[] { username });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 所有保存的帐号，没有时返回 null
	 */
	public List<YouXinUserInfo> getAllUserInfo() {
		List<YouXinUserInfo> list = query(null, null);
		// Returns null rather than an empty list, so callers must check for null before iterating.
		return list.isEmpty() ? null : list;
	}

	private synchronized List<YouXinUserInfo> query(String selection, String[] args) {
		List<YouXinUserInfo> list = new ArrayList<YouXinUserInfo>();
		// No orderBy is given, so rows arrive unsorted.
		Cursor cursor = helper.getReadableDatabase().query(TABLE_USER,
				new String[] { "username", "password", "login_time" }, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Indices follow the projection: 0 username, 1 password, 2 login_time.
				list.add(new YouXinUserInfo(cursor.getString(0), cursor.getString(1), cursor.getLong(2)));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
