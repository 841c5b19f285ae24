/*
 * Maps one topic-list item from JSON; title and cover are trimmed, desc is kept as sent, and
 * publish_at stays the raw int from the server.
 */
package com.baidu.tewanyouxi.protocol.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class TopicListEntity extends AbsEntity {

	public String title, desc, cover;
	public int topic_id, publish_at;

	@Override
	public void onParse(JSONObject jObject) {
		this.topic_id 	= jObject.optInt("topic_id");
		this.title 		= jObject.optString("title").trim();
		this.desc 		= jObject.optString("desc");
		this.cover 		= jObject.optString("cover").trim();
		this.publish_at = jObject.optInt("publish_at");
	}
}
