/*
 * Exercises push handling. UmengPushIntentService turns a JSON message into a notification whose
 * tap is a broadcast with NavigationReceiver's action. That tap opens the page, the main screen or
 * LoadingActivity, depending on whether the app and its main screen are loaded, and clicks and
 * dismissals are recorded on UTrack. push builds the message and reads back the notification
 * posted under its id's hash; send fires a PendingIntent and returns what it started. setUp clears
 * UTrack's lists and marks the main screen not loaded, so each test starts from the app being
 * down.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.tewanyouxi.webview.WebViewActivity;
import com.umeng.message.UTrack;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push becomes a notification whose tap opens its page, and the rules behind it. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Port 1 on localhost; the tests only carry this URL through extras and compare it as a
     * string.
     */
    private static final String URL = "http://127.0.0.1:1/page/push.html";
    private Application app;
    private UTrack track;
    private ContentServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        track = UTrack.getInstance(app);
        // UTrack is a shared instance, so its lists are cleared to count only this test's events.
        track.clicked.clear();
        track.dismissed.clear();
        AppContext.setMainLoaded(false);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Posts the push through the service and returns its notification. */
    private Notification push(String id, String pushtype, boolean sound, boolean vibrate, boolean lights) throws Exception {
        // The play flags decide the notification defaults; extra carries pushtype, the page URL
        // and type, which tap handling reads.
        JSONObject json = new JSONObject().put("msg_id", id).put("title", "T " + id).put("text", "Body " + id)
                .put("ticker", "Tick " + id).put("play_sound", sound).put("play_vibrate", vibrate).put("play_lights", lights)
                .put("extra", new JSONObject().put("pushtype", pushtype).put("weburl", URL).put("type", "1"));
        UmengPushIntentService service = Robolectric.buildService(UmengPushIntentService.class).create().get();
        service.onMessage(service, new Intent().putExtra("body", json.toString()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by msg_id's hash, the id these tests expect it to be
        // posted under.
        return shadowOf(nm).getNotification(id.hashCode());
    }

    /** Sends a notification's PendingIntent and returns the activity it started, if any. */
    private Intent send(android.app.PendingIntent pi) throws Exception {
        // Sending queues the broadcast; idling the looper delivers it and lets the receiver start
        // an activity, which the application's shadow records.
        pi.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void tapWhileAppIsDownOpensPageThroughLaunch() throws Exception {
        // stub data without ads, and no update: the launch goes straight to the main screen
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/contentserver/content-data.json")), "UTF-8"));
        data.put("stars", new JSONArray());
        File file = File.createTempFile("noads", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        // The server reads this file through contentserver.data when it starts, so the property is
        // cleared right after, leaving other tests on the default data.
        System.setProperty("contentserver.data", file.getPath());
        server = AppTestSupport.startServer();
        System.clearProperty("contentserver.data");
        server.setUpdateStatus(0);

        Notification n = push("m1", "1", false, false, false);
        assertEquals("T m1", shadowOf(n).getContentTitle().toString());
        assertEquals("Body m1", shadowOf(n).getContentText().toString());
        assertEquals("Tick m1", n.tickerText.toString());
        // The tap is a broadcast carrying the navigation action, not a direct activity start.
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        assertEquals(NavigationReceiver.ACTION_NAVIGATION, shadowOf(n.contentIntent).getSavedIntent().getAction());

        Intent loading = send(n.contentIntent);
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        // While the app is down, the page URL rides in LoadingActivity's bundle extra.
        assertEquals(URL, loading.getBundleExtra(ActivityNavigator.BUNDLE).getString(WebViewActivity.WEBVIEW_URL));
        // The tap records a click for m1 on UTrack.
        assertEquals("m1", track.clicked.get(0).msg_id);

        final Activity shown = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        // 500 ms looper steps let LoadingActivity's timed start fire.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shown.isFinishing();
        });
        Intent mainIntent = shadowOf(shown).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        // START_INFO carries one pending start, passed from LoadingActivity to MainActivity.
        assertEquals(1, ((ArrayList<?>) mainIntent.getSerializableExtra(LoadingActivity.START_INFO)).size());

        Activity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        // MainActivity starts the page itself on creation, with the push title as the page title.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(URL, web.getStringExtra(WebViewActivity.WEBVIEW_URL));
        assertEquals("T m1", web.getStringExtra(WebViewActivity.WEBVIEW_TITLE));
    }

    @Test
    public void tapWhileAppIsUpOpensAtOnceAndDismissIsTracked() throws Exception {
        // With both flags set, the tap opens WebViewActivity directly.
        ActivityNavigator.setAppLoaded(app, true);
        AppContext.setMainLoaded(true);
        Notification web = push("m2", "1", false, false, false);
        Intent opened = send(web.contentIntent);
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(URL, opened.getStringExtra(WebViewActivity.WEBVIEW_URL));

        // pushtype 2 opens the main screen instead of a page; both taps count as clicks.
        Intent main = send(push("m3", "2", false, false, false).contentIntent);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, track.clicked.size());

        // app loaded but the main screen gone: through LoadingActivity again
        AppContext.setMainLoaded(false);
        assertEquals(LoadingActivity.class.getName(), send(push("m4", "1", false, false, false).contentIntent).getComponent().getClassName());

        // The delete intent starts no activity and records m2 as dismissed.
        assertEquals(null, send(web.deleteIntent));
        assertEquals(1, track.dismissed.size());
        assertEquals("m2", track.dismissed.get(0).msg_id);
    }

    @Test
    public void defaultsFollowThePlayFlags() throws Exception {
        // Each flag alone sets its own bit, sound with vibrate gives their OR, and all three give
        // DEFAULT_ALL; distinct ids let each notification be read back by its own hash.
        assertEquals(0, push("d0", "1", false, false, false).defaults);
        assertEquals(Notification.DEFAULT_SOUND, push("d1", "1", true, false, false).defaults);
        assertEquals(Notification.DEFAULT_VIBRATE, push("d2", "1", false, true, false).defaults);
        assertEquals(Notification.DEFAULT_LIGHTS, push("d3", "1", false, false, true).defaults);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, push("d4", "1", true, true, false).defaults);
        assertEquals(Notification.DEFAULT_ALL, push("d5", "1", true, true, true).defaults);
    }
}
