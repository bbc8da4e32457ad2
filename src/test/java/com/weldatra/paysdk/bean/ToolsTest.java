package com.weldatra.paysdk.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.gartavia.container.SdkTestBase;
import com.weldatra.paysdk.callback.JHCommonCb;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ChannelServer;

/** JuHeUrlCheckModel and ControlInstallUtils. */
public class ToolsTest extends SdkTestBase {

	private String check(String... urls) {
		final AtomicReference<String> got = new AtomicReference<String>();
		JuHeUrlCheckModel.getInstance().checkUrlEnable(activity, Arrays.asList(urls), new JHCommonCb() {
			public void onSuccess(String url) {
				got.set("ok " + url);
			}

			public void onFail(String url) {
				got.set("fail " + url);
			}
		});
		waitFor(() -> got.get() != null);
		return got.get();
	}

	@Test
	public void theFirstAddressAnswering200IsChosen() {
		String base = ChannelServer.start();
		assertEquals("ok " + base + "/", check(base + "/nothing", base + "/"));
	}

	@Test
	public void noAddressAnsweringFailsWithTheLast() {
		String base = ChannelServer.start();
		assertEquals("fail " + base + "/nothing", check("http://127.0.0.1:1/", base + "/nothing"));
	}

	@Test
	public void aMissingControlIsCopiedFromAssetsAndInstalled() throws Exception {
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the copy stays in the app's own files, and the installer reads it through the content provider
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		File apk = new File(activity.getFilesDir(), "mchcontrol.apk");
		InputStream asset = activity.getAssets().open("mchcontrol");
		byte[] want = new byte[(int) apk.length()];
		assertEquals(want.length, asset.read(want));
		assertEquals(-1, asset.read());
		InputStream installed = activity.getContentResolver().openInputStream(install.getData());
		byte[] got = new byte[want.length + 1];
		assertEquals(want.length, installed.read(got));
		assertArrayEquals(want, Arrays.copyOf(got, want.length));
		ControlInstallUtils.deletePay();
		assertFalse(apk.exists());
	}

	@Test
	public void withoutStoragePermissionItIsAskedForAndNothingInstalled() {
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
		waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		Intent started = shadowOf(activity).peekNextStartedActivity(); // at most the permission request
		assertTrue(started == null || !Intent.ACTION_VIEW.equals(started.getAction()));
	}

	private void install(int versionCode) {
		PackageInfo p = new PackageInfo();
		p.packageName = ControlInstallUtils.payPckName;
		p.versionCode = versionCode;
		p.applicationInfo = new ApplicationInfo();
		p.applicationInfo.packageName = p.packageName;
		shadowOf(activity.getPackageManager()).installPackage(p);
	}

	@Test
	public void theInstalledVersionDecides() {
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(null));
		install(4);
		assertTrue(ControlInstallUtils.checkMCHControlIsCurrent(activity));
		install(3);
		assertFalse(ControlInstallUtils.checkMCHControlIsCurrent(activity));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请重新安装支付控件", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent delete = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.intent.action.DELETE", delete.getAction());
		assertEquals("package:" + ControlInstallUtils.payPckName, delete.getDataString());
	}
}
