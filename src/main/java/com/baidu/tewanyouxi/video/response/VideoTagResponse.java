/*
 * Parses a tag-list reply. It reads the "list" array of the top-level object and turns each
 * element into a VideoTagEntity added to mVideoTags, which VideoTagAdapter returns as its only
 * page.
 */
package com.baidu.tewanyouxi.video.response;

import com.baidu.tewanyouxi.abs.AbsResponse;
import com.baidu.tewanyouxi.video.entity.VideoTagEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoTagResponse extends AbsResponse {
	public List<VideoTagEntity> mVideoTags = new ArrayList<VideoTagEntity>();

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		// The cast throws ClassCastException if the reply body is a bare array rather than an
		// object.
		JSONObject obj = (JSONObject) jsonOrArrayObject;
		JSONArray list = obj.optJSONArray("list");
		// A missing "list" leaves mVideoTags empty without failing, while an element that is not
		// an object makes getJSONObject throw JSONException.
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject jsonObject = list.getJSONObject(i);
			VideoTagEntity tag = new VideoTagEntity();
			tag.onParse(jsonObject);
			mVideoTags.add(tag);
		}
	}
}
