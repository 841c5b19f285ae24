/*
 * Runs each request as one task on a shared thread pool. The task first tries the content-provider
 * cache. On a miss it opens a connection through send, reads the body with read, stores a 200
 * reply with writeCache, and then posts the result to a main-looper Handler. The posted delivery
 * and the cancel handle share one AtomicBoolean, so whichever claims it first wins and the other
 * does nothing. Cache entries are keyed by urlKey rather than by url, so the caller decides which
 * requests share a stored reply.
 */
package com.baidu.tewanyouxi.lib.protocol;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.baidu.tewanyouxi.lib.http.RequestParams;
import com.baidu.tewanyouxi.lib.store.bean.RequestCacheTable;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;

/**
 * Sends requests as POSTs on a background thread and hands each reply, exactly once, to its
 * ReqCallback on the main thread; status 0 means the request failed with an I/O error.
 * The system property api.server (for example http://127.0.0.1:18091) replaces the scheme, host
 * and port of every request URL; when it is unset the URLs are used as given.
 */
public class Du91Client {

    /**
     * Single shared client, created eagerly when the class loads; G returns it, and the private
     * constructor prevents other instances.
     */
    private static final Du91Client instance = new Du91Client();

    /**
     * Content URI of the request cache table, read and written only through the context's
     * ContentResolver.
     */
    private static final Uri CACHE_URI = new RequestCacheTable().CONTENT_URI;

