/*
 * Turns the endpoint's JSON object into a list of carousel items plus the image and url of a
 * floating button. Each carousel entry is parsed by LoadRecommendEntity; only the first "suspend"
 * entry is read.
 */
package com.baidu.tewanyouxi.load.response;

import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动广告响应对象
 */
public class LoadRecommendResponse {
    
    //轮播推荐
    public List<LoadRecommendEntity> stars;
      
    //悬浮按钮图片
    public String xfimg;
    
    //悬浮按钮被点击后要开始指向的url
    public String xfurl;
    
    public String bgimg;
    
    public String appdownurl;
    
    /**
     * The list is made here so stars is never null, even when the reply has no "stars" array.
     */
    public LoadRecommendResponse() {
        stars = new ArrayList<LoadRecommendEntity>();
    }

    public void onParse(Object jsonOrArrayObject) throws JSONException {
        // The payload must be a JSONObject; a JSONArray here fails the cast.
        JSONObject jObject = (JSONObject) jsonOrArrayObject;

        JSONArray jArray ;
        //读取轮播推荐
        jArray = jObject.optJSONArray("stars");
        // A missing "stars" key leaves the list empty; an element that is not an object makes
        // getJSONObject throw JSONException.
        for(int i=0;jArray!=null&&i<jArray.length();i++) {
            JSONObject jobj =jArray.getJSONObject(i);
            LoadRecommendEntity lr = new LoadRecommendEntity();
            lr.onParse(jobj);
            stars.add(lr);
        }
        
        //读取悬浮按钮，只取第一项
        jArray = jObject.optJSONArray("suspend");
        // With "suspend" absent or empty, xfimg and xfurl stay null.
        if(jArray!=null&&jArray.length()>0) {
            JSONObject jobj =jArray.getJSONObject(0);
            xfimg = jobj.optString("img");
            xfurl = jobj.optString("url");
        }
    }
}
