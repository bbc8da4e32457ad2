package com.weldatra.open;

/**
 * Result of a pay: "0" paid, any other code not paid.
 */
public interface PayCallback {
	/**
	 * errorcode is text; only "0" means paid.
	 */
	void callback(String errorcode);
}
