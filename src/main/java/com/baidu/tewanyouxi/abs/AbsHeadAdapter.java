/*
 * Pager adapter for a looping header carousel. With more than one item, getCount reports a fixed
 * 100 pages, and instantiateItem maps any position back onto the item views by modulo. With
 * exactly two items, setItem is called twice per item to make four views. That way a page and its
 * two neighbours always map to different views, whereas with two views both neighbours would map
 * to the same one.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public abstract class AbsHeadAdapter<T> extends AbsPagerAdapter<T> {

	public AbsHeadAdapter(Context context) {
		super(context);
	}

	private static final int SPECIAL_NUM = 2;
	private static final int MAX = 100;
	private int realCount;

	@Override
	public void setList(List<T> list) {
		if (list != null) {
			realCount = list.size();
			views.clear();
			this.mList = list;
			if (realCount == SPECIAL_NUM) {
				for (int i = 0; i < realCount * 2; i++) {
					T m = mList.get(i % realCount);
					setItem(m);
				}
			} else {
				for (int i = 0; i < realCount; i++) {
					T m = mList.get(i);
					setItem(m);
				}
			}

			notifyDataSetChanged();
		}
	}

	public int getRealCount() {
		return realCount;
	}

	@Override
	public int getCount() { // 最大数量值
		// A single item gives one non-looping page, and an empty list gives none.
		return realCount > 1 ? MAX : realCount;
	}

	public int getStartPosition() { // 获取中间的position
		// Returns the largest multiple of the real count at or below 50, so the carousel starts on
		// the first item. E.g. 3 items give 50 - 2 = 48, and 48 % 3 = 0; 2 items give 50, which is
		// view 2, the copy of item 0.
		return (MAX / 2) - ((MAX / 2) % getRealCount());
	}

	/**
	 * Views are never removed here; instantiateItem removes and re-adds each view instead.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(View v, int position) { // position可以任意取值
		return realCount == SPECIAL_NUM ? instantiateItemSpecial(v, position) : instantiateItemNormal(v, position);
	}

	private Object instantiateItemNormal(View v, int position) {
		int realPosition = position % realCount;
		((ViewPager) v).removeView(views.get(realPosition));
		((ViewPager) v).addView(views.get(realPosition), 0);
		return views.get(realPosition);
	}

	private Object instantiateItemSpecial(View v, int position) {
		// The modulo uses the doubled view count of 4; e.g. position 51 maps to view 3, the copy
		// of item 1.
		int realPosition = position % (realCount * 2);
		((ViewPager) v).removeView(views.get(realPosition));
		((ViewPager) v).addView(views.get(realPosition), 0);
		return views.get(realPosition);
	}

}
