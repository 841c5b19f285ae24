/*
 * Swaps one area between six panels: no network, loading, empty, message, not found and
 * caller-supplied content. Each show method makes the whole view visible, shows exactly one panel
 * and hides the other five. It also starts the loading animation only for the loading panel and
 * stops it everywhere else. Clicks on the no-network, empty and message panels go to the
 * registered IClickListener. Callers add their views with addContentLayout and reveal them with
 * showContentView.
 */
package com.baidu.tewanyouxi.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

/**
 *
 * 统一管理加载视图。
 * 包括：无网络、正在加载、没有内容、提示信息、未找到、显示内容。
 *
 */
public class LoadingView extends LinearLayout implements View.OnClickListener {

    private View layoutnonetwork;
    private View layoutload;
    private View layoutempty;
    private View layoutmessage;
    private AnimationDrawable anim;
    private TextView messageText;
    private IClickListener listener;
    private ViewGroup contentLayout;
    private View layoutnofound;
    private TextView noFoundText;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a root and then added with fill-parent params, so the
        // inflated root's own layout params are replaced.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout, null);
        // Every panel field is assigned here and each panel starts GONE. Nothing is shown until a
        // show method is called, and those methods rely on all six fields being set.
        this.initNoNetworkLayout(view);
        this.initLoadLayout(view);
        this.initEmptyLayout(view);
        this.initMessageLayout(view);
        this.initNoFoundLayout(view);
        this.initContentLayout(view);
        this.removeAllViews();
        this.addView(view, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    private void initNoNetworkLayout(View view) {
        layoutnonetwork = view.findViewById(R.id.load_layout_nonetwork);
        layoutnonetwork.setOnClickListener(this);
        layoutnonetwork.setVisibility(View.GONE);
    }

    private void initLoadLayout(View view) {
        layoutload = view.findViewById(R.id.load_layout_load);
        ImageView imageLoading = (ImageView) layoutload.findViewById(R.id.loading_img);
        // Requires the loading image's background to be an AnimationDrawable; any other drawable
        // throws ClassCastException during construction.
        anim = (AnimationDrawable) imageLoading.getBackground();
        layoutload.setVisibility(View.GONE);
    }

    private void initEmptyLayout(View view) {
        layoutempty = view.findViewById(R.id.load_layout_empty);
        layoutempty.setOnClickListener(this);
        layoutempty.setVisibility(View.GONE);
    }

    private void initMessageLayout(View view) {
        layoutmessage = view.findViewById(R.id.load_message_layout);
        layoutmessage.setOnClickListener(this);
        messageText = (TextView) layoutmessage.findViewById(R.id.message_text);
        layoutmessage.setVisibility(View.GONE);
    }

    /**
     * A missing view or a view that is not a TextView throws, and the exception is swallowed, so
     * the call then does nothing.
     */
    public void setEmptyText(String prompt){
        try{
            if(layoutempty != null)
                ((TextView) layoutempty.findViewById(R.id.empty_nodata_text)).setText(prompt);
        }catch(Exception e){}
    }

    public void showNoNetworkLayout() {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.VISIBLE);
        layoutload.setVisibility(View.GONE);
        layoutempty.setVisibility(View.GONE);
        layoutmessage.setVisibility(View.GONE);
        layoutnofound.setVisibility(View.GONE);
        contentLayout.setVisibility(GONE);
        anim.stop();
    }

    public void showLoadLayout() {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.GONE);
        layoutload.setVisibility(View.VISIBLE);
        layoutempty.setVisibility(View.GONE);
        layoutmessage.setVisibility(View.GONE);
        layoutnofound.setVisibility(View.GONE);
        contentLayout.setVisibility(GONE);
        anim.start();
    }

    public void showEmptyLayout() {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.GONE);
        layoutload.setVisibility(View.GONE);
        layoutempty.setVisibility(View.VISIBLE);
        layoutmessage.setVisibility(View.GONE);
        layoutnofound.setVisibility(View.GONE);
        contentLayout.setVisibility(GONE);
        anim.stop();
    }

    public void showMessageLayout(String message) {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.GONE);
        layoutload.setVisibility(View.GONE);
        layoutempty.setVisibility(View.GONE);
        layoutmessage.setVisibility(View.VISIBLE);
        layoutnofound.setVisibility(View.GONE);
        contentLayout.setVisibility(GONE);
        // The text is set after the visibility switch; onClick later reads this same text to pass
        // to clickMessage.
        messageText.setText(message);
        anim.stop();
    }

    private void initNoFoundLayout(View view) {
        layoutnofound = view.findViewById(R.id.load_layout_no_found);
        layoutnofound.setVisibility(View.GONE);
        // Uses the same view id as messageText but searches only inside the not-found panel, so it
        // gets a separate TextView. This panel has no click listener.
        noFoundText = (TextView)layoutnofound.findViewById(R.id.message_text);
    }
    public void showNoFoundLayout(String message) {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.GONE);
        layoutload.setVisibility(View.GONE);
        layoutempty.setVisibility(View.GONE);
        layoutmessage.setVisibility(View.GONE);
        layoutnofound.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(GONE);
        noFoundText.setText(message);
        anim.stop();
    }

    private void initContentLayout(View view) {
        contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.GONE);
    }

    public void addContentLayout(View v) {
        // Each call appends another child that fills both directions; nothing is removed, so
        // repeated calls stack views.
        this.contentLayout.addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showContentView() {
        setVisibility(View.VISIBLE);
        layoutnonetwork.setVisibility(View.GONE);
        layoutload.setVisibility(View.GONE);
        layoutempty.setVisibility(View.GONE);
        layoutmessage.setVisibility(View.GONE);
        layoutnofound.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        anim.stop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_layout_nonetwork: {
                if (listener != null) {
                    listener.clickNoNetwork();
                }
                break;
            }
            case R.id.load_layout_empty: {
                if (listener != null) {
                    listener.clickEmpty();
                }
                break;
            }
            case R.id.load_message_layout: {
                // Passes the message text currently shown, set by showMessageLayout.
                String message = messageText.getText().toString();
                if (listener != null) {
                    listener.clickMessage(message);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Replaces any earlier listener; null is allowed and silences all three callbacks.
     */
    public void setIClickListener(IClickListener listener) {
        this.listener = listener;
    }

    public interface IClickListener {

        /**
         * 点击无网络处时调用
         */
        public void clickNoNetwork();

        /**
         * 点击空数据处时调用
         */
        public void clickEmpty();

        /**
         * 点击错误信息处时调用
         */
        public void clickMessage(String message);
    }

}
