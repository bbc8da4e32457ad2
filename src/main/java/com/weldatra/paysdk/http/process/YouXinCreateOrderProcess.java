/*
 * Creates an order on the server using only values the caller supplies. Each of the fifteen
 * request fields has its own setter. post then encodes the fields through getParamStr and hands
 * the body to a YouXinCreateOrderRequest. Nothing is taken from the user or channel singletons;
 * MCApiFactory is touched only for a log line. Any field whose setter was not called goes into the
 * map as null.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.YouXinCreateOrderRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class YouXinCreateOrderProcess {
	  private static final String TAG = "YouXinCreateOrderProcess";
	  private String user_id;
	  private String price;
	  private String title;
	  private String body;
	  private String game_id;
	  private String game_appid;
	  private String promote_id;
	  private String extend;
	  private String sdk_version;
	  private String server_id;
	  private String server_name;
	  private String game_player_id;
	  private String game_player_name;
	  private String device;
	  private String sdk_platform;
	  
	  /**
	   * Copies each field into the map under a key spelled the same as the field. The map
	   * therefore always holds the same fifteen keys whatever their values, and the method returns
	   * whatever RequestParamUtil makes of them.
	   */
	  private String getParamStr() {
		  Map<String, String> map = new HashMap<String, String>();
		  map.put("user_id", user_id);
		  map.put("price", price);
		  map.put("title", title);
		  map.put("body", body);
		  map.put("game_id", game_id);
		  map.put("game_appid", game_appid);
		  map.put("promote_id", promote_id);
		  map.put("extend", extend);
		  map.put("sdk_version", sdk_version);
		  map.put("server_id", server_id);
		  map.put("server_name", server_name);
		  map.put("game_player_id", game_player_id);
		  map.put("game_player_name", game_player_name);
		  map.put("device", device);
		  map.put("sdk_platform", sdk_platform);
		// The device number is read here only for logging; the device value actually sent is the
		// one passed to setDevice.
		Log.i("youxin","login device==="+MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));

		Log.i("youxin","map==="+map.toString());
		
		  return RequestParamUtil.getRequestParamString(map);
	  }
	  
	  public void post(Handler handler) {
		    // The handler is the only thing checked; when it is null nothing is built or sent.
		    if (handler != null) {
		      RequestParams params = new RequestParams();

		      try {
		        // getParamStr runs here and again in the log line below, so the map is built and
		        // encoded twice on each post.
		        params.setBodyEntity(new StringEntity(getParamStr()));
		        Log.i("youxin","sign map==="+getParamStr());
		      } catch (UnsupportedEncodingException e) {
		        params = null;
		        MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:" + e);
		      }

		      // A new request object is made on every call, and it posts to the URL from
		      // getYouxinCreateOrderUrl on the MCHConstant singleton.
		      YouXinCreateOrderRequest youXinCreateOrderRequest = new YouXinCreateOrderRequest(handler);
		      youXinCreateOrderRequest.post(MCHConstant.getInstance().getYouxinCreateOrderUrl(), params);
		    } else {
		      MCLog.e(TAG, "fun#post handler is null or url is null");
		    }
	  }

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public void setGame_appid(String game_appid) {
		this.game_appid = game_appid;
	}

	public void setPromote_id(String promote_id) {
		this.promote_id = promote_id;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setSdk_version(String sdk_version) {
		this.sdk_version = sdk_version;
	}

	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public void setGame_player_id(String game_player_id) {
		this.game_player_id = game_player_id;
	}

	public void setGame_player_name(String game_player_name) {
		this.game_player_name = game_player_name;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setSdk_platform(String sdk_platform) {
		this.sdk_platform = sdk_platform;
	}


}
