/*
 * Shows and removes download-progress notifications, and cancels message notifications, each under
 * an id derived from the package name. Because the id is recomputed from the same string on every
 * call, repeated progress updates replace one notification and the remove methods cancel that same
 * one. The sound and vibration defaults follow the user switches read from ConfigHelper.
 */
package com.baidu.tewanyouxi.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.ConfigHelper;

public class NotificationUtils {

    private static void removeNotify(Context context, int notifyId) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }

    /**
     * Each setDefaults call replaces the earlier flags rather than adding to them. With both
     * switches on, the vibrate call would drop sound, so the last step sets DEFAULT_ALL. With
     * voice on and shake off, only DEFAULT_SOUND stays. When no-disturb is on, nothing is set.
     */
    private static void initNotificationDefaults(NotificationCompat.Builder
                                                         builder) {
        if (!ConfigHelper.getSwitchNodisturbing()) {
            boolean voicenotify = ConfigHelper.getSwitchVoicenotify();
            if (voicenotify) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }

            boolean shakenotify = ConfigHelper.getSwitchShakenotify();
            if (shakenotify) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }

            if (voicenotify && shakenotify) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            }
        }
    }

    /**
     * Posts nothing when fileSize is zero or negative, which also keeps the percentage from
     * dividing by zero.
     */
    public static void createUpdatingNotify(Context context, long rcvSize,
                                            long fileSize) {
        if (fileSize > 0) {
            String label = context.getString(R.string.app_name);

            NotificationCompat.Builder builder = new NotificationCompat
                    .Builder(context);
            builder.setAutoCancel(true);
            // An ongoing notification can't be swiped away, so removeUpdatingNotify is the way to
            // clear it.
            builder.setOngoing(true);
            builder.setSmallIcon(R.drawable.ic_launcher);
            builder.setContentTitle(label);
            builder.setContentText(context.getString(R.string
                    .download_updating));
            // The multiplication comes before the division in long arithmetic, so small fractions
            // don't truncate to zero. For example, 512 of 2048 bytes gives 100*512/2048 = 25
            // percent.
            builder.setProgress(100, (int) (100 * rcvSize / fileSize), false);

            builder.setTicker(context.getString(R.string.download_updating));

            int notifyId = createUpdatingNotifyId(context);

            NotificationManager nm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            nm.notify(notifyId, builder.build());
        }
    }

    public static void removeUpdatingNotify(Context context) {
        removeNotify(context, createUpdatingNotifyId(context));
    }

    /**
     * Hashes the prefix plus the package name, so the value is the same on every call. The
     * "updating_" and "mymessage_" prefixes keep the two kinds of notification under separate ids.
     */
    private static int createUpdatingNotifyId(Context context) {
        return ("updating_" + context.getPackageName()).hashCode();
    }

    public static void removeMyMessageNotify(Context context) {
        removeNotify(context, createMyMessageNotifyId(context));
    }

    private static int createMyMessageNotifyId(Context context) {
        return ("mymessage_" + context.getPackageName()).hashCode();
    }

}
