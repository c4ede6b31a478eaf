package com.velnetor.os13.photofree.edit_photo.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import org.wysaid.common.SharedContext;
import org.wysaid.nativePort.CGEImageHandler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers. They always return new bitmaps and never draw into their inputs, which may be
 * immutable or shared.
 */
public class BitmapUntil {

    /**
     * A mask-sized bitmap holding src drawn at (panX, panY), kept only where the mask is painted.
     * A null src gives an empty (transparent) result.
     */
    public static Bitmap combineImages(Bitmap src, Bitmap mask, float panX, float panY) {
        Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (src != null) canvas.drawBitmap(src, panX, panY, null);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(mask, 0, 0, paint);
        return result;
    }

    /**
     * A mutable copy of base with top drawn over it at (x, y).
     */
    public static Bitmap overlay(Bitmap base, Bitmap top, float x, float y) {
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(top, x, y, null);
        return result;
    }

    /**
     * src rendered through the CGE rule config at intensity (1 = full). CGEImageHandler needs a
     * current GL context on the calling thread, so one is created here and released after use.
     */
    public static Bitmap filter(Bitmap src, String config, float intensity) {
        SharedContext sharedContext = SharedContext.create();
        try {
            sharedContext.makeCurrent();
            CGEImageHandler imageHandler = new CGEImageHandler();
            imageHandler.initWithBitmap(src);
            imageHandler.setFilterWithConfig(config);
            imageHandler.setFilterIntensity(intensity);
            imageHandler.processFilters();
            Bitmap result = imageHandler.getResultBitmap();
            imageHandler.release();
            return result;
        } finally {
            sharedContext.release();
        }
    }

    /**
     * Decodes folder/name from the assets; null if it can't be opened.
     */
    public static Bitmap getBitmapFromAsset(Context context, String folder, String name) {
        try (InputStream is = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            return null;
        }
    }
}
