/*
 * Builds each pager tab as a TabView with a state-dependent text color, a font loaded from the
 * app's assets, a background chosen by the tab's position, an optional left icon and an equal
 * share of the row's width. The rest of the class changes tabs after they have been built. It
 * finds a tab by its child position in mTabLayout, which matches the page index because addTab
 * appends tabs in order. Through that position it swaps the right-hand drawable, text, enabled
 * state or click handler.
 */
package com.baidu.tewanyouxi.lib.viewpagerindicator;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.tewanyouxi.R;

public class MiserableTabPageIndicator extends TabPageIndicator {

    public MiserableTabPageIndicator(Context context) {
        super(context);
    }

    public MiserableTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addTab(int index, CharSequence text, int iconResId) {
        // Fails fast when no adapter is bound, because the page count read below comes from it.
        final PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        tabView.setTextColor(
                getContext().getResources().getColorStateList(R.drawable.miserable_tab_indicator_text));

        // If the font asset cannot be loaded, the exception is swallowed and the tab keeps the
        // default typeface.
        try {
            Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(),
                    "fonts/ltxhGBK.TTF");
            tabView.setTypeface(typeFace);
        } catch (Exception e) {
        }

        // With one page no positional background is set. With three pages, index 0 gets left, 2
        // gets right and 1 gets middle.
        final int lastIndex = adapter.getCount() - 1;
        if (lastIndex > 0) {
            if (index == 0) {
                tabView.setBackgroundResource(R.drawable.tab_indicator_left);
            } else if (index == lastIndex) {
                tabView.setBackgroundResource(R.drawable.tab_indicator_right);
            } else {
                tabView.setBackgroundResource(R.drawable.tab_indicator_middle);
            }
        }
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }

        // Width 0 with weight 1 splits the layout width evenly, so four tabs each get a quarter.
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Shows or hides the right-hand indicator drawable on one tab. The call replaces all four
     * compound drawables, so it also clears any left icon that addTab set.
     */
    public void setMenuIndicator(int index, boolean show) {
        View view = mTabLayout.getChildAt(index);
        // A child that is not a TabView, or a missing one (null for an index out of range), is
        // ignored.
        if (view instanceof TabView) { // as a sanity check
            TabView tabView = (TabView) view;
            tabView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    show ? R.drawable.menu_indicator : 0, 0);
        }
    }

    /**
     * The cast assumes the child at index is a TabView built by addTab.
     */
    public void setTabText(int index, CharSequence text) {
        TabView tabView = (TabView) mTabLayout.getChildAt(index);
        tabView.setText(text);
    }

    public void setTabText(int index, int resId) {
        TabView tabView = (TabView) mTabLayout.getChildAt(index);
        tabView.setText(resId);
    }

    /**
     * The index must name an existing tab; getChildAt returns null otherwise.
     */
    public void setTabEnabled(int index, boolean enable) {
        View view = mTabLayout.getChildAt(index);
        view.setEnabled(enable);
    }

    /**
     * Replaces mTabClickListener for this tab only, so the default tab-click handling installed by
     * addTab no longer runs for it.
     */
    public void setTabOnClickListener(int index, OnClickListener listener) {
        View view = mTabLayout.getChildAt(index);
        view.setOnClickListener(listener);
    }

}
