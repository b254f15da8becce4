/*
 * Answer to a submitted order: a code, a message, and the pay data kept as an untyped Gson
 * JsonObject whose keys the reader picks out.
 */
package com.nordetia.jubaosdk.data.bean;

import com.google.gson.JsonObject;

public class TongLianSubmitOrderResponse {

    private int code;
    private String message;
    private JsonObject payData;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public JsonObject getPayData() {
        return payData;
    }
}
