/*
 * Serializable so it can travel as an Intent extra from FWPay.pay to CashierActivity. Every field
 * is a string and is null until set. JbyPayTask fills it from an accepted server order, and
 * CashierActivity queries the order's status by payId.
 */
package com.nordetia.jubaosdk.shell;

import java.io.Serializable;

/**
 * An order as the cashier pays it; it rides the Intent that starts the cashier.
 */
public class PayOrder implements Serializable {

    private String payId;
    private String amount;
    private String goodsName;
    private String remark;
    private String appId;
    private String channelId;
    private String playerId;

    public String getPayId() {
        return payId;
    }

    /**
     * Set from the server's "pay_id", which is "" when the answer lacks it.
     */
    public void setPayId(String payId) {
        this.payId = payId;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Kept as the text the caller gave; nothing here parses it.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }
}
