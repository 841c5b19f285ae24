/*
 * One tab of the video section: a pull-to-refresh list of a single category. The category id comes
 * from the arguments Bundle that VideoFragment assigns to this tab. It feeds a VideoListAdapter
 * with no query and tag 0, and a DragListviewController shows it in the inflated container.
 */
package com.baidu.tewanyouxi.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsFragment;
import com.baidu.tewanyouxi.abs.DragListviewController;
import com.baidu.tewanyouxi.video.adapter.VideoListAdapter;

public class VideoListFragment extends AbsFragment {

    private ViewGroup mContainer;
    private VideoListAdapter mAdapter;
    private DragListviewController mController;
    private int mCateId;


    @Override
    protected View onInflateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_container_layout,
                container, false);
    }

    @Override
    protected void onInitView(View contentView) {
        // Requires an arguments Bundle. If CATE_ID is absent, getInt returns 0.
        mCateId = getArguments().getInt(VideoFragment.CATE_ID);

        mContainer = (ViewGroup) contentView.findViewById(R.id.container);
        mAdapter = new VideoListAdapter(getActivity(), null, mCateId,0);
        mAdapter.setNewRequestHandleCallback(this);

        mController = new DragListviewController(getActivity());
        mController.setLoadAdapter(mAdapter);
        mController.setViewGroup(mContainer);
        // Unlike VideoListActivity, this list turns on pull-to-refresh.
        mController.setPullRefreshEnable(true);
    }


}
