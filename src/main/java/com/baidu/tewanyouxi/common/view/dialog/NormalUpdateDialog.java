/*
 * Optional-update dialog with Yes and No buttons. Title, content and release info are stored
 * before show. onInitView fills dialog_normalupdate and shows the scrolling info panel only for
 * non-empty info. It has no download logic and does not override onBackPressed; callers wire the
 * buttons through the setters.
 */
package com.baidu.tewanyouxi.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsDialog;
import com.baidu.tewanyouxi.lib.utils.StringUtils;

public class NormalUpdateDialog extends AbsDialog {

    private String mTitle;
    private String mContent;
    private String mInfo;

    private Button btn_yes;
    private Button btn_no;

    public NormalUpdateDialog(Context context, String title, String content, String info) {
        super(context);
        mTitle = title;
        mContent = content;
        mInfo = info;

        show();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_normalupdate, null);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
        tvTitle.setText(mTitle);

        TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
        tvContent.setText(mContent);

        ScrollView svInfo = (ScrollView) view.findViewById(R.id.sv_info);
        // Null or empty info hides the whole scroll view, so no empty box is left on screen.
        if (!StringUtils.isEmptyOrNull(mInfo)) {
            svInfo.setVisibility(View.VISIBLE);
            TextView tvInfo = (TextView) view.findViewById(R.id.info_dialog);
            tvInfo.setText(mInfo);
        } else {
            svInfo.setVisibility(View.GONE);
        }

        // Both buttons are kept for the setters below, which need onInitView to have run first.
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_no = (Button) view.findViewById(R.id.btn_no);

    }

    public void btnYesOnClickListener(View.OnClickListener listener) {
        btn_yes.setOnClickListener(listener);
    }

    public void btnNoOnClickListener(View.OnClickListener listener) {
        btn_no.setOnClickListener(listener);
    }

    public void setBtnYesText(String text) {
        btn_yes.setText(text);
    }

    public void setBtnNoText(String text) {
        btn_no.setText(text);
    }


}
