/*
 * Binds a new phone number to the current user. The caller sets the phone and code, then post
 * builds the body through getParamStr and sends it with a UserChangeBindPhoneRequest. getParamStr
 * merges the two values with the user from PersonalCenterModel, the game and channel from
 * ChannelAndGameInfo, a fixed type of "binding" and device details from MCApiFactory.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.UserChangeBindPhoneRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class UserChangeBindPhoneProcess {
	private static final String TAG = "UserChangeBindPhoneProcess";
	private String phone;
	private String code;
	
	/**
	 * Runs on each post call, so the singletons and device state are read fresh every time. It
	 * returns exactly what RequestParamUtil produces.
	 */
	private String getParamStr() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id",PersonalCenterModel.getInstance().getUserId());
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("phone", phone);
		map.put("code", code);
        // The type is a literal, so every request from this class carries the same type value.
        map.put("type", "binding");
		map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
		MCLog.e(TAG, "fun#ptb_pay params:" + map.keySet());
		return RequestParamUtil.getRequestParamString(map);
	}

	/**
	 * The body is built before the handler is checked, so a null handler still triggers every user
	 * and device read before the error is logged.
	 */
	public void post(Handler handler) {
		RequestParams params = new RequestParams();

		try {
			// An encoding failure sets params to null, which makes the check below skip the
			// request.
			params.setBodyEntity(new StringEntity(getParamStr()));
			Log.i("youxin","params==="+params);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}
		// The request is created only when both a handler and a body exist, and it posts to the
		// URL from getUserChangeBindPhoneUrl.
		if (handler != null && params != null) {
			UserChangeBindPhoneRequest userChangeBindPhoneRequest = new UserChangeBindPhoneRequest(handler);
			userChangeBindPhoneRequest.post(MCHConstant
					.getInstance().getUserChangeBindPhoneUrl(), params);
		} else {
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCode(String code) {
		this.code = code;
	}	
}
