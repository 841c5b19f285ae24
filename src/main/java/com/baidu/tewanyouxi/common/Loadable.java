/*
 * Loads using a Context and reports start and end through LoadCallback.
 */
package com.baidu.tewanyouxi.common;

import android.content.Context;

public interface Loadable {

    /**
     * 加载方式
     */
    void load(final Context cxt, final LoadCallback loadCallback);
    
}
