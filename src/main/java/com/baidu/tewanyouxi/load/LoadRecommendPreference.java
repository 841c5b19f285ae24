/*
 * Saves and reads back the four recommendation strings in a private SharedPreferences file, one
 * key per field. The manager reads them when it is created and writes them after each successful
 * refresh.
 */
package com.baidu.tewanyouxi.load;

import android.content.Context;
import android.content.SharedPreferences;

public class LoadRecommendPreference {
    private static final String PREFERENCE = "loadrecommend_pref";
    private static final String RECOMMEND_BGIMG = "recommend_bgimg";
    private static final String RECOMMEND_XFIMG = "recommend_xfimg";
    private static final String RECOMMEND_XFURL = "recommend_xfurl";
    private static final String RECOMMEND_APPDOWNURL = "recommend_appdownurl";
    
    public static void saveLatestRecommend(Context context, LoadRecommendInfo info) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(RECOMMEND_BGIMG, info.getBgimg());
        editor.putString(RECOMMEND_XFIMG, info.getXfimg());
        editor.putString(RECOMMEND_XFURL, info.getXfurl());
        editor.putString(RECOMMEND_APPDOWNURL, info.getAppdownurl());
        // commit() writes synchronously, so the values are on disk when this returns. Putting a
        // null value removes that key, which then reads back as an empty string.
        editor.commit();
    }
    
    /**
     * Always returns a new object. A missing key becomes an empty string, never null.
     */
    public static LoadRecommendInfo getLastestRecommend(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        LoadRecommendInfo info = new LoadRecommendInfo();
        info.setBgimg(settings.getString(RECOMMEND_BGIMG, ""));
        info.setXfimg(settings.getString(RECOMMEND_XFIMG, ""));
        info.setXfurl(settings.getString(RECOMMEND_XFURL, ""));
        info.setAppdownurl(settings.getString(RECOMMEND_APPDOWNURL, ""));
        
        return info;
    }
}
