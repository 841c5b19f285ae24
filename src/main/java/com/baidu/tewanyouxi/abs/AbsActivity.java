/*
 * Base for activities: onCreate calls initView, clicks from views registered with setClickable
 * arrive in onClick, and postRunnable queues work on a main-looper handler. Request handles arrive
 * through onNewRequestHandle and are held until onDestroy cancels them, so requests still running
 * for a finished screen are stopped.
 */
package com.baidu.tewanyouxi.abs;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;

import com.baidu.tewanyouxi.lib.protocol.IRequestHandle;
import com.baidu.tewanyouxi.lib.protocol.NewRequestHandleCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity: builds its views in initView, keeps request handles to cancel on destroy and
 * posts runnables to the main thread.
 */
public abstract class AbsActivity extends Activity implements View.OnClickListener,
		NewRequestHandleCallback {
	/**
	 * Created when the first handle arrives; it stays null for screens that never start a request.
	 */
	private List<SparseArray<IRequestHandle>> requestHandles;
	/**
	 * Bound to the main looper, so runnables posted from any thread run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	protected abstract void initView();

	@Override
	public void onClick(View v) {
	}

	/**
	 * Ids that have no view in the given activity are skipped without error.
	 */
	protected void setClickable(Activity activity, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			View v = activity.findViewById(ids[i]);
			if (null != v) {
				v.setOnClickListener(this);
			}
		}
	}

	protected void postRunnable(Runnable runnable) {
		handler.post(runnable);
	}

	protected void postRunnable(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Removes only pending posts of this exact runnable; a run already in progress is not stopped.
	 */
	protected void removeRunnable(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}

	@Override
	public void onNewRequestHandle(SparseArray<IRequestHandle> handle) {
		if (requestHandles == null) {
			requestHandles = new ArrayList<SparseArray<IRequestHandle>>();
		}
		requestHandles.add(handle);
	}

	/**
	 * As in AbsFragment, only the handle under key 0 of each array is cancelled.
	 */
	private void cancelRequest() {
		if (requestHandles != null) {
			for (int i = 0; i < requestHandles.size(); i++) {
				SparseArray<IRequestHandle> array = requestHandles.get(i);
				IRequestHandle r = array.get(0);
				if (r != null) {
					r.cancel(true);
					// Removing key 0 after cancelling means the array no longer holds the
					// cancelled handle once the list is cleared.
					array.remove(0);
				}
			}
			requestHandles.clear();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequest();
	}
}
