package com.gartavia.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChannelServer;

/**
 * Starts the SDK the way its host does, under Robolectric: the stand-in server (stubs/server), then the
 * game activity above. Prints what the callbacks receive and the SDK screens that open. Not a test:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	@Test
	public void run() throws Exception {
		System.out.println("stand-in server: " + ChannelServer.start());
		// the player has granted the phone-state and storage permissions earlier
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE);
		// setup() runs create, start and resume, so the container's init and login calls all
		// happen inside this line.
		Activity screen = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Each pass runs what the SDK's request threads posted; the sleeps allow about 2 seconds
		// in all (100 × 20 ms) for answers.
		for (int i = 0; i < 100; i++) { // the SDK's server answers arrive on the main looper
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent next;
		// Each opened screen is built in turn and becomes the one read next, until none starts
		// another.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			System.out.println("SDK screen opened: " + next.getComponent().getClassName());
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(cls, next).setup().get();
		}
	}
}
