/*
 * Holds one channel container for the life of the game activity and passes the activity's
 * lifecycle and permission results on to it. In onCreate the container first gets the activity,
 * then init is requested, then login is requested right away without waiting for onInitSuccess.
 * Each callback only prints what it receives.
 */
package com.gartavia.example;

import android.app.Activity;
import android.os.Bundle;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.container.JuHeSdkContainer_YouXin;
import com.gartavia.utils.ChannelUserInfo;

/**
 * The aggregator's part, and no more: a game activity that creates the channel container, forwards its
 * lifecycle and permission results, calls doChannelInit and doChannelLogin, and prints what each
 * callback receives.
 */
public class GameActivity extends Activity {

	/**
	 * A new container is made for each GameActivity instance, so a recreated activity starts with
	 * a fresh one.
	 */
	private final JuHeSdkContainer_YouXin container = new JuHeSdkContainer_YouXin();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call comes before doChannelInit and doChannelLogin, all within one onCreate, so the
		// container has seen the activity before either request.
		container.onCreate(this);
		container.doChannelInit(this, new OnInitCallBack() {
			@Override
			public void onInitSuccess(String result) {
				System.out.println("onInitSuccess: " + result);
			}
		});
		container.doChannelLogin(new OnChannelLoginCallback() {
			@Override
			public void onLoginSuccess(ChannelUserInfo user) {
				// The values are printed as received: a null field prints as the text "null".
				System.out.println("onLoginSuccess: userid=" + user.getChannel_userid() + " username="
						+ user.getChannel_username() + " token=" + user.getChannel_token());
			}

			@Override
			public void onLogoutSuccess(String msg) {
				System.out.println("onLogoutSuccess: " + msg);
			}

			@Override
			public void onLoginFailed(String code, String msg, String data) {
				System.out.println("onLoginFailed: " + code + " " + msg + " " + data);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		container.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		container.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The container is told before super.onDestroy, while the activity has not yet been torn
		// down.
		container.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Every request code is passed on, and the container is left to pick out its own.
		container.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
