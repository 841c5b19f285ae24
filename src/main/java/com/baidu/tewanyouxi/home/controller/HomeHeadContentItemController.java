/*
 * Draws a single header image and opens its target on tap. The constructor fixes one layout size,
 * the device width by the given height, and every view this controller inflates reuses it. bind
 * loads the entity's img_url with resId as the fallback drawable. onClick dispatches on open_type
 * to a content page, an in-app web page or the external browser.
 */
package com.baidu.tewanyouxi.home.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.HeadItemController;
import com.baidu.tewanyouxi.content.ContentH5DetailActivity;
import com.baidu.tewanyouxi.lib.imageview.SmartImageView;
import com.baidu.tewanyouxi.lib.utils.BrowserUtils;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.protocol.entity.CarouseListEntity;
import com.baidu.tewanyouxi.webview.WebViewActivity;

public class HomeHeadContentItemController implements HeadItemController<CarouseListEntity>,OnClickListener {

    private Context context;
    protected SmartImageView imageview;
    /**
     * Drawable shown while loading, and shown in place of the image when the bound entity is null.
     */
    private int resId;
    private CarouseListEntity item;
    
    private ViewGroup.LayoutParams params = null;

    public HomeHeadContentItemController(Context context, int defResId, int height) {
        this.context = context;
        this.resId = defResId;
        int width = DisplayUtils.getDeviceWidth(context);
        params = new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public View inflate(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.include_head_item_layout, null);
        imageview = (SmartImageView) view.findViewById(R.id.head_item_layout_imageview);
        imageview.setLayoutParams(params);
        return view;
    }

    @Override
    public void bind(Context context, CarouseListEntity t, View view) {
        item = t;
        if(item!=null){
        	imageview.setImageUrl(item.img_url, resId);
        }else{
        	imageview.setImageResource(resId);
        }
        // The listener is set on every bind, and onClick reads the item field, so a tap acts on
        // the entity bound last.
        view.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		// Taps on an empty slot or on an entity without open_ext do nothing, and neither does any
		// open_type not matched below.
		if(item == null || item.open_ext == null) return;
		switch (item.open_type) {
		case CarouseListEntity.OPEN_TYPE_CONTENT://打开app内指定url
			ContentH5DetailActivity.startActivity(context, StringUtils.filterBlank(item.open_ext.url),true);
			break;
		case CarouseListEntity.OPEN_TYPE_INURL://4.	打开app内指定H5链接(客户端直接打开H5地址)
			WebViewActivity.startActivity(context, StringUtils.filterBlank(item.open_ext.title), StringUtils.filterBlank(item.open_ext.url),"1",false);
			break;
		case CarouseListEntity.OPEN_TYPE_OUTURL://2.	打开手机外指定url(默认浏览器)
			BrowserUtils.startActivity(context, StringUtils.filterBlank(item.open_ext.url));
			break;
		default:
			break;
		}
	}

}
