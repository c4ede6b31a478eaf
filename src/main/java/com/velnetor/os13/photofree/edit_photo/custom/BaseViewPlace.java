package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of ViewBackdrop and ViewLight: the photo bm with a picture placed on it by zoom, rotation,
 * flip and a drag. The view is as big as the photo: the ZoomLayout around it fits it to the screen
 * and hands it touches in photo pixels.
 */
public abstract class BaseViewPlace extends View {
    protected Bitmap bm;
    private int zoom = 50, rotate;
    private boolean flip, ena;
    private float dx, dy, lastX, lastY;

    public BaseViewPlace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBm(Bitmap bm) {
        this.bm = bm;
        requestLayout();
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
     * Places b over the photo: centred and covering it at zoom 50 (half to one and a half times
     * that over 0..100), flipped, rotated, then moved by the drag.
     */
    protected Matrix place(Bitmap b) {
        float s = Math.max(bm.getWidth() / (float) b.getWidth(), bm.getHeight() / (float) b.getHeight()) * (zoom + 50) / 100f;
        Matrix m = new Matrix();
        m.setTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
        m.postScale(flip ? -s : s, s);
        m.postRotate(rotate);
        m.postTranslate(bm.getWidth() / 2f + dx, bm.getHeight() / 2f + dy);
        return m;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bm.getWidth(), bm.getHeight());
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
