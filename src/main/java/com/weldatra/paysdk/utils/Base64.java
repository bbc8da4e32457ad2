/*
 * Decodes with Android's Base64 DEFAULT flags; malformed input throws IllegalArgumentException.
 */
package com.weldatra.paysdk.utils;

/**
 * 服务器返回内容的 Base64 解码
 */
public class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}
}
