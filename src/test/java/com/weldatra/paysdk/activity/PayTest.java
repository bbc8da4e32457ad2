package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.gartavia.callback.OnPayCallBack;
import com.gartavia.container.SdkTestBase;
import com.gartavia.utils.JuHePayInfo;
import com.weldatra.paysdk.config.MCHConstant;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

/** Web pay through the container after a fast-game login. */
public class PayTest extends SdkTestBase {

	/** Logs a guest in, pays 6 for the given order; answers the pay screen once its page is loading. */
	private YouXinWebPayActivity pay(String order) {
		login();
		YouXinWebPayActivity screen = startPay(order);
		waitFor(() -> url(screen) != null);
		return screen;
	}

	private void login() {
		container.doChannelLogin(loginCallback);
		click(next(next(activity, TransparencyActivity.class), LoginActivity.class), "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
	}

	private YouXinWebPayActivity startPay(String order) {
		JuHePayInfo info = new JuHePayInfo();
		info.setProductName("金币");
		info.setProductPrice("6");
		info.setJuHeOrderId(order);
		container.doChannelPay(info, new OnPayCallBack() {
			public void onPaySuccess(String code) {
				events.add("paid " + code);
			}

			public void onPayFailed(String code, String msg, String data) {
				events.add("unpaid " + code);
			}
		});
		return next(activity, YouXinWebPayActivity.class);
	}

	private static String url(YouXinWebPayActivity screen) {
		return shadowOf((WebView) view(screen, "youxin_function_webview")).getLastLoadedUrl();
	}

	@Test
	public void theOrderIsCreatedAndClosingItUnpaidFails() throws Exception {
		String order = "J" + System.nanoTime();
		YouXinWebPayActivity screen = pay(order);
		String url = url(screen), prefix = MCHConstant.getInstance().getYouxinWebPayUrl();
		assertTrue(url, url.startsWith(prefix));
		JSONObject sent = new JSONObject(new String(Base64.getUrlDecoder().decode(url.substring(prefix.length())), "UTF-8"));
		assertEquals(order, sent.getString("extend"));
		assertEquals("600", sent.getString("price"));
		assertEquals(user.getChannel_userid(), sent.getString("user_id"));
		assertFalse(sent.optString("pay_order_id").isEmpty());
		click(screen, "youxin_function_bt_close");
		waitForEvent("unpaid 2");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void backOnAPaidOrderSucceeds() {
		String order = "J" + System.nanoTime();
		YouXinWebPayActivity screen = pay(order);
		ChannelServer.markPaid(order);
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitForEvent("paid 0");
		assertTrue(screen.isFinishing());
		assertFalse(events.contains("unpaid 2"));
	}

	@Test
	public void anOrderAnswerThatCantBeReadIsShown() throws Exception {
		login();
		final String[] answer = { "Unable to open file!" };
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", ex -> {
			byte[] b = answer[0].getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		broken.start();
		MCHConstant.getInstance().setSdkUrl("http://127.0.0.1:" + broken.getAddress().getPort());
		try {
			startPay("J" + System.nanoTime());
			waitFor(() -> "服务器异常".equals(ShadowToast.getTextOfLatestToast()));
			answer[0] = Base64.getEncoder().encodeToString("not json".getBytes("UTF-8"));
			startPay("J" + System.nanoTime());
			waitFor(() -> "解析数据异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			MCHConstant.getInstance().setSdkUrl(ChannelServer.start());
			broken.stop(0);
		}
	}
}
