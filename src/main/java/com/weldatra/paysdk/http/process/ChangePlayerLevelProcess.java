/*
 * Reports a role level. It adds role_level to the base role fields, and postWithServer also sends
 * server_id and server_name.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import java.util.Map;

/**
 * @description 上报角色等级（type "2"）
 */
public class ChangePlayerLevelProcess extends RolePost {
    private String role_level;

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void postWithServer(Handler handler) {
        postWithServerFields(handler);
    }

    @Override
    Map<String, String> roleMap() {
        // Because roleMap is overridden, the inherited post sends role_level too, but without the
        // server fields.
        Map<String, String> map = super.roleMap();
        map.put("role_level", role_level);
        return map;
    }
}
