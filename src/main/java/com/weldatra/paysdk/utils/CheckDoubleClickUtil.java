/*
 * Rate-limits repeated calls from the same code location with a static map of last call times.
 */
package com.weldatra.paysdk.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CheckDoubleClickUtil {
	private static Map<String, Long> records = new HashMap<>();

	/**
	 * 同一调用位置两次调用间隔小于1秒时返回true
	 */
	public  static boolean isFastDoubleClick(){
		// Past 1000 tracked locations all history is dropped, so the next call from any site reads
		// as a first call.
		if(records.size()>1000){
			records.clear();
		}
		Log.i("youxin", "防止快速点击，如果两次点击间隔小于1秒则属于快速点击，第二次点击不反馈");
		boolean flag = false;
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		String key = ste.getFileName()+ste.getLineNumber();

		Long lastClickTime = records.get(key);
		long time = System.currentTimeMillis();
		// The time is stored even when the call is judged fast, so steady taps every 600 ms keep
		// returning true.
		records.put(key, time);
		if (lastClickTime == null)
			lastClickTime = 0L;
		long d = time - lastClickTime;
		// With no record, d is the whole epoch time and fails; d of 0, meaning the same
		// millisecond, is also not counted as fast.
		if (0 < d && d < 1000) {
			flag = true;
		}
		return flag;
	}

}
