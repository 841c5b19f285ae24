/*
 * Looks up string resources by id, or by resource name through getIdentifier in this app's
 * package.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;

/** String resources by id or by name. */
public class ResourceUtils {

    public static String getResourceString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getResourceString(Context context, String name) {
        // An unknown name gives id 0, and getString(0) then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string",
                context.getPackageName()));
    }
}
