/*
 * Turns a Base64-encoded response body into text by decoding it and reading the bytes as UTF-8.
 */
package com.weldatra.paysdk.http;

import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.paysdk.utils.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 服务器返回 Base64 编码的 JSON，这里解出 JSON 文本
 */
public class RequestUtil {

	public static String getResponse(ResponseInfo<String> responseInfo) {
		try {
			return new String(Base64.decode(responseInfo.result), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run. If it
			// did, the empty string would fail JSON parsing in ProcessPost.send.
			return "";
		}
	}
}
