/*
 * Sweeps a ClipDrawable's level from 0 towards 10000 on a handler tick about every 16 ms, wrapping
 * to 0 at the top. It stops on the 31st wrap or when stop is called. The image's drawable must be
 * a ClipDrawable when start runs, and the handler belongs to the thread that built the view.
 */
package com.baidu.tewanyouxi.common.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressImageView extends ImageView {

    private static final int MILLISECOND = 1000;
    private static final int FPS = 60;
    private static final int DELAY = MILLISECOND / FPS;
    private static final int MAX_LOOP = 30;
    private static final int MAX_VALUE = 10000;

    private int duration = MILLISECOND;
    private ClipDrawable drawable;
    private int loop;
    private Handler mHandler = new Handler();

    private Runnable update = new Runnable() {

        @Override
        public void run() {
            // The step per tick is 166666 / duration, using integer division. For the default
            // duration of 1000 that is 166, so one sweep takes about 61 ticks, close to one
            // second. A duration above 166666 gives a step of 0, and a duration of 0 throws
            // ArithmeticException.
            int level = drawable.getLevel() +
                    (MAX_VALUE * MILLISECOND / FPS) / duration;

            if (level > MAX_VALUE) {
                level = 0;
                // loop counts wraps. Wraps 1 to 30 continue, and the 31st stops before setLevel,
                // leaving the last level in place.
                if (++loop > MAX_LOOP) {
                    stop();
                    return;
                }
            }

            drawable.setLevel(level);
            mHandler.postDelayed(this, DELAY);
        }
    };

    public ProgressImageView(Context context) {
        super(context);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        // Reads the drawable again on each start, so a new drawable set since the last run is
        // used. A drawable that is not a ClipDrawable throws ClassCastException.
        drawable = (ClipDrawable) getDrawable();
        drawable.setLevel(0);
        loop = 0;
        // A tick still pending from an earlier start is dropped, so only one runs.
        mHandler.removeCallbacks(update);
        mHandler.postDelayed(update, DELAY);
    }

    public void stop() {
        mHandler.removeCallbacks(update);
    }

}
