/*
 * Returns a device identifier with fallbacks, and converts the Wi-Fi IPv4 address into a number in
 * dotted-quad order.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/** Device id and address. */
public class PhoneInfoUtils {

    /** The IMEI, else ANDROID_ID, else ""; never throws. */
    public static String getPhoneIMEI(Context context) {
        String id = null;
        // getDeviceId needs the phone-state permission and may throw or return null; in both cases
        // the code falls back to ANDROID_ID.
        try {
            id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        try {
            if (id == null || id.length() == 0) {
                id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
        }
        return id == null ? "" : id;
    }

    /** The Wi-Fi IPv4 address a.b.c.d as the number a*2^24 + b*2^16 + c*2^8 + d; 0 when unknown. */
    public static long getIpAddress2long(Context context) {
        try {
            int ip = ((WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
            // Casting to long before shifting the top octet keeps octets of 128 and above from
            // making the result negative.
            return ((long) (ip & 0xff) << 24) | ((ip >> 8 & 0xff) << 16) | ((ip >> 16 & 0xff) << 8)
                    | (ip >>> 24);
        } catch (Exception e) {
            return 0;
        }
    }
}
