/*
 * Maps one carousel item from JSON: scalar fields are read with defaults, and the nested open_ext
 * object, when present, is parsed into a CarouseExtEntity.
 */
package com.baidu.tewanyouxi.protocol.entity;

import com.baidu.tewanyouxi.abs.AbsEntity;

import org.json.JSONObject;

public class CarouseListEntity extends AbsEntity {

	/**
	 * Values open_type may take; the parser stores the number as sent and does not check it
	 * against these.
	 */
	public static final int OPEN_TYPE_CONTENT	= 1;
	public static final int OPEN_TYPE_OUTURL 	= 2;
	public static final int OPEN_TYPE_THREADID 	= 3;
	public static final int OPEN_TYPE_INURL 	= 4;
	
	public int carousel_id, open_type;
	
	public String title, desc, img_url;
	
	public CarouseExtEntity open_ext;

	@Override
	public void onParse(JSONObject jObject) {

		carousel_id		  = jObject.optInt("carousel_id");

		title			  = jObject.optString("title").trim();
		desc			  = jObject.optString("desc").trim();
		img_url			  = jObject.optString("img_url").trim();
		
		open_type		  = jObject.optInt("open_type");
	
		JSONObject extObject = jObject.optJSONObject("open_ext");
		
		// A missing or non-object open_ext leaves open_ext null.
		if(extObject != null){
			
			open_ext = new CarouseExtEntity();
			
			open_ext.onParse(extObject);
		}
	}
}
