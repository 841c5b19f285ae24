/*
 * Holds the extra settings attached to an ad and fills them from a JSON object in onParse; absent
 * integer keys leave 0, absent string keys give empty strings, and the two time values are the
 * JSON numbers multiplied by 1000.
 */
package com.baidu.tewanyouxi.ads.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class AdsAboutsEntity extends AbsEntity {
    public int total = 0; // 标的
    public int extcredits1 = 0; // 每发送一条短信获取的积分
    public int extcredits2 = 0; // 每下载一次客户端获取的积分
    public int sendnum = 0; // 每日可发送短信的条数
    public int downnum = 0; // 每天可下载客户端的次数
    public int status = 0;
    public String size = null;
    public String gametype = null;
    public String version;
    public long startime = 0; // 开始时间
    public long endtime = 0; // 结束时间

    @Override
    public void onParse(JSONObject jData) {
        total = jData.optInt("total", 0);
        extcredits1 = jData.optInt("extcredits1", 0);
        extcredits2 = jData.optInt("extcredits2", 0);
        sendnum = jData.optInt("sendnum", 0);
        downnum = jData.optInt("downnum", 0);
        status = jData.optInt("status", 0);
        size =  jData.optString("size");
        gametype =  jData.optString("gametype");
        version = jData.optString("version");
        // Multiplied by 1000, so a JSON startime of 60 is stored as 60000; a missing key gives 0.
        startime = jData.optLong("startime") * 1000;
        endtime = jData.optLong("endtime") * 1000;
    }

}
