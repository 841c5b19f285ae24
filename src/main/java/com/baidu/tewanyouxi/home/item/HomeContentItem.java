/*
 * Flattens a ContentListEntity into a view-side row item. The CONTENT_TYPE_* strings are the
 * values bind compares content_type against, and isFirstItem is set by HomeContentAdapter, not by
 * convert.
 */
package com.baidu.tewanyouxi.home.item;

import com.baidu.tewanyouxi.protocol.entity.ContentListEntity;

import java.util.ArrayList;
import java.util.List;

public class HomeContentItem {
	
	public static final String CONTENT_TYPE_ARTICLE = "1";
	public static final String CONTENT_TYPE_VIDEO = "2";
	public static final String CONTENT_TYPE_IMAGE = "3";
	
	public int content_id;
	public int rel_type;
	public String type_str;
	public String content_type;
	public String tag;
	public String title;
	public String desc;
	public String author;
	public String from;
	public int comment_status;
	public long publish_at;
	public List<String> cover = new ArrayList<String>();
	public String web_url;
	public boolean isFirstItem = false;
	
	public static HomeContentItem convert(ContentListEntity entity){
		HomeContentItem item = new HomeContentItem();
		item.content_id = entity.content_id;
		item.rel_type = entity.rel_type;
		item.type_str = entity.type_str;
		item.content_type = entity.content_type;
		item.tag = entity.tag;
		item.title = entity.title;
		item.desc = entity.desc;
		item.author = entity.author;
		item.from = entity.from;
		item.comment_status = entity.comment_status;
		item.publish_at = entity.publish_at;
		item.web_url = entity.web_url;
		// Cover entries are copied into the item's own list, so later changes to the entity's list
		// do not reach the item; a null entity or a null entity.cover throws NullPointerException.
		for(int i=0;i<entity.cover.size();i++){
			item.cover.add(entity.cover.get(i));
		}
		return item;
	}
}
