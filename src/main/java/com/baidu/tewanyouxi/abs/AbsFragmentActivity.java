/*
 * FragmentActivity base with an empty onClick, so subclasses can register themselves as click
 * listener and override only what they handle.
 */
package com.baidu.tewanyouxi.abs;

import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base fragment activity. Subclasses set their own content.
 */
public class AbsFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}
}
