/*
 * Decodes Base64 text with the platform decoder and builds a String from the bytes using the
 * platform default charset.
 */
package com.weldatra.paysdk.util;

import android.util.Base64;

public class Base64Util {

    /**
     * Fun: 用于解码base64编码的字符串
     */
    public static String decodeBase64(String content) {
        byte[] data = Base64.decode(content, Base64.DEFAULT);
        String decodeBase64Content = "";
        try {
            // The result stays "" only if this constructor throws the caught exception.
            decodeBase64Content = new String(data);
        } catch (UnsupportedOperationException e) {
            Logger.debug("Base64Util", "decode:" + e);
        }
        return decodeBase64Content;
    }
}
