/*
 * Runs a local HTTP server whose answers all come from one JSON file read at construction. The
 * constructor loads and rewrites that data, fills items, builds the package bytes and only then
 * starts the server. After that, data and items are only read, while updateStatus and updateSize
 * may be changed from the caller's thread between requests. Every exchange goes through handle,
 * which parses parameters with params, logs one line and picks a responder by path prefix: api for
 * /v1/, png, the package bytes, page, or an empty beacon reply. A null from any responder becomes
 * a 404.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain stand-in for the app's content API, for local runs and tests. It answers the /v1/...
 * calls in the app's envelope (ret, msg, stime, skey, newpm, body) from content-data.json
 * (system property contentserver.data, default stubs/contentserver/content-data.json relative to
 * the working directory; "{base}" in it becomes this server's address), and serves what the data
 * points at: /img/... (generated PNGs), /apk/update.apk, /page/... (small HTML pages; item pages
 * are /page/item/ID.html) and /beacon/... (ad beacons, empty 200). Each item gets its web_url and
 * cover from its content_id. Every request is logged to requests() and stdout.
 * Run: java -cp target/classes:$(cat cp.txt) contentserver.ContentServer [port, default 18091]
 */
public class ContentServer {

    private final HttpServer server;
    /**
     * Handler threads come from this cached pool, so requests can run at the same time; stop shuts
     * it down.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final JSONObject data;
    /**
     * Holds the same objects as data's items array, each already given web_url and cover. Later
     * code copies an item before adding fields, so requests never change these.
     */
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Synchronized because handler threads append concurrently; a caller iterating it must still
     * lock on the list itself.
     */
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Served as /apk/update.apk. Its length is the data's update size, so by default the size
     * app/ver reports matches the bytes served.
     */
    private final byte[] apk;
    /**
     * -1 means no override; volatile, as is updateSize, so a value set from the caller's thread is
     * seen by handler threads.
     */
    private volatile int updateStatus = -1;
    private volatile long updateSize = -1;

