/*
 * Base activity whose content sits inside a LoadingView that switches between loading, empty,
 * message and content states. initView sets the shared title and loading layout and lets the
 * subclass read its intent. It then adds the subclass's contentViewId layout into the LoadingView
 * and calls initContentView. Tapping the no-network, empty or message state retries by calling
 * startload.
 */
package com.baidu.tewanyouxi.abs;

import android.view.LayoutInflater;
import android.view.View;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.view.LoadingView;

/**
 * 该类处理加载状态的控制
 *
 */
public abstract class AbsLoadingActivity extends AbsActivity {
	protected LoadingView loadingView;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_title_loading_layout);
		// Runs before the content layout is inflated, so contentViewId and initContentView can use
		// the values read.
		readIntentData();
		initLoadingView();
		// Inflated with a null parent, so this call does not turn the XML root's layout attributes
		// into layout params.
		View contentView = LayoutInflater.from(this).inflate(contentViewId(),
				null);
		loadingView.addContentLayout(contentView);
		initContentView(contentView);
	}

	protected void readIntentData() {

	}

	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loading);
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
				// Every retry path ends in startload; the message text is ignored.
				startload();
			}

		});
	}

	protected void showLoadingView() {
		// The show methods do nothing until initLoadingView has found the view.
		if (loadingView != null) {
			loadingView.showLoadLayout();
		}
	}

	protected void showErrorView(String error) {
		if (loadingView != null) {
			loadingView.showMessageLayout(error);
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
	protected abstract void initContentView(View contentView);

}
