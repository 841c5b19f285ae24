/*
 * Callback pair a list fires to request a refresh or more items.
 */
package com.baidu.tewanyouxi.common.view.listview;

public interface IListViewListener {

    void onRefresh();

    void onLoadMore();
}
