/*
 * Holds a single code string, set once in the constructor and read back unchanged.
 */
package com.weldatra.paysdk.bean;

/**
 * 服务器下发的验证码
 */
public class VerifyCode {

	private String code;

	public VerifyCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
