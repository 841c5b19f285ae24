/*
 * Two-level cache shared by every SmartImageTask through getCache. It holds an LruCache of decoded
 * results sized in bytes, and raw downloaded files named by key under web_image_cache in the app
 * cache dir. get checks memory, then disk, moving a decoded file into memory. put decodes new
 * bytes and writes both levels only when they form an image.
 */
package com.baidu.tewanyouxi.lib.imageview;

import android.content.Context;
import android.support.v4.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Decoded images in memory, and the downloaded bytes as files in the cache dir.
 */
public class WebImageCache {

    private static WebImageCache sCache;

    private final File mDir;
    private final LruCache<String, SmartImageResult> mMemory;

    private WebImageCache(Context context) {
        mDir = new File(context.getCacheDir(), "web_image_cache");
        // The limit is an eighth of the VM's maximum heap in bytes, for example 32 MB for a 256 MB
        // heap, capped to fit an int.
        mMemory = new LruCache<String, SmartImageResult>(
                (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
            @Override
            protected int sizeOf(String key, SmartImageResult r) {
                // Size in bytes: row bytes times height, plus the GIF bytes when they are kept, so
                // eviction follows actual memory use.
                return r.mBitmap.getRowBytes() * r.mBitmap.getHeight() + (r.isGif ? r.mGif.length : 0);
            }
        };
    }

    /**
     * The first caller's context sets the directory; contexts passed later are ignored.
     */
    public static synchronized WebImageCache getCache(Context context) {
        if (sCache == null) {
            sCache = new WebImageCache(context);
        }
        return sCache;
    }

    /**
     * Returns the image from memory or disk, or null when neither holds it.
     */
    public SmartImageResult get(String key) {
        SmartImageResult result = mMemory.get(key);
        File file = new File(mDir, key);
        // A memory hit returns before the disk is read, and a missing file counts as a miss.
        if (result != null || !file.exists()) {
            return result;
        }
        try {
            result = new SmartImageResult(WebImage.read(new FileInputStream(file)));
        } catch (Exception e) {
            return null;
        }
        // A file that does not decode is reported as a miss, so the task downloads the image
        // again.
        if (!result.hasImage()) {
            return null;
        }
        mMemory.put(key, result);
        return result;
    }

    /**
     * Decodes the data; an image is kept in memory and its bytes on disk.
     */
    SmartImageResult put(String key, byte[] data) {
        SmartImageResult result = new SmartImageResult(data);
        if (result.hasImage()) {
            mMemory.put(key, result);
            // Creates the directory before the first write; if that fails, the write below throws
            // and is caught.
            mDir.mkdirs();
            try {
                FileOutputStream out = new FileOutputStream(new File(mDir, key));
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            } catch (Exception e) {
                // A failed write loses only the disk copy; the decoded result is still kept in
                // memory and returned.
                e.printStackTrace();
            }
        }
        return result;
    }
}
