/*
 * Adapts the YouXin channel SDK, reached through MCApiFactory.getMCApi(), to the IContainer
 * interface that the aggregation layer calls. onCreate or doChannelInit must run first, because
 * they store the Activity that every later SDK call is given, and init also configures the SDK
 * from channel_config.xml. A successful login keeps the channel user id, account and token in
 * fields, and doChannelSubmitGameData keeps the current role and server. Payment orders, role
 * reports and real-name verification all read those shared fields. Results arrive asynchronously
 * through SDK observers and are passed on to the caller's login, pay, logout, exit and
 * verification callbacks.
 */
package com.gartavia.container;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.weldatra.open.AnnounceTimeCallBack;
import com.weldatra.open.ChangePlayerLevelCallback;
import com.weldatra.open.ChangeRoleNameCallback;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApi;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.SubmitRoleLoginCallback;
import com.weldatra.open.YouXinSmrzCallback;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.TextUtils;
import com.gartavia.callback.OnAppExitCallBack;
import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.callback.OnLogoutCallBack;
import com.gartavia.callback.OnPayCallBack;
import com.gartavia.callback.OnShiMingCallBack;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;

public class JuHeSdkContainer_YouXin implements IContainer {
	/**
	 * Channel settings read from channel_config.xml in doChannelInit, and null until then; GameId
	 * is also sent with every role-login report.
	 */
	private String ChannelId;
	private String ChannelName;
	private String GameId;
	private String GameName;
	private String GameAppId;
	private String APPSecret;
	private String SDKURL;

	/**
	 * Activity handed to every SDK call that needs one; onCreate and doChannelInit each overwrite
	 * it.
	 */
	private Activity activity;
	/**
	 * Last pay callback given to doChannelPay; the SDK's pay result is delivered to the parameter
	 * captured in that call.
	 */
	private OnPayCallBack pcb;
	/**
	 * Login callback from the latest doChannelLogin; doChannelShiMing also reports verification
	 * outcomes for flags 1 and 3 through it.
	 */
	private OnChannelLoginCallback lcb;

	/**
	 * Current role and server, overwritten on each doChannelSubmitGameData; until the first
	 * submission they are null and doChannelPay sends them as null.
	 */
	private String role_id;
	private String role_name;
	private String server_id;
	private String server_name;
	private String role_level;
	/**
	 * Channel session from the latest login with result code 1, used in pay orders, role-login
	 * reports and the verification view.
	 */
	private String accesstokenString;
	private String userid_youxin;
	private String username_youxin;
	private boolean isLandScape = false;

	/**
	 * Logs the SDK's timer notices: results 1 and 2 get info logs and 3 an error log, while empty
	 * or other values only appear in the raw log line.
	 */
	private AnnounceTimeCallBack announceTimeCallBack = new AnnounceTimeCallBack() {
		@Override
		public void callback(String result) {
			Log.i("youxin", "result: " + result);
			if (!TextUtils.isEmpty(result)) {
				if ("1".equals(result)) {
					Log.i("youxin", "第一次到时通知");
				}
				if ("2".equals(result)) {
					Log.i("youxin", "第二次到时通知");
				}
				if ("3".equals(result)) {
					Log.e("youxin", "时间到，停止计时。");
				}
			}
		}
	};

	@Override
	public String getChannelSdkVersion() {
		Log.d("youxin", "do youxin getChannelSdkVersion=="+MCHConstant.getYouxinsdkVersion());
		return MCHConstant.getYouxinsdkVersion();
	}

