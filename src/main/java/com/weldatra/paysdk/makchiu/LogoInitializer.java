/*
 * Fetches branding and agreement links, plus login and register switches, from the logo URL and
 * keeps them in a lazily created singleton. initLogo builds a form body of game, channel and
 * device fields, and post sends it asynchronously. The success callback Base64-decodes the reply,
 * parses the JSON and copies its keys into fields. Callers read the results through getters
 * afterwards. Most getters return an empty string until a reply has been parsed, but
 * getLogin_status and getRegister_status return null then, and getStatus returns 0.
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

public class LogoInitializer {
    private static final boolean DEBUG = true;

    private static LogoInitializer instance = null;

    private static final String LOG_TAG = LogoInitializer.class.getSimpleName();

    private Context context;

    private String logoAddress;//logo地址
    private String iconAddress;//icon地址
    private String userAgreementAddress;//用户协议地址
    private String yinsiAgreementAddress;//隐私协议地址
    /**
     * Copied as plain text from login_status in the reply. An absent key gives an empty string
     * after a reply, but before any reply the getter returns null.
     */
    private String login_status;//登录控制
    private String register_status;//注册控制

    private String status;
    private  String return_code;
    private  String return_msg;


    public String getLogin_status() {
        return login_status;
    }
    public String getRegister_status() {
        return register_status;
    }

    public String getStatus() {
        // Same rule as the device check: a value ending in 1 passes through unchanged, and any
        // other value, including null, becomes 0. For example, 21 stays 21 and 12 becomes 0.
        if(status == null || !status.endsWith("1")) {
            return "0";
        }
        return status;
    }
    public String getLogoAddress() {

        // Before the first parsed reply the field is null and is returned as an empty string; the
        // address getters below use the same fallback.
        return logoAddress != null ? logoAddress : "";
    }

    public String getUserAgreementAddress() {

        return userAgreementAddress != null ? userAgreementAddress : "";
    }
    public String getYinsiAgreementAddress() {

        return yinsiAgreementAddress != null ? yinsiAgreementAddress : "";
    }
    public String getIconAddress() {

        return iconAddress != null ? iconAddress : "";
    }

    private LogoInitializer() {

    }

    private HttpUtils http;

    /**
     * The first call creates the instance and its HttpUtils. Every later call returns that same
     * object, so one reply's values are shared by all callers.
     */
    public static LogoInitializer getInstance() {
        if (instance == null) {
            instance = new LogoInitializer();
            instance.http = new HttpUtils();
        }
        return instance;
    }

    /**
     * 初始化logo
     */
    public void initLogo(Context context) {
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
        // This returns before the reply arrives, so getters called right after initLogo still see
        // the fallback values or an earlier reply.
        post(requestParams);

    }

    /**
     * 获取参数
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        params.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());

        // device and imei carry the same value from getDeviceNo.
        params.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.d("youxin", "logo map params:" + params.toString());
        Log.d("youxin", "getParamStr==" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }



    private void post(RequestParams params) {
        // The logo URL is read from MCHConstant each time post runs.
        http.send(HttpRequest.HttpMethod.POST, MCHConstant.getInstance().getDownloadLogoUrl(),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (DEBUG)MCLog.d(LOG_TAG,"Mak post success : " + responseInfo.result);
                        Log.i("youxin","Mak post success : " + responseInfo.result);
                        // An exact match on this text skips parsing and leaves all fields as they
                        // were.
                        if (!responseInfo.result.equals("Unable to open file!")) {

                            Log.i("youxin","MCHConstant.getInstance().getDownloadLogoUrl()==="+MCHConstant.getInstance().getDownloadLogoUrl());

                            // Any decode or JSON error is printed and swallowed, so the fields
                            // keep their earlier values and no caller is told.
                            try {
                                // 返回内容为Base64编码的JSON
                                String result = new String(Base64.decode(responseInfo.result), "utf-8");
                                JSONObject object = new JSONObject(result);

                                // In the reply, the data key holds the logo address, icon holds
                                // the icon address, and pact_url and privacy_url hold the two
                                // agreement links.
                                logoAddress = object.optString("data");
                                iconAddress = object.optString("icon");
                                userAgreementAddress = object.optString("pact_url");
                                yinsiAgreementAddress = object.optString("privacy_url");
                                // optString turns missing keys into empty strings, so after a
                                // parsed reply these fields are never null, even if the server
                                // omits them.
                                login_status = object.optString("login_status");
                                register_status = object.optString("register_status");

                                // status is read through getStatus, which keeps it only if it ends
                                // in 1.
                                status = object.optString("status");
                                return_code = object.optString("return_code");
                                return_msg = object.optString("return_msg");



                                Log.i("youxin","result===" + result);
                                Log.i("youxin","logoAddress===" + logoAddress);
                                Log.i("youxin","iconAddress===" + iconAddress);
                                Log.i("youxin","userAgreementAddress===" + userAgreementAddress);
                                Log.i("youxin","yinsiAgreementAddress===" + yinsiAgreementAddress);
                                Log.i("youxin","login_status===" + login_status);
                                Log.i("youxin","register_status===" + register_status);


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
                        // A network failure is only logged at debug level; earlier values stay in
                        // place.
                        if (DEBUG)MCLog.d(LOG_TAG, "抓取失败");
                    }
                });
    }
}
