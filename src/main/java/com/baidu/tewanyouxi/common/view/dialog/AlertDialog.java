/*
 * One-button message dialog whose back key can be disabled. The constructor stores the title, text
 * and cancel flag before calling show. onInitView puts the text into the dialog_alert layout and
 * keeps the Yes button for the two setters.
 */
package com.baidu.tewanyouxi.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsDialog;

public class AlertDialog extends AbsDialog {

    private String mTitle;
    private String mContent;
    /**
     * When false, onBackPressed swallows back presses instead of passing them to the base dialog.
     */
    private boolean isCancelable = true;
    private Button btn_yes;

    public AlertDialog(Context context, String title, String content, boolean cancelable) {
        super(context);
        mTitle = title;
        mContent = content;
        isCancelable = cancelable;
        show();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {

        return inflater.inflate(R.layout.dialog_alert, null);
    }

    @Override
    public void onBackPressed() {
        if (isCancelable) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
        tvTitle.setText(mTitle);
        TextView tvContent = (TextView) view.findViewById(R.id.content_dialog);
        tvContent.setText(mContent);
        btn_yes = (Button) view.findViewById(R.id.btn_yes);
    }

    /**
     * Uses the button kept by onInitView, so it is only usable once that has run.
     */
    public void btnYesOnClickListener(View.OnClickListener listener) {
        btn_yes.setOnClickListener(listener);
    }

    public void setBtnYesText(String text) {
        btn_yes.setText(text);
    }
}
