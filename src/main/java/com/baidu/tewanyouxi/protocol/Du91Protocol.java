/*
 * Shared request setup and response handling for the app's protocols, plus static helpers that
 * turn a request result into a message, a toast or a loading-view state. Every request gets an
 * Authorization header built from the user token and a curver parameter holding the app's version
 * code. handleResponseMessage reissues the request once on key errors and passes token errors to
 * the callback, each only while isFirst is still set. The three static helpers map result codes to
 * messages in the same way.
 */
package com.baidu.tewanyouxi.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.tewanyouxi.AppContext;
import com.baidu.tewanyouxi.common.view.LoadingView;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.baidu.tewanyouxi.lib.utils.PackageUtils;
import com.baidu.tewanyouxi.lib.utils.ResourceUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;

public abstract class Du91Protocol<T> extends ADu91Protocol<T> {

	private static final String TAG = "Du91Protocal";
		
	public Du91Protocol(Context ctx,String url) {
		super(ctx, url);
	}

	/**
	 * Builds the header value from userToken. For example, "abc" gives OAuth usertoken="abc",
	 * while a null token or the text "null" in any case gives OAuth usertoken="". In the null
	 * branch, tk is always empty.
	 */
	private String getAuthorization() {
		String resp;
		String tk;
		if (userToken != null) {
			if (userToken != null && !"null".equalsIgnoreCase(userToken))
				tk = userToken;
			else {
				tk = "";
			}
		} else {
			userToken = null;
			if (userToken != null && !"null".equalsIgnoreCase(userToken))
				tk = userToken;
			else
				tk = "";
		}
		resp = "OAuth usertoken=\"" + tk + "\"";
		return resp;
	}
	
	@Override
	protected void subPutHeads() {
		String auth = getAuthorization();
		addHeader("Authorization",auth);
	}
	
	@Override
	protected void subPutParams() {
		// Sends the version code that PackageUtils reports for the app's own package, using the
		// application context.
		addParam("curver", Integer.valueOf(PackageUtils.getSelfVersionCode(AppContext.getInstance())));
	}
	
	@Override
	protected boolean handleResponseMessage(Callback callback,Response<T> callRet) {
		// Stays true unless one of the branches below takes over the response.
		boolean connectOver = true;
		// AUTHORITY_ERROR and RET_SKEY_ISNULL reissue the request once, and only when there is a callback to
		// receive the retry.
		if (callback != null && callRet.ret == Response.AUTHORITY_ERROR && isFirst) {
			// isFirst is cleared before the retry, so a second key error on the reissued request
			// falls through and keeps connectOver true.
			isFirst = false;
			LogUtils.i(TAG, "key失效重新请求...");
			reReq(callback);
			connectOver = false;
		} else if (callback != null && callRet.ret == Response.RET_SKEY_ISNULL && isFirst) {
			isFirst = false;
			LogUtils.i(TAG, "key失效重新请求...");
			reReq(callback);
			connectOver = false;
		} else if ((callRet.ret == Response.RET_EXPIRED_TOKEN || callRet.ret == Response.RET_UNLOGED || callRet.ret == Response.RET_CLIENT_FAILED || callRet.ret == Response.RET_INVALID_TOKEN)
				&& isFirst) {
			isFirst = false;
			LogUtils.i(TAG, "令牌出错，跳转到登录页面...");
			// The callback gets RESULT_OK with the failed response only while the referenced
			// context is still available. If the context is gone, nothing is reported, yet
			// connectOver is still false.
			Context ctx = reference.get();
			if(ctx!=null){
				if (callback != null) {
					callback.onCallback(Callback.RESULT_OK, callRet);
				}
			}
			connectOver = false;
		}
		return connectOver;
	}

	
	/**
	 * 错误信息处理以及显示
	 * 
	 * @param connf
	 * @param callret
	 * @param defaultError
	 */
	public static String showErrorMsg(Context mCtx,int connf, ADu91Protocol.Response callret, int defaultError) {
		// Returns null only when the result is RESULT_OK and the response is null or successful.
		// For example, RESULT_OK with a failing ret and an empty msg yields the defaultError
		// string. Unrecognised result codes also fall back to defaultError.
		String mMsg = null;
		if (connf == Callback.RESULT_OK) {
			if (callret != null && callret.ret != Response.RET_SUCCESS) {
				if (!TextUtils.isEmpty(callret.msg)) {
					mMsg = callret.msg;
				} else {
					mMsg = ResourceUtils.getResourceString(mCtx, defaultError);
				}

			}
		} else if (connf == Callback.RESULT_NET_ERROR) {
			mMsg = ResourceUtils.getResourceString(mCtx, "error_net");
		} else if (connf == Callback.RESULT_NOT_NET_ERROR) {
			mMsg = ResourceUtils.getResourceString(mCtx, "error_notnet");
		} else if (connf == Callback.RESULT_PARSE_ERROR) {
			mMsg = ResourceUtils.getResourceString(mCtx, "error_protocol");
		} else {

			mMsg = ResourceUtils.getResourceString(mCtx, defaultError);
		}
		return mMsg;
	}

	/**
	 * 错误信息处理以及显示
	 * 
	 * @param connf
	 * @param callret
	 * @param defaultError
	 * @return false 无错误 true 有错误
	 */
	public static boolean showError(Context mCtx,int connf, ADu91Protocol.Response callret,
			int defaultError) {
		// A null message means no error, so nothing is shown. Any exception from the toast is
		// swallowed, and the method still reports an error.
		String pm = showErrorMsg(mCtx,connf, callret, defaultError);
		if (pm == null) {
			return false;
		} else {
			try {
				ToastUtils.show(mCtx, pm);
			} catch (Exception e) {
			}
			return true;
		}

	}

	/**
	 * 错误信息处理以及显示
	 * 
	 * @param v
	 * @param connf
	 * @param callRet
	 * @param defaultError
	 * @return 无错误 false 有错误 true
	 */
	public static boolean updateLoadingView(LoadingView v, int connf,
			ADu91Protocol.Response callRet, int defaultError) {
		// Uses the same mapping as showErrorMsg, except that no network shows a dedicated layout
		// instead of a message. It returns false only for RESULT_OK with a null or successful
		// response, and v must not be null.
		if (connf == Callback.RESULT_OK) {
			if (callRet != null && callRet.ret != Response.RET_SUCCESS) {
				if (!TextUtils.isEmpty(callRet.msg)) {
					v.showMessageLayout(callRet.msg);
				} else {
					v.showMessageLayout(ResourceUtils.getResourceString(
							v.getContext(), defaultError));
				}
				return true;
			}
		} else if (connf == Callback.RESULT_NET_ERROR) {
			v.showMessageLayout(ResourceUtils.getResourceString(v.getContext(),
					"error_net"));
			return true;
		} else if (connf == Callback.RESULT_NOT_NET_ERROR) {
			v.showNoNetworkLayout();
			return true;
		} else if (connf == Callback.RESULT_PARSE_ERROR) {
			v.showMessageLayout(ResourceUtils.getResourceString(v.getContext(),
					"error_protocol"));
			return true;
		} else {
			v.showMessageLayout(ResourceUtils.getResourceString(v.getContext(),
					defaultError));
			return true;
		}
		return false;
	}
}
