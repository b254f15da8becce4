/*
 * Only resultStatus is extracted; null or empty input leaves it null.
 */
package com.weldatra.paysdk.entity;

import android.text.TextUtils;

/**
 * Alipay's result string: resultStatus={9000};result={...};memo={...}
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // Each ";" piece is tested on its own: "resultStatus={9000};memo={}" yields "9000", and if
        // several pieces match, the last one wins.
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
