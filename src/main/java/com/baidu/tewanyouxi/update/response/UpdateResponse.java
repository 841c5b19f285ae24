/*
 * Holds one app-version record read from a JSON object. Both onParse and fromUserData fill the
 * same fifteen public fields from the same keys. Both use the opt getters, so a missing or
 * mistyped key leaves an empty string or zero instead of throwing.
 */
package com.baidu.tewanyouxi.update.response;

import com.baidu.tewanyouxi.abs.AbsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse extends AbsResponse {

    public String pagename;
    public int version;
    public String title;
    /**
     * Read with optLong, like size, so values beyond the int range are kept.
     */
    public long pubdate;
    public String downurl;
    public long size;
    public String litpic;
    public String info;
    public int status;
    public String versionname;
    public String gamepage;
    public int gamever;
    public String gameurl;
    public String gamename;
    public String gamevername;

    /**
     * The argument is cast to JSONObject, so passing a JSONArray fails with ClassCastException
     * before any field is set. For example, a reply with no "gameurl" key leaves gameurl as "" and
     * gamever as 0, and parsing still succeeds.
     */
    @Override
    public void onParse(Object jsonObject) throws JSONException {
        JSONObject object = (JSONObject) jsonObject;

        this.pagename = object.optString("pagename");
        this.version = object.optInt("version");
        this.title = object.optString("title");
        this.pubdate = object.optLong("pubdate");
        this.downurl = object.optString("downurl");
        this.size = object.optLong("size");
        this.litpic = object.optString("litpic");
        this.info = object.optString("info");
        this.status = object.optInt("status");
        this.versionname = object.optString("versionname");
        this.gamepage = object.optString("gamepage");
        this.gamever = object.optInt("gamever");
        this.gameurl = object.optString("gameurl");
        this.gamename = object.optString("gamename");
        this.gamevername = object.optString("gamevername");
    }

    /**
     * Mirrors onParse key for key but builds a new instance and declares no JSONException, so the
     * same object yields equal field values by either path. Any key added to one method has to be
     * added to the other to keep them alike.
     */
    public static UpdateResponse fromUserData(Object userData) {
        JSONObject object = (JSONObject) userData;

        UpdateResponse response = new UpdateResponse();

        response.pagename = object.optString("pagename");
        response.version = object.optInt("version");
        response.title = object.optString("title");
        response.pubdate = object.optLong("pubdate");
        response.downurl = object.optString("downurl");
        response.size = object.optLong("size");
        response.litpic = object.optString("litpic");
        response.info = object.optString("info");
        response.status = object.optInt("status");
        response.versionname = object.optString("versionname");
        response.gamepage = object.optString("gamepage");
        response.gamever = object.optInt("gamever");
        response.gameurl = object.optString("gameurl");
        response.gamename = object.optString("gamename");
        response.gamevername = object.optString("gamevername");

        return response;
    }

}
