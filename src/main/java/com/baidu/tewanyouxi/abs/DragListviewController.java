/*
 * Pairs a DragListview with a LoadingView from one inflated layout and switches between them
 * according to paging results. setViewGroup attaches the layout and, by default, calls
 * requestRefresh, which shows loading, hides the list and starts a refresh. With setLoadAdapter or
 * setLoadableAdapter, pull gestures on the list trigger refresh or load-more on the adapter. The
 * adapter reports back through ListViewCallback: errors, last-page flags, and a post-request step
 * that stops the pull indicator and chooses between the empty, no-network and list views.
 * setAbsAdapter covers local lists with no paging. With isReverse, the top and bottom pulls swap
 * roles, so every refresh/load-more mapping and enable flag is flipped.
 */
package com.baidu.tewanyouxi.abs;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.view.LoadingView;
import com.baidu.tewanyouxi.common.view.listview.DragListview;
import com.baidu.tewanyouxi.common.view.listview.IListViewListener;
import com.baidu.tewanyouxi.common.view.listview.LoadableAdapter;
import com.baidu.tewanyouxi.lib.utils.NetworkUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;

public class DragListviewController {

    public interface IListviewListener {
        /**
         * 开始刷新
         */
        public void startRefresh();
    }

    /**
     * 这是加载完成后接口，具体需求实现
     */
    public interface ILoadAdapterListener {
        public void complete(int page);
    }

    protected DragListview listview;
    protected LoadAdapter loadAdapter;
    protected AbsAdapter absAdapter;
    protected LoadableAdapter mLoadableAdapter;
    protected View container;
    /**
     * When true, pulling at the top loads more and pulling at the bottom refreshes. It can only be
     * set through the three-argument constructor, before initController reads it.
     */
    private boolean isReverse = false;
    /**
     * When false, an empty list stays on the list view instead of the empty layout, and an error
     * with an empty message shows the message layout.
     */
    private boolean isShowEmptyView = true;
    /**
     * Set by setHeadView and never cleared here.
     */
    protected boolean isHeadView = false;
    protected IListviewListener listener;
    protected LoadingView loadingView;
    protected Context context;

    public DragListviewController(Context context, boolean isReverse, boolean isShowEmptyView) {
        this.context = context;
        this.isReverse = isReverse;
        this.isShowEmptyView = isShowEmptyView;
        // The fields must be assigned before initController, because it reads isReverse.
        initController(context);
    }

    public DragListviewController(Context context) {
        this.context = context;
        initController(context);
    }


    public ListView getListView() {
        return listview;
    }

    public void setIsShowEmptyView(boolean isShowEmptyView){
        this.isShowEmptyView = isShowEmptyView;
    }

    private void initController(Context context) {
        // Inflated with no parent; it is not on screen until setViewGroup adds it.
        container = LayoutInflater.from(context).inflate(R.layout.draglistview_controller_layout, null);
        loadingView = (LoadingView) container.findViewById(R.id.loading_view);
        loadingView.setIClickListener(new LoadingView.IClickListener() {
            @Override
            public void clickNoNetwork() {
                // Each retry tap goes through requestRefresh, so the loading layout shows again
                // before the reload.
                requestRefresh();
            }

            @Override
            public void clickEmpty() {
                requestRefresh();
            }

            @Override
            public void clickMessage(String errorMessage) {
                requestRefresh();
            }
        });

        listview = (DragListview) container.findViewById(R.id.listview);
        // setReverse is called only when true; otherwise the list keeps its own default.
        if (isReverse) {
            listview.setReverse(isReverse);
        }
    }

    public void setIListviewListener(IListviewListener listener){
        this.listener = listener;
    }

    public void setEmptyText(int msg) {
        if(loadingView != null){
            loadingView.setEmptyText(context.getString(msg));
        }
    }

    public void setHeadView(View view, int height) {
        isHeadView = true;
        listview.addHeaderBody(view, height);
    }

    public void hideHeadView() {
        listview.hideHeadBodyView();
    }

    public void addHeadView(View headView) {
        listview.addHeaderView(headView);
    }

    public void removeHeaderView(View headView) {
        listview.removeHeaderView(headView);
    }

    public boolean isHeadView() {
        return isHeadView;
    }

    public void setLoadAdapter(LoadAdapter adapter) {
        setLoadAdapter(adapter, null);
    }

