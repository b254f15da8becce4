/*
 * Drives the cashier from start to finish against the pay server of StubServerRule. Each test
 * inits FWPay on a plain activity, pays an order with one pay type, then builds CashierActivity
 * from the intent FWPay started. The tests cover the shown and hidden WAP pay page, status
 * reporting that follows the server's paid flag, the TongLian hand-off seen through log lines, and
 * how a refused order and an unknown pay type are reported.
 */
package com.nordetia.jubaosdk;

import static com.weldatra.paysdk.StubServerRule.await;
import static com.weldatra.paysdk.StubServerRule.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.nordetia.jubaosdk.cashier.CashierActivity;
import com.nordetia.jubaosdk.common.WapPayWebView;
import com.nordetia.jubaosdk.shell.FWPay;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.weldatra.paysdk.StubServerRule;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Collects each status that FWPay passes to the pay callback, in call order, so later tests
     * can index by call.
     */
    private final List<Integer> results = new ArrayList<>();

    /** Pays an order as the game does and starts the cashier that FWPay asked for. */
    private CashierActivity pay(String amount, int payType) {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FWPay.init(game, "jb1001", false);
        PayOrder order = new PayOrder();
        order.setPayId("G1");
        order.setAmount(amount);
        order.setGoodsName("60元宝");
        order.setAppId("jb1001");
        order.setChannelId("7");
        order.setPlayerId("u1");
        // FWPay starts the cashier by intent; building it from that intent lets its lifecycle run
        // under Robolectric with the order extras FWPay put in.
        FWPay.pay(game, order, payType, results::add);
        return Robolectric.buildActivity(CashierActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private static WapPayWebView webView(Activity cashier) {
        // Assumes the content's first child is a ViewGroup whose first child is the WapPayWebView;
        // a layout change breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) cashier.findViewById(android.R.id.content)).getChildAt(0);
        return (WapPayWebView) root.getChildAt(0);
    }

    @Test
    public void wapPayShowsThePayPageAndReportsTheQueriedStatus() throws Exception {
        CashierActivity cashier = pay("6", 1);
        WapPayWebView webView = webView(cashier);
        // The page may load only after background work, so the test waits for a loaded URL before
        // reading it.
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Pay type 1 gives method wxwap, and the order's payId G1 goes in as payid.
        assertEquals(stub.server.baseUrl() + "cashier/page?payid=G1&method=wxwap", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Steering the page to cashier/success triggers a status query; G1 is not yet marked paid,
        // so the callback gets 0.
        client.shouldOverrideUrlLoading(webView, stub.server.baseUrl() + "cashier/success?payid=G1");
        await(() -> results.size() == 1);
        assertEquals(0, (int) results.get(0));
        assertFalse(cashier.isFinishing());
        // The cashier closes only after a delay, which these three seconds of main-looper time
        // cover.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(cashier.isFinishing());

        // After markPaid the same success URL reports 1, so the status follows the server's
        // answer, not the URL.
        stub.server.markPaid("G1");
        client.shouldOverrideUrlLoading(webView, stub.server.baseUrl() + "cashier/success?payid=G1");
        await(() -> results.size() == 2);
        assertEquals(1, (int) results.get(1));
    }

    @Test
    public void hiddenWapPayKeepsThePageHidden() throws Exception {
        // Pay type 2 loads method aliwap and keeps the web view GONE.
        CashierActivity cashier = pay("6", 2);
        WapPayWebView webView = webView(cashier);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("method=aliwap"));
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void tongLianPayHandsThePayDataToItsSdk() throws Exception {
        pay("6", 4);
        // TongLian is checked only through its log lines; the test first waits for the payData
        // line, then reads the rest.
        await(() -> logged("TongLianPay", "payData="));
        assertTrue(logged("TongLianPay", "CashierActivity mode=00 authority=com.weldatra.paysdk.fileProvider"));
        assertTrue(logged("TongLianPay", "\"orderId\":\"G1\""));
    }

    @Test
    public void refusedOrderShowsTheMessageAndMissingChannelCloses() throws Exception {
        // An amount of 0 is refused; the message is toasted while the cashier stays open.
        CashierActivity cashier = pay("0", 1);
        await(() -> "金额无效".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cashier.isFinishing());

        // Pay type 9 has no matching channel, so the cashier toasts and finishes itself.
        CashierActivity noChannel = pay("6", 9);
        await(() -> noChannel.isFinishing());
        assertEquals("暂不支持该支付方式", ShadowToast.getTextOfLatestToast());
    }
}
