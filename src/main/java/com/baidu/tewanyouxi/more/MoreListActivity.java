/*
 * Shows a drag-to-load list of content for one category. startActivity passes the title and
 * category id as string extras; readIntentData reads them back, and onInitView builds a
 * MoreContentAdapter for that id and hands it, with the container view, to a
 * DragListviewController. onInitView uses mCateId, so it depends on readIntentData having run
 * first.
 */
package com.baidu.tewanyouxi.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTitleActivity;
import com.baidu.tewanyouxi.abs.DragListviewController;
import com.baidu.tewanyouxi.lib.utils.IntentUtils;
import com.baidu.tewanyouxi.more.adapter.MoreContentAdapter;

import org.apache.http.message.BasicNameValuePair;

public class MoreListActivity extends AbsTitleActivity {
    public static final String CATE_ID = "cate_id";
    public static final String TITLE = "title";
    @Override
    protected String titleName() {
        return mTitle;
    }

    @Override
    protected int resContentViewId() {
        return R.layout.activity_container_layout;
    }

    @Override
    protected void onInitView(View container) {
        mAdapter = new MoreContentAdapter(MoreListActivity.this, mCateId);
        mContainer = (ViewGroup) container.findViewById(R.id.container);
        // The activity itself receives the adapter's new-request callbacks.
        mAdapter.setNewRequestHandleCallback(this);
        mController = new DragListviewController(this);
        mController.setLoadAdapter(mAdapter);
        mController.setViewGroup(mContainer);
    }

    @Override
    protected void readIntentData() {
        // The id travels as a string, so a missing or non-numeric extra throws
        // NumberFormatException here.
        mCateId = Integer.parseInt(getIntent().getStringExtra(CATE_ID));
        mTitle = getIntent().getStringExtra(TITLE);
        setTitle(mTitle);
    }
    
    
    public static void startActivity(Context context, String title, int cate_id) {
        // The id is turned into a string because each extra is passed as a BasicNameValuePair of
        // strings.
        IntentUtils.start_activity(context, MoreListActivity.class, new BasicNameValuePair(TITLE,title),
                new BasicNameValuePair(CATE_ID,String.valueOf(cate_id)));
    }
    private MoreContentAdapter mAdapter;
    private int mCateId;
    private String mTitle;
    private ViewGroup mContainer;
    private DragListviewController mController;
}
