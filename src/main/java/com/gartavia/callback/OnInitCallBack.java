package com.gartavia.callback;

/**
 * The aggregator's callback for the end of the channel init.
 */
public interface OnInitCallBack {
	/**
	 * Only success is reported here; there is no failure method.
	 */
	void onInitSuccess(String msg);
}
