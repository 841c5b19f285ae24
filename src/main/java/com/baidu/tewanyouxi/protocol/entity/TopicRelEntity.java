/*
 * Maps one content item related to a topic, read by TopicInfoResponse from its rel_list; unlike
 * ContentListEntity, content_type is read as an int and publish_at is kept unscaled as an int.
 */
package com.baidu.tewanyouxi.protocol.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRelEntity extends AbsEntity {
	
	public String title, desc, author, from;
	public List<String> cover = new ArrayList<String>();
	public int publish_at, content_id, content_type, comment_status;

	@Override
	public void onParse(JSONObject jObject) {

		this.content_id 		  	= jObject.optInt("content_id");
		this.content_type 		  	= jObject.optInt("content_type");
		this.title 					= jObject.optString("title");
		this.desc 					= jObject.optString("desc");
		this.author 				= jObject.optString("author");
		this.from 					= jObject.optString("from");
		this.comment_status 		= jObject.optInt("comment_status");
		this.publish_at 			= jObject.optInt("publish_at");

		JSONArray jArray = jObject.optJSONArray("cover");

		// Cover entries are trimmed; a missing cover array leaves the list empty.
		for (int i = 0; jArray != null && i < jArray.length(); i++) {

			cover.add(jArray.optString(i).trim());
		}
	}
}
