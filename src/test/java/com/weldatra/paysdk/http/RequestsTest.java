package com.weldatra.paysdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gartavia.container.SdkTestBase;
import com.lidroid.xutils.http.ResponseInfo;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.*;
import com.weldatra.paysdk.utils.RequestParamUtil;
import com.weldatra.paysdk.utils.VerifyCodeCookisStore;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;

import standin.ChannelServer;

/** The request encoding, UserChangeBindPhoneProcess and JBYPayProcess, and the server's refusals as each process reports them. */
public class RequestsTest extends SdkTestBase {

	/** Posts through a handler on the main looper; answers the first message it gets. */
	private static Message ask(Consumer<Handler> post) {
		final Message[] got = new Message[1];
		post.accept(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got[0] = Message.obtain(m);
			}
		});
		waitFor(() -> got[0] != null);
		return got[0];
	}

	private void login() {
		container.doChannelLogin(loginCallback);
		click(next(next(activity, TransparencyActivity.class), LoginActivity.class), "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
	}

	private static String phone() {
		return "139" + String.format("%08d", System.nanoTime() % 100000000);
	}

	private static Message sendCode(String phone) {
		return ask(h -> {
			VerificationCodeProcess p = new VerificationCodeProcess();
			p.setPhone(phone);
			p.setType("binding");
			p.post(h);
		});
	}

	private static Message bind(String phone, String code) {
		return ask(h -> {
			UserChangeBindPhoneProcess p = new UserChangeBindPhoneProcess();
			p.setPhone(phone);
			p.setCode(code);
			p.post(h);
		});
	}

	@Test
	public void requestsAreUrlSafeBase64JsonAndAnswersDecode() throws Exception {
		StringBuilder long_ = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			long_.append("游戏 ~?>");
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", long_.toString());
		map.put("body", "a+b/c=d&e");
		map.put("none", null);
		String s = RequestParamUtil.getRequestParamString(map);
		byte[] json = Base64.getUrlDecoder().decode(s);
		assertTrue(Base64.getEncoder().encodeToString(json).matches(".*[+].*[/].*|.*[/].*[+].*"));
		assertFalse(s, s.matches("(?s).*[\\r\\n+/].*"));
		map.remove("none");
		JSONObject back = new JSONObject(new String(json, "UTF-8"));
		assertEquals(map.size(), back.length());
		for (String k : map.keySet()) {
			assertEquals(map.get(k), back.getString(k));
		}
		String answer = "{\"status\":\"1\",\"return_msg\":\"成功\"}";
		assertEquals(answer, RequestUtil.getResponse(new ResponseInfo<String>(
				Base64.getEncoder().encodeToString(answer.getBytes("UTF-8")))));
	}

	@Test
	public void aPhoneIsBoundWithItsCode() {
		login();
		String phone = phone();
		assertEquals(49, sendCode(phone).what);
		assertFalse(VerifyCodeCookisStore.cookieStore.getCookies().isEmpty());
		assertEquals(115, bind(phone, "wrong").what);
		assertEquals(114, bind(phone, ChannelServer.codeOf(phone)).what);
		Message bound = ask(h -> {
			CheckIsBindPhoneProcess p = new CheckIsBindPhoneProcess();
			p.setUserId(user.getChannel_userid());
			p.post(h);
		});
		assertEquals(1, bound.what);
		assertEquals(phone, bound.obj);
	}

	@Test
	public void aQuickPayRefusalReaches23() {
		login();
		assertEquals(23, ask(h -> {
			JBYPayProcess p = new JBYPayProcess();
			p.setGoodsName("金币");
			p.setGoodsPrice("");
			p.setExtend("J" + System.nanoTime());
			p.post(h, activity);
		}).what);
	}

	@Test
	public void accountRefusals() {
		login();
		assertEquals(2, ask(h -> {
			LoginProcess p = new LoginProcess();
			p.setAccount(user.getChannel_username());
			p.setPassword("wrong");
			p.post(h);
		}).what);
		assertEquals(50, sendCode("123").what);
		String phone = phone();
		assertEquals(49, sendCode(phone).what);
		Message check = ask(h -> {
			CheckVerificationCodeProcess p = new CheckVerificationCodeProcess();
			p.setPhone(phone);
			p.setCode("wrong");
			p.post(h);
		});
		assertEquals(105, check.what);
		assertEquals("1", check.obj);
		assertEquals(2, ask(h -> {
			CodeLoginProcess p = new CodeLoginProcess();
			p.setAccount(phone);
			p.setCode("wrong");
			p.post(h);
		}).what);
		assertEquals(0, ask(h -> {
			CheckIsBindPhoneProcess p = new CheckIsBindPhoneProcess();
			p.setUserId("nobody");
			p.post(h);
		}).what);
	}

	@Test
	public void billingAndRoleRefusals() {
		assertEquals(0, ask(h -> {
			CheckOrderStatusProcess p = new CheckOrderStatusProcess();
			p.setOrderNumber("none" + System.nanoTime());
			p.post(h);
		}).what);
		assertEquals(113, ask(h -> {
			YouXinCreateOrderProcess p = new YouXinCreateOrderProcess();
			p.setPrice("abc");
			p.setExtend("J" + System.nanoTime());
			p.post(h);
		}).what);
		// the role-login callback reports the server's answer: "0" for a logged-in user, "1" below
		login();
		String[] ok = new String[1];
		MCApiFactory.getMCApi().submitRoleLogin(user.getChannel_userid(), "1", "s1", "一区", "r1", "勇者", "2", "", "",
				r -> ok[0] = r);
		waitFor(() -> ok[0] != null);
		assertEquals("0", ok[0]);
		// a user the server doesn't know
		UserLogin ghost = new UserLogin();
		ghost.setUserName("ghost");
		ghost.setAccountUserId("0");
		PersonalCenterModel.getInstance().login(ghost);
		assertEquals(86, ask(h -> {
			ChangeRoleNameProcess p = new ChangeRoleNameProcess();
			p.setRole_id("r1");
			p.setType("1");
			p.post(h);
		}).what);
		assertEquals(86, ask(h -> {
			ChangePlayerLevelProcess p = new ChangePlayerLevelProcess();
			p.setRole_id("r1");
			p.setRole_level("2");
			p.setType("2");
			p.post(h);
		}).what);
		String[] got = new String[1];
		MCApiFactory.getMCApi().submitRoleLogin("0", "1", "s1", "一区", "r1", "勇者", "2", "", "", r -> got[0] = r);
		waitFor(() -> got[0] != null);
		assertEquals("1", got[0]);
	}
}
