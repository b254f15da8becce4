/*
 * Callbacks through which a pay channel drives the cashier screen; CashierActivity implements them
 * with its loading bar, toast and web view.
 */
package com.nordetia.jubaosdk.cashier;

import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.shell.PayOrder;

/**
 * What a pay channel drives while it submits an order.
 */
public interface CashierView {

    void hideLoading();

    void showMessage(String message);

    void showContent();

    void showPayPage(String url, PayOrder order, AvailableChannelResponse.SDKChannel channel);

    void startHiddenPay(String url, PayOrder order, AvailableChannelResponse.SDKChannel channel);
}
