/*
 * Base for payment channels: a subclass sends a PayOrder through submit and reports any failure
 * with showError, which takes the cashier view out of its loading state and shows its content
 * again.
 */
package com.nordetia.jubaosdk.cashier.channel;

import android.content.Context;

import com.nordetia.jubaosdk.cashier.CashierView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.shell.PayOrder;

public abstract class AbstractPayChannel {

    protected CashierView cashierView;
    protected Context context;

    protected AvailableChannelResponse.SDKChannel channel;

    public abstract void submit(PayOrder order);

    protected void showError(String message) {
        if (this.cashierView != null) {
            this.cashierView.hideLoading();
            this.cashierView.showMessage(message);
            this.cashierView.showContent();
        }
    }
}
