/*
 * The SDK's entry point for the game, shared through MCApiFactory so that the game and the SDK
 * screens see the same fields. init must run first: it stores the context that getContext hands
 * out, for example to LoginActivity when it saves a guest account. startlogin, pay and
 * showShiMingRenZhengView each store the caller's callback or observer, then open an SDK screen,
 * and the getters hand those callbacks back out. The float button and the personal-center dialog
 * report a logout to both the login observer and the exit observer.
 */
package com.weldatra.open;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weldatra.paysdk.activity.TransparencyActivity;
import com.weldatra.paysdk.activity.YouXinAutoLoginActivity;
import com.weldatra.paysdk.activity.YouXinSmrzActivity;
import com.weldatra.paysdk.activity.YouXinWebPayActivity;
import com.weldatra.paysdk.bean.ChangePlayerLevel;
import com.weldatra.paysdk.bean.ChangeRoleName;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.SubmitRoleLogin;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.makchiu.CheckDeviceInitializer;
import com.weldatra.paysdk.makchiu.LogoInitializer;
import com.weldatra.paysdk.makchiu.MakInitializer;
import com.weldatra.paysdk.makchiu.util.MakDevice;
import com.weldatra.paysdk.utils.MCLog;

/**
 * SDK 对外接口
 */
public class MCApi {

	private static final String TAG = "MCApi";
	/** 权限申请的请求码，接入方在 onRequestPermissionsResult 中处理 */
	public static final int PERMISSION_REQUEST_CODE = 1;

	/**
	 * Null until init; after that it holds the activity passed to the latest init.
	 */
	private Context context;
	/**
	 * Replaced on each startlogin. The personal center's logout reports code 2 to it.
	 */
	private IGPUserObsv userObsv;
	private IGPExitObsv exitObsvPerson;
	private PayCallback pck;
	private YouXinSmrzCallback smrzCallback;
	private boolean fromAutoLoginFlag;
	private boolean autoLoginFlag;
	/**
	 * At most one button is held, because startFloating removes the previous one before it builds
	 * a new one.
	 */
	private Button floatView;

	public void setParams(String channelId, String channelName, String gameId, String gameName,
			String gameAppId, String appSecret) {
		ChannelAndGameInfo.getInstance().setParams(channelId, channelName, gameId, gameName, gameAppId);
	}

