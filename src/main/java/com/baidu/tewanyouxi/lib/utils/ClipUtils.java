/*
 * Copies text with the older android.text.ClipboardManager.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.text.ClipboardManager;

/** Clipboard copy. */
public class ClipUtils {

    /** Puts the text on the clipboard; false when that fails. */
    public static boolean copy(Context context, String text) {
        // Any exception, for example from a null service, is caught and reported as false.
        try {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
