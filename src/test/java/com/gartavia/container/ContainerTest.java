/*
 * Checks the container's public calls end to end against ChannelServer. The calls covered are init
 * with its permission request and server settings, guest login, logout and account switch, the
 * floating personal-center button, role data upload, the exit dialog and the permission toasts.
 * The private login helper brings a user in through whichever screen the container opens, and
 * floatButton finds the button among the activity's content views. The server is started once for
 * the class, so tests that change its settings put them back before ending.
 */
package com.gartavia.container;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinAutoLoginActivity;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ChannelServer;

public class ContainerTest extends SdkTestBase {

	@Test
	public void versionIsTheSdks() {
		assertEquals(MCHConstant.getYouxinsdkVersion(), container.getChannelSdkVersion());
	}

	@Test
	public void fastGameLogsInAGuest() {
		// Setup's init callback is the first event.
		assertEquals("init", events.get(0));
		container.doChannelLogin(loginCallback);
		// Here the container goes through TransparencyActivity to LoginActivity, and next asserts
		// each class on the way.
		LoginActivity login = next(next(activity, TransparencyActivity.class), LoginActivity.class);
		click(login, "youxin_login_bt_fastgame");
		waitFor(() -> user != null);
		// Fast game makes a guest whose name starts with yk.
		assertTrue(user.getChannel_username().startsWith("yk"));
		assertTrue(login.isFinishing());
	}

	/** Logs in through the container: the login screen's fast game, or the auto-login of the saved guest. */
	private void login() {
		// Cleared first, so the wait below needs a fresh login rather than a user left from an
		// earlier one.
		user = null;
		container.doChannelLogin(loginCallback);
		Intent i = shadowOf(activity).getNextStartedActivity();
		// With a saved account the container opens the auto-login screen directly; otherwise it
		// goes through TransparencyActivity to the login screen.
		if (i.getComponent().getClassName().equals(YouXinAutoLoginActivity.class.getName())) {
			Robolectric.buildActivity(YouXinAutoLoginActivity.class, i).setup();
		} else {
			Activity t = Robolectric.buildActivity(TransparencyActivity.class, i).setup().get();
			click(next(t, LoginActivity.class), "youxin_login_bt_fastgame");
		}
		waitFor(() -> user != null);
		// Login also fills PersonalCenterModel's channelAndGame, which the logout checks expect to
		// be cleared.
		assertNotNull(PersonalCenterModel.getInstance().channelAndGame);
	}

