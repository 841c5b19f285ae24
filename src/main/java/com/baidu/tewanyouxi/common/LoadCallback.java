/*
 * Callback pair marking the start and end of a load.
 */
package com.baidu.tewanyouxi.common;

public interface LoadCallback {

    void onLoadStart();

    void onLoadEnd();
    
}
