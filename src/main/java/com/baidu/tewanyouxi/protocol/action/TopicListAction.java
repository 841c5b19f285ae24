/*
 * Builds a paged topic-list request: the caller picks the page, the page size is the shared
 * constant, and onParse hands the reply object to TopicListResponse, which reads its list array.
 */
package com.baidu.tewanyouxi.protocol.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.ApiUtils;
import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.protocol.response.TopicListResponse;

import org.json.JSONException;

public class TopicListAction extends Du91ContentProtocol<TopicListResponse> {

	public static TopicListAction newInstance(Context context, int page) {
		return new TopicListAction(context, page);
	}

	private TopicListAction(Context context, int page) {
		super(context, "https://api.contenthub.example/v1/topic/list");

		this.addParam("page", page);
		// Same constant as the content list, so both lists page alike.
		this.addParam("page_size", ApiUtils.PAGECOUNT);
	}

	@Override
	protected TopicListResponse onParse(Object jsonOrArrayObject)
			throws JSONException {

		TopicListResponse response = new TopicListResponse();
		
		response.onParse(jsonOrArrayObject);

		return response;
	}

}
