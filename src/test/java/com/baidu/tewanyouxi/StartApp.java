/*
 * Drives the launch sequence under Robolectric against the stub content server. Starting from
 * LoadingActivity, it advances the main looper until the current activity finishes, and declines
 * any dialog that has a btn_no. It then builds the activity that was started next, and repeats
 * until a MainActivity appears. Finally it waits for the main list to fill, prints each hop and
 * the main screen's texts, and stops the server.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.texts;
import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user would (README: mvn -q test -Dtest=StartApp): the stub content server,
 * then LoadingActivity under Robolectric; prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ContentServer server = AppTestSupport.startServer();
        Activity current = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Each pass follows one hop, and the next activity is built with the very intent that was
        // started so that its extras reach it.
        while (!(current instanceof MainActivity)) {
            final Activity shown = current;
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Advancing the clock 500 ms per poll lets delayed posts run; idling without
                    // advancing time would never fire a timed transition.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    // Only dialogs that offer a btn_no are answered, by clicking it, so an
                    // optional prompt such as an update offer is postponed and the launch goes on.
                    if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_no) != null) {
                        System.out.println("== dialog " + texts(dialog.getWindow().getDecorView()) + ": later");
                        dialog.findViewById(R.id.btn_no).performClick();
                    }
                    return shown.isFinishing();
                }
            });
            Intent next = shadowOf(shown).getNextStartedActivity();
            System.out.println("== " + shown.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        final Activity main = current;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = (ListView) main.findViewById(R.id.listview);
                // The main screen counts as loaded once the adapter reports more than 3 entries.
                // Any header or footer views are included in that count.
                return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 3;
            }
        });
        System.out.println("== main screen");
        System.out.println(texts(main.getWindow().getDecorView()));
        server.stop();
    }
}
