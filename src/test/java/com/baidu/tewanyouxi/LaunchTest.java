/*
 * Covers start-up: LoadingActivity asks the local server for version and index data, waits its
 * minimum time, then starts AdSplashActivity or MainActivity. MainActivity shows the home list
 * under a carousel and switches tabs. Robolectric does not launch started activities, so tests
 * advance the main looper with idle, read each started intent with started and build that activity
 * themselves with open. launch runs one LoadingActivity to its finish; once the first launch has
 * cached the ad, a second launch goes to the ad splash.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.logged;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.tewanyouxi.abs.AbsHeadAdapter;
import com.baidu.tewanyouxi.home.item.HomeContentItem;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.webview.WebViewActivity;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Launch, ad splash and main screen tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        server.setUpdateStatus(0); // no update dialog on these launches
        // A phone's screen is in touch mode (no list selection pinning rows).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, so delays posted for up to
     * that long fire without real waiting.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The ad of app/index is stored and its image written (LoadRecommendUtils.saveImage done). */
    static boolean adCached() {
        // A file in the loading-image folder and a false isAdLoading flag are both required; a
        // null listing, as for a missing folder, counts as not cached.
        String[] files = FileUtils.getLoadingImageFolder(RuntimeEnvironment.getApplication()).list();
        return files != null && files.length > 0 && !LoadingActivity.isAdLoading;
    }

    /**
     * Fails with the expected class's simple name if nothing was started, and otherwise compares
     * fully qualified class names; each call removes the intent it returns.
     */
    static Intent started(Activity a, Class<?> expected) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started, expected " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * setup runs the activity through its lifecycle to resumed and visible for the given intent.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** LoadingActivity until it finishes (after app/index's ad is cached); what it starts. */
    private Intent launch() throws Exception {
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The ad must be cached before waiting for the finish, so that a following launch in the
        // same test finds it.
        waitFor(() -> adCached());
        // Each poll advances looper time by 500 ms so LoadingActivity's delayed start can fire.
        waitFor(() -> {
            idle(500);
            return loading.isFinishing();
        });
        return shadowOf(loading).getNextStartedActivity();
    }

    @Test
    public void launchAsksServerWaitsTwoSecondsThenShowsChoicenessUnderCarousel() throws Exception {
        // Wall time is read before the activity is built, because the minimum wait counts from its
        // creation.
        long t0 = System.currentTimeMillis();
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // The app must report itself loaded and both the app/ver and app/index POSTs must be
        // logged; with update status 0 no dialog may be showing then.
        waitFor(() -> ((AppContext) RuntimeEnvironment.getApplication()).isLoaded()
                && logged(server, "POST /v1/app/ver?") > 0 && logged(server, "POST /v1/app/index?") > 0);
        assertNull(ShadowDialog.getLatestDialog());
        // A one-element array lets the lambda add up the looper time it advances.
        final long[] looperMs = {0};
        waitFor(() -> {
            if (loading.isFinishing()) {
                return true;
            }
            // Steps of 100 ms keep the counted looper time within 100 ms of when the start
            // actually fired.
            idle(100);
            looperMs[0] += 100;
            return false;
        });
        // 2 s from creation, which the app counts in wall time: wall time spent here plus the
        // looper time advanced must reach it before anything starts.
        assertTrue(System.currentTimeMillis() - t0 + looperMs[0] >= 2000);
        Intent next = shadowOf(loading).getNextStartedActivity();
        // Whether this first start shows the ad depends on whether app/index's ad was stored
        // and its image written by then (the ad splash tests cover it): pass it with skip.
        if (next.getComponent().getClassName().equals(AdSplashActivity.class.getName())) {
            // Skip leaves the ad at once, so the main intent follows without waiting out the ad's
            // seconds.
            AdSplashActivity ad = open(AdSplashActivity.class, next);
            ad.findViewById(R.id.skip).performClick();
            next = shadowOf(ad).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        final MainActivity main = open(MainActivity.class, next);

        final ListView list = (ListView) main.findViewById(R.id.listview);
        // The adapter can be full before rows are laid out, so both the 20 items and the first
        // row's carousel pager are waited for.
        waitFor(() -> {
            idle(20); // lets frames (layout) run
            return titles(list).size() == 20 && list.getChildAt(0) != null
                && list.getChildAt(0).findViewById(R.id.head_viewpager) != null;
        });
        List<String> expected = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            expected.add("精选 " + i);
        }
        assertEquals(expected, titles(list));
        // The list request asked for category 33 and the carousel request for carousel 4.
        assertTrue(logged(server, "cate_ids=33&") > 0 && logged(server, "/v1/carousel/list?carousel_id=4&") > 0);
        // The carousel (the server's three pages) is the list's first row, above the items.
        assertEquals(0, list.getFirstVisiblePosition());
        ViewPager carousel = (ViewPager) list.getChildAt(0).findViewById(R.id.head_viewpager);
        // getRealCount, not getCount, is what must equal the server's three pages.
        assertEquals(3, ((AbsHeadAdapter<?>) carousel.getAdapter()).getRealCount());
        assertTrue(carousel.isShown());
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        // The bound re-reads the adapter on each pass, so a null adapter yields an empty list;
        // rows of other types are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof HomeContentItem) {
                out.add(((HomeContentItem) item).title);
            }
        }
        return out;
    }

    @Test
    public void laterStartShowsCachedAdSendsImpressionThenMainAfterItsSeconds() throws Exception {
        launch(); // first start caches the ad
        // The second start finds the cached ad and goes to the splash.
        Intent later = launch();
        assertEquals(AdSplashActivity.class.getName(), later.getComponent().getClassName());
        AdSplashActivity ad = open(AdSplashActivity.class, later);
        ImageView image = (ImageView) ad.findViewById(R.id.ad_splash);
        // The splash shows the cached image, 160 pixels wide as served.
        assertEquals(160, image.getDrawable().getIntrinsicWidth());
        waitFor(() -> logged(server, "GET /beacon/show?ggid=1&") > 0);
        idle(2900); // "static": 3
        // At 2.9 s nothing has started; 200 ms more passes 3 s and MainActivity starts.
        assertNull(shadowOf(ad).getNextStartedActivity());
        idle(200);
        started(ad, MainActivity.class);
        assertTrue(ad.isFinishing());
    }

    @Test
    public void adLeftAndReturnedToStillOpensMainAfterItsSeconds() throws Exception {
        launch();
        // The second launch's intent goes to the splash, built here as a controller so its
        // lifecycle can be driven.
        ActivityController<AdSplashActivity> splash = Robolectric.buildActivity(AdSplashActivity.class, launch()).setup();
        idle(1000);
        splash.pause().stop(); // home button
        // Five seconds away, more than the ad's three, must not start MainActivity while the
        // splash is stopped.
        idle(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        // Once back and resumed, 3.1 s of looper time must be enough for MainActivity to start.
        splash.restart().resume();
        idle(3100);
        started(splash.get(), MainActivity.class);
    }

    @Test
    public void adSkipOpensMainAtOnceAndEnterSendsClickAndOpensAdPage() throws Exception {
        launch();
        Intent splash = launch();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        AdSplashActivity skipped = open(AdSplashActivity.class, splash);
        skipped.findViewById(R.id.skip).performClick();
        started(skipped, MainActivity.class);
        assertTrue(skipped.isFinishing());
        idle(5000); // the timed start was cancelled
        assertNull(shadowOf(skipped).getNextStartedActivity());

        // The same splash intent builds a second splash, so enter is tested apart from skip.
        AdSplashActivity entered = open(AdSplashActivity.class, splash);
        entered.findViewById(R.id.enter).performClick();
        Intent page = started(entered, WebViewActivity.class);
        started(entered, MainActivity.class); // before the page
        // The ad's target page comes from the local server and is handed over in the WEBVIEW_URL
        // extra.
        assertEquals(server.baseUrl() + "/page/ad/1.html", page.getStringExtra(WebViewActivity.WEBVIEW_URL));
        // The click beacon carries the same ggid=1 as the impression beacon.
        waitFor(() -> logged(server, "GET /beacon/click?ggid=1&") > 0);
    }

    @Test
    public void mainTabsFollowBarAndSwitchAndBackTwiceFinishes() throws Exception {
        // Built without a launch intent, MainActivity opens on the home page.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager1);
        assertEquals(MainActivity.HOME_INDEX, pager.getCurrentItem());
        int[] buttons = {R.id.toolbar_video_btn, R.id.toolbar_tool_btn, R.id.toolbar_home_btn};
        int[] pages = {MainActivity.VIDEO_INDEX, MainActivity.TOOL_INDEX, MainActivity.HOME_INDEX};
        // Each toolbar button selects its page, ending back on home.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], pager.getCurrentItem());
        }
        // Switch starts MainActivity again; passing that intent to the running activity through
        // newIntent must move the pager to the tool tab and check its button.
        MainActivity.Switch(main, MainActivity.TOOL_INDEX);
        controller.newIntent(started(main, MainActivity.class));
        assertEquals(MainActivity.TOOL_INDEX, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.toolbar_tool_btn)).isChecked());

        // The first back only warns with a toast, and a second back soon after finishes.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_again_for_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAgainAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        Thread.sleep(2100); // the app measures the interval in wall time
        main.onBackPressed();
        // Both backs showed the warning and the activity stays open, since the gap exceeded the
        // app's interval.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
    }
}
