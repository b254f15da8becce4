/*
 * The setters store the order fields. request reads them along with the user id and game id from
 * the shared singletons, encodes the map with ParamEncoder into the request body, and posts it to
 * the Alipay order address through a one-off ServerTask. Because a refusal also arrives as message
 * 7, a handler tells it apart only by the empty orderInfo. Message 8 covers transport, decoding
 * and encoding failures alike.
 */
package com.weldatra.paysdk.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.entity.AlipayParams;
import com.weldatra.paysdk.http.request.ServerTask;
import com.weldatra.paysdk.util.ParamEncoder;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Asks the server for a signed Alipay order string. The handler gets message 7 with the
 * AlipayParams (an empty orderInfo and the server's message when it refused), or 8 with the
 * failure's text.
 */
public class PaymentOrder {
    private String productName;
    private String price;
    private String productDesc;
    // 1 商品订单, 0 平台币充值
    private String orderType;
    private String extendInfo;

    /**
     * The setters must run first; a field that was never set goes into the map as null.
     */
    public void request(final Handler handler) {
        Map<String, String> param = new HashMap<>();
        param.put("user_id", UserManager.getInstance().getUserId());
        param.put("game_id", GameConfig.getInstance().getGameId());
        param.put("product_name", productName);
        param.put("price", price);
        param.put("product_desc", productDesc);
        param.put("order_type", orderType);
        param.put("extend_info", extendInfo);

        RequestParams params = new RequestParams();
        try {
            // The encoded text becomes the raw body. StringEntity's declared
            // UnsupportedEncodingException is reported as message 8, and nothing is posted.
            params.setBodyEntity(new StringEntity(ParamEncoder.encode(param)));
        } catch (UnsupportedEncodingException e) {
            handler.obtainMessage(8, e.toString()).sendToTarget();
            return;
        }
        new ServerTask(handler) {
            @Override
            protected void onAnswer(JSONObject answer, boolean accepted) {
                // {"code":0,"order_info":"s","message":"ok"} gives AlipayParams("s", "ok");
                // {"code":3,"message":"m"} gives ("", "m").
                String orderInfo = accepted ? answer.optString("order_info") : "";
                handler.obtainMessage(7, new AlipayParams(orderInfo, answer.optString("message"))).sendToTarget();
            }

            @Override
            protected void onFailure(String message) {
                handler.obtainMessage(8, message).sendToTarget();
            }
        }.post(ApiConfig.getInstance().getAlipayOrderUrl(), params);
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
