/*
 * Yes/No confirmation dialog. Title and content are stored before show. onInitView writes them
 * into dialog_confirm and keeps both buttons, and callers attach click handlers and labels through
 * the setters afterwards.
 */
package com.baidu.tewanyouxi.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsDialog;

/**
 * 默认带有是和否的对话框。
 */
public class ConfirmDialog extends AbsDialog {

    private String mTitle;
    /**
     * Held as CharSequence, so styled text is passed to the TextView with its spans.
     */
    private CharSequence mContent;

    private Button btn_yes;
    private Button btn_no;

    public ConfirmDialog(Context context, String title, CharSequence content) {
        super(context);
        mTitle = title;
        mContent = content;
        show();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.dialog_confirm, null);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
        tvTitle.setText(mTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
        tvContent.setText(mContent);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
        btn_no = (Button) view.findViewById(R.id.btn_no);
    }

    /**
     * These setters read the buttons found in onInitView, so they need that to have run first.
     */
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
