/*
 * Tab fragment that builds its ViewPagerAdapter in onCreate from the tabs createTabList returns,
 * before any view exists. When the view is set up, it attaches that adapter to the pager and binds
 * the line indicator to the pager. The adapter and its tab list are created once per onCreate, so
 * a view that is recreated reuses them.
 */
package com.baidu.tewanyouxi.abs;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.viewpagerindicator.TabLinePageIndicator;

import java.util.List;

public abstract class AbsTabFragment extends AbsFragment {

	protected ViewPager viewPager;
	protected ViewPagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Uses the child fragment manager, so the tab fragments are nested in this fragment rather
		// than the activity.
		adapter = new ViewPagerAdapter(getChildFragmentManager());
		adapter.setList(createTabList());
	}

	@Override
	protected View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_abs_tab_layout, container, false);
	}

	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		initViewPager(view);
	}
	
	private void initViewPager(View view) {
		// init viewpager
		viewPager = (ViewPager) view.findViewById(R.id.pager);

		// The adapter is attached before the indicator is bound, so the pager already has its
		// pages when the indicator reads it.
		viewPager.setAdapter(adapter);

		TabLinePageIndicator indicator = (TabLinePageIndicator)view.findViewById(R.id.indicator);
		indicator.setViewPager(viewPager);
	}
	
	public abstract List<ViewPagerItem> createTabList();

}
