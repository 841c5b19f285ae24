/*
 * Tests the Tools tab of MainActivity against the stub content server. setUp clicks the tools
 * toolbar button and waits until the tool grid has six children and the settings grid one. tap
 * clicks a grid child and returns the activity intent it started. The first five tools open
 * MoreListActivity for their categories, the sixth opens an H5 page without sharing, and the
 * settings item runs a manual update check.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.baidu.tewanyouxi.content.ContentH5DetailActivity;
import com.baidu.tewanyouxi.more.MoreListActivity;

import contentserver.ContentServer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The Tools tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private ContentServer server;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toolbar_tool_btn).performClick();
        // Grid children exist only once the adapter's items are laid out, so waiting on both child
        // counts guarantees that getChildAt finds the items the tests tap.
        waitFor(() -> grid(R.id.tool_page_gv).getChildCount() == 6 && grid(R.id.tool_setting_gv).getChildCount() == 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private GridView grid(int id) {
        return (GridView) main.findViewById(id);
    }

    private Intent tap(int grid, int i) {
        grid(grid).getChildAt(i).performClick();
        // Robolectric returns null here if the click started no activity.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void toolsOpenTheirCategoryListsAndPage() throws Exception {
        assertEquals(Arrays.asList("攻略", "新闻", "评测", "图片", "礼包", "更多工具"), texts(grid(R.id.tool_page_gv)));
        // Numerals one to five, used to build the expected first and third item titles of tool i's
        // list.
        String[] n = {"一", "二", "三", "四", "五"};
        for (int i = 0; i < 5; i++) {
            Intent intent = tap(R.id.tool_page_gv, i);
            assertEquals(MoreListActivity.class.getName(), intent.getComponent().getClassName());
            // The list activity is built from the started intent so that its extras select the
            // tool's category.
            final Activity list = Robolectric.buildActivity(MoreListActivity.class, intent).setup().get();
            final String first = "工具" + n[i] + " 第1篇";
            waitFor(() -> texts(list.getWindow().getDecorView()).contains(first));
            assertTrue(texts(list.getWindow().getDecorView()).containsAll(Arrays.asList(
                    texts(grid(R.id.tool_page_gv)).get(i), "工具" + n[i] + " 第3篇")));
            // Tool i requests cate_ids "4" followed by i, so tool 0 asks for 40 and tool 4 for 44.
            // The trailing & stops 40 from also matching a longer id such as 401.
            assertTrue(server.requests().toString().contains("/v1/content/list?page=1&page_size=20&cate_ids=4" + i + "&"));
        }
        Intent page = tap(R.id.tool_page_gv, 5);
        assertEquals(ContentH5DetailActivity.class.getName(), page.getComponent().getClassName());
        // The sixth tool opens a web page rather than a list, and passes "0" for the share flag.
        assertEquals("https://www.example.com/tools.html", page.getStringExtra(ContentH5DetailActivity.WEBVIEW_URL));
        assertEquals("0", page.getStringExtra(ContentH5DetailActivity.WEBVIEW_IS_NEED_SHARE));
    }

    @Test
    public void settingsRunsManualUpdateCheck() throws Exception {
        server.setUpdateStatus(0);
        grid(R.id.tool_setting_gv).getChildAt(0).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // A manual check reports the running version as 1 in its query.
        assertTrue(server.requests().toString().contains("/v1/app/ver?appid=YOUR_APP_ID&pagename=com.baidu.tewanyouxi&version=1"));
    }
}
