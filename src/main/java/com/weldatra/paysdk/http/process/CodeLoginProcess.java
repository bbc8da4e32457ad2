/*
 * Sends a login made of a phone number and a verification code to the server. The caller sets both
 * values through the two setters and then calls post with a Handler. post merges them with game
 * and channel data from the ChannelAndGameInfo singleton and device details from MCApiFactory. It
 * turns the map into one body string with RequestParamUtil and hands that to a CodeLoginRequest.
 * post reads the fields as they stand when it runs, so the setters must be called first.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CodeLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * @description 手机验证码登录接口处理类
 *
 */
public class CodeLoginProcess {
	private static final String TAG = "LoginProcess";
	private String phoneNumber;
	private String code;
	public void setAccount(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setCode(String authcode) {
		this.code = authcode;
	}
	
	public void post(Handler handler) {
		// A null handler stops the call before any map is built or request is made; only an error
		// log records it.
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		// The platform value is a fixed literal, not read from the device.
		map.put("sdk_platform", "1");
		map.put("phone", phoneNumber);
		map.put("code", code);
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
		map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		// device here and imei below both come from getDeviceNo, so the server gets the same
		// device number under two keys.
		map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
		map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		map.put("system_version", MCApiFactory.getMCApi().getOS());
		map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
		map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
		map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
		Log.i("youxin","login device==="+MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		Log.i("youxin","login device map=="+map.keySet());
		 
		// RequestParamUtil builds the whole body string from the map. TextUtils.isEmpty is true
		// for null or "", and either case ends the call with no request sent.
		String param = RequestParamUtil.getRequestParamString(map);
		if (TextUtils.isEmpty(param)) {
			MCLog.e(TAG, "fun#post param is null");
			return;
		}
		RequestParams params = new RequestParams();
		MCLog.w(TAG, "fun#post postSign:" + map.keySet());
		
		try {
			// StringEntity wraps the string as the POST body. If the encoding is unsupported,
			// params becomes null and the branch below sends nothing.
			params.setBodyEntity(new StringEntity(param));
			Log.i("youxin","params==="+params);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
		}

		if (params != null) {
			// A new request object is made on every call. Its constructor gets the phone number
			// and code again alongside the handler, and the URL comes from the MCHConstant
			// singleton.
			CodeLoginRequest codeLoginRequest = new CodeLoginRequest(handler,phoneNumber,code);
			codeLoginRequest.post(MCHConstant.getInstance()
					.getYouXinCodeLoginUrl(), params);
		} else {
			MCLog.e(TAG, "fun#post RequestParams is null");
		}
	}

}
