package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGEImageHandler;

import java.util.ArrayList;

/**
 * Stand-in for CGE's GL image view (org.wysaid, a GPU filter engine not served here): an ImageView
 * that shows its bitmap rendered through CGEImageHandler, in Java on the main thread. The
 * "surface" counts as created once the view is attached to a window.
 */
public class ImageGLSurfaceView extends ImageView {
    private Bitmap source, result;
    // One entry per rule of the config, its words and numbers, e.g. {"adjust", "contrast", "1"}.
    private final ArrayList<String[]> rules = new ArrayList<>();

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSurfaceCreatedCallback(final OnSurfaceCreatedCallback callback) {
        // post runs once the view is attached, as a GL surface is created after that.
        post(new Runnable() {
            @Override
            public void run() {
                callback.surfaceCreated();
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        source = bm;
        render();
    }

    public void setFilterWithConfig(String config) {
        rules.clear();
        for (String rule : config.split("@")) {
            if (!rule.trim().isEmpty()) {
                rules.add(rule.trim().split("\\s+"));
            }
        }
        render();
    }

    /** Sets the first number of the rule at index, e.g. the factor of "@adjust contrast 1". */
    public void setFilterIntensityForIndex(float intensity, int index, boolean shouldProcess) {
        rules.get(index)[2] = String.valueOf(intensity);
        if (shouldProcess) {
            render();
        }
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(result);
    }

    public void release() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void render() {
        if (source == null) {
            return;
        }
        StringBuilder config = new StringBuilder();
        for (String[] rule : rules) {
            config.append('@').append(TextUtils.join(" ", rule)).append(' ');
        }
        CGEImageHandler handler = new CGEImageHandler();
        handler.initWithBitmap(source);
        handler.setFilterWithConfig(config.toString());
        handler.processFilters();
        result = handler.getResultBitmap();
        super.setImageBitmap(result);
    }

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bmp);
    }
}
