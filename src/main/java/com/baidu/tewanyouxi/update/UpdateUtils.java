/*
 * Checks whether the app needs to update itself, first from an APK already downloaded to local
 * storage and otherwise by asking the server. chkSelfUpdate tries the force-update APK path, then
 * the normal one. A file is offered for install only if it parses as an APK of this app with a
 * higher versionCode; otherwise it is deleted and chkSelfUpdateAction queries the server. The
 * server's status picks a no-update, optional-update or forced-update path, each handled with
 * dialogs, toasts and the shared LoadCallback. Context, callback and date flag are static and set
 * by instance(), so instance() must run before chkSelfUpdate.
 */
package com.baidu.tewanyouxi.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.baidu.tewanyouxi.AppConfig;
import com.baidu.tewanyouxi.R;
import com.baidu.tewanyouxi.common.DownloaderListener;
import com.baidu.tewanyouxi.common.LoadCallback;
import com.baidu.tewanyouxi.common.view.dialog.AlertDialog;
import com.baidu.tewanyouxi.common.view.dialog.ConfirmDialog;
import com.baidu.tewanyouxi.common.view.dialog.ForceUpdateDialog;
import com.baidu.tewanyouxi.common.view.dialog.NormalUpdateDialog;
import com.baidu.tewanyouxi.lib.protocol.ADu91Protocol;
import com.baidu.tewanyouxi.lib.utils.DateUtils;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.lib.utils.PackageUtils;
import com.baidu.tewanyouxi.lib.utils.ToastUtils;
import com.baidu.tewanyouxi.protocol.Du91Protocol;
import com.baidu.tewanyouxi.update.action.UpdateAction;
import com.baidu.tewanyouxi.update.response.UpdateResponse;

import java.io.File;

/**
 * Acts as a DownloaderListener so it can be passed to ForceUpdateDialog; of the listener methods
 * only onFail does anything, and only after this instance built a force dialog.
 */
public class UpdateUtils implements DownloaderListener {

    /**
     * Matched against UpdateResponse.status; any value other than 0 counts as an update, but only
     * 1 and 2 have their own branches below.
     */
    public static final int STATUS_UPDATE_NOUPDATE = 0;
    public static final int STATUS_UPDATE_NORMALUPDATE = 1;
    public static final int STATUS_UPDATE_FORCEUPDATE = 2;

    /**
     * Static, so the last context and callback given to any instance are the ones every pending
     * dialog and response handler uses; a new instance() or chkSelfUpdate call replaces them.
     */
    private static Context mContext;
    private static LoadCallback mLoadCallback;
    private CallbackListener listener;

    /**
     * When true, the once-per-day limit on optional-update prompts is skipped and a toast reports
     * when there is no update.
     */
    private static boolean mIgnoreDateLimit = false;
    private ForceUpdateDialog forceUpdateDialog;

    /**
     * Overwrites the shared static context and date flag before returning a fresh object; call it
     * before chkSelfUpdate on the returned instance.
     */
    public static UpdateUtils instance(Context context, boolean ignoreDateLimit) {
        mContext = context;
        mIgnoreDateLimit = ignoreDateLimit;
        return new UpdateUtils();
    }

    public void setCallbackListener(CallbackListener listener) {
        this.listener = listener;
    }

