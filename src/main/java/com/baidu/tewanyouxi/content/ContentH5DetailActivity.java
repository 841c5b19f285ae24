/*
 * Shows a post page in a WebView and lets the user share it from the title bar. readIntentData
 * reads the url and share flag from the launching intent and derives two urls from the one url: a
 * load url carrying the app parameter and a share url carrying s=1. onInitView then configures the
 * WebView, attaches the link, download, title and JavaScript clients, and loads the first page
 * with the srctype cookie set. Each followed link passes through BrowseClient, which keeps
 * shareUrl and the cookie in step with the page, while the page title and the JavaScript event
 * supply the share title. startActivity packs the intent extras this class reads.
 */
package com.baidu.tewanyouxi.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTitleActivity;
import com.baidu.tewanyouxi.common.share.SharePopupWindow;
import com.baidu.tewanyouxi.lib.utils.IntentUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;

import java.net.URLDecoder;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/** 帖子H5详情页 */
public class ContentH5DetailActivity extends AbsTitleActivity {

    /** 是否仍有转发 1:是 0:否 */
    public static final String WEBVIEW_IS_NEED_SHARE = "isNeedShare";

    /** 帖子URL key */
    public static final String WEBVIEW_URL = "url";

    /**
     * Query parameter added to every url the WebView loads; getPackUrl checks for it before
     * appending, so packing a url twice adds it only once.
     */
    private static final String parameter = "app=MobileGameForum";

    /**
     * Query parameter added to the url offered for sharing.
     */
    private static final String SHARE_PARAMETER = "s=1";

    private WebSettings ws;
    private WebView wv;

    private int contentId;

    /**
     * Title reported by the page itself; used as the share title only when the page sent none.
     */
    private String pageTitle;
    private String title = "";
    private String share_title = "";
    private boolean isNeedShare = true;

    private String loadUrl;
    private String shareUrl = "";
    /**
     * Cookie set on each url before it loads.
     */
    private String cookies = "srctype=android";
    private SharePopupWindow pw;

    @Override
    protected void readIntentData() {
        super.readIntentData();
        Intent intent = getIntent();
        if (intent != null) {
            loadUrl = intent.getStringExtra(ContentH5DetailActivity.WEBVIEW_URL);
            // The intent url is packed here and again in initLoadUrl; the second pass finds the
            // parameter already present and leaves the url unchanged.
            loadUrl = getPackUrl(StringUtils.filterUrl(loadUrl));

            shareUrl = intent.getStringExtra(ContentH5DetailActivity.WEBVIEW_URL);
            shareUrl = getShareUrl(StringUtils.filterUrl(shareUrl));

            String isNeedShareStr = intent.getStringExtra(ContentH5DetailActivity.WEBVIEW_IS_NEED_SHARE);
            // Only the exact string "0" turns sharing off; a missing extra or any other value
            // keeps it on.
            if ("0".equals(isNeedShareStr)) {
                isNeedShare = false;
            } else {
                isNeedShare = true;
            }
        }
    }

    @Override
    protected String titleName() {
        return getString(R.string.title_detail);
    }

