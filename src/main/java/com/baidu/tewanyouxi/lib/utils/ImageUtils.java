/*
 * Recognises image formats by their leading magic bytes and writes images into the save-images
 * folder from FileUtils. An image is written either re-encoded as PNG or as its original bytes,
 * and is named after the URL hash or the current time. Also composes a row of page-indicator dots
 * into one bitmap.
 */
package com.baidu.tewanyouxi.lib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Image type detection, saving to the save-images folder and the page-dot bitmap. */
public class ImageUtils {

    /** "gif", "png", "jpg" or "bmp" by the leading bytes; null when not one of these. */
    public static String getImageType(byte[] data) {
        if (data == null || data.length < 4) {
            return null;
        }
        // Only four bytes are checked, so both GIF87a and GIF89a match.
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
            return "gif";
        }
        // & 0xff turns the signed Java byte into the range 0..255 before comparing it with 0x89.
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "png";
        }
        // JPEG is recognised by its two-byte start-of-image marker alone.
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "jpg";
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return "bmp";
        }
        return null;
    }

    public static boolean isGIF(byte[] data) {
        return "gif".equals(getImageType(data));
    }

    /** Saves the bitmap as PNG, named after the URL; returns the path or null. */
    public static String saveImageToSDCard(Context context, String url, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // url.hashCode() can be negative, giving names such as -12345.png; the same URL always
        // maps to the same file, which is overwritten.
        return write(context, url.hashCode() + ".png", out.toByteArray());
    }

    /** Saves the image bytes as they are; returns the path, or null when they are no image. */
    public static String saveImageToSDCard(Context context, byte[] data) {
        String type = getImageType(data);
        // The extension follows the detected type, so a GIF keeps its original animated bytes.
        return type == null ? null : write(context, System.currentTimeMillis() + "." + type, data);
    }

    /** Saves the GIF bytes, named after the URL; returns the path or null. */
    public static String saveGifToSDCard(Context context, String url, byte[] data) {
        // Uses the same URL-hash naming as the PNG overload, with a .gif extension.
        return data == null ? null : write(context, url.hashCode() + ".gif", data);
    }

    /**
     * Returns null on any write failure; the stream is closed in finally, and an error while
     * closing is ignored.
     */
    private static String write(Context context, String name, byte[] data) {
        File file = new File(FileUtils.getSaveImagesFolder(context), name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** count dots side by side, half a dot apart, the one at pos drawn with selected. */
    public static Bitmap createPageBitmap(int pos, int count, Bitmap normal, Bitmap selected) {
        int w = Math.max(normal.getWidth(), selected.getWidth());
        int h = Math.max(normal.getHeight(), selected.getHeight());
        // Each dot takes the widest width w plus a gap of w/2. The last gap is trimmed, so with
        // w=10 and count=3 the step is 15 and the bitmap is 15*3-5 = 40 wide.
        int step = w + w / 2;
        // count must be at least 1, since 0 gives a negative width and createBitmap then fails.
        Bitmap bitmap = Bitmap.createBitmap(step * count - w / 2, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < count; i++) {
            Bitmap dot = i == pos ? selected : normal;
            // Smaller dots are centred in their cell: a 6-wide dot with w=10 at i=1 is drawn at x
            // = 15 + 2 = 17.
            canvas.drawBitmap(dot, i * step + (w - dot.getWidth()) / 2,
                    (h - dot.getHeight()) / 2, null);
        }
        return bitmap;
    }
}
