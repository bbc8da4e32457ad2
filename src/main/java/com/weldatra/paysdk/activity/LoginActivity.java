/*
 * Login screen with three ways in: account and password, phone and code, and guest play. Each
 * posts a request object whose answer arrives as a message on handler. A normal success finishes
 * the screen at once. Code 103 marks a new device: bindPhoneHandler then checks for a bound phone,
 * and the user is held in pendingUser until either the no-phone notice is confirmed or the device
 * verification screen returns code 10. Both of those paths save the user before finishing. The
 * static loginActivity lets guest-play callbacks arriving through static methods reach the screen
 * that is showing.
 */
package com.weldatra.paysdk.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.CheckIsBindPhoneProcess;
import com.weldatra.paysdk.http.process.CodeLoginProcess;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.http.process.VerificationCodeProcess;
import com.weldatra.paysdk.http.thirdlogin.FastGameProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.YouXinUtils;
import com.weldatra.paysdk.view.util.CodeLoginTime;

/**
 * 登录界面：帐号密码登录、手机验证码登录、快速游戏（游客）
 */
public class LoginActivity extends MCBaseActivity {

	private static final String TAG = "youxin";

	/** 设备验证界面的请求码，验证通过时它以 10 返回 */
	static final int REQUEST_DEVICE_VERIFICATION = 1;
	/**
	 * Cancelling or backing out of verification returns another code, which leaves the user
	 * pending and this screen open.
	 */
	static final int RESULT_DEVICE_VERIFIED = 10;

	public static String fastgameRegisterAccount;
	public static String fastgameRegisterPassword;

	/** 当前显示的登录界面：FastGameRequest 的静态回调经由它登录 */
	private static LoginActivity loginActivity;

	private EditText youxin_login_et_account;
	private EditText youxin_login_et_password;
	private Button youxin_login_bt_login;
	private EditText youxin_login_et_phone;
	private EditText youxin_login_et_code;
	private Button youxin_login_bt_getcode;
	private Button youxin_login_bt_codelogin;
	private Button youxin_login_bt_fastgame;

	/** 新设备登录时，等待绑定手机检查或设备验证的用户 */
	private UserLogin pendingUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is built, so startUserLogin can reach this screen as soon as it
		// exists. A newer instance overwrites it.
		loginActivity = this;
		setContentView(MCHInflaterUtils.getLayout(this, "youxin_login_view"));

		youxin_login_et_account = (EditText) findViewById(getId("youxin_login_et_account"));
		youxin_login_et_password = (EditText) findViewById(getId("youxin_login_et_password"));
		youxin_login_bt_login = (Button) findViewById(getId("youxin_login_bt_login"));
		youxin_login_et_phone = (EditText) findViewById(getId("youxin_login_et_phone"));
		youxin_login_et_code = (EditText) findViewById(getId("youxin_login_et_code"));
		youxin_login_bt_getcode = (Button) findViewById(getId("youxin_login_bt_getcode"));
		youxin_login_bt_codelogin = (Button) findViewById(getId("youxin_login_bt_codelogin"));
		youxin_login_bt_fastgame = (Button) findViewById(getId("youxin_login_bt_fastgame"));

