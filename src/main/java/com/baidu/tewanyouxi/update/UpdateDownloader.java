/*
 * start runs download on a new thread, which streams the URL into the file at mSavePath and then
 * renames that file to the update APK path. Every outcome goes through post to the main-thread
 * handler. The handler either calls the listener or, when there is no listener, updates and then
 * removes a progress notification. A success always starts package installation before the
 * listener hears onSuccess, and onPostDownload comes last after both success and failure.
 */
package com.baidu.tewanyouxi.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.tewanyouxi.common.DownloaderListener;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.lib.utils.PackageUtils;
import com.baidu.tewanyouxi.utils.NotificationUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package to savePath on a background thread and calls the listener on the
 * main thread. Without a listener the progress is shown as a notification. On success the file is
 * moved to FileUtils.getUpdateApkPath(context, isForce) and installed.
 */
public class UpdateDownloader {

    /**
     * Event codes that the download thread passes to post.
     */
    private static final int EVENT_PROGRESS = 0;
    private static final int EVENT_SUCCESS = 1;
    private static final int EVENT_FAIL = 2;

    private Context mContext;
    private String mUrl;
    private String mSavePath;
    private boolean mIsForce;
    private DownloaderListener mListener;
    /**
     * Bound to the main looper, so listener and notification calls run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpdateDownloader(Context context, String url, String savePath, boolean isForce) {
        mContext = context;
        mUrl = url;
        mSavePath = savePath;
        mIsForce = isForce;
    }

    public void setListener(DownloaderListener listener) {
        mListener = listener;
    }

    /**
     * onPreDownload runs on the caller's thread, before the worker thread starts.
     */
    public void start() {
        if (mListener != null) {
            mListener.onPreDownload();
        }
        new Thread() {
            @Override
            public void run() {
                post(download() ? EVENT_SUCCESS : EVENT_FAIL, 0, 0);
            }
        }.start();
    }

    /**
     * Progress is reported only when the whole percent changes.
     */
    private boolean download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            // getContentLength gives -1 when the length is unknown; in that case the total > 0
            // check below posts no progress.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            File file = new File(mSavePath);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long loaded = 0;
            long percent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                loaded += count;
                // Progress is posted only when the integer percent changes, and long arithmetic
                // keeps loaded * 100 from overflowing. Example: with total 200000, a first read of
                // 8192 gives 4 and is posted; a later read that leaves the value at 4 posts
                // nothing.
                if (total > 0 && loaded * 100 / total != percent) {
                    percent = loaded * 100 / total;
                    post(EVENT_PROGRESS, loaded, total);
                }
            }
            out.close();
            in.close();
            // The result depends on the rename: if renameTo returns false, the download counts as
            // failed.
            return file.renameTo(new File(FileUtils.getUpdateApkPath(mContext, mIsForce)));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Runs on the main thread. Progress events return early, so the finishing steps below happen
     * only for EVENT_SUCCESS or EVENT_FAIL.
     */
    private void post(final int event, final long loaded, final long total) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event == EVENT_PROGRESS) {
                    if (mListener != null) {
                        mListener.onDownload(loaded, total);
                    } else {
                        NotificationUtils.createUpdatingNotify(mContext, loaded, total);
                    }
                    return;
                }
                if (mListener == null) {
                    // With no listener, the progress notification is cleared on both outcomes.
                    NotificationUtils.removeUpdatingNotify(mContext);
                }
                if (event == EVENT_SUCCESS) {
                    PackageUtils.installPackage(mContext,
                            FileUtils.getUpdateApkPath(mContext, mIsForce));
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                } else if (mListener != null) {
                    mListener.onFail();
                }
                if (mListener != null) {
                    mListener.onPostDownload();
                }
            }
        });
    }
}
