/*
 * ImageView that fetches its picture by URL. Every setImageUrl overload leads to the four-argument
 * one, which cancels the previous SmartImageTask, shows the loading image and starts a new task.
 * That task's onResult sets the bitmap or the fallback on the main thread.
 */
package com.baidu.tewanyouxi.lib.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that loads its image from a URL on a background thread, through WebImageCache.
 */
public class SmartImageView extends ImageView {

    /**
     * The last task started; it is kept only so it can be cancelled when a new URL is set.
     */
    private SmartImageTask mTask;

    public SmartImageView(Context context) {
        super(context);
    }

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url) {
        // No loading or fallback image, so the view stays empty if loading fails.
        setImageUrl(url, 0, 0, null);
    }

    /**
     * The fallback is also shown while the image loads.
     */
    public void setImageUrl(String url, int fallbackRes) {
        setImageUrl(url, fallbackRes, fallbackRes, null);
    }

    public void setImageUrl(String url, int fallbackRes, SmartImageTask.OnCompleteListener listener) {
        // Nothing is shown while loading; fallbackRes appears only on failure.
        setImageUrl(url, fallbackRes, 0, listener);
    }

    /**
     * Shows loadingRes (nothing for 0) until the image arrives, and fallbackRes if it cannot be
     * loaded; the listener then gets the drawable shown. A new call cancels the earlier load, so a
     * recycled view never gets an old image.
     */
    public void setImageUrl(String url, final int fallbackRes, int loadingRes,
                            final SmartImageTask.OnCompleteListener listener) {
        if (mTask != null) {
            mTask.cancel();
        }
        if (loadingRes != 0) {
            setImageResource(loadingRes);
        } else {
            // Clears the old image so a reused view does not show it while the new one loads.
            setImageDrawable(null);
        }
        mTask = new SmartImageTask(getContext(), url) {
            @Override
            protected void onResult(SmartImageResult result) {
                if (result != null && result.hasImage()) {
                    setImageBitmap(result.mBitmap);
                } else if (fallbackRes != 0) {
                    setImageResource(fallbackRes);
                }
                if (listener != null) {
                    // On failure with no fallback, the listener gets whatever the view shows at
                    // that point: the loading image, or null.
                    listener.onComplete(getDrawable());
                }
            }
        };
        mTask.start();
    }
}
