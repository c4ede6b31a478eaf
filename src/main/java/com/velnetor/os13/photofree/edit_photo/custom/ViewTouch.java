/*
 * Records one finger stroke as a Path and draws it live in translucent white at the brush width.
 * ACTION_DOWN starts a fresh path and moves extend it. ACTION_UP renders the finished path into a
 * new bitmap the size of the view, clears the path and passes the bitmap to TouchResult. Every
 * event ends in invalidate, so the preview follows the finger and vanishes after release.
 */
package com.velnetor.os13.photofree.edit_photo.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Brush layer over the image. The stroke is shown while the finger is down; on release it is
 * handed over as a new view-sized mask, opaque where painted and transparent elsewhere.
 */
public class ViewTouch extends View {
    private Paint paint;
    private Path path;
    private int size = 80;
    private TouchResult touchResult;

    public ViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(size);
        paint.setColor(0x80FFFFFF);
        path = new Path();
    }

    public void setTouchResult(TouchResult touchResult) {
        this.touchResult = touchResult;
    }

    public int getSize() {
        return size;
    }

    /**
     * Brush width in view pixels.
     */
    public void setSize(int size) {
        this.size = size;
        // Updating paint at once means the stroke in progress also redraws at the new width.
        paint.setStrokeWidth(size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                // Copying the paint keeps the width and the round caps and joins, so the mask
                // matches the preview; only the colour becomes fully opaque.
                Paint p = new Paint(paint);
                p.setColor(Color.BLACK);
                new Canvas(mask).drawPath(path, p);
                path.reset();
                // touchResult has to be set before the first release; the mask is in view pixels,
                // not image pixels.
                touchResult.onBitmapResult(mask);
                break;
        }
        invalidate();
        return true;
    }

    public interface TouchResult {
        void onBitmapResult(Bitmap stroke);
    }
}
