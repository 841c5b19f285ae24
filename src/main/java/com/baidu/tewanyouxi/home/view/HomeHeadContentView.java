/*
 * Builds the home carousel and places it in a list through DragListviewController. Its height,
 * half the device width, is fixed at construction and used both for the adapter and for the list
 * header. setResponse either fills and shows the carousel, or stops its auto-play and hides it.
 * setDragListviewController must be called before the first setResponse.
 */
package com.baidu.tewanyouxi.home.view;

import android.content.Context;
import android.view.View;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsHeadAdapter;
import com.baidu.tewanyouxi.abs.DragListviewController;
import com.baidu.tewanyouxi.abs.HeadViewController;
import com.baidu.tewanyouxi.home.adapter.HomeHeadContentAdapter;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.protocol.entity.CarouseListEntity;
import com.baidu.tewanyouxi.protocol.response.CarouseListResponse;

/**
 * The carousel at the top of the choiceness list, half as tall as the screen is wide. It sits in
 * the list's header body while the last response has items.
 */
public class HomeHeadContentView {

    private final int mHeight;
    private final HeadViewController<CarouseListEntity> mHeadViewController;
    private DragListviewController mController;

    public HomeHeadContentView(final Context context) {
        // A 1080-pixel-wide screen gives a 540-pixel carousel.
        final int height = DisplayUtils.getDeviceWidth(context) / 2;
        mHeight = height;
        // newAdapter runs inside the super constructor, so it may use only the captured locals.
        mHeadViewController = new HeadViewController<CarouseListEntity>(context) {
            @Override
            protected AbsHeadAdapter newAdapter() {
                HomeHeadContentAdapter adapter = new HomeHeadContentAdapter(context, height);
                adapter.setDefaultView(R.drawable.iconloading);
                return adapter;
            }
        };
    }

    public void setDragListviewController(DragListviewController controller) {
        mController = controller;
    }

    /**
     * An empty response takes the carousel out of the list header.
     */
    public void setResponse(CarouseListResponse response) {
        if (response == null || response.list.isEmpty()) {
            // Auto-play is stopped as well as the header hidden.
            mHeadViewController.stopAutoPlay();
            mController.hideHeadView();
            return;
        }
        View view = mHeadViewController.getHeadView();
        mHeadViewController.setAdapterData(response.list, mHeight);
        // The same height is used for the carousel's data and the list header it is placed in.
        mController.setHeadView(view, mHeight);
    }
}
