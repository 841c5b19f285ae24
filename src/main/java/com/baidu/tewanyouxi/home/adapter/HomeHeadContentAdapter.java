/*
 * Builds the controllers for header items of CarouseListEntity. Each one gets the adapter's
 * context, the item's index and the fixed height given at construction, and the controller uses
 * that height with the device width to size its image.
 */
package com.baidu.tewanyouxi.home.adapter;

import android.content.Context;

import com.baidu.tewanyouxi.abs.AbsHeadAdapter;
import com.baidu.tewanyouxi.abs.HeadItemController;
import com.baidu.tewanyouxi.home.controller.HomeHeadContentItemController;
import com.baidu.tewanyouxi.protocol.entity.CarouseListEntity;

public class HomeHeadContentAdapter extends AbsHeadAdapter<CarouseListEntity>{
	
    private int height;
    
    public HomeHeadContentAdapter(Context context,int height) {
        super(context);
        this.height = height;
    }

    @Override
    public HeadItemController<CarouseListEntity> onNewItemController(int index) {
        return new HomeHeadContentItemController(mContext,index,height);
    }
}
