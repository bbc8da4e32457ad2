/*
 * Reports the player's role data to the server. The caller sets the type, server and role fields
 * through the setters and then calls post with a Handler. post combines those values with the
 * current user from PersonalCenterModel and the game and channel from ChannelAndGameInfo. It also
 * adds device details and the SDK version from MCApiFactory. It encodes everything with
 * RequestParamUtil and sends it through a SubmitRoleLoginRequest built from the handler and the
 * type.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.MCApiFactory;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.SubmitRoleLoginRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * @description 上传角色信息登陆处理类
 *
 */
public class SubmitRoleLoginProcess {
    private static final String TAG = "SubmitRoleLoginProcess";
    private String sdk_version;
    private String user_id;
    private String game_id;
    /**
     * The type is both sent under the key "type" and passed to the SubmitRoleLoginRequest
     * constructor.
     */
    private String type;
    private String server_id;
    private String server_name;
    private String role_id;
    private String role_name;
    private String role_level;
    private String promote_id;

    public void setType(String type) {
        this.type = type;
    }
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setPromote_id(String promote_id) {
        this.promote_id = promote_id;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    /**
     * @description 发送给服务器一些角色数据
     * @param handler
     */
    public void post(Handler handler) {
        // A null handler returns at once, before any singleton or device value is read and before
        // anything is sent.
        if (handler == null) {
            MCLog.e(TAG, "fun#post handler is null");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        // The user and game come from the singletons as they stand when post runs.
        map.put("user_id",PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        // The six values below come from the setters as they stand; a setter that was never called
        // leaves its key mapped to null.
        map.put("type",type);
        map.put("server_id",server_id);
        map.put("server_name",server_name);
        map.put("role_id",role_id);
        map.put("role_name",role_name);
        map.put("role_level",role_level);
        map.put("promote_id",ChannelAndGameInfo.getInstance().getChannelId());
        map.put("promote_account",ChannelAndGameInfo.getInstance().getChannelName());
        // The SDK version is read from MCApiFactory at call time.
        map.put("sdk_version", MCApiFactory.getMCApi().getWeldaTraVersion());
        // device and imei both take the value of getDeviceNo, so the same number is sent under two
        // keys.
        map.put("device", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("imei", MCApiFactory.getMCApi().getDeviceNo(MCApiFactory.getMCApi().getContext()));
        map.put("system_version", MCApiFactory.getMCApi().getOS());
        map.put("device_name", MCApiFactory.getMCApi().getPhoneModel());
        map.put("net_operator", MCApiFactory.getMCApi().getNetOperator(MCApiFactory.getMCApi().getContext()));
        map.put("net_model", MCApiFactory.getMCApi().getNetMode(MCApiFactory.getMCApi().getContext()));
        Log.i("youxin","SubmitRoleLoginProcess postSign:===="+map.toString());
        // The encoded string is logged, then checked: a null or empty result logs an error and
        // ends the call with no request.
        String param = RequestParamUtil.getRequestParamString(map);
        Log.i("youxin","params==="+param);
        if (TextUtils.isEmpty(param)) {
            MCLog.e(TAG, "fun#post param is null");
            return;
        }
        RequestParams params = new RequestParams();
        MCLog.w(TAG, "fun#post postSign:" + map.toString());
        try {
            // If StringEntity rejects the encoding, params becomes null and the branch below only
            // logs an error.
            params.setBodyEntity(new StringEntity(param));
        } catch (UnsupportedEncodingException e) {
            params = null;
            MCLog.e(TAG, "fun#post UnsupportedEncodingException:" + e);
        }

        if (params != null) {
            // A new request is made on every call, and it posts to the URL from
            // getChangeLevelNameUrl on the MCHConstant singleton.
            SubmitRoleLoginRequest submitRoleLoginRequest = new SubmitRoleLoginRequest(handler,type);
            submitRoleLoginRequest.post(MCHConstant.getInstance()
                    .getChangeLevelNameUrl(), params);
        } else {
            MCLog.e(TAG, "fun#post RequestParams is null");
        }
    }

}
