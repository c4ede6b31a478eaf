package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for uCrop (com.yalantis.ucrop; only 2.2.0 is served, on the old support library with a
 * native step). It opens UCropActivity, which scales src down to fit the maximum size into dst
 * without a crop screen.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    static final String EXTRA_OUTPUT = "output";
    static final String EXTRA_MAX_WIDTH = "max_width";
    static final String EXTRA_MAX_HEIGHT = "max_height";

    private final Intent intent = new Intent();

    private UCrop(Uri src, Uri dst) {
        intent.setData(src);
        intent.putExtra(EXTRA_OUTPUT, dst);
    }

    public static UCrop of(Uri src, Uri dst) {
        return new UCrop(src, dst);
    }

    public UCrop withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT);
    }
}