	private Button floatButton() {
		// The float is a Button added straight into the activity's content frame and found by its
		// text 个人中心; null means it was removed.
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View v = content.getChildAt(i);
			if (v instanceof Button && "个人中心".equals(((Button) v).getText().toString())) return (Button) v;
		}
		return null;
	}

	@Test
	public void initAsksPermissionsAndTakesServerSettings() {
		// Setup granted all three permissions, so init asked for none.
		assertNull("granted: nothing asked", shadowOf(activity).getLastRequestedPermission());
		// a reply without a version: no new-version dialog
		String noVersion = "QQ " + System.nanoTime();
		ChannelServer.setGameVersion("");
		ChannelServer.setCustomerService(noVersion);
		container.doChannelInit(activity, r -> { });
		// A nanoTime suffix makes each customer-service text unique, so the wait ends only when
		// this init's reply has been applied.
		waitFor(() -> noVersion.equals(MakInitializer.getInstance().getCustomerService()));
		// An empty game version shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		String service = "QQ " + System.nanoTime();
		ChannelServer.setVerificationStatus("1");
		ChannelServer.setCustomerService(service);
		ChannelServer.setGameVersion("2.0");
		// Denying READ_PHONE_STATE and building a fresh activity and container makes the next init
		// ask for that permission.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new JuHeSdkContainer_YouXin();
		container.onCreate(activity);
		container.doChannelInit(activity, r -> events.add("init again"));
		// The init callback has already run when doChannelInit returns, before any server reply.
		assertEquals("init again", events.get(1));
		// The request uses code 1, the code that permissionResultToasts shows toasts for.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		waitFor(() -> "1".equals(CheckDeviceInitializer.getInstance().getcheckDeviceSwitch())
				&& service.equals(MakInitializer.getInstance().getCustomerService()));
		// a newer game version on the server: the new-version dialog
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ChannelServer.setGameVersion("1.0");
		// put the SDK back to the settings the other tests expect
		ChannelServer.setVerificationStatus("0");
		ChannelServer.setCustomerService("QQ 800000");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A third init applies the restored settings, and the wait keeps later tests from starting
		// on the changed ones.
		container.doChannelInit(activity, r -> { });
		waitFor(() -> "0".equals(CheckDeviceInitializer.getInstance().getcheckDeviceSwitch())
				&& "QQ 800000".equals(MakInitializer.getInstance().getCustomerService()));
	}

	@Test
	public void logoutAndSwitchAccountForgetTheUser() {
		login();
		container.doChannelLogout(m -> events.add("logged out"));
		// Logout clears the model and removes the float; switching account clears the model the
		// same way.
		assertNull(PersonalCenterModel.getInstance().channelAndGame);
		assertNull(floatButton());
		// A second login is needed because logout ended the first.
		login();
		container.doChannelSwitchAccount(m -> events.add("switched"));
		assertNull(PersonalCenterModel.getInstance().channelAndGame);
		assertTrue(events.contains("logged out") && events.contains("switched"));
	}

	@Test
	public void floatFollowsTheActivityAndLogsOut() {
		login();
		// After login the float shows and follows the activity: hidden (GONE) on stop, visible
		// again on resume.
		assertEquals(View.VISIBLE, floatButton().getVisibility());
		container.onStop(activity);
		assertEquals(View.GONE, floatButton().getVisibility());
		container.onResume(activity);
		assertEquals(View.VISIBLE, floatButton().getVisibility());
		// Hide and show remove and re-add the view rather than toggling its visibility. onDestroy
		// removes it too, and the form that takes an activity puts it back.
		container.doChannelHideFloat();
		assertNull(floatButton());
		container.doChannelShowFloat();
		assertNotNull(floatButton());
		container.onDestroy(activity);
		assertNull(floatButton());
		container.doChannelShowFloat(activity);
		// A click opens the personal center as an AlertDialog whose message holds the user name
		// and the customer-service text.
		floatButton().performClick();
		AlertDialog center = ShadowAlertDialog.getLatestAlertDialog();
		String text = shadowOf(center).getMessage().toString();
		assertTrue(text, text.contains(user.getChannel_username())
				&& text.contains(MakInitializer.getInstance().getCustomerService()));
		// The positive button logs out: the login callback hears logout, the model is cleared and
		// the float removed. Idling runs what the click posted.
		center.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.contains("logout"));
		assertNull(PersonalCenterModel.getInstance().channelAndGame);
		assertNull(floatButton());
	}

	private List<Map<String, String>> roleEvents(String roleId) {
		// Keeps only the role events ChannelServer recorded for one role id, so records from other
		// tests or roles don't count.
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> e : ChannelServer.roleEvents()) if (roleId.equals(e.get("role_id"))) found.add(e);
		return found;
	}

	private void submitAll(String roleId) {
		// Submits one role as created, levelled up and logged in, in that order, all with the same
		// fields.
		JuHeGameData data = new JuHeGameData();
		data.setRoleId(roleId);
		data.setRoleName("name" + roleId);
		data.setRoleLevel("7");
		data.setServerId("s1");
		data.setServerName("server one");
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_CREATE_ROLE);
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LEVELUP);
		container.doChannelSubmitGameData(data, JuHeConstants.JUHE_DATA_ROLE_LOGIN);
	}

	@Test
	public void gameDataReachesTheServerOnlyWhenLoggedIn() throws Exception {
		// Submitted while logged out; a nanoTime role id keeps this run's records apart.
		String outId = "r" + System.nanoTime();
		submitAll(outId);
		login();
		String roleId = "r" + System.nanoTime();
		submitAll(roleId);
		// Waits for exactly the three records of the logged-in role.
		waitFor(() -> roleEvents(roleId).size() == 3);
		List<String> types = new ArrayList<String>();
		for (Map<String, String> e : roleEvents(roleId)) {
			types.add(e.get("type"));
			assertEquals("name" + roleId, e.get("role_name"));
			assertEquals("s1", e.get("server_id"));
			assertEquals("server one", e.get("server_name"));
			assertEquals(user.getChannel_userid(), e.get("user_id"));
			// Type 1 records are not checked for level; the other two must carry 7.
			if (!"1".equals(e.get("type"))) assertEquals("7", e.get("role_level"));
		}
		// Records may arrive in any order, so the types are sorted before comparing: 1, 2 and 3,
		// one of each.
		types.sort(null);
		assertEquals("[1, 2, 3]", types.toString());
		// The role submitted before login left no record on the server.
		assertTrue(roleEvents(outId).isEmpty());
	}

	@Test
	public void exitDialogCancelsOrEndsTheProcess() {
		// The exit call shows a dialog; its negative button dismisses it and leaves the activity
		// running.
		container.doChannelAppExit(() -> events.add("exit"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing() || activity.isFinishing());
		container.doChannelAppExit(() -> events.add("exit"));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		final List<Integer> exits = new ArrayList<Integer>();
		// The positive button ends the process through System.exit. This security manager records
		// the status and throws instead, so the test JVM survives. checkPermission is overridden
		// to allow everything else, including the reset to null below.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException expected) {
		} finally {
			// Removed whether or not the exit was reached.
			System.setSecurityManager(null);
		}
		// Exactly one exit, with status 0; the activity is finishing and the callback was called
		// once.
		assertEquals("[0]", exits.toString());
		assertTrue(activity.isFinishing());
		assertEquals("the caller hears of the exit before the process ends", 1, events.stream().filter("exit"::equals).count());
		// -1: a finishing activity can't show the dialog, and the caller hears nothing
		container.doChannelAppExit(() -> events.add("exit"));
		// No new dialog appeared: the latest is still the one that was clicked.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, events.stream().filter("exit"::equals).count());
	}

	@Test
	public void permissionResultToasts() {
		// Request code 1 toasts on grant and on denial, with different texts. Another code shows
		// no toast, so the count stays the same.
		String[] perms = { Manifest.permission.READ_PHONE_STATE };
		container.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("请尽情玩耍吧~", ShadowToast.getTextOfLatestToast());
		container.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals("限制后，无法使用第三方登录！", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		container.onRequestPermissionsResult(2, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(shown, ShadowToast.shownToastCount());
	}
}
