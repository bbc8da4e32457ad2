/*
 * Builds the form-style request body for quick play and hands it to FastGameRequest, which posts
 * it to the fast-game URL from MCHConstant and reports back through the caller's Handler. Callers
 * set thirdLoginType, and for guest play optionally ykAccount, before calling post, because
 * getParamStr reads both fields when it builds the body.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class FastGameProcess {
    private static final String TAG = "ThirdLoginProcess";

    public static final int THIRDLOGIN_WB = 1;//微博登录
    public static final int THIRDLOGIN_QQ = 2;//QQ登录
    public static final int THIRDLOGIN_WX = 3;//微信登录
    public static final int THIRDLOGIN_BD = 4;//百度登录
    public static final int THIRDLOGIN_YK =5;//游客
    /**
     * Only THIRDLOGIN_YK changes the request body or the request's guest flag; any other value
     * sends just the common game, channel and device fields.
     */
    public int thirdLoginType;//第三方登录类型

    //游客用到的账号
    public String ykAccount;

    /**
     * Collects game and channel data from ChannelAndGameInfo, plus device data (device number, OS,
     * model, carrier, network mode) from the MCApiFactory API, into a map, then turns the map into
     * one string with RequestParamUtil.
     */
    private String getParamStr() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ChannelAndGameInfo.getInstance()
                .getGameId());
        params.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
        params.put("game_appid", ChannelAndGameInfo.getInstance()
                .getGameAppId());
        params.put("promote_id", ChannelAndGameInfo.getInstance()
                .getChannelId());
        params.put("promote_account", ChannelAndGameInfo.getInstance()
                .getChannelName());
        params.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        params.put("system_version", MCApiFactory.getMCApi().getOS());
        params.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        params.put("net_operator",
                MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        params.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        switch (thirdLoginType) {
            case THIRDLOGIN_YK:
                params.put("login_type", "yk");
                // A null or empty guest account is left out, so the server then gets login_type yk
                // with no account key.
                if (!TextUtils.isEmpty(ykAccount)) {
                    params.put("account", ykAccount);
                }
                break;

        }
        MCLog.w("youxin", "fun#getParamStr params:" + params.toString());
        MCLog.w("youxin", "fun#getParamStr params==:" + RequestParamUtil.getRequestParamString(params));
        return RequestParamUtil.getRequestParamString(params);
    }

    public void post(Handler handler) {

        RequestParams requestParams = new RequestParams();
        try {
            // On UnsupportedEncodingException the params are set to null, so the check below skips
            // sending and logs an error instead.
            requestParams.setBodyEntity(new StringEntity(getParamStr()));
        } catch (UnsupportedEncodingException e) {
            requestParams = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }
        if (handler != null && requestParams != null) {
            FastGameRequest fastGameRequest = new FastGameRequest(handler);
            // The guest flag on the new request is set only when thirdLoginType is THIRDLOGIN_YK;
            // any other type clears it.
            if (THIRDLOGIN_YK==thirdLoginType) {
                fastGameRequest.setYKLogin(true);
            }else {
                fastGameRequest.setYKLogin(false);
            }
                Log.i("youxin", "快速游戏3");

            fastGameRequest.post(MCHConstant.getInstance()
                    .getFastGameRequestUrl(), requestParams);
        } else {
            MCLog.e(TAG, "fun#post handler is null or url is null");
        }
    }

}
