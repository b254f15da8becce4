/*
 * Looks up a resource id by type and name inside the app's own package, through
 * Resources.getIdentifier.
 */
package com.weldatra.paysdk.util;

import android.content.Context;

public class ResourceUtil {

    /**
     * 按名称获取应用包内资源的id, 没有时为0
     */
    public static int getResourceId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
