/*
 * A game's pay order. MCApi.pay copies every field into the pay screen's intent extras:
 * productName as title, productDesc as body, amount as price text, extendInfo as extend,
 * gameServerId as server_id, serverName as server_name, roleId as game_player_id, roleName as
 * game_player_name, and userId as user_id. The string fields stay null until set, and amount stays
 * 0.
 */
package com.weldatra.open;

/**
 * A pay order as the game hands it to MCApi.pay.
 */
public class OrderInfo {
	private String productName;
	private String productDesc;
	/** In fen (1/100 yuan). */
	private int amount;
	/**
	 * Sent unchanged as the "extend" extra.
	 */
	private String extendInfo;
	/**
	 * Sent as "server_id". serverName goes separately as "server_name".
	 */
	private String gameServerId;
	private String serverName;
	/**
	 * roleId and roleName are sent as "game_player_id" and "game_player_name".
	 */
	private String roleId;
	private String roleName;
	/**
	 * Sent as "user_id". It comes from the order, not from any logged-in state.
	 */
	private String userId;

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getExtendInfo() {
		return extendInfo;
	}

	public void setExtendInfo(String extendInfo) {
		this.extendInfo = extendInfo;
	}

	public String getGameServerId() {
		return gameServerId;
	}

	public void setGameServerId(String gameServerId) {
		this.gameServerId = gameServerId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
