/*
 * Wraps PackageManager to read this app's channel meta-data and version code, look up any
 * installed package, and open the system installer for a package file.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/** Package, version, channel and install helpers. */
public class PackageUtils {

    /** The channel named by the manifest's application meta-data UMENG_CHANNEL; "" when unknown. */
    public static String getChannelValue(Context context) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // get returns an Object; String.valueOf also handles a numeric channel, so an integer
            // value 123 becomes "123" instead of failing a cast to String.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /** null when the package is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            // With flags 0 the PackageInfo carries the version fields but no activities,
            // permissions or signatures.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getSelfPackName(Context context) {
        return context.getPackageName();
    }

    public static int getSelfVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // 0 stands for an unknown version when the lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /** Opens the system installer for the package file. */
    public static void installPackage(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type is what routes this intent to the system installer.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        // NEW_TASK lets any context, not only an Activity, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
