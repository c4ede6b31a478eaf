package org.wysaid.nativePort;

import android.graphics.Bitmap;

/**
 * Stand-in for CGE's native library entry (org.wysaid, a GPU filter engine not served here). The
 * Java stand-in renders no rule that loads an image, so the callback is taken but never called.
 */
public class CGENativeLibrary {
    public static void setLoadImageCallback(LoadImageCallback callback, Object arg) {
    }

    public interface LoadImageCallback {
        Bitmap loadImage(String name, Object arg);

        void loadImageOK(Bitmap bmp, Object arg);
    }
}
