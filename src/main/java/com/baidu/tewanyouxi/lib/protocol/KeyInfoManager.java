/*
 * Keeps the current key for each KeyType in two static KeyInfo objects shared by the whole
 * process, and hands it out whole or in derived forms. ADu91Protocol reads it with getSkey when
 * building a request's cache key and stores a newer one with saveSkey when a reply carries one.
 * The instance from G holds no state of its own.
 */
package com.baidu.tewanyouxi.lib.protocol;

public class KeyInfoManager {

    private KeyInfoManager() {
    }

    public static KeyInfoManager G() {
        return KeyInfoManagerHolder.instance;
    }

    public static KeyInfo apikeyInfo;
    public static KeyInfo contentkeyInfo;

    static {
        apikeyInfo = KeyInfo.createDefApiKey();
        contentkeyInfo = KeyInfo.createDefContentKey();
    }

    /**
     * The holder class is loaded on the first call to G, which creates the single instance.
     */
    private static class KeyInfoManagerHolder {
        static KeyInfoManager instance = new KeyInfoManager();
    }

    public enum KeyType {
        apikey, contentkey
    }

    /**
     * Every type other than apikey maps to contentkey; a null keyType throws NullPointerException
     * in the switch.
     */
    private KeyInfo getKeyInfo(KeyType keyType) {
        KeyInfo keyInfo;
        switch (keyType) {
            case apikey:
                keyInfo = apikeyInfo;
                break;
            default:
                keyInfo = contentkeyInfo;
                break;
        }
        return keyInfo;
    }

    public void saveSkey(KeyType keyType, int sTime, String sKey) {
        KeyInfo keyInfo = getKeyInfo(keyType);
        // A key replaces the stored one only if its stime is equal or later; e.g. with 100 stored,
        // an incoming 90 is ignored and 100 overwrites.
        if (keyInfo.getStime() <= sTime) {
            keyInfo.setStime(sTime);
            keyInfo.setSkey(sKey);
        }
    }

    public String getSkey(KeyType keyType) {
        return getKeyInfo(keyType).getSkey();
    }

    /**
     * Gives the first six characters, e.g. "abcdefgh" gives "abcdef"; a shorter key comes back
     * whole, and null becomes an empty string.
     */
    public String getHead6Skey(KeyType keyType) {
        String skey = getSkey(keyType);
        if (skey == null) {
            skey = "";
        } else {
            if (skey.length() >= 6) {
                skey = skey.substring(0, 6);
            }
        }
        return skey;
    }

    /**
     * Appends the key's first six characters, or the whole key if it is shorter, e.g. "abc" gives
     * "abcabc" and "abcdefgh" gives "abcdefghabcdef".
     */
    public String getMixtureKey(KeyType keyType) {
        String skey = getSkey(keyType);
        if (skey == null) {
            skey = "";
        } else {
            if (skey.length() < 6) {
                skey = skey + skey;
            } else {
                skey = skey + skey.substring(0, 6);
            }
        }
        return skey;
    }

}
