/*
 * Places a quick-recharge order. The caller fills the goods price, name, description, pay type and
 * extend through the setters, then calls post with a Handler and a Context. post adds server and
 * role details from ApiCallback.order() when they exist, user data from the PersonalCenterModel
 * singleton, and game and channel data from ChannelAndGameInfo. It encodes the map with
 * RequestParamUtil and gives it to a JBYPayRequest together with the price, name, description and
 * context. On every path post finishes by setting the shared static FlagControl.flag to true.
 */
package com.weldatra.paysdk.http.process;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * @description 快速充值接口处理
 */
public class JBYPayProcess {
	private static final String TAG = "JBYPayProcess";
	private String goodsPrice; // 商品价格
	private String goodsName; // 商品名称
	private String remark; // 商品描述
	/**
	 * Sent to the server under the key "code".
	 */
	private String payType; // 充值方式
	/**
	 * Passed through unchanged under the key "extend".
	 */
	private String extend;
	
	/**
	 * @description 发起下单请求
	 * @param handler
	 * @param context
	 */
	public void  post(Handler handler, Context context) {

		// The handler is not checked up front: the map is built and encoded first, and the handler
		// is tested only before the request is created.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sdk_version", "0");
		map.put("title", goodsName);
		map.put("price", goodsPrice);
		map.put("body", remark);
		// Each order value is added only when order() and that value are both non-null. With no
		// order, server_id, server_name, role_name and role_id are left out of the map rather than
		// mapped to null.
		if (ApiCallback.order() != null && ApiCallback.order().getGameServerId() != null)
			map.put("server_id", ApiCallback.order().getGameServerId());
		if (ApiCallback.order() != null && ApiCallback.order().getServerName() != null)
			map.put("server_name", ApiCallback.order().getServerName());
		if (ApiCallback.order() != null && ApiCallback.order().getRoleName() != null)
			map.put("role_name", ApiCallback.order().getRoleName());
		if (ApiCallback.order() != null && ApiCallback.order().getRoleId() != null)
			map.put("role_id", ApiCallback.order().getRoleId());
		// is_uc, user_id and account come from whatever user PersonalCenterModel holds at call
		// time.
		map.put("is_uc", PersonalCenterModel.getInstance().getIs_uc());
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("game_name", ChannelAndGameInfo.getInstance().getGameName());
		map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("account", PersonalCenterModel.getInstance().channelAndGame
				.getAccount());
		map.put("extend", extend);
		map.put("code", payType);
		map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		map.put("promote_account", ChannelAndGameInfo.getInstance().getChannelName());
		// The result is not checked for empty here, unlike login.
		String param = RequestParamUtil.getRequestParamString(map);

		RequestParams params = new RequestParams();
		MCLog.e(TAG, "fun#jby_pay params:" + map.toString());

		try {
			// On UnsupportedEncodingException, params becomes null and the check below skips the
			// request.
			params.setBodyEntity(new StringEntity(param));
			Log.i("youxin","params==="+params);
		} catch (UnsupportedEncodingException e) {
			params = null;
			MCLog.e(TAG, "fun#jby_pay UnsupportedEncodingException:"
					+ e);
		}
		// A request is made only when both a handler and an encoded body exist; otherwise only an
		// error is logged.
		if (handler != null && params != null) {
			JBYPayRequest jbyPayRequest = new JBYPayRequest(handler);
			// Price, name and description reach the request twice: inside the encoded body and as
			// separate arguments, along with the context.
			jbyPayRequest.post(MCHConstant.getInstance().getJbyOrderInfoUrl(), params,goodsPrice,goodsName,remark,context);

			MCLog.d(TAG,
					MCHConstant.getInstance().getJbyOrderInfoUrl());
		} else {

			MCLog.e(TAG,
					"fun#post handler is null or url is null");
		}
		// This sits after the if/else, so the flag is set to true even when no request was sent.
		FlagControl.flag = true;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
