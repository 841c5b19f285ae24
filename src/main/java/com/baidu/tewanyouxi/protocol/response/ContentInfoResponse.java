/*
 * Parses the single-content reply, a JSON object, into public fields; missing keys leave 0 or an
 * empty string, and the cover array, if present, fills the cover list.
 */
package com.baidu.tewanyouxi.protocol.response;

import com.baidu.tewanyouxi.abs.AbsResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentInfoResponse extends AbsResponse {
	
	public String down_url, m3u_path, title, desc, author, from, type_str, content;
	
	public List<String> cover = new ArrayList<String>();
	
	public int content_id, rel_type, comment_status, publish_at;

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		
		// A reply that is not a JSON object fails here with ClassCastException rather than
		// JSONException.
		JSONObject jObject 			= (JSONObject) jsonOrArrayObject;
		
		content_id 					= jObject.optInt("content_id");
		rel_type 					= jObject.optInt("rel_type");
		type_str 					= jObject.optString("type_str");
		title 						= jObject.optString("title");
		desc 						= jObject.optString("desc");
		author 						= jObject.optString("author");
		from 						= jObject.optString("from");
		comment_status 				= jObject.optInt("comment_status");
		// Stored as the raw int, not scaled to milliseconds as ContentListEntity does.
		publish_at 					= jObject.optInt("publish_at");
		content 					= jObject.optString("content");
		m3u_path 					= jObject.optString("m3u_path");
		down_url 					= jObject.optString("down_url");
		
		JSONArray jArray			= jObject.optJSONArray("cover");
		
		// Covers are added untrimmed here, while the list entities trim theirs.
		for(int i = 0; jArray != null && i < jArray.length(); i ++){
			cover.add(jArray.optString(i));
		}
	}
}
