/*
 * Footer row for a list that switches between a hint text and a loading indicator, and can
 * collapse or pad its content. Every constructor calls initView, which inflates the footer layout
 * once and caches the content, loading and hint views. All other methods use those cached views,
 * so none of them works before construction finishes. Callers drive the footer either through
 * setState with the STATE_ constants or through normal and loading, and size it through hide, show
 * and the bottom-margin methods. The reverse flag is fixed at construction and only changes which
 * hint strings appear.
 */
package com.baidu.tewanyouxi.common.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

public class ListViewFooter extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    private View contentView;
    private View loadingView;
    private TextView hintView;

    /**
     * Set only by the three-argument constructor, before initView runs; true picks the alternate
     * hint strings in setState.
     */
    private boolean mReverse = false;

    public ListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    public ListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewFooter(Context context, boolean reverse) {
        super(context);
        this.mReverse = reverse;
        initView(context);
    }

    public void setState(int state) {
        // Both views are hidden first so each state shows at most one of them; INVISIBLE keeps
        // their space, so the footer's size stays the same across states.
        loadingView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        switch (state) {
            case STATE_READY:
                hintView.setVisibility(View.VISIBLE);
                if (!mReverse)
                    hintView.setText(R.string.listview_footer_hint_ready);
                else
                    hintView.setText(R.string.listview_header_hint_ready);
                break;
            case STATE_LOADING:
                loadingView.setVisibility(View.VISIBLE);
                break;
            // Covers STATE_NORMAL and any unknown value; both show the normal hint.
            default:
                hintView.setVisibility(View.VISIBLE);
                if (!mReverse)
                    hintView.setText(R.string.listview_footer_hint_normal);
                else
                    hintView.setText(R.string.listview_footer_hint_normal_reverse);
                break;
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous margin stays; 0 removes the padding.
        if (height < 0)
            return;
        // The cast needs the content view's parent in the inflated layout to be a LinearLayout.
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.bottomMargin = height;
        contentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * normal status
     */
    public void normal() {
        hintView.setVisibility(View.VISIBLE);
        // Unlike setState, GONE here takes the hidden view out of layout, so the footer can change
        // size when switching.
        loadingView.setVisibility(View.GONE);
    }


    /**
     * loading status
     */
    public void loading() {
        hintView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * hide footer
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        // Zero height on the content view collapses the footer while it stays attached.
        lp.height = 0;
        contentView.setLayoutParams(lp);
    }

    /**
     * show footer
     */
    public void show() {
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        contentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        LinearLayout moreLayout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.listview_footer_layout, null);
        addView(moreLayout, new
                LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

        contentView = moreLayout.findViewById(R.id.listview_footer_content);
        loadingView = moreLayout.findViewById(R.id.listview_footer_loading);
        hintView = (TextView) moreLayout.findViewById(R.id.listview_footer_hint_textview);
    }


}
