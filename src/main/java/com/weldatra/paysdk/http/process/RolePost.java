package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.weldatra.paysdk.bean.ChannelAndGameInfo;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.utils.MCLog;

import java.util.Map;

import org.json.JSONObject;

/**
 * 角色信息上报（改名、等级）共用的发送：补上登录用户、游戏与渠道，结果经 handler 送回 85 成功 / 86 失败
 */
final class RolePost {

    private RolePost() {
    }

    static void send(final String tag, final Handler handler, Map<String, String> map) {
        if (handler == null) {
            MCLog.e(tag, "fun#post handler is null");
            return;
        }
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
