/*
 * Starts a WeChat payment from server-supplied PayParams. pay first checks that WeChat is
 * installed. dispatchPay then checks the fields each pay type needs and copies them into a Bundle.
 * sendWeChatRequest posts to the main looper, registers the app id with the WeChat SDK and sends a
 * PayReq built from that Bundle. A missing app id or required field is logged and the method
 * returns without sending anything.
 */
package com.weldatra.paysdk.a.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.weldatra.paysdk.core.PaymentState;
import com.weldatra.paysdk.entity.PayParams;
import com.weldatra.paysdk.util.Logger;
import com.weldatra.paysdk.util.PackageUtil;
import com.weldatra.paysdk.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay {
    public void pay(Object param, final Activity activity, String url) {
        if (!PackageUtil.isWeChatInstalled(activity)) {
            ToastUtil.show(activity, "没有安装微信");
            // payFinished is set only in this branch; the other early exits below leave it
            // unchanged.
            PaymentState.payFinished = true;
        } else {
            PayParams payParams = (PayParams) param;
            if (payParams == null) {
                ToastUtil.show(activity, "微信支付参数异常");
                Logger.warn("WxPay", "微信支付无参数");
            } else {
                dispatchPay(activity, payParams);
            }
        }
    }

    private void dispatchPay(Context context, PayParams payParams) {
        try {
            Logger.info("WxPay", "wxappid:" + payParams.getWxAppId());
            // Without an app id neither the SDK registration nor the request can proceed, so
            // nothing is sent.
            if (TextUtils.isEmpty(payParams.getWxAppId())) {
                Logger.warn("WxPay", "wxappid is null");
                return;
            }

            Intent intent = new Intent();
            intent.setAction("app.webchat.payments.agree.trirdcontrol");
            Bundle wxinfo = new Bundle();
            wxinfo.putString("wxpaytype", payParams.getPayType() + "");
            wxinfo.putString("wxappid", payParams.getWxAppId());
            wxinfo.putString("goodstype", payParams.getGoodsType());
            // 手游包名
            Log.w("WxPay", context.getPackageName());
            wxinfo.putString("gamepack", context.getPackageName());



            // Type 1 needs only a token id. Type 0 needs all five payment fields. Any other type
            // adds nothing further and is still sent. For type 1 the PayReq fields read later get
            // null, since those keys are absent.
            if (1 == payParams.getPayType()) {
                // 类型 1 需要 tokenId
                if (TextUtils.isEmpty(payParams.getTokenId())) {
                    Logger.info("WxPay", "TokenId:" + "wft" + " TokenId is null");
                    return;
                }
                Logger.info("WxPay", payParams.getTokenId());
                wxinfo.putString("tokenid", payParams.getTokenId());
            } else if (payParams.getPayType() == 0) {
                // 类型 0 需要完整的微信支付参数
                if (TextUtils.isEmpty(payParams.getPartnerId())
                        || TextUtils.isEmpty(payParams.getPrepayId())
                        || TextUtils.isEmpty(payParams.getTimestamp())
                        || TextUtils.isEmpty(payParams.getNonceStr())
                        || TextUtils.isEmpty(payParams.getSign())) {
                    Logger.info("WxPay", "wx" + " 参数为空");
                    return;
                }
                wxinfo.putString("partnerid", payParams.getPartnerId());
                wxinfo.putString("prepayid", payParams.getPrepayId());
                wxinfo.putString("timestamp", payParams.getTimestamp());
                wxinfo.putString("noncestr", payParams.getNonceStr());
                wxinfo.putString("sign", payParams.getSign());
                // Stored in the Bundle, but sendWeChatRequest always uses the fixed package value
                // "Sign=WXPay".
                wxinfo.putString("wxpackage", payParams.getWxPackage());
            }

            sendWeChatRequest(wxinfo, context);
        } catch (SecurityException e) {
            // A SecurityException shows a toast; any other exception is only logged.
            ToastUtil.show(context, "支付失败:支付权限没有对改应用开放");
            Logger.info("WxPay", "wxpay SecurityException:" + e.toString());
        } catch (Exception e) {
            Logger.info("WxPay", "wxpay Exception:" + e.toString());
        }
    }

    private void sendWeChatRequest(final Bundle data, final Context context) {
        // Posting to the main looper runs the SDK calls on the UI thread whichever thread called
        // pay.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            public void run() {
                final String TAG = "WxPay.run";
                IWXAPI msgApi = WXAPIFactory.createWXAPI(context, data.getString("wxappid"));
                // The registration result is only logged; the request is sent either way.
                boolean isPaySupported = msgApi.registerApp(data.getString("wxappid"));
                String wx = "WxPay.makWechatPay : ";
                Logger.debug(wx, isPaySupported + " bundle : " + data.toString());
                PayReq req = new PayReq();
                req.appId               = data.getString("wxappid");
                req.partnerId           = data.getString("partnerid");
                req.prepayId            = data.getString("prepayid");
                req.packageValue        = "Sign=WXPay";
                req.nonceStr            = data.getString("noncestr");
                req.timeStamp           = data.getString("timestamp");
                req.sign                = data.getString("sign");
                Bundle bundle = new Bundle();
                // This bundle is used only for the debug log below.
                req.toBundle(bundle);

                Logger.debug(TAG, bundle.toString());
                msgApi.sendReq(req);
            }
        });
    }
}
