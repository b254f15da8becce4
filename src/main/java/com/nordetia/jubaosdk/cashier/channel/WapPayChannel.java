package com.nordetia.jubaosdk.cashier.channel;

import a.ad;

import android.content.Context;
import android.support.annotation.NonNull;

import c.l;

import com.nordetia.jubaosdk.cashier.CashierView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.data.bean.SubmitOrderRequest;
import com.nordetia.jubaosdk.data.bean.WapSubmitOrderResponse;
import com.nordetia.jubaosdk.net.ApiClient;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.nordetia.jubaosdk.util.ResourceUtils;
import com.google.gson.Gson;

import java.io.IOException;

class WapPayChannel extends AbstractPayChannel {

    WapPayChannel(Context applicationContext, CashierView cashierView, AvailableChannelResponse.SDKChannel channel) {
        this.context = applicationContext;
        this.cashierView = cashierView;
        this.channel = channel;
    }

    @Override
    public void submit(final PayOrder order) {
        SubmitOrderRequest submitOrderRequest = new SubmitOrderRequest();
        submitOrderRequest.setPayid(order.getPayId());
        submitOrderRequest.setAmount(order.getAmount());
        submitOrderRequest.setGoodsname(order.getGoodsName());
        submitOrderRequest.setRemark(order.getRemark());
        submitOrderRequest.setAppid(order.getAppId());
        submitOrderRequest.setChannelid(order.getChannelId());
        submitOrderRequest.setPlayerid(order.getPlayerId());
        submitOrderRequest.setPaymethodchannel(this.channel.getPayChannel());
        ApiClient.getInstance().getService().submitOrder(submitOrderRequest).a(new c.d<ad>() {
            @Override
            public void onFailure(@NonNull c.b_2<ad> call, @NonNull Throwable throwable) {
                throwable.printStackTrace();
                WapPayChannel.this.showError(throwable.getMessage());
            }

            @Override
            public void onResponse(@NonNull c.b_2<ad> call, @NonNull l<ad> response) {
                if (WapPayChannel.this.cashierView != null) {
                    ad body = response.a();
                    try {
                        if (body == null) {
                            WapPayChannel.this.showError(WapPayChannel.this.context.getString(ResourceUtils.getStringId(WapPayChannel.this.context, "return_null_data_fanwei")));
                            return;
                        }
                        String json = body.f();
                        WapSubmitOrderResponse wapSubmitOrderResponse = new Gson().fromJson(json, WapSubmitOrderResponse.class);
                        if (wapSubmitOrderResponse == null || wapSubmitOrderResponse.getCode() != 0) {
                            WapPayChannel.this.showError(wapSubmitOrderResponse != null ? wapSubmitOrderResponse.getMessage() : WapPayChannel.this.context.getString(ResourceUtils.getStringId(WapPayChannel.this.context, "return_null_data_fanwei")));
                        } else if (WapPayChannel.this.channel.getHideWebView() == 1) {
                            WapPayChannel.this.cashierView.startHiddenPay(wapSubmitOrderResponse.getPayurl(), order, WapPayChannel.this.channel);
                        } else {
                            WapPayChannel.this.cashierView.hideLoading();
                            WapPayChannel.this.cashierView.showPayPage(wapSubmitOrderResponse.getPayurl(), order, WapPayChannel.this.channel);
                            WapPayChannel.this.cashierView.showContent();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        WapPayChannel.this.showError(e.getMessage());
                    }
                }
            }
        });
    }

}
