/*
 * Builds and shows a toast with the given text and duration in one call.
 */
package com.nordetia.jubaosdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
