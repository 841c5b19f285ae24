/*
 * Reports ad impressions and clicks by filling placeholders in a tracking URL and sending a GET to
 * it on a new background thread. It also answers whether the home screen has floating or pull-down
 * ad content configured. pinurl and clickpinurl do the same substitution and request and differ
 * only in their log tag. The availability checks read values from the LoadRecommendManager
 * instance for the given context.
 */
package com.baidu.tewanyouxi.ads.utils;

import android.content.Context;

import com.baidu.tewanyouxi.AppContext;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.lib.utils.LogUtils;
import com.baidu.tewanyouxi.lib.utils.PhoneInfoUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.load.LoadRecommendManager;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdsUtils {

    /**
     * 展示统计：替换地址中的占位符后访问该地址
     */
    public static void pinurl(String url) {
        if (StringUtils.isEmptyOrNull(url)) {
            return;
        }
        // These are regular expressions, so the braces are escaped, and replaceAll swaps every
        // occurrence of each placeholder.
        String tagTime = "\\{time\\}";
        String tagCodeid = "\\{codeid\\}";
        String tagUid = "\\{uid\\}";
        String tagAppid = "\\{appid\\}";
        String tagResolution = "\\{resolution\\}";
        String curTime = System.currentTimeMillis() + "";
        // Drops the last three digits of the millisecond clock to get whole seconds, e.g.
        // 1700000000123 becomes 1700000000.
        url = url.replaceAll(tagTime, curTime.substring(0, curTime.length() - 3)); // 单位秒
        // codeid is the IMEI string directly followed by the IP address value, with no separator.
        url = url.replaceAll(tagCodeid, PhoneInfoUtils.getPhoneIMEI(AppContext.G()) + PhoneInfoUtils.getIpAddress2long(AppContext.G()));
        url = url.replaceAll(tagAppid, "tewanyx");
        url = url.replaceAll(tagResolution,
                DisplayUtils.getDeviceWidth(AppContext.G()) + "x" + DisplayUtils.getDeviceHeight(AppContext.G()));
        // uid is always replaced by an empty string.
        url = url.replaceAll(tagUid, "");

        LogUtils.print_i_ROBIN("AD-PIN:" + url);

        // Copied to a final local so the anonymous thread can capture it, because url is
        // reassigned above.
        final String requestUrl = url;
        // One new thread per call; the response is not read, shutting the client down releases
        // its connection, and failures are only printed.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    HttpGet get = new HttpGet(requestUrl);
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.execute(get);
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * 点击量统计
     */
    public static void clickpinurl(String url) {
        if (StringUtils.isEmptyOrNull(url)) {
            return;
        }

        String tagTime = "\\{time\\}";
        String tagCodeid = "\\{codeid\\}";
        String tagUid = "\\{uid\\}";
        String tagAppid = "\\{appid\\}";
        String tagResolution = "\\{resolution\\}";
        String curTime = System.currentTimeMillis() + "";
        // Same substitutions in the same order as pinurl; a change to the placeholder set has to
        // be made in both methods to keep them alike.
        url = url.replaceAll(tagTime, curTime.substring(0, curTime.length() - 3)); // 单位秒
        url = url.replaceAll(tagCodeid, PhoneInfoUtils.getPhoneIMEI(AppContext.G()) + PhoneInfoUtils.getIpAddress2long(AppContext.G()));
        url = url.replaceAll(tagAppid, "tewanyx");
        url = url.replaceAll(tagResolution,
                DisplayUtils.getDeviceWidth(AppContext.G()) + "x" + DisplayUtils.getDeviceHeight(AppContext.G()));
        url = url.replaceAll(tagUid, "");

        LogUtils.print_i_ROBIN("AD-CLICK:" + url);
        final String requestUrl = url;
        // As in pinurl, the caller returns before the request is made and never learns whether it
        // succeeded.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    HttpGet get = new HttpGet(requestUrl);
                    DefaultHttpClient client = new DefaultHttpClient();
                    client.execute(get);
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
        // 访问这个URL已达到统计的目的
    }

    /**
     * 是否有首页浮动广告
     */
    public static boolean hasFloatingAd(Context con) {
        // True only when both the floating image and its target URL are non-empty; getInstance is
        // called once for each of the two values.
        return !StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(con).getFloatingImage())
                && !StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(con).getFloatingImageUrl());
    }

    /**
     * 是否有首页下拉图片广告
     */
    public static boolean hasPulldownAd(Context con) {
        // Only the pull-down image URL is checked.
        return !StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(con).getPullDownImageUrl());
    }
}
