/*
 * Runs the pay screen for one order. onCreate reads the order and pay type from the launching
 * Intent, builds a hidden web view under a centred progress bar, and asks the server for the app's
 * channels. The channel whose channelType equals the pay type is built by PayChannelFactory and
 * given the order; from then on that channel drives this activity through the CashierView methods.
 * The web view calls back onQueryOrder, which asks the server for the order's status and passes it
 * to the listener that FWPay.pay stored. Any failure before a channel is found shows a toast and
 * closes the activity.
 */
package com.nordetia.jubaosdk.cashier;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nordetia.jubaosdk.cashier.channel.AbstractPayChannel;
import com.nordetia.jubaosdk.cashier.channel.PayChannelFactory;
import com.nordetia.jubaosdk.common.WapPayWebView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.net.ApiClient;
import com.nordetia.jubaosdk.shell.FWPay;
import com.nordetia.jubaosdk.shell.OnPayResultListener;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.nordetia.jubaosdk.util.ToastUtils;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The cashier: fetches the app's pay channels, submits the order through the channel whose
 * channelType is the pay type asked for, and shows its pay page.
 */
public class CashierActivity extends Activity implements CashierView, WapPayWebView.QueryOrderListener {

    /**
     * Shown from onCreate until a channel calls hideLoading.
     */
    private ProgressBar loadingView;
    /**
     * Starts GONE and only showContent makes it visible, so a page loaded through startHiddenPay
     * runs unseen.
     */
    private WapPayWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PayOrder order = (PayOrder) getIntent().getSerializableExtra(FWPay.EXTRA_ORDER);
        // -1 when the extra is missing, which then matches only a channel whose channelType is -1.
        final int payType = getIntent().getIntExtra(FWPay.EXTRA_PAY_TYPE, -1);

        FrameLayout root = new FrameLayout(this);
        webView = new WapPayWebView(this);
        webView.setVisibility(View.GONE);
        // Added before the progress bar, so the bar, added later, draws on top of it.
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        ApiClient.getInstance().getService().getChannels(FWPay.getAppId()).enqueue(new Callback<AvailableChannelResponse>() {
            @Override
            public void onResponse(Call<AvailableChannelResponse> call, Response<AvailableChannelResponse> response) {
                AvailableChannelResponse channels = response.body();
                // A null body covers both a non-2xx answer and an empty one; the message passed on
                // may itself be null when the server sent none.
                if (channels == null || channels.getCode() != 0 || channels.getChannels() == null) {
                    closeWithMessage(channels != null ? channels.getMessage() : "获取支付方式失败");
                    return;
                }
                AbstractPayChannel payChannel = null;
                // The first channel with a matching channelType wins, and later duplicates are
                // ignored.
                for (AvailableChannelResponse.SDKChannel channel : channels.getChannels()) {
                    if (channel.getChannelType() == payType) {
                        // The activity goes in twice: as the Context and as the CashierView the
                        // channel drives.
                        payChannel = PayChannelFactory.createChannel(CashierActivity.this, CashierActivity.this, channel);
                        break;
                    }
                }
                if (payChannel == null) {
                    closeWithMessage("暂不支持该支付方式");
                    return;
                }
                payChannel.submit(order);
            }

            @Override
            public void onFailure(Call<AvailableChannelResponse> call, Throwable t) {
                closeWithMessage(t.getMessage());
            }
        });
    }

    private void closeWithMessage(String message) {
        // The toast is queued before finish, so it still shows after the activity closes.
        showMessage(message);
        finish();
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void showContent() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayPage(String url, PayOrder order, AvailableChannelResponse.SDKChannel channel) {
        // Registered on every page load, so onQueryOrder below is reached only after a page has
        // been shown.
        webView.setOnQueryOrderListener(this);
        webView.loadPayPage(url, order, channel);
    }

    /**
     * Loads the pay page with the web view kept hidden, for pages that only hand over to a pay app.
     */
    @Override
    public void startHiddenPay(String url, PayOrder order, AvailableChannelResponse.SDKChannel channel) {
        // Nothing here changes visibility, so the web view stays GONE unless showContent has run.
        showPayPage(url, order, channel);
    }

    @Override
    public void onQueryOrder(PayOrder payOrder, AvailableChannelResponse.SDKChannel channel) {
        ApiClient.getInstance().getService().queryOrder(payOrder.getPayId()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Read when the answer arrives, so it is the listener of the latest FWPay.pay
                // call.
                OnPayResultListener listener = FWPay.getPayResultListener();
                try {
                    // A missing "status" gives -1; a null body or non-JSON text throws into the
                    // catch, and then the listener is not called at all.
                    int status = new JSONObject(response.body().string()).optInt("status", -1);
                    if (listener != null) {
                        listener.onPayResult(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the web view built in onCreate; nothing uses it after this.
        webView.destroy();
        super.onDestroy();
    }
}
