/*
 * Builds the request to the app index endpoint, sending the given type as a parameter with
 * security switched off, and turns the JSON reply into a LoadRecommendResponse. Instances come
 * only from newInstance, since the constructor is private.
 */
package com.baidu.tewanyouxi.load.action;

import android.content.Context;

import com.baidu.tewanyouxi.load.response.LoadRecommendResponse;
import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;

import org.json.JSONException;

public class LoadRecommendAction extends Du91ContentProtocol<LoadRecommendResponse>{

    private LoadRecommendAction(Context context, int type) {
        super(context, "https://api.example/v1/app/index");
        addParam("type", type);
        setUseSecurity(false);
    }
    
    public static LoadRecommendAction newInstance(Context context, int type) {
        return new LoadRecommendAction(context, type);
    }

    @Override
    protected LoadRecommendResponse onParse(Object jsonOrArrayObject) throws JSONException {
        LoadRecommendResponse response = new LoadRecommendResponse();
        // A new response is made on each parse, so no parsed state is carried between calls.
        response.onParse(jsonOrArrayObject);
        return response;
    }

}
