/*
 * Exercises the login screens through the container against ChannelServer. The cases are account
 * and password, phone and code, fast game reusing the saved guest, auto-login of the latest saved
 * account, and the device check on a new device with and without a bound phone. Most tests first
 * make a guest, then forget it locally so the container shows the login screen rather than
 * auto-login. forget removes both the database row and the marker file. After each test, device
 * check is set back to 0 on the server and in the SDK.
 */
package com.weldatra.paysdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.gartavia.container.SdkTestBase;
import com.weldatra.paysdk.db.YXBaseDbHelper;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.db.YouXinUserInfo;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.YouXinUtils;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

/** doChannelLogin's screens against the stand-in server. */
public class LoginTest extends SdkTestBase {

	@After
	public void cleanUp() {
		deviceCheck("0");
	}

	@Test
	public void accountAndPassword() {
		String name = guest();
		forget(name);
		LoginActivity login = passwordLogin(name, "wrong");
		// A wrong password shows a toast and keeps the screen open with no user.
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(user);
		// Fast game stored the guest's password under this key.
		String password = PreSharedManager.getString("password", activity);
		type(login, "youxin_login_et_password", password);
		click(login, "youxin_login_bt_login");
		waitFor(() -> user != null);
		assertEquals(name, user.getChannel_username());
		assertTrue(login.isFinishing());
		assertNotLogged(password);
	}

	@Test
	public void phoneAndCode() {
		String phone = phone();
		LoginActivity login = loginScreen();
		type(login, "youxin_login_et_phone", phone);
		click(login, "youxin_login_bt_getcode");
		TextView getCode = (TextView) view(login, "youxin_login_bt_getcode");
		// Requesting a code disables the button at once; one second of looper time later it reads
		// 59秒, which is 60 minus one tick.
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", getCode.getText().toString());
		// codeOf reads the code the server issued for this phone, and is null until it has issued
		// one.
		waitFor(() -> ChannelServer.codeOf(phone) != null);
		// wrong gives a six-digit code that differs from the real one.
		type(login, "youxin_login_et_code", wrong(ChannelServer.codeOf(phone)));
		click(login, "youxin_login_bt_codelogin");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(user);
		String code = ChannelServer.codeOf(phone);
		type(login, "youxin_login_et_code", code);
		click(login, "youxin_login_bt_codelogin");
		waitFor(() -> user != null);
		assertEquals(phone, user.getChannel_username());
		assertTrue(login.isFinishing());
		assertNotLogged(code);
	}

