/*
 * Builds a rotating banner header: a ViewPager whose pages come from a subclass-supplied adapter,
 * plus an image of indicator dots. A Handler advances the pager every 5000 ms while auto-play is
 * on. Each page selection redraws the dots and restarts that timer, and touches pause and resume
 * it. Callers take the view from getHeadView, which starts hidden, then call setAdapterData to
 * fill it, size it and begin auto-play. Dot strips are drawn once per position and count and
 * shared across all instances through a static weak-valued cache.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.utils.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 轮换图控件 <br>
 */
public abstract class HeadViewController<T> {

	/**
	 * Keyed by getMemoryCacheKey; values are weak, so an unused strip can be collected and is then
	 * redrawn on the next lookup.
	 */
	public static ConcurrentHashMap<String, WeakReference<Bitmap>> memoryCache = new ConcurrentHashMap<String, WeakReference<Bitmap>>();
	private AbsHeadAdapter<T> adapter;
	private View view;
	private ViewPager viewPager;
	private ImageView pointView;
	private boolean isAutoPlaying;
	private Handler handler;
	private static final int DURATION = 5000;
	private Bitmap mPointNormal;
	private Bitmap mPointSelected;
	private boolean isShowPointView = true;

	public HeadViewController(Context context) {
		handler = new Handler();
		view = LayoutInflater.from(context).inflate(R.layout.include_headview_layout, null);
		mPointNormal = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot);
		mPointSelected = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot_cur);
		viewPager = (ViewPager) view.findViewById(R.id.head_viewpager);
		pointView = (ImageView) view.findViewById(R.id.head_point_imageview);
		// newAdapter runs inside this constructor, so subclass fields are not yet initialised when
		// it is called.
		if (adapter == null) {
			adapter = newAdapter();
		}
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pos) {
				// The pager position is folded into the real item range, e.g. position 7 with 3
				// real items marks dot 1.
				Bitmap b = getMemoryCacheBitmap(pos % adapter.getRealCount(), adapter.getRealCount(), mPointNormal,
						mPointSelected);
				if (isShowPointView) {
					pointView.setImageBitmap(b);
					pointView.setVisibility(View.VISIBLE);
				} else {
					pointView.setVisibility(View.GONE);
				}
				// Rescheduling here gives every newly selected page a full DURATION before the
				// next advance.
				if (isAutoPlaying) {
					startAutoPlay();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					stopAutoPlay();
					break;
				case MotionEvent.ACTION_MOVE:
					stopAutoPlay();
					break;
				case MotionEvent.ACTION_CANCEL:
					startAutoPlay();
					break;
				case MotionEvent.ACTION_UP:
					startAutoPlay();
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// the timer is paused.
				return false;
			}
		});
	}

	protected abstract AbsHeadAdapter newAdapter();

	public void setShowPointView(boolean isShowPointView) {
		this.isShowPointView = isShowPointView;
	}

	/**
	 * Produces keys such as "1#3" for dot 1 of 3.
	 */
	public static String getMemoryCacheKey(int pos, int count) {
		StringBuffer sb = new StringBuffer();
		sb.append(pos).append("#").append(count);
		return sb.toString();
	}

	public static Bitmap getMemoryCacheBitmap(int pos, int count, Bitmap pointNormal, Bitmap pointSelected) {
		Bitmap bitmap = null;
		String key = getMemoryCacheKey(pos, count);
		WeakReference<Bitmap> reference = memoryCache.get(key);
		if (reference != null) {
			bitmap = reference.get();
		}
		if (bitmap == null) {
			// Drawn on a miss or after the weak reference was cleared, and the new strip replaces
			// the map entry.
			bitmap = ImageUtils.createPageBitmap(pos, count, pointNormal, pointSelected);
			memoryCache.put(key, new WeakReference<Bitmap>(bitmap));
		}
		return bitmap;
	}

	public void startAutoPlay() {
		if (adapter.getCount() > 0) {
			isAutoPlaying = true;
			// Removing first keeps at most one pending advance, so repeated calls only push the
			// next advance back.
			handler.removeCallbacks(autoPlay);
			handler.postDelayed(autoPlay, DURATION);
		}
	}

	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			if (adapter.getRealCount() > 0) {
				// The next page wraps to 0 after the last real item, e.g. current 2 with 3 items
				// gives 3 % 3 = 0.
				int i = viewPager.getCurrentItem() + 1;
				i = i % adapter.getRealCount();
				if (i >= adapter.getRealCount()) {
					i = 0;
				}
				viewPager.setCurrentItem(i, true);
			} else {
				// With no real items the header collapses instead of advancing.
				hideHeadView();
			}
		}
	};

	public void stopAutoPlay() {
		handler.removeCallbacks(autoPlay);
		isAutoPlaying = false;
	}

	public void hideHeadView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
		view.setLayoutParams(params);
		view.setVisibility(View.GONE);
	}

	private void showHeadView(int headHeight) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
		view.setLayoutParams(params);
		view.setVisibility(View.VISIBLE);
	}

	public View getHeadView() {
		// The header starts collapsed, so nothing shows until setAdapterData gives it a height.
		hideHeadView();
		return view;
	}

	public void setAdapterData(List list, int headHeight) {
		adapter.setList(list);
		// Dots are drawn only for two or more items; a single banner gets no indicator.
		if (adapter.getRealCount() > 1) {
			Bitmap b = getMemoryCacheBitmap(0, adapter.getRealCount(), mPointNormal, mPointSelected);
			pointView.setImageBitmap(b);
		} else {
			pointView.setImageDrawable(null);
		}
		showHeadView(headHeight);
		adapter.notifyDataSetChanged();
		startAutoPlay();
	}
}
