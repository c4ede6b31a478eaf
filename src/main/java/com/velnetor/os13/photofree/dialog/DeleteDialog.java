/*
 * Shows a confirmation dialog with a name in small, gray, centered text above a red "Delete" row,
 * and calls the caller's callback when that row is tapped. It builds its rows through the base
 * dialog's llAdd, addDivider and addText. action then checks for the same value, 2, that was
 * passed to addText.
 */
package com.velnetor.os13.photofree.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.custom.MyText;

public class DeleteDialog extends BaseDialogIOS {

    private String name;
    private DeleteResult deleteResult;

    public DeleteDialog(Context context, String name, DeleteResult deleteResult) {
        super(context);
        this.name = name;
        this.deleteResult = deleteResult;
    }

    public interface DeleteResult {
        void delete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyText tvName = new MyText(getContext());
        tvName.setText(name);
        tvName.setTextColor(getContext().getResources().getColor(R.color.c_gray));
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = (int) getContext().getResources().getDimension(R.dimen._8sdp);
        tvName.setPadding(pad, pad, pad, pad);
        tvName.setGravity(Gravity.CENTER_HORIZONTAL);
        // The name view is added before the divider and the Delete row, so it sits at the top of
        // the dialog's content.
        llAdd.addView(tvName, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        addDivider();
        addText(2, "Delete", getContext().getResources().getColor(R.color.c_red));
    }

    @Override
    void action(int value) {
        // Only the value 2, the one given to the Delete row, triggers the callback. Any other
        // value does nothing.
        if (value == 2) {
            deleteResult.delete();
        }
    }
}
