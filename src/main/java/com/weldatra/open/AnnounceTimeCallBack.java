package com.weldatra.open;

/**
 * Play-time notices ("1", "2" reminders, "3" time is up).
 */
public interface AnnounceTimeCallBack {
	/**
	 * result is text; compare it with equals against "1", "2" or "3".
	 */
	void callback(String result);
}
