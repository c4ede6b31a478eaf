/*
 * Lays out four clickable text segments in a row as a selector, with the last one selected when
 * built. A click recolors the segments through change and passes the new index to the DateResult
 * listener. change is public, so callers can also move the selection without the listener firing.
 * pos holds the current selection, so clicking it again is ignored.
 */
package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.os13.photofree.R;

public class ViewDate extends LinearLayout implements View.OnClickListener {

    private int pos = -1;
    private TextView[] dateViews;
    private DateResult dateResult;

    public interface DateResult {
        void onDateClick(int pos);
    }

    public void setDateResult(DateResult dateResult) {
        this.dateResult = dateResult;
    }

    public ViewDate(Context context) {
        super(context);
        init();
    }

    public ViewDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewDate(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // Padding is 2/35 of the date tab dimension on every side, e.g. 350px gives 20px.
        int p = (int) (getResources().getDimension(R.dimen.size_tab_date) * 2 / 35);
        setPadding(p, p, p, p);
        String[] labels = {"Years", "Months", "Days", "All Photos"};
        dateViews = new TextView[4];
        for (int i = 0; i < 4; i++) {
            dateViews[i] = new MyText(getContext());
            dateViews[i].setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/sf-ui-display-semibold-58646eddcae92.otf"));
            dateViews[i].setText(labels[i]);
            dateViews[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            dateViews[i].setGravity(Gravity.CENTER);
            // Ids run from 1; onClick subtracts 1 to recover the index.
            dateViews[i].setId(i + 1);
            dateViews[i].setOnClickListener(this);
            // With wrap-content width and weight 1, each label keeps its text width and the spare
            // row width is split equally among the four.
            addView(dateViews[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        change(3);
    }

    @Override
    public void onClick(View v) {
        if (pos != v.getId() - 1) {
            // change updates pos before the listener runs, so the listener receives the new index.
            change(v.getId() - 1);
            if (dateResult != null) {
                dateResult.onDateClick(pos);
            }
        }
    }

    public void change(int pos) {
        this.pos = pos;
        for (int i = 0; i < dateViews.length; i++) {
            int textColor = getResources().getColor(R.color.c_gray);
            // A background resource of 0 clears the highlight.
            int backgroundRes = 0;
            if (pos == i) {
                textColor = Color.WHITE;
                backgroundRes = R.drawable.bg_tv_sel;
            }
            dateViews[i].setBackgroundResource(backgroundRes);
            dateViews[i].setTextColor(textColor);
        }
    }
}