    public static void main(String[] args) throws IOException {
        // The first argument is the port; main returns once the server is running on its own
        // threads.
        ContentServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 18091);
        System.out.println("content server at " + server.baseUrl());
    }

    /**
     * Port 0 picks any free port.
     */
    public static ContentServer start(int port) throws IOException {
        // Returns only after the constructor has started the server, so baseUrl and requests can
        // be used at once.
        return new ContentServer(port);
    }

    private ContentServer(int port) throws IOException {
        // The port is bound here, before start, so baseUrl below already gives the real port even
        // when 0 asked for any free one; backlog 0 leaves the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A missing or unreadable data file makes start fail with an IOException.
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("contentserver.data",
                "stubs/contentserver/content-data.json"))), "UTF-8");
        try {
            data = new JSONObject(text.replace("{base}", baseUrl()));
            JSONArray list = data.getJSONArray("items");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // content_id must be an int. For id 7 this sets web_url to the base plus
                // /page/item/7.html and cover to a one-entry array with /img/cover/7.png,
                // replacing any values the file had.
                int id = item.getInt("content_id");
                item.put("web_url", baseUrl() + "/page/item/" + id + ".html");
                item.put("cover", new JSONArray().put(baseUrl() + "/img/cover/" + id + ".png"));
                items.add(item);
            }
            // update.size must be an int; it fixes the package length once, whatever setUpdateSize
            // later reports.
            apk = new byte[data.getJSONObject("update").getInt("size")];
        } catch (JSONException e) {
            // Missing keys or malformed JSON reach the caller of start as an IOException.
            throw new IOException(e);
        }
        Arrays.fill(apk, (byte) 'x');
        // A single context for "/" receives every path; handle does its own routing.
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    public String baseUrl() {
        // Reads the port from the bound address, so with port 0 it shows the one the system chose.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * One line per request: method, path, parameters (query and form body), then the imei, market
     * and Authorization headers.
     */
    public List<String> requests() {
        return requests;
    }

    /**
     * Status reported by app/ver when the data's version is above the one sent (0, 1 optional,
     * 2 forced); -1 uses the data's status.
     */
    public void setUpdateStatus(int status) {
        updateStatus = status;
    }

    /**
     * Size reported by app/ver; -1 uses the data's size (the real package length).
     */
    public void setUpdateSize(long size) {
        updateSize = size;
    }

    public void stop() {
        // stop(0) does not wait for open exchanges; shutdown then lets running tasks finish but
        // accepts no new ones.
        server.stop(0);
        executor.shutdown();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Parsed before logging because this also reads the request body, which can be read only
        // once.
        Map<String, String> params = params(ex);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Logs decoded key=value pairs joined by &, in the order params kept them, e.g.
            // page=1&page_size=20.
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        // Headers the request lacks appear as null in the line.
        String line = ex.getRequestMethod() + " " + path + (query.length() > 0 ? "?" + query : "")
                + " imei=" + ex.getRequestHeaders().getFirst("imei") + " market="
                + ex.getRequestHeaders().getFirst("market") + " Authorization="
                + ex.getRequestHeaders().getFirst("Authorization");
        requests.add(line);
        System.out.println(line);

        // Stays null when no route matches or a responder returns null, which gives a 404 below.
        byte[] out = null;
        String type = "text/html; charset=utf-8";
        try {
            if (path.startsWith("/v1/")) {
                Object body = api(path, params);
                if (body != null) {
                    // The envelope is fixed: ret 0, empty msg, stime in seconds, the same skey and
                    // newpm 0 on every call.
                    out = new JSONObject().put("ret", 0).put("msg", "").put("stime", System.currentTimeMillis() / 1000)
                            .put("skey", "stubkey").put("newpm", 0).put("body", body).toString().getBytes("UTF-8");
                    type = "application/json; charset=utf-8";
                }
            } else if (path.startsWith("/img/")) {
                // The colour comes from the path's hashCode, so one path always gives the same
                // image, while different paths mostly differ.
                out = png(path.hashCode());
                type = "image/png";
            } else if (path.equals("/apk/update.apk")) {
                out = apk;
                type = "application/vnd.android.package-archive";
            } else if (path.startsWith("/page/")) {
                out = page(path).getBytes("UTF-8");
            } else if (path.startsWith("/beacon/")) {
                // An empty array rather than null, so beacons get a 200 with no body.
                out = new byte[0];
            }
        } catch (JSONException e) {
            // A JSON error inside a responder ends the handler with an IOException before any
            // response is sent.
            throw new IOException(e);
        }
        int code = 200;
        // The 404 keeps the default HTML content type, also for unknown /v1/ paths.
        if (out == null) {
            code = 404;
            out = "not found".getBytes("UTF-8");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        // -1 tells HttpServer there is no body; 0 would mean a chunked body of unknown length.
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        // Closing releases the exchange and its streams once the whole body is written.
        ex.close();
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        // Keeps insertion order for the log. For a repeated key the last value wins, so the form
        // body overrides the query: ?page=1 with body page=2 gives page 2.
        Map<String, String> params = new LinkedHashMap<String, String>();
        String body = "";
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        // Only form bodies, or bodies without a Content-Type, are read; JSON or multipart bodies
        // contribute no parameters.
        if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            body = bytes.toString("UTF-8");
        }
        // Query and body are joined and split on & while still encoded, so an encoded & or =
        // inside a value survives. An empty body leaves a trailing & whose empty pair is skipped.
        String all = ex.getRequestURI().getRawQuery() == null ? body : ex.getRequestURI().getRawQuery() + "&" + body;
        for (String pair : all.split("&")) {
            if (pair.length() > 0) {
                // A pair without = becomes a key with an empty value; URLDecoder also turns + into
                // a space.
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private Object api(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/v1/app/index":
                // suspend is always empty; stars come straight from the data.
                return new JSONObject().put("stars", data.getJSONArray("stars")).put("suspend", new JSONArray());
            case "/v1/carousel/list": {
                JSONArray all = data.getJSONArray("carousel");
                JSONArray list = new JSONArray();
                // A missing or non-positive size returns every match; size=2 with five matching
                // entries returns the first two in file order.
                int size = Integer.parseInt(p.getOrDefault("size", "0"));
                for (int i = 0; i < all.length() && (size <= 0 || list.length() < size); i++) {
                    // carousel_id is compared as decimal text, so a request without carousel_id
                    // matches nothing and gets an empty list.
                    if (String.valueOf(all.getJSONObject(i).getInt("carousel_id")).equals(p.get("carousel_id"))) {
                        list.put(all.getJSONObject(i));
                    }
                }
                return list;
            }
            case "/v1/content/list": {
                // Null means no filter. Ids are split on comma or bar, so "1,3|5" gives 1, 3 and
                // 5.
                List<String> cates = ids(p.get("cate_ids"));
                List<String> tags = ids(p.get("tag_ids"));
                String q = p.get("q");
                String contentType = p.get("content_type");
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject item : items) {
                    JSONArray itemTags = item.optJSONArray("tag_ids");
                    // With tag_ids given, an item passes if any of its tags is listed; an item
                    // without tag_ids never passes.
                    boolean tagged = tags == null;
                    for (int i = 0; !tagged && itemTags != null && i < itemTags.length(); i++) {
                        tagged = tags.contains(itemTags.getString(i));
                    }
                    // All filters must hold: category in the list, a tag match, q as a
                    // case-sensitive substring of the title, and an exact content_type.
                    if ((cates == null || cates.contains(item.getString("cate_id"))) && tagged
                            && (q == null || item.getString("title").contains(q))
                            && (contentType == null || contentType.equals(item.getString("content_type")))) {
                        found.add(item);
                    }
                }
                // Filtering comes before paging, so page numbers count matching items only.
                return new JSONObject().put("list", page(found, p));
            }
            case "/v1/content/info": {
                JSONObject item = item(p.get("id"));
                // A missing or unknown id gives null and so a 404; the copy keeps the shared item
                // free of the added content field.
                return item == null ? null : new JSONObject(item.toString())
                        .put("content", "<p>" + item.getString("title") + "</p>");
            }
            case "/v1/topic/list":
                return new JSONObject().put("list", page(list(data.getJSONArray("topics")), p));
            case "/v1/topic/info": {
                JSONArray topics = data.getJSONArray("topics");
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject topic = topics.getJSONObject(i);
                    if (String.valueOf(topic.getInt("topic_id")).equals(p.get("id"))) {
                        JSONArray rel = new JSONArray();
                        for (int j = 0; j < topic.getJSONArray("rel").length(); j++) {
                            // rel holds content ids as strings, each replaced here by the full
                            // item found for it.
                            rel.put(item(topic.getJSONArray("rel").getString(j)));
                        }
                        return new JSONObject(topic.toString()).put("rel_list", rel);
                    }
                }
                return null;
            }
            case "/v1/top/cate-tag":
                // A missing cate_id is looked up as the key "null"; when no array is found,
                // putting null leaves list out of the body.
                return new JSONObject().put("list", data.getJSONObject("tags").optJSONArray(String.valueOf(p.get("cate_id"))));
            case "/v1/app/ver": {
                JSONObject update = data.getJSONObject("update");
                // A missing version counts as 0. With data version 5, a sent 5 (or an override of
                // 0) gives status 0 and no package details, while a sent 4 falls through to the
                // full record.
                if (update.getInt("version") <= Integer.parseInt(p.getOrDefault("version", "0")) || updateStatus == 0) {
                    return new JSONObject().put("status", 0).put("version", update.getInt("version"));
                }
                // Copied so the overrides never change the loaded data.
                update = new JSONObject(update.toString());
                // Only positive overrides replace the status; -1 keeps the file's.
                if (updateStatus > 0) {
                    update.put("status", updateStatus);
                }
                // Changes only the reported size; the served package keeps its length from the
                // file.
                if (updateSize >= 0) {
                    update.put("size", updateSize);
                }
                return update;
            }
            default:
                return null;
        }
    }

    private static List<String> ids(String value) {
        // An empty value gives one empty id, not "no filter", so cate_ids= matches only an empty
        // cate_id.
        return value == null ? null : Arrays.asList(value.split("[,|]"));
    }

    private JSONObject item(String id) throws JSONException {
        for (JSONObject item : items) {
            // Linear scan where the first match wins. The id must equal the decimal form, so "07"
            // does not find 7 and null finds nothing.
            if (String.valueOf(item.getInt("content_id")).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * Page numbers start at 1; page_size defaults to 20.
     */
    private static JSONArray page(List<JSONObject> list, Map<String, String> p) {
        // Takes indices (page-1)*size up to page*size-1, so page 2 of size 20 gives 20 to 39; page
        // 0 or size 0 yields an empty array.
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int size = Integer.parseInt(p.getOrDefault("page_size", "20"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            out.put(list.get(i));
        }
        return out;
    }

    private String page(String path) throws JSONException {
        // The last path segment is the default title, e.g. /page/about.html gives about.html.
        String title = path.substring(path.lastIndexOf('/') + 1);
        String script = "";
        if (path.startsWith("/page/item/")) {
            // For /page/item/7.html the id looked up is 7. An unknown id keeps the file name as
            // title and adds no script.
            JSONObject item = item(title.replace(".html", ""));
            if (item != null) {
                title = item.getString("title");
                // content_id goes out as a string; quote turns the JSON text into a quoted string
                // literal for encodeURIComponent.
                String info = new JSONObject().put("content_id", String.valueOf(item.getInt("content_id")))
                        .put("title", title).put("share_title", title).toString();
                // The event is sent only where the page finds a YueDu object; elsewhere the script
                // does nothing.
                script = "<script>if(window.YueDu)YueDu.listenEvent(JSON.stringify({mt:'enter_info',d:encodeURIComponent("
                        + JSONObject.quote(info) + ")}));</script>";
            }
        }
        // Every page carries a file input, whether or not it is an item page.
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><input type=\"file\">" + script + "</body></html>";
    }

    private static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        // The low 24 bits of the seed become the RGB colour, fully opaque, filling the whole 160
        // by 90 image.
        int rgb = new Color(seed & 0xffffff).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
