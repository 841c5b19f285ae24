/*
 * Builds on the title activity by supplying its content hooks. The content is a fixed layout
 * holding a LoadingView, and the subclass's own layout from contentViewId() is placed inside it.
 * onInitView wires each of the LoadingView's three retry taps to startload(), inflates the
 * subclass content into the LoadingView, and then passes that content to initContentView. The show
 * methods switch the LoadingView between loading, error, empty and content states, and do nothing
 * while it is null.
 */
package com.baidu.tewanyouxi.abs;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.view.LoadingView;

public abstract class AbsTitleLoadingActivity extends AbsTitleActivity {

	/**
	 * 获取数据回调方法，刷新数据
	 */
	protected abstract void startload();
	/**
	 * contentViewId
	 * @return
	 */
	protected abstract int contentViewId();
	/**
	 * 加载并初始化View
	 * @param view
	 */
	protected abstract void initContentView(View view);

	protected LoadingView loadingView;

	@Override
	protected int resContentViewId() {
		return R.layout.activity_title_loading_layout;
	}

	@Override
	protected void onInitView(View view) {
		initLoadingView(view);
		// The LoadingView is found first because addContentLayout needs it. The subclass view is
		// inflated without a parent and handed to the LoadingView to host.
		View contentView = LayoutInflater.from(this).inflate(contentViewId(), null);
		loadingView.addContentLayout(contentView);
		initContentView(contentView);
	}

	private void initLoadingView(View view){
		loadingView = (LoadingView) view.findViewById(R.id.loading);
		// Every retry tap calls startload(), whether the screen shows no network, an empty list or
		// a message.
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

	/**
	 * 显示正在加载
	 */
	protected void showLoadingView() {
		if(loadingView != null){
			loadingView.showLoadLayout();
		}
	}

	/**
	 * 显示错误信息
	 * @param message
	 */
	protected void showErrorView(String message){
		if(loadingView != null){
			loadingView.showMessageLayout(message);
		}
	}

	/**
	 * 显示空列表
	 */
	protected void showEmptyView() {
		if(loadingView != null){
			loadingView.showEmptyLayout();
		}
	}

	/**
	 * 正常显示
	 */
	protected void showContentView() {
		if(loadingView != null){
			loadingView.showContentView();
		}
	}

}
