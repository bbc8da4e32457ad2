/*
 * Holds a role's id and level, plus optional name and server details, and posts them through a
 * ChangePlayerLevelProcess, but only while PersonalCenterModel has a game channel with a non-empty
 * account. Results come back to mHandler. It turns message 85 into callback "0" and message 86
 * into "1" on the supplied ChangePlayerLevelCallback. change() sends only id and level.
 * changeWithServerId() also sends name and server fields, which stay null when the four-argument
 * constructor was used.
 */
package com.weldatra.paysdk.bean;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.paysdk.http.process.ChangePlayerLevelProcess;
import com.weldatra.paysdk.utils.MCLog;

public class ChangePlayerLevel {

	public static final String TAG = "ChangePlayerLevel";

	String type;
	String role_id;
	String role_name;
	String role_level;
	ChangePlayerLevelCallback plca;
	String serverId;
	String serverName;

	/**
	 * A null type is only logged and leaves the field null. The send methods use type only in a
	 * log line, so nothing else depends on it.
	 */
	public ChangePlayerLevel(String type, String role_id, String role_level, ChangePlayerLevelCallback plca) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_level = role_level;
		this.plca = plca;
	}
	public ChangePlayerLevel(String type, String role_id,String role_name, String role_level,String serverId,String serverName,
			ChangePlayerLevelCallback plca) {
		if (type != null) {
			this.type = type;
		} else {
			MCLog.w(TAG, "#type is null");
		}
		this.role_id = role_id;
		this.role_name = role_name;
		this.role_level = role_level;
		this.plca = plca;
		this.serverName = serverName;
		this.serverId = serverId;
	}
	/**
	 * When channelAndGame is null or its account is empty, only a warning is logged and no request
	 * is made, so the callback never fires. The request type is always "2", whatever type the
	 * constructor received.
	 */
	public void change() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);

			ChangePlayerLevelProcess process = new ChangePlayerLevelProcess();
			process.setRole_id(role_id);
			process.setRole_level(role_level);
			process.setType("2");
			process.post(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	/**
	 * Posts through postWithServer, which also carries role name, server id and server name, so
	 * build the object with the seven-argument constructor before calling this.
	 */
	public void changeWithServerId() {
		if (PersonalCenterModel.getInstance().channelAndGame != null
				&& !TextUtils.isEmpty(PersonalCenterModel.getInstance().channelAndGame.getAccount())) {
			MCLog.w(TAG, "#type" + type);

			ChangePlayerLevelProcess process = new ChangePlayerLevelProcess();
			process.setRole_id(role_id);
			process.setRole_name(role_name);
			process.setRole_level(role_level);
			process.setType("2");
			process.setServerId(serverId);
			process.setServerName(serverName);
			process.postWithServer(mHandler);
		} else {
			MCLog.w(TAG, "请登录");
		}
	}

	public ChangePlayerLevelCallback getPlca() {
		if (plca != null) {
			return plca;
		} else {
			return null;
		}
	}

	/**
	 * Field initializers run before the constructor body, so this Handler binds to the Looper of
	 * the thread that creates the object. Creating it on a thread with no Looper throws. Message
	 * codes other than 85 and 86 are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 85:
				if (getPlca() != null) {
					getPlca().callback("0");// 成功
				}
				break;
			case 86:
				if (getPlca() != null) {
					getPlca().callback("1");// 失败
				}
				break;
			}

		}
	};
}
