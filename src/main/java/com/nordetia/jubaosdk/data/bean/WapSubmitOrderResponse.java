/*
 * Answer to a submitted web-pay order: a code, a message and the pay page's address.
 */
package com.nordetia.jubaosdk.data.bean;

public class WapSubmitOrderResponse {

    private int code;
    private String message;
    private String payurl;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPayurl() {
        return payurl;
    }
}
