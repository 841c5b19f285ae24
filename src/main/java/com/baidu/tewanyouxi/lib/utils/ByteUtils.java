/*
 * Compresses a Bitmap into a PNG byte array.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Bitmap to bytes. */
public class ByteUtils {

    /** The bitmap as PNG bytes; recycles it when asked. */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so quality 100 has no effect; compression must finish before recycle
        // frees the pixels.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }
}
