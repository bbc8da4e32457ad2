package com.gartavia.utils;

/**
 * The aggregator's pay order that it hands to doChannelPay.
 */
public class JuHePayInfo {
	private String productName;
	/** A whole number of yuan, as text: the container multiplies it by 100. */
	private String productPrice;
	/**
	 * The order id is stored as given, with no check.
	 */
	private String juHeOrderId;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	/**
	 * For example "6" is 6 yuan and becomes 600 once multiplied by 100; text with a decimal point
	 * is not a whole number of yuan.
	 */
	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getJuHeOrderId() {
		return juHeOrderId;
	}

	public void setJuHeOrderId(String juHeOrderId) {
		this.juHeOrderId = juHeOrderId;
	}
}
