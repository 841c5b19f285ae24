/*
 * Pages a content list for video screens. The loading base class asks onNewRequest for each page's
 * request and hands each ContentListResponse to buildPageFrom, which turns its entities into
 * HomeContentItem rows. isLastPage tells it when to stop, and HomeContentItemController draws the
 * rows. The query, category id and tag id are fixed in the constructor and reused for every page.
 */
package com.baidu.tewanyouxi.video.adapter;

import android.content.Context;

import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.abs.LoadAdapter;
import com.baidu.tewanyouxi.home.controller.HomeContentItemController;
import com.baidu.tewanyouxi.home.item.HomeContentItem;
import com.baidu.tewanyouxi.lib.protocol.IRequest;
import com.baidu.tewanyouxi.protocol.ApiUtils;
import com.baidu.tewanyouxi.protocol.action.ContentListAction;
import com.baidu.tewanyouxi.protocol.entity.ContentListEntity;
import com.baidu.tewanyouxi.protocol.response.ContentListResponse;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends LoadAdapter<HomeContentItem, ContentListResponse> {
	
	private String mQuery;

	private int mCateId;
	
	private int mTagId;

	public VideoListAdapter(Context context, String query, int cateId, int tagId) {
		super(context);
		mQuery = query;
		mCateId = cateId;
		mTagId = tagId;
	}

	@Override
	public IRequest onNewRequest(int page) {
		// An id of zero or below is sent as null, so that filter is left out; e.g. cateId 0 with
		// tagId 7 sends no category and tag "7".
		return ContentListAction.newInstance(mContext, page, mQuery,
				mCateId > 0 ? String.valueOf(mCateId) : null, null, null,
				mTagId > 0 ? String.valueOf(mTagId) : null);
	}

	@Override
	public List<HomeContentItem> buildPageFrom(ContentListResponse response) {

		List<HomeContentItem> items = new ArrayList<HomeContentItem>();

		// response.list is iterated directly, so every response passed in must carry a non-null
		// list.
		for (ContentListEntity entity : response.list) {
			items.add(HomeContentItem.convert(entity));
		}

		return items;
	}

	@Override
	public boolean isLastPage(ContentListResponse response) {
		// Only a page shorter than ApiUtils.PAGECOUNT ends paging, so a page that is exactly full
		// always leads to one more request.
		return response.list.size() < ApiUtils.PAGECOUNT;
	}

	@Override
	public ListItemController<HomeContentItem> onNewController() {
		return new HomeContentItemController();
	}

}
