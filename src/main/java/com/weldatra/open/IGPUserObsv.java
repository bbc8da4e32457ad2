package com.weldatra.open;

/**
 * Login observer: code 1 login, 2 logout from inside the SDK, -1 failure.
 */
public interface IGPUserObsv {
	/**
	 * Also called with code 2 when the player logs out from the personal center.
	 */
	void onFinish(GPUserResult result);
}
