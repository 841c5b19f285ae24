/*
 * ListView whose header grows as the user pulls down at the top and whose footer gains bottom
 * margin as the user pulls up at the end. onTouchEvent tracks the finger's raw y and resizes the
 * header or footer. On release it starts a refresh or a load-more through IListViewListener, and
 * the owner must then call stopRefresh or stopLoadMore. One Scroller animates every spring-back,
 * and mScrollHeader decides whether computeScroll applies its y to the header height or to the
 * footer margin.
 */
package com.baidu.tewanyouxi.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * ListView with pull-to-refresh on a ListViewHeader and load-more on a ListViewFooter. The header
 * can carry a body view (e.g. a carousel) that always stays visible above the rows.
 */
public class DragListview extends ListView {

    private static final int SCROLL_DURATION = 400;
    /**
     * Pulling the footer up this many pixels and releasing loads more.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * The header and footer move at 1 / 1.8 of the finger.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private final Scroller mScroller;
    private boolean mScrollHeader;
    /**
     * -1 means no gesture is being tracked; it is reset on every release or cancel.
     */
    private float mLastY = -1;
    private IListViewListener mListener;

    private ListViewHeader mHeaderView;
    private ListViewFooter mFooterView;
    /**
     * Height of the header's body, and the visible height last set on the header.
     */
    private int mBodyHeight;
    /**
     * Never below mBodyHeight, because setHeaderHeight is the only writer and it clamps the value.
     */
    private int mHeaderHeight;

    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public DragListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, new DecelerateInterpolator());
        initHeaderFooter(false);
    }

    private void initHeaderFooter(boolean reverse) {
        mHeaderView = new ListViewHeader(getContext(), reverse);
        // Added as a non-selectable item with no data, so the adapter's rows start at list
        // position 1.
        addHeaderView(mHeaderView, null, false);
        mFooterView = new ListViewFooter(getContext(), reverse);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEnablePullLoad) {
                    startLoadMore();
                }
            }
        });
        addFooterView(mFooterView, null, false);
        // Applies the current flag, so a rebuilt footer keeps the shown or hidden state it had
        // before.
        setPullLoadEnable(mEnablePullLoad);
    }

    /**
     * Rebuilds the header and footer with the hint texts of the swapped ends; call it before
     * setAdapter.
     */
    public void setReverse(boolean reverse) {
        removeHeaderView(mHeaderView);
        removeFooterView(mFooterView);
        initHeaderFooter(reverse);
    }

    public void addHeaderBody(View view, int height) {
        mHeaderView.addHeadBodyView(view, height);
        mBodyHeight = height;
        // While a refresh is running, the hint stays visible below the new body.
        setHeaderHeight(mPullRefreshing ? height + mHeaderView.getHeadViewHeight() : height);
    }

    public void hideHeadBodyView() {
        mHeaderView.hideHeadBodyView();
        mBodyHeight = 0;
        // The header keeps the old body height as its minimum until it is laid out again.
        post(new Runnable() {
            @Override
            public void run() {
                setHeaderHeight(mPullRefreshing ? mHeaderView.getHeadViewHeight() : 0);
            }
        });
    }

    public void setListViewListener(IListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * The footer is shown only while loading more is enabled.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            mFooterView.show();
            mFooterView.setState(ListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(ListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(ListViewFooter.STATE_NORMAL);
        }
    }

    private void setHeaderHeight(int height) {
        // The clamp keeps the body visible: with a 300-pixel body, asking for 120 still gives 300.
        mHeaderHeight = Math.max(height, mBodyHeight);
        mHeaderView.setVisiableHeight(mHeaderHeight);
    }

    private int getRefreshHeight() {
        // The header must be taller than this, body plus hint view, for a release to start a
        // refresh.
        return mBodyHeight + mHeaderView.getHeadViewHeight();
    }

    private void startLoadMore() {
        // A second trigger while loading, whether from a click or a pull, is ignored.
        if (!mPullLoading) {
            mPullLoading = true;
            mFooterView.setState(ListViewFooter.STATE_LOADING);
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When ACTION_DOWN went to a child or was missed, the first event seen here starts the
        // tracking.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Runs only with the list at its top and the header not scrolled off. It handles
                // either a downward move, or any move while the header is taller than its body, so
                // moving back up first shrinks the header before the list scrolls.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && mHeaderView.getTop() >= 0
                        && (mHeaderHeight > mBodyHeight || deltaY > 0)) {
                    // A 36-pixel drag adds 20 pixels (36 / 1.8), and the result then passes
                    // through the clamp in setHeaderHeight.
                    setHeaderHeight(mHeaderHeight + (int) (deltaY / OFFSET_RATIO));
                    if (!mPullRefreshing) {
                        // The hint changes only while no refresh is running; during a refresh the
                        // header keeps its refreshing state.
                        mHeaderView.setState(mHeaderHeight > getRefreshHeight()
                                ? ListViewHeader.STATE_READY : ListViewHeader.STATE_NORMAL);
                    }
                    // Keeps the list pinned to the top so the growing header is not scrolled away.
                    setSelection(0);
                } else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // An upward move gives a negative deltaY, so the margin grows; an 18-pixel
                    // upward move adds 10 pixels.
                    int margin = mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RATIO);
                    if (!mPullLoading) {
                        // With a margin above 50 the footer shows its ready state, meaning a
                        // release will load more.
                        mFooterView.setState(margin > PULL_LOAD_MORE_DELTA
                                ? ListViewFooter.STATE_READY : ListViewFooter.STATE_NORMAL);
                    }
                    mFooterView.setBottomMargin(margin);
                }
                break;
            default:
                // Every action other than down and move, including up and cancel, ends tracking
                // and settles the header and footer.
                mLastY = -1;
                if (mHeaderHeight > mBodyHeight) {
                    // A refresh starts only if the header was pulled beyond body plus hint; a
                    // shorter pull just springs back.
                    if (mEnablePullRefresh && !mPullRefreshing && mHeaderHeight > getRefreshHeight()) {
                        mPullRefreshing = true;
                        mHeaderView.setState(ListViewHeader.STATE_REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                int margin = mFooterView.getBottomMargin();
                if (margin > 0) {
                    if (mEnablePullLoad && margin > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    mScrollHeader = false;
                    // Animates the margin back to 0 over 400 ms; setting mScrollHeader to false
                    // sends the values to the footer.
                    mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
                    invalidate();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Springs the header back to its body, or to body plus hint while refreshing.
     */
    private void resetHeaderHeight() {
        // With a 300-pixel body and a 60-pixel hint, the target is 360 during a refresh and 300
        // otherwise.
        int target = mPullRefreshing ? getRefreshHeight() : mBodyHeight;
        mScrollHeader = true;
        // The Scroller's y carries the header height, moving from the current height by the
        // difference to the target.
        mScroller.startScroll(0, mHeaderHeight, 0, target - mHeaderHeight, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Header and footer share one Scroller, so starting either spring-back replaces an
            // animation still running for the other.
            if (mScrollHeader) {
                setHeaderHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }
}
