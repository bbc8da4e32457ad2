/*
 * Value for one saved account whose natural order puts the latest login first.
 */
package com.weldatra.paysdk.db;

/**
 * 本机登录过的帐号；按最近登录时间排序，最近的在前。密码为 "0" 表示未保存密码
 */
public class YouXinUserInfo implements Comparable<YouXinUserInfo> {

	private String username;
	private String password;
	private long loginTime;

	public YouXinUserInfo(String username, String password, long loginTime) {
		this.username = username;
		this.password = password;
		this.loginTime = loginTime;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public int compareTo(YouXinUserInfo another) {
		// Arguments are reversed to sort in descending order. With this.loginTime 2000 and another
		// 1000, compare(1000, 2000) is negative, so 2000 sorts first.
		return Long.compare(another.loginTime, loginTime);
	}
}
