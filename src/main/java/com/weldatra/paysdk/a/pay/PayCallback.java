/*
 * Receives whether a platform-coin recharge ended in success.
 */
package com.weldatra.paysdk.a.pay;

public interface PayCallback {
    void onResult(boolean success);
}
