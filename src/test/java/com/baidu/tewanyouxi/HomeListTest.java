/*
 * Exercises MainActivity's home tab against the stub content server. page and list reach into the
 * home fragment's child fragments, and items counts adapter rows without headers and footers.
 * awaitItems, logged and texts poll what is shown and what was requested. Tests cover paging in
 * pages of 20 until a short page arrives, pull-to-refresh reloading the first page and the
 * carousel, network and server failures with tap-to-retry, row taps, panels per content type, and
 * carousel pages opened by their open type. The h1000dp qualifier makes the screen 1000dp tall.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.logged;
import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.tewanyouxi.content.ContentH5DetailActivity;
import com.baidu.tewanyouxi.webview.WebViewActivity;

import contentserver.ContentServer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Home lists, opening an item and carousel taps: from MainActivity's Home tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class HomeListTest {
    private ContentServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer();
        // A phone's screen is in touch mode (no list selection pinning rows).
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stop() {
        server.stop();
    }

    private MainActivity open() {
        return main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Home tab page i (0 choiceness, 1 welfare). */
    private View page(int i) {
        // The home fragment is the activity's first fragment, and its pages are its child
        // fragments in tab order.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        return home.getChildFragmentManager().getFragments().get(i).getView();
    }

    private ListView list(int i) {
        return (ListView) page(i).findViewById(R.id.listview);
    }

    private int items(int i) {
        ListView l = list(i);
        // The adapter count includes header and footer views, so they are subtracted. Example: 20
        // items with one header and one footer give a count of 22, and items returns 20.
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    /** Taps the list's load-more footer (the adapter's last view). */
    private void tapFooter(int i) {
        ListView l = list(i);
        // For a footer position, the header-wrapping adapter returns the footer view itself, so
        // this works even when the footer is off screen.
        l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
    }

    private void awaitItems(final int i, final int n) throws Exception {
        // Requires the list to be visible as well as holding n rows.
        waitFor(() -> list(i).getVisibility() == View.VISIBLE && items(i) == n);
    }

    /** A finger dragged down the list from its top and lifted. */
    private void pullDown(ListView l) {
        long t = SystemClock.uptimeMillis();
        // All events share one time. Moves in 50-pixel steps from y 60 to 710 pull 700 pixels down
        // from the start at 10.
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 710; y += 50) {
            l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 710, 0));
    }

    @Test
    public void choicenessPagesThenShortPageEnds() throws Exception {
        open();
        // The first page brings 20 items for cate_ids 33.
        awaitItems(0, 20);
        assertTrue(texts(list(0)).contains("精选 1"));
        assertEquals(1, logged(server, "/v1/content/list?page=1&page_size=20&cate_ids=33&"));
        tapFooter(0);
        // Page 2 adds 5 items, giving 25 rows; a page shorter than 20 is the last page.
        awaitItems(0, 25);
        assertEquals(1, logged(server, "page=2&page_size=20&cate_ids=33&"));
        tapFooter(0); // the short page ended paging: nothing more is asked
        pullDown(list(0));
        // A refresh asks for page 1 again and resets the list to 20 rows, and page 3 is never
        // requested.
        waitFor(() -> logged(server, "page=1&page_size=20&cate_ids=33&") == 2);
        awaitItems(0, 20);
        assertEquals(0, logged(server, "page=3"));
    }

    @Test
    public void pullToRefreshReloadsListAndCarousel() throws Exception {
        open();
        awaitItems(0, 20);
        // The carousel is requested once when the page opens and again on refresh.
        waitFor(() -> logged(server, "/v1/carousel/list") == 1);
        pullDown(list(0));
        waitFor(() -> logged(server, "/v1/carousel/list") == 2 && logged(server, "page=1&page_size=20&cate_ids=33&") == 2);
        awaitItems(0, 20);
    }

    @Test
    public void welfareListsItsFiveItems() throws Exception {
        open();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The second page lists cate_ids 34, whose first page holds only 5 items, so paging ends
        // at once.
        awaitItems(1, 5);
        assertEquals(1, logged(server, "page=1&page_size=20&cate_ids=34&"));
        assertTrue(texts(list(1)).containsAll(Arrays.asList("福利 1", "福利 5")));
        tapFooter(1); // the short first page ended paging
        pullDown(list(1));
        waitFor(() -> logged(server, "page=1&page_size=20&cate_ids=34&") == 2);
        awaitItems(1, 5);
        assertEquals(0, logged(server, "page=2&page_size=20&cate_ids=34&"));
    }

    @Test
    public void serverDownShowsErrorWhoseTapRetries() throws Exception {
        server.stop(); // api.server now points at a closed port
        open();
        final View loading = page(0).findViewById(R.id.loading_view);
        // The error text appears inside the loading view rather than in the list.
        waitFor(() -> texts(loading).contains(main.getString(R.string.error_net)));
        // The restarted server sets api.server again before the retry tap.
        server = AppTestSupport.startServer();
        loading.findViewById(R.id.load_message_layout).performClick();
        awaitItems(0, 20);
    }

    @Test
    public void failedLoadMoreKeepsRowsAndTheNextAsksForTheSamePage() throws Exception {
        open();
        awaitItems(0, 20);
        // With the server stopped, the next page request fails.
        server.stop();
        tapFooter(0);
        waitFor(() -> main.getString(R.string.error_net).equals(ShadowToast.getTextOfLatestToast()));
        // A failed load-more keeps the 20 rows and shows the network error only as a toast.
        assertEquals(20, items(0));
        server = AppTestSupport.startServer();
        tapFooter(0);
        awaitItems(0, 25);
        // The retry still asks for page 2, so the failure did not advance the page number.
        assertEquals(1, logged(server, "page=2&page_size=20&cate_ids=33&"));
    }

    @Test
    public void noNetworkShowsNoNetworkViewWhoseTapRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network is the no-network case; the original info is kept so it can be
        // restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        open();
        final View loading = page(0).findViewById(R.id.loading_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.load_layout_nonetwork).getVisibility());
        // Restoring the network before the tap lets the retry load the first page.
        shadowOf(cm).setActiveNetworkInfo(info);
        loading.findViewById(R.id.load_layout_nonetwork).performClick();
        awaitItems(0, 20);
    }

    /**
     * Searches only the list's current children, so the row must be laid out. Otherwise it fails
     * and reports the visible texts.
     */
    private View row(String title) {
        ListView l = list(0);
        for (int i = 0; i < l.getChildCount(); i++) {
            if (texts(l.getChildAt(i)).contains(title)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(l));
    }

    @Test
    public void tapOnRowOpensItsPage() throws Exception {
        open();
        awaitItems(0, 20);
        row("精选 2").performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContentH5DetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail Intent carries the item URL, and the share flag as the string 1.
        assertEquals(server.baseUrl() + "/page/item/2.html", next.getStringExtra(ContentH5DetailActivity.WEBVIEW_URL));
        assertEquals("1", next.getStringExtra(ContentH5DetailActivity.WEBVIEW_IS_NEED_SHARE));
    }

    @Test
    public void rowPanelFollowsContentType() throws Exception {
        open();
        awaitItems(0, 20);
        // Panels are listed in content_type order, so type t shows panels[t - 1] and hides the
        // other two.
        int[] panels = {R.id.home_info_layout, R.id.home_video_layout, R.id.home_image_layout};
        for (int type = 1; type <= 3; type++) { // items 1..3 have content_type 1..3
            View row = row("精选 " + type);
            for (int p = 0; p < 3; p++) {
                assertEquals("type " + type + " panel " + p, p == type - 1 ? View.VISIBLE : View.GONE,
                        row.findViewById(panels[p]).getVisibility());
            }
        }
    }

    @Test
    public void carouselPagesOpenByOpenType() throws Exception {
        open();
        // The carousel pager exists only after its data has loaded.
        waitFor(() -> page(0).findViewById(R.id.head_viewpager) != null);
        final ViewPager pager = (ViewPager) page(0).findViewById(R.id.head_viewpager);
        Map<String, Intent> opened = new HashMap<String, Intent>();
        Set<View> tapped = new HashSet<View>();
        for (int i = 0; i < 3; i++) { // swipe through the three pages, tapping each once
            pager.setCurrentItem(i, false);
            // Waits until neighbouring pages exist as children. Because the pager keeps adjacent
            // pages, tapped stops any page view from being clicked twice.
            waitFor(() -> pager.getChildCount() >= 2);
            for (int c = 0; c < pager.getChildCount(); c++) {
                if (tapped.add(pager.getChildAt(c))) {
                    pager.getChildAt(c).performClick();
                    Intent next = shadowOf(main).getNextStartedActivity();
                    // An ACTION_VIEW Intent carries its URL as data and the others carry it in the
                    // url extra, so every Intent is keyed by its URL.
                    opened.put(next.getData() != null ? next.getDataString() : next.getStringExtra("url"), next);
                }
            }
        }
        String base = server.baseUrl() + "/page/";
        assertEquals(ContentH5DetailActivity.class.getName(), opened.get(base + "item/1.html").getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, opened.get(base + "outer.html").getAction());
        Intent web = opened.get(base + "event.html");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("活动页面", web.getStringExtra(WebViewActivity.WEBVIEW_TITLE));
    }
}
