/*
 * Gives activities a shared screen with a title bar above a content area. onCreate sets the shared
 * layout and calls readIntentData. It then builds the title bar: the title text comes from
 * titleName(), the back button is shown and the action slot is hidden. Finally it inflates the
 * subclass layout from resContentViewId() into content_layout and passes it to onInitView. The
 * back and action buttons reach onClick only while shown, because each show or hide call sets or
 * clears the activity as their click listener. When shown, the action slot displays either its
 * text or its icon, and the other is made invisible.
 */
package com.baidu.tewanyouxi.abs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

public abstract class AbsTitleFragmentActivity extends AbsFragmentActivity {

	protected View backView;
	protected View actionView;
	private View mTitleLayout;
	protected TextView actionTextView;
	protected ImageView actionIconView;
	protected TextView mTitle;

    /**
     * 初始化数据
     */
    protected void readIntentData() {

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared layout must be set before initTitleViewLayout and initContentViewLayout look
		// up their views by id.
		setContentView(R.layout.activity_back_title_layout);

		// readIntentData runs before titleName() and resContentViewId() are called, so a subclass
		// can base its title or layout on intent data.
		readIntentData();
		initTitleViewLayout();
		initContentViewLayout();
	}

	private void initTitleViewLayout() {
		mTitleLayout = findViewById(R.id.title_layout);
		mTitle = (TextView) findViewById(R.id.head_title);
		// titleName() is read only once, here; later changes go through setTitle.
		mTitle.setText(titleName());
		backView = findViewById(R.id.head_back_btn);
		actionView = findViewById(R.id.head_action_btn);
		actionTextView = (TextView) findViewById(R.id.head_text_action);
		actionIconView = (ImageView) findViewById(R.id.head_ico_action);
		// Default title bar state: back button visible and clickable, action slot hidden and not
		// clickable.
		setShowHeadBackBtn(true);
		setShowActionTextView(false, "");
		setShowActionIconView(false, null);
	}

	/**
	 * 隐藏或显示头部返回按钮
	 * @param isShow 
	 */
	protected void setShowHeadBackBtn(boolean isShow){
		if(backView != null){
            if (isShow) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(this);
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the title does not
                // shift; clearing the listener stops clicks on the hidden area.
                backView.setVisibility(View.INVISIBLE);
                backView.setOnClickListener(null);
			}
		}
	}

	/**
	 * 显示操作按钮
	 * @param isShow
	 * @param resActionText
	 */
	protected void setShowActionTextView(boolean isShow, String resActionText){
		if(actionView != null){
            if (isShow) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.VISIBLE);
                    // Showing text hides the icon below, so only one of the two appears in the
                    // slot.
                    actionTextView.setText(resActionText);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Hiding affects only the container; the inner text and icon views keep whatever
                // visibility they last had.
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
		}
	}

	/**
	 * 显示操作按钮
	 * @param isShow
	 * @param drawable
	 */
	protected void setShowActionIconView(boolean isShow, Drawable drawable){
		// Mirror of the text variant: the icon is shown with the given drawable and the text is
		// made invisible.
		if(actionView != null){
            if (isShow) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageDrawable(drawable);
                }
            } else {
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
		}
	}
	
	/**
	 * 显示操作按钮
	 * @param isShow
	 * @param ico
	 */
	protected void setShowActionIconView(boolean isShow, int ico){
		// Same as the Drawable overload, but the icon is set from a resource id.
		if(actionView != null){
            if (isShow) {
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(this);
                if (actionTextView != null) {
                    actionTextView.setVisibility(View.INVISIBLE);
                }
                if (actionIconView != null) {
                    actionIconView.setVisibility(View.VISIBLE);
                    actionIconView.setImageResource(ico);
                }
            } else {
                actionView.setVisibility(View.INVISIBLE);
                actionView.setOnClickListener(null);
            }
		}
	}

	/**
	 * 操作按钮功能
	 * @param views
	 */
	protected void doActionBtn(View views) {
		
	}

	/**
	 * 返回按钮功能
	 */
	protected void doBackBtn() {
		// Default back behaviour closes the activity; subclasses override it to intercept.
		finish();
	}

	/**
	 * 布局初始化view
	 */
	private void initContentViewLayout() {
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		LayoutInflater inflater = getLayoutInflater();
		// Inflated with no parent, so the root's XML layout params are not applied; the next line
		// supplies MATCH_PARENT in both directions instead.
		View contentView = inflater.inflate(resContentViewId(), null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(contentView, params);
		// onInitView receives the content root only after it is attached to content_layout.
		onInitView(contentView);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; then the id chooses back or action, and any
		// other id is ignored here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_back_btn:
			doBackBtn();
			break;
		case R.id.head_action_btn:
			doActionBtn(v);
			break;
		default:
			break;
		}
	}

	/**
	 * 标题
	 * @return
	 */
	protected abstract String titleName();

	/**
	 * contentView ID
	 * @return
	 */
	protected abstract int resContentViewId();

	/**
	 * 初始化View和数据
	 */
	protected abstract void onInitView(View view);

	public void setTitle(String title){
        // Has an effect only after mTitle is assigned; head_title is filled from titleName() at
        // creation.
        if (mTitle != null) {
            mTitle.setText(title);
        }
	}

	public void setTitleLayoutBackgroundResource(int resid) {
		// A zero or negative resource id is ignored, as is any call made before the title bar is
		// set up.
		if(mTitleLayout != null && resid > 0) {
			mTitleLayout.setBackgroundResource(resid);
		}
	}
}
