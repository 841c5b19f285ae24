/*
 * Holds one video tag read from a JSON object: its id, display name and cover image URL. A missing
 * key becomes 0 or an empty string instead of failing.
 */
package com.baidu.tewanyouxi.video.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class VideoTagEntity extends AbsEntity {
	public int tag_id;

	public String name;

	public String cover;

	@Override
	public void onParse(JSONObject jObject) {
		tag_id = jObject.optInt("tag_id");
		name = jObject.optString("name");
		cover = jObject.optString("cover");
	}
}
