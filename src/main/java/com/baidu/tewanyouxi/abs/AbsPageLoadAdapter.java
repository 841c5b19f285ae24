/*
 * Paged list adapter: a subclass supplies the request for a page number, turns each response into
 * a list of items, and gives a controller that inflates and binds one row. onRefresh resets to
 * page 1 and replaces the list, while onLoadNextPage moves to the next page and appends to it.
 * Both pass the built request to the NewRequestHandleCallback, so setRequestHandleCallback must be
 * called first. Each result comes back through NewPageResultCallback, which reports errors to the
 * PageLoadCallback or runs the page-specific step. getView reuses controllers kept in view tags
 * and keeps one object per position in a small LRU cache that a refresh clears.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.protocol.IRequest;
import com.baidu.tewanyouxi.lib.protocol.NewRequestHandleCallback;
import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.baidu.tewanyouxi.protocol.Du91Protocol;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsPageLoadAdapter<T, K, V> extends BaseAdapter implements AdapterView.OnItemClickListener {
	private List<T> mList = new ArrayList<T>();
	protected Context mContext;
	protected int mPage = 1;
	private K mResponse;
	private PageLoadCallback mPageLoadCallback;

	private static final int CACHE_SIZE = 10;

	private PageLoadObjectCache mCache;

	public AbsPageLoadAdapter(Context context) {
		mContext = context;
		mCache = new PageLoadObjectCache();
	}

	public AbsPageLoadAdapter(Context context, int page) {
		mContext = context;
		if (page < 1)
			throw new IllegalArgumentException("page must > 0");
		mPage = page;
		mCache = new PageLoadObjectCache();
	}

	/**
	 * Rejects a page below 1 or a negative count; the count is only checked here and is not
	 * stored.
	 */
	public AbsPageLoadAdapter(Context context, int page, int count) {
		mContext = context;
		if (count < 0 || page < 1)
			throw new IllegalArgumentException("page && count must > 0");
		mPage = page;
		mCache = new PageLoadObjectCache();
	}

	public int getPage() {
		return mPage;
	}

	/**
	 * Sets the counter directly without the constructors' check, so values below 1 are accepted.
	 */
	@Deprecated
	public void setPage(int page) {
		mPage = page;
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids change when the list is replaced.
		return position;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public K getResponse() {
		return mResponse;
	}

	public interface PageLoadCallback {
		void notifyDataSetChanged();

		void onError(String error, int code);
	}

	private NewRequestHandleCallback newRequestHandleCallback;

	public void setRequestHandleCallback(NewRequestHandleCallback cb) {
		this.newRequestHandleCallback = cb;
	}

	/**
	 * 获取请求请求对象
	 */
	public abstract IRequest onNewRequest(int page);

	/**
	 * 刷新页
	 */
	public void onRefresh() {
		// The counter is reset before the request is built, so onNewRequest always receives 1
		// here.
		mPage = 1;
		IRequest request = onNewRequest(mPage);
		// newRequestHandleCallback must be set through setRequestHandleCallback before any refresh
		// or next-page call.
		newRequestHandleCallback.onNewRequestHandle(request.request(new NewPageResultCallback(new NewPageOp<T>() {

			@Override
			public void op(List<T> data) {
				// After a refresh, positions point at new items, so per-position objects from the
				// old list are dropped before the list is swapped.
				mCache.evictAll();
				// The adapter now holds the list that buildPageFrom returned, and later pages are
				// appended to that same list.
				mList = data;
				notifyDataSetChanged();
				if (mPageLoadCallback != null) {
					mPageLoadCallback.notifyDataSetChanged();
				}
			}
		})));
	}

	/**
	 * 载入下页
	 */
	public void onLoadNextPage() {
		// Incremented before the request; if the request fails, the result callback steps it back,
		// for example from 3 to 2.
		mPage++;
		IRequest request = onNewRequest(mPage);
		newRequestHandleCallback.onNewRequestHandle(request.request(new NewPageResultCallback(new NewPageOp<T>() {

			@Override
			public void op(List<T> data) {
				// Appending leaves existing positions unchanged, so the position cache stays valid
				// and is not cleared.
				mList.addAll(data);
				notifyDataSetChanged();
				if (mPageLoadCallback != null) {
					mPageLoadCallback.notifyDataSetChanged();
				}
			}
		})));
	}

	public abstract boolean isLastPage();

	public abstract PageLoadItemController<T, V> onNewItemController();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PageLoadItemController<T, V> controller;
		View view = null;
		// A fresh row gets its own controller, which is stored in the view tag so a recycled view
		// can find it again.
		if (convertView == null) {
			controller = onNewItemController();
			view = controller.inflate(mContext);
			view.setTag(controller);
		} else {
			view = convertView;
			@SuppressWarnings("unchecked")
			PageLoadItemController<T, V> tmp = (PageLoadItemController<T, V>) view.getTag();
			controller = tmp;
			// A recycled view is unbound from its previous item, and the controller's cache is
			// cleared before the view is bound to the new position.
			controller.unbind(mContext, view);
			controller.clearCache();
		}
		LogUtils.print_i_ROBIN("getView-position:" + position + "|" + (mCache.get(position) == null));
		// The object cached for this position, or null, is passed in so the controller can reuse
		// it instead of building it again.
		controller.bind(mContext, getItem(position), view, mCache.get(position));

		// After binding, the LRU mirrors the controller's object for this position, and a null
		// object removes the entry.
		if (controller.getCachedObject() == null) {
			mCache.remove(position);
		} else {
			mCache.put(position, controller.getCachedObject());
		}
		return view;
	}

	public abstract List<T> buildPageFrom(K response);

	private class NewPageResultCallback implements ADu91Protocol.Callback<K> {
		private NewPageOp<T> functor;

		public NewPageResultCallback(NewPageOp<T> opf) {
			functor = opf;
		}

		@Override
		public void onCallback(final int code, final ADu91Protocol.Response<K> resp) {

			// A non-null message means the call failed, and the page step is skipped.
			String msg = Du91Protocol.showErrorMsg(mContext, code, resp, R.string.load_failed);
			if (msg != null) {
				// A failed next page moves the counter back, so the retry asks for it again. A
				// refresh has set it to 1.
				if (mPage > 1) {
					mPage--;
				}
				if (mPageLoadCallback != null) {
					// The reported code is the response's ret field, not the callback's code
					// argument.
					mPageLoadCallback.onError(msg, resp.ret);
				}
				return;
			}

			// Stored before the items are built, so getResponse returns the latest successful
			// response.
			mResponse = resp.userData;
			List<T> data = buildPageFrom(resp.userData);

			functor.op(data);
		}
	}

	private interface NewPageOp<T> {
		public void op(List<T> data);
	}

	public void setPageLoadCallback(PageLoadCallback ch) {
		mPageLoadCallback = ch;
	}

	public interface ItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private ItemClickListener listener;

	public void setItemClickListener(ItemClickListener l) {
		listener = l;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null)
			listener.onItemClick(parent, view, position, id);
	}

	public void clearCache() {
		mCache.evictAll();
	}

	/**
	 * Holds at most CACHE_SIZE entries, 10, because LruCache counts each entry as 1 by default.
	 * When it is full, the least recently used position is dropped and entryRemoved does nothing
	 * with it.
	 */
	private class PageLoadObjectCache extends LruCache<Integer, V> {

		public PageLoadObjectCache() {
			super(CACHE_SIZE);
		}

		@Override
		protected void entryRemoved(boolean evicted, Integer key, V oldValue, V newValue) {
		}
	}
}
