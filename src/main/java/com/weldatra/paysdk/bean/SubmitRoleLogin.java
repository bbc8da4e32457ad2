/*
 * Reports a role login to the server. It copies ten string fields into a SubmitRoleLoginProcess
 * and posts it, but only while PersonalCenterModel has a game channel with a non-empty account.
 * mHandler maps result message 101 to callback "0" and message 100 to callback "1". Any other code
 * gives no callback.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.SubmitRoleLoginCallback;
import com.weldatra.paysdk.http.process.SubmitRoleLoginProcess;
import com.weldatra.paysdk.utils.MCLog;

public class SubmitRoleLogin {

	public static final String TAG = "SubmitRoleLogin";

	String type;
	String user_id;
	String game_id;
	String server_id;
	String server_name;
	String role_id;
	String role_name;
	String role_level;
	String promote_id;
	String sdk_version;
	SubmitRoleLoginCallback submitRoleLoginCallback;
	
	

	/**
	 * A null type is only logged, and the field stays null, which is then passed to the process as
	 * is.
	 */
	public SubmitRoleLogin(String type, String user_id, String game_id, String server_id, String server_name,
			String role_id, String role_name, String role_level, String promote_id, String sdk_version,
			SubmitRoleLoginCallback submitRoleLoginCallback) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.user_id = user_id;
		this.game_id = game_id;
		this.server_id = server_id;
		this.server_name = server_name;
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.promote_id = promote_id;
		this.sdk_version = sdk_version;
		this.submitRoleLoginCallback = submitRoleLoginCallback;
	}


	/**
	 * Without a logged-in account it only logs a warning and never calls the callback.
	 */
	public void submit() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);

			SubmitRoleLoginProcess process = new SubmitRoleLoginProcess();
			// Unlike the level and name changes, the caller's type is forwarded here rather than a
			// fixed value.
			process.setType(type);
			process.setUser_id(user_id);
			process.setGame_id(game_id);
			process.setServer_id(server_id);
			process.setServer_name(server_name);
			process.setRole_id(role_id);
			process.setRole_name(role_name);
			process.setRole_level(role_level);
			process.setPromote_id(promote_id);
			process.setSdk_version(sdk_version);
			process.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}
	
	public SubmitRoleLoginCallback getsubmitRoleLoginCallback() {
		if (submitRoleLoginCallback != null) {
			return submitRoleLoginCallback;
		} else {
			return null;
		}
	}

	/**
	 * This Handler binds to the Looper of the thread that constructs SubmitRoleLogin, because
	 * field initializers run before the constructor body. That thread must have a Looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				if (getsubmitRoleLoginCallback() != null) {
					getsubmitRoleLoginCallback().callback("0");// 成功
				}
				break;
			case 100:
				if (getsubmitRoleLoginCallback() != null) {
					getsubmitRoleLoginCallback().callback("1");// 失败
				}
				break;
			}
			
		}
	};
}
