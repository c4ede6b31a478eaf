/*
 * Builds a horizontal bar of four equal-width tabs in code, each a vertical stack of an icon over
 * a label. The bar itself listens for clicks on every tab: onClick turns the tab's view id back
 * into an index, recolors all tabs through change, and reports the index to the TabResult
 * listener. The last clicked index is kept in pos, so clicking the selected tab again does
 * nothing.
 */
package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnetor.os13.photofree.R;

public class TabBar extends LinearLayout implements View.OnClickListener {

    /**
     * Index of the last clicked tab, -1 until the first click.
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

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int tabSize = (int) getResources().getDimension(R.dimen.size_tab);
        // Padding scales with the tab dimension, e.g. 290px gives 10px on top and 19px at the
        // bottom.
        setPadding(0, tabSize / 29, 0, tabSize / 15);
        setOrientation(HORIZONTAL);
        ims = new ImageView[4];
        tvs = new MyText[4];
        String[] labels = {"Photos", "For You", "Albums", "Search"};
        int[] iconIds = {R.drawable.ic_photo, R.drawable.ic_list_love, R.drawable.ic_album, R.drawable.ic_search};
        for (int i = 0; i < 4; i++) {
            LinearLayout tab = new LinearLayout(getContext());
            // Ids start at 1, not 0; onClick subtracts 1 to get the array index back.
            tab.setId(i + 1);
            tab.setOnClickListener(this);
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            ims[i] = new ImageView(getContext());
            // Division happens before doubling, e.g. tabSize 290px gives 24px sides and 48px top.
            ims[i].setPadding(tabSize / 12, tabSize / 12 * 2, tabSize / 12, tabSize / 12);
            ims[i].setImageResource(iconIds[i]);
            // Zero height with weight 1 lets the icon take whatever height the label leaves in the
            // tab.
            tab.addView(ims[i], new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            tvs[i] = new MyText(getContext());
            tvs[i].setText(labels[i]);
            tvs[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            tab.addView(tvs[i], new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        change(0);
    }

    @Override
    public void onClick(View v) {
        if (pos != v.getId() - 1) {
            pos = v.getId() - 1;
            change(v.getId() - 1);
            if (tabResult != null) {
                tabResult.onItemClick(v.getId() - 1);
            }
        }
    }

    /**
     * Paints the tab at pos blue and the rest gray, tinting both label text and icon; a pos
     * outside 0..3 leaves every tab gray.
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
