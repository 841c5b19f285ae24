/*
 * Holds a carousel item's open_ext target, filled by CarouseListEntity.
 */
package com.baidu.tewanyouxi.protocol.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class CarouseExtEntity extends AbsEntity {
	
	public String title, url;
	public int id;
	
	@Override
	public void onParse(JSONObject jObject) {
		id		  = jObject.optInt("id");
		title	  = jObject.optString("title");
		// optString gives an empty string for a missing key, so trim never sees null.
		url		  = jObject.optString("url").trim();
	}
}
