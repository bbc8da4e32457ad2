/*
 * Posts a change of bound phone number and reports to the caller's Handler with String payloads.
 * It sends what 114 on status "1", what 115 otherwise, and what 52 when the url or params are
 * missing. The post reuses the static cookie store held by VerifyCodeCookisStore, so cookies
 * placed there by other requests go out with it.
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
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeBindPhoneRequest {
    private static final String TAG = "UserChangeBindPhoneRequest";
    Handler mHandler;
    HttpUtils http = new HttpUtils();


    /**
     * A null handler leaves mHandler null, and every result is dropped.
     */
    public UserChangeBindPhoneRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }


    public void post(String url, RequestParams params) {
        // Missing input uses its own code, 52, rather than the 115 failure code.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");

            noticeResult(52, "参数异常");
            return;
        }
        MCLog.e(TAG, "fun#post url = " + url);
        /***
         * 使用保存的Cookie
         */
        if (VerifyCodeCookisStore.cookieStore != null) {
            // Configured before send so the stored cookies go out with this post. When the shared
            // store is null, this step is skipped and no store is configured here.
            http.configCookieStore(VerifyCodeCookisStore.cookieStore);
            MCLog.e(TAG, "fun#post cookieStore not null");
        } else {
            MCLog.e(TAG, "fun#post cookieStore is null");
        }
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(responseInfo);
                // These defaults stand for a failed parse. If the JSON cannot be read, status
                // stays "-1" and the result is what 115 with 参数异常.
                String status = "-1";
                String return_msg = "参数异常";
                try {
                    JSONObject json = new JSONObject(response);
                    status = json.optString("status");
                    return_msg = json.optString("return_msg");
                    Log.i("youxin", "绑定手机号返回信息：response====" + response);
                    Log.i("youxin", "绑定手机号返回信息：response====" + json.toString());
                    MCLog.e(TAG, "tip:" + return_msg);


                } catch (JSONException e) {
                    status = "-1";
                    return_msg = "参数异常";
                } catch (Exception e) {
                    status = "-1";
                    return_msg = "参数异常";
                }
                // Example: {"status":"1","return_msg":"ok"} gives what 114 with "ok". A reply
                // without return_msg sends an empty string as the message, because optString
                // returns "" for absent keys.
                if ("1".equals(status)) {
                    //成功
                    noticeResult(114, return_msg);
                } else {
                    //失败
                    noticeResult(115, return_msg);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "onFailure" + s);


                // A network failure goes out with the same what 115 as a rejected change.
                noticeResult(115, "网络异常");
            }
        });


    }

    /**
     * Takes only a String payload, which becomes msg.obj. Nothing is sent without a handler.
     */
    private void noticeResult(int type, String str) {
        Message msg = new Message();
        msg.what = type;
        msg.obj = str;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }
}
