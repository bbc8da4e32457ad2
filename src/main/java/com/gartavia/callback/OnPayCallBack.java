package com.gartavia.callback;

/**
 * The aggregator's callback for a pay result.
 */
public interface OnPayCallBack {
	void onPaySuccess(String msg);

	/**
	 * code, msg and data describe why the pay did not succeed.
	 */
	void onPayFailed(String code, String msg, String data);
}
