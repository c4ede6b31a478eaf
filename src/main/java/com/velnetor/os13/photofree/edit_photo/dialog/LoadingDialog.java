/*
 * A titleless, transparent dialog showing dialog_loading; with cancelling off, neither back nor an
 * outside tap closes it, so the caller has to dismiss it. The content is set in the constructor,
 * so showWithText can set the label before show.
 */
package com.velnetor.os13.photofree.edit_photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velnetor.os13.photofree.R;

/**
 * A spinner that can't be cancelled by the user, with an optional line of text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setCancelable(false);
        setContentView(R.layout.dialog_loading);
    }

    public void showWithText(String text) {
        ((TextView) findViewById(R.id.tv_loading)).setText(text);
        show();
    }
}
