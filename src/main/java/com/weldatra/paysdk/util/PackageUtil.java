/*
 * Reads an installed package's versionCode through PackageManager and uses that lookup to test
 * whether one fixed package is installed.
 */
package com.weldatra.paysdk.util;

import android.content.Context;

public class PackageUtil {
    /**
     * 获取指定包名的versionCode
     * 如果指定包不存在,抛出异常
     */
    public static int getVersionCode(Context context,String pkgName) throws Exception{
        return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            getVersionCode(context, "com.tencent.mm");
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
