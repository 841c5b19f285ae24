/*
 * Holds one carousel ad item read from a JSON object, with its image, target url, ping urls and a
 * display window.
 */
package com.baidu.tewanyouxi.load.entity;

import org.json.JSONObject;

/**
 * 滚动广告对象
 */
public class LoadRecommendEntity {

    public int ggid;

    public String subject;

    // 图片资源url
    public String img;

    // 对应 json 中的 "static" 字段
    public int stat;

    // 点击指向页---跳转地址
    public String url;

    // 毫秒
    public long startime;

    // 毫秒
    public long endtime;

    // 视图曝光
    public String pinurl;

    // 视图点击
    public String clickpingurl;

    public boolean isnow;

    /**
     * Missing keys give 0, false or an empty string rather than null, per org.json opt methods.
     */
    public void onParse(JSONObject jObject) {
        ggid = jObject.optInt("ggid");
        subject = jObject.optString("subject");
        img = jObject.optString("img");
        stat = jObject.optInt("static");
        url = jObject.optString("url");
        // The JSON gives seconds, which are scaled to milliseconds here; for example 1500 becomes
        // 1500000.
        startime = jObject.optLong("startime") * 1000;
        endtime = jObject.optLong("endtime") * 1000;
        pinurl = jObject.optString("pinurl");
        clickpingurl = jObject.optString("clickpingurl");
        isnow = jObject.optBoolean("isnow");
    }
}