	/**
	 * 初始化：记下 context，申请权限，获取设备验证开关与 logo、协议设置
	 */
	public void init(Activity activity, boolean isDebug) {
		context = activity;
		MCLog.isDebug = isDebug;
		try {
			// The host app's version name. A lookup failure is logged and init continues.
			ChannelAndGameInfo.getInstance().setGameQVersion(activity.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			MCLog.e(TAG, "fun#init " + e);
		}
		String[] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// The loop stops at the first permission that is missing and asks for both in one request.
		// For example, with phone state granted and storage not, one request with both names and
		// code 1 is made. init does not wait for the answer.
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
				break;
			}
		}
		// These two steps run whether or not the permissions were granted.
		CheckDeviceInitializer.getInstance().initcheckdevice(activity);
		LogoInitializer.getInstance().initLogo(activity);
	}

	public Context getContext() {
		return context;
	}

	public void initJBY(String gameAppId, Activity activity) {
		MakInitializer.getInstance().initJBY(gameAppId, activity);
	}

	public void initExitFromPersonInfoParams(IGPExitObsv exitObsv) {
		exitObsvPerson = exitObsv;
	}

	/**
	 * 登录：本机有保存的帐号时自动登录，否则打开登录界面
	 */
	public void startlogin(Activity activity, IGPUserObsv obsv) {
		userObsv = obsv;
		// Only a null result opens TransparencyActivity. Any other result, whatever it holds,
		// opens the auto-login screen.
		if (YouXinUserDBManager.getInstance().getAllUserInfo() != null) {
			activity.startActivity(new Intent(activity, YouXinAutoLoginActivity.class));
		} else {
			activity.startActivity(new Intent(activity, TransparencyActivity.class));
		}
	}

	public IGPUserObsv getUserObsv() {
		return userObsv;
	}

	public void loginout(Activity activity) {
		// Ends the session and takes down the float button.
		PersonalCenterModel.getInstance().logout();
		stopFloating(activity);
	}

	/**
	 * 悬浮按钮，点击打开个人中心
	 */
	public void startFloating(final Activity activity) {
		// Removing any earlier button first keeps repeated calls from stacking buttons.
		stopFloating(activity);
		floatView = new Button(activity);
		floatView.setText("个人中心");
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPersonalCenter(activity);
			}
		});
		// The button is added to the activity's content view, placed at the start edge and centred
		// vertically.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
	}

	public void stopFloating(Activity activity) {
		// The view is removed only if it is attached. The field is cleared either way, so onResume
		// and onStop then do nothing.
		if (floatView != null && floatView.getParent() != null) {
			((ViewGroup) floatView.getParent()).removeView(floatView);
		}
		floatView = null;
	}

	public void onResume() {
		if (floatView != null) {
			floatView.setVisibility(View.VISIBLE);
		}
	}

	public void onStop(Activity activity) {
		if (floatView != null) {
			// GONE also frees the button's space. The host must forward onResume and onStop for
			// the button to show and hide.
			floatView.setVisibility(View.GONE);
		}
	}

	private void showPersonalCenter(final Activity activity) {
		String account = ChannelAndGameInfo.getInstance().getAccount();
		new AlertDialog.Builder(activity).setTitle("个人中心")
				.setMessage("帐号：" + account + "\n客服：" + MakInitializer.getInstance().getCustomerService())
				.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The order is: log out and remove the button, then send code 2 to the
						// login observer, then -4 to the exit observer. An observer that is null
						// is skipped.
						loginout(activity);
						if (userObsv != null) {
							userObsv.onFinish(new GPUserResult(2));
						}
						if (exitObsvPerson != null) {
							exitObsvPerson.onExitFinish(new GPExitResult(-4));
						}
					}
				}).setNegativeButton("关闭", null).show();
	}

	/**
	 * 支付：打开网页支付界面
	 */
	public void pay(Activity activity, OrderInfo order, PayCallback payCallback) {
		pck = payCallback;
		// The order replaces any earlier one in ApiCallback, where the pay requests read it. Both
		// are stored before the pay screen starts.
		ApiCallback.setOrder(order);
		Intent intent = new Intent(activity, YouXinWebPayActivity.class);
		intent.putExtra("user_id", order.getUserId());
		// The amount is in fen and sent as decimal text, for example 600 becomes "600".
		intent.putExtra("price", String.valueOf(order.getAmount()));
		intent.putExtra("title", order.getProductName());
		intent.putExtra("body", order.getProductDesc());
		intent.putExtra("game_id", ChannelAndGameInfo.getInstance().getGameId());
		intent.putExtra("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		intent.putExtra("extend", order.getExtendInfo());
		intent.putExtra("sdk_version", getWeldaTraVersion());
		intent.putExtra("server_id", order.getGameServerId());
		intent.putExtra("server_name", order.getServerName());
		intent.putExtra("game_player_id", order.getRoleId());
		intent.putExtra("game_player_name", order.getRoleName());
		activity.startActivity(intent);
	}

	public PayCallback getPck() {
		return pck;
	}

	public void changeRoleName(String role_id, String role_name, String server_id, String server_name,
			ChangeRoleNameCallback callback) {
		// Each upload builds a one-shot request with a fixed type: "1" for a name change, "2" for
		// a level change, "3" for a role login.
		new ChangeRoleName("1", role_id, role_name, server_id, server_name, callback).changeWithServerId();
	}

	public void changePlayerLevel(String role_id, String role_name, String role_level, String server_id,
			String server_name, ChangePlayerLevelCallback callback) {
		new ChangePlayerLevel("2", role_id, role_name, role_level, server_id, server_name, callback).changeWithServerId();
	}

	public void submitRoleLogin(String user_id, String game_id, String server_id, String server_name,
			String role_id, String role_name, String role_level, String promote_id, String sdk_version,
			SubmitRoleLoginCallback callback) {
		new SubmitRoleLogin("3", user_id, game_id, server_id, server_name, role_id, role_name, role_level,
				promote_id, sdk_version, callback).submit();
	}

	/**
	 * 退出确认框：确定回调 -2，无法弹出回调 -1，取消只关闭
	 */
	public void exitDialog(Activity activity, final IGPExitObsv exitObsv) {
		// When there is no activity or it is finishing, -1 is reported at once and no dialog is
		// shown. exitObsv must not be null.
		if (activity == null || activity.isFinishing()) {
			exitObsv.onExitFinish(new GPExitResult(-1));
			return;
		}
		new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitObsv.onExitFinish(new GPExitResult(-2));
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 实名认证界面
	 */
	public void showShiMingRenZhengView(Activity activity, int flag, String token, YouXinSmrzCallback callback) {
		// Replaced on each call. getSmrzCallback hands it to the verification screen's side.
		smrzCallback = callback;
		Intent intent = new Intent(activity, YouXinSmrzActivity.class);
		intent.putExtra("YouXin_AccessToken", token);
		intent.putExtra("YouXin_Identify_Flag", flag);
		activity.startActivity(intent);
	}

	public YouXinSmrzCallback getSmrzCallback() {
		return smrzCallback;
	}

	public String getDeviceNo(Context context) {
		return new MakDevice(context).getDeviceId();
	}

	public String getOS() {
		return Build.VERSION.RELEASE;
	}

	public String getPhoneModel() {
		return Build.MODEL;
	}

	public String getNetOperator(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	}

	public String getNetMode(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// There is no active network, or it is not connected.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Any connected type other than Wi-Fi counts as "mobile", so an ethernet link returns
		// "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public String getWeldaTraVersion() {
		return MCHConstant.getYouxinsdkVersion();
	}

	public void setYouXinSDKFromAutoLoginFlag(boolean flag) {
		fromAutoLoginFlag = flag;
	}

	public void setYouXinSDKAutoLoginFlag(boolean flag) {
		autoLoginFlag = flag;
	}
}
