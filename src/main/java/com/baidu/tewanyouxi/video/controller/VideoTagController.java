/*
 * Builds and fills one square tile of the video tag grid. inflate sizes the cover to a third of
 * the screen width and keeps the cover and name views in fields, so each instance serves only the
 * view it inflated and bind must follow inflate. bind chooses a bundled image or a remote cover
 * and sets a click listener that opens VideoListActivity filtered by either category or tag.
 * unbind drops that listener.
 */
package com.baidu.tewanyouxi.video.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.protocol.ApiUtils;
import com.baidu.tewanyouxi.video.VideoListActivity;
import com.baidu.tewanyouxi.video.entity.VideoTagEntity;

public class VideoTagController implements ListItemController<VideoTagEntity> {
	
	private SmartImageView mCover;
	private TextView mName;
	
	@SuppressLint("InflateParams")
	@Override
	public View inflate(Context context) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_video_tag_layout, null);
		// padding is in dp and is taken three times, once per column, before the remaining width
		// is split.
		int padding = 20;
		// Example: a 1080 px wide screen at 3x density gives (1080 - 180) / 3 = 300 px per cell,
		// used for both width and height.
		int cellWidth = (DisplayUtils.getDeviceWidth(context)-DisplayUtils.getPXByDP(context, (3*padding)))/3;
		mCover = (SmartImageView) convertView.findViewById(R.id.cover);
		// The cast requires the cover in adapter_video_tag_layout to sit inside a LinearLayout.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mCover.getLayoutParams();
		lp.width = cellWidth;
		lp.height = cellWidth;
		mCover.setLayoutParams(lp);
		mName = (TextView) convertView.findViewById(R.id.name);
		return convertView;
	}

	@Override
	public void bind(Context context, VideoTagEntity data, View convertView) {
		// Ids equal to one of the three category constants stand for whole categories, such as the
		// "latest" entry VideoTagAdapter prepends, and use a bundled image instead of a cover URL.
		if(data.tag_id==ApiUtils.CATE_ID_COMMENTARY||data.tag_id==ApiUtils.CATE_ID_MATCH||data.tag_id==ApiUtils.CATE_ID_ENTERTAINMENT){
			mCover.setImageResource(R.drawable.newest_default);
		} else {
			mCover.setImageUrl(data.cover);
		}
		mName.setText(data.name);
		if(data.tag_id==ApiUtils.CATE_ID_COMMENTARY||data.tag_id==ApiUtils.CATE_ID_MATCH||data.tag_id==ApiUtils.CATE_ID_ENTERTAINMENT){
			// Category tiles pass the id as cateId with tag 0, and ordinary tags pass cate 0 with
			// the id as tagId, so exactly one of the two filters is set.
			convertView.setOnClickListener(new VideoOnClickListener(context, data.tag_id, 0));
		} else {
			convertView.setOnClickListener(new VideoOnClickListener(context, 0, data.tag_id));
		}
	}

	@Override
	public void unbind(Context context, View convertView) {
		// Clearing the listener stops a reused view from opening the previously bound item's list.
		convertView.setOnClickListener(null);
	}

	/**
	 * Holds the ids taken at bind time, so a click opens the list for the item that was bound.
	 */
	private class VideoOnClickListener implements View.OnClickListener {
		
		private Context mContext;
		private int mCateId;
		private int mTagId;
		
		public VideoOnClickListener(Context context, int cateId, int tagId) {
			mContext = context;
			mCateId = cateId;
			mTagId = tagId;
		}
		
		@Override
		public void onClick(View v) {
			VideoListActivity.startActivity(mContext, VideoListActivity.NORMAL, null, mCateId, mTagId);
		}

		
	}

}
