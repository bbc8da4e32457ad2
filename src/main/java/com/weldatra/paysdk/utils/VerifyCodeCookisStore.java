/*
 * Holds one shared static cookie store, which is null until a verification-code request sets it.
 */
package com.weldatra.paysdk.utils;

import org.apache.http.client.CookieStore;

/**
 * 最近一次获取验证码请求的 Cookie，绑定手机号时带回服务器
 */
public class VerifyCodeCookisStore {

	public static CookieStore cookieStore = null;
}
