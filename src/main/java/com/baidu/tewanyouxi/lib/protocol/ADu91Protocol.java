/*
 * Builds, sends and decodes one server request, turning the reply into a typed Response. A
 * subclass adds its own parameters and headers in subPutParams and subPutHeads. request adds
 * device headers and base parameters, builds the cache key urlKey from the url, the encoded
 * parameters and the current skey, and hands all of it to Du91Client. ReqCallbackHandle parses a
 * 200 reply on a new thread and posts the result back through the Handler. Back on that thread it
 * saves any new skey in KeyInfoManager, lets the subclass inspect the reply, and parses the body
 * with onParse.
 */
package com.baidu.tewanyouxi.lib.protocol;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import com.baidu.tewanyouxi.lib.app.AbsApplication;
import com.baidu.tewanyouxi.lib.http.RequestParams;
import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.baidu.tewanyouxi.lib.utils.NetworkUtils;
import com.baidu.tewanyouxi.lib.utils.PackageUtils;
import com.baidu.tewanyouxi.lib.utils.PhoneInfoUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class ADu91Protocol<T> implements IRequest {

    public static final String OPENID = "tewanyx";
    public static final String IMAGE_KEY = "IMAGE_KEY_PLACEHOLDER";

    private static final String TAG = "Du91Protocol";

    private Du91Client client;
    private List<Header> headers;
    private RequestParams params;
    private boolean isPutParam = true;
    private Handler handler;

    /**
     * 是否第一次请求
     */
    protected boolean isFirst = true;
    /**
     * 是否显示通知
     */
    protected boolean isNotification = true;
    /**
     * Held weakly so the protocol does not keep the Context alive; reference.get() can return null
     * once the Context is collected.
     */
    protected WeakReference<Context> reference = null;
    private String url = null;
    private String urlKey = null;
    protected String userToken = null;

    public ADu91Protocol(Context context, String url) {
        client = Du91Client.G();
        headers = new ArrayList<Header>();
        params = new RequestParams();
        // A no-argument Handler binds to the Looper of the constructing thread, so every posted
        // callback runs on the thread that created this object; that thread must have a Looper.
        handler = new Handler();
        reference = new WeakReference<Context>(context);
        this.url = url;
        // urlKey stays equal to url unless putBaseParams replaces it, which happens only when
        // isPutParam is true.
        this.urlKey = url;
        setUseSecurity(true);
    }

    protected boolean isUseCache() {
        return false;
    }

    protected int getCacheTime() {
        return 60 * 1000;
    }

    public void setNotification(boolean isNotification) {
        this.isNotification = isNotification;
    }

    protected boolean isDebug() {
        return false;
    }

    protected void postRunnable(Runnable runnable) {
        // The runnable goes to the handler's thread, and the calling thread, such as the parser
        // thread, goes on and ends.
        if (runnable != null) {
            handler.post(runnable);
        }
    }

    protected void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    protected void setUseSecurity(boolean isUseSecurity) {
        params.setUseSecurity(isUseSecurity);
    }

    public void setKeyType(KeyInfoManager.KeyType keyType) {
        params.setKeyType(keyType);
    }

    protected void setIsPutParam(boolean isPutParam) {
        this.isPutParam = isPutParam;
    }

    /**
     * Joins the items with "|" and no trailing separator, e.g. ["a","b","c"] gives "a|b|c"; an
     * empty list gives an empty string.
     */
    protected static String buildListValue(List<String> value) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.size(); i++) {
            if (i != 0) {
                builder.append("|");
            }
            builder.append(value.get(i));
        }
        return builder.toString();
    }

    protected void addHeader(Header header) {
        headers.add(header);
    }

    protected void addHeader(String key, String value) {
        headers.add(new BasicHeader(key, value));
    }

    protected void addParam(String key, String value) {
        params.put(key, StringUtils.escParamContent(value));
    }

    protected void addParam(String key, Integer num) {
        // Null num throws NullPointerException here.
        params.put(key, num.toString());
    }

    protected void addFile(String key, File file, String contentType) throws FileNotFoundException {
        params.put(key, file, contentType);
    }

    /**
     * Appends to headers without clearing them, so each call adds another imei and market pair;
     * reHeaders clears the list first.
     */
    private void putHeaders() {
        String imei = PhoneInfoUtils.getPhoneIMEI(AbsApplication.getInstance());
        headers.add(new BasicHeader("imei", imei));
        String market = PackageUtils.getChannelValue(reference.get());
        headers.add(new BasicHeader("market", market));
        subPutHeads();
    }

    private void putBaseParams() {
        addParam("ware", Build.VERSION.RELEASE);
        addParam("apilevel", Build.VERSION.SDK_INT);
        addParam("openid", OPENID);

        // Built before subPutParams runs, so only the parameters present at this point are in the
        // key; e.g. url "u", params "a=1" and skey "k" give "u?a=1&k".
        urlKey = url + "?" + params.toString() + "&" + KeyInfoManager.G().getSkey(params.getKeyType());

        subPutParams();
    }

    @Override
    public SparseArray<IRequestHandle> request(final Callback callback) {
        Callback callbackTemp = callback;
        // With no connection the caller hears RESULT_NOT_NET_ERROR at once, and the request still
        // goes out with a null callback so the caller is not called a second time.
        if (!NetworkUtils.isNetworkConnected(reference.get())) {
            if (callback != null) {
                callbackTemp = null;
                callback.onCallback(Callback.RESULT_NOT_NET_ERROR, Response.newFault());
            }
        }

        putHeaders();

        if (isPutParam) {
            putBaseParams();
        }
        printParams();

        // The array is sized to the header list so toArray fills it in place.
        Header[] headerArray = new BasicHeader[headers.size()];
        ReqCallbackHandle reqCallbackHandle = new ReqCallbackHandle(callbackTemp);

        return client.request(reference.get(), isUseCache(), url, urlKey, headers.toArray(headerArray), params, getCacheTime(), reqCallbackHandle);
    }

    /**
     * Clears first so the rebuilt list holds only one copy of each base header.
     */
    public void reHeaders() {
        headers.clear();
        putHeaders();
    }

    /**
     * Resends with the headers, params and urlKey left by an earlier request, without rebuilding
     * them, so request must have run first.
     */
    public void reReq(final Callback callback) {
        LogUtils.i(TAG, "reReq...");
        Callback callbackTemp = callback;
        if (!NetworkUtils.isNetworkConnected(reference.get())) {
            if (callback != null) {
                callbackTemp = null;
                callback.onCallback(Callback.RESULT_NOT_NET_ERROR, Response.newFault());
            }
        }

        printParams();

        Header[] headerArray = new BasicHeader[headers.size()];
        ReqCallbackHandle reqCallbackHandle = new ReqCallbackHandle(callbackTemp);

        client.request(reference.get(), isUseCache(), url, urlKey, headers.toArray(headerArray), params, getCacheTime(), reqCallbackHandle);
    }

    protected abstract void subPutParams();

    protected abstract void subPutHeads();

    protected abstract boolean handleResponseMessage(Callback callback, Response<T> response);

    protected abstract T onParse(Object object) throws JSONException;

    protected void notNetWorkError(Callback callback) {

    }

    /**
     * Runs directly on the thread that delivered the response, not through the Handler.
     */
    protected void networkError(Callback callback) {
        if (callback != null) {
            callback.onCallback(Callback.RESULT_NET_ERROR, Response.newFault());
        }
    }

    /**
     * Used from the parser thread, so the error callback is posted to the Handler's thread like a
     * success.
     */
    protected void parseErrorAsPostRun(final Callback callback) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(Callback.RESULT_PARSE_ERROR, Response.newFault());
                }
            }
        });
    }

    /**
     * Called from doSuccess, which already runs on the Handler's thread, so no posting is needed.
     */
    protected void parseError(Callback callback) {
        if (callback != null) {
            callback.onCallback(Callback.RESULT_PARSE_ERROR, Response.newFault());
        }
    }

    protected void parseSuccess(Callback callback, Response<T> response) {
        if (callback != null) {
            callback.onCallback(Callback.RESULT_OK, response);
        }
    }

    private void printParams() {
        LogUtils.print_i(TAG, "request url：" + url);
        LogUtils.print_i(TAG, "request headers:");
        for (int i = 0; i < headers.size(); i++) {
            LogUtils.print_i(TAG, headers.get(i).getName() + ":" + headers.get(i).getValue());
        }
        final String content = params.toString();
        LogUtils.print_i(TAG, "request params：" + content);
    }

    /**
     * Bridges Du91Client's raw status and text to the Callback, holding the callback for the
     * lifetime of one request.
     */
    public class ReqCallbackHandle implements Du91Client.ReqCallback {

        private Callback callback;

        public ReqCallbackHandle(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void response(final int statusCode, final String responseString) {
            LogUtils.print_i(TAG, "statusCode:" + statusCode + "\nresponse:" + responseString);

            doResponse(statusCode, responseString);
        }

        /**
         * Only status 200 is parsed; any other status gives RESULT_NET_ERROR.
         */
        private void doResponse(final int statusCode, final String responseString) {
            if (statusCode == HttpStatus.SC_OK) {
                // Parsing runs on a fresh thread, and each outcome is posted back to the Handler's
                // thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Object object = parseJson(responseString);

                            // Only a JSON object counts as a reply; an array or plain text gives
                            // RESULT_PARSE_ERROR.
                            if (object instanceof JSONObject) {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        doSuccess(object);
                                    }
                                });
                            } else if (object instanceof JSONArray) {
                                parseErrorAsPostRun(callback);
                            } else {
                                parseErrorAsPostRun(callback);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            parseErrorAsPostRun(callback);
                        }
                    }
                }.start();
            } else {
                networkError(callback);
            }
        }

        private void doSuccess(Object object) {
            JSONObject jObject = (JSONObject) object;
            Response<T> response = new Response<T>();
            // optInt gives 0 for a missing field, so a reply without "ret" reads as RET_SUCCESS.
            response.ret = jObject.optInt("ret");
            response.msg = jObject.optString("msg");
            response.stime = jObject.optInt("stime");
            response.skey = jObject.optString("skey");
            response.newpm = jObject.optInt("newpm");
            // The key is saved only when stime is positive and skey is non-empty, so later
            // requests use it in their cache key.
            if (response.stime > 0 && !"".equals(response.skey)) {
                //保存的有密钥对应的key，方便下次调用时拼接
                KeyInfoManager.G().saveSkey(params.getKeyType(), response.stime, response.skey);
            }

            // A false result means the subclass dealt with this reply itself, and nothing further
            // is reported here.
            if (handleResponseMessage(callback, response)) {
                // The body is parsed only for ret 0 or 31011; any other ret reaches parseSuccess
                // with RESULT_OK and null userData, so callers must check ret.
                if (response.ret == Response.RET_SUCCESS || response.ret == Response.RET_DRAW_GIFT_MATERIAL) {
                    try {
                        // opt returns null when "body" is missing, so onParse must accept null.
                        response.userData = onParse(jObject.opt("body"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        parseError(callback);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        parseError(callback);
                        return;
                    }
                }
                parseSuccess(callback, response);
            }
        }

        /**
         * Trims the text and tokenizes it only if it starts with "{" or "["; otherwise it returns
         * the trimmed string, or null for null input, which doResponse treats as a parse error.
         */
        private Object parseJson(String responseString) throws JSONException {
            Object returnObj = null;
            if (responseString != null) {
                responseString = responseString.trim();
                if (responseString.startsWith("{") || responseString.startsWith("[")) {
                    returnObj = new JSONTokener(responseString).nextValue();
                }
            }
            if (returnObj == null) {
                returnObj = responseString;
            }
            return returnObj;
        }

    }

    /**
     * result reports the transport outcome, while response.ret carries the server's own status.
     */
    public static interface Callback<T> {
        public static final int RESULT_OK = 0;
        public static final int RESULT_NOT_NET_ERROR = 1;
        public static final int RESULT_NET_ERROR = 2;
        public static final int RESULT_PARSE_ERROR = 3;

        public void onCallback(int result, Response<T> response);
    }

    public static class Response<T> {
        public static final int SYSTEM_ERROR = -1;
        public static final int AUTHORITY_ERROR = -11;
        public static final int RET_SUCCESS = 0;
        public static final int RET_CLIENT_FAILED = 9;
        public static final int RET_EXPIRED_TOKEN = 13;
        public static final int RET_INVALID_TOKEN = 14;
        public static final int RET_DRAW_GIFT_MATERIAL = 31011;
        public static final int RET_SKEY_ISNULL = 1000;
        public static final int RET_FORUM_ALREAD_ATTENTIONED = 50504; //当前版块已关注
        public static final int RET_THREAD_NO_FOUND = 50002;
        public static final int RET_POST_NO_FOUND = 50003;
        public static final int RET_NO_PERMISSION = 50007;
        public static final int RET_POSITION_NO_EXIST = 50014; //该岗位不存在
        public static final int RET_NO_VIP_AUTHORITY = 31009;
        public static final int RET_UNLOGED = 41004;

        public int ret;
        public String msg;
        public int stime;
        public String skey;
        public T userData;
        public int newpm;

        /**
         * Shared fault value for every error callback: ret is SYSTEM_ERROR and userData is an
         * empty string.
         */
        public static Response newFault() {
            Response response = new Response();
            response.ret = SYSTEM_ERROR;
            response.userData = "";
            return response;
        }
    }

}