    /**
     * A cached pool reuses an idle thread or starts a new one, so concurrent requests do not wait
     * for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Du91Client() {
    }

    public static Du91Client G() {
        return instance;
    }

    /**
     * With useCache and a context, a stored reply younger than cacheTime ms is answered instead
     * of sending, and every 200 reply is stored under urlKey. The handle at key 0 cancels the
     * callback.
     */
    public SparseArray<IRequestHandle> request(final Context context, final boolean useCache, final String url, final String urlKey,
            final Header[] headers, final RequestParams params, final int cacheTime, final ReqCallback cb) {
        // Created on the calling thread but bound to the main looper, so request may be called
        // from any thread and the callback still runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        // The first compareAndSet(false, true) on this flag wins, which makes the callback run at
        // most once and never after a cancel that returned true.
        final AtomicBoolean done = new AtomicBoolean();
        // Without a context there is no ContentResolver, so caching is off even when useCache is
        // true.
        final boolean cache = useCache && context != null;
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                // Starts at 200 so a cache hit reaches the callback as a plain 200 reply.
                int status = HttpURLConnection.HTTP_OK;
                // null means a missing entry, an expired entry or a lookup error, and all of these
                // fall through to the network.
                String text = cache ? readCache(context, urlKey, cacheTime) : null;
                if (text == null) {
                    try {
                        HttpURLConnection conn = send(url, headers, params);
                        status = conn.getResponseCode();
                        // HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so
                        // error bodies come from getErrorStream, which is null when the server
                        // sent none; text then stays null.
                        InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
                        text = in == null ? null : read(in);
                    } catch (IOException e) {
                        // Any I/O failure, including the connect and read timeouts set in send, is
                        // reported as status 0 with null text rather than thrown.
                        status = 0;
                        text = null;
                    }
                    // Only an exact 200 is stored; other 2xx codes, errors and status 0 never
                    // overwrite an earlier stored reply.
                    if (status == HttpURLConnection.HTTP_OK && cache) {
                        writeCache(context, urlKey, text);
                    }
                }
                // Copied into finals so the anonymous Runnable below can capture them.
                final int statusCode = status;
                final String responseString = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the handle has already cancelled, this fails and the reply is
                        // dropped, although the network work has still happened.
                        if (done.compareAndSet(false, true)) {
                            cb.response(statusCode, responseString);
                        }
                    }
                });
            }
        });
        SparseArray<IRequestHandle> handles = new SparseArray<IRequestHandle>();
        // Only key 0 is ever filled.
        handles.put(0, new IRequestHandle() {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // This stops a task that has not started yet; with mayInterruptIfRunning it also
                // interrupts the worker, but a request already in progress may still finish and
                // post its result.
                future.cancel(mayInterruptIfRunning);
                // Returns true only if no reply had been delivered; the posted runnable then finds
                // done set and skips the callback.
                return done.compareAndSet(false, true);
            }
        });
        return handles;
    }

    private static HttpURLConnection send(String url, Header[] headers, RequestParams params) throws IOException {
        URL target = new URL(url);
        String server = System.getProperty("api.server");
        if (server != null && server.length() > 0) {
            target = new URL(new URL(server), target.getFile());
        }
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        // 20 s to connect and 20 s per read; going over either raises an IOException, which
        // request turns into status 0.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        // With setDoOutput, HttpURLConnection sends a POST body even when params are empty.
        conn.setDoOutput(true);
        // headers must not be null; setRequestProperty replaces, so a repeated name keeps its last
        // value.
        for (Header header : headers) {
            conn.setRequestProperty(header.getName(), header.getValue());
        }
        // Without files the body is a urlencoded form; for example, a=1 and b="x y" become
        // a=1&b=x+y.
        if (params.getFiles().isEmpty()) {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // Set after the caller's headers, so it overrides any Content-Type they gave.
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
        } else {
            // The boundary comes from the current time. Each part is written as --boundary CRLF,
            // its headers, a blank line, then the body and CRLF; the whole body ends with
            // --boundary--.
            String boundary = "----" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                // Text field values go into the multipart body raw, without URL encoding.
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, RequestParams.FileParam> entry : params.getFiles().entrySet()) {
                RequestParams.FileParam file = entry.getValue();
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.file.getName() + "\"\r\nContent-Type: " + file.contentType
                        + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file.file);
                byte[] buf = new byte[8192];
                // Each file is streamed in 8 KiB chunks instead of being loaded whole into memory.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        }
        // The body has already been sent; the caller reads the reply through getResponseCode.
        return conn;
    }

    /**
     * Buffers the whole stream, decodes it as UTF-8 whatever charset the server declared, and
     * closes the stream.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Returns column 0 (COLUMN_SOURCE_TYPE, which holds the stored text) of the first row for
     * urlKey when its timestamp is less than cacheTime ms old. For example, a reply stored at t
     * and read at t+30000 with cacheTime 60000 is a hit; a cacheTime of 0 or less always misses.
     * Errors are printed and treated as a miss.
     */
    private static String readCache(Context context, String urlKey, int cacheTime) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CACHE_URI,
                    new String[] {RequestCacheTable.COLUMN_SOURCE_TYPE, RequestCacheTable.COLUMN_TIMESTAMP},
                    RequestCacheTable.COLUMN_URL_KEY + "=?", new String[] {urlKey}, null);
            if (cursor != null && cursor.moveToFirst() && System.currentTimeMillis() - cursor.getLong(1) < cacheTime) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Upsert: updates the row for this urlKey and inserts one only when no row matched, so each
     * key holds one reply with a fresh timestamp. Failures are printed and ignored, so caching
     * never breaks a request.
     */
    private static void writeCache(Context context, String urlKey, String text) {
        ContentValues values = new ContentValues();
        values.put(RequestCacheTable.COLUMN_SOURCE_TYPE, text);
        values.put(RequestCacheTable.COLUMN_TIMESTAMP, System.currentTimeMillis());
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver.update(CACHE_URI, values, RequestCacheTable.COLUMN_URL_KEY + "=?", new String[] {urlKey}) == 0) {
                values.put(RequestCacheTable.COLUMN_URL_KEY, urlKey);
                resolver.insert(CACHE_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives status 0 with null text on an I/O failure; responseString can also be null for a
     * reply with no body.
     */
    public interface ReqCallback {
        void response(int statusCode, String responseString);
    }
}