	@Override
	public void doChannelInit(Activity activity, OnInitCallBack icb) {
		this.activity = activity;

		Log.d("youxin", "do youxin init");

		// All seven settings are read before any SDK call, since setParams and initJBY take them
		// as arguments.
		ChannelId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_ChannelId");
		ChannelName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_ChannelName");
		GameId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameId");
		GameName = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameName");
		GameAppId = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_GameAppId");
		APPSecret = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_APPSecret");
		SDKURL = JuHeXmlTools.readXmlMsg(activity, "channel_config.xml",
				"Channel_YouXin_SDKURL");
		// The SDK URL is placed on the shared constant holder before the API is given its
		// parameters and initialised.
		MCHConstant.getInstance().setSdkUrl(SDKURL);
		MCApiFactory.getMCApi().setParams(ChannelId, ChannelName, GameId, GameName, GameAppId, APPSecret);
		MCApiFactory.getMCApi().init(activity, true);
		MCApiFactory.getMCApi().initJBY(GameAppId, activity);
		// Registers the observer for exits triggered from the SDK's personal-centre screen.
		MCApiFactory.getMCApi()
				.initExitFromPersonInfoParams(mExitObsvPerson);
		
		// Success is reported as soon as the calls return, without waiting for any result from the
		// SDK.
		icb.onInitSuccess(null);
		Log.d("youxin", "do youxin init 11111111111");
	}
	
