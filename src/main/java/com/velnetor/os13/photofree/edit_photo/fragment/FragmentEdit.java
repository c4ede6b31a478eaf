/*
 * Shows bm on an ImageGLSurfaceView and adjusts it with the four filters chained in
 * BASIC_FILTER_CONFIG. Picking a mode button makes the matching AdjustConfig active and moves the
 * shared slider to that config's saved position. Slider changes are mapped through calcIntensity
 * and set on that filter's index. The done button reads the filtered bitmap back from the view,
 * and through the handler passes it to ActivityEdit and closes the screen.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.dialog.LoadingDialog;

import org.wysaid.view.ImageGLSurfaceView;

public class FragmentEdit extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private ImageGLSurfaceView mImageView;
    private SeekBar sb;
    private LoadingDialog loadingDialog;
    private LayoutMode[] lMode;
    /**
     * The filters are numbered 0 to 3 in this order, which is what AdjustConfig.index selects;
     * each starts at the same value as its config's originValue.
     */
    protected static final String BASIC_FILTER_CONFIG="@adjust brightness 0 @adjust contrast 1 @adjust saturation 1 @adjust sharpen 0";
    private Bitmap bmFilter;
    AdjustConfig mActiveConfig = null;
    /**
     * Parallel to idMode: button i drives config i, and each entry gives the index, minimum,
     * starting value and maximum.
     */
    private AdjustConfig[] mAdjustConfigs = new AdjustConfig[]{
            new AdjustConfig(0, -1.0f, 0.0f, 1.0f), // 亮度
            new AdjustConfig(1, 0.1f, 1.0f, 3.0f), // 对比度
            new AdjustConfig(2, 0.0f, 1.0f, 3.0f),
            new AdjustConfig(3, -1.0f, 0.0f, 10.0f), // 锐度
    };
    private int[] idMode = new int[]{R.id.l_brightness, R.id.l_contrast, R.id.l_temp, R.id.l_sharpen};

    public void setActiveConfig(AdjustConfig config) {
        this.mActiveConfig = config;
        // onProgressChanged does not check fromUser, so this also reapplies the saved intensity;
        // the default 0.5 maps to originValue.
        sb.setProgress((int) (config.sliderIntensity * sb.getMax()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        lMode = new LayoutMode[idMode.length];

        for (int i = 0; i < idMode.length; i++) {
            lMode[i] = view.findViewById(idMode[i]);
            lMode[i].setOnClickListener(this);
        }

        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);
        mImageView = view.findViewById(R.id.mainImageView);

        mImageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                // The image and filter chain are set only once the GL surface exists.
                mImageView.setImageBitmap(bm);
                mImageView.setFilterWithConfig(BASIC_FILTER_CONFIG);
            }
        });

        mImageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
    }

    /**
     * Handler(Callback) binds to the looper of the thread that builds the fragment, so the loading
     * dialog and activity are handled there rather than inside the read-back callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            ActivityEdit activityEdit = (ActivityEdit) getActivity();
            if (activityEdit != null) {
                activityEdit.updateBitmap(bm);
                activityEdit.onBackPressed();
            }
            return true;
        }
    });

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_done) {
            loadingDialog.show();

            mImageView.getResultBitmap(new ImageGLSurfaceView.QueryResultBitmapCallback() {
                @Override
                public void get(Bitmap bm) {
                    // bm is replaced with the filtered result before the handler passes bm to the
                    // activity.
                    FragmentEdit.this.bm = bm;
                    handler.sendEmptyMessage(1);
                }
            });
            return;
        }

        sb.setVisibility(View.VISIBLE);
        LayoutMode mode = (LayoutMode) v;
        setColor(mode);
    }

    private void setColor(LayoutMode mode) {
        if (sb.getVisibility() == View.GONE) {
            sb.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < lMode.length; i++) {
            lMode[i].setChoose(mode == lMode[i]);
            if (mode == lMode[i]) {
                setActiveConfig(mAdjustConfigs[i]);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (mActiveConfig != null) {
            float intensity = (float) progress / seekBar.getMax();
            mActiveConfig.setIntensity(intensity, true);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    class AdjustConfig {

        public int index;
        /**
         * The last slider position as a fraction from 0 to 1, kept so that selecting a mode again
         * restores the bar.
         */
        public float sliderIntensity = 0.5f;
        public float minValue, originValue, maxValue;
        public float intensity;

        public AdjustConfig(int index, float minValue, float originValue, float maxValue) {
            this.index = index;
            this.minValue = minValue;
            this.originValue = originValue;
            this.maxValue = maxValue;

            intensity = originValue;
        }

        // Maps the slider position 0..1 to min..origin..max
        protected float calcIntensity(float slideVal) {
            float value;
            if (slideVal <= 0.0f) {
                value = minValue;
            } else if (slideVal >= 1.0f) {
                value = maxValue;
            } else if (slideVal <= 0.5f) {
                // For contrast (0.1, 1, 3), a slider of 0.25 gives 0.1 + 0.9 × 0.25 × 2 = 0.55.
                value = minValue + (originValue - minValue) * slideVal * 2.0f;
            } else {
                // A slider of 0.75 gives 3 + (1 − 3) × 0.25 × 2 = 2.0, and at exactly 0.5 the
                // result is originValue.
                value = maxValue + (originValue - maxValue) * (1.0f - slideVal) * 2.0f;
            }
            return value;
        }

        public void setIntensity(float percent, boolean force) {
            // Returns early while mImageView is null, leaving sliderIntensity unchanged.
            if (mImageView == null)
                return;
            sliderIntensity = percent;
            intensity = calcIntensity(percent);
            mImageView.setFilterIntensityForIndex(intensity, index, force);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mImageView.release();
        mImageView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mImageView.onResume();
    }
}
