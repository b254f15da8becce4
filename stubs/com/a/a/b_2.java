/*
 * Stand-in for the TongLian pay SDK (a billing service, not rebuilt): it only logs what the
 * cashier hands it.
 */
package com.a.a;

import android.app.Activity;
import android.util.Log;

public class b_2 {

    public static void a(Activity activity, String payData, String mode, String fileProviderAuthority) {
        Log.i("TongLianPay", activity.getClass().getSimpleName() + " mode=" + mode + " authority=" + fileProviderAuthority + " payData=" + payData);
    }
}
