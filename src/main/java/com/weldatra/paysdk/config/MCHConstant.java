/*
 * Builds each server endpoint by appending a fixed path to sdkUrl. sdkUrl starts empty and is
 * changed only by setSdkUrl. The getters concatenate on every call, so setSdkUrl must run before
 * any request URL is fetched, or the URL carries only the path.
 */
package com.weldatra.paysdk.config;

/**
 * 地址配置：每个地址都是服务器根地址(channel_config.xml 的 Channel_YouXin_SDKURL) + 路径
 */
public class MCHConstant {

	/**
	 * Returned by getYouxinsdkVersion; fixed in code, not read from configuration.
	 */
	private static final String YOUXINSDK_VERSION = "1.0.0";

	private static MCHConstant instance;

	private String sdkUrl = "";

	public static String getYouxinsdkVersion() {
		return YOUXINSDK_VERSION;
	}

	public static MCHConstant getInstance() {
		if (instance == null) {
			instance = new MCHConstant();
		}
		return instance;
	}

	public void setSdkUrl(String sdkUrl) {
		this.sdkUrl = sdkUrl;
	}

	public String getYouXinCodeLoginUrl() {
		return sdkUrl + "/sdk/user/code_login";
	}

	public String getLoginUrl() {
		return sdkUrl + "/sdk/user/login";
	}

	public String getFastGameRequestUrl() {
		return sdkUrl + "/sdk/user/fast_game";
	}

	public String getVerificationCodeUrl() {
		return sdkUrl + "/sdk/user/send_code";
	}

	public String getCheckVerificationCodeUrl() {
		return sdkUrl + "/sdk/user/check_code";
	}

	public String getCheckIsBindPhoneUrl() {
		return sdkUrl + "/sdk/user/bind_phone_info";
	}

	public String getUserChangeBindPhoneUrl() {
		return sdkUrl + "/sdk/user/bind_phone";
	}

	public String getCertificateUrl() {
		return sdkUrl + "/sdk/user/real_name";
	}

	public String getGameSwitchUrl() {
		return sdkUrl + "/sdk/init/game_switch";
	}

	public String getDownloadLogoUrl() {
		return sdkUrl + "/sdk/init/logo";
	}

	public String getJybAppIdUrl() {
		return sdkUrl + "/sdk/init/jby";
	}

	public String getYouxinCreateOrderUrl() {
		return sdkUrl + "/sdk/pay/create_order";
	}

	public String getYouxinWebPayUrl() {
		// Ends with "data=", so the data value is appended directly after it to form the full URL.
		return sdkUrl + "/sdk/pay/web?data=";
	}

	public String getCheckOrderStatusUrl() {
		return sdkUrl + "/sdk/pay/order_status";
	}

	public String getJbyOrderInfoUrl() {
		return sdkUrl + "/sdk/pay/jby_order";
	}

	/** 角色改名、升级和角色登录共用这个地址，以 type 区分 */
	public String getChangeLevelNameUrl() {
		return sdkUrl + "/sdk/role/submit";
	}
}
