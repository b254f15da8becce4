/*
 * Besides the server, gives tests two static helpers: await runs the main looper until a condition
 * holds, and logged searches the Log output that ShadowLog captured. Tests use await wherever the
 * SDK reports from background work, and logged where a result is visible only as a log line.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nordetia.jubaosdk.net.ApiClient;
import com.weldatra.paysdk.config.ApiConfig;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

import org.junit.rules.ExternalResource;

import paystub.StubPayServer;

/**
 * Runs the stand-in pay server on a free loopback port for one test and points both SDKs at it.
 */
public class StubServerRule extends ExternalResource {

    /**
     * Public so that tests can call markPaid or stop on it directly.
     */
    public StubPayServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 asks the system for any free port, so repeated runs do not collide.
        server = new StubPayServer(0);
        server.start();
        // Both SDK clients keep their own base URL, so each must be redirected before the test
        // body runs.
        ApiConfig.getInstance().setBaseUrl(server.baseUrl());
        ApiClient.getInstance().setBaseUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of idle plus a 10 ms sleep give the five-second bound; the sleep gives other
        // threads time to post their results to the looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The check after the loop fails the test with a clear message instead of letting it go on
        // with stale state.
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /** Whether the SDK logged a line under tag that contains text. */
    public static boolean logged(String tag, String text) {
        // Matching is by substring over every message logged under the tag, so any partial text is
        // enough.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }
}
