/*
 * Update dialog that ignores the back key and runs the download itself. Yes clears the update
 * cache and starts an UpdateDownloader for the response's download url, with this dialog as its
 * listener. Exit ends the process. Each download callback is forwarded to the caller's listener
 * first and then switches the views between three states. The choose state shows Yes and the info
 * text, the downloading state shows progress and a percent label, and the failed state returns to
 * choose.
 */
package com.baidu.tewanyouxi.common.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.abs.AbsDialog;
import com.baidu.tewanyouxi.common.DownloaderListener;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.update.UpdateDownloader;
import com.baidu.tewanyouxi.update.UpdateUtils;
import com.baidu.tewanyouxi.update.response.UpdateResponse;

public class ForceUpdateDialog extends AbsDialog implements DownloaderListener {

    private String mTitle;
    private String mContent;
    private String mInfo;

    private ProgressBar pb;
    private TextView tvContent;
    private TextView tv_curValue;
    private ScrollView svInfo;
    private TextView tvInfo;
    private View btn_yes;
    private View btn_exit;

    private UpdateResponse mData;
    /**
     * Caller's listener. It receives every download callback before this dialog updates its own
     * views.
     */
    private DownloaderListener mListener;

    public ForceUpdateDialog(Context context, String title, String content, UpdateResponse data,
        DownloaderListener listener) {
        super(context);
        mTitle = title;
        mContent = content;
        mData = data;
        mListener = listener;
        show();
    }

    @Override
    protected View onInflateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.dialog_forceupdate, null);
    }

    @Override
    protected void onInitView(View view) {
        super.onInitView(view);
        TextView tvTitle = (TextView) view.findViewById(R.id.title_dialog);
        tvTitle.setText(mTitle);

        tvContent = (TextView) view.findViewById(R.id.content_dialog);
        tvContent.setText(mContent);

        svInfo = (ScrollView) view.findViewById(R.id.sv_info);
        tvInfo = (TextView) view.findViewById(R.id.info_dialog);
        // The info panel appears only when a response exists and carries non-empty info text.
        if ((mData != null) && (!StringUtils.isEmptyOrNull(mData.info))) {
            svInfo.setVisibility(View.VISIBLE);
            tvInfo.setText(mData.info);
        } else {
            svInfo.setVisibility(View.GONE);
        }

        btn_yes = view.findViewById(R.id.btn_yes);
        // Both buttons route to this dialog's onClick, which dispatches by view id.
        btn_yes.setOnClickListener(this);

        btn_exit = view.findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);

        pb = (ProgressBar) view.findViewById(R.id.pb_forceupdate);

        tv_curValue = (TextView) view.findViewById(R.id.tv_curValue);
    }

    @Override
    public void onBackPressed() {
        // no response
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_yes:
                // Without a response there is no download url, so Yes does nothing.
                if (mData != null) {
                    // The views switch to the downloading state before the downloader starts.
                    // Hiding Yes here means it cannot be tapped again while a download runs.
                    btn_yes.setVisibility(View.GONE);
                    svInfo.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    pb.setProgress(0);
                    tvContent.setText(R.string.download_updating);

                    // 清除缓存
                    UpdateUtils.cleanUpdateCache(mContext);
                    // 下载apk
                    UpdateDownloader downloader =
                        new UpdateDownloader(mContext, mData.downurl,
                            UpdateUtils.getCachePath(mContext), true);
                    downloader.setListener(this);
                    downloader.start();
                }
                break;

            case R.id.btn_exit:
                // Exit terminates the whole process with status 0 rather than just closing the
                // dialog.
                System.exit(0);
                break;

            default:
                break;
        }

    }

    @Override
    public void onPreDownload() {
        mListener.onPreDownload();

        // Resets progress to 0 with an empty label, and shows Exit so the user can quit during the
        // download.
        tv_curValue.setVisibility(View.VISIBLE);
        pb.setVisibility(View.VISIBLE);
        tv_curValue.setText("");
        pb.setProgress(0);
        btn_yes.setVisibility(View.GONE);
        svInfo.setVisibility(View.GONE);
        btn_exit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDownload(long rcvSize, long fileSize) {
        mListener.onDownload(rcvSize, fileSize);

        // Multiplying before dividing keeps the percent exact in long arithmetic: 3,000,000 of
        // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
        long current = (rcvSize * 100) / fileSize;
        // 进度最多为100，防止进度条溢出
        if (current > 100l) {
            current = 100l;
        }
        pb.setProgress((int) current);
        tv_curValue.setText(String.valueOf(current) + "%");
    }

    @Override
    public void onSuccess() {
        // Success and post-download only forward the callback; the dialog itself stays in its
        // downloading state.
        mListener.onSuccess();
    }

    @Override
    public void onFail() {
        // Restores the Yes button, and the info panel when there is info text, so the download
        // can be started again.
        mListener.onFail();
        tv_curValue.setVisibility(View.GONE);
        pb.setVisibility(View.GONE);
        btn_exit.setVisibility(View.GONE);
        btn_yes.setVisibility(View.VISIBLE);
        svInfo.setVisibility((mData != null) && (!StringUtils.isEmptyOrNull(mData.info))
                ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPostDownload() {
        mListener.onPostDownload();
    }
}
