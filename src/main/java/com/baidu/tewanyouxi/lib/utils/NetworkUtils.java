/*
 * Checks the active network through ConnectivityManager and downloads a URL's whole body into
 * memory with a blocking GET.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Network state and blocking download. */
public class NetworkUtils {

    /** With no context the network is taken as connected. */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return true;
        }
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /** GETs the URL on the calling thread; the body bytes, or null on any failure. */
    public static byte[] getUrl(Context context, String url) {
        HttpURLConnection conn = null;
        try {
            // This blocks, so it must run off the main thread; there Android throws
            // NetworkOnMainThreadException, which this method catches and returns as null.
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 30 s per read; a timeout throws and ends as null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Only 2xx bodies are returned: 404/100 is 4, so it returns null, while 206/100 is 2
            // and is accepted.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads until -1, the end of the stream; the whole body is held in memory.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early null returns and exceptions.
                conn.disconnect();
            }
        }
    }
}
