/*
 * Pager adapter that builds every page view eagerly. setList drops the old views and makes a new
 * controller for each item. The controller inflates and binds a view, and the adapter notifies the
 * pager. The pager then only adds and removes these prebuilt views by position, and the page count
 * is the number of views built.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPagerAdapter<T> extends PagerAdapter {

	protected List<T> mList;
	protected List<View> views;
	protected int defaultImageResId;
	protected Context mContext;

	public AbsPagerAdapter(Context context) {
		this.mList = new ArrayList<T>();
		this.views = new ArrayList<View>();
		this.defaultImageResId = 0;
		mContext = context;
	}

	/**
	 * Called once per item with the current default image id, so setDefaultView must run before
	 * setList to take effect.
	 */
	public abstract HeadItemController<T> onNewItemController(int defaultImageResId);

	public void setDefaultView(int defaultImageResId) {
		this.defaultImageResId = defaultImageResId;
	}

	public void setList(List<T> list) {

		views.clear();
		// The list is replaced, not copied, and views are rebuilt only here, so later changes to
		// the list do not change the pages.
		mList = list;
		for (int i = 0; i < mList.size(); i++) {
			setItem(mList.get(i));
		}

		notifyDataSetChanged();
	}

	protected void setItem(T data) {
		HeadItemController<T> controller = onNewItemController(defaultImageResId);
		View view = controller.inflate(mContext);
		// The view is added before binding, so its index in views matches the item's index in the
		// list.
		views.add(view);
		controller.bind(mContext, data, view);
	}

	public int getCount() {
		return views.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	public Object instantiateItem(View v, final int position) {
		((ViewPager) v).addView(views.get(position), 0);
		return views.get(position);
	}

}