		// 帐号密码登录
		youxin_login_bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is not, so " bob " becomes "bob" while
				// spaces in a password are kept.
				String account = youxin_login_et_account.getText().toString().trim();
				String password = youxin_login_et_password.getText().toString();
				if (account.length() == 0) {
					ToastUtil.show(LoginActivity.this, "请输入帐号");
				} else if (password.length() == 0) {
					ToastUtil.show(LoginActivity.this, "请输入密码");
				} else {
					accountLogin(account, password);
				}
			}
		});

		// 获取手机验证码，按钮进入 60 秒倒计时
		youxin_login_bt_getcode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = youxin_login_et_phone.getText().toString().trim();
				if (phone.length() == 0) {
					ToastUtil.show(LoginActivity.this, "请输入手机号");
				} else {
					VerificationCodeProcess verifyCodeProcess = new VerificationCodeProcess();
					verifyCodeProcess.setPhone(phone);
					verifyCodeProcess.setType("login");
					verifyCodeProcess.post(handler);
					// The countdown starts as soon as the request is posted. A failure (code 50)
					// does not stop it.
					CodeLoginTime.getTimeUtil().start(youxin_login_bt_getcode);
				}
			}
		});

		// 手机验证码登录
		youxin_login_bt_codelogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = youxin_login_et_phone.getText().toString().trim();
				String code = youxin_login_et_code.getText().toString().trim();
				if (phone.length() == 0) {
					ToastUtil.show(LoginActivity.this, "请输入手机号");
				} else if (code.length() == 0) {
					ToastUtil.show(LoginActivity.this, "请输入验证码");
				} else {
					CodeLoginProcess codeLoginProcess = new CodeLoginProcess();
					codeLoginProcess.setAccount(phone);
					codeLoginProcess.setCode(code);
					codeLoginProcess.post(handler);
				}
			}
		});

		// 快速游戏：以本机保存的游客帐号（没有则为空）请求
		youxin_login_bt_fastgame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FastGameProcess fastGameProcess = new FastGameProcess();
				fastGameProcess.thirdLoginType = FastGameProcess.THIRDLOGIN_YK;
				// Reads the guest account saved by startFastGameRegist under "account".
				fastGameProcess.ykAccount = PreSharedManager.getString("account", LoginActivity.this);
				fastGameProcess.post(handler);
			}
		});
	}

	/**
	 * 本机已保存游客帐号时，由 FastGameRequest 调用：用该帐号登录
	 */
	public static void startUserLogin(String account, String pwd) {
		// With no screen showing, the login is dropped and only logged.
		if (loginActivity == null) {
			MCLog.e(TAG, "startUserLogin: no login screen is showing");
			return;
		}
		loginActivity.accountLogin(account, pwd);
	}

	/**
	 * 快速游戏新建了游客帐号时，由 FastGameRequest 调用：保存该帐号并用它登录
	 */
	public static void startFastGameRegist(String account, String pwd) {
		// Uses MCApi's context, so init must have run. The account is saved before the login is
		// tried, so it stays saved even if the login fails.
		Context context = MCApiFactory.getMCApi().getContext();
		PreSharedManager.setString("account", account, context);
		PreSharedManager.setString("password", pwd, context);
		startUserLogin(account, pwd);
	}

	private void accountLogin(String account, String password) {
		Log.i(TAG, "LoginActivity login account = " + account);
		LoginProcess loginProcess = new LoginProcess();
		loginProcess.setAccount(account);
		loginProcess.setPassword(password);
		// Every password login, including the guest logins routed through startUserLogin, reports
		// to this same handler.
		loginProcess.post(handler);
	}

	/** 登录、验证码登录、快速游戏的结果 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The handler is bound to the main looper, so these cases run on the main thread
			// whichever thread posts them.
			switch (msg.what) {
			case 1:
				// 登录成功（请求已将用户存入数据库）
				loginSuccess((UserLogin) msg.obj, false);
				break;
			case 2:
			// Code 259 is handled exactly like 2.
			case 259:
				// 登录失败：提示，留在登录界面
				showMessage(msg.obj, "登录失败");
				break;
			// Code 49 only means the code was sent. The user still types it in.
			case 49:
				Log.i(TAG, "LoginActivity verifyCode received");
				break;
			case 50:
				// 获取验证码失败：只提示，倒计时照常
				showMessage(msg.obj, "获取验证码失败");
				break;
			// A later 103 replaces the pending user. The bind check answers to bindPhoneHandler,
			// not here.
			case 103:
				// 帐号未在本设备登录过：先查询绑定的手机号
				pendingUser = (UserLogin) msg.obj;
				Log.i(TAG, "LoginActivity new device, user_id = " + pendingUser.getAccountUserId());
				CheckIsBindPhoneProcess checkIsBindPhone = new CheckIsBindPhoneProcess();
				checkIsBindPhone.setUserId(pendingUser.getAccountUserId());
				checkIsBindPhone.post(bindPhoneHandler);
				break;
			default:
				break;
			}
		}
	};

	/** 绑定手机号查询的结果：1 手机号（未绑定为 ""），0 失败信息 */
	private final Handler bindPhoneHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Only a toast is shown. The user stays pending and the screen stays open.
				showMessage(msg.obj, "网络异常");
				break;
			case 1: {
				// A null answer is treated as "", which leads to the no-phone notice.
				String phone = msg.obj == null ? "" : msg.obj.toString();
				Log.i(TAG, "LoginActivity bound phone = " + phone);
				if (phone.equals("")) {
					showNoBindPhoneNotice();
				} else {
					Intent intent = new Intent(LoginActivity.this, YouXinDeviceVerificationActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("username", pendingUser.getUserName());
					// The answer comes back in onActivityResult with request code 1.
					startActivityForResult(intent, REQUEST_DEVICE_VERIFICATION);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private void showNoBindPhoneNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("注意");
		builder.setMessage("您的帐号未绑定手机号;为了您的帐号安全,请尽快前往个人中心绑定.");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loginSuccess(pendingUser, true);
			}
		});
		// The dialog cannot be cancelled, so its button is the only way forward from it.
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The pendingUser check ignores a result that arrives after loginSuccess has cleared the
		// user.
		if (requestCode == REQUEST_DEVICE_VERIFICATION && resultCode == RESULT_DEVICE_VERIFIED
				&& pendingUser != null) {
			loginSuccess(pendingUser, true);
		}
	}

	/**
	 * 登录成功：通知 SDK 并关闭登录界面；saveUser 时把用户存入数据库并标记本设备已登录
	 */
	private void loginSuccess(UserLogin user, boolean saveUser) {
		Log.i(TAG, "LoginActivity login success, account = " + user.getUserName());
		// The SDK is told first, then the user is stored. saveUser is true only on the two
		// new-device paths.
		LoginModel.instance().loginSuccess(true, true, user);
		if (saveUser) {
			YouXinUserDBManager.getInstance().addNormalUserInfo(user.getUserName(), user.getPassword(),
					"0", "0", "0", "no");
			YouXinUtils.createFile("", user.getUserName());
		}
		// Clearing the user keeps a late verification result from logging in a second time.
		pendingUser = null;
		finish();
	}

	private void showMessage(Object obj, String fallback) {
		// A null or empty message falls back to the given text. For example, obj "" with fallback
		// "网络异常" shows "网络异常".
		String text = obj == null ? "" : obj.toString();
		if (text.length() == 0) {
			text = fallback;
		}
		ToastUtil.show(this, text);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is cleared only if it still points here, so a newer screen keeps its reference
		// when an older one is destroyed.
		if (loginActivity == this) {
			loginActivity = null;
		}
	}
}
