/*
 * Maps each use to a subfolder of the app's external files directory, created when first needed,
 * and builds the update package paths inside the update folder.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Folders and files on external storage; folders are created on demand. */
public class FileUtils {

    /**
     * Everything lives under the app's own external files directory, which the system removes
     * along with the app.
     */
    private static File getFolder(Context context, String name) {
        File dir = new File(context.getExternalFilesDir(null), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getLoadingImageFolder(Context context) {
        return getFolder(context, "loading");
    }

    public static File getSaveImagesFolder(Context context) {
        return getFolder(context, "images");
    }

    /** The downloaded package of a forced update and that of a normal one are kept apart. */
    public static String getUpdateApkPath(Context context, boolean force) {
        // Both package names sit in the same update folder as the temporary file, for example
        // .../update/force_update.apk.
        return new File(getFolder(context, "update"), force ? "force_update.apk" : "update.apk")
                .getAbsolutePath();
    }

    /** Where a package is written while it downloads. */
    public static String getUpdateCachePath(Context context) {
        return new File(getFolder(context, "update"), "update.tmp").getAbsolutePath();
    }

    /** Bytes free on external storage. */
    public static long getAvailableSize() {
        // Usable space is what this app may write, which can be less than the raw free space.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static boolean deleteFile(String path) {
        // Returns false when the file is missing or cannot be removed; a directory is removed only
        // if it is empty.
        return new File(path).delete();
    }
}
