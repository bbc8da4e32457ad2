package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartavia.container.SdkTestBase;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The real-name screen through the container, and the update screen. */
public class ScreensTest extends SdkTestBase {

	/** Logs a guest in and opens the real-name screen with the given flag. */
	private YouXinSmrzActivity smrz(int flag) {
		container.doChannelLogin(loginCallback);
		click(next(next(activity, TransparencyActivity.class), LoginActivity.class), "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
		container.doChannelShiMing(flag, r -> events.add("shiming " + r));
		YouXinSmrzActivity s = next(activity, YouXinSmrzActivity.class);
		return s;
	}

	/** An 18-digit ID of someone born that many years ago; valid: with its ISO 7064 MOD 11-2 check digit. */
	private static String id(int years, boolean valid) {
		String s = "110101" + LocalDate.now().minusYears(years).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
		int sum = valid ? 0 : 1;
		for (int i = 0; i < 17; i++) {
			sum += (s.charAt(i) - '0') * ((1 << (17 - i)) % 11);
		}
		return s + "10X98765432".charAt(sum % 11);
	}

	private static void submit(YouXinSmrzActivity s, String name, String id) {
		type(s, "youxin_smrz_et_name", name);
		type(s, "youxin_smrz_et_numbers", id);
		click(s, "youxin_smrz_bt_confirm");
	}

	@Test
	public void anAdultIsVerified() {
		YouXinSmrzActivity s = smrz(2);
		submit(s, "张三", id(30, true));
		waitForEvent("shiming success");
		assertTrue(s.isFinishing());
	}

	@Test
	public void aMinorSeesTheRestrictionFirst() {
		YouXinSmrzActivity s = smrz(4);
		submit(s, "李四", id(10, true));
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("实名限制", shadowOf(d).getTitle().toString());
		assertFalse(events.contains("shiming success"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains("shiming success"));
		assertTrue(s.isFinishing());
	}

	@Test
	public void inputMistakesAreToastedAndARefusedIdFailsTheLogin() {
		YouXinSmrzActivity s = smrz(1);
		submit(s, " ", id(30, true));
		assertEquals("请输入姓名！", ShadowToast.getTextOfLatestToast());
		submit(s, "张三", "");
		assertEquals("请输入身份证号码！", ShadowToast.getTextOfLatestToast());
		submit(s, "张三", id(30, true).substring(1));
		assertEquals("身份证号码输入有误！", ShadowToast.getTextOfLatestToast());
		submit(s, "张三", id(30, false));
		waitForEvent("failed 实名认证失败");
		assertEquals("身份证号码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());
		// the three mistakes sent nothing: only the bad ID came back
		assertEquals(1, events.stream().filter(e -> e.startsWith("failed")).count());
	}

	private YouXinUpdateActivity update(String code) {
		Intent i = new Intent(activity, YouXinUpdateActivity.class).putExtra("YOUXIN_UPDATE", "{\"title\":\"新版本\","
				+ "\"content\":\"修复\",\"url\":\"http://127.0.0.1/download\",\"code\":\"" + code + "\"}");
		return Robolectric.buildActivity(YouXinUpdateActivity.class, i).setup().get();
	}

	@Test
	public void anOptionalUpdateMayBeTakenOrLeft() {
		YouXinUpdateActivity u = update("2");
		assertEquals("新版本", ((TextView) view(u, "youxin_update_title")).getText().toString());
		assertEquals(View.VISIBLE, view(u, "youxin_not_update_bt").getVisibility());
		click(u, "youxin_update_submit_bt");
		Intent open = shadowOf(u).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1/download", open.getDataString());
		u.onBackPressed();
		assertTrue(u.isFinishing());
	}

	@Test
	public void aForcedUpdateCannotBeLeft() {
		YouXinUpdateActivity u = update("1");
		assertEquals(View.GONE, view(u, "youxin_not_update_bt").getVisibility());
		u.onBackPressed();
		assertFalse(u.isFinishing());
		// without its JSON: back neither crashes nor closes, the close button stays
		u = Robolectric.buildActivity(YouXinUpdateActivity.class).setup().get();
		u.onBackPressed();
		assertFalse(u.isFinishing());
		assertEquals(View.VISIBLE, view(u, "youxin_update_bt_close").getVisibility());
	}
}
