/*
 * Mutable holder for one tool-list entry: a target url, a category id, a display name and an icon
 * drawable, which MoreItemController reads when binding and clicking a row.
 */
package com.baidu.tewanyouxi.more.entity;

import android.graphics.drawable.Drawable;

public class ToolItemEntity implements Comparable<ToolItemEntity>{
	private String url;
	private int cateIds;
	private String itemName;
	private Drawable itemPic;
	
	public ToolItemEntity(String url, int cateIds, String itemName,
			Drawable itemPic) {
		this.url = url;
		this.cateIds = cateIds;
		this.itemName = itemName;
		this.itemPic = itemPic;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public Drawable getItemPic() {
		return itemPic;
	}
	public void setItemPic(Drawable itemPic) {
		this.itemPic = itemPic;
	}
	public int getCateIds() {
		return cateIds;
	}
	public void setCateIds(int cateIds) {
		this.cateIds = cateIds;
	}
	/**
	 * Returns 0 for every pair, so all entries compare as equal and a stable sort leaves their
	 * order unchanged.
	 */
	@Override
	public int compareTo(ToolItemEntity another) {
		return 0;
	}
}
