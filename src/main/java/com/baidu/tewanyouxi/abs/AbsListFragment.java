/*
 * Base fragment for a pull-to-refresh list. onCreate gets the subclass's adapter through
 * newAdapter and hands it to a DragListviewController, and onInitView gives that controller the
 * listview_layout container. A LoadAdapter gets pull refresh and reports its request handles to
 * AbsFragment for cancellation. Any other adapter is shown with pull refresh and pull load both
 * off.
 */
package com.baidu.tewanyouxi.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;

public abstract class AbsListFragment extends AbsFragment implements
		DragListviewController.ILoadAdapterListener {
	protected DragListviewController controller;
	protected AbsAdapter adapter;
	protected ViewGroup listviewLayout;

	protected DragListviewController getController() {
		return controller;
	}

	protected AbsAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// When the fragment becomes visible with an empty LoadAdapter, a refresh is requested, so
		// a tab loads its data the first time it is shown.
		if (isVisibleToUser) {
			if (adapter != null) {
				if (adapter.isEmpty()) { // 当前没有数据
					if (adapter instanceof LoadAdapter) {
						controller.requestRefresh();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new DragListviewController(getActivity());
		// newAdapter is called only when no adapter has been assigned yet.
		if (adapter == null) {
			adapter = newAdapter();
		}
		if (adapter != null) {
			if (adapter instanceof LoadAdapter) {
				((LoadAdapter) adapter).setNewRequestHandleCallback(this);
				controller.setLoadAdapter((LoadAdapter) adapter, this);
				controller.setPullRefreshEnable(true);
			} else {
				controller.setAbsAdapter(adapter);
				controller.setPullLoadEnable(false);
				controller.setPullRefreshEnable(false);
			}
		}

	}

	@Override
	protected View onInflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_listview_layout, container,
				false);
	}

	@Override
	protected void onInitView(View view) {
		listviewLayout = (ViewGroup) view.findViewById(R.id.listview_layout);
		// The controller already exists here because onCreate runs before onCreateView.
		controller.setViewGroup(listviewLayout, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void complete(int page) {

	}

	protected abstract AbsAdapter newAdapter();
}
