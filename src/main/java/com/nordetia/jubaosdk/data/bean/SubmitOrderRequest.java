/*
 * Body that ApiService.submitOrder posts. Its lowercase field names are the JSON keys, and Gson by
 * default leaves out a field that is still null, so a setter that is never called drops that key
 * from the body.
 */
package com.nordetia.jubaosdk.data.bean;

/**
 * Body of the cashier's submitOrder request; Gson writes the fields by name.
 */
public class SubmitOrderRequest {

    private String payid;
    private String amount;
    private String goodsname;
    private String remark;
    private String appid;
    private String channelid;
    private String playerid;
    private String paymethodchannel;

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGoodsname(String goodsname) {
        this.goodsname = goodsname;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public void setPlayerid(String playerid) {
        this.playerid = playerid;
    }

    /**
     * The one field with no counterpart in PayOrder.
     */
    public void setPaymethodchannel(String paymethodchannel) {
        this.paymethodchannel = paymethodchannel;
    }
}
