/*
 * Set once in the constructor and has no setters. After a refusal, orderInfo is "" rather than
 * null, and message is "" when the server gave none.
 */
package com.weldatra.paysdk.entity;

/**
 * The server's answer to an Alipay order: the signed order string, or its message when it
 * refused the order.
 */
public class AlipayParams {

    private String orderInfo;
    private String message;

    public AlipayParams(String orderInfo, String message) {
        this.orderInfo = orderInfo;
        this.message = message;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getMessage() {
        return message;
    }
}
