/*
 * Formats timestamps as Chinese relative phrases for recent times and as yyyy-MM-dd otherwise,
 * measured against the device clock.
 */
package com.baidu.tewanyouxi.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as "yyyy-MM-dd" and relative times. */
public class DateUtils {

    /**
     * Milliseconds per minute, hour and day.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    /** A time in ms as 刚刚, n分钟前, n小时前, n天前 (under a week), else its date. */
    public static String friendly_time(long time) {
        // Integer division truncates, so a diff of 7,199,999 ms gives 1小时前; a future time gives a
        // negative diff, which falls into 刚刚.
        long diff = System.currentTimeMillis() - time;
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 7 * DAY) {
            return diff / DAY + "天前";
        }
        return format(new Date(time));
    }

    /** Whether the "yyyy-MM-dd" date is today. */
    public static boolean isToday(String date) {
        return getCurrentDate().equals(date);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDate() {
        return format(new Date());
    }

    private static String format(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII, and the device time zone applies.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
