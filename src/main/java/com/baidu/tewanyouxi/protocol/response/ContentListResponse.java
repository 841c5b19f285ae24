/*
 * Parses a content-list reply object by reading its list array into ContentListEntity items in
 * order; a missing list leaves the list empty.
 */
package com.baidu.tewanyouxi.protocol.response;

import com.baidu.tewanyouxi.abs.AbsResponse;
import com.baidu.tewanyouxi.protocol.entity.ContentListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentListResponse extends AbsResponse {

	public List<ContentListEntity> list 	= new ArrayList<ContentListEntity>();

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		JSONObject root = (JSONObject) jsonOrArrayObject;

		JSONArray ja = root.optJSONArray("list");

		if (ja != null){
			for (int i = 0; i < ja.length(); i ++){
				ContentListEntity entity = new ContentListEntity();
				
				// getJSONObject throws JSONException if an element is not an object, which ends
				// the whole parse.
				entity.onParse(ja.getJSONObject(i));
				
				list.add(entity);
			}
		}
	}
}
