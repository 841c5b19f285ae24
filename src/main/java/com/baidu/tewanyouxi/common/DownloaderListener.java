package com.baidu.tewanyouxi.common;

//下载事件监听
public interface DownloaderListener
{

    /**
     * 预下载事件
     */
    void onPreDownload();

    /**
     * 下载进度
     * 
     * @param loaded
     *            已下载量
     * @param total
     *            总量
     */
    void onDownload(long loaded, long total);

    /**
     * 下载成功
     */
    void onSuccess();

    /**
     * 下载失败
     */
    void onFail();

    /**
     * 无论成功、失败都会执行
     */
    void onPostDownload();
}
