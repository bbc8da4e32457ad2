/*
 * Posts a payment request and reports failures to the caller's Handler, each with what 23 and a
 * Chinese message. The reply body is Base64-decoded, read as UTF-8 and parsed as JSON before its
 * status field is checked. A status of "0" forwards the server's return_msg, and missing
 * arguments, parse errors and transport failures each map to a fixed message.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JBYPayRequest {
    private static final String TAG = "JBYPayRequest";

    HttpUtils http = new HttpUtils();
    Handler mHandler;

    /**
     * A null handler leaves mHandler null, and every result is then dropped.
     */
    public JBYPayRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }


    public void post(String url, RequestParams params, String goodsPrice, String
            goodsName, String remark, Context context) {
        // A blank url or null params fails at once with what 23, and no network call is made.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(23, "参数异常");
            return;
        }

        MCLog.e(TAG, "fun#post url " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The server reply is Base64 text, and the decoded bytes are read as UTF-8
                    // before JSON parsing.
                    String entityInfo = new String(Base64.decode(responseInfo.result), "utf-8");
                    JSONObject json = new JSONObject(entityInfo);

                    MCLog.e(TAG, "onSuccess: result = " + entityInfo);
                    MCLog.e(TAG, "onSuccess retrn_msg = " + json.optString("return_msg"));

                    String status = json.optString("status");
                    String message = json.optString("return_msg");

                    if ("1".equals(status)) {


                        try {

                            String userId = PersonalCenterModel.getInstance().getUserId();


                        } catch (Exception e) {
                            MCLog.i("message", "添加平台币，参数设置");
                        }
                    } else if ("0".equals(status)) {
                        // A status of "0" forwards return_msg as the error text with what 23.
                        noticeResult(23, message);
                    }

                } catch (JSONException e) {
                    // The catch order maps causes to messages, all with what 23. Bad JSON gives
                    // 解析参数异常 and an unknown charset gives 服务器异常. Any other exception in decoding
                    // or parsing gives 网络异常.
                    noticeResult(23, "解析参数异常");
                    MCLog.e(TAG, "fun#post JSONException:解析参数异常" + e);
                } catch (UnsupportedEncodingException e) {
                    noticeResult(23, "服务器异常");
                    MCLog.e(TAG, "fun#post UnsupportedEncodingException:服务器异常" + e);
                } catch (Exception e) {
                    MCLog.e(TAG, "fun#post Exception:异常" + e);
                    noticeResult(23, "网络异常");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures share what 23 with parse errors, so the handler can only tell
                // them apart by the message text.
                MCLog.e(TAG, "fun#onFailure error = " + e.getExceptionCode());
                MCLog.e(TAG, "onFailure" + s);
                noticeResult(23, "网络异常");

            }
        });


    }


    /**
     * Wraps the code and payload in a Message, and nothing is sent without a handler.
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
