package com.baidu.tewanyouxi.lib.viewpagerindicator;

/**
 * Adapter that also supplies an icon resource for each page, for use by tab indicators.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    int getCount();

}
