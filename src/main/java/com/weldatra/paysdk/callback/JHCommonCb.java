package com.weldatra.paysdk.callback;

/**
 * 通用回调 
 *
 */
public interface JHCommonCb {
	/**
	 * 
	 * @param obj 成功返回信息
	 */
	void onSuccess(String obj);
	/**
	 * 
	 * @param msg 失败提示
	 */
	void onFail(String msg);
}
