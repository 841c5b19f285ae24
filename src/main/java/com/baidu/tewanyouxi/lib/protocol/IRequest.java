/*
 * Sends a request, reports to the callback, and returns its cancel handles.
 */
package com.baidu.tewanyouxi.lib.protocol;

import android.util.SparseArray;

public interface IRequest {
    public SparseArray<IRequestHandle> request(ADu91Protocol.Callback callback);
}
