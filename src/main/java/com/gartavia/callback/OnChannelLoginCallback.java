package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/**
 * The aggregator's callback for channel login results, and for a logout raised inside the channel SDK.
 */
public interface OnChannelLoginCallback {
	/**
	 * userInfo carries the channel user id, name, token and device id.
	 */
	void onLoginSuccess(ChannelUserInfo userInfo);

	void onLogoutSuccess(String msg);

	void onLoginFailed(String code, String msg, String data);
}
