/*
 * Fetches header items in a single request. startLoad asks the subclass for a request, wraps it in
 * a NewRequest and hands it to the NewRequestHandleCallback, which must be set before startLoad.
 * On reply, NewRequest lets the subclass parse the response, stores the items with setList and
 * then notifies the listener if one is set.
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
 * 加载头部数据的Adapter
 * @model T Adapter组装List<T>的 Item 对象 <br>
 * @model K Response序列化 对象
 */
public abstract class LoadHeadAdapter<T, K> extends AbsHeadAdapter<T> {
	private ReqCallbackListener mListener;
	private NewRequestHandleCallback newRequestHandleCallback;

	/**
	 * 设置用户自行处理请求的回调
	 */
	public void setNewRequestHandleCallback(NewRequestHandleCallback newRequestHandleCallback) {
		this.newRequestHandleCallback = newRequestHandleCallback;
	}
	
	public LoadHeadAdapter(Context context) {
		super(context);
	}

	/**
	 * 加载结束时调用的监听器
	 * @param listener
	 */
	public void setListener(ReqCallbackListener listener) {
		mListener = listener;
	}

	/**
	 * 组装一个请求
	 */
	public abstract IRequest onNewRequest();

	/**
	 * 分析服务器回应
	 */
	public abstract List<T> parse(K response);

	/**
	 * 开始加载
	 */
	public void startLoad() {
		newRequestHandleCallback.onNewRequestHandle(onNewRequest().request(new NewRequest(new NewOp<T>() {
			@Override
			public void op(List<T> data) {
				setList(data);
			}
		})));
	}

	/**
	 * 处理解析结果的接口
	 * 
	 */
	private interface NewOp<T> {
		public void op(List<T> list);
	}

	/**
	 * 请求处理
	 * 
	 */
	private class NewRequest implements ADu91Protocol.Callback<K> {
		private NewOp<T> functor;

		public NewRequest(NewOp<T> op) {
			functor = op;
		}

		@Override
		public void onCallback(int resultCode, ADu91Protocol.Response<K> response) {
			// 各种错误
			if (Du91Protocol.showError(mContext, resultCode, response, R.string.error_net)) {
				// When showError reports a failure, the list keeps its previous items and the
				// listener is not notified.
				return;
			}
			// 子类实现
			List<T> list = parse(response.userData);
			functor.op(list);
			// The listener is optional, unlike the request callback.
			if (mListener != null) {
				mListener.onPost();
			}
		}
	}

	public interface ReqCallbackListener {
		public void onPost();
	}
}
