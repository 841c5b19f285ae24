/*
 * Drives DragListview with synthetic touches on a laid-out three-row list inside a real activity,
 * and counts the onRefresh and onLoadMore calls. drag sends a down, two moves and an up, idling
 * the main looper after each event. settle then lets the spring-back scroll finish, so the next
 * gesture starts from rest. The tests check the pull-distance threshold, one callback per refresh
 * or load until the matching stop call, and that load-more stays off until
 * setPullLoadEnable(true).
 */
package com.baidu.tewanyouxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.baidu.tewanyouxi.common.view.listview.DragListview;
import com.baidu.tewanyouxi.common.view.listview.IListViewListener;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DragListview's pull-to-refresh and load-more states, driven by touches on a laid-out list. */
@RunWith(RobolectricTestRunner.class)
public class DragListviewTest {
    private DragListview list;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragListview(activity, null);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b", "c"}));
        list.setListViewListener(new IListViewListener() {
            public void onRefresh() {
                refreshes++;
            }

            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Finger down, two moves by dy in total, up; then the spring-back runs out. */
    private void drag(float dy) {
        long t = SystemClock.uptimeMillis();
        // A positive dy pulls down toward refresh and a negative dy pushes up toward load-more;
        // the UP event repeats the final y.
        float[] ys = {300, 300 + dy / 2, 300 + dy, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // The events share one down time and are 20 ms apart, so the list treats them as one
            // gesture at x 100.
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    private void settle() {
        // Advances the clock past the scroll animation, then computeScroll applies the final
        // offset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        list.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View footer() {
        return list.findViewById(R.id.listview_footer_content);
    }

    @Test
    public void pullPastHeaderRefreshesOnceUntilStopped() {
        // A 50-pixel pull stays under the refresh threshold, while the 300-pixel pull that follows
        // crosses it.
        drag(50);
        assertEquals(0, refreshes);
        drag(300);
        assertEquals(1, refreshes);
        // A second full pull while refreshing does not call onRefresh again.
        drag(300);
        assertEquals(1, refreshes);
        list.stopRefresh();
        settle();
        // After stopRefresh, a short pull still does nothing and a full pull refreshes again.
        drag(50);
        assertEquals(1, refreshes);
        drag(300);
        assertEquals(2, refreshes);
    }

    @Test
    public void loadMoreOnlyWhenEnabledAndOncePerLoad() {
        // Load-more starts disabled: the footer content has zero height, and neither the push nor
        // the tap that follow loads anything.
        assertEquals(0, footer().getHeight());
        drag(-300);
        ((View) footer().getParent().getParent()).performClick();
        assertEquals(0, loads);

        list.setPullLoadEnable(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(footer().getHeight() > 0);
        // The footer's grandparent is the area that takes clicks. Two taps and a push while
        // loading still produce only one load.
        View tap = (View) footer().getParent().getParent();
        tap.performClick();
        tap.performClick();
        drag(-300);
        assertEquals(1, loads);
        list.stopLoadMore();
        // After stopLoadMore, a 30-pixel push is below the threshold.
        drag(-30);
        assertEquals(1, loads);
        drag(-300);
        assertEquals(2, loads);
        // Upward pushes never trigger a refresh.
        assertEquals(0, refreshes);
    }
}
