/*
 * Dialog that dismisses itself a set time after each show, using one reusable runnable on a
 * handler. Back and outside touches also cancel it.
 */
package com.baidu.tewanyouxi.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.baidu.tewanyouxi.R;

public class ToastStyleDialog extends Dialog {

    /**
     * Milliseconds until auto-dismiss. setDelay raises anything below 500 to 500, e.g. 200 becomes
     * 500.
     */
    private int delay = 2000;
    private Runnable cancelRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that creates this dialog.
     */
    private Handler mHandler = new Handler();

    public ToastStyleDialog(Context context) {
        super(context, R.style.toast_style_dialog);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setDelay(int delay) {
        this.delay = delay < 500 ? 500 : delay;
    }

    @Override
    public void show() {
        super.show();

        // A dismiss still pending from an earlier show is dropped, so each show lasts its delay.
        mHandler.removeCallbacks(cancelRunnable);
        mHandler.postDelayed(cancelRunnable, delay);
    }


}