    public void setLoadAdapter(LoadAdapter adapter, final ILoadAdapterListener listener) {
        this.loadAdapter = adapter;
        listview.setAdapter(loadAdapter);
        // Maps the list's physical gestures to logical actions: top pull refreshes and bottom pull
        // loads more, and the two swap in reverse mode.
        listview.setListViewListener(new IListViewListener() {
            @Override
            public void onRefresh() {
                if (!isReverse) {
                    startRefresh();
                } else {
                    startLoadMore();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isReverse) {
                    startLoadMore();
                } else {
                    startRefresh();
                }
            }
        });

        loadAdapter.setListViewCallback(new LoadAdapter.ListViewCallback() {
            // Shared between onError and the onPostRequest that follows it. For example, when the
            // first page fails with "timeout" on an empty list, onError shows the message and sets
            // this flag. onPostRequest then stops the indicator, clears the flag and returns, so
            // the message stays on screen.
            private boolean errorShown;

            @Override
            public void onError(ReqMode reqMode, String errorMessage) {
                // Only an empty list keeps its error on screen. If rows exist, the error is
                // toasted and onPostRequest goes on to show the list.
                errorShown = loadAdapter.mList.size() == 0;
                if (loadAdapter.mList.size() == 0) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        showNoNetworkView();
                    } else if(TextUtils.isEmpty(errorMessage) && isShowEmptyView){
                        showNoDataView();
                    }else{
                        showErrorMessage(errorMessage);
                    }
                } else {
                    ToastUtils.show(context, errorMessage);
                }
            }

            @Override
            public void onLastPage(ReqMode reqMode) {
                // The last page turns off the gesture that loads more: the bottom pull normally,
                // the top pull in reverse.
                if (!isReverse) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullRefreshEnable(false);
                }
            }

            @Override
            public void onNotLastPage(ReqMode reqMode) {
                if (!isReverse) {
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullRefreshEnable(true);
                }
            }

