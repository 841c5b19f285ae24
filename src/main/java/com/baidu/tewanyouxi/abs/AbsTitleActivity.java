/*
 * Activity base with a shared title bar. The final initView sets a fixed layout, reads intent
 * data, and wires the title, back and action views. It then inflates the subclass content into
 * content_layout and hands that content to onInitView. Title bar clicks go through onClick to the
 * doTitleView, doBackBtn and doActionBtn hooks. The action slot shows either text or an icon,
 * never both at once.
 */
package com.baidu.tewanyouxi.abs;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;

public abstract class AbsTitleActivity extends AbsActivity {

	private View mTitleLayout;

	protected TextView mTitle;
	protected View backView;
	protected View actionView;
	protected TextView actionTextView;
	protected ImageView actionIconView;

	@Override
	protected final void initView() {
		setContentView(R.layout.activity_back_title_layout);
		readIntentData();
		initTitleViewLayout();
		initContentViewLayout();
	}

	protected void readIntentData() {
	}

	/**
	 * title进行设置
	 */
	private void initTitleViewLayout() {
		mTitle = (TextView) findViewById(R.id.head_title);
		mTitle.setText(this.titleName());
		setClickable(this, R.id.head_title);
		backView = findViewById(R.id.head_back_btn);
		actionView = findViewById(R.id.head_action_btn);
		actionTextView = (TextView) findViewById(R.id.head_text_action);
		actionIconView = (ImageView) findViewById(R.id.head_ico_action);

		// Default state is a visible back button and a hidden action slot; the null literal
		// selects the Drawable overload.
		setShowHeadBackBtn(true);
		setShowActionTextView(false, "");
		setShowActionIconView(false, null);
	}

	protected void showTitleArrows() {
		Drawable rightDrawable = getResources().getDrawable(R.drawable.btn_down_arrow);
		showTitleArrows(rightDrawable);
	}

	protected void hideTitleArrows() {
		showTitleArrows(null);
	}

	/**
	 * With a title view and a drawable, this puts the drawable on the right, keeps the other three
	 * drawables, and makes the title clickable. Otherwise it clears the right drawable and the
	 * click listener.
	 */
	protected void showTitleArrows(Drawable rightDrawable) {
		if (mTitle != null && rightDrawable != null) {
			Drawable[] drawables = mTitle.getCompoundDrawables();
			// setCompoundDrawables uses the drawable's own bounds, so without this the arrow would
			// be drawn with empty bounds.
			rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
			mTitle.setCompoundDrawables(drawables[0], drawables[1], rightDrawable, drawables[3]);

			mTitle.setOnClickListener(this);
		} else {
			Drawable[] drawables = mTitle.getCompoundDrawables();
			mTitle.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
			mTitle.setOnClickListener(null);
		}
	}

	protected void doTitleView(View view) {
	}

	protected void setShowHeadBackBtn(boolean show) {
		if (backView != null) {
			if (show) {
				backView.setVisibility(View.VISIBLE);
				backView.setOnClickListener(this);
			} else {
				// INVISIBLE keeps the button's space in the layout, so the title does not shift
				// when the button is hidden.
				backView.setVisibility(View.INVISIBLE);
				backView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Text mode shows the text and hides the icon. Hiding only hides the outer action view and
	 * leaves the inner views as they were.
	 */
	protected void setShowActionTextView(boolean show, String resActionText) {
		if (actionView != null) {
			if (show) {
				actionView.setVisibility(View.VISIBLE);
				actionView.setOnClickListener(this);
				// --------------设置view
				if (actionTextView != null) {
					actionTextView.setVisibility(View.VISIBLE);
					actionTextView.setText(resActionText);
				}
				if (actionIconView != null) {
					actionIconView.setVisibility(View.INVISIBLE);
				}
			} else {
				actionView.setVisibility(View.INVISIBLE);
				actionView.setOnClickListener(null);
			}
		}

	}

	protected void setShowActionIconView(boolean show, Drawable drawable) {
		if (actionView != null) {
			if (show) {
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

	protected void setShowActionIconView(boolean show, int ico) {
		if (actionView != null) {
			if (show) {
				actionView.setVisibility(View.VISIBLE);
				actionView.setOnClickListener(this);
				if (actionTextView != null) {
					actionTextView.setVisibility(View.INVISIBLE);
				}

				// A resource id of 0 or below leaves the icon view as it was, while the text is
				// still hidden.
				if (actionIconView != null && ico > 0) {
					actionIconView.setVisibility(View.VISIBLE);
					actionIconView.setImageResource(ico);
				}
			} else {
				actionView.setVisibility(View.INVISIBLE);
				actionView.setOnClickListener(null);
			}
		}
	}

	protected void doActionBtn() {

	}

	/**
	 * The click path calls this overload, which forwards to the no-argument hook, so a subclass
	 * may override either one.
	 */
	protected void doActionBtn(View view) {
		doActionBtn();
	}

	protected void doBackBtn() {
		finish();
	}

	private void initContentViewLayout() {
		this.mTitleLayout = findViewById(R.id.title_layout);
		ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
		// Inflated without a parent, so the root layout params in the content XML are ignored and
		// replaced by the match_parent params below.
		View view = getLayoutInflater().inflate(resContentViewId(), null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(view, lp);
		// onInitView receives only the inflated content view, not the whole activity layout.
		onInitView(view);
	}

	protected abstract String titleName();

	protected abstract int resContentViewId();

	protected abstract void onInitView(View view);

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.head_title:
			doTitleView(view);
			break;
		case R.id.head_back_btn:
			doBackBtn();
			break;
		case R.id.head_action_btn:
			doActionBtn(view);
			break;
		default:
			break;
		}
	}

	/**
	 * Before initView has run, mTitle is null and the call is ignored.
	 */
	public void setTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	@Override
	public void setTitle(int id) {
		if (mTitle != null) {
			mTitle.setText(id);
		}
	}

	public void setTitleLayoutBackgroundResource(int resid) {
		// A resource id of 0 or below is ignored.
		if (mTitleLayout != null && resid > 0) {
			mTitleLayout.setBackgroundResource(resid);
		}
	}

}
