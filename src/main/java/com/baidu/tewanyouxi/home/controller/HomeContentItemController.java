/*
 * Renders one home feed row in one of three layouts, article, video or image, all inflated
 * together into a single view. inflate looks up the views once and sizes the image banner. bind
 * stores the item and shows exactly one layout chosen by content_type, filling in its cover, title
 * and time. onClick later opens the stored item's web_url in the detail activity. Because the
 * controller holds the last bound item, it must be bound before a click can be handled.
 */
package com.baidu.tewanyouxi.home.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.ListItemController;
import com.baidu.tewanyouxi.content.ContentH5DetailActivity;
import com.baidu.tewanyouxi.home.item.HomeContentItem;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.baidu.tewanyouxi.lib.utils.DateUtils;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;

public class HomeContentItemController implements ListItemController<HomeContentItem>,OnClickListener{
	
	private SmartImageView infoIcon;
	private TextView infoTitle;
	private TextView infoTime;
	
	private SmartImageView videoIcon;
	private TextView videoTitle;
	private TextView videoTime;
	
	private SmartImageView imageIcon;
	private TextView imageTitle;
	private Context context;
	
	/**
	 * Set by bind and read by the show methods and onClick; it stays null until the first bind.
	 */
	private HomeContentItem item;
	private View videoLayout;
	/**
	 * Wraps the video icon, so a missing cover hides the whole video image area rather than just
	 * the image.
	 */
	private View videoIconLayout;
	private View infoLayout;
	private View imageLayout;
	
	@Override
	public View inflate(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.list_home_item_layout, null);
		infoLayout = view.findViewById(R.id.home_info_layout);
		// Each sub-layout reuses the ids item_icon and item_title, so each lookup is made inside
		// its own layout to get that layout's view.
		infoIcon = (SmartImageView)infoLayout.findViewById(R.id.item_icon);
		infoTitle = (TextView)infoLayout.findViewById(R.id.item_title);
		infoTime = (TextView)infoLayout.findViewById(R.id.item_time);
		
		videoLayout = view.findViewById(R.id.home_video_layout);
		videoIconLayout = videoLayout.findViewById(R.id.item_video);
		videoIcon = (SmartImageView)videoLayout.findViewById(R.id.item_icon);
		videoTitle = (TextView)videoLayout.findViewById(R.id.item_title);
		videoTime = (TextView)videoLayout.findViewById(R.id.item_time);
		
		imageLayout = view.findViewById(R.id.home_image_layout);
		imageTitle = (TextView)imageLayout.findViewById(R.id.item_title);
		imageIcon = (SmartImageView)imageLayout.findViewById(R.id.item_icon);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)imageIcon.getLayoutParams();
		// Keeps the banner at the device width divided by 2.07; a 1080-pixel-wide screen gives
		// 1080 / 2.07 = 521.7, truncated to 521 pixels.
		lp.height = (int)(DisplayUtils.getDeviceWidth(context)/2.07f);
		imageIcon.setLayoutParams(lp);
		// Registered once on the row root. Because onClick reads the item field, a reused view
		// opens whatever item was bound last.
		view.setOnClickListener(this);
		return view;
	}

	@Override
	public void bind(Context context, HomeContentItem t, View view) {
		item = t;
		// The values match the CONTENT_TYPE_* constants after blank filtering. Any other value
		// shows the info layout, the one a new view starts with.
		if(HomeContentItem.CONTENT_TYPE_ARTICLE.equals(StringUtils.filterBlank(item.content_type))){
			showInfoLayout();
		}else if(HomeContentItem.CONTENT_TYPE_VIDEO.equals(StringUtils.filterBlank(item.content_type))){
			showVideoLayout();
		}else if(HomeContentItem.CONTENT_TYPE_IMAGE.equals(StringUtils.filterBlank(item.content_type))){
			showImageLayout();
		}else{
			showInfoLayout();
		}
	}
	
	private void showInfoLayout(){
		infoLayout.setVisibility(View.VISIBLE);
		videoLayout.setVisibility(View.GONE);
		imageLayout.setVisibility(View.GONE);
		String imgUrl = "";
		// Only the first cover entry is used; an empty list, or an empty or null first entry,
		// hides the icon instead of loading it.
		if(item.cover.size()>0){
			imgUrl = item.cover.get(0);
		}
		if(!StringUtils.isEmptyOrNull(imgUrl)){
			infoIcon.setVisibility(View.VISIBLE);
			infoIcon.setImageUrl(StringUtils.filterBlank(imgUrl), R.drawable.iconloading);
		}else{
			infoIcon.setVisibility(View.GONE);
		}
		infoTitle.setText(StringUtils.filterBlank(item.title));
		// publish_at goes through the friendly time formatter before blank filtering.
		infoTime.setText(StringUtils.filterBlank(DateUtils.friendly_time(item.publish_at)));
	}
	
	private void showVideoLayout(){
		infoLayout.setVisibility(View.GONE);
		videoLayout.setVisibility(View.VISIBLE);
		imageLayout.setVisibility(View.GONE);
		String imgUrl = "";
		if(item.cover.size()>0){
			imgUrl = item.cover.get(0);
		}
		if(!StringUtils.isEmptyOrNull(imgUrl)){
			videoIconLayout.setVisibility(View.VISIBLE);
			videoIcon.setImageUrl(StringUtils.filterBlank(imgUrl), R.drawable.iconloading);
		}else{
			videoIconLayout.setVisibility(View.GONE);
		}
		videoTitle.setText(StringUtils.filterBlank(item.title));
		videoTime.setText(StringUtils.filterBlank(DateUtils.friendly_time(item.publish_at)));
	}
	
	private void showImageLayout(){
		infoLayout.setVisibility(View.GONE);
		videoLayout.setVisibility(View.GONE);
		imageLayout.setVisibility(View.VISIBLE);
		// The image layout has no time field, so publish_at is not shown for this type.
		imageTitle.setText(StringUtils.filterBlank(item.title));
		String imgUrl = "";
		if(item.cover.size()>0){
			imgUrl = item.cover.get(0);
		}
		if(!StringUtils.isEmptyOrNull(imgUrl)){
			imageIcon.setVisibility(View.VISIBLE);
			imageIcon.setImageUrl(StringUtils.filterBlank(imgUrl), R.drawable.iconloading);
		}else{
			imageIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void unbind(Context context, View view) {
		
	}

	@Override
	public void onClick(View v) {
		ContentH5DetailActivity.startActivity(context, StringUtils.filterBlank(item.web_url), true);
	}
}
