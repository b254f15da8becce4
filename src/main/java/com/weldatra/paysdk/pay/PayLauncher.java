/*
 * Starts a payment from goods data in a Bundle. startPay copies the bundle's strings into a
 * JbyPayProcess and submits it with this object's Handler; when that Handler gets a message whose
 * what is 67, it takes the PayOrder from the message and calls FWPay.pay with the stored context,
 * payType and listener. The listener set in startPay is the one FWPay receives, so startPay must
 * run before that message arrives.
 */
package com.weldatra.paysdk.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nordetia.jubaosdk.shell.FWPay;
import com.nordetia.jubaosdk.shell.OnPayResultListener;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.weldatra.paysdk.process.JbyPayProcess;

public class PayLauncher {

    private Context context;
    private OnPayResultListener payListener;
    private Bundle bundle;
    /**
     * Passed unchanged to FWPay.pay; it is separate from the bundle's "paytype" string, which goes
     * to setCode.
     */
    private int payType;

    public PayLauncher(Context context, Bundle bundle, int payType) {
        this.context = context;
        this.bundle = bundle;
        this.payType = payType;
    }

    public void startPay(OnPayResultListener listener) {
        payListener = listener;
        JbyPayProcess payProcess = new JbyPayProcess();
        // Missing keys become "", so the process always gets empty strings rather than null.
        payProcess.setTitle(bundle.getString("goodsname", ""));
        payProcess.setPrice(bundle.getString("goodsprice", ""));
        payProcess.setBody(bundle.getString("remark", ""));
        payProcess.setExtend(bundle.getString("extend", ""));
        payProcess.setCode(bundle.getString("paytype", ""));
        payProcess.submitPay(handler, context);
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction needs a thread with a Looper; messages other than 67 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //拉起支付，handler在此接收支付参数
                case 67:
                    PayOrder payOrder = (PayOrder) msg.obj;
                    // The context is cast to Activity here, so a non-Activity context throws
                    // ClassCastException when the order arrives.
                    FWPay.pay((Activity)context, payOrder, payType, payListener);
                    break;
                default:
                    break;
            }
        }
    };
}