	/**
	 * Scans every Robolectric log item, so any log line containing the secret fails the test.
	 */
	private static void assertNotLogged(String secret) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains(secret));
		}
	}

	@Test
	public void fastGameAgainTakesTheSavedGuest() {
		String name = guest();
		// Fast game saved the guest name under account; after forget, fast game reuses that name
		// instead of making a new guest.
		assertEquals(name, PreSharedManager.getString("account", activity));
		forget(name);
		click(loginScreen(), "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
		assertEquals(name, user.getChannel_username());
	}

	@Test
	public void autoLoginTakesTheLatestSavedAccount() {
		guest();
		String phone = phone();
		// the login screen as a switch of account shows it, the guest being saved
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, "youxin_login_et_phone", phone);
		click(login, "youxin_login_bt_getcode");
		waitFor(() -> ChannelServer.codeOf(phone) != null);
		type(login, "youxin_login_et_code", ChannelServer.codeOf(phone));
		click(login, "youxin_login_bt_codelogin");
		waitFor(() -> user != null);
		// The sorted list holds the guest and the phone account, with the phone account first.
		List<YouXinUserInfo> saved = YouXinUserDBManager.getInstance().getAllUserInfo();
		Collections.sort(saved);
		assertEquals(2, saved.size());
		assertEquals(phone, saved.get(0).getUsername());
		assertTrue("saved in the app's own database", activity.getDatabasePath(YXBaseDbHelper.DB_NAME).exists());
		assertTrue("marked as logged in on this device", YouXinUtils.checkFileExist("", phone));
		logout();
		// After logout the container's login goes straight to auto-login and picks the phone
		// account.
		assertEquals(phone, autoLogin());
	}

	@Test
	public void newDeviceWithoutBoundPhone() {
		String name = guest(); // switch off: a new account logs in plainly
		forget(name);
		// The switch goes on after the guest exists, so the login below meets the device check.
		deviceCheck("1");
		passwordLogin(name, PreSharedManager.getString("password", activity));
		// The notice dialog titled 注意 comes before any login; the user appears only after its
		// positive button is clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注意", shadowOf(notice).getTitle().toString());
		assertNull(user);
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, user.getChannel_username());
		// now known here: plain login, no notice
		logout();
		assertEquals(name, autoLogin());
		// No new dialog appears, since the account is now known on this device.
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newDeviceWithBoundPhone() {
		String name = guest();
		forget(name);
		String phone = phone();
		// With a phone bound on the server, the device check asks for a code sent to that phone.
		ChannelServer.bindPhone(name, phone);
		deviceCheck("1");
		LoginActivity login = passwordLogin(name, PreSharedManager.getString("password", activity));
		// peek leaves the intent in place for getNextStartedActivity below.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent started = shadowOf(login).peekNextStartedActivity();
		assertEquals(phone, started.getStringExtra("phone"));
		assertEquals(YouXinDeviceVerificationActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<YouXinDeviceVerificationActivity> screen = Robolectric.buildActivity(
				YouXinDeviceVerificationActivity.class, shadowOf(login).getNextStartedActivity()).setup();
		YouXinDeviceVerificationActivity check = screen.get();
		click(check, "youxin_device_verification_bt_getCode");
		waitFor(() -> ChannelServer.codeOf(phone) != null);
		String first = ChannelServer.codeOf(phone);
		// Three wrong codes count the remaining tries down 2, 1, 0.
		for (int left = 2; left >= 0; left--) {
			type(check, "youxin_device_verification_et_code", wrong(first));
			click(check, "youxin_device_verification_bt_confirm");
			String text = "验证码错误，剩余输入次数:" + left;
			waitFor(() -> text.equals(((TextView) view(check, "youxin_deviceverification_tv2")).getText().toString()));
		}
		// After the last try the code is void. A new code follows without another click, and the
		// wait below sees it as a code different from the first.
		assertEquals("验证码已失效，请重新获取新的验证码", ShadowToast.getTextOfLatestToast());
		waitFor(() -> ChannelServer.codeOf(phone) != null && !first.equals(ChannelServer.codeOf(phone)));
		// Time of the new code, for the countdown check.
		long renewed = System.currentTimeMillis();
		type(check, "youxin_device_verification_et_code", ChannelServer.codeOf(phone));
		click(check, "youxin_device_verification_bt_confirm");
		waitFor(check::isFinishing);
		// The check screen finishes with result 10 but does not log in by itself; login happens
		// only once the login screen receives that result.
		assertEquals(10, shadowOf(check).getResultCode());
		assertNull(user);
		shadowOf(login).receiveResult(started, 10, shadowOf(check).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(name, user.getChannel_username());
		// the new code's countdown replaces the first one's (two timers would tick twice as fast)
		waitFor(() -> System.currentTimeMillis() >= renewed + 2500);
		String left = ((TextView) view(check, "youxin_device_verification_bt_getCode")).getText().toString();
		assertTrue(left + " 2.5 s after the new code", left.equals("58秒") || left.equals("59秒"));
		// destroyed, as Android does with a finished screen, so its countdown ends with this test
		screen.pause().stop().destroy();
	}

	/**
	 * Two hops, TransparencyActivity then LoginActivity; used after forget, when the container
	 * opens the login screen rather than auto-login.
	 */
	private LoginActivity loginScreen() {
		container.doChannelLogin(loginCallback);
		return next(next(activity, TransparencyActivity.class), LoginActivity.class);
	}

	private LoginActivity passwordLogin(String name, String password) {
		LoginActivity login = loginScreen();
		type(login, "youxin_login_et_account", name);
		type(login, "youxin_login_et_password", password);
		click(login, "youxin_login_bt_login");
		return login;
	}

	/** A guest made by fast game (switch off), then logged out; it stays saved here. */
	private String guest() {
		click(loginScreen(), "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
		String name = user.getChannel_username();
		logout();
		return name;
	}

	private void logout() {
		// Logs out through the container and clears user, so the next wait needs a new login.
		container.doChannelLogout(msg -> events.add("logout"));
		user = null;
	}

	/** Opens the auto-login screen, waits for its login and its 3 s counter; the account logged in. */
	private String autoLogin() {
		container.doChannelLogin(loginCallback);
		YouXinAutoLoginActivity auto = next(activity, YouXinAutoLoginActivity.class);
		waitFor(() -> user != null && auto.isFinishing());
		return user.getChannel_username();
	}

	/** Makes the account new on this device: no saved row, no marker file. */
	private void forget(String name) {
		// Deletes the row straight from the user_info table, then the marker file on external
		// storage named after the account. The assertion expects getAllUserInfo to be null once no
		// rows are left.
		YXBaseDbHelper db = new YXBaseDbHelper(activity);
		db.getWritableDatabase().delete("user_info", "username = ?", new String[] { name });
		db.close();
		new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/yxsdk/" + name).delete();
		assertNull(YouXinUserDBManager.getInstance().getAllUserInfo());
	}

	private void deviceCheck(String status) {
		// Sets the switch on the server, reruns the SDK's device-check init, and waits until its
		// cached switch matches.
		ChannelServer.setVerificationStatus(status);
		CheckDeviceInitializer.getInstance().initcheckdevice(activity);
		waitFor(() -> status.equals(CheckDeviceInitializer.getInstance().getcheckDeviceSwitch()));
	}

	private static String phone() {
		// Builds 139 plus eight zero-padded digits from nanoTime. For example, nanoTime
		// 123456789012 gives 56789012, so the phone is 13956789012.
		return String.format("139%08d", System.nanoTime() % 100000000L);
	}

	private static String wrong(String code) {
		// Any six-digit code other than the given one: 000000, or 111111 when the code is 000000.
		return "000000".equals(code) ? "111111" : "000000";
	}
}
