/*
 * Requests one topic by id against a fixed endpoint; onParse fills a new TopicInfoResponse from
 * the reply, which must be a JSON object holding the topic fields and its rel_list.
 */
package com.baidu.tewanyouxi.protocol.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.protocol.response.TopicInfoResponse;

import org.json.JSONException;

public class TopicInfoAction extends Du91ContentProtocol<TopicInfoResponse> {

	public static TopicInfoAction newInstance(Context context, int id) {
		return new TopicInfoAction(context, id);
	}

	private TopicInfoAction(Context context, int id) {
		super(context, "https://api.contenthub.example/v1/topic/info");

		this.addParam("id", id);
	}

	@Override
	protected TopicInfoResponse onParse(Object jsonOrArrayObject)
			throws JSONException {

		TopicInfoResponse response = new TopicInfoResponse();
		
		response.onParse(jsonOrArrayObject);

		return response;
	}

}
