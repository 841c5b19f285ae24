/*
 * Full-screen video list that works in one of two modes: normal browsing by category and tag, or
 * search by query. startActivity packs every value as a string extra. readIntentData parses them
 * back into fields, and onInitView uses those fields to build the adapter and hand it to a
 * DragListviewController that fills the container.
 */
package com.baidu.tewanyouxi.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsTitleActivity;
import com.baidu.tewanyouxi.abs.DragListviewController;
import com.baidu.tewanyouxi.lib.utils.IntentUtils;
import com.baidu.tewanyouxi.video.adapter.VideoListAdapter;

import org.apache.http.message.BasicNameValuePair;

public class VideoListActivity extends AbsTitleActivity {

    public static final String MODE = "mode";
    public static final int NORMAL = 0;
    public static final int SEARCH = 1;
    public static final String QUERY = "query";
    public static final String CATE_ID = "cate_id";
    public static final String TAG_ID = "tag_id";
    private VideoListAdapter mAdapter;
    private ViewGroup mContainer;
    private DragListviewController mController;
    private int mMode;
    private String mQuery;
    private int mCateId;
    private int mTagId;

    /**
     * The mode and both ids travel as strings, matching readIntentData, which parses them with
     * Integer.parseInt.
     */
    public static void startActivity(Context context, int mode, String
            query, int CateId, int TagId) {
        IntentUtils.start_activity(context, VideoListActivity.class, new
                        BasicNameValuePair
                        (MODE, String.valueOf(mode)),
                new BasicNameValuePair(QUERY, query),
                new BasicNameValuePair(CATE_ID, String.valueOf(CateId)),
                new BasicNameValuePair(TAG_ID, String.valueOf(TagId))
        );
    }

    @Override
    protected String titleName() {
        return getString(R.string.toolbar_video);
    }

    @Override
    protected int resContentViewId() {
        return R.layout.activity_container_layout;
    }

    /**
     * In NORMAL mode the query is dropped and both ids are passed. In any other mode the ids
     * become 0 and only the query is kept. For example, mode 1 with query "abc" and category 5
     * gives an adapter built with ("abc", 0, 0). The title changes only for SEARCH.
     */
    @Override
    protected void onInitView(View contentView) {
        if (mMode == SEARCH) {
            setTitle(R.string.search);
        }

        mContainer = (ViewGroup) contentView.findViewById(R.id.container);
        mAdapter = new VideoListAdapter(this, mMode == NORMAL ? null :
                mQuery, mMode == NORMAL ? mCateId : 0, mMode == NORMAL ?
                mTagId : 0);
        mAdapter.setNewRequestHandleCallback(this);

        // The controller ties the adapter's data to the container view, so it needs both before it
        // can show rows.
        mController = new DragListviewController(this);
        mController.setLoadAdapter(mAdapter);
        mController.setViewGroup(mContainer);
    }

    /**
     * onInitView reads these fields, so they must be filled before it runs. getStringExtra returns
     * null for a missing key, and Integer.parseInt(null) throws NumberFormatException, so every
     * caller has to supply MODE, CATE_ID and TAG_ID.
     */
    @Override
    protected void readIntentData() {
        mMode = Integer.parseInt(getIntent().getStringExtra(MODE));
        mQuery = getIntent().getStringExtra(QUERY);
        mCateId = Integer.parseInt(getIntent().getStringExtra(CATE_ID));
        mTagId = Integer.parseInt(getIntent().getStringExtra(TAG_ID));

    }

}
