/*
 * Posts a verification-code login and turns the reply into Handler messages. what 2 carries an
 * error string, and what 1 carries a UserLogin for a finished login. what 103 carries the same
 * UserLogin when the account still has to be bound to this device. The callback keeps the raw
 * reply in the response field, and the two result builders parse it again, so they can only run
 * after onSuccess has stored it. Which builder runs depends on the device-check switch from
 * CheckDeviceInitializer and, when the switch is on, on whether YouXinUtils says the user name has
 * logged in on this device before.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.YouXinUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登陆请求，网络请求
 */

public class CodeLoginRequest {
    private static final String TAG = "LoginRequest";
    /**
     * Caller input, with null or empty values turned into empty strings. The device check looks up
     * mUserName, not the phone number in the reply.
     */
    String mUserName, mCode;
    Handler mHandler;
    HttpUtils http = new HttpUtils();
    /**
     * Body of the latest successful reply. It is overwritten on each onSuccess and read by
     * dealLoginSuccessResult and dealDeviceIsBindResult.
     */
    String response;

    /**
     * A null handler leaves mHandler null, so noticeResult drops every result without sending it.
     */
    public CodeLoginRequest(Handler handler, String userName, String code) {
        if (handler != null) {
            mHandler = handler;
        }
        if (!TextUtils.isEmpty(userName)) {
            this.mUserName = userName;
        } else {
            mUserName = "";
        }
        if (!TextUtils.isEmpty(code)) {
            this.mCode = code;
        } else {
            this.mCode = "";
        }
    }

    public void post(String url, RequestParams params) {
        // A blank url or null params fails at once with what 2, and no network call is made.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(2, "参数为空");
            return;
        }

        MCLog.w(TAG, "fun#post url = " + url);
        // The callback runs later, and the outcome reaches the caller only through mHandler
        // messages.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Stored in the field rather than in a local because the result builders parse it
                // again.
                response = RequestUtil.getResponse(responseInfo);
                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");
                    Log.i("youxin", "codeLoginRequest status===: " + status);

                    if ("1".equals(status)) {

                        //验证设备,验证设备开关，为0证明不需要验证设备
                        Log.i("youxin", "设备开关===" + CheckDeviceInitializer.getInstance().getcheckDeviceSwitch());
                        // A switch of "0" skips the device check and reports success at once, and
                        // any other value goes through checkDevice. A null switch throws inside
                        // this try and is reported as a parse error with what 2.
                        if (CheckDeviceInitializer.getInstance().getcheckDeviceSwitch().equals("0")) {
                            //不需要验证设备，直接执行验证成功逻辑
                            Log.i("youxin", "未开启设备验证开关");
                            dealLoginSuccessResult();

                        } else {
                            //需要验证设备
                            Log.i("youxin", "开启设备验证开关");
                            checkDevice(mUserName);
                        }


                    } else {
                        // Any status other than "1" forwards the server's return_msg as the error
                        // text, or an empty string if the key is absent.
                        String msg = json.optString("return_msg");

                        noticeResult(2, msg);
                    }
                } catch (JSONException e) {
                    noticeResult(2, "解析数据异常");
                } catch (Exception e) {
                    noticeResult(2, "解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "onFailure" + s);
                MCLog.e(TAG, "onFailure" + e.getExceptionCode() + e.getStackTrace() + e.getMessage());
                noticeResult(2, "网络异常");
            }
        });
    }

    //验证成功的逻辑
    private void dealLoginSuccessResult() {
        // Missing keys give empty strings, and is_uc defaults to "0". A JSONException is only
        // printed, so the caller then gets no message at all.
        try {
            JSONObject json = new JSONObject(response);
            UserLogin loginSuccess = new UserLogin();

            loginSuccess.setUserName(json.optString("phone"));
            loginSuccess.setPassword(json.optString("password"));
            Log.i("youxin", "mUserName222==" + json.optString("phone"));
            // 1 成功 0 失败
            loginSuccess.setLoginStatus(json.optString("status"));
            loginSuccess.setLoginMsg(json.optString("return_msg"));
            loginSuccess.setAccountUserId(json.optString("user_id"));
            loginSuccess.setSign(json.optString("sign"));
            loginSuccess.setTimeStamp(json.optString("timeStamp"));
            loginSuccess.setToken(json.optString("token"));
            loginSuccess.setIs_uc(json.optString("is_uc", "0"));
            // sendMessage only queues the message, so the database row for the phone and password
            // and the createFile call still run after it.
            noticeResult(1, loginSuccess);
            Log.i("youxin", "登录成功后添加数据库用户1");
            //将帐号密码信息保存到Normal数据库表

            YouXinUserDBManager.getInstance().addNormalUserInfo(json.optString("phone"), json.optString("password"), "0", "0", "0", "no");

            YouXinUtils.createFile("", json.optString("phone"));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //未在当前设备登录过的账号，通知设备绑定
    private void dealDeviceIsBindResult() {
        // Builds the same UserLogin as the success path but sends it as what 103. It skips the
        // database and file writes that the success path performs.
        try {
            JSONObject json = new JSONObject(response);
            UserLogin loginSuccess = new UserLogin();

            loginSuccess.setUserName(json.optString("phone"));
            loginSuccess.setPassword(json.optString("password"));
            Log.i("youxin", "mUserName222==" + json.optString("phone"));
            // 1 成功 0 失败
            loginSuccess.setLoginStatus(json.optString("status"));
            loginSuccess.setLoginMsg(json.optString("return_msg"));
            loginSuccess.setAccountUserId(json.optString("user_id"));
            loginSuccess.setSign(json.optString("sign"));
            loginSuccess.setTimeStamp(json.optString("timeStamp"));
            loginSuccess.setToken(json.optString("token"));
            loginSuccess.setIs_uc(json.optString("is_uc", "0"));
            noticeResult(103, loginSuccess);
            Log.i("youxin", "登录成功后添加数据库用户1");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses between the two result builders by asking YouXinUtils whether userName has logged in
     * on this device.
     */
    private void checkDevice(String userName) {
        //判断是否在当前设备登录过
        boolean isLoginUser = YouXinUtils.checkUserLoginOnThisDevice(userName);
        // Example: with the switch on and a user name never logged in here, the reply goes out as
        // what 103; otherwise it goes out as what 1.
        if (isLoginUser) {

            Log.i("youxin", "登录成功，当前账号登录过该设备，直接登录成功");
            dealLoginSuccessResult();
        } else {

            dealDeviceIsBindResult();

        }

    }


    /**
     * Shared exit for every outcome. what holds the result code and obj the payload, either a
     * String message or a UserLogin. With no handler, nothing is sent.
     */
    private void noticeResult(int type, Object obj) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
