/*
 * Static entry point. init stores the cashier app id, and pay stores the result listener and
 * starts CashierActivity with the order and pay type as Intent extras. CashierActivity later reads
 * the app id when it loads channels and the listener when it queries the order.
 */
package com.nordetia.jubaosdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nordetia.jubaosdk.cashier.CashierActivity;

/**
 * Entry of the cashier SDK: init keeps the app's cashier id, pay opens the cashier for an order.
 */
public class FWPay {

    public static final String EXTRA_ORDER = "pay_order";
    public static final String EXTRA_PAY_TYPE = "pay_type";

    private static String appId;
    private static OnPayResultListener payResultListener;

    public static void init(Context context, String appId, boolean debug) {
        FWPay.appId = appId;
    }

    public static void pay(Activity activity, PayOrder order, int payType, OnPayResultListener listener) {
        // Held in a static field, so each call replaces the listener of the call before.
        payResultListener = listener;
        Intent intent = new Intent(activity, CashierActivity.class);
        intent.putExtra(EXTRA_ORDER, order);
        intent.putExtra(EXTRA_PAY_TYPE, payType);
        activity.startActivity(intent);
    }

    public static String getAppId() {
        return appId;
    }

    public static OnPayResultListener getPayResultListener() {
        return payResultListener;
    }
}
