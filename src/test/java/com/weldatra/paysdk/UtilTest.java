/*
 * Tests small helpers: CallbackDispatcher's order and removal of listeners, Base64Codec's round
 * trip and its rejection of malformed input, and PackageUtil's version lookup and WeChat check
 * against Robolectric's package manager.
 */
package com.weldatra.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.weldatra.paysdk.observer.CallbackDispatcher;
import com.weldatra.paysdk.observer.MessageCallback;
import com.weldatra.paysdk.util.Base64Codec;
import com.weldatra.paysdk.util.Base64Util;
import com.weldatra.paysdk.util.PackageUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void dispatcherCallsListenersInOrderAndNotRemovedOnes() {
        List<String> calls = new ArrayList<>();
        MessageCallback first = msg -> calls.add("first " + msg);
        MessageCallback second = msg -> calls.add("second " + msg);
        CallbackDispatcher dispatcher = new CallbackDispatcher();
        dispatcher.addListener(first);
        dispatcher.addListener(second);
        dispatcher.dispatch("paid");
        dispatcher.removeListener(first);
        dispatcher.dispatch("closed");
        // Removing first before the second dispatch leaves only second to see closed, and the list
        // pins the calls to registration order.
        assertEquals(List.of("first paid", "second paid", "second closed"), calls);
    }

    @Test
    public void base64EncodesWithPaddingAndDecodesBack() {
        assertEquals("", Base64Codec.encode(new byte[0]));
        assertEquals("+/8=", Base64Codec.encode(new byte[]{(byte) 0xFB, (byte) 0xFF}));
        assertEquals("AQ==", Base64Codec.encode(new byte[]{1}));
        assertEquals("5pSv5LuY", Base64Codec.encode("支付".getBytes(StandardCharsets.UTF_8)));
        // Spaces, CR, LF and tabs anywhere in the input are skipped, so wrapped text decodes the
        // same as the plain form.
        assertEquals("支付", new String(Base64Codec.decode(" 5pSv\r\n5LuY\t"), StandardCharsets.UTF_8));
        assertArrayEquals(new byte[]{(byte) 0xFB, (byte) 0xFF}, Base64Codec.decode("+/8="));
        assertArrayEquals(new byte[]{1}, Base64Codec.decode("AQ=="));
        // Base64Util gives the decoded result directly as a String.
        assertEquals("支付", Base64Util.decodeBase64("5pSv5LuY"));
    }

    @Test
    public void base64RejectsBadInput() {
        // Each bad input must give null rather than throw: short padding, a padded group whose
        // last character differs from what encode produces, padding in the middle, data after
        // padding, a character outside the alphabet, and a non-ASCII letter with or without
        // padding.
        assertNull(Base64Codec.decode("AQ="));
        assertNull(Base64Codec.decode("AR=="));
        assertNull(Base64Codec.decode("+/9="));
        assertNull(Base64Codec.decode("A=Q="));
        assertNull(Base64Codec.decode("AQ==AQ=="));
        assertNull(Base64Codec.decode("5p*v"));
        assertNull(Base64Codec.decode("5pé5"));
        assertNull(Base64Codec.decode("5pé="));
    }

    @Test
    public void packageVersionAndWeChatInstalled() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing is installed at first, so the WeChat check starts false.
        assertFalse(PackageUtil.isWeChatInstalled(context));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.versionCode = 1380;
        // Installing through the shadow package manager makes both the version lookup and the
        // WeChat check see the package.
        shadowOf(context.getPackageManager()).installPackage(weChat);
        assertEquals(1380, PackageUtil.getVersionCode(context, "com.tencent.mm"));
        assertTrue(PackageUtil.isWeChatInstalled(context));
        // A missing package throws NameNotFoundException instead of giving a default version.
        assertThrows(PackageManager.NameNotFoundException.class, () -> PackageUtil.getVersionCode(context, "com.example.missing"));
    }
}
