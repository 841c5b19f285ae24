/*
 * Holds one key: skey is its text and stime orders it against later keys. Both factories start at
 * stime 0, so the first key that KeyInfoManager.saveSkey stores with stime 0 or more replaces the
 * default.
 */
package com.baidu.tewanyouxi.lib.protocol;

import java.io.Serializable;

public class KeyInfo implements Serializable {
    private int stime;
    private String skey;

    public int getStime() {
        return stime;
    }

    public void setStime(int stime) {
        this.stime = stime;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    private static KeyInfo createKeyInfo(int stime, String skey) {
        KeyInfo keyInfo = new KeyInfo();
        keyInfo.setStime(stime);
        keyInfo.setSkey(skey);
        return keyInfo;
    }

    public static KeyInfo createDefApiKey() {
        return createKeyInfo(0, "");
    }

    public static KeyInfo createDefContentKey() {
        return createKeyInfo(0, "");
    }
}
