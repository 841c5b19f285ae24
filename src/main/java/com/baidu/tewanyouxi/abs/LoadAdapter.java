/*
 * Loads pages from a server and reports each outcome to a list view. onRefresh and onLoadMore
 * build a request through the subclass's onNewRequest, wrap it in a RequestResult and hand it to
 * the NewRequestHandleCallback, which must be set first. On reply, RequestResult either reports an
 * error or caches the response, asks the subclass for the items and whether this is the last page,
 * and then replaces or extends the list. The ListViewCallback must also be set, since every reply
 * calls it.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.protocol.IRequest;
import com.baidu.tewanyouxi.lib.protocol.NewRequestHandleCallback;
import com.baidu.tewanyouxi.protocol.Du91Protocol;

import java.util.List;

/**
 * 一个提供标准回调的Adapter <br>
 * @model T 用户自定义的 List<T> 的 Item <br>
 * @model K 用户的定义的服务器响应类
 */
public abstract class LoadAdapter<T, K> extends AbsAdapter<T> {
	private ListViewCallback listViewCallback;
	private NewRequestHandleCallback newRequestHandleCallback;
	private K mResponse;
	private boolean isTest = false;
	private boolean isReverse = false;
	/**
	 * Last requested page number: 0 until the first refresh, which sets it to 1.
	 */
	private int page = 0;

	public LoadAdapter(Context context) {
		this(context, false);
	}

	/**
	 * 构造函数
	 * @param isReverse 加载更多时是否把数据插入到列表头部
	 */
	public LoadAdapter(Context context, boolean isReverse) {
		super(context);
		this.isReverse = isReverse;
	}

	/**
	 * 设置用户自行处理请求的回调
	 */
	public void setNewRequestHandleCallback(NewRequestHandleCallback newRequestHandleCallback) {
		this.newRequestHandleCallback = newRequestHandleCallback;
	}
	
	/**
	 * 设置Adapter与ListView的回调
	 */
	public void setListViewCallback(ListViewCallback listViewCallback) {
		this.listViewCallback = listViewCallback;
	}

	/**
	 * 制造测试数据,该方法需要修改
	 */
	public List<T> buildDemo() {
		return null;
	}

	/**
	 * 获取最后一次回应
	 * @return 回应序列化对象
	 */
	public K getResponse() {
		return mResponse;
	}

	/**
	 * 是否为测试
	 * @param isTest
	 */
	public void setIsTest(boolean isTest) {
		this.isTest = isTest;
	}

	/*
	 * 子类实现: 如何组装List<T> 标准需求
	 */
	public abstract List<T> buildPageFrom(K object);

	/*
	 * 子类实现: 判断是否为最后一页 标准需求
	 */
	public abstract boolean isLastPage(K object);

	/*
	 * 子类实现: 完成绑定请求 标准需求
	 */
	public abstract IRequest onNewRequest(int page);

	/*
	 * 触发onRefresh事件
	 */
	public void onRefresh() {
		page = 1;
		IRequest action = onNewRequest(page);
		newRequestHandleCallback.onNewRequestHandle(action.request(new RequestResult(new RequestOp<T>() {
			@Override
			public void op(List<T> list) {
				// A refresh replaces the whole list with the first page.
				mList = list;
				notifyDataSetChanged(); // 注意这里调用了notify
			}
		}, ListViewCallback.ReqMode.onRefresh)));
	}

	/*
	 * 触发onLoadMore事件
	 */
	public void onLoadMore() {
		// The counter moves before the request is sent; a failed request moves it back.
		page++;
		IRequest action = onNewRequest(page);
		newRequestHandleCallback.onNewRequestHandle(action.request(new RequestResult(new RequestOp<T>() {
			@Override
			public void op(List<T> list) {
				// In reverse mode the new page goes in front, e.g. a list [c, d] loading [a, b]
				// becomes [a, b, c, d].
				if (isReverse) {
					mList.addAll(0, list);
				} else {
					mList.addAll(list);
				}
				notifyDataSetChanged();
			}
		}, ListViewCallback.ReqMode.onLoadMore)));
	}

	/**
	 * 获取当前页
	 * @return 当前页
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 接口化
	 * 
	 */
	private interface RequestOp<T> {
		public void op(List<T> list);
	}

	/**
	 * 回调监听
	 * 
	 */
	private class RequestResult implements ADu91Protocol.Callback<K> {
		private RequestOp<T> functor;
		private ListViewCallback.ReqMode reqMode;

		public RequestResult(RequestOp<T> functor, ListViewCallback.ReqMode reqMode) {
			this.functor = functor;
			this.reqMode = reqMode;
		}

		@Override
		public void onCallback(int resultCode, ADu91Protocol.Response<K> response) {
			//判断是测试还是实际使用
			if (isTest) {
				List<T> list = buildDemo();
				functor.op(list);
				listViewCallback.onPostRequest(reqMode);
			} else {
				// 各种错误
				String msg = Du91Protocol.showErrorMsg(mContext, resultCode, response, R.string.listview_load_fail);
				if (msg != null) {
					if (reqMode == ListViewCallback.ReqMode.onLoadMore) {
						// Undoes the increment made in onLoadMore, so the same page is requested
						// again next time; refresh needs no rollback because it always resets to
						// 1.
						page--;
					}
					listViewCallback.onError(reqMode, msg);
				} else {
					/* 这里缓存了mResponse */
					mResponse = response.userData;
					/* 子类实现 */
					List<T> list = buildPageFrom(response.userData);
					/* 子类实现 */
					if (isLastPage(response.userData)) {
						// Last-page state is reported before the list changes, and onPostRequest
						// runs after both the error and the success path.
						listViewCallback.onLastPage(reqMode);
					} else {
						listViewCallback.onNotLastPage(reqMode);
					}
					functor.op(list);
				}
				listViewCallback.onPostRequest(reqMode);
			}
		}
	}

	public interface ListViewCallback {
		/**
		 * 请求之后
		 * @param mode 请求类型
		 */
		public void onPostRequest(ReqMode mode);

		/**
		 * 错误
		 * @param mode 请求类型
		 * @param msg 错误信息
		 */
		public void onError(ReqMode mode, String msg);

		/**
		 * 最后一页
		 * @param mode 请求类型
		 */
		public void onLastPage(ReqMode mode);

		/**
		 * 不是最后一页
		 * @param mode 请求类型
		 */
		public void onNotLastPage(ReqMode mode);

		public enum ReqMode {
			onRefresh, onLoadMore
		}
	}
}
