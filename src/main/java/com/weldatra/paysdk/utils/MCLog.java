/*
 * Forwards to android.util.Log only while the static isDebug flag is true; the flag starts true,
 * so logging stays on until something sets it false.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

/**
 * SDK 日志，由 MCApi.init 的调试开关控制
 */
public class MCLog {

	public static boolean isDebug = true;

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}
}
