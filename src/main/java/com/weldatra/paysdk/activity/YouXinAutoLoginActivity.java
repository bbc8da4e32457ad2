/*
 * Runs an automatic login for the first stored account when the screen opens, while a background
 * thread counts 30 ticks of 100 ms, about three seconds. Static handlers carry the flow: handler
 * reacts to the end of the countdown, the switch-user button and a finished login; loginHandler
 * takes LoginProcess results; bindPhoneHandler takes the phone-binding check. They share state
 * through static fields such as context, firstUserInfo, loginSuccess, isLoginSuccess and
 * isTimeCountComplete. After a successful login the screen closes once both the login and the
 * countdown have ended, whichever ends last. Switching user, a stored password of "0" or a
 * rejected login sends control to TransparencyActivity.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.db.YouXinUserDBManager;
import com.weldatra.paysdk.db.YouXinUserInfo;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.CheckIsBindPhoneProcess;
import com.weldatra.paysdk.http.process.LoginProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.TextUtils;
import com.weldatra.paysdk.utils.ToastUtil;
import com.weldatra.paysdk.utils.YouXinUtils;

import java.util.Collections;
import java.util.List;

public class YouXinAutoLoginActivity extends MCBaseActivity{
		
	private TextView youxin_auto_login_account;
	private TextView youxin_auto_login_tv;
	private ImageView youxin_auto_login_iv_loading;
	/**
	 * Static so the static handler can hide the auto-login layout when the countdown ends without
	 * a successful login.
	 */
	private static RelativeLayout youxin_auto_login_rl1;
	private ImageView youxin_auto_login_iv_switchuser;
	/**
	 * Last login result from loginHandler; bindPhoneHandler and its dialog read it later.
	 */
	static UserLogin loginSuccess;
	/**
	 * Set by handlerLoginResult and read by handler case 2 when the countdown ends.
	 */
	public static boolean isLoginSuccess = false;
	/**
	 * Set by the countdown thread and read by handler case 3, so a fast login waits for the
	 * countdown.
	 */
	private static boolean isTimeCountComplete = false;

	/**
	 * Assigned in onCreate; every static handler starts and finishes screens through this
	 * instance.
	 */
	static Activity context;
	private static boolean isSavePwd;

	/**
	 * Each tick is 100 ms, so 30 ticks give the three-second wait.
	 */
	private int count = 0;//游信SDK自动登录，等3秒后再进行判断是否自动登录成功
	/**
	 * Written by the switch button on the main thread and polled by the countdown thread on each
	 * tick.
	 */
	private boolean switchClicked = false;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates it, here
	 * the thread that initialises this class.
	 */
	private static Handler handler=new Handler(){
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: { //点击切换账号按钮，来到透明界面做切换账号操作。
				Log.i("youxin", "case 0");
				MCApiFactory.getMCApi().setYouXinSDKFromAutoLoginFlag(false);
				MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(false);
				//在此启动透明界面TransparencyActivity
				Intent loginIntent =new Intent(context,TransparencyActivity.class);
				context.startActivity(loginIntent);
				context.finish();
			}
				break;
			case 1: {  //收到自动登录消息，执行自动登录操作
				Log.i("youxin", "case 1");
				YouXinAutoLoginActivity.startAutoLogin();
			}
				break;
			// Paired with case 3. Example: a login that succeeds at 1 s sends case 3, which does
			// nothing because the countdown is still running; at 3 s case 2 sees isLoginSuccess
			// and finishes.
			case 2: { //等待3秒结束：未登录成功则隐藏自动登录布局，否则退出界面
				Log.i("youxin", "case 2");
				if(!isLoginSuccess){
					youxin_auto_login_rl1.setVisibility(View.GONE);
				}else{
					MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(true);
					context.finish();
				}

			}
				break;
			// Sent by handlerLoginResult; closes the screen only if the countdown has already
			// ended.
			case 3: { //自动登录退出Activity界面
				Log.i("youxin", "case 3");
				if (isTimeCountComplete) {
					MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(true);
					context.finish();
				}
			}
				break;
				
			}
				
        }
    };
    private static Handler loginHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This result goes straight to handlerLoginResult, with no phone-binding check.
			case 1:
				Log.i("youxin", "loginActiviry LOGIN_SUCCESS");
				loginSuccess = (UserLogin) msg.obj;
				handlerLoginResult(loginSuccess);
				break;

			case 2:
				// 登陆失败
				String loginErrorMsg = (String) msg.obj;
				// An empty error text is replaced with a default message before it is shown.
				if (TextUtils.isEmpty(loginErrorMsg)) {
					loginErrorMsg = "登陆失败";
				}
				LoginModel.instance().loginFail();
				Log.i("youxin", loginErrorMsg);
				ToastUtil.show(context, loginErrorMsg);
				break;
			// This result first triggers a phone-binding check, and bindPhoneHandler receives the
			// outcome.
			case 103:
				loginSuccess = (UserLogin) msg.obj;
				Log.i("youxin", "loginActiviry loginSuccess=="+(loginSuccess.getAccountUserId()));
				CheckIsBindPhoneProcess checkIsBindPhone = new CheckIsBindPhoneProcess();
				checkIsBindPhone.setUserId(loginSuccess.getAccountUserId());
				checkIsBindPhone.post(bindPhoneHandler);
				Log.i("youxin", "loginActiviry LOGIN_SUCCESS");
				break;

			}
		}
	};
	/**
	 * Case 0 reports a failed check with a toast. In case 1 an empty number opens a dialog whose
	 * confirm button finishes the login through handlerLoginNoBindResult. Any other number opens
	 * YouXinDeviceVerificationActivity for a result.
	 */
	public static Handler bindPhoneHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				String message = msg.obj.toString();
				Log.i("youxin", "没获取到绑定的手机号=="+message);
				Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Log.i("youxin", "登录成功，绑定的手机号是==" + msg.obj.toString());
				String phoneNumber = msg.obj.toString();
				// The dialog's confirm button is the only path from here to
				// handlerLoginNoBindResult; the dialog can also be cancelled.
				if(phoneNumber.equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("注意");
					builder.setMessage("您的帐号未绑定手机号;为了您的帐号安全,请尽快前往个人中心绑定.");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handlerLoginNoBindResult(loginSuccess);
								}
							});
					builder.setCancelable(true);
					builder.show();
				}else{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("phone", phoneNumber);
					bundle.putString("username", loginSuccess.getUserName());
					intent.putExtras(bundle);
					intent.setClass(context, YouXinDeviceVerificationActivity.class);
					context.startActivityForResult(intent, LoginActivity.REQUEST_DEVICE_VERIFICATION);

				}
				break;
			}
			
		}
	};
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
    	// Always true on this screen, and passed on to LoginModel.loginSuccess.
    	isSavePwd = true;
        setContentView(MCHInflaterUtils.getLayout(this, "youxin_auto_login_view")); 
        youxin_auto_login_account = (TextView) findViewById(getId("youxin_auto_login_account"));
        youxin_auto_login_tv = (TextView) findViewById(getId("youxin_auto_login_tv"));
        youxin_auto_login_iv_loading = (ImageView) findViewById(getId("youxin_auto_login_iv_loading"));
        // One full turn every 2000 ms around the image centre, repeating without end because the
        // repeat count is -1.
        RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);  
        LinearInterpolator lin = new LinearInterpolator();      
        rotate.setInterpolator(lin);  
        rotate.setDuration(2000);//设置动画持续周期  
        rotate.setRepeatCount(-1);//设置重复次数  
        rotate.setFillAfter(true);//动画执行完后是否停留在执行完的状态  
        rotate.setStartOffset(10);//执行前的等待时间
        youxin_auto_login_iv_loading.setAnimation(rotate);
        
        youxin_auto_login_rl1 = (RelativeLayout) context.findViewById(getId("youxin_auto_login_rl1"));
        
		switchClicked = false;
        youxin_auto_login_iv_switchuser = (ImageView) findViewById(getId("youxin_auto_login_iv_switchuser"));
        youxin_auto_login_iv_switchuser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only sets flags. Within one 100 ms tick the countdown thread sees switchClicked
				// and sends message 0.
				switchClicked = true;
				MCApiFactory.getMCApi().setYouXinSDKFromAutoLoginFlag(false);
				MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(false);
			}
		});
        userList = YouXinUserDBManager.getInstance().getAllUserInfo();
        if(userList != null){
            // The list is sorted in YouXinUserInfo's natural order, and the first entry becomes
            // the account to log in with.
            Collections.sort(userList);
            firstUserInfo = userList.get(0);
            
            youxin_auto_login_account.setText(String.format(context.getResources().getString(context.getResources().getIdentifier("youxin_auto_login_account",
     				"string", context.getPackageName())), firstUserInfo.getUsername()));
         	// A stored password of "0" skips the auto login and the countdown entirely, because of
         	// the return below.
         	if(firstUserInfo.getPassword().equals("0")){
         		MCApiFactory.getMCApi().setYouXinSDKFromAutoLoginFlag(false);
         		MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(false);

         		//在此启动透明界面TransparencyActivity
         		Intent loginIntent =new Intent(context,TransparencyActivity.class);
         		context.startActivity(loginIntent);
         		context.finish();
         		return;
         	}
		}
        new Thread(new Runnable() {	
			@Override
			public void run() {
				// Ends after 30 ticks, or at the first tick that finds switchClicked set.
				while (count < 30) {
					isTimeCountComplete = false;
					if(switchClicked) break;
					context.runOnUiThread(new Runnable() {	
						@Override
						public void run() {
							youxin_auto_login_tv.setText("正在登录...");
						}
					});
					count++;
					Log.i("youxin", "count=="+count);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// Marks the countdown as done for case 3 and resets count. The switch flag then
				// picks message 0 or 2.
				isTimeCountComplete = true;
				count = 0;
				if(switchClicked){
					Message msg = new Message();
					msg.what = 0;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}
		}).start();
        
        // Sent after the thread starts, so startAutoLogin runs on the main thread once this
        // message is handled.
        Message msg = new Message();
        msg.what = 1;
		handler.sendMessage(msg);
    }
    
    private List<YouXinUserInfo> userList;
    private static YouXinUserInfo firstUserInfo;
  
	/**
	 * Checks the "0" password again, then either opens TransparencyActivity or sends the login
	 * request.
	 */
	private static void startAutoLogin() {
		if(firstUserInfo.getPassword().equals("0")){
			MCApiFactory.getMCApi().setYouXinSDKFromAutoLoginFlag(false);
			MCApiFactory.getMCApi().setYouXinSDKAutoLoginFlag(false);
			//在此启动透明界面TransparencyActivity
			Intent loginIntent =new Intent(context,TransparencyActivity.class);
			context.startActivity(loginIntent);
			context.finish();
		}else{
			doLoginAction();
		}
	}
	/**
	 * Sends the stored account and password. loginHandler acts on results 1, 2 and 103.
	 */
	private static void doLoginAction() {
		String username = firstUserInfo.getUsername();
		String pwd = firstUserInfo.getPassword();
		final LoginProcess loginprocess = new LoginProcess();
		loginprocess.setAccount(username);
		loginprocess.setPassword(pwd);
		loginprocess.post(loginHandler);
	}
	/**
	 * A login status of "1" records the success, sets isLoginSuccess and sends message 3. Any
	 * other status records a failure and opens TransparencyActivity.
	 */
	protected static void handlerLoginResult(UserLogin loginSuccess) {
		MCLog.w("youxin", "Account = " + loginSuccess.getUserName());
		if ("1".equals(loginSuccess.getLoginStatus())) {
			LoginModel.instance().loginSuccess(true, isSavePwd, loginSuccess);
			MCLog.w("youxin", "Account 111= " + loginSuccess.getUserName());	
			isLoginSuccess = true;
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		} else {
			LoginModel.instance().loginFail();
			//此处登录失败，启动透明界面返回手机SDK做登录操作
			Intent loginIntent =new Intent(context,TransparencyActivity.class);
			context.startActivity(loginIntent);
			context.finish();
		}
	}
	/**
	 * Reached only from the phone-binding dialog. On status "1" it also saves the user to the
	 * database and writes a file through YouXinUtils.createFile. Unlike handlerLoginResult, it
	 * neither sends message 3 nor finishes the screen.
	 */
	protected static void handlerLoginNoBindResult(UserLogin loginSuccess) {
		MCLog.w("youxin", "handlerLoginNoBindResult Account = " + loginSuccess.getUserName());
		if ("1".equals(loginSuccess.getLoginStatus())) {
			LoginModel.instance().loginSuccess(true, isSavePwd, loginSuccess);
			Log.i("youxin", "登录成功后添加数据库用户1");
			YouXinUserDBManager.getInstance().addNormalUserInfo(loginSuccess.getUserName(), loginSuccess.getPassword(), "0","0", "0", "no");
			YouXinUtils.createFile("", loginSuccess.getUserName());
		} else {
			LoginModel.instance().loginFail();
			//此处登录失败，启动透明界面返回手机SDK做登录操作
			Intent loginIntent =new Intent(context,TransparencyActivity.class);
			context.startActivity(loginIntent);
			context.finish();
		}
	}
}
