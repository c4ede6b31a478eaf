package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo over a backdrop picture. A mask keeps the photo where it is opaque; eraser strokes
 * clear it there, so the backdrop shows through, and apply strokes restore it.
 */
public class ViewBackdrop extends BaseViewPlace {
    private Bitmap bmBackdrop, mask, fg;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint pOut = new Paint(), pIn = new Paint();

    public ViewBackdrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        pOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        pIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void setBm(Bitmap bm) {
        mask = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        fg = bm.copy(Bitmap.Config.ARGB_8888, true);
        super.setBm(bm);
    }

    public void setBmBackdrop(Bitmap bmBackdrop) {
        this.bmBackdrop = bmBackdrop;
        invalidate();
    }

    /**
     * The stroke covers the ZoomLayout, which fits the photo inside itself and then zooms and pans
     * it; undoing both puts the stroke on the photo, where it clears (erase) or fills the mask.
     */
    public void addBmPaint(Bitmap bmPaint, float panX, float panY, float zoom, boolean erase) {
        View p = (View) getParent();
        float scale = zoom * Math.min(p.getWidth() / (float) getWidth(), p.getHeight() / (float) getHeight());
        Matrix m = new Matrix();
        m.setScale(1 / scale, 1 / scale);
        m.postTranslate(-panX, -panY);
        new Canvas(mask).drawBitmap(bmPaint, m, erase ? pOut : null);
        fg.eraseColor(Color.TRANSPARENT);
        Canvas canvas = new Canvas(fg);
        canvas.drawBitmap(bm, 0, 0, null);
        canvas.drawBitmap(mask, 0, 0, pIn);
        invalidate();
    }

    /**
     * The backdrop and the masked photo flattened at the photo's size.
     */
    public Bitmap apply() {
        Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        drawAll(new Canvas(out));
        return out;
    }

    private void drawAll(Canvas canvas) {
        if (bmBackdrop != null) {
            canvas.drawBitmap(bmBackdrop, place(bmBackdrop), paint);
        }
        canvas.drawBitmap(fg, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }
}
