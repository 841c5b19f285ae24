/*
 * Fragment version of the title bar base. onCreateView inflates a fixed layout, wires the title,
 * back and action views, and adds the subclass content into content_layout. It then calls
 * onInitView with the whole root view, both title bar and content, unlike the activity version,
 * which passes only the content. Clicks are dispatched in onClick to hooks, and the back hook
 * finishes the host activity.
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

public abstract class AbsTitleFragment extends AbsFragment {

	protected TextView mTitle;
	protected View backView;
	protected View actionView;
	protected TextView actionTextView;
	protected ImageView actionIconView;
	protected View mTitleLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent and returned as the fragment's root view.
		View view = inflater.inflate(R.layout.fragment_back_title_layout, null);
		initTitleLayout(view);
		initContentViewLayout(view, inflater, container);
		// Runs after the content is attached, so subclasses find their content views through this
		// root.
		onInitView(view);
		return view;
	}

	/**
	 * title进行设置
	 */
	private void initTitleLayout(View view) {
		mTitleLayout = view.findViewById(R.id.title_layout);
		mTitle = (TextView) view.findViewById(R.id.head_title);
		// The title is not made clickable here, so title clicks reach doTitleView only after
		// showTitleArrows installs the listener.
		mTitle.setText(titleName());
		backView = view.findViewById(R.id.head_back_btn);
		actionView = view.findViewById(R.id.head_action_btn);
		actionTextView = (TextView) view.findViewById(R.id.head_text_action);
		actionIconView = (ImageView) view.findViewById(R.id.head_ico_action);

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
	 * Same behaviour as in the activity version: with a title view and a drawable, the arrow goes
	 * on the right and the title becomes clickable, and otherwise both are cleared.
	 */
	protected void showTitleArrows(Drawable rightDrawable) {
		if (mTitle != null && rightDrawable != null) {
			Drawable[] drawables = mTitle.getCompoundDrawables();
			// setCompoundDrawables draws with the drawable's own bounds, so they are set from its
			// minimum size first.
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
				// INVISIBLE keeps the button's space, so the title position does not change.
				backView.setVisibility(View.INVISIBLE);
				backView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Showing text hides the icon. Hiding only hides the outer action view and its click listener.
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

	/**
	 * A resource id of 0 or below leaves the icon view as it was, while the text is still hidden.
	 */
	protected void setShowActionIconView(boolean show, int ico) {
		if (actionView != null) {
			if (show) {
				actionView.setVisibility(View.VISIBLE);
				actionView.setOnClickListener(this);
				if (actionTextView != null) {
					actionTextView.setVisibility(View.INVISIBLE);
				}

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

	protected void doActionBtn(View view) {
	}

	protected void doBackBtn() {
		// Finishes the whole host activity, not just this fragment.
		getActivity().finish();
	}

	private void initContentViewLayout(View view, LayoutInflater inflater, ViewGroup container) {
		ViewGroup contentLayout = (ViewGroup) view.findViewById(R.id.content_layout);
		// The container supplies the layout params while inflating, but the view is not attached
		// there, and the params below replace them when it is added.
		View contentView = inflater.inflate(resContentViewId(), container, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		contentLayout.addView(contentView, lp);
	}

	protected abstract String titleName();

	protected abstract int resContentViewId();

	/**
	 * Redeclared abstract, so every subclass must supply its own view setup.
	 */
	@Override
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
	 * Before onCreateView has run, mTitle is null and the call is ignored.
	 */
	public void setTitle(String title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setTitleLayoutBackgroundResource(int resid) {
		// A resource id of 0 or below, or a call before the view exists, is ignored.
		if (mTitleLayout != null && resid > 0) {
			mTitleLayout.setBackgroundResource(resid);
		}
	}

}
