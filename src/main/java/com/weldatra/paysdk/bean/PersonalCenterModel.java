/*
 * Session of the logged-in user. login copies id, token and is_uc from a UserLogin and writes the
 * account name into ChannelAndGameInfo. logout nulls all of them. CertificateProcess and RolePost
 * read userId and token from here when building requests.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.paysdk.entity.UserLogin;

/**
 * 当前登录的用户；channelAndGame 为空或没有帐号即未登录
 */
public class PersonalCenterModel {

	private static PersonalCenterModel instance;

	public ChannelAndGameInfo channelAndGame;
	private String userId;
	private String token;
	private String is_uc;

	public static PersonalCenterModel getInstance() {
		if (instance == null) {
			instance = new PersonalCenterModel();
		}
		return instance;
	}

	public void login(UserLogin user) {
		ChannelAndGameInfo.getInstance().setAccount(user.getUserName());
		// Points at the shared ChannelAndGameInfo singleton rather than a copy, so later changes
		// to it show through this field.
		channelAndGame = ChannelAndGameInfo.getInstance();
		userId = user.getAccountUserId();
		token = user.getToken();
		is_uc = user.getIs_uc();
	}

	public void logout() {
		ChannelAndGameInfo.getInstance().setAccount(null);
		channelAndGame = null;
		userId = null;
		token = null;
		is_uc = null;
	}

	public String getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public String getIs_uc() {
		return is_uc;
	}
}
