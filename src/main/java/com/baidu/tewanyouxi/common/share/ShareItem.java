/*
 * Plain holder for one share target, shown in the popup grid and handed to the share code.
 */
package com.baidu.tewanyouxi.common.share;

import android.content.pm.ResolveInfo;

public class ShareItem {

    public String packageName;
    
    public String name;
    
    public int icon;
    
    public String title;
    
    public ShareType type;
    
    /**
     * Set only for MMS entries, where it names the activity to start.
     */
    public ResolveInfo resolveInfo;
    
    public String content;
    
    public ShareItem() {
        super();
    }

    public ShareItem(int icon, String title, String packageName, String name) {
        this.icon = icon;
        this.title = title;
        this.packageName = packageName;
        this.name= name;
    }
    
    /**
     * Two items are equal when their packageName strings match; type, title and the other fields
     * are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ShareItem) {
            ShareItem item = (ShareItem) o;
            if (this.packageName.equals(item.packageName)) {
                return true;
            }
        }
        return false;
    }
}
