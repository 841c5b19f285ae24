/*
 * A handle for one started request that the caller can cancel.
 */
package com.baidu.tewanyouxi.lib.protocol;

public interface IRequestHandle {
    public boolean cancel(boolean mayInterruptIfRunning);
}
