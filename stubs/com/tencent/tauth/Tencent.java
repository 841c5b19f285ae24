// Plain stand-in for the QQ SDK's Tencent: only the members the app calls. Sharing hands the
// "title" and, after the "summary", the "targetUrl" of the params to the QQ app with a send intent.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    private static final String PACKAGE_NAME = "com.tencent.mobileqq";

    public String appId;

    public static Tencent createInstance(String appId, Context context) {
        Tencent tencent = new Tencent();
        tencent.appId = appId;
        return tencent;
    }

    /**
     * The listener is never called, and QQ and Qzone shares open the same intent; the real SDK
     * reports results to the listener.
     */
    public void shareToQQ(Activity activity, Bundle params, Object listener) {
        share(activity, params);
    }

    public void shareToQzone(Activity activity, Bundle params, Object listener) {
        share(activity, params);
    }

    private void share(Activity activity, Bundle params) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(PACKAGE_NAME);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, params.getString("title"));
        intent.putExtra(Intent.EXTRA_TEXT, params.getString("summary") + " " + params.getString("targetUrl"));
        activity.startActivity(intent);
    }
}
