package com.weldatra.open;

/**
 * Result of a role login upload: "0" done, "1" failed.
 */
public interface SubmitRoleLoginCallback {
	void callback(String result);
}
