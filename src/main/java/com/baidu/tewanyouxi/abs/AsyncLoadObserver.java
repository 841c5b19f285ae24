package com.baidu.tewanyouxi.abs;

/**
 * 异步加载监听器
 *
 */
public interface AsyncLoadObserver {
    /**
     * 异步加载完成
     */
    public void onAsyncLoaded();
}
