/*
 * Runnable that runs on a shared pool thread. It looks up the URL in WebImageCache, downloads and
 * stores the image on a miss, and posts the result to the main thread for onResult. Cancelling
 * sets a volatile flag that is checked before the work starts and again before onResult, so a
 * cancelled task may still download but never delivers its result.
 */
package com.baidu.tewanyouxi.lib.imageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads one URL from the cache or the network on a shared pool and hands the result to the main
 * thread.
 */
public abstract class SmartImageTask implements Runnable {

    public static abstract class OnCompleteListener {
        public abstract void onComplete(Drawable drawable);
    }

    /**
     * Static with four threads, so at most four images load at once and further tasks wait in the
     * queue.
     */
    private static final ExecutorService POOL = Executors.newFixedThreadPool(4);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private final String mUrl;
    private volatile boolean mCancelled;

    public SmartImageTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public void start() {
        POOL.execute(this);
    }

    /**
     * The result of a cancelled task is dropped.
     */
    public void cancel() {
        mCancelled = true;
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        WebImageCache cache = WebImageCache.getCache(mContext);
        String key = WebImage.getCacheKey(mUrl);
        SmartImageResult result = cache.get(key);
        if (result == null) {
            byte[] data = WebImage.download(mUrl);
            if (data != null) {
                result = cache.put(key, data);
            }
        }
        // A failed download leaves result null, and onResult is still called with null.
        final SmartImageResult r = result;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancel may have been called while the
                // download was running.
                if (!mCancelled) {
                    onResult(r);
                }
            }
        });
    }

    /**
     * Runs on the main thread; the result is null or has no image when loading failed.
     */
    protected abstract void onResult(SmartImageResult result);
}
