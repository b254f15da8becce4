/*
 * Gson fills this from the getChannels answer. CashierActivity treats it as usable only when code
 * is 0 and the channel list is present, and then picks a channel by channelType.
 */
package com.nordetia.jubaosdk.data.bean;

import java.util.List;

/**
 * The pay channels that the server offers an app.
 */
public class AvailableChannelResponse {

    private int code;
    private String message;
    private List<SDKChannel> channels;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when the JSON has no "channels"; CashierActivity closes in that case.
     */
    public List<SDKChannel> getChannels() {
        return channels;
    }

    public static class SDKChannel {
        // 1 网页支付, 0 SDK支付
        private int payType;
        private int channelType;
        private int sdkUpstream;
        // 1 时不显示支付网页
        private int hideWebView;
        private String payChannel;
        private String successUrl;

        public int getPayType() {
            return payType;
        }

        /**
         * Compared with the pay type the game passed to FWPay.pay.
         */
        public int getChannelType() {
            return channelType;
        }

        public int getSdkUpstream() {
            return sdkUpstream;
        }

        public int getHideWebView() {
            return hideWebView;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public String getSuccessUrl() {
            return successUrl;
        }
    }
}