	@Override
	public void doChannelLogin(final OnChannelLoginCallback lcb) {
		Log.d("youxin", "do youxin login");
		this.lcb = lcb;
		MCApiFactory.getMCApi().startlogin(activity , new IGPUserObsv() {

			@Override
			public void onFinish(GPUserResult result) {
				// Code 1 is a login, 2 a logout started inside the SDK, and -1 a failure that is
				// only logged; any other code is ignored and no callback fires.
				switch (result.getmErrCode()) {
				case 1:
					String uid = result.getAccountNo();
					String token = result.getToken();
					Log.w("youxin", "userid = " + uid);
					userid_youxin = uid;
					accesstokenString = token;
					username_youxin = result.getAccount();
					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("youxinsdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_youxin);
					userInfo.setChannel_username(username_youxin);
					// The floating button is started only after the caller has received the user
					// info.
					lcb.onLoginSuccess(userInfo);
					MCApiFactory.getMCApi().startFloating(activity); 
					break;

				case 2:
					// A logout from the SDK UI goes through the login callback, because no logout
					// callback is held at this point.
					MCApiFactory.getMCApi().stopFloating(activity);
					lcb.onLogoutSuccess("channel youxinsdk logout");
					Log.i("youxin" ,  "登出成功");
					break;

				case -1:
					Log.w("youxin", "登录失败");
					break;
				}
			}
		});
	}
	
	@Override
	public void doChannelSwitchAccount(OnLogoutCallBack logoutcb) {
		// Switching account is handled the same as a logout: the SDK session ends and success is
		// reported at once, without waiting for a result.
		MCApiFactory.getMCApi().loginout(activity);
		logoutcb.onLogoutSuccess("channel youxinsdk logout");

	}
	
	@Override
	public void doChannelLogout(OnLogoutCallBack logoutcb) {
		Log.d("youxin", "do youxin logout");
		MCApiFactory.getMCApi().loginout(activity);
		logoutcb.onLogoutSuccess("channel youxinsdk logout");
	}

	@Override
	public void doChannelShowGameCenter() {
	}

	@Override
	public void doChannelShowFloat() {
		Log.d("youxin", "do youxin doChannelShowFloat1");
		MCApiFactory.getMCApi().startFloating(activity); 
	}
	
	@Override
	public void doChannelShowFloat(Activity activity) {
		// Uses the Activity passed in, not the stored one.
		Log.d("youxin", "do youxin doChannelShowFloat2");
		MCApiFactory.getMCApi().startFloating(activity); 
	}

	@Override
	public void doChannelHideFloat() {
		Log.d("youxin", "do youxin doChannelHideFloat");
		MCApiFactory.getMCApi().stopFloating(activity);
	}

	@Override
	public void doChannelPay(JuHePayInfo payInfo, final OnPayCallBack pcb) {
		Log.d("youxin", "do youxin Pay");
		this.pcb=pcb;

		
	        OrderInfo order = new OrderInfo();
	        order.setProductName(payInfo.getProductName());
	        order.setProductDesc(payInfo.getProductName());
	        // The price string must be a whole number, which is multiplied by 100 for the SDK
	        // amount: "6" becomes 600, while "6.00" makes parseInt throw NumberFormatException.
	        order.setAmount(Integer.parseInt(payInfo.getProductPrice())*100);
	        // The aggregator's order id is carried as extend info, so it travels with the channel
	        // order.
	        order.setExtendInfo(payInfo.getJuHeOrderId());//透传参数
	        order.setGameServerId(this.server_id);
	        order.setServerName(this.server_name);
	        order.setRoleId(this.role_id);
	        order.setRoleName(this.role_name);
	        order.setUserId(userid_youxin);
	        MCApiFactory.getMCApi().pay(activity, order, new PayCallback() {
				
				@Override
				public void callback(String errorcode) {
					// A null or empty code triggers no callback. Codes 0 and 1 both count as
					// success, and 0 also shows a toast; 2 and every other code are reported as
					// failures, with the code used as both the code and the message.
					if (!TextUtils.isEmpty(errorcode)) {
						Log.w("youxin", errorcode);
						if("0".equals(errorcode)){
							Toast.makeText(activity, "支付成功  ", Toast.LENGTH_LONG).show();
							
								pcb.onPaySuccess(errorcode);
						}else if("1".equals(errorcode)){
							pcb.onPaySuccess(errorcode);

						}else if("2".equals(errorcode)){
							pcb.onPayFailed(errorcode, errorcode, "");

						}else{
							pcb.onPayFailed(errorcode, errorcode, "");

						}
					}
				}
			});
	        
	}

	@SuppressWarnings("unused")
	@Override
	public void doChannelSubmitGameData(JuHeGameData gameData, String dataType) {
		Log.d("youxin", "do youxin SubmitGameData "+dataType);
		 // The role fields are stored before the type is checked, so any data type, even one not
		 // matched below, changes what later payments send.
		 role_id=gameData.getRoleId();
		 role_name=gameData.getRoleName();
		 server_id=gameData.getServerId();
		 server_name=gameData.getServerName();
		 role_level=gameData.getRoleLevel();
		 Log.d("youxin", "do youxin SubmitGameData role_id=="+role_id+"/nrole_name=="+role_name+"/nserver_id=="+server_id+"/nserver_name=="+server_name+"/nrole_level=="+role_level+"/n");
		// Only create-role, level-up and role-login types reach the SDK, and the results of all
		// three reports are ignored.
		if (dataType.equals(JuHeConstants.JUHE_DATA_CREATE_ROLE)) {
			MCApiFactory.getMCApi().changeRoleName(role_id, role_name,
					server_id, server_name, new ChangeRoleNameCallback() {

						@Override
						public void callback(String result) {
						}
					});

		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LEVELUP)) {
			MCApiFactory.getMCApi().changePlayerLevel(role_id, role_name,
					role_level, server_id, server_name, new ChangePlayerLevelCallback(){

						@Override
						public void callback(String result) {
						}
					});

		} else if (dataType.equals(JuHeConstants.JUHE_DATA_ROLE_LOGIN)) {
			// The role-login report also needs the channel user id from login and the GameId from
			// config.
			MCApiFactory.getMCApi().submitRoleLogin(userid_youxin, GameId,
					server_id, server_name, role_id, role_name, role_level, "",
					"", new SubmitRoleLoginCallback(){
						@Override
						public void callback(String result) {
						}
					});

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	
	}

	@Override
	public void onBackPressed(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
		// Stops the floating button for the Activity being destroyed.
		MCApiFactory.getMCApi().stopFloating(activity);

	}

	@Override
	public void onNewIntent(Intent intent) {

	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onRestart(Activity activity) {

	}

	@Override
	public void onResume(Activity activity) {
		// Only resume and stop are forwarded to the SDK; the other lifecycle hooks do nothing.
		MCApiFactory.getMCApi().onResume();

	}

	@Override
	public void onStart(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {
		Log.d("youxin", "onStop  stopFloating");
		MCApiFactory.getMCApi().onStop(activity);
	}
	

	@Override
	public void onCreate(Activity activity) {
		// Keeps the Activity early, so calls made before doChannelInit still have one.
		this.activity=activity;

	}
	
	@Override
	public void doChannelAppExit(final OnAppExitCallBack exit) {
	    MCApiFactory.getMCApi().exitDialog(activity,
				new IGPExitObsv() {
	                
					@Override
					public void onExitFinish(GPExitResult exitResult) {
						// Code -2 means the player confirmed the exit, so the float is stopped,
						// the Activity finished and the process killed. Code -1, a failed dialog,
						// is only logged, and other codes do nothing.
						switch (exitResult.mResultCode) {
							case -2:
								Log.e("youxin", "退出回调:退出方法回调1");
								MCApiFactory.getMCApi().stopFloating(activity);
								// The caller hears of the exit before the process is killed.
								exit.ChannelSDKExit();
								activity.finish();
								Process.killProcess(Process.myPid());
								System.exit(0);
								break;
							case -1:
								Log.e("youxin", "退出回调:调用退出弹框失败");
				    
								break;
						}
					}
				});
	}
	
	/**
	 * Registered in doChannelInit; it only logs code -4 and takes no other action.
	 */
	private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            switch (gpExitResult.mResultCode) {
            case -4:
            	Log.i("youxin", "退出回调:执行SDK个人中心退出方法");
                break;
            }
        }
    };
	
	@Override
	public void doChannelShiMing(final int flag ,final OnShiMingCallBack smcb){
		Log.d("youxin", "ShiMing start");
		// The flag decides where the result goes. Flags 1 and 3 act as a login step and report
		// through the login callback, flags 2 and 4 send "success" or "fail" to smcb, and any
		// other flag reports nothing.
		MCApiFactory.getMCApi().showShiMingRenZhengView(activity, flag, accesstokenString, new YouXinSmrzCallback() {
			
			@Override
			public void onSuccess(String message) {
				Log.d("youxin", "ShiMing onSuccess");
				if(flag==1){
					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("youxinsdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_youxin);
					userInfo.setChannel_username(username_youxin);
					lcb.onLoginSuccess(userInfo);
					
					// Hiding before showing restarts the floating button now that the login has
					// been reported.
					doChannelHideFloat();
					doChannelShowFloat();
				}else if(flag==2){
					smcb.onShiMingResult("success");
				}else if(flag==3){
					ChannelUserInfo userInfo = new ChannelUserInfo();
					userInfo.setChannel_deviceid("youxinsdk");
					userInfo.setChannel_token(accesstokenString);
					userInfo.setChannel_userid(userid_youxin);
					userInfo.setChannel_username(username_youxin);
					lcb.onLoginSuccess(userInfo);
					
					doChannelHideFloat();
					doChannelShowFloat();
				}else if(flag==4){
					smcb.onShiMingResult("success");
				}
				
			}
			
			@Override
			public void onFailed(int errorCode) {
				Log.d("youxin", "ShiMing onFailed");
				if(flag==1){
					// A verification failure is reported as a login failure with fixed codes.
					lcb.onLoginFailed("1", "实名认证失败", "-1");
				}else if(flag==2){
					smcb.onShiMingResult("fail");
				}else if(flag==3){
					lcb.onLoginFailed("1", "实名认证失败", "-1");
				}else if(flag==4){
					smcb.onShiMingResult("fail");
				}
			}
		});
	}
	//获取动态权限
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
		Log.d("youxin", "channel onRequestPermissionsResult");
        // Only the SDK's own request code is handled, and only the first permission's grant result is checked.
        if (requestCode == MCApi.PERMISSION_REQUEST_CODE)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
            	// Both outcomes only show a toast; nothing is retried or passed on.
            	Toast.makeText(activity,"请尽情玩耍吧~",Toast.LENGTH_LONG).show();
            }
            else
            {
            	Toast.makeText(activity,"限制后，无法使用第三方登录！",Toast.LENGTH_LONG).show();
            }
        }
    }
}
