/*
 * Wraps downloaded or cached image bytes: the constructor checks whether they are a GIF and
 * decodes them once with BitmapFactory.
 */
package com.baidu.tewanyouxi.lib.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.tewanyouxi.lib.utils.ImageUtils;

/**
 * A decoded image; a GIF also keeps its bytes (the bitmap is its first frame).
 */
public class SmartImageResult {

    public final boolean isGif;
    public final byte[] mGif;
    public final Bitmap mBitmap;

    SmartImageResult(byte[] data) {
        isGif = ImageUtils.isGIF(data);
        mGif = isGif ? data : null;
        // If decoding fails, mBitmap stays null, which hasImage reports; the cache does not keep
        // such results.
        mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public boolean hasImage() {
        return mBitmap != null;
    }
}
