/*
 * Runs one Alipay payment, either for an order (createOrder) or a platform-coin top-up (recharge).
 * Both build a PaymentOrder and hand it the handler. The handler launches Alipay on message 7,
 * treats message 8 as a launch failure, and treats message 9 as PayTask's result. startAlipay
 * calls PayTask.pay on a worker thread and posts the result back as message 9. handleAlipayResult
 * maps Alipay status codes, reports them to the PayCallback in recharge mode or to
 * PaymentManager's callback otherwise, and then sets PaymentState.payFinished.
 */
package com.weldatra.paysdk.a.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.core.PaymentManager;
import com.weldatra.paysdk.core.PaymentState;
import com.weldatra.paysdk.entity.AlipayParams;
import com.weldatra.paysdk.entity.AlipayResult;
import com.weldatra.paysdk.process.PaymentOrder;
import com.weldatra.paysdk.util.Logger;

public class AliPay {

    private Activity activity;
    private PayCallback callback;
    /**
     * Only recharge sets this, and it never resets, so later results from this instance also go to
     * callback.
     */
    private boolean isCallbackMode = false;
    public AliPay(Activity activity) {
        if(activity != null){
            this.activity = activity;
        }
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so AliPay must
     * be created on a looper thread such as the UI thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 7:
                    // 启动支付宝
                    startAlipay(msg.obj);
                    break;
                case 8:
                    //支付宝拉起支付失败
                    Logger.warn("ZfbPay","支付宝支付失败" + msg.obj);
                    // A launch failure is reported through the same result path as a real Alipay
                    // result.
                    handleAlipayResult(null);
                    break;
                case 9:
                    //处理支付宝返回结果
                    handleAlipayResult(msg.obj);
                    break;
            }
        }
    };
    /**
     * 启动支付宝
     * @param data
     */
    private void startAlipay(Object data){

        if(activity == null){
            Logger.warn("ZfbPay","支付页面已销毁");
            return;
        }
        AlipayParams alipayParams = (AlipayParams) data;
        if (alipayParams == null){
            Logger.warn("ZfbPay","支付宝支付参数为空");
            return;
        }
        if (TextUtils.isEmpty(alipayParams.getOrderInfo())) {
            String error= alipayParams.getMessage();
            // Falls back to a fixed message when the server gave none; the message is only logged.
            if(TextUtils.isEmpty(error)) {
                error = "验证订单失败,请重试";
            }
            Logger.warn("ZfbPay","error:" + error);
            handleAlipayResult(null);
            return;
        }

        final String orderInfo = alipayParams.getOrderInfo();

        // PayTask.pay blocks until Alipay returns, so it runs off the handler's thread and hands
        // its result back as message 9.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = 9;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 处理支付宝返回结果
     * @param data
     */
    private void handleAlipayResult(Object data){
        AlipayResult alipayResult = new AlipayResult((String) data);

        // An empty status is treated as "-1" and passes through the mapping unchanged.
        String resultStatus = "-1";
        if (!TextUtils.isEmpty(alipayResult.getResultStatus())) {
            resultStatus = alipayResult.getResultStatus();
        }
        Logger.warn("ZfbPay","fun#handlerZfbSDKResult " + resultStatus);
        // Mapping: 9000 becomes "0", 8000 or 4001 becomes "1", and 6004 becomes "2". Any other
        // code, for example 6001, is passed on as is.
        if (TextUtils.equals(resultStatus, "9000")) {// 支付成功
            resultStatus = "0";
        } else if (TextUtils.equals(resultStatus, "8000")
                || TextUtils.equals(resultStatus, "4001")) {
            resultStatus = "1";
        } else if (TextUtils.equals(resultStatus, "6004")) {
            resultStatus = "2";
        }
        if (isCallbackMode){
            if (callback != null){
                // 0 和 1 视为成功
                boolean success = "0".equals(resultStatus) || "1".equals(resultStatus);
                callback.onResult(success);
            }
        }else {
            // Here the mapped code goes to PaymentManager's callback, and the activity closes only
            // on "0" or "1".
            PaymentManager.getInstance().getPayCallback().callback(resultStatus);
            if (resultStatus.equals("0")
                    || resultStatus.equals("1")) {
                activity.finish();
            }
        }
        // Set on every path, including callback mode with no callback registered.
        PaymentState.payFinished = true;
    }

    public void createOrder() {
        PaymentOrder paymentOrder = new PaymentOrder();
        paymentOrder.setProductName(ApiCallback.order().getProductName());
        paymentOrder.setPrice(ApiCallback.order().getGoodsPriceYuan());
        paymentOrder.setProductDesc(ApiCallback.order().getProductDesc());
        paymentOrder.setOrderType("1");
        paymentOrder.setExtendInfo(ApiCallback.order().getExtendInfo());
        paymentOrder.request(handler);
    }
    /**
     * 平台币充值
     * @param productName
     * @param amount
     * @param productDesc
     * @param cb
     */
    public void recharge(String productName, String amount, String productDesc, PayCallback cb) {
        isCallbackMode = true;
        // A null cb keeps any earlier callback; if there is none, the result is dropped.
        if (cb != null){
            callback = cb;
        }
        PaymentOrder paymentOrder = new PaymentOrder();
        paymentOrder.setProductName(productName);
        paymentOrder.setPrice(amount);
        paymentOrder.setProductDesc(productDesc);
        paymentOrder.setOrderType("0");
        paymentOrder.setExtendInfo("平台币充值");
        paymentOrder.request(handler);
    }
}
