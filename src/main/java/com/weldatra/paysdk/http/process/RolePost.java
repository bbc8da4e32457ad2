/*
 * Base for role reports. The caller sets the role fields, roleMap builds the map, and post or
 * postWithServerFields add data before send adds the logged-in user id, game id and channel id and
 * posts to the role submit URL. The handler gets 85 with return_msg on status "1"; otherwise 86,
 * with "上传失败" on refusal or the local error text on failure. tag is the concrete subclass name, so
 * logs show which report ran.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 角色信息上报（改名、等级）共用的部分：补上登录用户、游戏与渠道，结果经 handler 送回 85 成功 / 86 失败
 */
abstract class RolePost {
    private final String tag = getClass().getSimpleName();
    private String role_id;
    private String role_name;
    private String type;
    private String serverId;
    private String serverName;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 不带区服上报
     */
    public void post(Handler handler) {
        send(handler, roleMap());
    }

    /**
     * 带区服（server_id、server_name）上报
     */
    void postWithServerFields(Handler handler) {
        // roleMap is overridable, so a subclass's extra fields are in the map before the server
        // fields are added.
        Map<String, String> map = roleMap();
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        send(handler, map);
    }

    Map<String, String> roleMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        return map;
    }

    private void send(final Handler handler, Map<String, String> map) {
        // Checked after the map is built but before anything is sent.
        if (handler == null) {
            MCLog.e(tag, "fun#post handler is null");
            return;
        }
        // Put unconditionally, so these override any same keys from roleMap, and
        // ProcessPost.params then leaves them as they are.
        map.put("user_id", PersonalCenterModel.getInstance().getUserId());
        map.put("game_id", ChannelAndGameInfo.getInstance().getGameId());
        map.put("promote_id", ChannelAndGameInfo.getInstance().getChannelId());
        ProcessPost.send(new HttpUtils(), tag, MCHConstant.getInstance().getChangeLevelNameUrl(), map,
                new ProcessPost.Answer() {
                    @Override
                    public void answer(JSONObject json) {
                        if (ProcessPost.isOk(json)) {
                            ProcessPost.notice(handler, 85, json.optString("return_msg"));
                        } else {
                            MCLog.e(tag, "fun#post refused:" + json.optString("return_msg"));
                            // The server's reason goes only to the log; the handler gets a fixed
                            // text.
                            ProcessPost.notice(handler, 86, "上传失败");
                        }
                    }

                    @Override
                    public void failure(String msg) {
                        ProcessPost.notice(handler, 86, msg);
                    }
                });
    }
}
