/*
 * Shows a web page in the app, with a title bar and a share button. The start methods pack the
 * title, url, type and login flag as string extras, and readIntentData parses them back.
 * onInitView configures the WebView, installs the link, download and progress clients, then loads
 * the url with the app parameter appended and a cookie set for it. Links clicked in the page are
 * reloaded the same way and become the shared url. File choosers opened by the page report back
 * through onActivityResult, which maps gallery picks to file URIs before answering the page.
 */
package com.baidu.tewanyouxi.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTitleActivity;
import com.baidu.tewanyouxi.common.share.SharePopupWindow;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.utils.IntentUtils;
import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.webview.utils.UploadHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class WebViewActivity extends AbsTitleActivity {

	/**
	 * Intent extra keys. All four values travel as strings, including the type and the login flag.
	 */
	public static final String WEBVIEW_TITLE = "title";
	public static final String WEBVIEW_URL = "url";
	public static final String WEBVIEW_TYPE = "type";
	public static final String WEBVIEW_IS_NEED_LOGIN = "is_need_login";

	/**
	 * Query parameter that getPackUrl adds to every loaded url. If it appears anywhere in the url
	 * already, it is not added again.
	 */
	private static final String parameter = "app=MobileGameForum";
	private WebView wv;
	private WebSettings ws;
	private ProgressBar pb;
	/**
	 * Callback for the one- and two-argument chooser forms. It is set when a chooser opens and
	 * cleared once onActivityResult answers it.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Serves the three-argument chooser form and receives the results sent with
	 * UploadHandler.REQUEST_CODE.
	 */
	private UploadHandler mUploadHandler;

	private String loadUrl;
	private String title = "";
	/**
	 * The url currently shown, which the share popup sends. It is replaced on each in-page
	 * navigation.
	 */
	private String shareUrl = "";
	/**
	 * Stays 0 when the type extra is missing or not a number.
	 */
	private int type = 0;
	private boolean isNeedLogin = false;
	
	/**
	 * Cookie string set on each url before it loads.
	 */
	private String cookies = "srctype=android"; 	//Cookie

	private SharePopupWindow pw;

	public static void startActivity(Context context, String title, String url, String type, boolean isNeedLogin) {
		BasicNameValuePair titlePair = new BasicNameValuePair(WEBVIEW_TITLE, title);
		BasicNameValuePair urlPair = new BasicNameValuePair(WEBVIEW_URL, url);
		BasicNameValuePair typePair = new BasicNameValuePair(WEBVIEW_TYPE, type);
		// The flag is sent as "1" or "0", and readIntentData turns it into true only for "1".
		BasicNameValuePair needLoginPair = new BasicNameValuePair(WEBVIEW_IS_NEED_LOGIN, isNeedLogin ? "1" : "0");
		IntentUtils.start_activity(context, WebViewActivity.class, titlePair, urlPair, typePair, needLoginPair);
	}
	
	/**
	 * Same four extras as startActivity, but started through IntentUtils.startActivityAwsomely.
	 */
	public static void startActivityAwsomely(Context context, String title, String url, String type, boolean isNeedLogin) {
		BasicNameValuePair titlePair = new BasicNameValuePair(WEBVIEW_TITLE, title);
		BasicNameValuePair urlPair = new BasicNameValuePair(WEBVIEW_URL, url);
		BasicNameValuePair typePair = new BasicNameValuePair(WEBVIEW_TYPE, type);
		BasicNameValuePair needLoginPair = new BasicNameValuePair(WEBVIEW_IS_NEED_LOGIN, isNeedLogin ? "1" : "0");
		IntentUtils.startActivityAwsomely(context, WebViewActivity.class, titlePair, urlPair, typePair, needLoginPair);
	}

	@Override
	protected void readIntentData() {
		super.readIntentData();
		Intent intent = getIntent();
		if (intent != null) {
			title = intent.getStringExtra(WEBVIEW_TITLE);
			// The url is kept as shareUrl after StringUtils.filterUrl. The app parameter is added
			// only when loading, so shareUrl does not carry it.
			shareUrl = intent.getStringExtra(WEBVIEW_URL);
			shareUrl = StringUtils.filterUrl(shareUrl);
			try {
				// Integer.parseInt throws on a null or non-numeric extra, and the empty catch
				// keeps type at 0.
				type = Integer.parseInt(intent.getStringExtra(WEBVIEW_TYPE));
			} catch (Exception e) {
			}
			String isLoginStr = intent.getStringExtra(WEBVIEW_IS_NEED_LOGIN);
			if ("1".equals(isLoginStr)) {
				isNeedLogin = true;
			}
		}
	}

	@Override
	protected String titleName() {
		return title;
	}

	@Override
	protected int resContentViewId() {
		return R.layout.activity_webview_layout;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onInitView(View parent) {
		pw = new SharePopupWindow(this);
		pb = (ProgressBar) findViewById(R.id.progressbar_layout);
		wv = (WebView) findViewById(R.id.webview_layout);

		ws = wv.getSettings();

		ws.setAllowFileAccess(true);
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(true);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setAppCacheEnabled(true);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setBuiltInZoomControls(true);
		ws.setSupportZoom(true);
		
		// 缓存区大小
		ws.setAppCacheMaxSize(8 * 1024 * 1024);
		// The app cache lives in the app-private "cache" directory, capped at the 8 MB set just
		// above.
		String appCacheDir = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		ws.setAppCachePath(appCacheDir);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		ws.setPluginState(WebSettings.PluginState.ON);

		wv.setWebViewClient(new BrowseClient());
		wv.setDownloadListener(new DownloadClient());
		wv.setWebChromeClient(new ProgressClient());
		// Runs after the clients are installed, so the first load already reports progress and
		// sends its links through BrowseClient.
		initLoadUrl(shareUrl);
	}

	@Override
	protected void doActionBtn(View v) {
		super.doActionBtn(v);
		// The title bar's action button opens the share popup with the current title, shareUrl and
		// type.
		doshare(v);
	}

	private void doshare(View v) {
		pw.show(v, title, shareUrl, type);
	}

	private void initLoadUrl(String url) {
		// The cookie is set for the exact packed url before loadUrl, so the first request already
		// carries it.
		loadUrl = getPackUrl(url);
		LogUtils.print_e(WebViewActivity.class, "src loadUrl:" + loadUrl);
		synCookies(loadUrl, cookies);
		wv.loadUrl(loadUrl);
	}	
	
	/**
	 * 同步一下cookie
	 * @param url
	 * @param cookies
	 */
	public void synCookies(String url, String cookies) {
		// Does nothing when url or cookies is empty, e.g. when getPackUrl turned a null url into
		// "".
		if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookies)) {
			LogUtils.print_i(WebViewActivity.class, "synCookies:"+url);
			// createInstance comes first so that getInstance returns a sync manager; sync then
			// writes the cookie set below.
			CookieSyncManager.createInstance(this);   
	        CookieManager cookieManager = CookieManager.getInstance();   
	        cookieManager.setAcceptCookie(true);   
	        LogUtils.print_i(WebViewActivity.class, "cookie:"+cookies);
		    cookieManager.setCookie(url, cookies); 
		    CookieSyncManager.getInstance().sync();   
		    LogUtils.print_i(WebViewActivity.class, "cookie:"+cookieManager.getCookie(url));
		}
	}

	/**
	 * 给链接追加 app 参数
	 * @return String
	 */
	public static String getPackUrl(String url) {
		// Example: "page" becomes "page?app=MobileGameForum" and is then filtered, while
		// "page?x=1" becomes "page?x=1&app=MobileGameForum" without filtering.
		if (url != null && !"".equals(url)) {
			if (!url.contains(parameter)) {
				if (url.contains("?")) {
					url = url + "&" + parameter;
				} else {
					url = StringUtils.filterUrl(url + "?" + parameter);
				}
			}
		} else {
			// Null or empty input yields "", which callers then pass on to loadUrl.
			url = "";
		}
		return url;
	}

	@SuppressLint("NewApi")
	private void loadLoginState(String url) {
		// Sets the cookie and builds an Authorization header of the form OAuth
		// usertoken="<token>", writing an empty, null or "null" token as empty quotes. It then
		// loads the packed url with that header.
		synCookies(url, cookies);
		Map<String, String> extraHeaders = new HashMap<String, String>(); 
		String userToken = null;
		String value = "OAuth usertoken=\"" + ((TextUtils.isEmpty(userToken) || "null".equalsIgnoreCase(userToken)) ? "" : userToken) + "\"";
		extraHeaders.put("Authorization", value);
		print_heads(extraHeaders);
		wv.loadUrl(getPackUrl(url), extraHeaders);
	}

	private void print_heads(Map<String, String> extraHeaders) {
		if (extraHeaders != null) {
			Iterator<String> iter = extraHeaders.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = extraHeaders.get(key);
				LogUtils.i(WebViewActivity.class.getSimpleName(), key + ":" + value);
			}
		}
	}

	private void showProgress(int newProgress) {
		if (pb != null) {
			pb.setVisibility(View.VISIBLE);
			pb.setProgress(newProgress);
		}
	}

	private void hideProgress() {
		if (pb != null) {
			pb.setVisibility(View.GONE);
		}
	}

	public static String getLoginParams(String url) {
		// Builds "openid=" with ADu91Protocol.OPENID, followed by "&refurl=" and the url as given.
		// A null or empty url gives "".
		if (url == null || "".equals(url)) {
			return "";
		} else {
			StringBuffer params = new StringBuffer();
			params.append("openid=").append(ADu91Protocol.OPENID);
			params.append("&refurl=").append(url);
			return params.toString();
		}
	}

	public class BrowseClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.clearFocus();
			LogUtils.print_e(WebViewActivity.class.getSimpleName(), "url:" + url);
			// 登录和注册页面不在此加载
			if (url.indexOf("member.php?mod=logging&action=login") <= 0 && url.indexOf("member.php?mod=register") <= 0) {
				// The followed url becomes what the share popup sends.
				shareUrl = url;
				synCookies(url, cookies);
				view.loadUrl(getPackUrl(url));
			}
			// Returning true keeps every navigation inside this WebView, which loads the packed
			// url itself in place of the original.
			return true;
		}
	}

	public class ProgressClient extends WebChromeClient {

		/**
		 * Asks only for images. Like the two-argument form, it uses request code 0, which
		 * onActivityResult handles in its else branch.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			startActivityForResult(Intent.createChooser(i, getString(R.string.share_choose)), 0);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			mUploadMessage = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// acceptType is not used; any file type may be picked.
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, getString(R.string.share_choose)), 0);
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			// Each request gets a new UploadHandler, which replaces any earlier one.
			mUploadHandler = new UploadHandler(WebViewActivity.this);
			mUploadHandler.openFileChooser(uploadMsg, acceptType, capture);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; below that it is shown with the current value.
			if (newProgress >= 100) {
				hideProgress();
			} else {
				showProgress(newProgress);
			}
			// Gives focus back to the page after each update, since BrowseClient clears focus on
			// navigation.
			wv.requestFocus();
		}
	}

	public class DownloadClient implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are passed to whatever app opens the url with ACTION_VIEW. A failure, such
			// as no matching app, is printed and otherwise ignored.
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Results with UploadHandler.REQUEST_CODE belong to the three-argument chooser; all others
		// answer mUploadMessage.
		if (requestCode == UploadHandler.REQUEST_CODE) {
			if (mUploadHandler != null) {
				mUploadHandler.onResult(resultCode, intent);
			}
		} else {
			if (mUploadMessage == null)
				return;
			// A cancelled pick or a missing intent gives null, which is still sent below so the
			// page stops waiting.
			Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
			if (result != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				try {
	                // On KitKat and later, a document id such as "image:42" is split at ":", and
	                // "42" is looked up in the media store to find the image's file path.
	                if (DocumentsContract.isDocumentUri(this, result)) {
	                    String[] proj = {MediaStore.Images.Media.DATA};
	                    String wholeID = DocumentsContract.getDocumentId(result);
	                    // An id without ":" makes index 1 throw. The catch logs it and leaves
	                    // result as picked.
	                    String id = wholeID.split(":")[1]; 
	                    String sel = MediaStore.Images.Media._ID + "=?";
	                    Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, sel, new String[]{id}, null);
	                    int columnIndex = cursor.getColumnIndex(proj[0]);
	                    if (cursor.moveToFirst()) {
	                        String localPath = cursor.getString(columnIndex);
	                        File file = new File(localPath);
	                        if (file.exists()) {
	                            result = Uri.fromFile(new File(localPath));
	                        }
	                    }
	                    cursor.close();
	                } 
	            } catch (Exception e) {
	            	LogUtils.print_e(WebViewActivity.class.getSimpleName(), e.getMessage());
	            }
            }
			// A media-store image URI, whether picked directly or left over from the step above,
			// is also turned into a file URI when its file exists.
			if (result != null && result.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
		            Cursor cursor = MediaStore.Images.Media.query(this.getContentResolver(), result, proj);
		            if (cursor.moveToFirst()) {
		                String localPath = cursor.getString(cursor.getColumnIndex(proj[0]));
		                File file = new File(localPath);
		                if (file.exists()) {
		                    result = Uri.fromFile(new File(localPath));
		                }
		            }
		            cursor.close();
		        } catch (Exception e) {
		        	LogUtils.print_e(WebViewActivity.class.getSimpleName(), e.getMessage());
		        }
			}
			// The callback is answered once and then cleared, so a later result with no chooser
			// pending returns early.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		wv.onResume();
	}

	@Override
	protected void onPause() {
		// Pauses the page without reloading it, so its form and a pending upload stay.
		wv.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// A chooser still waiting when the activity is destroyed is answered as cancelled, so the
		// page is not left waiting.
		if (mUploadHandler != null && !mUploadHandler.handled()) {
			mUploadHandler.onResult(RESULT_CANCELED, null);
			mUploadHandler = null;
		}
		// The WebView is destroyed before super.onDestroy, after any pending upload has been
		// answered.
		wv.destroy();
		super.onDestroy();
	}
}
