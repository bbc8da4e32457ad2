package com.gartavia.callback;

/**
 * The aggregator's callback for a confirmed exit.
 */
public interface OnAppExitCallBack {
	/**
	 * Called only after the player confirmed exit; it carries no result.
	 */
	void ChannelSDKExit();
}
