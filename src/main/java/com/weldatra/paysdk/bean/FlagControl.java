/*
 * Static mutable flags shared across the SDK. The control-install check resets flag to true
 * whenever it fails.
 */
package com.weldatra.paysdk.bean;

public class FlagControl {
	/**
	 * 判断应用程序是否在前台运行
	 */
	public static boolean flag = true;
	/**
	 * 标记第一次打开APP
	 */
	public static boolean isStart = false;
	/**
	 * 标记交互界面以关闭
	 */
	public static boolean isJump = false;
	
	
	/**
	 * 是否为登录通知
	 */
	public static boolean isLogin = false;

	public static boolean isJump2 = false;
}
