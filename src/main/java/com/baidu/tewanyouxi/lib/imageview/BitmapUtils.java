/*
 * Scales a bitmap with filtering, filling in a missing side from the aspect ratio.
 */
package com.baidu.tewanyouxi.lib.imageview;

import android.graphics.Bitmap;

/** Bitmap scaling. */
public class BitmapUtils {

    /** Scales to width x height; a side given as 0 follows the other side's ratio. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        if (height <= 0) {
            // A 200x100 bitmap with width 50 and height 0 gives height 25.
            height = Math.round((float) bitmap.getHeight() * width / bitmap.getWidth());
        } else if (width <= 0) {
            width = Math.round((float) bitmap.getWidth() * height / bitmap.getHeight());
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
