/*
 * Holds a role id and new role name, optionally with server id and name, and posts them through a
 * ChangeRoleNameProcess when PersonalCenterModel has a game channel with a non-empty account.
 * Results return to mHandler. Message 85 becomes callback "0" and message 86 becomes "1" on the
 * ChangeRoleNameCallback. change() omits the server fields. changeWithServerId() includes them and
 * uses postWithServerId instead of post.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.paysdk.http.process.ChangeRoleNameProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangeRoleName {

	public static final String TAG = "ChangeRoleName";

	String type;
	String role_id;
	String role_name;
	ChangeRoleNameCallback rnc;
	String serverId;
	String serverName;

	/**
	 * The server fields stay null with this constructor, so pair it with change() rather than
	 * changeWithServerId().
	 */
	public ChangeRoleName(String type, String role_id, String role_name, ChangeRoleNameCallback rnc) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.rnc = rnc;
	}
	
	
	public ChangeRoleName(String type, String role_id, String role_name,String serverId,
			String serverName, ChangeRoleNameCallback rnc) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.rnc = rnc;
		this.serverId = serverId;
		this.serverName = serverName;
	}


	/**
	 * With no logged-in account the call only logs a warning, and the callback is never invoked.
	 * The request type is fixed at "1", and the constructor's type is used only for logging.
	 */
	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);

			ChangeRoleNameProcess process = new ChangeRoleNameProcess();
			process.setRole_id(role_id);
			process.setRole_name(role_name);
			process.setType("1");
			process.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	public void changeWithServerId() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);

			ChangeRoleNameProcess process = new ChangeRoleNameProcess();
			process.setRole_id(role_id);
			process.setRole_name(role_name);
			process.setType("1");
			process.setServerId(serverId);
			process.setServerName(serverName);
			process.postWithServerId(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	public ChangeRoleNameCallback getRnc() {
		if (rnc != null) {
			return rnc;
		} else {
			return null;
		}
	}

	/**
	 * Created as a field initializer on the constructing thread, which must have a Looper. A null
	 * callback silently drops the result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 85:
				if (getRnc() != null) {
					getRnc().callback("0");// 成功
				}
				break;
			case 86:
				if (getRnc() != null) {
					getRnc().callback("1");// 失败
				}
				break;
			}

		}
	};
}
