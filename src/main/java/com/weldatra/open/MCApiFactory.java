/*
 * Creates the single MCApi on the first call and returns that same instance every time after.
 */
package com.weldatra.open;

public class MCApiFactory {

	private static MCApi mcApi;

	public static MCApi getMCApi() {
		if (mcApi == null) {
			mcApi = new MCApi();
		}
		return mcApi;
	}
}
