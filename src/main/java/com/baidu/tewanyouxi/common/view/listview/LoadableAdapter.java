/*
 * Base list adapter that holds an externally set ListViewCallback and makes subclasses implement
 * refresh and load-more.
 */
package com.baidu.tewanyouxi.common.view.listview;

import android.widget.BaseAdapter;

import com.baidu.tewanyouxi.abs.LoadAdapter;

public abstract class LoadableAdapter extends BaseAdapter {
    protected LoadAdapter.ListViewCallback mCallback;

    public void setListViewCallback(LoadAdapter.ListViewCallback callback) {
        mCallback = callback;
    }

    public abstract void onRefresh();

    public abstract void onLoadMore();
}
