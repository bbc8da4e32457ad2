/*
 * Sends account and password for login. ProcessPost.params fills in and encodes the map, and
 * CodeLoginRequest, built with the handler and credentials, performs the request and handles the
 * reply.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.CodeLoginRequest;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 帐号密码登录接口处理类：应答的处理（登录结果、设备验证、103）与验证码登录相同，交给 CodeLoginRequest
 */
public class LoginProcess {
    private static final String TAG = "LoginProcess";
    private String account;
    private String password;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 结果经 handler 送回：1 UserLogin，2 提示文字，103 UserLogin（未在本设备登录过）
     */
    public void post(Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("account", account);
        map.put("password", password);
        // params 为 null 时 CodeLoginRequest 回 2 "参数为空"
        RequestParams params = ProcessPost.params(TAG, map);
        // Does not go through ProcessPost.send, so the result codes come from CodeLoginRequest
        // rather than an Answer.
        new CodeLoginRequest(handler, account, password).post(MCHConstant.getInstance().getLoginUrl(), params);
    }
}
