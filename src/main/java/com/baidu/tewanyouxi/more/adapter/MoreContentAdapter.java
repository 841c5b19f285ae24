/*
 * Paged list adapter for the content items of one category. onNewRequest builds a content-list
 * request for a page, buildPageFrom turns each entity of a response into a HomeContentItem,
 * isLastPage decides whether another page may follow, and onNewController supplies the row
 * controller. The category id is fixed when the adapter is constructed.
 */
package com.baidu.tewanyouxi.more.adapter;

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

public class MoreContentAdapter extends LoadAdapter<HomeContentItem, ContentListResponse> {
	private int cateIds;
	public MoreContentAdapter(Context context,int cateIds) {
		super(context);
		this.cateIds = cateIds;
	}
	
	@Override
	public IRequest onNewRequest(int pageIdx) {
		// A zero or negative category id builds no request; a positive id is sent as its decimal
		// string, with the other filters left null.
		return cateIds>0?ContentListAction.newInstance(mContext, pageIdx, null, Integer.toString(cateIds), null, null):null;
	}
	
	@Override
	public List<HomeContentItem> buildPageFrom(ContentListResponse resp) {
		List<HomeContentItem> items = new ArrayList<HomeContentItem>();
		if(resp!=null){
			List<ContentListEntity> itemList = resp.list;
			for(int i=0;i<itemList.size();i++){
				ContentListEntity itemObj = itemList.get(i);
				items.add(HomeContentItem.convert(itemObj));
			}
		}
		if(items.size()>0){
			// This runs for every page, so the first item of each loaded page is flagged, not only
			// the first item of the first page.
			items.get(0).isFirstItem = true;
		}
		return items;
	}
	
	@Override
	public boolean isLastPage(ContentListResponse lastResp) {
		// With PAGECOUNT at 20, a page of 19 entries ends paging, while a full page of 20 lets one
		// more page be requested.
		return lastResp==null||lastResp.list.size()<ApiUtils.PAGECOUNT;
	}

	@Override
	public ListItemController<HomeContentItem> onNewController() {
		return new HomeContentItemController();
	} 
}
