/*
 * Tests the game-side pay flow against the pay server of StubServerRule. setUp puts game config, a
 * user and a default OrderInfo into singletons; each test then requests the pay config, launches
 * an order toward the cashier, runs Alipay orders and recharges, or sends record and level
 * processes whose outcomes arrive as Messages. PayTask's result status is a static test setting,
 * put back to 6001 in tearDown, so every test starts from that status.
 */
package com.weldatra.paysdk;

import static com.weldatra.paysdk.StubServerRule.await;
import static com.weldatra.paysdk.StubServerRule.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.nordetia.jubaosdk.cashier.CashierActivity;
import com.nordetia.jubaosdk.shell.FWPay;
import com.nordetia.jubaosdk.shell.PayOrder;
import com.weldatra.open.ApiCallback;
import com.weldatra.open.OrderInfo;
import com.weldatra.paysdk.a.pay.AliPay;
import com.weldatra.paysdk.config.ApiConfig;
import com.weldatra.paysdk.core.PaymentManager;
import com.weldatra.paysdk.core.PaymentState;
import com.weldatra.paysdk.data.GameConfig;
import com.weldatra.paysdk.data.UserManager;
import com.weldatra.paysdk.http.request.ServerTask;
import com.weldatra.paysdk.pay.MakPayClient;
import com.weldatra.paysdk.pay.PayLauncher;
import com.weldatra.paysdk.process.AddPtbRecordProcess;
import com.weldatra.paysdk.process.ChangePlayerLevelProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private Activity activity;
    /**
     * Copies of every Message that handler receives, in arrival order, for the process tests.
     */
    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, since the looper recycles the original after
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These singletons outlive a single test, so setUp re-inits them and each test starts from
        // game 1001 and user u1.
        GameConfig.getInstance().init("1001", "三国", "wxgame01", "7", "1.0.0");
        UserManager.getInstance().setUser("u1", "player1", "0");
        OrderInfo order = new OrderInfo();
        order.setProductName("月卡");
        order.setGoodsPriceYuan("30");
        order.setProductDesc("30天");
        order.setExtendInfo("ext");
        order.setGameServerId("s1");
        order.setRoleName("关羽");
        // Stored statically; alipayOrderRefusedOrFailedReportsNoStatus changes its price through
        // ApiCallback.order().
        ApiCallback.setOrder(order);
    }

    @After
    public void tearDown() {
        // PayTask's status is static, so a test that sets it must not pass it on to the next test.
        PayTask.setResultStatusForTest("6001");
    }

    private void requestConfig(String gameId) throws InterruptedException {
        MakPayClient.getInstance().requestPay(gameId, activity);
        // The success log line marks that the config reply was handled, after which its values can
        // be read.
        await(() -> logged("MakPayClient", "Mak post success"));
    }

    @Test
    public void payConfigSetsAppIdAndInitsCashierAndAFailedPostKeepsIt() throws Exception {
        requestConfig("1001");
        // Game 1001 maps to app id jb1001, which is also handed on to FWPay.
        assertEquals("jb1001", MakPayClient.getInstance().getAppId());
        assertEquals("客服QQ 800001", MakPayClient.getInstance().getCustomerService());
        assertEquals("jb1001", FWPay.getAppId());
        assertNull("same version: no update dialog", ShadowAlertDialog.getLatestAlertDialog());

        // Game 9999 makes the post fail, and the app id from the earlier success must remain.
        MakPayClient.getInstance().requestPay("9999", activity);
        await(() -> logged("MakPayClient", "抓取失败"));
        assertEquals("jb1001", MakPayClient.getInstance().getAppId());
    }

    @Test
    public void payConfigOfAnotherVersionAsksForTheUpdate() throws Exception {
        // Game 1002 is initialised with version 1.0.0 here; its config reply leads to the update
        // dialog.
        GameConfig.getInstance().init("1002", "三国", "wxgame01", "7", "1.0.0");
        requestConfig("1002");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("发现新的版本", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void launchedOrderIsHandedToTheCashier() throws Exception {
        // The config is requested first so that the order carries app id jb1001.
        requestConfig("1001");
        Bundle bundle = new Bundle();
        bundle.putString("goodsname", "60元宝");
        bundle.putString("goodsprice", "6");
        bundle.putString("remark", "首充");
        // The bundle keys goodsname, goodsprice and remark become the PayOrder's goods name,
        // amount and remark.
        new PayLauncher(activity, bundle, 1).startPay(status -> { });
        // The cashier starts after background work, so the test waits for a started activity
        // before taking it.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra(FWPay.EXTRA_PAY_TYPE, -1));
        PayOrder order = (PayOrder) intent.getSerializableExtra(FWPay.EXTRA_ORDER);
        // The pay id is generated, so only its P prefix is checked.
        assertTrue(order.getPayId().startsWith("P"));
        assertEquals("6", order.getAmount());
        assertEquals("60元宝", order.getGoodsName());
        assertEquals("首充", order.getRemark());
        assertEquals("jb1001", order.getAppId());
        // Channel 7 and player u1 come from GameConfig and UserManager as set in setUp.
        assertEquals("7", order.getChannelId());
        assertEquals("u1", order.getPlayerId());
        assertTrue(PaymentState.paying);
    }

    @Test
    public void refusedLaunchShowsTheServersMessage() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("goodsname", "60元宝");
        bundle.putString("goodsprice", "0");
        // With price 0 the launch is refused: only the server's message is toasted and no activity
        // starts.
        new PayLauncher(activity, bundle, 1).startPay(status -> { });
        await(() -> "商品价格无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void alipayOrderReportsTheMappedStatus() throws Exception {
        List<String> statuses = new ArrayList<>();
        PaymentManager.getInstance().setPayCallback(statuses::add);
        new AliPay(activity).createOrder();
        await(() -> statuses.size() == 1);
        // The first run uses the status 6001 left by tearDown, which is passed on unchanged, keeps
        // the activity open and sets payFinished.
        assertEquals("unpaid stand-in answer passes unmapped", "6001", statuses.get(0));
        assertFalse(activity.isFinishing());
        assertTrue(PaymentState.payFinished);

        // Each pair is a PayTask status and the status the callback should get; for example 9000
        // maps to 0 and finishes the activity, while 6004 maps to 2 and leaves it open.
        String[][] cases = {{"9000", "0"}, {"8000", "1"}, {"4001", "1"}, {"6004", "2"}};
        for (String[] c : cases) {
            // A fresh activity per case, because the earlier successful runs finish theirs.
            Activity payActivity = Robolectric.buildActivity(Activity.class).setup().get();
            PayTask.setResultStatusForTest(c[0]);
            new AliPay(payActivity).createOrder();
            // Captured before await because the lambda needs an effectively final target size.
            int expected = statuses.size() + 1;
            await(() -> statuses.size() == expected);
            assertEquals(c[1], statuses.get(expected - 1));
            // Every mapped status except 2 finishes the pay activity.
            assertEquals(!c[1].equals("2"), payActivity.isFinishing());
        }
    }

    @Test
    public void alipayOrderRefusedOrFailedReportsNoStatus() throws Exception {
        List<String> statuses = new ArrayList<>();
        PaymentManager.getInstance().setPayCallback(statuses::add);
        ApiCallback.order().setGoodsPriceYuan("0");
        // PaymentState is static, so it is cleared first and the await below sees the flag set by
        // this run, not by an earlier test.
        PaymentState.payFinished = false;
        new AliPay(activity).createOrder();
        // Price 0 is refused with a ZfbPay error log, and the callback still gets -1.
        await(() -> logged("ZfbPay", "error:订单参数无效"));
        await(() -> PaymentState.payFinished);

        // With the server stopped, the second order fails too, also reported as -1.
        stub.server.stop();
        new AliPay(activity).createOrder();
        await(() -> logged("ZfbPay", "支付宝支付失败"));
        await(() -> statuses.size() == 2);
        assertEquals(Arrays.asList("-1", "-1"), statuses);
        // Neither -1 case finishes the activity.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rechargeReportsSuccessOnlyWhenPaid() throws Exception {
        List<Boolean> results = new ArrayList<>();
        // recharge reports only a boolean: false for the 6001 status left by tearDown, true once
        // PayTask returns 9000.
        new AliPay(activity).recharge("平台币", "6", "600平台币", results::add);
        await(() -> results.size() == 1);
        assertFalse(results.get(0));

        PayTask.setResultStatusForTest("9000");
        new AliPay(activity).recharge("平台币", "6", "600平台币", results::add);
        await(() -> results.size() == 2);
        assertTrue(results.get(1));
    }

    @Test
    public void platformCoinRecordTellsTheOutcome() throws Exception {
        AddPtbRecordProcess process = new AddPtbRecordProcess();
        // Index 3 shows up in the success text sent to the handler.
        process.setIndex(3);
        process.send(handler);
        await(() -> messages.size() == 1);
        assertEquals(ServerTask.MSG_SUCCESS, messages.get(0).what);
        assertEquals("第3档平台币已记录", messages.get(0).obj);

        // A null user id makes the same process answer with MSG_FAILURE and a message.
        UserManager.getInstance().setUser(null, "player1", "0");
        process.send(handler);
        await(() -> messages.size() == 2);
        assertEquals(ServerTask.MSG_FAILURE, messages.get(1).what);
        assertEquals("用户信息缺失", messages.get(1).obj);
    }

    @Test
    public void levelChangeSendsTheServerOnlyWithServer() throws Exception {
        ChangePlayerLevelProcess process = new ChangePlayerLevelProcess();
        process.setRoleName("关羽");
        process.setType(2);
        process.setServerId("s9");
        process.setServerName("九区");
        // post sends no server_id, as the request log shows; postWithServer adds server_id from
        // setServerId, and both answer with the role name.
        process.post(handler);
        await(() -> messages.size() == 1);
        assertEquals(ServerTask.MSG_SUCCESS, messages.get(0).what);
        assertEquals("关羽", messages.get(0).obj);
        assertFalse(logged("ChangePlayerLevelProcess", "server_id"));

        process.postWithServer(handler);
        await(() -> messages.size() == 2);
        assertEquals("关羽", messages.get(1).obj);
        assertTrue(logged("ChangePlayerLevelProcess", "server_id=s9"));
    }
}
