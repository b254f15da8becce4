/*
 * Tests how WapPayWebView routes URLs, using a plain activity. Each loadPayPage call builds a
 * fresh activity and web view, and the view's WebViewClient decides whether a URL opens an app
 * through an intent, counts as the success page, or stays in the page. A listener records every
 * order query in one list that keeps growing within a test, so query counts add up across the
 * calls. Further tests cover the Alipay QR hand-off, a link to a missing app, and the dialogs for
 * page alert and confirm.
 */
package com.nordetia.jubaosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.nordetia.jubaosdk.common.WapPayWebView;
import com.nordetia.jubaosdk.data.bean.AvailableChannelResponse;
import com.nordetia.jubaosdk.shell.PayOrder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WapPayWebViewTest {

    /**
     * Shared by every loadPayPage call in one test, so each assertion on its size counts all
     * queries made so far.
     */
    private final List<PayOrder> queried = new ArrayList<>();
    private Activity activity;
    private WapPayWebView webView;

    /** A pay page loaded in a fresh activity; returns the page's WebViewClient. */
    private WebViewClient loadPayPage() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WapPayWebView(activity);
        webView.setOnQueryOrderListener((order, channel) -> queried.add(order));
        // The successUrl here is what the client matches as the success page in
        // successPageQueriesTheOrderAndClosesAfterThreeSeconds.
        AvailableChannelResponse.SDKChannel channel = new Gson().fromJson(
                "{\"payType\":1,\"channelType\":1,\"successUrl\":\"https://pay.example/success\"}", AvailableChannelResponse.SDKChannel.class);
        webView.loadPayPage("https://pay.example/page", new PayOrder(), channel);
        return shadowOf(webView).getWebViewClient();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void appLinksOpenThroughAnIntentQueryTheOrderAndClose() {
        // true means the client consumed the URL; a weixin link becomes an ACTION_VIEW intent with
        // the URL as data, makes one query and finishes the activity.
        assertTrue(loadPayPage().shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx1"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx1", view.getDataString());
        assertEquals(1, queried.size());
        assertTrue(activity.isFinishing());

        assertTrue(loadPayPage().shouldOverrideUrlLoading(webView, "intent://pay?x=1#Intent;scheme=weixin;package=com.tencent.mm;end"));
        assertEquals("com.tencent.mm", nextStarted().getPackage());
        assertEquals(2, queried.size());
        assertTrue(activity.isFinishing());

        WebViewClient client = loadPayPage();
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067"));
        // A second identical alipays link on the same page is still consumed but launches nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?appId=20000067"));
        assertEquals("alipays", nextStarted().getScheme());
        assertNull("the app is launched once", nextStarted());
        // The repeated link added only one query: two before it, three now.
        assertEquals(3, queried.size());

        // -10 is WebViewClient.ERROR_UNSUPPORTED_SCHEME; a failed app-scheme URL takes the same
        // path as an overridden link, with one query and a finish.
        loadPayPage().onReceivedError(webView, -10, "unknown scheme", "mqqapi://forward/url?src_type=web");
        assertEquals("mqqapi://forward/url?src_type=web", nextStarted().getDataString());
        assertEquals(4, queried.size());
        assertTrue(activity.isFinishing());

        // With a SEL marker in the intent URL, the launched intent must still have no selector and
        // must be BROWSABLE.
        loadPayPage().onReceivedError(webView, -10, "unknown scheme", "intent://pay#Intent;scheme=weixin;SEL;package=com.tencent.mm;end");
        Intent app = nextStarted();
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertNull(app.getSelector());
    }

    @Test
    public void successPageQueriesTheOrderAndClosesAfterThreeSeconds() {
        // false leaves the success URL to the page, yet one query is made; the finish waits for
        // three seconds of main-looper time.
        assertFalse(loadPayPage().shouldOverrideUrlLoading(webView, "https://pay.example/success?order=1"));
        assertEquals(1, queried.size());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alipayQrCodeOpensTheAlipayAppOnce() {
        WebViewClient client = loadPayPage();
        // The same QR URL, visited twice, must give a single alipayqr intent aimed at the Alipay
        // package, with the QR URL escaped into its data.
        client.shouldOverrideUrlLoading(webView, "https://qr.alipay.com/bax01234");
        client.shouldOverrideUrlLoading(webView, "https://qr.alipay.com/bax01234");
        // The QR launch shows up only after the main looper is idled, so the intent is read
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Intent qr = nextStarted();
        assertEquals("alipayqr", qr.getScheme());
        assertEquals("com.eg.android.AlipayGphone", qr.getPackage());
        assertTrue(qr.getDataString().contains("qr.alipay.com%2Fbax01234"));
        assertNull(nextStarted());
    }

    @Test
    public void linkOfAMissingAppShowsItsToastAndCloses() {
        WebViewClient client = loadPayPage();
        // checkActivities(true) makes startActivity fail when no activity resolves the intent,
        // which is how a missing app is simulated here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=wx1");
        // The failed launch becomes a toast, no query is made, and the activity still closes.
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(queried.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageAlertAndConfirmShowDialogsWithTheResourceStrings() {
        loadPayPage();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // true means the view shows its own dialog; a null JsResult is enough because no button is
        // pressed.
        assertTrue(chrome.onJsAlert(webView, "https://pay.example/page", "余额不足", null));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("余额不足", shadowOf(alert).getMessage().toString());
        // The title and the button labels come from resource strings that the view looks up.
        assertEquals("确定", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        assertTrue(chrome.onJsConfirm(webView, "https://pay.example/page", "确认支付?", null));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认支付?", shadowOf(confirm).getMessage().toString());
        // The confirm dialog also gets a negative button, with its own resource label.
        assertEquals("取消", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    }
}
