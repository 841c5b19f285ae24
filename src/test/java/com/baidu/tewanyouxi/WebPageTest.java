/*
 * Tests WebViewActivity as started through its static starter, with a title and a stub-server
 * page. setUp builds the activity from the started intent and keeps its controller so that tests
 * can drive pause, resume and destroy. chooseFile calls the WebView's openFileChooser with a
 * callback that appends to chosen, and returns the chooser request. The tests check that the page
 * receives exactly one value, whether it comes from a result or from teardown.
 */
package com.baidu.tewanyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.tewanyouxi.webview.WebViewActivity;

import contentserver.ContentServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** WebViewActivity, its title, url and file chooser. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private ContentServer server;
    private String url;
    private ActivityController<WebViewActivity> controller;
    private Activity page;
    private final List<Uri> chosen = new ArrayList<Uri>();

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        url = server.baseUrl() + "/page/event.html";
        Application app = RuntimeEnvironment.getApplication();
        WebViewActivity.startActivity(app, "活动页面", url, "1", false);
        controller = Robolectric.buildActivity(WebViewActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        page = controller.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A page's file input: at target 20 the WebView on Android 5+ falls back to openFileChooser. */
    private ShadowActivity.IntentForResult chooseFile() {
        WebView web = (WebView) page.findViewById(R.id.webview_layout);
        // chosen::add is the value callback, so each delivered Uri, or null, becomes exactly one
        // list entry.
        shadowOf(web).getWebChromeClient().openFileChooser(chosen::add, "image/*", "");
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void titledPageAndChosenFileReachesThePageOnce() {
        assertEquals("活动页面", ((TextView) page.findViewById(R.id.head_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.webview_layout);
        // The activity appends ?app=MobileGameForum to the page URL and sets a srctype cookie for
        // that URL.
        assertEquals(url + "?app=MobileGameForum", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url + "?app=MobileGameForum").contains("srctype=android"));
        ShadowActivity.IntentForResult chooser = chooseFile();
        // Pausing while the chooser is open must not reload the page.
        controller.pause(); // the chooser covers the page, which stays as it was
        assertEquals(0, shadowOf(web).getReloadInvocations());
        assertEquals(1024, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent get = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertEquals("image/*", get.getType());
        Uri file = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        // Running the rest of the lifecycle after a result must not deliver a second value, so
        // chosen holds only the file.
        controller.resume().pause().stop().destroy();
        assertEquals(Arrays.asList(file), chosen);
    }

    @Test
    public void cancelledOrAbandonedChooserGivesNullOnce() {
        // A cancelled result delivers a single null.
        shadowOf(page).receiveResult(chooseFile().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList((Uri) null), chosen);
        chosen.clear();
        chooseFile();
        // Destroying the activity while a chooser is still pending delivers null exactly once.
        controller.pause().stop().destroy();
        assertEquals(Arrays.asList((Uri) null), chosen);
    }
}
