package com.weldatra.open;

/**
 * Holds the order of the pay in progress: MCApi.pay sets it, the pay requests read it.
 */
public class ApiCallback {
	/**
	 * A single static slot: each new pay replaces the previous order.
	 */
	private static OrderInfo order;

	/**
	 * @return the order of the pay in progress, null before the first pay
	 */
	public static OrderInfo order() {
		return order;
	}

	public static void setOrder(OrderInfo orderInfo) {
		order = orderInfo;
	}
}
