/*
 * Parses a topic-detail reply object: the topic's own fields are read directly from the root, then
 * each rel_list element becomes a TopicRelEntity appended in order.
 */
package com.baidu.tewanyouxi.protocol.response;

import com.baidu.tewanyouxi.abs.AbsResponse;
import com.baidu.tewanyouxi.protocol.entity.TopicRelEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfoResponse extends AbsResponse {

	public String title, desc, cover;
	public int topic_id, publish_at;
	
	public List<TopicRelEntity> rel_list = new ArrayList<TopicRelEntity>();

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		JSONObject root 		= (JSONObject) jsonOrArrayObject;

		topic_id 				= root.optInt("topic_id");

		title 					= root.optString("title");

		desc 					= root.optString("desc");

		cover 					= root.optString("cover");

		publish_at 				= root.optInt("publish_at");

		JSONArray rArray 		= root.optJSONArray("rel_list");

		// A missing rel_list leaves the list empty; a non-object element makes getJSONObject throw
		// and stops the parse.
		for (int i = 0; rArray != null && i < rArray.length(); i++) {

			TopicRelEntity entity = new TopicRelEntity();
			
			entity.onParse(rArray.getJSONObject(i));
			
			rel_list.add(entity);
		}
	}
}
