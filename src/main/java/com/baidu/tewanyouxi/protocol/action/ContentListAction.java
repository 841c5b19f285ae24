/*
 * Builds a paged content-list request with optional filters. Both factory methods forward to
 * matching private constructors, which always send the page and a fixed page size and add each
 * filter string only when it is non-empty. The seven-argument form differs only by the extra
 * tag_ids filter. onParse delegates to ContentListResponse, which expects a JSON object holding a
 * list array.
 */
package com.baidu.tewanyouxi.protocol.action;

import android.content.Context;

import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.protocol.ApiUtils;
import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.protocol.response.ContentListResponse;

import org.json.JSONException;

public class ContentListAction extends Du91ContentProtocol<ContentListResponse> {

	public static ContentListAction newInstance(Context context, int page, String q, String cate_ids, String content_type, String top_type) {
		return new ContentListAction(context, page, q, cate_ids, content_type, top_type);
	}
	/**
	 * Same as the six-argument form plus tag_ids; a null or empty tag_ids gives the same
	 * parameters as the shorter factory.
	 */
	public static ContentListAction newInstance(Context context, int page, String q, String cate_ids, String content_type, String top_type, String tag_ids) {
		return new ContentListAction(context, page, q, cate_ids, content_type, top_type, tag_ids);
	}

	private ContentListAction(Context context, int page, String q, String cate_ids, String content_type, String top_type) {
		super(context, "https://api.contenthub.example/v1/content/list");

		this.addParam("page", page);
		// Page size comes from the shared constant, not the caller, so callers can only choose
		// which page.
		this.addParam("page_size", ApiUtils.PAGECOUNT);
		
		// Null and empty strings are both skipped, so an absent filter is left out rather than
		// sent blank.
		if(!StringUtils.isEmptyOrNull(q)){
			this.addParam("q", q);
		}
		if(!StringUtils.isEmptyOrNull(cate_ids)){
			this.addParam("cate_ids", cate_ids);
		}
		if(!StringUtils.isEmptyOrNull(content_type)){
			this.addParam("content_type", content_type);
		}
		if(!StringUtils.isEmptyOrNull(top_type)){
			this.addParam("top_type", top_type);
		}
	}
	
	private ContentListAction(Context context, int page, String q, String cate_ids, String content_type, String top_type, String tag_ids) {
		super(context, "https://api.contenthub.example/v1/content/list");

		this.addParam("page", page);
		this.addParam("page_size", ApiUtils.PAGECOUNT);
		
		if(!StringUtils.isEmptyOrNull(q)){
			this.addParam("q", q);
		}
		if(!StringUtils.isEmptyOrNull(cate_ids)){
			this.addParam("cate_ids", cate_ids);
		}
		if(!StringUtils.isEmptyOrNull(content_type)){
			this.addParam("content_type", content_type);
		}
		if(!StringUtils.isEmptyOrNull(top_type)){
			this.addParam("top_type", top_type);
		}
		if(!StringUtils.isEmptyOrNull(tag_ids)){
			this.addParam("tag_ids", tag_ids);
		}
	}

	@Override
	protected ContentListResponse onParse(Object jsonOrArrayObject)
			throws JSONException {

		ContentListResponse response = new ContentListResponse();
		
		response.onParse(jsonOrArrayObject);

		return response;
	}

}
