package com.weldatra.paysdk.http.process;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 上报角色等级（type "2"）
 */
public class ChangePlayerLevelProcess {
    private static final String TAG = "ChangePlayerLevelProcess";
    private String role_id;
    private String role_name;
    private String role_level;
    private String type;
    private String serverId;
    private String serverName;

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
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
     * 不带区服上报；结果经 handler 送回 85 成功 / 86 失败
     */
    public void post(Handler handler) {
        RolePost.send(TAG, handler, roleMap());
    }

    /**
     * 带区服（server_id、server_name）上报；结果经 handler 送回 85 成功 / 86 失败
     */
    public void postWithServer(Handler handler) {
        Map<String, String> map = roleMap();
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        RolePost.send(TAG, handler, map);
    }

    private Map<String, String> roleMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("role_id", role_id);
        map.put("role_name", role_name);
        map.put("role_level", role_level);
        return map;
    }
}
