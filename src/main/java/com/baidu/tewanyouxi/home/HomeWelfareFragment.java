/*
 * Shows the welfare tab as a plain list whose adapter is a HomeContentAdapter in welfare mode,
 * with no header and no refresh listener.
 */
package com.baidu.tewanyouxi.home;

import com.baidu.tewanyouxi.abs.AbsAdapter;
import com.baidu.tewanyouxi.abs.AbsListFragment;
import com.baidu.tewanyouxi.home.adapter.HomeContentAdapter;

public class HomeWelfareFragment extends AbsListFragment {
    @Override
    protected AbsAdapter newAdapter() {
        return new HomeContentAdapter(getActivity(),HomeContentAdapter.HOME_TYPE_WELFARE);
    }
}
