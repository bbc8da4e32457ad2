/*
 * Drives the container's pay, login-observer and real-name paths by calling the channel SDK's
 * callbacks directly through MCApi, and checks which events reach the container's callbacks. Each
 * test starts from SdkTestBase's setup, so events already holds init.
 */
package com.gartavia.container;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartavia.callback.OnPayCallBack;
import com.gartavia.utils.JuHePayInfo;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The result codes that the container reads from the channel SDK. */
public class ContainerCodesTest extends SdkTestBase {
	private final MCApi api = MCApiFactory.getMCApi();

	@Test
	public void payCodes() {
		JuHePayInfo info = new JuHePayInfo();
		info.setProductName("gems");
		info.setProductPrice("6");
		// A nanoTime order id keeps each run's order distinct.
		info.setJuHeOrderId("o" + System.nanoTime());
		container.doChannelPay(info, new OnPayCallBack() {
			public void onPaySuccess(String msg) {
				events.add("paid " + msg);
			}

			public void onPayFailed(String code, String msg, String data) {
				events.add("unpaid " + code);
			}
		});
		// Codes 0 and 1 count as paid, 2 and 9 as failed, and the empty code reaches neither
		// callback, which gives the expected list.
		for (String code : new String[] { "0", "1", "2", "9", "" }) api.getPck().callback(code);
		assertEquals(Arrays.asList("init", "paid 0", "paid 1", "unpaid 2", "unpaid 9"), events);
		// The latest toast is the success text, matched exactly with its two trailing spaces.
		assertEquals("支付成功  ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginObserverCodes() {
		container.doChannelLogin(loginCallback);
		// Result -1 adds no event. Result 1 logs in with account, user id and token, with the
		// device id fixed as youxinsdk. Result 2 reports a logout.
		api.getUserObsv().onFinish(new GPUserResult(-1));
		api.getUserObsv().onFinish(new GPUserResult(1, "acc", "uid", "tok"));
		assertEquals(Arrays.asList("uid", "tok", "youxinsdk"),
				Arrays.asList(user.getChannel_userid(), user.getChannel_token(), user.getChannel_deviceid()));
		api.getUserObsv().onFinish(new GPUserResult(2));
		assertEquals(Arrays.asList("init", "login acc", "logout"), events);
	}

	@Test
	public void realNameFlags() {
		container.doChannelLogin(loginCallback);
		// Drops the login screen's intent, so the next started activity read in the loop is the
		// real-name screen.
		shadowOf(activity).getNextStartedActivity();
		api.getUserObsv().onFinish(new GPUserResult(1, "acc", "uid", "tok"));
		// Clearing here leaves only the loop's events.
		events.clear();
		for (int flag = 1; flag <= 4; flag++) {
			container.doChannelShiMing(flag, r -> events.add("sm " + r));
			Intent screen = shadowOf(activity).getNextStartedActivity();
			assertEquals(YouXinSmrzActivity.class.getName(), screen.getComponent().getClassName());
			assertEquals(flag, screen.getIntExtra("YouXin_Identify_Flag", 0));
			assertEquals("tok", screen.getStringExtra("YouXin_AccessToken"));
			// Each flag's screen gets that flag and the logged-in token; then one success and one
			// failure are fed back.
			api.getSmrzCallback().onSuccess("ok");
			api.getSmrzCallback().onFailed(1);
		}
		// Flags 1 and 3 route the result to the login callback: success becomes login acc, and
		// failure becomes login failed with the real-name failure text. Flags 2 and 4 route it to
		// doChannelShiMing's callback as success and fail.
		assertEquals(Arrays.asList("login acc", "failed 实名认证失败", "sm success", "sm fail",
				"login acc", "failed 实名认证失败", "sm success", "sm fail"), events);
	}
}
