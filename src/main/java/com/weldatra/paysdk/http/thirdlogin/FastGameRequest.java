/*
 * Sends the quick-play body as an asynchronous xUtils POST and turns the JSON reply into a login
 * step in LoginActivity. A reply with status 1 yields server-issued credentials. If
 * PreSharedManager already returns a stored account, the stored pair wins and a normal login
 * starts; otherwise a fast-game registration starts with the server pair. Each failure path (non-1
 * status, parse error, network failure) posts a Message with what 259 to the Handler given at
 * construction.
 */
package com.weldatra.paysdk.http.thirdlogin;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.activity.LoginActivity;
import com.weldatra.paysdk.http.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FastGameRequest {
    private static final String TAG = "ThirdLoginRequest";

    private boolean isYKLogin =false;//判断是否为游客登录

    public void setYKLogin(boolean YKLogin) {
        isYKLogin = YKLogin;
    }

    HttpUtils http = new HttpUtils();
    Handler mHandler;
    /**
     * These fields are static, so every instance shares the credentials from the last successful
     * reply, and they stay set when a later reply has empty data.
     */
    private static String account;
    private static String password;
    /**
     * A null handler leaves mHandler null, and noticeResult then drops every error message.
     */
    public FastGameRequest(Handler handler){
        if(handler!=null){
            mHandler = handler;
        }
    }
    public void post(String url,RequestParams params){
        // When the URL is null or empty, or the params are null, nothing is sent and the handler
        // gets no message.
        if(!TextUtils.isEmpty(url)&&params!=null){
            MCLog.e(TAG, "fun#post url = " + url);
                Log.i("youxin", "快速游戏4");

            http.send(HttpRequest.HttpMethod.POST,url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    String response = RequestUtil.getResponse(responseInfo);
                    try {
                        JSONObject obj = new JSONObject(response);
                            Log.i("youxin", "快速游戏5");

                        String status = obj.optString("status");
                        // Only the exact string 1 counts as success. For example, status 0 or a
                        // missing status goes to the else branch, with return_msg as the message.
                        if("1".equals(status)){
                                Log.i("youxin", "快速游戏6");

                            String data = obj.optString("data");
                            if(!TextUtils.isEmpty(data)){
                                JSONObject objUser = new JSONObject(data);
                                account = objUser.optString("account");
                                password = objUser.optString("password");
                            }
                                Log.i("youxin", "获取的账号：account = " + account);
                            String accounts = PreSharedManager.getString("account", MCApiFactory.getMCApi().getContext());
                            // With an account saved locally, both account and password are
                            // reloaded from storage, replacing the pair just received, before the
                            // login starts.
                            if(!accounts.equals("")){
                                account = PreSharedManager.getString("account", MCApiFactory.getMCApi().getContext());
                                password = PreSharedManager.getString("password", MCApiFactory.getMCApi().getContext());
                                Log.i("youxin", "本地有账号：account = " + account);
                                    LoginActivity.startUserLogin(account,password);
                                    Log.i("youxin", "快速游戏7");
                            }else {
                                Log.i("youxin", "快速游戏8");

                                    Log.i("youxin", "本地没有账号：account = " + account);
                                    // After the registration call, the server-issued pair is also
                                    // copied into LoginActivity's static fields.
                                    LoginActivity.startFastGameRegist(account,password);
                                LoginActivity.fastgameRegisterAccount=account;
                                LoginActivity.fastgameRegisterPassword=password;

                            }
                        } else {
                                Log.i("youxin", "快速游戏9");
                            String returnMsg = obj.optString("return_msg");
                            // Code 259 is shared by every failure here, so the handler can tell
                            // the cases apart only by the text in msg.obj.
                            noticeResult(259, returnMsg);
                        }
                    } catch (JSONException e) {
                        noticeResult(259, "解析数据异常");
                    } catch (Exception e) {
                        noticeResult(259, "解析数据异常");
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                        Log.i("youxin", "快速游戏10");

                    MCLog.e(TAG, "onFailure code =" + error.getExceptionCode() + " message =" + msg);
                    noticeResult(259, "登录失败");
                }
            });
        }
        else {
            MCLog.e(TAG,"fun#post url is null add params is null");
        }
    }
    /**
     * Wraps type and obj in a new Message and sends it on mHandler, so it is handled on that
     * Handler's thread.
     */
    private void noticeResult(int type,Object obj){
        Message msg = new Message();
        msg.what = type;
        msg.obj = obj;
        if(mHandler!=null){
            mHandler.sendMessage(msg);
        }
    }
}
