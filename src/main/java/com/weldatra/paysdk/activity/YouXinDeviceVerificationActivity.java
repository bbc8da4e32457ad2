/*
 * Shows a phone-code check when an account signs in on another device, masking the phone number
 * from the intent in the prompt. The get-code button posts a VerificationCodeProcess to
 * sendCodeHandler. On success that handler stores the code and starts a Timer whose ticks go
 * through timerHandler, which keeps the button disabled while it counts down. The confirm button
 * posts the typed code through CheckVerificationCodeProcess to checkCodeHandler. On success it
 * calls createFile, returns RESULT_DEVICE_VERIFIED and finishes; on a wrong code it updates a
 * remaining-attempts label and may request a fresh code.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.bean.VerifyCode;
import com.weldatra.paysdk.http.process.CheckVerificationCodeProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.YouXinUtils;
import com.weldatra.paysdk.view.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class YouXinDeviceVerificationActivity extends MCBaseActivity {

	private TextView youxin_deviceverification_tv1;
	private TextView youxin_deviceverification_tv2;
	private EditText youxin_device_verification_et_code;
	private Button youxin_deviceverification_bt_back;
	private Button youxin_device_verification_bt_getCode;
	private Button youxin_device_verification_bt_confirm;
	private String phone_tv;

	/**
	 * Local attempt counter shown after each wrong code; it starts at 3 and is decremented in
	 * checkCodeHandler separately from the count the server returns.
	 */
	private int verification_count = 3;

	private String phone;
	private String username;
	/**
	 * Filled from the send reply; the confirm path posts the typed text to the server, and this
	 * field is not compared against it here.
	 */
	private String verifyCode = "";
	private String codeRestNum;
	boolean isCorrect = false;

	Activity context;

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		this.setContentView(MCHInflaterUtils.getLayout(this,
				"dialog_youxin_device_verification"));

		phone = getIntent().getStringExtra("phone");
		username = getIntent().getStringExtra("username");

		// Masks digits four to seven of an 11-digit number, so 13812345678 becomes 138xxxx5678;
		// other lengths skip masking.
		if (phone.length() == 11) {
			phone_tv = phone.substring(0, 3) + "xxxx" + phone.substring(7);
		}

		youxin_deviceverification_tv1 = (TextView) findViewById(getId("youxin_deviceverification_tv1"));
		youxin_deviceverification_tv1
				.setText(String
						.format("检测到您的帐号正在另一台设备上登录，为了您的帐号安全,请使用手机号:%s，验证您的身份",
								phone_tv));

		youxin_deviceverification_tv2 = (TextView) findViewById(getId("youxin_deviceverification_tv2"));
		// Stays hidden until a wrong code is reported in checkCodeHandler.
		youxin_deviceverification_tv2.setVisibility(View.INVISIBLE);

		youxin_device_verification_et_code = (EditText) findViewById(getId("youxin_device_verification_et_code"));

		youxin_deviceverification_bt_back = (Button) findViewById(getId("youxin_deviceverification_bt_back"));
		youxin_deviceverification_bt_back
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						YouXinDeviceVerificationActivity.this.finish();
					}
				});

		youxin_device_verification_bt_getCode = (Button) findViewById(getId("youxin_device_verification_bt_getCode"));
		youxin_device_verification_bt_getCode
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						youxin_deviceverification_tv2
								.setVisibility(View.INVISIBLE);
						// Disabled before posting so repeated taps cannot send several requests;
						// message 50 or the end of the countdown re-enables it.
						youxin_device_verification_bt_getCode.setEnabled(false);
						if (phone.length() == 0) {
							Toast.makeText(getApplicationContext(), "手机号码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
							verifyCodeProcess.setPhone(phone);
							verifyCodeProcess.setType("verification");
							verifyCodeProcess.post(sendCodeHandler);
						}
					}
				});

		youxin_device_verification_bt_confirm = (Button) findViewById(getId("youxin_device_verification_bt_confirm"));
		youxin_device_verification_bt_confirm
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.i("youxin", "点击确认按钮");
						if (youxin_device_verification_et_code.getText()
								.toString().length() == 0) {
							Toast.makeText(context, "验证码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							CheckVerificationCodeProcess checkVerifyCodeProcess = new CheckVerificationCodeProcess();
							checkVerifyCodeProcess.setPhone(phone);
							checkVerifyCodeProcess
									.setCode(youxin_device_verification_et_code
											.getText().toString());
							// The reply arrives on checkCodeHandler as message 104 or 105.
							checkVerifyCodeProcess.post(checkCodeHandler);
						}
					}
				});
	}

	public Handler sendCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			// obj carries a VerifyCode; the button stays disabled and the countdown takes over
			// re-enabling it.
			case 49: {
				VerifyCode code = (VerifyCode) msg.obj;

				verifyCode = code.getCode();

				startTimer();
				Log.i("youxin", "YouXinDeviceVerificationActivity  verifyCode received");
				break;
			}
			// obj carries an error text shown as a toast, and the button is re-enabled at once so
			// the user can retry.
			case 50: {
				String res = (String) msg.obj;
				Log.i("youxin", "YouXinDeviceVerificationActivity  res=" + res);
				youxin_device_verification_bt_getCode.setEnabled(true);
				YouXinUtils.showToastMsg(context, res, Toast.LENGTH_SHORT);
				break;
			}
			default:
				break;
			}
		}
	};

	public Handler checkCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 104:
				String successMsg = msg.obj.toString();
				Log.i("youxin", "验证码正确的情况下返回的信息：" + successMsg);
				YouXinUtils.showToastMsg(context, "验证成功", Toast.LENGTH_SHORT);
				// Calls createFile with an empty first argument and the username, then hands
				// RESULT_DEVICE_VERIFIED back to the activity that started this one.
				YouXinUtils.createFile("", username);

				Intent intent = new Intent();

				setResult(LoginActivity.RESULT_DEVICE_VERIFIED, intent);

				YouXinDeviceVerificationActivity.this.finish();
				break;

			case 105:
				codeRestNum = msg.obj.toString();
				Log.i("youxin", "验证码错误的情况下返回的输错次数：" + codeRestNum);

				// Starting from 3, successive wrong codes display 2, 1 and then 0; after that the
				// count goes negative and the label keeps its last text.
				verification_count -= 1;
				if (verification_count >= 0) {
					youxin_deviceverification_tv2
							.setVisibility(View.VISIBLE);
					youxin_deviceverification_tv2.setText(String.format(
							"验证码错误，剩余输入次数:%s", verification_count));
				}

				YouXinUtils.showToastMsg(context, "验证码错误，请重新输入",
						Toast.LENGTH_SHORT);
				// When the server's count in obj parses to 3, a new code is requested with type
				// "login_warn" through sendCodeHandler, so a successful send restarts the
				// countdown.
				if (Integer.parseInt(codeRestNum) == 3) {
					YouXinUtils.showToastMsg(context, "验证码已失效，请重新获取新的验证码",
							Toast.LENGTH_SHORT);

					VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
					verifyCodeProcess.setPhone(phone);
					verifyCodeProcess.setType("login_warn");
					verifyCodeProcess.post(sendCodeHandler);
				}

				break;
			}
		}
	};

	private Timer timer;
	private int timeCount;

	/**
	 * Receives ticks from the Timer's background thread so views are updated on the handler's
	 * thread; arg1 0 marks a tick.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg1 == 0) {
				timeCount -= 1;
				// Each tick lowers timeCount; with a start of 3 the button reads 2秒, then 1秒, then
				// the timer is cancelled and the label reset.
				if (timeCount <= 0) {
					timer.cancel();
					timer = null;
					youxin_device_verification_bt_getCode.setEnabled(true);
					youxin_device_verification_bt_getCode.setText("获取验证码");
				} else {
					youxin_device_verification_bt_getCode.setText(String
							.format("%d秒", timeCount));
				}
			}
		}
	};

	/**
	 * Cancels any running timer first so two timers never decrement timeCount together; the first
	 * tick comes after one second, then one every second.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timeCount = TimeUtil.COUNT_DOWN_SECONDS;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = 0;
				timerHandler.sendMessage(msg);
			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background ticks once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

}
