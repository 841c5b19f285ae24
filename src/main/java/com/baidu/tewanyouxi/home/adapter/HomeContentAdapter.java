/*
 * Supplies the paged loader with content-list requests and turns each response into display items
 * for the home feed. The homeType given to the constructor picks the category id sent in every
 * request. buildPageFrom converts a response into HomeContentItem rows, and isLastPage decides
 * from the page size whether paging stops. Each row is drawn by a fresh HomeContentItemController.
 */
package com.baidu.tewanyouxi.home.adapter;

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

public class HomeContentAdapter extends LoadAdapter<HomeContentItem,ContentListResponse>{
	
	public static final int HOME_TYPE_CHOICENESS = 1;
	public static final int HOME_TYPE_WELFARE = 2;
	private int homeType = 0;
	
	public HomeContentAdapter(Context context,int homeType) {
		super(context);
		this.homeType = homeType;
	}
	
	@Override
	public IRequest onNewRequest(int pageNo) {
		// Any homeType other than the two constants, including the field's initial 0, leaves this
		// null, so null is returned.
		ContentListAction action = null;
		switch (homeType) {
		case HOME_TYPE_CHOICENESS:
			action = ContentListAction.newInstance(mContext, pageNo, null, Integer.toString(ApiUtils.CATE_ID_CHOICENESS), null, null);
			break;
		case HOME_TYPE_WELFARE:
			action = ContentListAction.newInstance(mContext, pageNo, null, Integer.toString(ApiUtils.CATE_ID_WELFARE), null, null);
			break;
		default:
			break;
		}
		return action;
	}

	@Override
	public List<HomeContentItem> buildPageFrom(ContentListResponse r) {
		List<HomeContentItem> itemList = new ArrayList<HomeContentItem>();
		// A null response yields an empty list rather than an error.
		if(r!=null){
			List<ContentListEntity> dataList = r.list;
			for(int i=0;i<dataList.size();i++){
				ContentListEntity entity = dataList.get(i);
				HomeContentItem item = HomeContentItem.convert(entity);
				itemList.add(item);
			}
		}
		// Only the first item of the page being built is flagged, so each page gets its own
		// flagged first item.
		if(itemList.size()>0){
			itemList.get(0).isFirstItem = true;
		}
		return itemList;
	}
	
	@Override
	public boolean isLastPage(ContentListResponse r) {
		// A short page ends paging: fewer than PAGECOUNT entries returns true, while a page of
		// exactly PAGECOUNT entries reports false even if nothing follows it.
		if(r == null || r.list.size() < ApiUtils.PAGECOUNT){
			return true;
		}
		return false;
	}

	@Override
	public ListItemController<HomeContentItem> onNewController() {
		return new HomeContentItemController();
	}

}
