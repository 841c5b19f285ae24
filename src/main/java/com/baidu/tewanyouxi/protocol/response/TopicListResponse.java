/*
 * Parses a topic-list reply object, turning each element of its list array into a TopicListEntity;
 * a missing list yields an empty list.
 */
package com.baidu.tewanyouxi.protocol.response;

import com.baidu.tewanyouxi.abs.AbsResponse;
import com.baidu.tewanyouxi.protocol.entity.TopicListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListResponse extends AbsResponse {

	public List<TopicListEntity> list = new ArrayList<TopicListEntity>();

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {

		JSONObject root = (JSONObject) jsonOrArrayObject;

		JSONArray lArray = root.optJSONArray("list");

		if (lArray != null){
			for (int i = 0; i < lArray.length(); i ++){
				TopicListEntity entity = new TopicListEntity();
				
				// getJSONObject throws JSONException on a non-object element, so one bad entry
				// fails the whole page.
				entity.onParse(lArray.getJSONObject(i));
			
				this.list.add(entity);
			}
		}
	}
}
