/*
 * Starts an activity by class, with each name/value pair put as a String extra, and can follow it
 * with the awsome/awsome_stay transition.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.tewanyouxi.R;

import org.apache.http.message.BasicNameValuePair;

/** Starts activities with name/value pairs as String extras. */
public class IntentUtils {

    public static void start_activity(Context context, Class<?> cls, BasicNameValuePair... pairs) {
        Intent intent = new Intent(context, cls);
        // A later pair with the same name replaces the earlier extra.
        for (BasicNameValuePair pair : pairs) {
            intent.putExtra(pair.getName(), pair.getValue());
        }
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** As start_activity, with the awsome enter transition when started from an Activity. */
    public static void startActivityAwsomely(Context context, Class<?> cls, BasicNameValuePair... pairs) {
        start_activity(context, cls, pairs);
        // overridePendingTransition must come right after startActivity for the transition to
        // apply to that start.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.awsome, R.anim.awsome_stay);
        }
    }
}
