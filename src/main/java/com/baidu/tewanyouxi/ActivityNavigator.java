/*
 * Routes navigation through a Bundle whose int "UI" entry picks the target activity from a fixed
 * id-to-class table. Callers build a bundle with buildMainBundle or buildWebViewBundle and hand it
 * to wrapStartActivity, which broadcasts it within this package. unwrapStartActivity resolves the
 * class, copies every entry into intent extras and starts the activity. The loaded flag lives on
 * the application object, which must be an AppContext.
 */
package com.baidu.tewanyouxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.baidu.tewanyouxi.webview.WebViewActivity;

import java.util.Iterator;
import java.util.Set;

public class ActivityNavigator {
    public static final String BUNDLE = "bundle";

    public static final String MESSAGE = "message";
    private static final String UI = "UI";
    private static final int UI_MAIN = 1;
    private static final int UI_WEBVIEW = 2;

    private static SparseArray<Class<?>> ID2CLASS = new SparseArray<Class<?>>();

    static {
        ID2CLASS.append(UI_MAIN, MainActivity.class);
        ID2CLASS.append(UI_WEBVIEW, WebViewActivity.class);
    }

    public static boolean appIsLoaded(Context context) {
        AppContext appContext = (AppContext) context.getApplicationContext();
        return appContext.isLoaded();
    }

    public static void setAppLoaded(Context context, boolean loaded) {
        AppContext appContext = (AppContext) context.getApplicationContext();
        appContext.setLoaded(loaded);
    }


    public static Bundle buildMainBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(UI, UI_MAIN);
        return bundle;
    }


    public static Bundle buildWebViewBundle(String title, String url, String type) {
        Bundle bundle = new Bundle();
        bundle.putInt(UI, UI_WEBVIEW);
        bundle.putString(WebViewActivity.WEBVIEW_TITLE, title);
        bundle.putString(WebViewActivity.WEBVIEW_URL, url);
        bundle.putString(WebViewActivity.WEBVIEW_TYPE, type);
        // The login flag is always "1" for bundles made here, while title, url and type may be
        // null.
        bundle.putString(WebViewActivity.WEBVIEW_IS_NEED_LOGIN, "1");
        return bundle;
    }

    public static void wrapStartActivity(Context context, Bundle bundle) {
        Intent i = new Intent();
        i.setAction(NavigationReceiver.ACTION_NAVIGATION);
        // Limiting the broadcast to this app's own package keeps it inside the app.
        i.setPackage(context.getPackageName());
        i.putExtra(BUNDLE, bundle);
        context.sendBroadcast(i);
    }

    static void unwrapStartActivity(Context context, Bundle bundle) {

        if (bundle == null) {
            bundle = ActivityNavigator.buildMainBundle();
        }
        Intent intent = new Intent();
        intent.setClass(context, ID2CLASS.get(bundle.getInt(UI)));
        ActivityNavigator.copyBundleToExtras(bundle, intent);
        // Required because the context may be a non-Activity one, which cannot start an activity
        // outside a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Only String, Integer and Boolean values keep their type. Any other value becomes its
     * toString text and null becomes "", so a Long 5 arrives as "5". The "UI" selector itself is
     * copied too, as an int extra.
     */
    private static void copyBundleToExtras(Bundle bundle, Intent intent) {
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = bundle.get(key);
            if (value instanceof String) {
                intent.putExtra(key, value.toString());
            } else if (value instanceof Integer) {
                intent.putExtra(key, Integer.valueOf(value.toString()));
            } else if (value instanceof Boolean) {
                intent.putExtra(key, Boolean.valueOf(value.toString()));
            } else {
                intent.putExtra(key, value != null ? value.toString() : "");
            }
        }
    }
}
