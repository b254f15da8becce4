/*
 * Sends one record request for the current user to the add-PTB-record URL: send builds a form body
 * from user, game and the index set beforehand, makes it the request entity, and hands it to
 * AddPtbRecordTask, which reports back through the given Handler.
 */
package com.weldatra.paysdk.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.http.request.AddPtbRecordTask;
import com.weldatra.paysdk.util.Logger;
import com.weldatra.paysdk.util.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class AddPtbRecordProcess {
    /**
     * Sent as "index"; stays 0 unless setIndex runs before send.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 构建请求参数
     *
     * @return
     */
    private String buildParams() {
        // 添加参数
        Map<String, String> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUserId());
        param.put("game_id", GameConfig.getInstance().getGameId());
        // UserManager must already hold a user object, because the account is read from it
        // directly.
        param.put("account", UserManager.getInstance().user.getAccount());
        param.put("is_uc", UserManager.getInstance().getIsUc());
        param.put("index", index + "");

        Logger.error("AddPTBRecordProcess", "fun#ptb_pay params:" + param.toString());
        return ParamEncoder.encode(param);
    }

    /**
     * 发送请求
     *
     * @param handler
     */
    public void send(Handler handler) {
        RequestParams params = new RequestParams();
        try {
            String postSign = buildParams();
            // The StringEntity constructor declares UnsupportedEncodingException, hence the catch
            // around building the body.
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            params = null;
            Logger.error("AddPTBRecordProcess",
                    "fun#ptb_pay UnsupportedEncodingException:" + e);
        }

        // The task delivers its result through the Handler, so without one nothing is posted and
        // only a log line is written.
        if (handler != null) {
            new AddPtbRecordTask(handler).post(ApiConfig.getInstance().getAddPtbRecordUrl(), params);
        } else {
            Logger.error("AddPTBRecordProcess", "fun#post handler is null or url is null");
        }
    }
}
