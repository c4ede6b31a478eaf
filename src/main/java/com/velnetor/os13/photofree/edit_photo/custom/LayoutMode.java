/*
 * Builds a vertical icon-over-label tile in code, reads its starting icon and text from XML
 * attributes, and tints both according to selection. setChoose colours the label and, unless
 * changeImage is off, the icon. setLayout swaps the content for adapter use, and setImage sets the
 * icon tint directly for colour swatches.
 */
package com.velnetor.os13.photofree.edit_photo.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.os13.photofree.R;

/**
 * Tool tile: icon over label, from the LayoutMode attributes image and text. The chosen
 * tile is tinted blue, the others gray.
 */
public class LayoutMode extends LinearLayout {
    private ImageView imageView;
    private TextView textView;
    private boolean choose;
    /**
     * Defaults on, so the constructor's setChoose(false) tints the icon gray; a swatch turns it
     * off and then sets its colour with setImage.
     */
    private boolean changeImage = true;

    public LayoutMode(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        // The icon is a square with size_mode_icon on each side.
        int size = (int) getResources().getDimension(R.dimen.size_mode_icon);
        addView(imageView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        addView(textView);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutMode);
        imageView.setImageDrawable(a.getDrawable(R.styleable.LayoutMode_image));
        textView.setText(a.getString(R.styleable.LayoutMode_text));
        a.recycle();
        // Starts unselected, so a fresh tile shows gray.
        setChoose(false);
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
        int color = getResources().getColor(choose ? R.color.c_blue : R.color.c_gray);
        textView.setTextColor(color);
        // A colour swatch (setChangeImage(false)) keeps its own colour.
        if (changeImage) imageView.setColorFilter(color);
    }

    public boolean isChoose() {
        return choose;
    }

    public void setLayout(String text, int image) {
        textView.setText(text);
        imageView.setImageResource(image);
    }

    /**
     * color is an ARGB colour, shown as the icon's tint.
     */
    public void setImage(int color) {
        // This replaces any tint from setChoose; with changeImage off, later setChoose calls leave
        // it in place.
        imageView.setColorFilter(color);
    }

    public void setChangeImage(boolean changeImage) {
        this.changeImage = changeImage;
    }
}
