package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The photo with a light overlay screened over it at the overlay's alpha. Like ViewBackdrop, the
 * view is as big as the photo and the ZoomLayout around it fits it to the screen.
 */
public class ViewLight extends View {
    private Bitmap bm, bmLight;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int zoom = 50, rotate;
    private boolean flip, ena, show = true;
    private float dx, dy, lastX, lastY;

    public ViewLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SCREEN));
        paint.setAlpha(180);
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
        requestLayout();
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

    public void setEna(boolean ena) {
        this.ena = ena;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
        invalidate();
    }

    public int getZoom() {
        return zoom;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
        invalidate();
    }

    public int getAlphaBm() {
        return paint.getAlpha();
    }

    public void setAlpheBm(int alpha) {
        paint.setAlpha(alpha);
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

    /**
     * A copy of the photo at full size with the overlay on it.
     */
    public Bitmap apply() {
        Bitmap out = bm.copy(Bitmap.Config.ARGB_8888, true);
        if (bmLight != null) new Canvas(out).drawBitmap(bmLight, place(), paint);
        return out;
    }

    private Matrix place() {
        return ViewBackdrop.place(bmLight, bm.getWidth(), bm.getHeight(), zoom, rotate, flip, dx, dy);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bm.getWidth(), bm.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bm, 0, 0, null);
        if (show && bmLight != null) canvas.drawBitmap(bmLight, place(), paint);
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
