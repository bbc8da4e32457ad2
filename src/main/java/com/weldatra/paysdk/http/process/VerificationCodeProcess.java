/*
 * Requests a phone verification code. post puts phone and type into a parameter map and gives a
 * new HttpUtils its own cookie store. It publishes that store in VerifyCodeCookisStore, then hands
 * the request to ProcessPost.send, and the answer comes back through ProcessPost.notice on the
 * caller's handler. Call setPhone and setType first, because post reads the fields as they are at
 * the moment it runs.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.impl.client.BasicCookieStore;
import org.json.JSONObject;

/**
 * @description 获取手机验证码；本次请求的 Cookie 存进 VerifyCodeCookisStore，绑定手机号时带回
 */
public class VerificationCodeProcess {
    private static final String TAG = "VerificationCodeProcess";
    private String phone;
    private String type;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 结果经 handler 送回：49 VerifyCode，50 提示文字
     */
    public void post(final Handler handler) {
        // With no handler there is nowhere to report to, so nothing is sent and the shared cookie
        // store stays as it was.
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("type", type);
        // Each call makes a new store and replaces the shared one, so only the latest code
        // request's cookies are kept.
        BasicCookieStore cookieStore = new BasicCookieStore();
        HttpUtils http = new HttpUtils();
        http.configCookieStore(cookieStore);
        VerifyCodeCookisStore.cookieStore = cookieStore;
        ProcessPost.send(http, TAG, MCHConstant.getInstance().getVerificationCodeUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        if (ProcessPost.isOk(json)) {
                            ProcessPost.notice(handler, 49, new VerifyCode(json.optString("code")));
                        } else {
                            ProcessPost.notice(handler, 50, json.optString("return_msg"));
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        // A transport failure uses the same message code as a server refusal, so
                        // the caller shows either one as text.
                        ProcessPost.notice(handler, 50, msg);
                    }
                });
    }
}
