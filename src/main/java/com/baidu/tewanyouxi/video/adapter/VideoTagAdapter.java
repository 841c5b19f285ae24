/*
 * Loads the tags of one video category as a single page. onNewRequest ignores the page number, and
 * buildPageFrom puts a synthetic "latest" entry in front of the server's tags. isLastPage ends
 * paging after the first response. VideoTagController draws each tag.
 */
package com.baidu.tewanyouxi.video.adapter;

import android.content.Context;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.abs.LoadAdapter;
import com.baidu.tewanyouxi.lib.protocol.IRequest;
import com.baidu.tewanyouxi.video.action.VideoTagAction;
import com.baidu.tewanyouxi.video.controller.VideoTagController;
import com.baidu.tewanyouxi.video.entity.VideoTagEntity;
import com.baidu.tewanyouxi.video.response.VideoTagResponse;

import java.util.List;

public class VideoTagAdapter extends LoadAdapter<VideoTagEntity, VideoTagResponse> {
	
	private int mCateId;
	
 	public VideoTagAdapter(Context context, int id) {
		super(context);
		mCateId = id;
	}

	@Override
	public IRequest onNewRequest(int page) {
		// The page argument is unused, so every request asks for the same category's tags.
		return VideoTagAction.newInstance(mContext, mCateId);
	}

	@Override
	public List<VideoTagEntity> buildPageFrom(VideoTagResponse response) {
		VideoTagEntity tagEntity = new VideoTagEntity();
		// The leading entry takes the category id as its tag_id. When that id is one of the
		// category constants VideoTagController checks, the tile opens the whole category.
		tagEntity.tag_id = mCateId;
		tagEntity.name = mContext.getString(R.string.latest);
		// Inserts into the response's own list and returns that same list, so building the same
		// response twice would add the entry twice.
		response.mVideoTags.add(0, tagEntity);
		return response.mVideoTags;
	}

	@Override
	public boolean isLastPage(VideoTagResponse response) {
		return true;
	}

	@Override
	public ListItemController<VideoTagEntity> onNewController() {
		return new VideoTagController();
	}

}
