/*
 * Submits an order to the backend and, when the reply carries code 0, passes its pay data to the
 * call at the end of onResponse. submit copies the PayOrder fields and the channel's pay channel
 * into a SubmitOrderRequest and enqueues it, and every failure path ends in showError. The host
 * context supplies string lookups and must be an Activity for the handoff to run.
 */
package com.nordetia.jubaosdk.cashier.channel;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.nordetia.jubaosdk.cashier.CashierView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.data.bean.SubmitOrderRequest;
import com.nordetia.jubaosdk.data.bean.TongLianSubmitOrderResponse;
import com.nordetia.jubaosdk.net.ApiClient;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.nordetia.jubaosdk.util.ResourceUtils;
import com.google.gson.Gson;

import java.io.IOException;

class TongLianPayChannel extends AbstractPayChannel {

    /**
     * Kept apart from the inherited context and channel fields, which this class leaves null, so
     * code here must read hostContext and sdkChannel.
     */
    private final Context hostContext;

    private final AvailableChannelResponse.SDKChannel sdkChannel;

    TongLianPayChannel(Context context, CashierView cashierView, AvailableChannelResponse.SDKChannel channel) {
        this.hostContext = context;
        this.cashierView = cashierView;
        this.sdkChannel = channel;
    }

    @Override
    public void submit(PayOrder payOrder) {
        SubmitOrderRequest submitOrderRequest = new SubmitOrderRequest();
        submitOrderRequest.setPayid(payOrder.getPayId());
        submitOrderRequest.setAmount(payOrder.getAmount());
        submitOrderRequest.setGoodsname(payOrder.getGoodsName());
        submitOrderRequest.setRemark(payOrder.getRemark());
        submitOrderRequest.setAppid(payOrder.getAppId());
        submitOrderRequest.setChannelid(payOrder.getChannelId());
        submitOrderRequest.setPlayerid(payOrder.getPlayerId());
        submitOrderRequest.setPaymethodchannel(this.sdkChannel.getPayChannel());
        // The call is asynchronous: submit returns at once and the result arrives in one of the
        // two callbacks, on the main thread under Retrofit's Android defaults.
        ApiClient.getInstance().getService().submitOrder(submitOrderRequest).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable throwable) {
                throwable.printStackTrace();
                TongLianPayChannel.this.showError(throwable.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // With no cashier view the reply is dropped, since every outcome below updates
                // that view.
                if (TongLianPayChannel.this.cashierView != null) {
                    ResponseBody body = response.body();
                    Gson gson = new Gson();
                    try {
                        // Retrofit gives a null body for non-2xx replies, so server errors land
                        // here with the localized fallback text.
                        if (body == null) {
                            TongLianPayChannel.this.showError(TongLianPayChannel.this.hostContext.getString(ResourceUtils.getStringId(TongLianPayChannel.this.hostContext, "return_null_data_fanwei")));
                            return;
                        }
                        TongLianSubmitOrderResponse tongLianSubmitOrderResponse = gson.fromJson(body.string(), TongLianSubmitOrderResponse.class);
                        // A reply with code 0 still fails here when the host context is not an
                        // Activity, and the shown text is then the server's own message.
                        if (tongLianSubmitOrderResponse == null || tongLianSubmitOrderResponse.getCode() != 0 || !(TongLianPayChannel.this.hostContext instanceof Activity)) {
                            TongLianPayChannel.this.showError(tongLianSubmitOrderResponse != null ? tongLianSubmitOrderResponse.getMessage() : TongLianPayChannel.this.hostContext.getString(ResourceUtils.getStringId(TongLianPayChannel.this.hostContext, "return_null_data_fanwei")));
                            return;
                        }
                        // Success hides the loading state but, unlike showError, does not call
                        // showContent.
                        TongLianPayChannel.this.cashierView.hideLoading();
                        // Hands the pay data to the payment SDK
                        com.a.a.b_2.a((Activity) TongLianPayChannel.this.hostContext, gson.toJson(tongLianSubmitOrderResponse.getPayData()), "00", TongLianPayChannel.this.hostContext.getPackageName() + ".fileProvider");
                    } catch (IOException e) {
                        // body.string() reads the network stream and can throw here.
                        e.printStackTrace();
                        TongLianPayChannel.this.showError(e.getMessage());
                    }
                }
            }
        });
    }

}
