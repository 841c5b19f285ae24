/*
 * Requests one content item by id: the constructor adds the id against a fixed endpoint, and
 * onParse hands the reply to a new ContentInfoResponse, which expects a JSON object.
 */
package com.baidu.tewanyouxi.protocol.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.protocol.response.ContentInfoResponse;

import org.json.JSONException;

public class ContentInfoAction extends Du91ContentProtocol<ContentInfoResponse> {

	public static ContentInfoAction newInstance(Context context, int id) {
		return new ContentInfoAction(context, id);
	}

	private ContentInfoAction(Context context, int id) {
		super(context, "https://api.contenthub.example/v1/content/info");

		this.addParam("id", id);
	}

	@Override
	protected ContentInfoResponse onParse(Object jsonOrArrayObject)
			throws JSONException {

		// A fresh response for each parse, so its cover list starts empty.
		ContentInfoResponse response = new ContentInfoResponse();
		
		response.onParse(jsonOrArrayObject);

		return response;
	}

}
