package com.baidu.tewanyouxi.lib.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Indicator bound to a ViewPager that also listens for its page change events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view);

    /**
     * Bind the indicator to a ViewPager.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * <p>
     * Set the current page of both the ViewPager and indicator.
     * </p>
     * 
     * <p>
     * This <strong>must</strong> be used if you need to set the page before the
     * views are drawn on screen (i.e. onCreate/onResume/onStart).
     * </p>
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * Rebuild the indicator after the pager's adapter data has changed.
     */
    void notifyDataSetChanged();
}
