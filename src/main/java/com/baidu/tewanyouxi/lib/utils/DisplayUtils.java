/*
 * Reads screen width, height, dpi and density from the context's DisplayMetrics.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;

/** Screen size and density. */
public class DisplayUtils {

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getPXByDP(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.5 is 15.0 +
        // 0.5, giving 15, and 3 dp gives 4.5 + 0.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
