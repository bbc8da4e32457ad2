/*
 * Reports login outcomes to the observer held by the MCApiFactory api. On success it first stores
 * the user in PersonalCenterModel, then sends code 1 with the name, user id and token. On failure
 * it sends code -1. With no observer registered, the result is dropped.
 */
package com.weldatra.paysdk.bean;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.utils.MCLog;

/**
 * 登录结果通知：记下登录用户，并告知 startlogin 传入的观察者
 */
public class LoginModel {

	private static final String TAG = "LoginModel";
	private static LoginModel instance;

	public static LoginModel instance() {
		if (instance == null) {
			instance = new LoginModel();
		}
		return instance;
	}

	public void loginSuccess(boolean isLogin, boolean isSavePwd, UserLogin user) {
		// user must be non-null; its name is read here before anything else.
		MCLog.w(TAG, "fun#loginSuccess account:" + user.getUserName() + " isLogin:" + isLogin + " isSavePwd:" + isSavePwd);
		// Stored before notifying, so the observer's onFinish already sees the user as logged in.
		PersonalCenterModel.getInstance().login(user);
		notice(new GPUserResult(1, user.getUserName(), user.getAccountUserId(), user.getToken()));
	}

	public void loginFail() {
		notice(new GPUserResult(-1));
	}

	private void notice(GPUserResult result) {
		IGPUserObsv obsv = MCApiFactory.getMCApi().getUserObsv();
		if (obsv != null) {
			obsv.onFinish(result);
		}
	}
}
