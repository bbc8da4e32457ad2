/*
 * Queries payment status by the order's extend value. It reports 1 only when status and pay_status
 * are both "1"; every other reply and every failure reports 0.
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
 * @description 按订单的 extend 查询是否已支付
 */
public class CheckOrderStatusProcess {
    private static final String TAG = "CheckOrderStatusProcess";
    private String orderNumber;

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    /**
     * 结果经 handler 送回：1 已支付，0 未支付（查询失败也是 0），obj 为提示文字
     */
    public void post(final Handler handler) {
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("extend", orderNumber);
        ProcessPost.send(new HttpUtils(), TAG, MCHConstant.getInstance().getCheckOrderStatusUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        // For example, status "1" with pay_status "0" gives 0, and status "0"
                        // gives 0 whatever pay_status holds. So 0 does not separate an unpaid
                        // order from a refused query.
                        boolean paid = ProcessPost.isOk(json) && "1".equals(json.optString("pay_status"));
                        ProcessPost.notice(handler, paid ? 1 : 0, json.optString("return_msg"));
                    }

                    @Override
                    public void failure(String msg) {
                        // Here obj carries the local error text; on a reply it carries the
                        // server's return_msg.
                        ProcessPost.notice(handler, 0, msg);
                    }
                });
    }
}
