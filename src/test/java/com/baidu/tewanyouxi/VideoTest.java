/*
 * Tests the Video tab of MainActivity and VideoListActivity against the stub content server, on a
 * screen 1000dp high. items counts a list's data rows without header and footer views, or returns
 * -1 when the list is hidden. The tab test taps each of the five indicator tabs, then checks the
 * pager position, the child fragment's three items and the category request. videoList starts
 * VideoListActivity through its static starter, builds it from the started intent and waits until
 * loading is over; the mode and empty-view tests use it.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.logged;
import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.tewanyouxi.video.VideoListActivity;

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
import org.robolectric.annotation.Config;

/** The Video tab of MainActivity, VideoListActivity.startActivity and a category's empty view. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class VideoTest {
    private ContentServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static int items(View root) {
        ListView l = (ListView) root.findViewById(R.id.listview);
        // -1 tells a hidden list apart from an empty one; the list is hidden, for example, while
        // the empty view shows.
        return l.getVisibility() != View.VISIBLE ? -1
                : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void fiveCategoryTabsEachListItsCategory() throws Exception {
        main.findViewById(R.id.toolbar_video_btn).performClick();
        // Assumes the activity's fragments are listed in tab order, so VIDEO_INDEX picks the video
        // fragment.
        final Fragment video = main.getSupportFragmentManager().getFragments().get(MainActivity.VIDEO_INDEX);
        ViewPager pager = (ViewPager) video.getView().findViewById(R.id.pager);
        assertEquals(MainActivity.VIDEO_INDEX, ((ViewPager) main.findViewById(R.id.main_viewpager1)).getCurrentItem());
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            tabs.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("解说", "赛事", "娱乐", "高手", "美女"), tabs);
        String[] names = {"解说视频", "比赛视频", "娱乐视频", "大神视频", "奶妈视频"};
        View indicator = video.getView().findViewById(R.id.indicator);
        for (int i = 0; i < 5; i++) {
            final int tab = i;
            // An ACTION_UP at x = width·(i + 0.5)/5 lands in the centre of the i-th of five equal
            // slots; on a 500 px indicator, tab 0 is hit at 50.
            long t = SystemClock.uptimeMillis(); // a tap on tab i of the indicator
            indicator.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP,
                    indicator.getWidth() * (i + 0.5f) / 5, 10, 0));
            assertEquals(i, pager.getCurrentItem());
            // Child fragment i belongs to tab i, and tab is a final copy so that the lambda can
            // capture it.
            waitFor(() -> items(video.getChildFragmentManager().getFragments().get(tab).getView()) == 3);
            List<String> shown = texts(video.getChildFragmentManager().getFragments().get(i).getView());
            assertTrue(shown.toString(), shown.containsAll(Arrays.asList(names[i] + " 1", names[i] + " 2", names[i] + " 3")));
            // Tab i requests category 35 + i, so the five tabs map to categories 35 through 39.
            assertTrue(logged(server, "page=1&page_size=20&cate_ids=" + (35 + i) + "&") > 0);
        }
    }

    private Activity videoList(int mode, String query, int cate, int tag) throws Exception {
        VideoListActivity.startActivity(main, mode, query, cate, tag);
        final Activity a = Robolectric.buildActivity(VideoListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The activity is ready when either the loading view or its load layout is hidden, which
        // covers both a filled list and the empty view.
        waitFor(() -> a.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE
                || a.findViewById(R.id.load_layout_load).getVisibility() != View.VISIBLE);
        return a;
    }

    @Test
    public void normalModeListsCategoryAndTag() throws Exception {
        Activity a = videoList(VideoListActivity.NORMAL, "ignored", 35, 101);
        // Normal mode sends the category and tag but not the query. The stub returns two items for
        // this pair, and the heading shows the normal-mode title.
        assertEquals(2, items(a.getWindow().getDecorView()));
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("视频", "解说视频 1", "解说视频 3")));
        assertTrue(logged(server, "/v1/content/list?page=1&page_size=20&cate_ids=35&tag_ids=101&") > 0);
        assertEquals(0, logged(server, "q=ignored"));
    }

    @Test
    public void searchModeSendsQueryAndShowsMatches() throws Exception {
        Activity a = videoList(VideoListActivity.SEARCH, "比赛", 35, 101);
        // Search mode sends q and ware instead of a category and tag, and all three matching items
        // appear.
        assertEquals(3, items(a.getWindow().getDecorView()));
        List<String> shown = texts(a.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("搜索", "比赛视频 1", "比赛视频 2", "比赛视频 3")));
        assertTrue(logged(server, "/v1/content/list?page=1&page_size=20&q=比赛&ware=") > 0);
    }

    @Test
    public void emptyCategoryShowsEmptyViewWhoseTapReloads() throws Exception {
        // Category 45 has no items on the stub server, so the empty view replaces the list.
        Activity a = videoList(VideoListActivity.NORMAL, null, 45, 0);
        View empty = a.findViewById(R.id.load_layout_empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("暂无内容，点击刷新"));
        int before = server.requests().size();
        empty.performClick();
        // Tapping the empty view reloads: a new request is logged, and the empty view is shown
        // again once it returns nothing.
        waitFor(() -> server.requests().size() > before && empty.isShown());
    }
}
