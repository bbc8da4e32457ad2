/*
 * Runs an in-app web payment. On creation it reads the order fields from the launching Intent's
 * extras and posts a create-order request. When orderHandler receives the returned order number,
 * it builds a query string and loads the payment page in the WebView. The page reports back
 * through the "android" JavaScript bridge, and alipay and weixin links are passed to an installed
 * app that can open them. The close button and the back key both post an order-status check to the
 * same handler, which reports the outcome to the SDK callback and finishes the activity.
 */
package com.weldatra.paysdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.process.CheckOrderStatusProcess;
import com.weldatra.paysdk.http.process.YouXinCreateOrderProcess;
import com.weldatra.paysdk.utils.MCHInflaterUtils;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YouXinWebPayActivity extends Activity {
	
	/**
	 * Static reference assigned in onCreate; orderHandler uses it for toasts and finish(), so it
	 * always points at the most recently created instance.
	 */
	private static Activity activity;
	
	/**
	 * Filled from the create-order reply (message 112) and sent by toWebPay as pay_order_id; being
	 * static, it is shared by every instance.
	 */
	private static String youxinOrderNumber;
	
	private Button youxin_function_bt_close;
	private WebView youxin_function_webView;
	
	private String user_id;
	private String price;
	private String title;
	private String body;
	private String game_id;
	private String game_appid;
	private String extend;
	private String sdk_version;
	private String server_id;
	private String server_name;
	private String game_player_id;
	private String game_player_name;

	private boolean youxin_paySuccess; //支付结果，成功是true，失败是false
	/**
	 * Holds the last JSON string parsed by payResult; youxin_paySuccess is derived from its "code"
	 * field.
	 */
	private JSONObject payResult;
	
	@SuppressLint("JavascriptInterface") @SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		
		activity = this;
		
        Log.i("youxin","YouXinWebPayActivity onCreate");
		
		setContentView(MCHInflaterUtils.getLayout(this, "youxin_webpay_new"));
		
		Intent intent = getIntent();
		// The launching Intent must carry extras, since every field below is read from this
		// Bundle; a key that is absent yields null, which is then passed on to the requests.
		Bundle bundle = intent.getExtras();
		
		user_id = bundle.getString("user_id");
		price = bundle.getString("price");
		title = bundle.getString("title");
		body = bundle.getString("body");
		game_id = bundle.getString("game_id");
		game_appid = bundle.getString("game_appid");
		extend = bundle.getString("extend");
		sdk_version = bundle.getString("sdk_version");
		server_id = bundle.getString("server_id");
		server_name = bundle.getString("server_name");
		game_player_id = bundle.getString("game_player_id");
		game_player_name = bundle.getString("game_player_name");
		
		Log.d("youxin", "YouXinWebPayActivity user_id " + user_id);
		Log.d("youxin", "YouXinWebPayActivity price " + price);
		Log.d("youxin", "YouXinWebPayActivity title " + title);
		Log.d("youxin", "YouXinWebPayActivity body " + body);
		Log.d("youxin", "YouXinWebPayActivity game_id " + game_id);
		Log.d("youxin", "YouXinWebPayActivity game_appid " + game_appid);
		Log.d("youxin", "YouXinWebPayActivity extend " + extend);
		Log.d("youxin", "YouXinWebPayActivity sdk_version " + 1);
		Log.d("youxin", "YouXinWebPayActivity server_id " + server_id);
		Log.d("youxin", "YouXinWebPayActivity server_name " + server_name);
		Log.d("youxin", "YouXinWebPayActivity game_player_id " + game_player_id);
		Log.d("youxin", "YouXinWebPayActivity game_player_name " + game_player_name);
		
		
		youxin_paySuccess = false;  //初始化支付结果
		
		
		youxin_function_bt_close = (Button)findViewById(idName("youxin_function_bt_close"));
		// The close button does not finish the activity directly. It posts a status check keyed on
		// extend, and the screen closes only when orderHandler receives result 0 or 1.
		youxin_function_bt_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckOrderStatusProcess checkOrderStatusProcess = new CheckOrderStatusProcess();
				checkOrderStatusProcess.setOrderNumber(extend);
				checkOrderStatusProcess.post(orderHandler);	
			}
		});
		
		youxin_function_webView = (WebView)findViewById(MCHInflaterUtils.getControl(this, "youxin_function_webview"));
		
		youxin_function_webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("youxin", "setWebViewClient onPageFinished");
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("youxin", "setWebViewClient shouldOverrideUrlLoading == url : "+url);
				 if (url.startsWith("alipay")) {
					 
					 if (checkAppInstalled(getApplicationContext(), "alipays://")) {
						Log.d("youxin", "alipay installed");
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
						return true;
					}else {
						Log.d("youxin", "alipay not installed");
					}
				 }
				
				if (url.startsWith("weixin")) {

					if (checkAppInstalled(getApplicationContext(), "weixin://")) {

						Log.d("youxin", "weixin installed");
						Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
						return true;
					}else {
						Log.d("youxin", "weixin not installed");
						Toast.makeText(getApplicationContext(), "请先安装微信客户端!",Toast.LENGTH_SHORT).show();
					}
				}
				 
				// Returning the base result lets the WebView load any URL that was not handed to
				// an external app.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		
		
		youxin_function_webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
					JsResult result) {
				Log.i("youxin", "setWebChromeClient onJsConfirm");
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
				// These custom-view callbacks only log, so no custom view is shown or hidden here.
				Log.i("youxin", "setWebChromeClient onShowCustomView");
			}

			@Override
			public void onHideCustomView() {
				Log.i("youxin", "setWebChromeClient onHideCustomView");
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Log.i("youxin", "setWebChromeClient onJsAlert");
				return super.onJsAlert(null, url, message, result);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
			
		});
	
		WebSettings webSettings = youxin_function_webView.getSettings();
		// JavaScript must be enabled for the page to call payResult through the bridge registered
		// below.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持js打开新窗口            
		webSettings.setAllowFileAccess(true);  //设置可以访问文件
		webSettings.setSupportZoom(true);      //支持缩放
		webSettings.setBuiltInZoomControls(true);  //启用内置的缩放控件 
		webSettings.setUseWideViewPort(true);  //使用宽视口
		webSettings.setSupportMultipleWindows(false); //多窗口
		webSettings.setAppCacheEnabled(true);  //开启H5(APPCache)缓存功能  
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		// Cache, database and geolocation data go into private app directories created by getDir.
		webSettings.setAppCachePath(this.getDir("appcache", Context.MODE_PRIVATE).getPath());
		webSettings.setDatabasePath(this.getDir("databases", Context.MODE_PRIVATE).getPath());
		webSettings.setGeolocationDatabasePath(this.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		
		// Exposes this activity's @JavascriptInterface methods, such as payResult, to page scripts
		// under the name "android".
		youxin_function_webView.addJavascriptInterface(this, "android");
		
		// Order creation runs last, after the WebView is configured, because its success path
		// loads the payment page into that WebView.
		youxinCreateOrder();
	}
	
	/**
	 * 支付结果回调
	 */
	@JavascriptInterface
	public void payResult(final String str) {
		Log.d("youxin", "youxin payResult = " + str);
		
		// Bridge calls arrive on a WebView background thread, so parsing and the field updates are
		// posted to the UI thread. For example, {"code":"0"} sets success to true, while
		// {"code":"1"} or a missing code (optString gives "") sets it to false. Malformed JSON
		// only prints the stack trace and leaves the earlier values in place.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					payResult = new JSONObject(str);
					if (payResult.optString("code").equals("0")) {
						youxin_paySuccess = true; //支付成功
					}else {
						youxin_paySuccess = false; //支付失败
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 游心支付，创建订单网络请求
	 */
	private void youxinCreateOrder() {
		// Sends the Intent fields together with the channel id from ChannelAndGameInfo,
		// sdk_platform "1" and the device number. The reply reaches orderHandler as message 112 or
		// 113.
		YouXinCreateOrderProcess youxincreateorderprocess = new YouXinCreateOrderProcess();
		youxincreateorderprocess.setGame_id(game_id);
		youxincreateorderprocess.setGame_appid(game_appid);
		youxincreateorderprocess.setPromote_id(ChannelAndGameInfo.getInstance().getChannelId());
		youxincreateorderprocess.setUser_id(user_id);
		youxincreateorderprocess.setPrice(price);
		youxincreateorderprocess.setTitle(title);
		youxincreateorderprocess.setBody(body);
		youxincreateorderprocess.setExtend(extend);
		youxincreateorderprocess.setGame_player_id(game_player_id);
		youxincreateorderprocess.setGame_player_name(game_player_name);
		youxincreateorderprocess.setServer_id(server_id);
		youxincreateorderprocess.setServer_name(server_name);
		youxincreateorderprocess.setSdk_platform("1");
		youxincreateorderprocess.setDevice(MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
		youxincreateorderprocess.post(orderHandler);
	}
	
	
	/**
	 * Receives replies from both the create-order and status-check requests, keyed on msg.what.
	 * 112 carries the order number and loads the page; 113 carries a message to toast; 0 and 1
	 * report to the SDK callback and finish; any other value is ignored.
	 */
	private Handler orderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 112:
				// For 112 and 113, msg.obj must be non-null because toString is called on it.
				youxinOrderNumber = msg.obj.toString();
				Log.i("youxin", "youxinOrderNumber=="+youxinOrderNumber);
				toWebPay();
				break;
			case 113:
				Toast.makeText(activity, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 0:
				// Status 0 is reported to the callback as "2", while status 1 (below) is reported
				// as "0".
				MCApiFactory.getMCApi().getPck().callback("2");
				

				Log.i("youxin", "支付状态，失败==0");
				
				Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			case 1:
				MCApiFactory.getMCApi().getPck().callback("0");
				
				Log.i("youxin", "支付状态，成功==1");
				Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
				activity.finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * 请求游心WebPay
	 */
	private void toWebPay(){
		
		// Unlike the create-order request, game_id and game_appid here come from
		// ChannelAndGameInfo rather than from the Intent extras.
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", user_id);
		map.put("price", price);
		map.put("title", title);
		map.put("body", body);
		map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
		map.put("game_appid", ChannelAndGameInfo.getInstance().getGameAppId());
		map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
		map.put("extend", extend);
		map.put("pay_order_id", youxinOrderNumber); //游心支付订单号
		map.put("sdk_version", sdk_version);
		map.put("server_id", server_id);
		map.put("server_name", server_name);
		map.put("game_player_id", game_player_id);
		map.put("game_player_name", game_player_name);
		map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory
				.getMCApi().getContext()));
		
		Log.i("youxin", "login device==="+MCApiFactory.getMCApi().getDeviceNo(MCApiFactory
				.getMCApi().getContext()));
		
		// The serialized parameters are appended directly to the base URL from MCHConstant, with
		// no separator added here.
		final String param = RequestParamUtil.getRequestParamString(map);
		Log.d("youxin", "map = " + map.toString());
		Log.d("youxin", "param = " + param);
		
		// loadUrl must run on the UI thread. When toWebPay is called from orderHandler, which was
		// created on the main thread, runOnUiThread runs this block at once.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String url = MCHConstant.getInstance().getYouxinWebPayUrl()+param;
				Log.d("youxin", "youxin pay url = "+url);
				
				Log.d("youxin", "youxin_function_webView.loadUrl(url)");
				
				youxin_function_webView.loadUrl(url);
			}
		});
	}
	
	
	
	
	/**
	 * Resolves a view id from its string name at runtime through MCHInflaterUtils, rather than
	 * through a generated R constant.
	 */
	private int idName(String name) {
		return MCHInflaterUtils.getIdByName(this, "id", name);
	}
	
	/**
	 * 检查手机是否安装能处理该地址的应用
	 */
	public static boolean checkAppInstalled(Context context, String uri) {
        Uri mUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
        // resolveActivity returns null when no installed activity handles ACTION_VIEW for the URI,
        // so the result is true only if at least one handler exists.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns false without calling super and only starts a status check; the activity
		// then closes through orderHandler's 0 or 1 branches.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			CheckOrderStatusProcess checkOrderStatusProcess = new CheckOrderStatusProcess();
			checkOrderStatusProcess.setOrderNumber(extend);
			checkOrderStatusProcess.post(orderHandler);	
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Only logs after the base-class teardown; the static activity field is not cleared here.
		super.onDestroy();
		Log.d("youxin", "do youxin onDestroy");
	}
}
