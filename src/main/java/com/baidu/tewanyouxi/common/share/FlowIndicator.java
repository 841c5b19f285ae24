/*
 * Indicator for a ViewFlow that receives its flow, view-switch events and scroll callbacks.
 */
package com.baidu.tewanyouxi.common.share;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {
    public void setViewFlow(ViewFlow view);

    public void onScrolled(int h, int v, int oldh, int oldv);
}
