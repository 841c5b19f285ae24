/*
 * Builds the carousel-list request: the factory methods pick a carousel id and an optional size,
 * the constructor adds them as parameters against a fixed endpoint, and onParse turns the reply
 * into a CarouseListResponse, whose own parser reads the items.
 */
package com.baidu.tewanyouxi.protocol.action;

import android.content.Context;

import com.baidu.tewanyouxi.protocol.ApiUtils;
import com.baidu.tewanyouxi.protocol.Du91ContentProtocol;
import com.baidu.tewanyouxi.protocol.response.CarouseListResponse;

import org.json.JSONException;

public class CarouselListAction extends Du91ContentProtocol<CarouseListResponse> {

	/**
	 * Uses the home carousel id with size 0, so no size parameter is sent.
	 */
	public static CarouselListAction newInstance(Context context) {
		return CarouselListAction.newInstance(context, ApiUtils.HOME_CAROUSEL_ID, 0);
	}

	public static CarouselListAction newInstance(Context context, int carousel_id, int size) {
		return new CarouselListAction(context, carousel_id, size);
	}

	private CarouselListAction(Context context, int carousel_id, int size) {
		super(context, "https://api.contenthub.example/v1/carousel/list");

		this.addParam("carousel_id", carousel_id);
		
		// Only a positive size is sent; for example, size 10 adds size=10, while 0 or a negative
		// size leaves it out.
		if (size > 0) {
			this.addParam("size", size);
		}
	}

	@Override
	protected CarouseListResponse onParse(Object jsonOrArrayObject)
			throws JSONException {

		CarouseListResponse response = new CarouseListResponse();
		
		response.onParse(jsonOrArrayObject);

		return response;
	}

}
