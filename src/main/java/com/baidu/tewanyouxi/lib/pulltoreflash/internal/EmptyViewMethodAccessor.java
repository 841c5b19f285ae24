/*
 * Declares a public and an internal setter for a view's empty view.
 */
package com.baidu.tewanyouxi.lib.pulltoreflash.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
