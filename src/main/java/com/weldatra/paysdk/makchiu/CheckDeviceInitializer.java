/*
 * Fetches a device-check switch from the game-switch URL and keeps the reply in a lazily created
 * singleton for later reads. initcheckdevice builds a form body of game, channel and device data,
 * and post sends it asynchronously. The success callback Base64-decodes the reply, parses it as
 * JSON and stores verification_status, status, return_code and return_msg in fields. The getters
 * can be called at any time; before the first parsed reply they return their fallback values.
 */
package com.weldatra.paysdk.makchiu;

import android.content.Context;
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

public class CheckDeviceInitializer {
    /**
     * Fixed at true, so the MCLog debug lines in the callbacks always run.
     */
    private static final boolean DEBUG = true;

    private static CheckDeviceInitializer instance = null;

    private static final String LOG_TAG = CheckDeviceInitializer.class.getSimpleName();

    private Context context;

    /**
     * Holds the raw verification_status text. It is an empty string when the key is absent,
     * because optString returns an empty string for missing keys.
     */
    private  String checkDeviceSwitch;//验证审核状态

    private String status;
    private  String return_code;
    private  String return_msg;

    public String getStatus() {
        // Anything not ending in 1 collapses to 0: status 1 returns 1, while null, an empty string
        // or 10 return 0.
        if(status == null || !status.endsWith("1")) {
            return "0";
        }
        return status;
    }
    public String getcheckDeviceSwitch() {

        // Before any parsed reply the field is null, which is returned as an empty string so
        // callers need no null check.
        return checkDeviceSwitch != null ? checkDeviceSwitch : "";
    }



    private CheckDeviceInitializer() {

    }

    private HttpUtils http;

    /**
     * The first call creates the instance and its HttpUtils. Every later call returns that same
     * object, so the fields set by one reply are seen by every caller.
     */
    public static CheckDeviceInitializer getInstance() {
        if (instance == null) {
            instance = new CheckDeviceInitializer();
            instance.http = new HttpUtils();
        }
        return instance;
    }

    /**
     * 初始化CheckDevice
     */
    public void initcheckdevice(Context context) {
        this.context = context;
        String paramStr = getParamStr();
        Log.d("youxin", "initJBY param==" + paramStr);
        RequestParams requestParams = new RequestParams();
        try {
            requestParams.setBodyEntity(new StringEntity(paramStr));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            Log.e(LOG_TAG, "fun#jby_pay UnsupportedEncodingException:" + e);
        }
        // The request is asynchronous, so when this method returns the fields are still unset or
        // hold an earlier reply.
        post(requestParams);
        Log.d("youxin", "initcheckdevice url==" + MCHConstant.getInstance().getGameSwitchUrl() + " " + paramStr);
    }

    /**
     * 获取参数
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());

        // device and imei both get the same getDeviceNo value.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "checkdevice map params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }



    private void post(RequestParams params) {
        // The URL is read from MCHConstant each time a request is sent, not when the instance is
        // created.
        http.send(HttpRequest.HttpMethod.POST, MCHConstant.getInstance().getGameSwitchUrl(),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (DEBUG)MCLog.d(LOG_TAG,"Mak post success : " + responseInfo.result);
                        Log.i("youxin","Mak post success : " + responseInfo.result);
                        // A body equal to this exact text skips parsing and leaves every field
                        // unchanged; any other body is treated as Base64.
                        if (!responseInfo.result.equals("Unable to open file!")) {

                            Log.i("youxin","MCHConstant.getInstance().getDownloadcheckdeviceUrl()==="+MCHConstant.getInstance().getGameSwitchUrl());

                            // A decode or parse error is printed and swallowed, so the fields keep
                            // their earlier values and the caller is not told.
                            try {
                                // 返回内容为Base64编码的JSON
                                String result = new String(Base64.decode(responseInfo.result), "utf-8");
                                JSONObject object = new JSONObject(result);

                                //此处解析的是 verification_status 验证审核状态
                                checkDeviceSwitch = object.optString("verification_status");
                                status = object.optString("status");
                                return_code = object.optString("return_code");
                                return_msg = object.optString("return_msg");

                                Log.i("youxin","result===" + result);
                                Log.i("youxin","checkdeviceAddress===" + checkDeviceSwitch);


                                MCLog.e(LOG_TAG, "onSuccess: result = " + result);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure is only logged; the fields keep whatever an earlier
                        // reply set.
                        if (DEBUG)MCLog.d(LOG_TAG, "抓取失败");
                    }
                });
    }
}
