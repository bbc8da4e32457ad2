/*
 * Role report that adds nothing to the base fields; postWithServerId sends them with the server id
 * and name, while the inherited post sends them without.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

/**
 * @description 上报角色改名（type "1"）
 */
public class ChangeRoleNameProcess extends RolePost {

    public void postWithServerId(Handler handler) {
        postWithServerFields(handler);
    }
}
