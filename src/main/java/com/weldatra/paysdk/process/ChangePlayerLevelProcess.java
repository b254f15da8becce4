/*
 * Reports a character level change for the current user to the change-level URL. Callers set type
 * and role name, and for games with a server list also server id and name, through the setters,
 * then call post or postWithServer. Both methods build a parameter map, encode it into a POST body
 * and hand it, together with the role name, to ChangeLevelTask, which reports back through the
 * Handler. The two methods differ only in that postWithServer also adds server_id and server_name.
 */
package com.weldatra.paysdk.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.http.request.ChangeLevelTask;
import com.weldatra.paysdk.util.Logger;
import com.weldatra.paysdk.util.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class ChangePlayerLevelProcess {

    // 升级类型
    private int type;
    // 用户角色名称
    private String roleName;

    // 游戏办服-区服id
    private String serverId;
    // 游戏办服-区服名称
    private String serverName;

    /**
     * 无服务器列表，升级接口
     * @param handler
     */
    public void post(Handler handler) {

        // Checked first, so no encoding or request work is done when there is no Handler to
        // receive the result.
        if (handler == null) {
            Logger.error("ChangePlayerLevelProcess", "fun#post handler is null");
            return;
        }

        // 添加参数
        Map<String, String> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUserId());
        param.put("game_id", GameConfig.getInstance().getGameId());
        param.put("type", type + "");
        // roleName is also given to ChangeLevelTask below, separately from the encoded body.
        param.put("role_name", roleName);

        String postSign = ParamEncoder.encode(param);
        // TextUtils.isEmpty is true for both null and "", so either result from the encoder stops
        // the request here.
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("ChangePlayerLevelProcess", "fun#post param is null");
            return;
        }

        RequestParams params = new RequestParams();
        Logger.debug("ChangePlayerLevelProcess", "fun#post postSign:" + param.toString());
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            // Setting params to null sends the flow to the error log below, so no request is
            // posted without a body.
            params = null;
            Logger.error("ChangePlayerLevelProcess",
                    "fun#post UnsupportedEncodingException:" + e);
        }

        if (params != null){
            new ChangeLevelTask(handler,roleName).post(ApiConfig.getInstance().getChangeLevelUrl(), params);
        }else{
            Logger.error("ChangePlayerLevelProcess", "fun#post RequestParams is null");
        }

    }

    /**
     * 从游戏办服-区服的列表中获取：区服id
     * @param serverId
     */
    public void setServerId(String serverId) {
        // Only postWithServer reads this value; post ignores it.
        this.serverId = serverId;
    }

    /**
     * 升级接口，带游戏办服-区服
     * @param handler
     */
    public void postWithServer(Handler handler) {
        if (handler == null) {
            Logger.error("ChangePlayerLevelProcess", "fun#post handler is null");
            return;
        }

        // 添加参数
        Map<String, String> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUserId());
        param.put("game_id", GameConfig.getInstance().getGameId());
        param.put("type", type + "");
        param.put("role_name", roleName);
        // serverId and serverName stay null unless their setters ran before this call.
        param.put("server_id", serverId);
        param.put("server_name", serverName);

        // 处理参数编码
        String postSign = ParamEncoder.encode(param);
        if (TextUtils.isEmpty(postSign)) {
            Logger.error("ChangePlayerLevelProcess", "fun#post param is null");
            return;
        }

        RequestParams params = new RequestParams();
        Logger.debug("ChangePlayerLevelProcess", "fun#post postSign:" + param.toString());
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Logger.error("ChangePlayerLevelProcess",
                    "fun#post UnsupportedEncodingException:" + e);
        }

        if (params != null){
            new ChangeLevelTask(handler,roleName).post(ApiConfig.getInstance().getChangeLevelUrl(), params);
        }else{
            Logger.error("ChangePlayerLevelProcess", "fun#post RequestParams is null");
        }
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }


    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }


    public void setType(int type) {
        this.type = type;
    }
}
