/*
 * Pairs a tab title with the fragment class shown under it.
 */
package com.baidu.tewanyouxi.abs;

import android.support.v4.app.Fragment;

public class ViewPagerItem {

	public String title;

	public Class<Fragment> clz;

	public ViewPagerItem(String title, Class clz) {
		this.title = title;
		this.clz = clz;
	}

}
