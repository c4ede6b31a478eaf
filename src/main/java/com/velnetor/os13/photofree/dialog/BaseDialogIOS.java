/*
 * Builds a bottom sheet entirely in code: onCreate stacks a white rounded card that subclasses
 * fill with rows and dividers, a gap, and a second card holding only Cancel, then pins the window
 * to the bottom at full width. Each row is a MyText whose click closes the dialog and then passes
 * the row's value to action, so a subclass only supplies rows and one action method. Cancel's
 * value is 0, so a row given 0 reaches action exactly as Cancel does.
 */
package com.velnetor.os13.photofree.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.custom.MyText;

/**
 * iOS-style action sheet at the bottom of the screen: a card of rows that subclasses fill through
 * llAdd, addDivider and addText, and a Cancel card below it. Every row closes the sheet and then
 * calls action with its value; Cancel passes 0.
 */
public abstract class BaseDialogIOS extends Dialog {
    /**
     * Set in onCreate, so addDivider and addText work only from then on, for example in a
     * subclass's onCreate after super.onCreate.
     */
    LinearLayout llAdd;

    public BaseDialogIOS(Context context) {
        super(context);
        // Requesting no title has to happen before any content is set; the transparent window
        // background lets the rounded cards show their corners.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) getContext().getResources().getDimension(R.dimen._8sdp);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        llAdd = card(root, pad);
        // A 1-pixel-wide empty view, pad high, opens the gap between the two cards.
        root.addView(new View(getContext()), new LinearLayout.LayoutParams(1, pad));
        card(root, pad).addView(row(0, getContext().getString(R.string.cancel),
                getContext().getResources().getColor(R.color.c_blue)),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A white card with rounded corners, added to root.
     */
    private LinearLayout card(LinearLayout root, int radius) {
        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        // Corners round at twice the padding, so with the 8sdp padding the radius is 16sdp.
        bg.setCornerRadius(radius * 2);
        l.setBackground(bg);
        root.addView(l, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return l;
    }

    private MyText row(final int value, String text, int color) {
        MyText tv = new MyText(getContext());
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        // Vertical padding of _15sdp gives each row its tap height; the width comes from the
        // MATCH_PARENT params the caller adds.
        int pad = (int) getContext().getResources().getDimension(R.dimen._15sdp);
        tv.setPadding(0, pad, 0, pad);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed first, so the action runs with no sheet on screen.
                dismiss();
                action(value);
            }
        });
        return tv;
    }

    void addDivider() {
        View v = new View(getContext());
        v.setBackgroundColor(getContext().getResources().getColor(R.color.divider));
        llAdd.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    void addText(int value, String text, int color) {
        llAdd.addView(row(value, text, color),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * value is what the tapped row was given.
     */
    abstract void action(int value);
}
