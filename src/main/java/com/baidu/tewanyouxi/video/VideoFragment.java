/*
 * Sets up the video section as five tabs, each showing a VideoListFragment filtered by one
 * category. createTabList adds the tab titles in a fixed order. It then gives each position a
 * Bundle that carries that tab's category id under CATE_ID. The int constants are those positions,
 * so the order of the add calls and the constant values must stay in step.
 */
package com.baidu.tewanyouxi.video;

import android.os.Bundle;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTabFragment;
import com.baidu.tewanyouxi.abs.ViewPagerItem;
import com.baidu.tewanyouxi.protocol.ApiUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends AbsTabFragment {

    //解说
    public static final int COMMENTARY = 0;
    // 比赛
    public static final int MATCH = 1;
    //娱乐
    public static final int ENTERTAINMENT = 2;
    //大神
    public static final int MASTER = 3;
    //奶妈
    public static final int BREAST = 4;
    /**
     * Bundle key that VideoListFragment reads in onInitView to learn its category.
     */
    public static final String CATE_ID = "id";

    @Override
    public List<ViewPagerItem> createTabList() {
        List<ViewPagerItem> mList = new ArrayList<>();
        mList.add(new ViewPagerItem(getString(R.string
                .title_video_commentary), VideoListFragment.class));
        mList.add(new ViewPagerItem(getString(R.string.title_video_match),
                VideoListFragment.class));
        mList.add(new ViewPagerItem(getString(R.string
                        .title_video_entertainment),
                VideoListFragment.class));
        mList.add(new ViewPagerItem(getString(R.string.title_video_master),
                VideoListFragment.class));
        mList.add(new ViewPagerItem(getString(R.string.title_video_breast),
                VideoListFragment.class));

        // Bundles go to the inherited adapter by tab index. For example, MATCH is 1, so the second
        // tab added, the match tab, gets ApiUtils.CATE_ID_MATCH.
        Bundle bundle0 = new Bundle();
        bundle0.putInt(CATE_ID,ApiUtils.CATE_ID_COMMENTARY);
        adapter.setBundle(COMMENTARY,bundle0);

        Bundle bundle1 = new Bundle();
        bundle1.putInt(CATE_ID,ApiUtils.CATE_ID_MATCH);
        adapter.setBundle(MATCH,bundle1);

        Bundle bundle2 = new Bundle();
        bundle2.putInt(CATE_ID,ApiUtils.CATE_ID_ENTERTAINMENT);
        adapter.setBundle(ENTERTAINMENT,bundle2);

        Bundle bundle3 = new Bundle();
        bundle3.putInt(CATE_ID,ApiUtils.CATE_ID_MASTER);
        adapter.setBundle(MASTER,bundle3);

        Bundle bundle4 = new Bundle();
        bundle4.putInt(CATE_ID,ApiUtils.CATE_ID_BREAST);
        adapter.setBundle(BREAST,bundle4);

        return mList;
    }
}
