/*
 * Draws one equal-width tab per adapter page, with its title and an underline under the selected
 * tab, and stays in step with the ViewPager by registering as its page-change listener.
 * setViewPager must be called first; until then, or while the adapter is empty, nothing is drawn
 * and taps are ignored. A tap moves the pager, and the pager's onPageSelected callback then
 * updates mCurrent and redraws, so the highlight always follows the pager.
 */
package com.baidu.tewanyouxi.lib.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Equal-width tabs drawn with the page titles. A tap selects the page; the selected tab has
 * coloured text and a line under it.
 */
public class TabLinePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * ARGB colours: grey for unselected titles, blue for the selected title and the underline.
     */
    private static final int COLOR_NORMAL = 0xff666666;
    private static final int COLOR_SELECTED = 0xff2d9ae8;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private ViewPager mViewPager;
    private int mCurrent;

    public TabLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 sp converted to pixels with scaledDensity, so titles follow the user's font-size
        // setting; centre alignment makes drawText's x the middle of the tab.
        mPaint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Underline thickness of 2 dp, in pixels.
        mLineHeight = 2 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // setOnPageChangeListener replaces any listener already on the pager, so only this view
        // receives its page events.
        viewPager.setOnPageChangeListener(this);
        mCurrent = viewPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        // 0 until a pager with an adapter has been set.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height defaults to three times the text size, for example 48 px at scaledDensity 1;
        // resolveSize lets an exact spec, or a smaller at-most spec, win.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (mPaint.getTextSize() * 3), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        PagerAdapter adapter = mViewPager.getAdapter();
        // A float width lets the tabs fill the view without rounding gaps: 1080 px over 4 pages
        // gives 270 px each.
        float tabWidth = (float) getWidth() / count;
        // ascent is negative, so this places the vertical middle of the text at half the view
        // height.
        float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            mPaint.setColor(i == mCurrent ? COLOR_SELECTED : COLOR_NORMAL);
            if (title != null) {
                // x is the tab centre: with 270 px tabs, tab 1 is drawn at 405.
                canvas.drawText(title.toString(), tabWidth * (i + 0.5f), baseline, mPaint);
            }
        }
        mPaint.setColor(COLOR_SELECTED);
        // The underline spans the whole selected tab along the bottom edge, mLineHeight tall.
        canvas.drawRect(tabWidth * mCurrent, getHeight() - mLineHeight, tabWidth * (mCurrent + 1),
                getHeight(), mPaint);
    }

    /**
     * A finger lifted over a tab selects its page.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int count = getCount();
        if (ev.getAction() == MotionEvent.ACTION_UP && count > 0) {
            // Maps x to a tab index: with width 1080 and 4 tabs, x=500 gives 500*4/1080 = 1.85,
            // truncated to 1; min clamps a touch at the right edge to the last tab.
            mViewPager.setCurrentItem(Math.min((int) (ev.getX() * count / getWidth()), count - 1));
        }
        // Consuming every event, including ACTION_DOWN, is what makes the later ACTION_UP arrive
        // here.
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Set only through this callback, which also fires after a tap.
        mCurrent = position;
        invalidate();
    }

    /**
     * Scroll progress is not tracked, so the underline jumps when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
