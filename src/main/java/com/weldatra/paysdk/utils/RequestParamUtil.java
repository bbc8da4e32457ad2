/*
 * Builds the request parameter string. Each non-null entry goes into a JSONObject, and the
 * object's UTF-8 bytes are Base64-encoded with the URL-safe alphabet ('-' and '_') and no line
 * breaks.
 */
package com.weldatra.paysdk.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数编码：参数表转为 JSON(略去 null 值)后做不换行的 URL 安全 Base64，既作请求体，也可直接拼在网址后
 */
public class RequestParamUtil {

	public static String getRequestParamString(Map<String, String> map) {
		try {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// 值为 null 的参数不发送
				if (entry.getValue() != null) {
					object.put(entry.getKey(), entry.getValue());
				}
			}
			byte[] json = object.toString().getBytes("UTF-8");
			return Base64.encodeToString(json, Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException | JSONException e) {
			MCLog.e("RequestParamUtil", "fun#getRequestParamString " + e);
			// On an encoding or JSON error the caller gets an empty string rather than an
			// exception, so the request goes out with empty parameters.
			return "";
		}
	}
}
