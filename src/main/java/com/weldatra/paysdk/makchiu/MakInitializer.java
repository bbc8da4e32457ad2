/*
 * Fetches per-game settings from a remote endpoint and acts on the reply. getInstance builds one
 * shared instance and its HTTP client. initJBY saves the Context, builds a request body from game,
 * channel and device details through getParamStr, and hands it to post. The asynchronous callback
 * Base64-decodes the reply into UTF-8 JSON and keeps its customerService value for
 * getCustomerService. When the stored game version differs from the server's, it shows a dialog
 * that opens the download address and ends the process; initJBY must run first, because that
 * dialog uses the Context it saves.
 */
package com.weldatra.paysdk.makchiu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MakInitializer {

	private static final String LOG_TAG = MakInitializer.class.getSimpleName();
	/**
	 * Gates the logging of the full reply body in onSuccess.
	 */
	private static final boolean DEBUG = true;
	/**
	 * Created on the first getInstance call, which also attaches the HttpUtils client.
	 */
	private static MakInitializer instance;
	/**
	 * Saved by initJBY and read later in the response callback to build the dialog and start the
	 * browser.
	 */
	private Context context;
	private HttpUtils http;
	/**
	 * Null until a reply parses as JSON; optString stores an empty string when the key is absent.
	 */
	private String customerService;

	public String getCustomerService() {

		// Callers get an empty string, not null, before a reply has been parsed or after parsing
		// failed.
		if (customerService != null) {
			return customerService;
		}
		return "";
	}

	private MakInitializer() {

	}

	public static MakInitializer getInstance() {
		if (instance == null) {
			instance = new MakInitializer();
			// The client is made only together with the instance, so every request shares it.
			instance.http = new HttpUtils();
		}
		return instance;
	}

	/**
	 * Returns as soon as the request is queued; the reply is handled later in post's callback.
	 */
	public void initJBY(String gameAppId, Context context) {

		this.context = context;

		String paramStr = getParamStr(gameAppId);

		Log.d("youxin", "initJBY param==" + paramStr);
		RequestParams jsonParam = new RequestParams();
		try {
			// The body goes out as one raw string entity, not as separate form fields.
			jsonParam.setBodyEntity(new StringEntity(paramStr));
		} catch (UnsupportedEncodingException e) {
			jsonParam = null;
			Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
		}

		post(jsonParam);

		Log.d("youxin", "initJBY url==" + MCHConstant.getInstance().getJybAppIdUrl() + " " + paramStr);
	}

	private String getParamStr(String gameAppId) {

		final Map<String, String> params = new HashMap<String, String>();

		// Two of the fields come from ChannelAndGameInfo and the other six from the MCApi device
		// helpers.
		params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());

		params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());

		params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));

		// device and imei are filled from the same getDeviceNo call, so they always carry equal
		// values.
		params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));

		params.put("system_version", MCApiFactory.getMCApi().getOS());

		params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());

		params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));

		params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));

		Log.d("youxin", "fun#ptb_pay params:" + params.toString());

		String bodyJson = RequestParamUtil.getRequestParamString(params);

		Log.d("youxin", "getParamStr==" + bodyJson);

		return bodyJson;
	}

	private void post(RequestParams params) {

		// Sends the POST to the URL from MCHConstant; onSuccess or onFailure runs when the request
		// completes.
		http.send(HttpRequest.HttpMethod.POST, MCHConstant.getInstance().getJybAppIdUrl(), params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (DEBUG) {
					MCLog.d(LOG_TAG, "Mak post success : " + responseInfo.result);
					Log.i("youxin", "Mak post success : " + responseInfo.result);
				}
				// 服务端返回错误提示时不做解析
				if (!responseInfo.result.equals("Unable to open file!")) {

					Log.i("youxin", "MCHConstant.getInstance().getJybAppIdUrl()===" + MCHConstant.getInstance().getJybAppIdUrl());
					try {
						// Base64 is decoded to bytes first, then those bytes are read as UTF-8
						// before JSON parsing.
						String result = new String(Base64.decode(responseInfo.result), "utf-8");
						Log.i("youxin", "result customerService===" + result);
						JSONObject json = new JSONObject(result);
						customerService = json.optString("customerService");
						Log.i("youxin", "customerService===" + customerService);
						// These two keys drive the update prompt; missing keys become empty
						// strings.
						final String versionCode = json.optString("game_q_version");
						final String downloadAddress = json.optString("game_q_url");
						MCLog.d("MakLog", "get download Address from json: " + downloadAddress);
						Log.i("youxin", "result===" + result);

						// With no local game version known, the whole version check is skipped.
						if (!TextUtils.isEmpty(ChannelAndGameInfo.getInstance().getGameQVersion())) {

							// Any difference counts, not only a higher number: local "3" against
							// server "2" still prompts, while an empty server version never does.
							if (!TextUtils.isEmpty(versionCode) && !ChannelAndGameInfo.getInstance().getGameQVersion().equals(versionCode)) {

								MCLog.d(LOG_TAG, " current code: " + ChannelAndGameInfo.getInstance().getGameQVersion() + " new Version: " + versionCode);
								// The Context saved by initJBY should be an Activity, since a
								// dialog needs a window to attach to.
								AlertDialog alertDialog = new AlertDialog.Builder(context).setTitle("\u53d1\u73b0\u65b0\u7684\u7248\u672c").setMessage("\u8bf7\u524d\u5f80\u4e0b\u8f7d\u65b0\u7248\u672c").setPositiveButton("\u786e\u5b9a",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The browser is started before the process is
												// killed, so the download page stays open after this
												// app exits.
												Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadAddress));
												context.startActivity(browserIntent);
												// Ends this process so the old version can't go on
												// running; System.exit follows as a second exit
												// path.
												android.os.Process.killProcess(android.os.Process.myPid());
												System.exit(1);
											}
										}).create();
								alertDialog.show();
							}
							MCLog.e(LOG_TAG, "onSuccess: result = " + result);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				MCLog.d(LOG_TAG, "\u6293\u53d6\u5931\u8d25");
			}

		});

	}

}
