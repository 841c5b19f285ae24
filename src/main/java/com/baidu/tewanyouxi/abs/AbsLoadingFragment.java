/*
 * Fragment version of the loading base. The fragment's view is the title and loading layout, and
 * during onInitView the subclass's contentViewId layout is added into its LoadingView before
 * initContentView runs. Tapping the no-network, empty or message state calls startload again. It
 * also offers showNotNetworkView alongside the loading, error, empty and content state methods.
 */
package com.baidu.tewanyouxi.abs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.view.LoadingView;

public abstract class AbsLoadingFragment extends AbsFragment {
	protected LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs in onCreate, before onCreateView, so contentViewId and initContentView can rely on
		// the values read.
		readIntentData();
	}
	
	@Override
	protected View onInflateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_title_loading_layout, container, false);
	}
	
	@Override
	protected void onInitView(View view) {
		super.onInitView(view);
		initLoadingView(view);
		// Uses the activity's inflater with a null parent; the LoadingView then holds the inflated
		// content.
		View contentView = LayoutInflater.from(getActivity()).inflate(contentViewId(), null);
		loadingView.addContentLayout(contentView);
		initContentView(contentView);
	}

	protected void readIntentData() {

	}

	private void initLoadingView(View view) {
		loadingView = (LoadingView) view.findViewById(R.id.loading);
		loadingView.setIClickListener(new LoadingView.IClickListener() {
			@Override
			public void clickNoNetwork() {
				startload();
			}

			@Override
			public void clickEmpty() {
				startload();
			}

			@Override
			public void clickMessage(String message) {
				startload();
			}

		});
	}

	protected void showLoadingView() {
		// loadingView is only set once onInitView has run, so calls made earlier do nothing.
		if (loadingView != null) {
			loadingView.showLoadLayout();
		}
	}

	protected void showErrorView(String error) {
		if (loadingView != null) {
			loadingView.showMessageLayout(error);
		}
	}
	protected void showNotNetworkView() {
		if (loadingView != null) {
			loadingView.showNoNetworkLayout();
		}
	}

	protected void showEmptyView() {
		if (loadingView != null) {
			loadingView.showEmptyLayout();
		}
	}

	protected void showContentView() {
		if (loadingView != null) {
			loadingView.showContentView();
		}
	}

	/**
	 * 开始加载
	 */
	protected abstract void startload();

	/**
	 * 内容id
	 * 
	 * @return
	 */
	protected abstract int contentViewId();

	/**
	 * 初始化内容之图
	 * 
	 * @param contentView
	 */
	protected abstract void initContentView( View contentView);

}
