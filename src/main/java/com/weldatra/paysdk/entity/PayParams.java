/*
 * Read-only once filled, with no setters. A key the JSON lacks leaves its string null and payType
 * 0, and the field names themselves, such as wxPackage, are the JSON keys.
 */
package com.weldatra.paysdk.entity;

/**
 * WeChat pay parameters as the server sends them; Gson fills the fields by name.
 */
public class PayParams {

    private String wxAppId;
    private int payType;
    private String goodsType;
    private String tokenId;
    private String partnerId;
    private String prepayId;
    private String timestamp;
    private String nonceStr;
    private String sign;
    private String wxPackage;

    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * 0 when the JSON has no "payType", which cannot be told apart from a 0 that was sent.
     */
    public int getPayType() {
        return payType;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getSign() {
        return sign;
    }

    public String getWxPackage() {
        return wxPackage;
    }
}
