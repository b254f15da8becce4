/*
 * Submits an order to the backend and hands the returned pay URL to the cashier view, either as a
 * visible pay page or as a hidden payment run. The constructor fills the inherited context,
 * cashierView and channel fields, which the callback reads later. submit builds a
 * SubmitOrderRequest from the order and the channel's pay channel, sends it asynchronously, and
 * every failure ends in showError.
 */
package com.nordetia.jubaosdk.cashier.channel;

import okhttp3.ResponseBody;

import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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

    WapPayChannel(Context context, CashierView cashierView, AvailableChannelResponse.SDKChannel channel) {
        this.context = context;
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
        ApiClient.getInstance().getService().submitOrder(submitOrderRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                throwable.printStackTrace();
                WapPayChannel.this.showError(throwable.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // With no cashier view the reply is ignored, as every branch below drives that
                // view.
                if (WapPayChannel.this.cashierView != null) {
                    ResponseBody body = response.body();
                    try {
                        // A null body comes from a non-2xx reply and is shown with the localized
                        // fallback message.
                        if (body == null) {
                            WapPayChannel.this.showError(WapPayChannel.this.context.getString(ResourceUtils.getStringId(WapPayChannel.this.context, "return_null_data_fanwei")));
                            return;
                        }
                        String json = body.string();
                        WapSubmitOrderResponse wapSubmitOrderResponse = new Gson().fromJson(json, WapSubmitOrderResponse.class);
                        // A parsed reply counts as success only with code 0; otherwise the
                        // server's message is shown, or the fallback text when parsing gave null.
                        if (wapSubmitOrderResponse == null || wapSubmitOrderResponse.getCode() != 0) {
                            WapPayChannel.this.showError(wapSubmitOrderResponse != null ? wapSubmitOrderResponse.getMessage() : WapPayChannel.this.context.getString(ResourceUtils.getStringId(WapPayChannel.this.context, "return_null_data_fanwei")));
                        } else if (WapPayChannel.this.channel.getHideWebView() == 1) {
                            WapPayChannel.this.cashierView.startHiddenPay(wapSubmitOrderResponse.getPayurl(), order, WapPayChannel.this.channel);
                        } else {
                            // The loading state is dropped before the page is shown and the
                            // content made visible, in the same order showError uses.
                            WapPayChannel.this.cashierView.hideLoading();
                            WapPayChannel.this.cashierView.showPayPage(wapSubmitOrderResponse.getPayurl(), order, WapPayChannel.this.channel);
                            WapPayChannel.this.cashierView.showContent();
                        }
                    } catch (IOException e) {
                        // Thrown by body.string() when reading the stream fails.
                        e.printStackTrace();
                        WapPayChannel.this.showError(e.getMessage());
                    }
                }
            }
        });
    }

}
