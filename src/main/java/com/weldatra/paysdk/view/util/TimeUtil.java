/*
 * Runs a once-per-second countdown on a TextView. start disables the view and shows 60秒, each tick
 * lowers the count, and at zero the view is enabled again and its text reset. Subclasses supply
 * only getType.
 */
package com.weldatra.paysdk.view.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * 获取验证码后的倒计时：按钮在倒计时内不可用，显示剩余秒数
 */
public abstract class TimeUtil {

	public static final int COUNT_DOWN_SECONDS = 60;

	/**
	 * Uses a main-looper handler, so ticks run on the UI thread whatever thread called start.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int timeCount;
	private TextView button;

	public abstract int getType();

	public void start(TextView view) {
		button = view;
		timeCount = COUNT_DOWN_SECONDS;
		button.setEnabled(false);
		button.setText(String.format("%d秒", timeCount));
		// Drops any pending tick first, so a restart keeps a single timer; without this, two
		// timers would each count down every second.
		handler.removeCallbacks(tick);
		handler.postDelayed(tick, 1000);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			timeCount -= 1;
			// The 60th tick reaches 0. The button then comes back and no further tick is posted.
			if (timeCount <= 0) {
				button.setEnabled(true);
				button.setText("获取验证码");
			} else {
				button.setText(String.format("%d秒", timeCount));
				handler.postDelayed(this, 1000);
			}
		}
	};
}
