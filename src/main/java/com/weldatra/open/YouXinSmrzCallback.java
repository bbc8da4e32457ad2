package com.weldatra.open;

/**
 * Result of the real-name verification screen.
 */
public interface YouXinSmrzCallback {
	void onSuccess(String message);

	/**
	 * Failure carries a numeric code, unlike the text message on success.
	 */
	void onFailed(int errorCode);
}