    /**
     * Local APKs come before the network: the forced path wins over the normal one. The server is
     * queried only when neither file exists, or when a found file is unreadable, belongs to
     * another package or is not newer. With a null context nothing runs and mLoadCallback is never
     * notified.
     */
    public void chkSelfUpdate(LoadCallback loadCallback) {

        mLoadCallback = loadCallback;

        if (mContext != null) {
            final File forceUpdateFile = new File(FileUtils.getUpdateApkPath(mContext, true));
            final File updateFile = new File(FileUtils.getUpdateApkPath(mContext, false));
            if (forceUpdateFile.isFile() && forceUpdateFile.exists()) {

                PackageManager packageManager = mContext.getPackageManager();
                // getPackageArchiveInfo yields null for a file that cannot be parsed as an APK,
                // which sends control to the delete-and-query branch.
                PackageInfo info = packageManager.getPackageArchiveInfo(FileUtils.getUpdateApkPath(mContext, true),
                        PackageManager.GET_ACTIVITIES);

                if (info != null) {
                    int apkVersionCode = info.versionCode;
                    int curVersionCode = PackageUtils.getSelfVersionCode(mContext);
                    String apkPackageName = info.packageName;
                    String curPackageName = mContext.getPackageName();

                    if (apkPackageName.equalsIgnoreCase(curPackageName)) {
                        // Example: a downloaded versionCode of 12 against an installed 11 shows
                        // the install prompt; 11 or lower means the file is outdated and gets
                        // discarded.
                        if (apkVersionCode > curVersionCode) {
                            // Install prompt for a pending forced update; its only listener starts
                            // installing the force-path APK, and this branch never calls
                            // onLoadEnd.
                            AlertDialog dialog = new AlertDialog(
                                    mContext, mContext.getString(R.string.text_newupdate),
                                    mContext.getString(R.string.text_force_install_update), false);
                            dialog.btnYesOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PackageUtils.installPackage(mContext,
                                            FileUtils.getUpdateApkPath(mContext, true));
                                }
                            });
                        } else { // 文件无效
                            try {
                                // The invalid file is deleted before the server query so that the
                                // next check cannot find it and stop on it again.
                                forceUpdateFile.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            chkSelfUpdateAction(mContext);
                        }
                    } else { // 文件无效
                        try {
                            forceUpdateFile.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        chkSelfUpdateAction(mContext);
                    }


                } else { // 文件无效
                    try {
                        forceUpdateFile.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    chkSelfUpdateAction(mContext);
                }

                // Runs as soon as a dialog is shown or a request is sent, not when the user or
                // server answers. The server callback also calls onComplete, so a listener can be
                // notified twice for one check.
                if (listener != null) {
                    listener.onComplete();
                }

            } else if (updateFile.isFile() && updateFile.exists()) {
                PackageManager packageManager = mContext.getPackageManager();
                PackageInfo info = packageManager.getPackageArchiveInfo(FileUtils.getUpdateApkPath(mContext, false),
                        PackageManager.GET_ACTIVITIES);

                if (info != null) {
                    int apkVersionCode = info.versionCode;
                    int curVersionCode = PackageUtils.getSelfVersionCode(mContext);
                    String apkPackageName = info.packageName;
                    String curPackageName = mContext.getPackageName();

                    if (apkPackageName.equalsIgnoreCase(curPackageName)) {
                        if (apkVersionCode > curVersionCode) {
                            // An optional update may be declined: yes installs and ends loading,
                            // while no discards the APK and falls back to the server check.
                            final ConfirmDialog dialog = new ConfirmDialog(
                                    mContext,
                                    mContext.getText(R.string.text_plz_confirm).toString(),
                                    mContext.getText(R.string.text_install_update_confirm).toString());
                            dialog.btnYesOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PackageUtils.installPackage(mContext, FileUtils.getUpdateApkPath(mContext, false));
                                    dialog.dismiss();
                                    if (mLoadCallback != null) {
                                        mLoadCallback.onLoadEnd();
                                    }
                                }
                            });
                            dialog.btnNoOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    try {
                                        // Removing the declined APK keeps it from being offered
                                        // again on the next local check.
                                        updateFile.delete();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    chkSelfUpdateAction(mContext);
                                }
                            });
                        } else { // 文件无效
                            try {
                                updateFile.delete();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            chkSelfUpdateAction(mContext);
                        }
                    } else { // 文件无效
                        try {
                            updateFile.delete();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        chkSelfUpdateAction(mContext);
                    }
                } else { // 文件无效
                    try {
                        updateFile.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    chkSelfUpdateAction(mContext);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            } else {
                chkSelfUpdateAction(mContext);
            }
        }
    }

    /**
     * Sends this app's package name and versionCode through UpdateAction and handles the answer in
     * an asynchronous callback. The no-update, optional-update, error and empty-response branches
     * finish with mLoadCallback.onLoadEnd(); the forced-update branches do not call it.
     */
    private void chkSelfUpdateAction(final Context context) {
        final String packName = PackageUtils.getSelfPackName(context);
        final int versionCode = PackageUtils.getSelfVersionCode(context);
        UpdateAction action = UpdateAction.newInstance(context,
                packName, versionCode);
        action.request(new ADu91Protocol.Callback<UpdateResponse>() {

            @Override
            public void onCallback(int resultCode, final ADu91Protocol.Response<UpdateResponse> response) {
                if (listener != null) {
                    listener.onComplete();
                }
                if (response != null && response.userData != null) {
                    // When showError returns true for this result code, the check ends with only
                    // onLoadEnd and the stored check date is left unchanged.
                    if (Du91Protocol.showError(context, resultCode, response, R.string.error_updateinfo)) {
                        if (mLoadCallback != null) {
                            mLoadCallback.onLoadEnd();
                        }
                    } else {
                        final UpdateResponse data = response.userData;
                        long updateSize = data.size;

                        if (data != null) {
                            if (data.status != STATUS_UPDATE_NOUPDATE) {

                                // Example: an advertised size of 20000000 against 15000000
                                // available takes the low-space branch; equal values count as
                                // enough space.
                                long availableSize = FileUtils.getAvailableSize();

                                if (updateSize > availableSize) {
                                    // A forced update that cannot be stored leaves only an exit:
                                    // the dialog's button kills the process. An optional one ends
                                    // loading and shows a toast instead.
                                    if (data.status == STATUS_UPDATE_FORCEUPDATE) {
                                        AlertDialog dialog = new AlertDialog(
                                                context,
                                                context.getString(R.string.text_newupdate),
                                                context.getString(R.string.download_need_more_space), false);
                                        dialog.btnYesOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                android.os.Process.killProcess(android.os.Process.myPid());
                                            }
                                        });

                                    } else if (data.status == STATUS_UPDATE_NORMALUPDATE) {
                                        if (mLoadCallback != null) {
                                            mLoadCallback.onLoadEnd();
                                        }
                                        ToastUtils.show(context, R.string.download_need_more_space);
                                    }
                                } else {
                                    // Builds a ForceUpdateDialog that holds this instance as its
                                    // DownloaderListener, so onFail can react if the forced
                                    // download fails.
                                    if (data.status == STATUS_UPDATE_FORCEUPDATE) {
                                        // 强制更新
                                        createForceUpdateDialog(context,
                                                context.getText(R.string.text_newupdate).toString(),
                                                String.format(
                                                        context.getString(R.string.text_memo_forceupdate),
                                                        data.versionname), data);
                                    } else if (data.status == STATUS_UPDATE_NORMALUPDATE) {

                                        // 是否提示更新
                                        String date = "2000-01-01";
                                        // "2000-01-01" is the default date, used unchanged when
                                        // the limit is ignored and as the fallback when no check
                                        // date is stored. Either way the check below normally does
                                        // not treat it as today, so the prompt appears.
                                        if (!mIgnoreDateLimit) {
                                            date = (String) AppConfig.get(AppConfig.AUTO_UPDATE_CHECK_DATE_PREFERENCES,
                                                    "2000-01-01");
                                        }
                                        // Limits optional-update prompts to one per calendar day,
                                        // because the date saved at the end of every non-error
                                        // response is compared here.
                                        if (!DateUtils.isToday(date)) {

                                            final NormalUpdateDialog dialog = new NormalUpdateDialog(context,
                                                    context.getString(R.string.text_newupdate),
                                                    String.format(
                                                            context.getString(R.string.text_memo_update),
                                                            data.versionname), data.info
                                            );
                                            dialog.setBtnYesText(context.getString(R.string.text_updatenow));
                                            dialog.setBtnNoText(context.getString(R.string.text_updatelater));
                                            dialog.btnYesOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The cache path is cleared first so the new
                                                    // UpdateDownloader does not meet a leftover file
                                                    // from an earlier download.
                                                    cleanUpdateCache(context);
                                                    UpdateDownloader downloader = new UpdateDownloader(context,
                                                            data.downurl, getCachePath(context)
                                                            , false);
                                                    downloader.start();
                                                    if (mLoadCallback != null) {
                                                        mLoadCallback.onLoadEnd();
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });

                                            // Choosing later only ends loading; the date saved
                                            // below still suppresses another automatic prompt
                                            // today.
                                            dialog.btnNoOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    if (mLoadCallback != null) {
                                                        mLoadCallback.onLoadEnd();
                                                    }

                                                    dialog.dismiss();
                                                }
                                            });
                                        } else {
                                            if (mLoadCallback != null) {
                                                mLoadCallback.onLoadEnd();
                                            }
                                        }
                                    }
                                }
                            } else {

                                if (mLoadCallback != null) {
                                    mLoadCallback.onLoadEnd();
                                }

                                // The "no update" toast appears only for checks made with
                                // ignoreDateLimit true, so automatic daily checks stay silent.
                                if (mIgnoreDateLimit) {

                                    ToastUtils.show(mContext,
                                            mContext.getString(R.string.text_noupdate));
                                }

                            }
                        }

                        // Saved after every non-error response, including the no-update and
                        // low-space cases, so a later automatic check on the same day skips the
                        // optional-update prompt.
                        String today = DateUtils.getCurrentDate();
                        AppConfig.set(AppConfig.AUTO_UPDATE_CHECK_DATE_PREFERENCES, today);
                    }
                } else {
                    // A null response or missing userData ends loading without an error message
                    // and without updating the stored date.
                    if (mLoadCallback != null) {
                        mLoadCallback.onLoadEnd();
                    }
                }
            }

        });
    }

    /**
     * Keeps the dialog in forceUpdateDialog; that field being non-null is what makes onFail show
     * its exit dialog.
     */
    private ForceUpdateDialog createForceUpdateDialog(Context context, String title, final String content, final UpdateResponse data) {

        forceUpdateDialog = new ForceUpdateDialog(context,
                context.getText(R.string.text_newupdate).toString(),
                String.format(
                        context.getString(R.string.text_memo_forceupdate),
                        data.versionname), data, this
        );

        return forceUpdateDialog;
    }

    /**
     * Delegates to FileUtils so callers can reach the update APK paths through this class.
     */
    public static String getApkPath(Context context, boolean forceUpdate) {
        return FileUtils.getUpdateApkPath(context, forceUpdate);
    }

    /**
     * Same cache path that cleanUpdateCache clears and the optional-update downloader writes to.
     */
    public static String getCachePath(Context context) {
        return FileUtils.getUpdateCachePath(context);
    }

    /**
     * 下载升级apk之前，需要先删除事先可能存在的安装包
     */
    public static void cleanUpdateCache(Context context) {
        // Only a regular file is deleted; a missing path or a directory at that location is left
        // alone.
        String path = FileUtils.getUpdateCachePath(context);
        File cacheFile = new File(path);
        if (cacheFile.isFile() && cacheFile.exists()) {
            FileUtils.deleteFile(path);
        }
    }


    /**
     * Start, progress and success events need no handling in this class, so these callbacks are
     * empty.
     */
    @Override
    public void onPreDownload() {

    }

    @Override
    public void onDownload(long rcvSize, long fileSize) {

    }

    @Override
    public void onSuccess() {
    }

    /**
     * Acts only for an instance that built a force-update dialog; the failure dialog's only button
     * kills the process, so the app does not continue on the old version.
     */
    @Override
    public void onFail() {
        if (forceUpdateDialog != null) {
            AlertDialog dialog = new AlertDialog(
                    mContext,
                    mContext.getString(R.string.text_newupdate),
                    mContext.getString(R.string.download_failure), false);
            dialog.btnYesOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 强制退出
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            });
        }
    }

    @Override
    public void onPostDownload() {

    }

    /**
     * Notified when a check hands off to a dialog or when the server response arrives.
     */
    public interface CallbackListener {
        void onComplete();
    }
}
