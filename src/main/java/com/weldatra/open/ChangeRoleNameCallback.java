package com.weldatra.open;

/**
 * Result of a role name upload: "0" done, "1" failed.
 */
public interface ChangeRoleNameCallback {
	/**
	 * "0" and "1" are strings here; compare with equals.
	 */
	void callback(String result);
}
