/*
 * Asks the server which phone is bound to the user id set beforehand. On status "1" the handler
 * gets 1 with the phone, or "" when the reply has none. Otherwise it gets 0 with the server's
 * message or a local error text.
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
 * @description 查询用户绑定的手机号
 */
public class CheckIsBindPhoneProcess {
    private static final String TAG = "CheckIsBindPhoneProcess";
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 结果经 handler 送回：1 手机号（未绑定为 ""），0 提示文字
     */
    public void post(final Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // userId is not checked here; whatever was set, null included, goes to the params encoder.
        map.put("user_id", userId);
        ProcessPost.send(new HttpUtils(), TAG, MCHConstant.getInstance().getCheckIsBindPhoneUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        if (ProcessPost.isOk(json)) {
                            // An empty string under code 1 means the query worked but no phone is
                            // bound, unlike code 0, which means the query itself failed or was
                            // refused.
                            ProcessPost.notice(handler, 1, json.optString("phone", ""));
                        } else {
                            ProcessPost.notice(handler, 0, json.optString("return_msg"));
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        // Network and parsing failures share code 0 with a server refusal.
                        ProcessPost.notice(handler, 0, msg);
                    }
                });
    }
}
