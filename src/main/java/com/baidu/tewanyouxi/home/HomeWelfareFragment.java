package com.baidu.tewanyouxi.home;

import com.baidu.tewanyouxi.abs.AbsAdapter;
import com.baidu.tewanyouxi.abs.AbsListFragment;
import com.baidu.tewanyouxi.home.adapter.HomeContentAdapter;

public class HomeWelfareFragment extends AbsListFragment {
    @Override
    protected AbsAdapter newAdapter() {
        // Passes 2; HomeChoicenessFragment passes 1.
        return new HomeContentAdapter(getActivity(),2);
    }
}
