/*
 * Reads and writes strings in one private SharedPreferences file. A missing key reads as an empty
 * string, not null.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地键值存储
 */
public class PreSharedManager {

	private static final String FILE_NAME = "yxsdk_pre";

	public static String getString(String key, Context context) {
		return getPreferences(context).getString(key, "");
	}

	public static void setString(String key, String value, Context context) {
		// commit writes synchronously, so a read right after this sees the new value.
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}
}
