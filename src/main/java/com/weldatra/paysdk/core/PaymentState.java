/*
 * Two shared static flags, both false at start, that any code can read or set.
 */
package com.weldatra.paysdk.core;

public class PaymentState {
    // 支付流程结束
    public static boolean payFinished;
    // 已提交支付订单
    public static boolean paying;
}
