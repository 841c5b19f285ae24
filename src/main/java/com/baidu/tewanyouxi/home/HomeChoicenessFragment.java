/*
 * Shows the choiceness tab as a list with a carousel header view. newAdapter creates the header
 * and registers a refresh listener on the list controller. When the controller starts a refresh,
 * doCarouselListAction requests the carousel list and passes the response data to the header, but
 * only if no protocol error message comes back. Because homeHeadContentView is assigned only in
 * newAdapter, a refresh that runs before newAdapter would find no header to update.
 */
package com.baidu.tewanyouxi.home;

import android.os.Bundle;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsAdapter;
import com.baidu.tewanyouxi.abs.AbsListFragment;
import com.baidu.tewanyouxi.abs.DragListviewController;
import com.baidu.tewanyouxi.home.adapter.HomeContentAdapter;
import com.baidu.tewanyouxi.home.view.HomeHeadContentView;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.protocol.Du91Protocol;
import com.baidu.tewanyouxi.protocol.action.CarouselListAction;
import com.baidu.tewanyouxi.protocol.response.CarouseListResponse;

public class HomeChoicenessFragment extends AbsListFragment {
    private HomeHeadContentView homeHeadContentView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    protected void doCarouselListAction() {
        // The request returned by CarouselListAction is handed to onNewRequestHandle, and the
        // answer arrives later in onCallback.
        onNewRequestHandle(CarouselListAction.newInstance(getActivity()).request(new ADu91Protocol.Callback<CarouseListResponse>() {
            @Override
            public void onCallback(int transactionId,
                    ADu91Protocol.Response<CarouseListResponse> resultObj) {
                String errorMsg = Du91Protocol.showErrorMsg(getActivity(), transactionId, resultObj,
                        R.string.error_protocol);
                // An empty or null error message is taken as success; on an error the header keeps
                // whatever data it showed before.
                if (StringUtils.isEmptyOrNull(errorMsg)) {
                    homeHeadContentView.setResponse(resultObj.userData);
                }
            }
        }));
    }

    @Override
    protected AbsAdapter newAdapter() {
        homeHeadContentView = new HomeHeadContentView(getActivity());
        homeHeadContentView.setDragListviewController(controller);
        controller.setIsShowEmptyView(false);
        // Each pull-to-refresh on the list triggers a new carousel request, so the header data is
        // reloaded with the list.
        controller.setIListviewListener(new DragListviewController.IListviewListener() {
            @Override
            public void startRefresh() {
                doCarouselListAction();
            }
        });
        return new HomeContentAdapter(getActivity(),HomeContentAdapter.HOME_TYPE_CHOICENESS);
    }

}
