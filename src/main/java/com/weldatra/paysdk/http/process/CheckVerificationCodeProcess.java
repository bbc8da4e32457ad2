/*
 * Checks a phone and code with the server. On status "1" the handler gets 104 with return_msg;
 * otherwise it gets 105 with the count field as a string. Local failures only log, so in that case
 * the handler receives nothing at all.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 校验手机验证码
 */
public class CheckVerificationCodeProcess {
    private static final String TAG = "CheckVerificationCodeProcess";
    private String phone;
    private String code;

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 结果经 handler 送回：104 提示文字（验证通过），105 该验证码已输错的次数（到 3 验证码作废）。
     * 网络或解析失败不送消息（105 的读者把 obj 当数字），只记日志，用户可再点确认
     */
    public void post(final Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("code", code);
        ProcessPost.send(new HttpUtils(), TAG, MCHConstant.getInstance().getCheckVerificationCodeUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        if (ProcessPost.isOk(json)) {
                            ProcessPost.notice(handler, 104, json.optString("return_msg"));
                        } else {
                            // optString gives "" when the reply has no count, so a 105 can carry
                            // an empty string instead of digits such as "2".
                            ProcessPost.notice(handler, 105, json.optString("count"));
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        // No message is sent here, unlike the other request classes in this
                        // package.
                        MCLog.e(TAG, "fun#post failure:" + msg);
                    }
                });
    }
}
