/*
 * Shows a toast from a string resource id or from text, for a short or long duration.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.widget.Toast;

/** Short and long toasts. */
public class ToastUtils {

    public static void show(Context context, int resId) {
        // Must be called on a thread with a Looper, normally the main thread, or Toast throws.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
