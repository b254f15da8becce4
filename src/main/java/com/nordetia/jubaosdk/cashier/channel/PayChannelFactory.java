/*
 * Picks the channel class from an SDKChannel's numeric fields, or returns null when nothing
 * matches, so callers must handle a null result.
 */
package com.nordetia.jubaosdk.cashier.channel;

import android.content.Context;
import android.support.annotation.NonNull;

import com.nordetia.jubaosdk.cashier.CashierView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;

public class PayChannelFactory {

    public static AbstractPayChannel createChannel(@NonNull Context context, @NonNull CashierView cashierView, @NonNull AvailableChannelResponse.SDKChannel channel) {
        // payType 1 wins over every channelType, so any such channel uses the web page flow.
        if (channel.getPayType() == 1) {
            return new WapPayChannel(context, cashierView, channel);
        }
        AbstractPayChannel abstractPayChannel = null;
        switch (channel.getChannelType()) {
            case 4:
                // All three values must match; channelType 4 with any other combination leaves the
                // result null.
                if (channel.getSdkUpstream() == 2 && channel.getPayType() == 0) {
                    abstractPayChannel = new TongLianPayChannel(context, cashierView, channel);
                    break;
                }
        }
        return abstractPayChannel;
    }

}
