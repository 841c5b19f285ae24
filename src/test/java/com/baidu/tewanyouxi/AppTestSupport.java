/*
 * Helpers shared by the Robolectric tests. startServer starts the stub ContentServer and publishes
 * its base URL as the api.server system property. waitFor drives the main looper while it polls a
 * condition, logged counts the server's recorded requests, and texts flattens the visible text of
 * a view tree. Tests call startServer again after stopping a server, so api.server always holds
 * the latest address.
 */
package com.baidu.tewanyouxi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared by the tests: the stub content server and waiting on the main looper. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the stub content server on a free port and points the app at it. */
    public static ContentServer startServer() throws IOException {
        // The port system property, when set, replaces the default of 0.
        ContentServer server = ContentServer.start(Integer.getInteger("port", 0));
        System.setProperty("api.server", server.baseUrl());
        return server;
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check runs callbacks that were posted to the main looper, such as
            // results handed back from background threads.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // A short sleep lets background threads make progress between polls.
            Thread.sleep(20);
        }
    }

    /** How many requests the server logged that contain part. */
    public static int logged(ContentServer server, String part) {
        int n = 0;
        // Iterates over an array snapshot of the request log.
        for (String request : server.requests().toArray(new String[0])) {
            n += request.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE skips its whole subtree, and TextViews with empty text are
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
