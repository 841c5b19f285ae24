/*
 * Null-tolerant checks and clean-ups for strings, where null is treated like the empty string.
 */
package com.baidu.tewanyouxi.lib.utils;

/** Null-safe string helpers. */
public class StringUtils {

    public static boolean isEmptyOrNull(String s) {
        // A blank string such as " " is not empty here; only null and length 0 count.
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isEmptyOrNull(s);
    }

    /** Trimmed text; null gives "". */
    public static String filterBlank(String s) {
        // trim removes leading and trailing characters up to U+0020, so " a b\n" becomes "a b".
        return s == null ? "" : s.trim();
    }

    /** Trimmed URL; null gives "". */
    public static String filterUrl(String url) {
        return filterBlank(url);
    }

    /**
     * Request parameter values are URL/form encoded when sent, so the text is kept as is; null
     * gives "".
     */
    public static String escParamContent(String value) {
        return value == null ? "" : value;
    }
}
