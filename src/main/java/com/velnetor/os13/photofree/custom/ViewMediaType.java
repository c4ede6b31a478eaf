/*
 * A row showing an icon, a blue title and a gray count, with a thin divider along the bottom
 * starting at the icon's right edge; icon and title come from the LayoutMode styleable attributes.
 * The two attribute constructors read them before initView builds the children, and without an
 * image initView adds nothing. setCount replaces the number shown.
 */
package com.velnetor.os13.photofree.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velnetor.os13.photofree.R;

public class ViewMediaType extends RelativeLayout {

    private MyText countView;
    private Drawable image;
    private String title;

    public ViewMediaType(Context context) {
        super(context);
        initView();
    }

    public ViewMediaType(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled right after both values are read, returning it to the shared
        // pool.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutMode);
        title = a.getString(R.styleable.LayoutMode_text);
        image = a.getDrawable(R.styleable.LayoutMode_image);
        a.recycle();
        initView();
    }

    public ViewMediaType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LayoutMode);
        title = a.getString(R.styleable.LayoutMode_text);
        image = a.getDrawable(R.styleable.LayoutMode_image);
        a.recycle();
        initView();
    }

    private void initView() {
        if (image == null) {
            return;
        }
        setBackgroundResource(R.drawable.sel_tran);
        ImageView imageView = new ImageView(getContext());
        // A fixed id lets the divider and the title place themselves RIGHT_OF this icon.
        imageView.setId(1221);
        imageView.setImageDrawable(image);
        int size = (int) getResources().getDimension(R.dimen.size_view_album);
        int p = (int) getResources().getDimension(R.dimen._15sdp);
        imageView.setPadding(p, p, p, p);
        addView(imageView, new LayoutParams(size, size));
        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.divider));
        // Divider height is 1/30 of the padding, e.g. 45px padding gives 1px; any padding below
        // 30px rounds it down to 0.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, p / 30);
        dividerParams.addRule(RIGHT_OF, imageView.getId());
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
        MyText textView = new MyText(getContext());
        textView.setText(title);
        textView.setTextColor(getResources().getColor(R.color.c_blue));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.addRule(RIGHT_OF, imageView.getId());
        addView(textView, titleParams);
        countView = new MyText(getContext());
        // Shows 0 until a caller sets the real count.
        setCount(0);
        countView.setTextColor(getResources().getColor(R.color.c_gray_del));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setPadding(p, 0, p, 0);
        LayoutParams countParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        countParams.addRule(CENTER_VERTICAL);
        // The count is pinned to the right edge with horizontal padding p, centered vertically
        // like the title.
        countParams.addRule(ALIGN_PARENT_RIGHT);
        addView(countView, countParams);
    }

    public void setCount(int count) {
        // The number is shown as its decimal text, e.g. 12 shows "12".
        countView.setText(count + "");
    }
}
