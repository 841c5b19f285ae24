/*
 * Checks the request layer directly: how RequestParams encodes, how ContentListAction maps replies
 * and failures to callback result codes, and Du91Client's callbacks, cancel and cache. Replies
 * come from the shared content server or from serve, a JDK HttpServer on a free local port that
 * answers with scripted status and body pairs. The api.server system property points the app at
 * that server and is cleared after each test. Callbacks append to results, hits counts requests
 * that reach the scripted server, and gate can hold replies until the test has acted.
 */
package com.baidu.tewanyouxi;

import static com.baidu.tewanyouxi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.tewanyouxi.lib.http.RequestParams;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol.Callback;
import com.baidu.tewanyouxi.lib.protocol.Du91Client;
import com.baidu.tewanyouxi.lib.protocol.IRequestHandle;
import com.baidu.tewanyouxi.lib.protocol.KeyInfoManager;
import com.baidu.tewanyouxi.protocol.action.ContentListAction;
import com.baidu.tewanyouxi.protocol.response.ContentListResponse;
import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Rules the network requests rest on: request params, the reply envelope and Du91Client. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Each callback's arguments as an array, in arrival order; tests check the size to prove a
     * callback came exactly once or never.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Counted down once to release held replies; tearDown counts it down too, so a handler thread
     * still waiting cannot block stopping the server.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Volatile so the handler thread sees the test setting it.
     */
    private volatile boolean holdReplies;
    private HttpServer canned;
    private ContentServer server;

    @After
    public void tearDown() {
        gate.countDown();
        if (canned != null) {
            canned.stop(0);
        }
        if (server != null) {
            server.stop();
        }
        // Cleared so the next test's requests do not go to this test's port.
        System.clearProperty("api.server");
    }

    /** A local server answering each request with the next "status body" reply (the last repeats). */
    private void serve(final String... replies) throws Exception {
        // Port 0 takes a free port, and a backlog of 0 uses the system default.
        canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        canned.createContext("/", ex -> {
            // n is the request's 0-based index; with two replies, requests 0, 1 and 2 get replies
            // 0, 1 and 1, because the index is capped at the last reply.
            int n = hits.getAndIncrement();
            if (holdReplies) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                    throw new java.io.IOException(e);
                }
            }
            // Splits once at the first space into status and body, so a body may itself contain
            // spaces.
            String[] r = replies[Math.min(n, replies.length - 1)].split(" ", 2);
            byte[] out = r[1].getBytes("UTF-8");
            ex.sendResponseHeaders(Integer.parseInt(r[0]), out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        canned.start();
        System.setProperty("api.server", "http://127.0.0.1:" + canned.getAddress().getPort());
    }

    /** Runs a content list request and waits for its first result. */
    @SuppressWarnings("unchecked")
    private ADu91Protocol.Response<ContentListResponse> list(final int expected) throws Exception {
        // Page 1 of category 33 with the other filters null, which matches the cate_ids=33 that
        // the content server logs.
        ContentListAction.newInstance(app, 1, null, "33", null, null).request(new Callback<ContentListResponse>() {
            public void onCallback(int result, ADu91Protocol.Response<ContentListResponse> response) {
                results.add(new Object[] {result, response});
            }
        });
        // After the first result, 200 ms of wall time and an idle looper give a second callback
        // the chance to arrive, so exactly one must be present.
        waitFor(() -> results.size() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(expected, results.get(0)[0]);
        // The result is removed, so a later list call in the same test again waits for a fresh
        // one.
        return (ADu91Protocol.Response<ContentListResponse>) results.remove(0)[1];
    }

    private void client(boolean useCache, String key, int cacheTime) {
        // Each result records the status, the text and whether the callback ran on the main
        // looper's thread.
        Du91Client.G().request(app, useCache, "https://api.example/v1/x", key, new Header[0], new RequestParams(), cacheTime,
                (status, text) -> results.add(new Object[] {status, text, Looper.myLooper() == Looper.getMainLooper()}));
    }

    @Test
    public void requestParamsKeepInsertionOrderAndDefaultToApiKey() {
        RequestParams params = new RequestParams();
        params.put("b", "2");
        params.put("a", "1");
        params.put("b", "3");
        // A repeated key replaces its value in place: b keeps first position with 3, and a
        // follows.
        assertEquals("b=3&a=1", params.toString());
        assertEquals(KeyInfoManager.KeyType.apikey, params.getKeyType());
        // Setting null still reports apikey.
        params.setKeyType(null);
        assertEquals(KeyInfoManager.KeyType.apikey, params.getKeyType());
    }

    @Test
    public void envelopeRetZeroParsesTheBodyAndKeepsTheKey() throws Exception {
        server = AppTestSupport.startServer();
        ADu91Protocol.Response<ContentListResponse> r = list(Callback.RESULT_OK);
        assertEquals(0, r.ret);
        assertEquals(20, r.userData.list.size());
        assertEquals("精选 1", r.userData.list.get(0).title);
        // The key that came with the reply is kept for contentkey.
        assertEquals("stubkey", KeyInfoManager.G().getSkey(KeyInfoManager.KeyType.contentkey));
        // The first logged request is the list POST, with page, size and category in its query.
        assertTrue(server.requests().get(0).startsWith("POST /v1/content/list?page=1&page_size=20&cate_ids=33&"));
        // The thread that parsed the reply ends once it has handed the result on.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(ADu91Protocol.class.getName())));
    }

    @Test
    public void envelopeErrorsGiveOneResultEach() throws Exception {
        // A 200 with a non-JSON body is a parse error, and a 500 with a valid envelope is a net
        // error; after the server stops, the failed connection is also a net error.
        serve("200 hello", "500 {\"ret\":0}");
        list(Callback.RESULT_PARSE_ERROR);
        list(Callback.RESULT_NET_ERROR);
        canned.stop(0);
        canned = null;
        list(Callback.RESULT_NET_ERROR);
    }

    @Test
    public void noNetworkReportsFirstAndOnlyOnce() throws Exception {
        serve("200 {\"ret\":0,\"body\":{\"list\":[]}}");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the app see no network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        list(Callback.RESULT_NOT_NET_ERROR);
        // The request still reaches the server once, but its reply must not bring a second
        // callback after the no-network one.
        waitFor(() -> hits.get() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }

    @Test
    public void expiredKeyRetriesOnceThenReports() throws Exception {
        // ret -11 first and then a good reply: the request is sent once more and the retry's body
        // is delivered.
        serve("200 {\"ret\":-11,\"msg\":\"key\"}", "200 {\"ret\":0,\"body\":{\"list\":[{\"title\":\"again\"}]}}");
        ADu91Protocol.Response<ContentListResponse> r = list(Callback.RESULT_OK);
        assertEquals("again", r.userData.list.get(0).title);
        assertEquals(2, hits.get());
        canned.stop(0);
        // Reset because the new scripted server shares the same counter.
        hits.set(0);
        // ret 1000 is also retried once, so the repeated reply makes two hits, and it is then
        // handed on as OK with ret 1000 and no body.
        serve("200 {\"ret\":1000,\"msg\":\"no key\"}");
        r = list(Callback.RESULT_OK);
        assertEquals(1000, r.ret);
        assertNull(r.userData);
        assertEquals(2, hits.get());
    }

    @Test
    public void clientCancelStopsTheCallback() throws Exception {
        serve("200 late");
        holdReplies = true;
        IRequestHandle handle = Du91Client.G().request(app, false, "https://api.example/v1/x", "k", new Header[0],
                new RequestParams(), 0, (status, text) -> results.add(new Object[] {status})).get(0);
        // The request is parked in the handler on gate, so the cancel happens while it is in
        // flight.
        waitFor(() -> hits.get() == 1);
        // cancel(false) must return true for a request that has not finished.
        assertTrue(handle.cancel(false));
        // The reply is released only after cancelling, and no callback may follow it.
        gate.countDown();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, results.size());
    }

    @Test
    public void clientIoFailureGivesStatusZeroOnceOnTheMainThread() throws Exception {
        serve("200 x");
        // The scripted server is stopped before the request, so the callback must report status 0
        // with null text, once, on the main thread.
        canned.stop(0);
        canned = null;
        client(false, "k", 0);
        waitFor(() -> results.size() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals(0, results.get(0)[0]);
        assertNull(results.get(0)[1]);
        assertEquals(true, results.get(0)[2]);
    }

    @Test
    public void clientCacheAnswersFreshReplyAndRefetchesStaleOne() throws Exception {
        serve("200 first", "200 second");
        // With a 60 s cache time the second read of key1 returns the first reply without a new
        // hit.
        client(true, "key1", 60000);
        waitFor(() -> results.size() == 1);
        client(true, "key1", 60000);
        waitFor(() -> results.size() == 2);
        assertEquals("first", results.get(1)[1]);
        assertEquals(1, hits.get());
        Thread.sleep(10);
        // After 10 ms a 5 ms cache time counts the stored reply as stale, fetches second and
        // stores it; a later 60 s read returns second from the cache.
        client(true, "key1", 5);
        waitFor(() -> results.size() == 3);
        assertEquals("second", results.get(2)[1]);
        assertEquals(2, hits.get());
        client(true, "key1", 60000);
        waitFor(() -> results.size() == 4);
        assertEquals("second", results.get(3)[1]);
    }
}
