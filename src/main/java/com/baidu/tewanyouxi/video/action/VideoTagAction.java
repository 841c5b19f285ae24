/*
 * Builds the request for a category's tag list, sending the given category id as "cate_id", and
 * parses the reply into a VideoTagResponse.
 */
package com.baidu.tewanyouxi.video.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.video.response.VideoTagResponse;

import org.json.JSONException;

public class VideoTagAction extends Du91ContentProtocol<VideoTagResponse> {

    private static final String URL = "https://api.portal" +
            ".example/v1/top/cate-tag";

    public static VideoTagAction newInstance(Context context, int CateId) {
        return new VideoTagAction(context, CateId);
    }

    private VideoTagAction(Context context, int CateId) {
        super(context, URL);
        addParam("cate_id", CateId);
    }

    /**
     * Delegates every field to VideoTagResponse.onParse and returns the filled object.
     */
    @Override
    protected VideoTagResponse onParse(Object jsonOrArrayObject) throws
            JSONException {
        VideoTagResponse response = new VideoTagResponse();
        response.onParse(jsonOrArrayObject);

        return response;
    }

}
