/*
 * Downloads an ad item's image, writes it only if ImageUtils reports a known image type, and
 * re-encodes it as PNG into the loading-image folder. The file path comes from getImageFile, so
 * the same item maps to the same file when saving and when reading later. While a file is being
 * written, LoadingActivity.isAdLoading is set to true, and the finally block resets it to false
 * whatever happens.
 */
package com.baidu.tewanyouxi.load.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.tewanyouxi.LoadingActivity;
import com.baidu.tewanyouxi.lib.utils.FileUtils;
import com.baidu.tewanyouxi.lib.utils.ImageUtils;
import com.baidu.tewanyouxi.lib.utils.NetworkUtils;
import com.baidu.tewanyouxi.lib.utils.StringUtils;
import com.baidu.tewanyouxi.load.entity.LoadRecommendEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadRecommendUtils {

    /**
     * The name is the hash of the image url plus SUFFIX, e.g. a url hashing to -123 becomes
     * "-123.dat"; urls with equal hashes share one file, and a null img throws
     * NullPointerException.
     */
    public static File getImageFile(Context context, LoadRecommendEntity entity) {
        return new File(FileUtils.getLoadingImageFolder(context).getAbsolutePath() 
                + File.separator + entity.img.hashCode() + SUFFIX);
    }

    public static void saveImage(final Context context, final LoadRecommendEntity entity){ 
        // Does nothing for an empty or null url; download or write errors are printed and
        // swallowed, so the caller gets no result either way.
        if(!StringUtils.isEmptyOrNull(entity.img)){
            try {
                byte[] bitmapData = NetworkUtils.getUrl(context, entity.img);
                String type = ImageUtils.getImageType(bitmapData);
                if(null != type) {
                    LoadRecommendUtils.saveImageToSDCard(context, bitmapData, getImageFile(context, entity));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Returns the absolute path on success, or null when data or context is null or any step
     * fails.
     */
    public static String saveImageToSDCard(Context context, byte[] pngByteData,
            File savePicFile) {
        String saveName = null;
        if (pngByteData != null && context != null) {
            BufferedOutputStream bos = null;
            try {
                LoadingActivity.isAdLoading = true;
                if (savePicFile == null) {
                    // With no target file given, a temp file is made in the save-images folder
                    // instead.
                    savePicFile = File.createTempFile("image", ".png",
                            FileUtils.getSaveImagesFolder(context));
                }
                bos = new BufferedOutputStream(new FileOutputStream(savePicFile),
                        2 * 1024);
                // decodeByteArray returns null for bytes it cannot decode, so compress then throws
                // NullPointerException, which is caught below and leaves saveName null.
                Bitmap mBitmap = BitmapFactory.decodeByteArray(pngByteData, 0,
                        pngByteData.length);
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
                bos.close();
                // Clearing bos stops the finally block from flushing and closing the stream a
                // second time.
                bos = null;
                saveName = savePicFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (NullPointerException e) {
            } finally {
                try {
                    if (bos != null) {
                        bos.flush();
                        bos.close();
                    }
                } catch (IOException e) {
                } finally {
                    // The inner finally resets the flag even if the close in the outer cleanup
                    // throws.
                    LoadingActivity.isAdLoading = false;
                }
            }
        }
        return saveName;
    }
    private static final String SUFFIX = ".dat";
}
