package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;

/**
 * The photo with a light overlay screened over it at the overlay's alpha.
 */
public class ViewLight extends BaseViewPlace {
    private Bitmap bmLight;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean show = true;

    public ViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setAlpha(180);
    }

    /**
     * Null leaves the photo without an overlay.
     */
    public void setBmLight(Bitmap bmLight) {
        this.bmLight = bmLight;
        invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public int getAlphaBm() {
        return paint.getAlpha();
    }

    public void setAlphaBm(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    /**
     * A copy of the photo at full size with the overlay on it.
     */
    public Bitmap apply() {
        Bitmap out = bm.copy(Bitmap.Config.ARGB_8888, true);
        if (bmLight != null) new Canvas(out).drawBitmap(bmLight, place(bmLight), paint);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bm, 0, 0, null);
        if (show && bmLight != null) canvas.drawBitmap(bmLight, place(bmLight), paint);
    }
}
