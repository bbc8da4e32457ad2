/*
 * Creates an order on the server and reports the outcome to the caller's Handler. what 112 carries
 * the pay_order_id, what 113 carries a failure message, and what 50 signals missing arguments. The
 * reply is first checked for a literal error string, then decoded from Base64 and parsed as UTF-8
 * JSON. The parsed status, return_code, return_msg and order number are kept in instance fields,
 * so each reply overwrites the previous call's values on the same object.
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
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinCreateOrderRequest {
    private static final String TAG = "YouXinCreateOrderRequest";
    Handler mHandler;
    HttpUtils http = new HttpUtils();
    /**
     * Values from the latest parsed reply, set in onSuccess before the result is sent.
     */
    private String createOrderStatus;
    private String return_code;
    private String return_msg;
    private String youxinOrderNumber;

    public YouXinCreateOrderRequest(Handler handler) {
        if (handler != null) {
            mHandler = handler;
        }
    }


    public void post(String url, RequestParams params) {
        // A blank url or null params fails at once with what 50, and no network call is made.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(TAG, "fun#post url is null add params is null");
            noticeResult(50, "参数错误");
            return;
        }

        MCLog.e(TAG, "fun#post url = " + url);

        // Sets the HttpUtils cache expiry to zero for this send, so no cached reply is treated as
        // fresh.
        http.configCurrentHttpCacheExpiry(0);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("youxin", "Mak post success : " + responseInfo.result);

                // The server can answer with this plain text instead of Base64, and that reply is
                // reported as 服务器异常 with what 113.
                if (!responseInfo.result.equals("Unable to open file!")) {
                    Log.i("youxin", "MCHConstant.getInstance().getYouxinCreateOrderUrl()===" + MCHConstant.getInstance().getYouxinCreateOrderUrl());
                    String entityInfo = null;
                    try {
                        entityInfo = new String(Base64.decode(responseInfo.result), "utf-8");
                        JSONObject json = new JSONObject(entityInfo);

                        createOrderStatus = json.optString("status");
                        return_code = json.optString("return_code");
                        return_msg = json.optString("return_msg");
                        youxinOrderNumber = json.optString("pay_order_id");

                        // Success needs both status "1" and a return_code ending in "success".
                        // Example: status "1", return_code "order_success" and pay_order_id "A1"
                        // give what 112 with "A1". A return_code ending in "fail" gives what 113
                        // with return_msg.
                        if (createOrderStatus.equals("1")) {

                            //根据return_code判断创建订单结果，失败时return_msg为失败原因
                            if (return_code.endsWith("success")) {
                                noticeResult(112, youxinOrderNumber);
                            } else if (return_code.endsWith("fail")) {
                                noticeResult(113, return_msg);
                            }
                        } else {
                            // Any status other than "1" forwards return_msg with what 113.
                            noticeResult(113, return_msg);
                        }
                        Log.i("youxin", "result===" + entityInfo);
                        Log.i("youxin", "createOrderStatus===" + createOrderStatus);
                        Log.i("youxin", "youxinOrderNumber===" + youxinOrderNumber);
                        Log.i("youxin", "return_msg===" + return_msg);


                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed JSON after decoding reports 解析数据异常 with what 113.
                        noticeResult(113, "解析数据异常");
                    }

                } else {
                    noticeResult(113, "服务器异常");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(TAG, "onFailure" + s);

                // A network failure shares what 113 with server-side refusals, so only the message
                // text separates them.
                noticeResult(113, "网络异常");
            }
        });


    }

    /**
     * Sends nothing when no handler was given.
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
