/*
 * Thin wrappers over android.util.Log at info and error level, with the tag taken from a string, a
 * class's simple name or the fixed tag ROBIN.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.util.Log;

/** Log helpers; null messages are logged as "null". */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print_i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void print_i(Class<?> cls, String msg) {
        // The simple name drops the package; an anonymous class gives an empty tag.
        print_i(cls.getSimpleName(), msg);
    }

    public static void print_e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void print_e(Class<?> cls, String msg) {
        print_e(cls.getSimpleName(), msg);
    }

    public static void print_i_ROBIN(String msg) {
        Log.i("ROBIN", String.valueOf(msg));
    }
}
