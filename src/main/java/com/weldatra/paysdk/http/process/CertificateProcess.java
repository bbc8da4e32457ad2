/*
 * Submits a real name and ID number for the logged-in user. The user id and token come from
 * PersonalCenterModel and the rest from the setters. ProcessPost.send adds device and game fields
 * and posts to the certificate URL. On status "1" the handler gets 88 with return_msg and a Bundle
 * of age_status and msg; otherwise it gets 89 with the server text or a local error text.
 */
package com.weldatra.paysdk.http.process;

import android.os.Bundle;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @description 登录用户的实名认证
 */
public class CertificateProcess {
    private static final String TAG = "CertificateProcess";
    private String real_name;
    private String idcard;

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    /**
     * 结果经 handler 送回：88 提示文字，getData() 带 "age_status"（"1" 成年，"3" 未成年）与 "msg"；89 提示文字
     */
    public void post(final Handler handler) {
        // Checked before anything is sent, because every outcome is delivered through the handler.
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // These are null when no one is logged in, because logout clears them.
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("token", PersonalCenterModel.getInstance().getToken());
        map.put("real_name", real_name);
        map.put("idcard", idcard);
        ProcessPost.send(new HttpUtils(), TAG, MCHConstant.getInstance().getCertificateUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        if (ProcessPost.isOk(json)) {
                            Bundle data = new Bundle();
                            // optString returns "" for a missing key, so absent fields arrive as
                            // empty strings, not null.
                            data.putString("age_status", json.optString("age_status"));
                            data.putString("msg", json.optString("msg"));
                            ProcessPost.notice(handler, 88, json.optString("return_msg"), data);
                        } else {
                            ProcessPost.notice(handler, 89, json.optString("return_msg"));
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        // Local failures (empty params, network, unparseable reply) share code 89
                        // with a server refusal, so the receiver can tell them apart only by the
                        // text.
                        ProcessPost.notice(handler, 89, msg);
                    }
                });
    }
}
