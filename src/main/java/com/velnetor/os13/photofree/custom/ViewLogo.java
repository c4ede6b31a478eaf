/*
 * Shows the app name as glowing gradient text that appears one letter at a time in random order,
 * then notifies a DoneResult listener. init shuffles the character indices and schedules runnable
 * on a Handler bound to the constructing thread's looper. Each run reveals one more shuffled index
 * and rebuilds visibleText in name order, and onDraw stacks shadowed gradient paints under a white
 * layer. setText cancels the reveal and shows its text at once.
 */
package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.velnetor.os13.photofree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ViewLogo extends View {

    private Paint whitePaint, paintRed, paintYellow, paintPink;
    private Rect bounds = new Rect();
    private int[] gradientColors;
    private String text;
    private Handler handler;
    private String visibleText = "";
    /**
     * Shuffled character indices; the first count entries are the ones already shown.
     */
    private ArrayList<Integer> order;
    private int count;
    private DoneResult doneResult;

    public interface DoneResult {
        void onDone();
    }

    public void setDoneResult(DoneResult doneResult) {
        this.doneResult = doneResult;
    }

    public ViewLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewLogo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        this.handler = new Handler();
        gradientColors = new int[]{Color.parseColor("#FA1D1D"), Color.parseColor("#FADD1D"), Color.parseColor("#F7499A")};
        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setTextSize(getResources().getDimension(R.dimen.text_size));
        whitePaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        whitePaint.setColor(Color.WHITE);

        paintRed = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRed.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        paintRed.setShadowLayer(20.0F, 0.0F, 0.0F, gradientColors[0]);
        paintRed.setTextSize(getResources().getDimension(R.dimen.text_size));

        paintYellow = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintYellow.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        paintYellow.setShadowLayer(23.0F, 0.0F, 0.0F, gradientColors[1]);
        paintYellow.setTextSize(getResources().getDimension(R.dimen.text_size));

        paintPink = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPink.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sf-ui-display-medium-58646be638f96.otf"));
        paintPink.setShadowLayer(25.0F, 0.0F, 0.0F, gradientColors[2]);
        paintPink.setTextSize(getResources().getDimension(R.dimen.text_size));

        // runnable is a field initializer, so it already exists here although declared below; its
        // first run comes a second later, after text and order are filled in below.
        handler.postDelayed(runnable, 1000);
        this.text = getResources().getString(R.string.app_name);
        order = new ArrayList<>();
        for (int i = 0; i < text.length(); i++) {
            order.add(i);
        }
        Collections.shuffle(order);
        count = 0;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (count < order.size()) {
                ArrayList<Integer> shownIndices = new ArrayList<>();
                // Takes the first count + 1 shuffled indices and sorts them so letters keep their
                // order in the name. With order [2, 0, 1] the runs show index 2, then 0 and 2,
                // then all three.
                for (int i = 0; i < count + 1; i++) {
                    shownIndices.add(order.get(i));
                }
                Collections.sort(shownIndices, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
                StringBuilder builder = new StringBuilder();
                for (int index : shownIndices) {
                    builder.append(text.substring(index, index + 1));
                }
                visibleText = builder.toString();
                count++;
                invalidate();
                // The last letter is followed by a 1000 ms pause; the next run finds count equal
                // to the size, only calls onDone and stops rescheduling.
                if (count == order.size()) {
                    handler.postDelayed(this, 1000);
                } else {
                    handler.postDelayed(this, 150);
                }
            } else {
                if (doneResult != null) {
                    doneResult.onDone();
                }
            }
        }
    };

    /**
     * Replaces both the full and the visible text and drops pending runs, so the reveal stops and
     * onDone is not called.
     */
    public void setText(String text) {
        this.text = this.visibleText = text;
        invalidate();
        handler.removeCallbacks(runnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] gradientPositions = new float[]{0.4F, 0.7F, 1.0F};
        // Gradients are rebuilt on each draw from the current width; with stops 0.4, 0.7 and 1.0
        // and CLAMP, the left 40% stays the first color.
        paintRed.setShader(new LinearGradient(0.0F, 0.0F, getWidth(), 0.0F, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        paintYellow.setShader(new LinearGradient(0.0F, 0.0F, getWidth(), 0.0F, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        paintPink.setShader(new LinearGradient(0.0F, 0.0F, getWidth(), 0.0F, gradientColors, gradientPositions, Shader.TileMode.CLAMP));
        // Clip width and height are read before getTextBounds overwrites the same Rect.
        canvas.getClipBounds(bounds);
        int height = bounds.height();
        int width = bounds.width();
        float x, y;
        paintRed.setTextAlign(Paint.Align.LEFT);
        paintRed.getTextBounds(text, 0, text.length(), bounds);
        // Position comes from the full text's bounds, so partly revealed text starts at the same
        // origin as the finished name.
        x = width / 2f - bounds.width() / 2f - bounds.left;
        y = height / 2f + bounds.height() / 2f - bounds.bottom;
        // Repeated draws stack the shadow layers into a stronger glow; white is drawn last so the
        // letters sit on top.
        canvas.drawText(visibleText, x, y, paintRed);
        canvas.drawText(visibleText, x, y, paintRed);
        canvas.drawText(visibleText, x, y, paintRed);
        canvas.drawText(visibleText, x, y, paintYellow);
        canvas.drawText(visibleText, x, y, paintYellow);
        canvas.drawText(visibleText, x, y, paintPink);
        canvas.drawText(visibleText, x, y, paintPink);
        canvas.drawText(visibleText, x, y, whitePaint);
    }
}
