/*
 * Draws one circle centred in the view to preview the brush: setStroke sets its diameter, and
 * fillCircle switches between a solid disk and a 4-pixel blue outline.
 */
package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velnetor.os13.photofree.R;

/**
 * Shows the brush size as a centred circle whose diameter is the size in pixels.
 */
public class Preview extends View {
    private Paint paint;
    private int size;

    public Preview(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.c_blue));
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void fillCircle(boolean fill) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        invalidate();
    }

    public void setStroke(int size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the size, so setStroke(80) draws a circle 80 pixels across.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, paint);
    }
}
