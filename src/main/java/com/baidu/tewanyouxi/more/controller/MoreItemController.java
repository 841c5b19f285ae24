/*
 * Builds one row of the tool list, binds an entry to it and handles its click. inflate creates the
 * view and registers this controller as its click listener. bind stores the context, url, category
 * id and title that onClick later reads, so bind must run before a click acts. With showSquare
 * set, a click opens the category list or a web detail page; without it, a click starts a
 * self-update check.
 */
package com.baidu.tewanyouxi.more.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.content.ContentH5DetailActivity;
import com.baidu.tewanyouxi.more.MoreListActivity;
import com.baidu.tewanyouxi.more.entity.ToolItemEntity;
import com.baidu.tewanyouxi.update.UpdateUtils;

public class MoreItemController implements ListItemController<ToolItemEntity>,View.OnClickListener {
	private ImageView mToolPic;
	private TextView mToolName;
	private View mItemView;
	private Context mCtx;
	private String url;
	private boolean showSquare;
	private int cateIds = 0;
	private String title;
	
	public MoreItemController(boolean showSquare){
		this.showSquare = showSquare;
	}
	
	@Override
	public View inflate(Context ctx) {
		// inflate must run before bind, because bind writes into the views found here.
		mItemView = LayoutInflater.from(ctx).inflate(R.layout.view_more_item, null);
		mToolPic = (ImageView)mItemView.findViewById(R.id.tool_pic);
		mToolName = (TextView)mItemView.findViewById(R.id.tool_name);
		mItemView.setOnClickListener(this);
		return mItemView;
	}

	@Override
	public void bind(Context ctx, ToolItemEntity t, View view) {
		mCtx = ctx;
		// A null entry only turns the background white and keeps the url, category id and title
		// from any earlier bind.
		if(t==null){
			mItemView.setBackgroundColor(mCtx.getResources().getColor(R.color.white));
		}else{
			mToolPic.setImageDrawable(t.getItemPic());
			mToolName.setText(t.getItemName());
			url = t.getUrl();
			cateIds = t.getCateIds();
			title = t.getItemName();
		}
	}

	@Override
	public void unbind(Context ctx, View view) {
	}

	@Override
	public void onClick(View v) {
		if(showSquare){
			// A positive category id takes precedence over the url. When the id is not positive
			// and the url is null, the click does nothing.
			if(cateIds>0){
				MoreListActivity.startActivity(mCtx, title, cateIds);
			}else if(url!=null){
				ContentH5DetailActivity.startActivity(mCtx, url, false);
			}
		}else{
			UpdateUtils.instance(mCtx,true).chkSelfUpdate(null);
		}
	}
}
