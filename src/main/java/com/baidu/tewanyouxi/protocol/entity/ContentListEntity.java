/*
 * Maps one content-list item from JSON, filling defaults for missing keys: 0 for numbers, empty
 * strings for text and an empty cover list.
 */
package com.baidu.tewanyouxi.protocol.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentListEntity extends AbsEntity {
	
	public int content_id, rel_type, comment_status;
	
	/**
	 * Starts empty and is only appended to, so parsing twice into one instance collects covers
	 * twice.
	 */
	public List<String> cover = new ArrayList<String>();
	
	public String type_str, content_type, tag, title, desc, author, from, web_url;
	
	/**
	 * A long, because the seconds value times 1000 can exceed int range; a missing key gives 0.
	 */
	public long publish_at;

	@Override
	public void onParse(JSONObject jObject) {

		content_id = jObject.optInt("content_id");

		rel_type = jObject.optInt("rel_type");

		type_str = jObject.optString("type_str");

		content_type = jObject.optString("content_type");

		tag = jObject.optString("tag");

		title = jObject.optString("title");

		desc = jObject.optString("desc");

		author = jObject.optString("author");

		from = jObject.optString("from");

		comment_status = jObject.optInt("comment_status");

		// seconds to milliseconds
		publish_at = jObject.optLong("publish_at") * 1000;

		web_url = jObject.optString("web_url").trim();

		JSONArray jArray = jObject.optJSONArray("cover");

		// The null check in the loop condition skips a missing or non-array cover key.
		for (int i = 0; jArray != null && i < jArray.length(); i++) {

			cover.add(jArray.optString(i).trim());
		}		
	}
}
