/*
 * Tests the content detail activity against the stub server. open installs fake packages, starts
 * the activity through its startActivity helper and builds it from the captured Intent. enterInfo
 * feeds the page's enter_info event through the YueDu JavaScript interface. share taps the header
 * button and returns the SharePopupWindow that is showing. Each test checks the loaded URL and
 * cookie, the header title, which share targets appear for the installed packages, and what gets
 * sent or copied.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.tewanyouxi.common.share.SharePopupWindow;
import com.baidu.tewanyouxi.content.ContentH5DetailActivity;

import contentserver.ContentServer;

import java.net.URLEncoder;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The content detail page and its share popup. */
@RunWith(RobolectricTestRunner.class)
public class ContentPageTest {
    private ContentServer server;
    private String url;
    private ActivityController<ContentH5DetailActivity> controller;
    private Activity page;
    private WebView web;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        url = server.baseUrl() + "/page/item/1.html";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Installs each package name so the share popup can offer it. The activity is built from the
     * Intent that the helper started, so its extras are the ones the helper sets.
     */
    private void open(String pageUrl, boolean share, String... apps) {
        Application app = RuntimeEnvironment.getApplication();
        for (String pkg : apps) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        ContentH5DetailActivity.startActivity(app, pageUrl, share);
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ContentH5DetailActivity.class, intent).setup();
        page = controller.get();
        web = (WebView) page.findViewById(R.id.webview_layout);
    }

    private void enterInfo(String title, String shareTitle) throws Exception {
        // The d field is URL-encoded JSON holding content_id, title and share_title.
        // getJavascriptInterface returns an Object, so listenEvent is called by reflection.
        String d = new JSONObject().put("content_id", "1").put("title", title).put("share_title", shareTitle).toString();
        Object js = shadowOf(web).getJavascriptInterface("YueDu");
        js.getClass().getMethod("listenEvent", String.class).invoke(js,
                new JSONObject().put("mt", "enter_info").put("d", URLEncoder.encode(d, "UTF-8")).toString());
        // Idles so that anything the event posts to the main thread has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharePopupWindow share() {
        page.findViewById(R.id.head_action_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Fails unless the latest popup is a SharePopupWindow that is showing.
        assertTrue(popup instanceof SharePopupWindow && popup.isShowing());
        return (SharePopupWindow) popup;
    }

    @Test
    public void detailLoadsWithParamsCookieAndEnterInfo() throws Exception {
        open(url, true, "com.tencent.mm");
        // The loaded URL carries the added app parameter, and the cookie for that URL must include
        // srctype=android.
        String loaded = url + "?app=MobileGameForum";
        assertEquals(loaded, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(loaded).contains("srctype=android"));
        assertEquals("详情", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        // The title becomes the header text, and the non-empty share_title becomes the shared
        // subject.
        enterInfo("精选 1", "分享 精选 1");
        assertEquals("精选 1", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        // popup_item_1 is the first share target row.
        share().getContentView().findViewById(R.id.popup_item_1).performClick();
        assertEquals("分享 精选 1", shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void shareListsWeChatTargetsAndSendsTitleAndUrl() throws Exception {
        open(url, true, "com.tencent.mm");
        // With an empty share_title, the shared subject falls back to the title.
        enterInfo("精选 1", "");
        SharePopupWindow popup = share();
        View content = popup.getContentView();
        assertEquals(Arrays.asList("微信", "朋友圈", "复制链接", "取消"), texts(content));
        content.findViewById(R.id.popup_item_1).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("精选 1", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with a space and then the page URL with s=1 appended.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + url + "?s=1"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void qqTargetsFollowWeChatAndShareThroughQq() throws Exception {
        // With both packages installed, the second package's two targets follow the first
        // package's two, ahead of copy and cancel. popup_item_4 is expected to send to the second
        // package.
        open(url, true, "com.tencent.mm", "com.tencent.mobileqq");
        enterInfo("精选 1", "");
        View content = share().getContentView();
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "QQ空间", "复制链接", "取消"), texts(content));
        content.findViewById(R.id.popup_item_4).performClick();
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", sent.getPackage());
        assertEquals("精选 1", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + url + "?s=1"));
    }

    @Test
    public void followedLinkGetsParamsAndIsTheCopiedUrl() throws Exception {
        open(url, true);
        String link = server.baseUrl() + "/page/item/2.html?x=1";
        // shouldOverrideUrlLoading must return true and load the link itself. Because the link
        // already has a query, the app parameter is appended with &.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link + "&app=MobileGameForum", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(link).contains("srctype=android"));
        SharePopupWindow popup = share();
        // With no packages installed, the target row is empty; the copy and cancel buttons still
        // remain.
        assertEquals(0, ((ViewGroup) popup.getContentView().findViewById(R.id.viewflow)).getChildCount());
        popup.getContentView().findViewById(R.id.btn_copy_url).performClick();
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied URL is the followed link, not the one first opened, with s=1 appended after
        // &.
        assertEquals(link + "&s=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        popup = share();
        popup.getContentView().findViewById(R.id.btn_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutInfoThePageTitleIsSharedAndLeavingKeepsThePage() throws Exception {
        open(url, true, "com.tencent.mm");
        // No enter_info arrives, so the title reported by the WebChromeClient is what gets shared.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "页面 1");
        controller.pause().stop().restart().resume(); // another app and back
        // Pausing and resuming the activity must not reload the WebView.
        assertEquals(0, shadowOf(web).getReloadInvocations());
        share().getContentView().findViewById(R.id.popup_item_1).performClick();
        assertEquals("页面 1", shadowOf(page).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void noShareButtonWhenNotWanted() throws Exception {
        // When share is false, the header button is INVISIBLE and has no click listener, so
        // performClick returns false.
        open("https://www.example.com/tools.html", false);
        assertEquals(View.INVISIBLE, page.findViewById(R.id.head_action_btn).getVisibility());
        assertFalse(page.findViewById(R.id.head_action_btn).performClick());
    }
}
