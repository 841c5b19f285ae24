/*
 * ViewPager adapter that creates each page's fragment by reflection from its item's class and
 * passes it the bundle stored for its position.
 */
package com.baidu.tewanyouxi.abs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.util.List;

/**
 * Pages made from ViewPagerItems. Bundles are kept by position apart from the list, so they may be
 * set before setList.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<ViewPagerItem> mList;
	private SparseArray<Bundle> mBundles = new SparseArray<Bundle>();

	public ViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setList(List<ViewPagerItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setBundle(int position, Bundle bundle) {
		mBundles.put(position, bundle);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		try {
			// The fragment class needs a public no-argument constructor; any reflection error is
			// rethrown unchecked.
			fragment = mList.get(position).clz.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Positions without a bundle get no arguments.
		fragment.setArguments(mBundles.get(position));
		return fragment;
	}

	@Override
	public int getCount() {
		// There are zero pages until setList is called, so the pager can be attached before the
		// list exists.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mList.get(position).title;
	}
}
