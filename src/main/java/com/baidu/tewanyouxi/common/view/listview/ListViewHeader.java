/*
 * Pull-down header for a list whose visible height is set by the caller, with a hint text, a
 * loading image and an optional body area. initView adds the inflated container at height 0 with
 * bottom gravity, so growing the container through setVisiableHeight reveals its content from the
 * bottom edge up. addHeadBodyView and hideHeadBodyView fill or empty the body area, and the body's
 * measured height then acts as the lower bound for setVisiableHeight. setState remembers the last
 * state and switches the hint and loading image to match it. The reverse flag picks alternate hint
 * strings.
 */
package com.baidu.tewanyouxi.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

public class ListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private View mHeaderView;
    private LinearLayout mContainer;
    private TextView mHintTextView;
    private int mState = STATE_NORMAL;

    private ImageView mLoadingView;

    private LinearLayout mHeaderLayout;
    /**
     * Set before initView in the reverse constructor, so initView can already show the reverse
     * normal hint.
     */
    private boolean mReverse = false;

    public ListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public ListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewHeader(Context context, boolean reverse) {
        super(context);
        mReverse = reverse;
        initView(context);
    }

    private void initView(Context context) {
        // 顶部刷新
        mContainer = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.listview_header_layout, null);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, 0);
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);
        mHeaderView = mContainer.findViewById(R.id.listview_header_content);
        mHeaderLayout = (LinearLayout) mContainer.findViewById(R.id.listview_header_body);

        mLoadingView = (ImageView) mContainer.findViewById(R.id.listview_header_loading);
        mHintTextView = (TextView) mContainer.findViewById(R.id.listview_header_hint_textview);
        if (mReverse)
            mHintTextView.setText(R.string.listview_header_hint_normal_reverse);
    }

    /**
     * Replaces any previous body content with view and makes both the body and the container h
     * pixels tall, so the header opens to h at once.
     */
    public void addHeadBodyView(View view, int h) {
        mHeaderLayout.removeAllViews();
        android.view.ViewGroup.LayoutParams p = mHeaderLayout.getLayoutParams();
        p.height = h;
        mHeaderLayout.setLayoutParams(p);
        mHeaderLayout.addView(view, new LayoutParams(
                LayoutParams.MATCH_PARENT, h));
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, h);
        removeAllViews();
        addView(mContainer, lp);
        invalidate();
    }

    public void hideHeadBodyView() {
        mHeaderLayout.removeAllViews();
        android.view.ViewGroup.LayoutParams p = mHeaderLayout.getLayoutParams();
        // Body height 0 resets setVisiableHeight's lower bound to 0 after the next layout, since
        // that bound reads the measured height.
        int h = 0;
        p.height = h;
        mHeaderLayout.setLayoutParams(p);
        mHeaderLayout.invalidate();
        invalidate();
    }

    public void setVisiableHeight(int height) {
        // Clamps to the body's last measured height: with a 120-pixel body, a request for 30 sets
        // 120 and a request for 200 sets 200; before the first layout the bound is 0.
        if (height < getHeadBodyViewHeight()) {
            height = getHeadBodyViewHeight();
        }
        LayoutParams lp = (LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Measured height from the last layout pass, so it can lag behind a setVisiableHeight call
        // made just before.
        return mContainer.getHeight();
    }

    public int getHeadViewHeight() {
        return mHeaderView.getHeight();
    }

    public int getHeadBodyViewHeight() {
        return mHeaderLayout.getHeight();
    }

    public void setState(int state) {
        // Repeating the current state returns at once, so calling this again and again with one
        // state costs nothing.
        if (state == mState)
            return;
        // The loading image shows only while refreshing; every other state, including unknown
        // ones, hides it.
        if (state == STATE_REFRESHING) {
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        switch (state) {
            case STATE_NORMAL:
                if (!mReverse)
                    mHintTextView.setText(R.string.listview_header_hint_normal);
                else
                    mHintTextView.setText(R.string.listview_header_hint_normal_reverse);
                break;
            case STATE_READY:
                if (mState != STATE_READY) {
                    if (!mReverse)
                        mHintTextView.setText(R.string.listview_header_hint_ready);
                    else
                        mHintTextView.setText(R.string.listview_header_hint_ready_reverse);
                }
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.listview_header_hint_loading);
                break;
            default:
        }

        // Unknown values are stored as well, so a following STATE_NORMAL call is not skipped as a
        // repeat.
        mState = state;
    }

}
