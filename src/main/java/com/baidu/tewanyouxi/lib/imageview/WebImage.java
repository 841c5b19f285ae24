/*
 * Static helpers for web images: a cache key built from the URL's hash, a download over
 * HttpURLConnection with 10-second timeouts, and a full read of any stream into a byte array,
 * which the cache also uses for files.
 */
package com.baidu.tewanyouxi.lib.imageview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Cache keys and downloads of web images.
 */
public class WebImage {

    private static final int TIMEOUT = 10000;

    /**
     * A file-name safe key: the hex hash of the URL.
     */
    public static String getCacheKey(String url) {
        // String.valueOf turns a null URL into the text null instead of throwing; the key has at
        // most 8 hex digits.
        return Integer.toHexString(String.valueOf(url).hashCode());
    }

    /**
     * Returns the body of the URL, or null on any failure.
     */
    static byte[] download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            try {
                // For an error status, getInputStream throws, and the outer catch turns that into
                // null.
                return read(conn.getInputStream());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads up to 8 KB per call until the stream signals its end with -1.
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed here even on error, so callers need not close it themselves.
            in.close();
        }
    }
}
