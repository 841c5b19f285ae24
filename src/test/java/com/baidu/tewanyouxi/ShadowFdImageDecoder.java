/*
 * Robolectric shadow of ImageDecoder that supplies the file-descriptor nCreate native entry. It
 * wraps the descriptor in a FileInputStream and hands it to the inherited stream-based creator.
 */
package com.baidu.tewanyouxi;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * Host support: Robolectric's legacy ImageDecoder shadow lacks SDK 35's file-descriptor nCreate,
 * which ImageView.setImageURI(file) reaches (the ad splash). It decodes from a stream of
 * that descriptor.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFdImageDecoder extends ShadowImageDecoder {
    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source src) {
        // A fresh 8192-byte transfer buffer is allocated on every call, and reading starts at the
        // descriptor's current position.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[8192], src);
    }
}
