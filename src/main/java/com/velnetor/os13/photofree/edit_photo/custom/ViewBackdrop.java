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
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo over a backdrop picture. The view is as big as the photo: the ZoomLayout around it
 * fits it to the screen and hands it touches in photo pixels. A mask keeps the photo where it is
 * opaque; eraser strokes clear it there, so the backdrop shows through, and apply strokes restore it.
 */
public class ViewBackdrop extends View {
    private Bitmap bm, bmBackdrop, mask, fg;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint pOut = new Paint(), pIn = new Paint();
    private int zoom = 50, rotate;
    private boolean flip, ena;
    private float dx, dy, lastX, lastY;

    public ViewBackdrop(Context context, AttributeSet attrs) {
        super(context, attrs);
        pOut.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        pIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
        mask = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        mask.eraseColor(Color.BLACK);
        fg = bm.copy(Bitmap.Config.ARGB_8888, true);
        requestLayout();
    }

    public void setBmBackdrop(Bitmap bmBackdrop) {
        this.bmBackdrop = bmBackdrop;
        invalidate();
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
        invalidate();
    }

    /**
     * Mirrors the picture and its place left to right.
     */
    public void setFlip() {
        flip = !flip;
        dx = -dx;
        invalidate();
    }

    public void setEna(boolean ena) {
        this.ena = ena;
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

    /**
     * Places a picture over a w x h photo: centred and covering it at zoom 50 (half to one and a
     * half times that over 0..100), flipped, rotated, then moved by (dx, dy).
     */
    static Matrix place(Bitmap b, int w, int h, int zoom, int rotate, boolean flip, float dx, float dy) {
        float s = Math.max(w / (float) b.getWidth(), h / (float) b.getHeight()) * (zoom + 50) / 100f;
        Matrix m = new Matrix();
        m.setTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
        m.postScale(flip ? -s : s, s);
        m.postRotate(rotate);
        m.postTranslate(w / 2f + dx, h / 2f + dy);
        return m;
    }

    private void drawAll(Canvas canvas) {
        if (bmBackdrop != null) {
            canvas.drawBitmap(bmBackdrop, place(bmBackdrop, bm.getWidth(), bm.getHeight(), zoom, rotate, flip, dx, dy), paint);
        }
        canvas.drawBitmap(fg, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bm.getWidth(), bm.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ena) return false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            dx += event.getX() - lastX;
            dy += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
