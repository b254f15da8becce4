/*
 * One shared instance holding the game's pay callback, which is null until setPayCallback and
 * replaced by each later set.
 */
package com.weldatra.paysdk.core;

/**
 * Holds the game's pay callback, which AliPay's order mode reports the mapped status to.
 */
public class PaymentManager {

    public interface PayResultCallback {
        void callback(String resultStatus);
    }

    private static PaymentManager instance;
    /**
     * Read at report time, so the callback set most recently is the one that is told.
     */
    private PayResultCallback payCallback;

    public static synchronized PaymentManager getInstance() {
        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    public PayResultCallback getPayCallback() {
        return payCallback;
    }

    public void setPayCallback(PayResultCallback payCallback) {
        this.payCallback = payCallback;
    }
}
