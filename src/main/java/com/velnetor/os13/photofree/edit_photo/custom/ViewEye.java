package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The photo; while enabled, each tap recolours a circle of the set radius around that point of the
 * picture in a preview copy. apply() keeps the preview, and the apply view shows until it is called.
 */
public class ViewEye extends ImageView {
    private Bitmap bmSrc, bmShow;
    private View view;
    private int color = 0xFF2E86DE, radius = 30;
    private boolean ena;

    public ViewEye(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bmSrc = bm;
        bmShow = null;
        if (view != null) view.setVisibility(GONE);
        super.setImageBitmap(bm);
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getColor() {
        return color;
    }

    public void setColorEye(int color) {
        this.color = color;
    }

    public void setEna(boolean ena) {
        this.ena = ena;
    }

    /**
     * The radius in view pixels.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public Bitmap apply() {
        if (bmShow != null) setImageBitmap(bmShow);
        return bmSrc;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!ena) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // View to picture: undo the padding and the image matrix.
            Matrix m = new Matrix();
            getImageMatrix().invert(m);
            float[] p = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
            m.mapPoints(p);
            if (bmShow == null) {
                bmShow = bmSrc.copy(Bitmap.Config.ARGB_8888, true);
                super.setImageBitmap(bmShow);
            }
            recolor(bmShow, p[0], p[1], m.mapRadius(radius), color);
            invalidate();
            view.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * Pixels within r of (x, y) take the colour's hue and saturation and keep their brightness;
     * the outer quarter of the circle fades into the picture.
     */
    private static void recolor(Bitmap b, float x, float y, float r, int color) {
        int x0 = Math.max(0, (int) (x - r)), y0 = Math.max(0, (int) (y - r));
        int w = Math.min(b.getWidth(), (int) (x + r) + 1) - x0, h = Math.min(b.getHeight(), (int) (y + r) + 1) - y0;
        int cv = Math.max(1, Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))));
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, x0, y0, w, h);
        for (int i = 0; i < px.length; i++) {
            float d = (float) Math.hypot(x0 + i % w + 0.5f - x, y0 + i / w + 0.5f - y);
            if (d >= r) continue;
            float f = Math.min(1f, 4 * (r - d) / r);
            int c = px[i];
            int v = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
            px[i] = Color.argb(Color.alpha(c), mix(Color.red(c), Color.red(color) * v / cv, f),
                    mix(Color.green(c), Color.green(color) * v / cv, f), mix(Color.blue(c), Color.blue(color) * v / cv, f));
        }
        b.setPixels(px, 0, w, x0, y0, w, h);
    }

    private static int mix(int a, int b, float f) {
        return Math.round(a + (b - a) * f);
    }
}
