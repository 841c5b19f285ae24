/*
 * Base fragment that wires shared plumbing for its subclasses. Clicks on chosen child views go to
 * onClick. Request handles reported through NewRequestHandleCallback are collected and cancelled
 * in onDestroy. Broadcast actions named by registerActions are watched by a TaskMonitor and
 * forwarded to callTask. Subclasses supply their view through onInflateView and set it up in
 * onInitView, which onCreateView calls in that order.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.common.TaskMonitor;
import com.baidu.tewanyouxi.lib.protocol.IRequestHandle;
import com.baidu.tewanyouxi.lib.protocol.NewRequestHandleCallback;
import com.baidu.tewanyouxi.lib.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class AbsFragment extends Fragment implements View.OnClickListener,
		NewRequestHandleCallback, TaskMonitor.TaskListener {
	/**
	 * Created lazily on the first reported handle and stays null if none arrive, which
	 * cancelRequest checks.
	 */
	private List<SparseArray<IRequestHandle>> requestHandles;
	private TaskMonitor taskMonitor;
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Returning null, the default, skips TaskMonitor registration entirely.
	 */
	protected String[] registerActions() {
		return null;
	}

	protected void callTask(String action, Intent intent) {

	}

	private void addRequestHandle(SparseArray<IRequestHandle> handle) {
		if (requestHandles == null) {
			requestHandles = new ArrayList<SparseArray<IRequestHandle>>();
		}
		requestHandles.add(handle);
	}

	private void cancelRequest() {
		if (requestHandles != null) {
			for (int i = 0; i < requestHandles.size(); i++) {
				SparseArray<IRequestHandle> array = requestHandles.get(i);
				// Only the handle stored under key 0 is cancelled and removed from its array;
				// afterwards the whole list is cleared.
				IRequestHandle r = array.get(0);
				if (r != null) {
					r.cancel(true);
					array.remove(0);
				}
			}
			requestHandles.clear();
		}
	}

	protected void todirect(Class<?> cls, BasicNameValuePair... name) {
		IntentUtils.start_activity(getActivity(), cls, name);
	}

	@Override
	public void onClick(View v) {
	}

	protected void setClickable(View parent, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			View v = parent.findViewById(ids[i]);
			// Ids not found under parent are skipped instead of failing.
			if (null != v) {
				v.setOnClickListener(this);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created unconditionally, so onDestroy always has a monitor to call unregister on.
		taskMonitor = new TaskMonitor(getActivity());
		String[] actions = registerActions();
		if (actions != null) {
			taskMonitor.register(this, actions);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflater passed in by the framework is replaced with one built from the activity.
		View v = onInflateView(LayoutInflater.from(getActivity()), container,
				savedInstanceState);
		// Receives whatever onInflateView returned. That is null by default, in which case the
		// fragment has no view.
		onInitView(v);
		return v;
	}

	protected View onInflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	protected void onInitView(View container) {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending requests are cancelled first, then the monitor stops forwarding actions.
		cancelRequest();
		taskMonitor.unregister();
	}

	@Override
	public void callTaskAction(String action, Intent intent) {
		// TaskMonitor calls this for each watched action. It delegates to callTask, which does
		// nothing unless overridden.
		callTask(action, intent);
	}

	@Override
	public void onNewRequestHandle(SparseArray<IRequestHandle> handle) {
		addRequestHandle(handle);
	}

	/**
	 * The handler is bound to the looper of the thread that created the fragment, so the runnable
	 * runs there, whichever thread calls this.
	 */
	protected void postRunnable(Runnable runnable) {
		if (runnable != null) {
			handler.post(runnable);
		}
	}

	protected void postRunnable(Runnable runnable, long delayMillis) {
		if (runnable != null) {
			handler.postDelayed(runnable, delayMillis);
		}
	}

	protected void removeRunnable(Runnable runnable) {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Builds the File from the URI's path component only; the scheme and authority are dropped.
	 */
	public File imageUri2File(Uri uri) {
		return new File(uri.getPath());

	}

}
