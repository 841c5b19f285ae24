/*
 * Pages through a replaceable list of fragments, and an unset list counts as zero pages.
 */
package com.baidu.tewanyouxi.abs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> lstFragment = null;
	private FragmentManager fm;

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	@Override
	public Fragment getItem(int position) {
		return lstFragment.get(position);
	}

	@Override
	public int getCount() {
		return lstFragment == null ? 0 : lstFragment.size();
	}

	public void setLstFragment(List<Fragment> lstFragment) {
		if (this.lstFragment != null) {
			/**
			 * 清空原有的fragment
			 */
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.lstFragment) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.lstFragment = lstFragment;
		notifyDataSetChanged();
	}

}
