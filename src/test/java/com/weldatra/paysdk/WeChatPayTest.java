/*
 * Drives WeChatPay.pay inside a Robolectric activity and judges each outcome by whether
 * StubServerRule.logged finds a "WxPay.run" entry naming "_wxapi_payreq_prepayid", which these
 * tests read as a PayReq sent to the WeChat SDK. Orders are parsed from JSON with Gson, so each
 * test gives only the fields it varies. A complete signed order (payType 0 with sign) and a token
 * order (payType 1 with tokenId) must send. No installed WeChat, null params, a signed order
 * without sign and a token order without tokenId must not send, and the first two also leave a
 * toast.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.StubServerRule.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.google.gson.Gson;
import com.weldatra.paysdk.a.pay.WeChatPay;
import com.weldatra.paysdk.core.PaymentState;
import com.weldatra.paysdk.entity.PayParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatPayTest {

    /**
     * JSON members without braces, so a test can append "sign" or leave it out before params()
     * wraps the text in braces.
     */
    private static final String SIGNED = "\"wxAppId\":\"wx123\",\"payType\":0,\"partnerId\":\"1900\",\"prepayId\":\"wx2026prepay\","
            + "\"timestamp\":\"1700000000\",\"nonceStr\":\"abc\"";

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0badc0de")};
        // Installing this package into the shadow PackageManager is what makes WeChat count as
        // present; without it pay ends with the not-installed toast.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static PayParams params(String json) {
        return new Gson().fromJson("{" + json + "}", PayParams.class);
    }

    /** Pays and tells whether a PayReq went to the WeChat SDK. */
    private boolean paySends(PayParams params) {
        new WeChatPay().pay(params, activity, "");
        // Runs whatever the pay call posted to the main looper, so toasts and log entries exist
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        return logged("WxPay.run", "_wxapi_payreq_prepayid");
    }

    @Test
    public void signedOrderGoesToWeChatAsAPayReq() {
        installWeChat();
        assertTrue(paySends(params(SIGNED + ",\"sign\":\"F00D\"")));
        assertTrue(logged("WxPay.run", "_wxapi_payreq_prepayid=wx2026prepay"));
        assertTrue(logged("WxPay.run", "_wxapi_payreq_sign=F00D"));
    }

    @Test
    public void tokenOrderNeedsOnlyItsToken() {
        installWeChat();
        assertTrue(paySends(params("\"wxAppId\":\"wx123\",\"payType\":1,\"tokenId\":\"tk1\"")));
    }

    @Test
    public void missingFieldOrParamsOrWeChatSendNothing() {
        // payFinished is static and outlives each test, so it is cleared first to show that this
        // call is what sets it.
        PaymentState.payFinished = false;
        assertFalse(paySends(params(SIGNED + ",\"sign\":\"F00D\"")));
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(PaymentState.payFinished);

        installWeChat();
        // WeChat is installed from here on, so each refusal below comes from the params and not
        // from the missing app.
        assertFalse(paySends(null));
        assertEquals("微信支付参数异常", ShadowToast.getTextOfLatestToast());
        assertFalse(paySends(params(SIGNED)));
        assertFalse(paySends(params("\"wxAppId\":\"wx123\",\"payType\":1")));
    }
}
