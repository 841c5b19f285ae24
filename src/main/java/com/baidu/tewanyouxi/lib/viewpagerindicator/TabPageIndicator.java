/*
 * Keeps a row of tab views in step with a ViewPager. setViewPager registers this view as the
 * pager's page-change listener, then notifyDataSetChanged rebuilds one TabView per adapter page. A
 * tap goes through mTabClickListener to the pager, and the pager's onPageSelected calls selectTab,
 * which marks one child selected and centres it. Other page events are only passed on to the
 * listener given to setOnPageChangeListener. setViewPager must come before setCurrentItem or
 * notifyDataSetChanged, because both read mViewPager.
 */
package com.baidu.tewanyouxi.lib.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of text tabs, one per page title. A tap selects the page; the selected tab is marked with
 * the selected state and scrolled into view.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Holds the tabs in adapter order, so a child's position equals its TabView.mIndex.
     */
    protected final LinearLayout mTabLayout;
    protected ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * One listener serves every tab; it only moves the pager, and the highlight follows later
     * through onPageSelected.
     */
    protected final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(((TabView) view).mIndex);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tabs to the full width when they are narrower together.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Each tab gets width 0 and weight 1, so all tabs share the layout width equally. An iconResId
     * of 0 means no icon; any other value puts the icon left of the text.
     */
    protected void addTab(int index, CharSequence text, int iconResId) {
        TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Only the child at index is marked selected, so an index outside 0..childCount-1 clears every
     * tab. The scroll is posted so it runs after layout, when left and width are known. Example: a
     * view 400 wide and a tab at left 500 with width 100 scroll to 500 - (400 - 100) / 2 = 350,
     * which centres the tab.
     */
    private void selectTab(int index) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            final View child = mTabLayout.getChildAt(i);
            child.setSelected(i == index);
            if (i == index) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
                    }
                });
            }
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Unhooks the previous pager so it stops calling this indicator.
        if (mViewPager != null) {
            mViewPager.setOnPageChangeListener(null);
        }
        mViewPager = view;
        view.setOnPageChangeListener(this);
        // Builds the tabs at once for the new pager's adapter.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // selectTab is also called directly, so the highlight updates even when no onPageSelected
        // arrives.
        mViewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds all tabs from scratch. A null title becomes empty tab text, and icons come only
        // from an IconPagerAdapter.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title,
                    adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0);
        }
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    /**
     * Only passes the event on; the indicator itself reacts to nothing but onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * A TextView that records which page it stands for; its text is centred in its equal-width
     * slot.
     */
    static class TabView extends TextView {
        int mIndex;

        TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }
    }
}
