/*
 * Parses the carousel reply, which must be a JSON array, into CarouseListEntity items in array
 * order.
 */
package com.baidu.tewanyouxi.protocol.response;

import com.baidu.tewanyouxi.abs.AbsResponse;
import com.baidu.tewanyouxi.protocol.entity.CarouseListEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CarouseListResponse extends AbsResponse {

	public List<CarouseListEntity> list = new ArrayList<CarouseListEntity>();

	@Override
	public void onParse(Object jsonOrArrayObject) throws JSONException {
		// Unlike the other responses, the root here is the array itself, so a JSON object throws
		// ClassCastException.
		JSONArray jArray = (JSONArray) jsonOrArrayObject;
		for (int i = 0; i < jArray.length(); i++) {
			CarouseListEntity entity = new CarouseListEntity();
			entity.onParse(jArray.optJSONObject(i));
			this.list.add(entity);
		}
	}
}
