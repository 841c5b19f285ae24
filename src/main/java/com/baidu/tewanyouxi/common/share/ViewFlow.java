/*
 * Horizontal pager ViewGroup. A data-set observer copies every adapter view into the group, and
 * onMeasure and onLayout place them in a row, each as wide as the group. Touch handling scrolls
 * the row with the finger, then a Scroller animates it to the nearest page boundary, and
 * computeScroll drives that animation frame by frame.
 */
package com.baidu.tewanyouxi.common.share;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager that lays the adapter's views side by side, one per width, and snaps to the
 * nearest page after a swipe. Its height is that of its tallest page.
 */
public class ViewFlow extends ViewGroup {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private Adapter mAdapter;
    private float mLastX;
    private boolean mDragging;

    /**
     * The adapter is filled after it is set, so the pages are rebuilt on every change.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                addView(mAdapter.getView(i, null, ViewFlow.this));
            }
            // Returns to the first page, because the old scroll offset may lie beyond the new page
            // count.
            scrollTo(0, 0);
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.registerDataSetObserver(mObserver);
        // Calling onChanged directly fills the pages at once, without waiting for the adapter to
        // send a notification.
        mObserver.onChanged();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each page is forced to the group's full width, and its height is left free so the
            // tallest page can set the group's height.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i spans x from i*width to (i+1)*width; with a width of 480, page 2 covers 960
            // to 1440 and is shown at scrollX 960.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
    }

    /**
     * Takes the touch from a page once the finger moves sideways past the touch slop, so taps
     * still reach the pages.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastX = ev.getX();
            // A touch that lands while a snap is still animating is taken at once, so the user can
            // catch the moving row.
            mDragging = !mScroller.isFinished();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mTouchSlop) {
            // Resetting mLastX here keeps the slop distance from being added to the first scroll
            // as a jump.
            mLastX = ev.getX();
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int width = getWidth();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Finger movement is applied inversely: moving the finger 30 pixels left raises
                // scrollX by 30.
                int x = getScrollX() + (int) (mLastX - ev.getX());
                mLastX = ev.getX();
                // Clamped between the first page and the last page's offset; with 3 pages of width
                // 480, scrollX stays within 0 to 960.
                scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * width)), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // Before layout the width is 0, and the division below would fail.
                if (width > 0) {
                    // Rounds to the nearest page. With width 480 and scrollX 700, (700+240)/480 is
                    // 1, so the target is 480 and dx is -220; scrollX 730 gives 2, target 960 and
                    // dx 230.
                    int dx = (getScrollX() + width / 2) / width * width - getScrollX();
                    // The duration in milliseconds equals the distance in pixels, so a 220-pixel
                    // snap takes 220 ms.
                    mScroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
                    invalidate();
                }
                break;
        }
        // Always consumes the event, so the group keeps receiving the gesture after intercepting
        // it.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves to the scroller's current x and asks for another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
