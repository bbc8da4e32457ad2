package com.weldatra.open;

/**
 * Result of a role level upload: "0" done, "1" failed.
 */
public interface ChangePlayerLevelCallback {
	/**
	 * The result arrives as a string, not an int; compare with equals.
	 */
	void callback(String result);
}
