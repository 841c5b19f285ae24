/*
 * Gives AbsTabFragment the home screen's two tabs, each a ViewPagerItem that pairs a title string
 * with the fragment class to show. Tabs appear in list order: choiceness first, then welfare.
 */
package com.baidu.tewanyouxi.home;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTabFragment;
import com.baidu.tewanyouxi.abs.ViewPagerItem;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends AbsTabFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public List<ViewPagerItem> createTabList() {
        List<ViewPagerItem> mList = new ArrayList<ViewPagerItem>();
        mList.add(new ViewPagerItem(getString(R.string.title_home_choiceness), HomeChoicenessFragment.class));
        mList.add(new ViewPagerItem(getString(R.string.title_home_welfare), HomeWelfareFragment.class));
        return mList;
    }
    
}