    @Override
    protected int resContentViewId() {
        return R.layout.activity_content_h5_detail_layout;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onInitView(View view) {
        if (isNeedShare)
            setShowActionIconView(true, R.drawable.nav_share);

        pw = new SharePopupWindow(this);

        // 初始化webview
        wv = (WebView) findViewById(R.id.webview_layout);
        ws = wv.getSettings();
        ws.setAllowFileAccess(true);
        ws.setJavaScriptEnabled(true); // 设置webview支持javascript脚本
        ws.setBuiltInZoomControls(true);
        /** 设置适应Html5的一些方法 */
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(true);
        ws.setSupportZoom(true);
        ws.setAppCacheEnabled(true);

        ws.setPluginState(WebSettings.PluginState.ON);

        wv.setWebViewClient(new BrowseClient());
        wv.setDownloadListener(new DownloadClient());
        wv.setWebChromeClient(new MyWebChromeClient());
        // Exposes jsInterface to page scripts under the name YueDu; listenEvent is its only
        // callable method.
        wv.addJavascriptInterface(new jsInterface(), "YueDu");

        initLoadUrl(loadUrl);

    }

    @Override
    protected void doActionBtn(final View v) {
        super.doActionBtn(v);
        doshare(v);
    }

    private void doshare(final View v) {
        postRunnable(new Runnable() {

            @Override
            public void run() {
                // If the page never sent an enter_info event, the title from onReceivedTitle is
                // shared instead, and that one may be unset too.
                if (StringUtils.isEmptyOrNull(share_title))
                    share_title = pageTitle;
                pw.show(v, share_title, shareUrl, 1);
            }
        });
    }

    private void initLoadUrl(String url) {
        loadUrl = getPackUrl(url);
        synCookies(loadUrl, cookies);
        wv.loadUrl(loadUrl);
    }

    /**
     * 设置cookies
     */
    public void synCookies(String url, String cookies) {
        // An empty url or empty cookie skips all cookie work.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookies))
            return;

        // createInstance must come before getInstance; sync then flushes the cookie before the
        // caller loads the url.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        cookieManager.setCookie(url, cookies);
        CookieSyncManager.getInstance().sync();
    }

    public static String getPackUrl(String url) {
        if (url == null || "".equals(url)) {
            url = "";
        } else if (!url.contains(parameter)) {
            if (url.contains("?"))
                url += "&" + parameter;
            else
                url = StringUtils.filterUrl(url + "?" + parameter);
        }

        return url;

    }

    public static String getShareUrl(String url) {
        // Same rule as getPackUrl, with s=1 as the parameter.
        if (url == null || "".equals(url)) {
            url = "";
        } else if (!url.contains(SHARE_PARAMETER)) {
            if (url.contains("?"))
                url += "&" + SHARE_PARAMETER;
            else
                url = StringUtils.filterUrl(url + "?" + SHARE_PARAMETER);
        }
        return url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        wv.onResume();
    }

    @Override
    protected void onPause() {
        wv.onPause();

        if (pw != null) {
            pw.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        wv.destroy();
        super.onDestroy();
    }

    /**
     * Bridge called by page script with a JSON event string. For
     * {"mt":"enter_info","d":"%7B%22title%22%3A%22A%22%7D"}, d is URL-decoded to {"title":"A"},
     * which gives title A and, since share_title is empty, share title A; other mt values are
     * ignored.
     */
    public class jsInterface {
        @JavascriptInterface
        public void listenEvent(String eventStr) {
            if (!StringUtils.isEmptyOrNull(eventStr)) {
                try {
                    JSONObject obj = new JSONObject(eventStr);
                    String mt = obj.optString("mt");
                    String d = obj.optString("d");

                    if (mt.equalsIgnoreCase("enter_info") && !StringUtils.isEmptyOrNull(d)) {
                        d = URLDecoder.decode(d, "UTF-8");
                        JSONObject dObj = new JSONObject(d);
                        String contentIdStr = dObj.optString("content_id");
                        if (!StringUtils.isEmptyOrNull(contentIdStr))
                            contentId = Integer.parseInt(contentIdStr);

                        title = dObj.optString("title");
                        share_title = dObj.optString("share_title");
                        if (StringUtils.isEmptyOrNull(share_title))
                            share_title = title;

                        // Bridge methods run on a WebView background thread, so setTitle is handed
                        // to postRunnable instead of being called here.
                        postRunnable(new Runnable() {

                            @Override
                            public void run() {
                                setTitle(title);
                            }
                        });

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    public class DownloadClient implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            try {
                // The WebView does not download anything itself; the url goes to whatever app
                // opens it, and a failure such as no matching app is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public class BrowseClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // shareUrl and the cookie are updated first so sharing and the request match the new
            // page; returning true after loading the packed url keeps the WebView from also
            // loading the raw url.
            view.clearFocus();
            shareUrl = getShareUrl(url);
            synCookies(url, cookies);
            view.loadUrl(getPackUrl(url));
            return true;
        }
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;

        }

    }

    public static void startActivity(Context acty, String url, boolean isNeedShare) {
        BasicNameValuePair bnpUrl = new BasicNameValuePair(ContentH5DetailActivity.WEBVIEW_URL,
                url);
        // Sharing is encoded as "1" or "0", the values readIntentData checks.
        BasicNameValuePair bnpIsNeedShare = new BasicNameValuePair(ContentH5DetailActivity.WEBVIEW_IS_NEED_SHARE, "1");
        if (!isNeedShare)
            bnpIsNeedShare = new BasicNameValuePair(ContentH5DetailActivity.WEBVIEW_IS_NEED_SHARE, "0");
        IntentUtils.start_activity(acty, ContentH5DetailActivity.class, bnpUrl, bnpIsNeedShare);
    }
}
