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

/**
 * Album row with icon, title, divider and a count on the right. Built only when a drawable
 * attribute is present.
 */
public class ViewMediaType extends RelativeLayout {

    private MyText countView;
    private Drawable image;
    private String title;

    public ViewMediaType(Context context) {
        super(context);
        initView();
    }

    public ViewMediaType(Context context, AttributeSet set) {
        super(context, set);
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.LayoutMode);
        // Index 1 is read as the title and index 0 as the image.
        title = a.getString(1);
        image = a.getDrawable(0);
        a.recycle();
        initView();
    }

    public ViewMediaType(Context context, AttributeSet set, int i) {
        super(context, set, i);
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.LayoutMode);
        title = a.getString(1);
        image = a.getDrawable(0);
        a.recycle();
        initView();
    }

    private void initView() {
        // The one-argument constructor always ends here. Without children countView stays null, so
        // setCount must not be called on such a view.
        if (image == null) {
            return;
        }
        setBackgroundResource(R.drawable.sel_tran);
        ImageView imageView = new ImageView(getContext());
        // A fixed id is needed so the RIGHT_OF rules below can anchor to the icon.
        imageView.setId(1221);
        imageView.setImageDrawable(image);
        int size = (int) getResources().getDimension(R.dimen.size_view_album);
        int p = (int) getResources().getDimension(R.dimen._15sdp);
        imageView.setPadding(p, p, p, p);
        addView(imageView, new LayoutParams(size, size));
        View view1 = new View(getContext());
        view1.setBackgroundColor(getResources().getColor(R.color.divider));
        // Divider height is p/30 in integer division, e.g. 30px gives 1px and anything under 30px
        // gives 0.
        LayoutParams params2 = new LayoutParams(-1, p / 30);
        params2.addRule(RIGHT_OF, imageView.getId());
        params2.addRule(ALIGN_PARENT_BOTTOM);
        addView(view1, params2);
        MyText textView = new MyText(getContext());
        textView.setText(title);
        textView.setTextColor(getResources().getColor(R.color.c_blue));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams params3 = new LayoutParams(-1, -2);
        params3.addRule(CENTER_VERTICAL);
        params3.addRule(RIGHT_OF, imageView.getId());
        addView(textView, params3);
        countView = new MyText(getContext());
        setCount(0);
        countView.setTextColor(getResources().getColor(R.color.c_gray_del));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        countView.setPadding(p, 0, p, 0);
        LayoutParams params4 = new LayoutParams(-2, -2);
        params4.addRule(CENTER_VERTICAL);
        params4.addRule(ALIGN_PARENT_RIGHT);
        addView(countView, params4);
    }

    public void setCount(int count) {
        countView.setText(count + "");
    }
}
