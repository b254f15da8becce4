/*
 * Submits a payment order. The setters fill title, price, body, extend and code, then submitPay
 * combines them with server and role details from the current ApiCallback order and with game and
 * user data. It encodes the map into a POST body and passes it, along with price, title, body and
 * the Context, to JbyPayTask, which reports back through the Handler. PaymentState.paying is set
 * at the end of each call.
 */
package com.weldatra.paysdk.process;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.core.PaymentState;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.http.request.JbyPayTask;
import com.weldatra.paysdk.util.Logger;
import com.weldatra.paysdk.util.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class JbyPayProcess {
    private String extend;
    private String title;
    private String price;
    private String body;
    private String code;

    public void submitPay(Handler handler,Context context) {

        // 负责拼装参数的实体
        Map<String, String> param = new HashMap<String, String>();
        // Sent as a fixed "0" on every call.
        param.put("sdk_version", "0");
        param.put("title", title);
        param.put("price", price);
        param.put("body", body);




        // Each order field is added only when an order exists and that field is non-null, so
        // missing server or role details leave the key out of the map instead of sending null.
        if (ApiCallback.order()!=null&&ApiCallback.order().getGameServerId()!=null){
            param.put("server_id", ApiCallback.order().getGameServerId());
        }
        if (ApiCallback.order()!=null&&ApiCallback.order().getServerName()!=null){
            param.put("server_name", ApiCallback.order().getServerName());
        }
        if (ApiCallback.order()!=null&&ApiCallback.order().getRoleName()!=null){
            param.put("role_name", ApiCallback.order().getRoleName());
        }
        if (ApiCallback.order()!=null&&ApiCallback.order().getRoleId()!=null){
            param.put("role_id", ApiCallback.order().getRoleId());
        }

        param.put("is_uc", UserManager.getInstance().getIsUc());
        param.put("game_id", GameConfig.getInstance().getGameId());
        param.put("game_name", GameConfig.getInstance().getGameName());
        param.put("game_appid", GameConfig.getInstance().getGameAppId());
        param.put("user_id", UserManager.getInstance().getUserId());


        // Requires UserManager to hold a user object, because the account is read from it
        // directly.
        param.put("account", UserManager.getInstance().user.getAccount());

        // extend and code are put even when null, unlike the order fields above.
        param.put("extend", extend);
        param.put("code", code);

        String postSign = ParamEncoder.encode(param);

        RequestParams params = new RequestParams();
        Logger.error("JBYPayProcess", "fun#jby_pay params:"+param.toString());
        try {
            params.setBodyEntity(new StringEntity(postSign));
        } catch (UnsupportedEncodingException e) {
            // A null params makes the check below skip the post and write a log line instead.
            params = null;
            Logger.error("JBYPayProcess", "fun#jby_pay UnsupportedEncodingException:"+e);
        }

        if (handler != null && params != null) {

            new JbyPayTask(handler).post(ApiConfig.getInstance().getJbyPayUrl(),
                    params, price, title, body,context);
            Logger.info("AAAAAAAAAAAksdjfksjf",ApiConfig.getInstance().getJbyPayUrl());
        } else {
            Logger.error("JBYPayProcess", "fun#post handler is null or url is null");
        }

        // Runs on every path through the method, whether or not the task was started.
        PaymentState.paying = true;

    }


    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
