package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnetor.os13.photofree.R;

/**
 * Row of four equal tabs with an icon over a label. Only the selected tab is tinted blue.
 */
public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Only clicks set this, so after init it stays -1 even though tab 0 is highlighted, and the
     * first click on tab 0 still notifies.
     */
    private int pos = -1;
    private MyText[] tvs;
    private ImageView[] ims;
    private TabResult tabResult;

    public interface TabResult {
        void onItemClick(int pos);
    }

    public void setTabResult(TabResult tabResult) {
        this.tabResult = tabResult;
    }

    public TabBar(Context context) {
        super(context);
        init();
    }

    public TabBar(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public TabBar(Context context, AttributeSet set, int i) {
        super(context, set, i);
        init();
    }

    private void init() {
        int p = (int) getResources().getDimension(R.dimen.size_tab);
        // Integer division, e.g. size_tab 290px gives 10px top and 19px bottom.
        setPadding(0, p / 29, 0, p / 15);
        setOrientation(HORIZONTAL);
        ims = new ImageView[4];
        tvs = new MyText[4];
        String[] strings = {"Photos", "For You", "Albums", "Search"};
        int[] ints = {R.drawable.ic_photo, R.drawable.ic_list_love, R.drawable.ic_album, R.drawable.ic_search};
        for (int i = 0; i < 4; i++) {
            LinearLayout view = new LinearLayout(getContext());
            // Ids start at 1, and onClick subtracts 1 to get the tab index.
            view.setId(i + 1);
            view.setOnClickListener(this);
            view.setOrientation(VERTICAL);
            view.setGravity(Gravity.CENTER_HORIZONTAL);
            // Width 0 with weight 1 splits the row into four equal columns at full height.
            addView(view, new LayoutParams(0, -1, 1));
            ims[i] = new ImageView(getContext());
            // Division happens before doubling, e.g. p=290 gives 24px sides and 48px top.
            ims[i].setPadding(p / 12, p / 12 * 2, p / 12, p / 12);
            ims[i].setImageResource(ints[i]);
            view.addView(ims[i], new LinearLayout.LayoutParams(-1, 0, 1));
            tvs[i] = new MyText(getContext());
            tvs[i].setText(strings[i]);
            tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            view.addView(tvs[i], new LinearLayout.LayoutParams(-2, -2));
        }
        change(0);
    }

    @Override
    public void onClick(View v) {
        {
            // Clicking the tab that is already selected neither recolors nor notifies.
            if (pos != v.getId() - 1) {
                pos = v.getId() - 1;
                change(v.getId() - 1);
                if (tabResult != null) {
                    tabResult.onItemClick(v.getId() - 1);
                }
            }
        }
    }

    /**
     * Label and icon share one color so they stay in sync.
     */
    private void change(int pos) {
        for (int i = 0; i < tvs.length; i++) {
            int color = getResources().getColor(R.color.c_gray);
            if (i == pos) {
                color = getResources().getColor(R.color.c_blue);
            }
            tvs[i].setTextColor(color);
            ims[i].setColorFilter(color);
        }
    }
}
