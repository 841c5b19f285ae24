/*
 * Adapter over a fixed list of tool entries. It hands the list to AbsAdapter and gives each row a
 * MoreItemController carrying the showSquare flag, which decides what a row's click does.
 */
package com.baidu.tewanyouxi.more.adapter;

import android.content.Context;

import com.baidu.tewanyouxi.abs.AbsAdapter;
import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.more.controller.MoreItemController;
import com.baidu.tewanyouxi.more.entity.ToolItemEntity;

import java.util.List;

public class MorePageAdapter extends AbsAdapter<ToolItemEntity>{
	private boolean showSquare;
	
	public MorePageAdapter(Context ctx, List<ToolItemEntity> item,boolean showSquare) {
		super(ctx, item);
		this.showSquare = showSquare;
	}

	@Override
	public ListItemController<ToolItemEntity> onNewController() {
		return new MoreItemController(showSquare);
	}

}
