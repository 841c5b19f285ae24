/*
 * Shows a swipeable set of images, given by URL, in a ViewPager and keeps the title set to the
 * current page as n/total. Callers start it through a static startActivity method, passing the
 * URLs and either a start index or a URL to start on. Both travel as Intent extras and are read
 * back in onInitView, which builds the adapter and adds a page listener that keeps the title in
 * step with the pager.
 */
package com.baidu.tewanyouxi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 */
public class ImageViewerActivity extends AbsTitleActivity {

    // 列表中的图片
    private static final String EXTRA_URLS = "urls";

    // 默认第几张图片
    private static final String EXTRA_POSITION = "position";

    // 默认展示的图片
    private static final String EXTRA_DEFAULT_IMAGE = "default_image";

    private ViewPager mViewPager;

    private List<String> mImageUrls;

    public static void startActivity(Context context, ArrayList<String> urls) {
        startActivity(context, urls, 0);
    }

    public static void startActivity(Context context, ArrayList<String> urls, int position) {
        // Rejects an index outside 0..size-1 before starting, so an empty list always fails here.
        if (position < 0 || position >= urls.size()) {
            throw new IllegalArgumentException("position must > 0 and < urls.size().");
        }

        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_URLS, urls);
        context.startActivity(intent);

        // The transition override applies only when the caller is an Activity; other contexts open
        // with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.second_enter_anim, R.anim.second_exit_anim);
        }
    }

    public static void startActivity(Context context, ArrayList<String> urls, String defaultImage) {
        // contains uses equals, so the default image must match one URL string exactly; no
        // position extra is sent, and onInitView finds the page with indexOf.
        if (!urls.contains(defaultImage)) {
            throw new IllegalArgumentException("URLs must contains defaultImage.");
        }

        Intent intent = new Intent(context, ImageViewerActivity.class);
        intent.putExtra(EXTRA_DEFAULT_IMAGE, defaultImage);
        intent.putExtra(EXTRA_URLS, urls);
        context.startActivity(intent);

        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.second_enter_anim, R.anim.second_exit_anim);
        }
    }

    @Override
    protected String titleName() {
        return "";
    }

    @Override
    protected int resContentViewId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    protected void onInitView(View view) {
        mViewPager = (ViewPager) findViewById(R.id.image_view_pager);
        Intent intent = getIntent();
        mImageUrls = (ArrayList<String>) intent.getSerializableExtra(EXTRA_URLS);
        int position = intent.getIntExtra(EXTRA_POSITION, 0);
        String defaultImage = intent.getStringExtra(EXTRA_DEFAULT_IMAGE);
        // With a missing or empty list, no adapter or page listener is set.
        if (mImageUrls != null && mImageUrls.size() > 0) {
            ImageViewerAdapter adapter = new ImageViewerAdapter(this, mImageUrls);
            mViewPager.setAdapter(adapter);
            if (!TextUtils.isEmpty(defaultImage)) {
                // indexOf finds the first equal URL, so with duplicates the first copy is shown,
                // and a default image overrides any position extra.
                position = mImageUrls.indexOf(defaultImage);
            }
            mViewPager.setCurrentItem(position, true);
            updateTitle(position);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateTitle(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void updateTitle(int position) {
        // Pages are zero-based, so position 0 of 5 URLs shows 1, the slash string, then 5.
        setTitle(position + 1 + getString(R.string.slash) + mImageUrls.size());
    }
}
