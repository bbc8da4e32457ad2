/*
 * Opens LoginActivity as soon as it is created and finishes itself at once. While it is alive, a
 * static field holds the instance, and onDestroy clears that field.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 透明界面：登录流程的入口，拉起登录界面后自行关闭
 */
public class TransparencyActivity extends Activity {

	public static Activity transparencyActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		transparencyActivity = this;
		Log.i("youxin", "TransparencyActivity onCreate");
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the field only when it still points at this instance, so a newer instance created
		// before this one is destroyed keeps its reference.
		if (transparencyActivity == this) {
			transparencyActivity = null;
		}
	}
}