            @Override
            public void onPostRequest(LoadAdapter.ListViewCallback.ReqMode reqMode) {
                // Stops the indicator of whichever gesture started this request, flipped in
                // reverse mode.
                switch (reqMode) {
                    case onRefresh:
                        if (!isReverse) {
                            listview.stopRefresh();
                        } else {
                            listview.stopLoadMore();
                        }
                        break;
                    case onLoadMore:
                        if (!isReverse) {
                            listview.stopLoadMore();
                        } else {
                        	listview.stopRefresh();
						}
                        break;
                    default:
                        break;
                }

				// Runs after every request. An error shown in place of an empty list stays. Else an
				// empty list shows the no-network or empty view. Otherwise complete(page) is called,
				// then the list is shown. With isShowEmptyView false, an empty list is still shown
				// and still reported.
				if (errorShown) {
					errorShown = false;
					return;
				}
				if(loadAdapter.mList.size() == 0 && isShowEmptyView){
					if (!NetworkUtils.isNetworkConnected(context)) {
						showNoNetworkView();
					}else{
						showNoDataView();
					}
				}else{
					if (listener != null) {
						// The listener receives the adapter's current page only when the list is
						// shown, not for the empty or no-network views.
						listener.complete(loadAdapter.getPage());
					}
					showListView();
				}

            }
        });
	}

    /**
	 * 加载本地列表
	 * @param adapter
	 */
	public void setAbsAdapter(AbsAdapter adapter){
		this.absAdapter = adapter;
		listview.setAdapter(absAdapter);
		// A local list has no more pages, so bottom loading is turned off; the other pull keeps
		// its current setting.
		listview.setPullLoadEnable(false);


		// An empty list shows the empty layout only while isShowEmptyView is true; otherwise the
		// empty list itself is shown.
		if(absAdapter.mList.size() == 0 && isShowEmptyView){
			showNoDataView();
		}else{
			showListView();
		}
	}

	public void setLoadableAdapter(LoadableAdapter adapter) {
        this.mLoadableAdapter = adapter;
        listview.setAdapter(mLoadableAdapter);
        listview.setListViewListener(new IListViewListener() {
            @Override
            public void onRefresh() {
                if (!isReverse) {
                    startRefresh();
                } else {
                    startLoadMore();
                }
            }

            @Override
            public void onLoadMore() {
                if (!isReverse) {
                    startLoadMore();
                } else {
                    startRefresh();
                }
            }
        });

        // Same logic as the LoadAdapter callback, but it counts rows with getCount(), has no
        // errorShown flag and no complete listener. If onPostRequest follows onError, its own view
        // choice replaces what onError showed.
        adapter.setListViewCallback(new LoadAdapter.ListViewCallback() {
            @Override
            public void onError(ReqMode reqMode, String errorMessage) {
                if (mLoadableAdapter.getCount() == 0) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        showNoNetworkView();
                    } else if(TextUtils.isEmpty(errorMessage) && isShowEmptyView){
                        showNoDataView();
                    }else{
                        showErrorMessage(errorMessage);
                    }
                } else {
                    ToastUtils.show(context, errorMessage);
                }
            }

            @Override
            public void onLastPage(ReqMode reqMode) {
                if (!isReverse) {
                    listview.setPullLoadEnable(false);
                } else {
                    listview.setPullRefreshEnable(false);
                }
            }

            @Override
            public void onNotLastPage(ReqMode reqMode) {
                if (!isReverse) {
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullRefreshEnable(true);
                }
            }

            @Override
            public void onPostRequest(LoadAdapter.ListViewCallback.ReqMode reqMode) {
                switch (reqMode) {
                    case onRefresh:
                        if (!isReverse) {
                            listview.stopRefresh();
                        } else {
                            listview.stopLoadMore();
                        }
                        break;
                    case onLoadMore:
                        if (!isReverse) {
                            listview.stopLoadMore();
                        } else {
                            listview.stopRefresh();
                        }
                        break;
                    default:
                        break;
                }

                if (mLoadableAdapter.getCount() == 0 && isShowEmptyView) {
                    if (!NetworkUtils.isNetworkConnected(context)) {
                        showNoNetworkView();
                    } else {
                        showNoDataView();
                    }
                } else {
                    showListView();
                }
            }
        });
	}

	/**
	 * Callers ask in logical terms; in reverse mode, "refresh" lives at the bottom end of the
	 * list.
	 */
	public void setPullRefreshEnable(boolean enable) {
		if (!isReverse) {
			listview.setPullRefreshEnable(enable);
		} else {
			listview.setPullLoadEnable(enable);
		}
	}

	/**
	 * Flipped like setPullRefreshEnable: in reverse mode, load-more lives at the top end.
	 */
	public void setPullLoadEnable(boolean enable) {
		if (!isReverse) {
			listview.setPullLoadEnable(enable);
		} else {
			listview.setPullRefreshEnable(enable);
		}
	}

    /**
     * notifyDataSetChanged
     */
    public void notifyDataSetChanged(){
    	// Each adapter is checked on its own. An empty list with isShowEmptyView shows the empty
    	// layout and skips notifying the adapter.
    	if(absAdapter != null){
    		if(absAdapter.getCount() == 0 && isShowEmptyView){
				showNoDataView();
			}else{
				showListView();
				absAdapter.notifyDataSetChanged();
			}
    	}
    	if(loadAdapter != null){
    		if(loadAdapter.getCount() == 0 && isShowEmptyView){
    			showNoDataView();
    		}else{
    			showListView();
    			loadAdapter.notifyDataSetChanged();
    		}
    	}

    }

    /**
     * Both adapters are refreshed if both are set. The IListviewListener is told of every refresh,
     * including retry taps and setViewGroup loads.
     */
    protected void startRefresh() {
        if (loadAdapter != null) {
            loadAdapter.onRefresh();
        }
        if (mLoadableAdapter != null) {
            mLoadableAdapter.onRefresh();
        }
        if(listener != null){
        	listener.startRefresh();
        }
    }

    /**
     * Unlike startRefresh, loading more does not notify the IListviewListener.
     */
    protected void startLoadMore() {
        if (loadAdapter != null) {
            loadAdapter.onLoadMore();
        }
        if (mLoadableAdapter != null) {
            mLoadableAdapter.onLoadMore();
        }
    }

    public void setViewGroup(ViewGroup container) {
        setViewGroup(container, true);
    }

	/**
	 * @param container
	 * @param isLoad
	 */
    public void setViewGroup(ViewGroup container, boolean isLoad) {
        // The old parent has all its children removed, not only this layout, so the controller can
        // be moved to a new container. Detaching first is required because Android refuses to add
        // a view that already has a parent.
        if (container != null && this.container != null) {
            final ViewGroup viewGroup = (ViewGroup) this.container.getParent();
            if(viewGroup != null){
	            viewGroup.removeAllViews();
            }
            container.addView(this.container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // With isLoad false, the layout is attached without fetching anything.
            if(isLoad)requestRefresh();
        }
    }

    /**
     * 调用请求数据
     */
    public void requestRefresh() {
        loadingView.showLoadLayout();
        listview.setVisibility(View.GONE);
        startRefresh();
    }

    /**
     * 显示为空布局
     */
    public void showNoDataView() {
        loadingView.showEmptyLayout();
	    listview.setVisibility(View.GONE);
	}

    /**
     * 显示列表布局
     */
	public void showListView() {
	    // The list view hides the whole LoadingView rather than switching it to another state.
	    loadingView.setVisibility(View.GONE);
	    listview.setVisibility(View.VISIBLE);
	}

    /**
     * 显示"没有网络"布局
     */
	protected void showNoNetworkView() {
	    loadingView.showNoNetworkLayout();
	    listview.setVisibility(View.GONE);
	}

    /**
     * 显示服务器返回的错误信息
     * @param errorMessage
     */
	protected void showErrorMessage(String errorMessage) {
	    loadingView.showMessageLayout(errorMessage);
	    listview.setVisibility(View.GONE);
	}

    /**
     * 滚动到底部
     */
	public void ScrollToEnd(){
		if (loadAdapter != null) {
			// Selects the last row, e.g. position 9 for 10 items. loadAdapter takes precedence,
			// and mLoadableAdapter is not consulted.
			listview.setSelection(loadAdapter.getCount() - 1);
		}else if(absAdapter != null){
			listview.setSelection(absAdapter.getCount() - 1);
		}
	}

    /**
     * 滚动到顶部
     */
	public void ScrollToStart(){
		if (loadAdapter != null) {
			// Both branches scroll to position 0; nothing happens when neither adapter is set.
			listview.setSelection(0);
		}else if(absAdapter != null){
			listview.setSelection(0);
		}
	}

}
