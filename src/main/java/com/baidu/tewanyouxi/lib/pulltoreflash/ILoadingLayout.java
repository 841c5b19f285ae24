/*
 * Declares the setters a loading indicator exposes for its last-updated, pull, release and
 * refreshing labels, its drawable and its text typeface.
 */
package com.baidu.tewanyouxi.lib.pulltoreflash;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setLastUpdatedLabel(CharSequence label);

	public void setLoadingDrawable(Drawable imageDrawable);

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setTextTypeface(Typeface tf);

}
