/*
 * Posts a role-login report and tells the caller's Handler the result. A status of "1" sends what
 * 101 with the server's return_msg. Missing arguments, any other status, an unparsable reply or a
 * network failure each send what 100 with a fixed Chinese message.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitRoleLoginRequest {
    private static final String TAG = "SubmitRoleLoginRequest";
    Handler mHandler;
    /**
     * Caller-supplied type, normalised so that null or empty becomes an empty string.
     */
    String type;
    HttpUtils http = new HttpUtils();

    public SubmitRoleLoginRequest(Handler handler, String type) {
        if (handler != null) {
            mHandler = handler;
        }
        if (!TextUtils.isEmpty(type)) {
            this.type = type;
        } else {
            this.type = "";
        }
    }


    public void post(String url, RequestParams params) {
        // A blank url or null params fails immediately with what 100, and no request is sent.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(100, "参数为空");
            return;
        }

        MCLog.w(TAG, "fun#post url = " + url);

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // RequestUtil extracts the body, which is parsed here as plain JSON.
                String response = RequestUtil.getResponse(responseInfo);

                try {
                    JSONObject json = new JSONObject(response);
                    String status = json.optString("status");

                    // Example: {"status":"1","return_msg":"ok"} gives what 101 with "ok". A status
                    // of "0" gives what 100 with 上传失败, and the server's message is not passed on.
                    if ("1".equals(status)) {
                        //如果status为1  说明提交成功
                        String return_msg = json.optString("return_msg");
                        noticeResult(101, return_msg);
                    } else {
                        noticeResult(100, "上传失败");

                    }

                } catch (JSONException e) {
                    // Any exception while parsing, whether from JSON or otherwise, reports 解析数据异常
                    // with what 100.
                    noticeResult(100, "解析数据异常");
                } catch (Exception e) {

                    noticeResult(100, "解析数据异常");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "onFailure" + s);
                MCLog.e(TAG, "onFailure" + e.getExceptionCode() + e.getStackTrace() + e.getMessage());
                noticeResult(100, "网络异常");
            }
        });
    }


    /**
     * Sends nothing when no handler was supplied.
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
