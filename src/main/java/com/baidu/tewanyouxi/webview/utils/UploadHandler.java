/*
 * openFileChooser stores the page's callback and starts a chooser under REQUEST_CODE for content
 * of acceptType, or of any type when acceptType is empty. onResult delivers the result once and
 * sets mHandled, so any later result is ignored. handled lets the caller check whether the
 * callback has been answered.
 */
package com.baidu.tewanyouxi.webview.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.baidu.tewanyouxi.R;

/**
 * Opens a file chooser for a web page's file input and hands the chosen file to its callback
 * once. The activity passes its result for request code 1024 to onResult.
 */
public class UploadHandler {

	public static final int REQUEST_CODE = 1024;

	private Activity mActivity;
	private ValueCallback<Uri> mUploadMessage;
	private boolean mHandled;

	public UploadHandler(Activity activity) {
		mActivity = activity;
	}

	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		mUploadMessage = uploadMsg;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(TextUtils.isEmpty(acceptType) ? "*/*" : acceptType);
		mActivity.startActivityForResult(
				Intent.createChooser(i, mActivity.getString(R.string.share_choose)), REQUEST_CODE);
	}

	/**
	 * Gives the callback the chosen Uri, or null when nothing was chosen. Later calls do nothing.
	 */
	public void onResult(int resultCode, Intent data) {
		if (mHandled) {
			return;
		}
		mHandled = true;
		// A cancelled chooser and a missing Intent both give null, and the callback is still
		// called with that null.
		Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
		mUploadMessage.onReceiveValue(result);
	}

	/**
	 * Whether the callback has had its value.
	 */
	public boolean handled() {
		return mHandled;
	}
}
