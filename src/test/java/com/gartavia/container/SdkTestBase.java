/*
 * Base for the Robolectric tests. It starts ChannelServer once per class. Before each test it
 * turns device verification off, logs out PersonalCenterModel, grants three permissions and builds
 * a plain Activity, then creates the container and runs its init, waiting until the init's server
 * replies have been applied. It holds the state the tests share: the activity, the container, the
 * event list and the last user from loginCallback. The view helpers find, fill and click views by
 * resource name.
 */
package com.gartavia.container;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.utils.ChannelUserInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChannelServer;

/** The aggregator's side for the tests: a game activity, the container, init done, the stand-in server up. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	protected Activity activity;
	protected JuHeSdkContainer_YouXin container;
	/** What the callbacks received, in order. */
	protected final List<String> events = new ArrayList<String>();
	/**
	 * Set by loginCallback on each login; tests null it before a login so they can wait for the
	 * next one.
	 */
	protected ChannelUserInfo user;

	@BeforeClass
	public static void startServer() {
		// Static and run once before any test of a subclass; the server stays up across tests, so
		// a setting one test changes carries into the next unless reset.
		ChannelServer.start();
	}

	@Before
	public void initContainer() {
		// Device verification off, as most tests expect; LoginTest turns it on where it needs it.
		ChannelServer.setVerificationStatus("0");
		// Logs out any user left by an earlier test, since the model is a shared instance.
		PersonalCenterModel.getInstance().logout();
		// Granted up front, so init asks for no permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new JuHeSdkContainer_YouXin();
		container.onCreate(activity);
		container.doChannelInit(activity, new OnInitCallBack() {
			@Override
			public void onInitSuccess(String result) {
				events.add("init");
			}
		});
		// Init counts as done when the device-check switch reads 0 and the customer-service text
		// is non-empty, the two values set by this init's server replies.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(CheckDeviceInitializer.getInstance().getcheckDeviceSwitch())
						&& !MakInitializer.getInstance().getCustomerService().isEmpty();
			}
		});
	}

	/**
	 * Records each callback as an event string; a success also keeps the user.
	 */
	protected final OnChannelLoginCallback loginCallback = new OnChannelLoginCallback() {
		@Override
		public void onLoginSuccess(ChannelUserInfo info) {
			user = info;
			events.add("login " + info.getChannel_username());
		}

		@Override
		public void onLogoutSuccess(String msg) {
			events.add("logout");
		}

		@Override
		public void onLoginFailed(String code, String msg, String data) {
			events.add("failed " + msg);
		}
	};

	/** Idles the main looper (where HttpUtils answers) until the condition holds, 10 s at most. */
	public static void waitFor(Callable<Boolean> condition) {
		// The deadline is wall-clock, 10 s ahead. Each round runs posted main-looper work, then
		// sleeps 10 ms so background threads can progress.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				// The timeout assertion throws an Error, not an Exception, so it passes through
				// the catch unwrapped.
				assertTrue("timed out waiting", System.currentTimeMillis() < end);
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// A condition that throws, or an interrupted sleep, fails the test with its cause
			// kept.
			throw new AssertionError(e);
		}
	}

	/**
	 * Waits until the given string appears anywhere in the event list.
	 */
	protected void waitForEvent(final String event) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(event);
			}
		});
	}

	/** Builds the activity that the given one started last (as Android would bring it up). */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so a second call sees the one started after
		// it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + cls.getSimpleName() + " but got " + intent,
				intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		// setup drives create, start and resume.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	protected static void click(Activity a, String id) {
		view(a, id).performClick();
		// Idles so work the click posted to the main looper runs before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static View view(Activity a, String id) {
		// The id is looked up by name in the activity's package; an unknown name gives 0, and
		// findViewById then returns null.
		return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
	}
}
