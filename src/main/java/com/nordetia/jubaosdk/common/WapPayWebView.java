/*
 * Shows a payment web page and turns navigations to payment app schemes into app launches, then
 * closes the host Activity. loadPayPage installs a WebViewClient bound to one order and channel.
 * shouldOverrideUrlLoading and onReceivedError launch an app for custom-scheme and intent URLs,
 * ask the QueryOrderListener to check the order, and finish the Activity. The handler and the
 * appLaunched flag let a QR-code page and a startapp URL cause at most one launch. JavaScript
 * alerts and confirms appear as native dialogs.
 */
package com.nordetia.jubaosdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.nordetia.jubaosdk.util.ResourceUtils;
import com.nordetia.jubaosdk.util.ToastUtils;

public class WapPayWebView extends WebView {
    /**
     * Set after every launchIntentUrl attempt, whether it succeeds or not, and never cleared, so
     * later QR messages and startapp URLs are ignored for the rest of this view's life.
     */
    private volatile boolean appLaunched;
    private PageFinishedListener pageFinishedListener;
    private QueryOrderListener queryOrderListener;
    // Message 1000 carries an Alipay QR code that is opened in the Alipay app once
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1000:
                    // The flag is checked again at delivery time, so a launch that happened during
                    // the delay suppresses this one.
                    if (!WapPayWebView.this.appLaunched) {
                        // The page's code and the current time in milliseconds are put into the
                        // template before it is parsed as an intent URI.
                        WapPayWebView.this.launchIntentUrl("intent://platformapi/startapp?saId=10000007&clientVersion=3.7.0.0718&qrcode=https%3A%2F%2Fqr.alipay.com%2F{urlCode}%3F_s%3Dweb-other&_t={time}#Intent;scheme=alipayqr;package=com.eg.android.AlipayGphone;end".replace("{urlCode}", (String) message.obj).replace("{time}", String.valueOf(System.currentTimeMillis())));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };
    private final Context context;

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        // Mixed content is blocked from API 21, where the setting exists; the extra user-agent
        // token is added to the default string rather than replacing it.
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        setWebChromeClient(new AlertChromeClient());
        settings.setUserAgentString(settings.getUserAgentString() + " " + "Fanwei_WXShare");
    }

    /**
     * Parses an intent: URI and starts it; the component and selector are cleared so the target is
     * resolved from the intent's data and package, not from a class named inside the URL.
     */
    private void launchIntentUrl(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (this.context != null) {
                this.context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeWithMessage("未安装支付宝客户端");
        }
        // Set even after a failure or with a null context, so no second attempt is made.
        this.appLaunched = true;
    }

    private boolean urlStartsWith(String prefix, String url) {
        // Also false for an empty prefix, so a channel with no success URL never matches.
        return !TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(url) && url.startsWith(prefix);
    }

    private void closeWithMessage(String message) {
        // Does nothing unless the context is an Activity; a null message skips the toast but still
        // finishes.
        if (this.context != null && (this.context instanceof Activity)) {
            if (message != null) {
                ToastUtils.showToast(this.context, message, Toast.LENGTH_SHORT);
            }
            ((Activity) this.context).finish();
        }
    }

    /**
     * Static, so the dialogs take their Context from the WebView passed in rather than from the
     * outer view.
     */
    private static class AlertChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
            // A null view falls back to the default handling by returning false.
            if (webView == null) {
                return false;
            }
            // The JsResult is confirmed both on the button and on a back-press cancel, because the
            // page's script waits until the result is settled.
            new AlertDialog.Builder(webView.getContext()).setTitle(ResourceUtils.getStringId(webView.getContext(), "string_tip_fanwei")).setMessage(message).setPositiveButton(ResourceUtils.getStringId(webView.getContext(), "string_submit_fanwei"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    jsResult.confirm();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    jsResult.confirm();
                }
            }).setCancelable(true).create().show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
            if (webView == null) {
                return false;
            }
            // The cancel button and a dismissal both report cancel to the script; only the
            // positive button confirms.
            new AlertDialog.Builder(webView.getContext()).setTitle(ResourceUtils.getStringId(webView.getContext(), "string_tip_fanwei")).setMessage(message).setNegativeButton(ResourceUtils.getStringId(webView.getContext(), "string_cancel_fanwei"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    jsResult.cancel();
                }
            }).setPositiveButton(ResourceUtils.getStringId(webView.getContext(), "string_submit_fanwei"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    jsResult.confirm();
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    jsResult.cancel();
                }
            }).setCancelable(true).create().show();
            return true;
        }
    }

    public interface PageFinishedListener {
        void onPageFinished(WebView webView, String url);
    }

    public interface QueryOrderListener {
        void onQueryOrder(PayOrder payOrder, AvailableChannelResponse.SDKChannel channel);
    }

    public WapPayWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public WapPayWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initWebView();
    }

    public WapPayWebView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        initWebView();
    }

    public void loadPayPage(String url, final PayOrder payOrder, final AvailableChannelResponse.SDKChannel channel) {
        // Each call replaces the client, so the handlers below always refer to the order and
        // channel of the most recent call.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (WapPayWebView.this.pageFinishedListener != null) {
                    WapPayWebView.this.pageFinishedListener.onPageFinished(webView, url);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                if (failingUrl.startsWith("weixin://") || failingUrl.startsWith("alipayqr") || failingUrl.startsWith("alipays") || failingUrl.startsWith("mqqapi://")) {
                    try {
                        if (WapPayWebView.this.context != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(failingUrl));
                            // The steps run in order: start the app, ask for an order query, then
                            // finish the Activity; a failed start skips the query.
                            WapPayWebView.this.context.startActivity(intent);
                        }
                        if (WapPayWebView.this.queryOrderListener != null) {
                            WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                        }
                        WapPayWebView.this.closeWithMessage(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = "";
                        // Only URLs with the matching prefixes reach this catch, so one of the
                        // three messages is always picked.
                        if (failingUrl.startsWith("weixin:")) {
                            message = "未安装微信客户端";
                        } else if (failingUrl.startsWith("alipayqr") || failingUrl.startsWith("alipays")) {
                            message = "未安装支付宝客户端";
                        } else if (failingUrl.startsWith("mqqapi://")) {
                            message = "未安装手机QQ客户端";
                        }
                        WapPayWebView.this.closeWithMessage(message);
                    }
                } else if (failingUrl.startsWith("intent://")) {
                    try {
                        Intent intent = Intent.parseUri(failingUrl, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (WapPayWebView.this.context != null) {
                            WapPayWebView.this.context.startActivity(intent);
                        }
                        if (WapPayWebView.this.queryOrderListener != null) {
                            WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                        }
                        WapPayWebView.this.closeWithMessage(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WapPayWebView.this.closeWithMessage("未安装客户端");
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Example: a URL made of this prefix followed by abc gives urlCode abc; replace
                // removes every copy of the prefix, not just the leading one.
                if (url.startsWith("https://qr.alipay.com/")) {
                    String urlCode = url.replace("https://qr.alipay.com/", "");
                    Message message = Message.obtain();
                    message.what = 1000;
                    message.obj = urlCode;
                    // API 24 and above launch at once, while API 23 and below wait 2000 ms; both
                    // paths return false below, so the page still loads.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        WapPayWebView.this.messageHandler.sendMessage(message);
                    } else {
                        WapPayWebView.this.messageHandler.sendMessageDelayed(message, 2000);
                    }
                } else if (url.startsWith("intent://platformapi/startapp") || url.startsWith("alipays://platformapi/startapp")) {
                    if (!WapPayWebView.this.appLaunched) {
                        WapPayWebView.this.launchIntentUrl(url);
                        if (WapPayWebView.this.queryOrderListener != null) {
                            WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                        }
                        WapPayWebView.this.closeWithMessage(null);
                    }
                    // Loading is suppressed even when the launch was skipped because an app had
                    // already been started.
                    return true;
                } else if (url.startsWith("intent://") && url.contains("com.tencent.mm")) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        if (WapPayWebView.this.context != null) {
                            WapPayWebView.this.context.startActivity(intent);
                        }
                        if (WapPayWebView.this.queryOrderListener != null) {
                            WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                        }
                        WapPayWebView.this.closeWithMessage(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        WapPayWebView.this.closeWithMessage("未安装微信客户端");
                    }
                    return true;
                } else if (url.startsWith("weixin://") || url.startsWith("alipayqr") || url.startsWith("alipays") || url.startsWith("mqqapi://")) {
                    try {
                        if (WapPayWebView.this.context != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            WapPayWebView.this.context.startActivity(intent);
                        }
                        if (WapPayWebView.this.queryOrderListener != null) {
                            WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                        }
                        WapPayWebView.this.closeWithMessage(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String message = "";
                        if (url.startsWith("weixin:")) {
                            message = "未安装微信客户端";
                        } else if (url.startsWith("alipayqr") || url.startsWith("alipays")) {
                            message = "未安装支付宝客户端";
                        } else if (url.startsWith("mqqapi://")) {
                            message = "未安装手机QQ客户端";
                        }
                        WapPayWebView.this.closeWithMessage(message);
                    }
                    return true;
                } else if (WapPayWebView.this.urlStartsWith(channel.getSuccessUrl(), url)) {
                    if (WapPayWebView.this.queryOrderListener != null) {
                        WapPayWebView.this.queryOrderListener.onQueryOrder(payOrder, channel);
                    }
                    WapPayWebView.this.messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            WapPayWebView.this.closeWithMessage(null);
                        }
                    }, 3000);
                }
                // false lets the WebView load the URL itself.
                return false;
            }
        });
        loadUrl(url);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pending QR launches and the delayed close are dropped so they cannot run on a destroyed
        // view.
        this.messageHandler.removeCallbacksAndMessages(null);
        this.queryOrderListener = null;
    }

    public void setOnPageFinishedListener(PageFinishedListener pageFinishedListener) {
        this.pageFinishedListener = pageFinishedListener;
    }

    public void setOnQueryOrderListener(QueryOrderListener queryOrderListener) {
        // The listener is read when a navigation happens, so it can be set before or after
        // loadPayPage; destroy clears it.
        this.queryOrderListener = queryOrderListener;
    }
}
