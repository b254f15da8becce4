/*
 * A refusal and a transport failure both end in onFailure, which this class turns into a toast, so
 * the handler only ever hears about accepted orders. An accepted answer becomes a PayOrder. It is
 * built from the server's pay_id, from the price, title and body given to post, and from the app
 * id, promote id and user id held in the shared singletons.
 */
package com.weldatra.paysdk.http.request;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.pay.MakPayClient;
import com.weldatra.paysdk.util.ToastUtil;

import org.json.JSONObject;

/**
 * Places an order with the SDK's server. The accepted order goes to the handler as message 67
 * carrying the cashier's PayOrder; a refusal or failure is shown as a toast.
 */
public class JbyPayTask extends ServerTask {

    public static final int MSG_PAY_ORDER = 67;

    private String price;
    private String title;
    private String body;
    private Context context;

    public JbyPayTask(Handler handler) {
        super(handler);
    }

    /**
     * Use this overload rather than the inherited post, so the order details and the toast's
     * context are stored before the answer can arrive.
     */
    public void post(String url, RequestParams params, String price, String title, String body, Context context) {
        this.price = price;
        this.title = title;
        this.body = body;
        this.context = context;
        post(url, params);
    }

    @Override
    protected void onAnswer(JSONObject answer, boolean accepted) {
        if (!accepted) {
            onFailure(answer.optString("message"));
            return;
        }
        PayOrder payOrder = new PayOrder();
        // optString gives "" when "pay_id" is absent.
        payOrder.setPayId(answer.optString("pay_id"));
        payOrder.setAmount(price);
        payOrder.setGoodsName(title);
        payOrder.setRemark(body);
        payOrder.setAppId(MakPayClient.getInstance().getAppId());
        payOrder.setChannelId(GameConfig.getInstance().getPromoteId());
        payOrder.setPlayerId(UserManager.getInstance().getUserId());
        handler.obtainMessage(MSG_PAY_ORDER, payOrder).sendToTarget();
    }

    @Override
    protected void onFailure(String message) {
        // Replaces the base behavior, so this task never sends MSG_FAILURE to the handler.
        ToastUtil.show(context, message);
    }
}
