/*
 * Dialog base that applies my_dialog_style, turns off cancelling by an outside touch, and builds
 * its content lazily: onCreate asks the subclass to inflate a view, sets it as content and passes
 * it to onInitView.
 */
package com.baidu.tewanyouxi.abs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.tewanyouxi.R;

/**
 * Base dialog without a title. The view is inflated and initialised in onCreate, so subclasses set
 * their fields after super(context) and then call show().
 */
public abstract class AbsDialog extends Dialog implements View.OnClickListener {
	protected Context mContext;

	public AbsDialog(Context context) {
		super(context, R.style.my_dialog_style);
		mContext = context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = onInflateView(LayoutInflater.from(mContext));
		setContentView(view);
		onInitView(view);
	}

	protected abstract View onInflateView(LayoutInflater inflater);

	/**
	 * Does nothing by default; override it to find child views and attach listeners once the
	 * content is set.
	 */
	protected void onInitView(View view) {
	}

	@Override
	public void onClick(View v) {
	}
}
