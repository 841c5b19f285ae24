/*
 * Stops a ViewPager from reacting to touch, so it neither takes gestures away from its children
 * nor scrolls.
 */
package com.baidu.tewanyouxi.lib.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores finger swipes; pages change only through setCurrentItem.
 */
public class ScrollViewPager extends ViewPager {

    public ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every touch to the page's child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false drops the touch stream here, so a swipe never changes the page.
        return false;
    }
}
