/*
 * Receives the cancel handles of a newly started request, as request returns them.
 */
package com.baidu.tewanyouxi.lib.protocol;

import android.util.SparseArray;

public interface NewRequestHandleCallback {
    public void onNewRequestHandle(SparseArray<IRequestHandle> reqHandle);
}
