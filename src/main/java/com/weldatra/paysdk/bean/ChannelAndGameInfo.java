/*
 * Process-wide holder of the channel and game identifiers written together by setParams, plus the
 * game version and logged-in account, which are set on their own. ProcessPost reads the game and
 * channel fields as default request parameters. RolePost reads the game id and channel id.
 * PersonalCenterModel sets the account on login and clears it on logout.
 */
package com.weldatra.paysdk.bean;

/**
 * 渠道与游戏信息，由 MCApi.setParams 填写；登录后记下帐号
 */
public class ChannelAndGameInfo {

	private static ChannelAndGameInfo instance;

	private String channelId;
	private String channelName;
	private String gameId;
	private String gameName;
	private String gameAppId;
	private String gameQVersion;
	private String account;

	public static ChannelAndGameInfo getInstance() {
		if (instance == null) {
			instance = new ChannelAndGameInfo();
		}
		return instance;
	}

	/**
	 * Leaves gameQVersion and account untouched; those change only through their own setters.
	 */
	public void setParams(String channelId, String channelName, String gameId, String gameName, String gameAppId) {
		this.channelId = channelId;
		this.channelName = channelName;
		this.gameId = gameId;
		this.gameName = gameName;
		this.gameAppId = gameAppId;
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getGameId() {
		return gameId;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameAppId() {
		return gameAppId;
	}

	/** 游戏当前版本(versionName)，与服务器的 game_q_version 比较 */
	public String getGameQVersion() {
		return gameQVersion;
	}

	public void setGameQVersion(String gameQVersion) {
		this.gameQVersion = gameQVersion;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
