/*
 * Shared request path for this package. A caller builds a map of its own fields; params fills in
 * device, SDK and game fields the map lacks and encodes it as a string body; send posts it with
 * xUtils HttpUtils, Base64-decodes the reply into JSON and hands it to Answer; notice turns
 * results into Handler messages. Game and channel values come from ChannelAndGameInfo, so they are
 * sent as null until setParams has run.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 本包各接口处理类共用的发送：补上设备与游戏参数，编码后 POST，解出应答的 JSON 交给回调
 */
final class ProcessPost {

    /**
     * 应答：answer 收到解出的 JSON（status 由调用方判断），failure 收到提示文字
     * （"参数为空"、"网络异常"、"解析数据异常"）
     */
    interface Answer {
        void answer(JSONObject json);

        void failure(String msg);
    }

    private ProcessPost() {
    }

    /**
     * Compares text, so a numeric 1 in the JSON also passes because optString converts it, while
     * "01" or true do not.
     */
    static boolean isOk(JSONObject json) {
        return "1".equals(json.optString("status"));
    }

    /**
     * 补上设备与游戏参数（map 里已有的键不覆盖），编码后作请求体；编码失败返回 null
     */
    static RequestParams params(String tag, Map<String, String> map) {
        Context context = MCApiFactory.getMCApi().getContext();
        String device = MCApiFactory.getMCApi().getDeviceNo(context);
        // Keys the caller already put win. For example, RolePost puts game_id and promote_id
        // itself, and those values are kept.
        putDefault(map, "sdk_platform", "1");
        putDefault(map, "sdk_version", MCApiFactory.getMCApi().getWeldaTraVersion());
        putDefault(map, "game_id", ChannelAndGameInfo.getInstance().getGameId());
        putDefault(map, "game_name", ChannelAndGameInfo.getInstance().getGameName());
        putDefault(map, "game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
        putDefault(map, "promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        putDefault(map, "promote_account", ChannelAndGameInfo.getInstance().getChannelName());
        // device and imei both get the same value from getDeviceNo.
        putDefault(map, "device", device);
        putDefault(map, "imei", device);
        putDefault(map, "system_version", MCApiFactory.getMCApi().getOS());
        putDefault(map, "device_name", MCApiFactory.getMCApi().getPhoneModel());
        putDefault(map, "net_operator", MCApiFactory.getMCApi().getNetOperator(context));
        putDefault(map, "net_model", MCApiFactory.getMCApi().getNetMode(context));
        // Logs only the key names, not their values.
        MCLog.w(tag, "fun#post postSign:" + map.keySet());

        // RequestParamUtil turns the map into the body text; an empty result ends here with null.
        String param = RequestParamUtil.getRequestParamString(map);
        if (TextUtils.isEmpty(param)) {
            MCLog.e(tag, "fun#post param is null");
            return null;
        }
        RequestParams params = new RequestParams();
        try {
            // Both failure exits return null. send turns null into a "参数为空" failure, and
            // LoginProcess passes it on to CodeLoginRequest.
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            MCLog.e(tag, "fun#post UnsupportedEncodingException:" + e);
            return null;
        }
        return params;
    }

    /**
     * 以 http 把 map（补上设备参数）POST 到 url，应答交给 answer
     */
    static void send(HttpUtils http, final String tag, String url, Map<String, String> map,
            final Answer answer) {
        // params adds its defaults to the caller's map in place, so after this call the map holds
        // them too.
        RequestParams params = params(tag, map);
        // This failure is reported synchronously, before send returns. Network outcomes arrive
        // later through the callback.
        if (TextUtils.isEmpty(url) || params == null) {
            MCLog.e(tag, "fun#post url is null or params is null");
            answer.failure("参数为空");
            return;
        }
        MCLog.w(tag, "fun#post url = " + url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json;
                try {
                    // Any exception, such as a bad Base64 body or text that is not a JSON object,
                    // becomes the same "解析数据异常" failure.
                    json = new JSONObject(RequestUtil.getResponse(responseInfo));
                } catch (Exception e) {
                    MCLog.e(tag, "onSuccess 解析数据异常:" + e);
                    answer.failure("解析数据异常");
                    return;
                }
                MCLog.i(tag, "onSuccess response:" + json.optString("status") + " " + json.optString("return_msg"));
                answer.answer(json);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                MCLog.e(tag, "onFailure " + s);
                answer.failure("网络异常");
            }
        });
    }

    static void notice(Handler handler, int what, Object obj) {
        notice(handler, what, obj, null);
    }

    static void notice(Handler handler, int what, Object obj, Bundle data) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        if (data != null) {
            msg.setData(data);
        }
        // handler must be non-null; each caller checks it at the start of post, before the request
        // is built.
        handler.sendMessage(msg);
    }

    private static void putDefault(Map<String, String> map, String key, String value) {
        // Uses containsKey, not a null check, so a key the caller put with value null counts as
        // present and stays null.
        if (!map.containsKey(key)) {
            map.put(key, value);
        }
    }
}
