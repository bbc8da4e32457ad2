package com.gartavia.callback;

/**
 * The aggregator's callback for a real-name verification result ("success" or "fail").
 */
public interface OnShiMingCallBack {
	/**
	 * Compare result as text; no numeric code is passed here.
	 */
	void onShiMingResult(String result);
}
