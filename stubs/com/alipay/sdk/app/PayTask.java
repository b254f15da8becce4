/*
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). It pays nothing: every
 * pay answers "user cancelled" (6001) unless a test's own call has set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only: the status that the following pays answer with.
     */
    public static void setResultStatusForTest(String status) {
        resultStatus = status;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        // Ignores the order, where the real SDK runs Alipay's checkout.
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
