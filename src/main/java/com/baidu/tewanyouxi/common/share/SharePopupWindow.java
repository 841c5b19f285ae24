/*
 * Bottom-anchored popup that shows a paged grid of share targets plus copy-link and cancel
 * buttons. The constructor sizes the window and inflates the layout, wiring a ViewFlowAdapter that
 * reports back to this popup as its click listener. show hands the title, url and type to the
 * adapter, which rebuilds its target list. Every click the popup handles ends in dismiss.
 */
package com.baidu.tewanyouxi.common.share;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.lib.utils.ClipUtils;
import com.baidu.tewanyouxi.lib.utils.DisplayUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;

public class SharePopupWindow extends PopupWindow implements android.view.View.OnClickListener {

    private ViewFlowAdapter adapter;

    private Context context;

    private String url;

    public SharePopupWindow(Context context) {
        super(context);

        initConfiguration(context);

        initContentLayout(context);
    }

    private void initConfiguration(Context context) {
        this.context = context;
        // Spans the full device width, and the height follows the content.
        setWidth(DisplayUtils.getDeviceWidth(context));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set below, touches outside the window dismiss it, and focus lets it
        // receive key events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xFCFCFC);
        setBackgroundDrawable(dw);
    }

    private void initContentLayout(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_share_layout, null);
        ViewFlow viewFlow = (ViewFlow) view.findViewById(R.id.viewflow);
        // The adapter forwards each share-item click to onClick here, so picking a target also
        // closes the popup.
        adapter = new ViewFlowAdapter(context, this);
        viewFlow.setAdapter(adapter);
        view.findViewById(R.id.btn_copy_url).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        setContentView(view);
    }

    public void show(View view, String title, String url) {
        // Defaults type to 1.
        show(view, title, url, 1);
    }

    public void show(View view, String title, String url, int type) {
        // url is stored even while the popup is showing, so copy uses the latest value. The grid's
        // share info is refreshed only when the popup is not yet visible.
        this.url = url;

        if (!isShowing()) {
            adapter.setShareInfo(title, url, type);
            this.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_copy_url:
            if (ClipUtils.copy(context, this.url)) {
                ToastUtils.show(context, R.string.popup_copy_success);
            }
            break;
        }
        // Runs for every click, so cancel, copy and forwarded share clicks all close the popup. A
        // failed copy shows no toast.
        dismiss();
    }
}
