/*
 * Supplies one ImageLoader view per image URL to a ViewPager. It creates all the views up front in
 * the constructor and sets each view's URL only when the pager instantiates that page.
 */
package com.baidu.tewanyouxi.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.common.view.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器的分页适配器，每张图片对应一个 ImageLoader
 */
public class ImageViewerAdapter extends PagerAdapter {

    private Context mContext;

    private List<View> mViews;

    private List<String> mImages;

    public ImageViewerAdapter(Context con, List<String> images) {
        mContext = con;
        mImages = images;
        mViews = new ArrayList<View>();
        // Views are created in list order, so index i in mViews always pairs with URL i in
        // mImages, which getCount and instantiateItem rely on.
        for (int i = 0; i < images.size(); i++) {
            addView(images.get(i));
        }
        notifyDataSetChanged();
    }

    protected void addView(String url) {
        ImageLoader image = new ImageLoader(mContext);
        mViews.add(image);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup v, int position) {
        ImageLoader image = (ImageLoader) mViews.get(position);
        String url = mImages.get(position);
        // The URL is set each time the page is instantiated, so a page added again after
        // destroyItem gets the same URL on the same view.
        image.setImageUrl(url);
        
        v.addView(image, 0);
        return image;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }
}
