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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.adapter.AdapterFilter;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.otaliastudios.zoom.ZoomImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tones screen. The chosen preset is rendered over the whole picture from bmOrg at the slider's
 * intensity (progress in percent, 100 = 1.0), again on each preset tap and slider release.
 */
public class FragmentTones extends BaseFragment implements SeekBar.OnSeekBarChangeListener, AdapterFilter.FilterResult {
    private ZoomImageView zoomLayout;
    private SeekBar sb;
    private Handler handler;
    private Bitmap bmOrg;
    private int numFilter = 0;
    // One thread, so renders run one at a time in the order started.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void setBm(Bitmap bm) {
        super.setBm(bm);
        bmOrg = bm;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Renders post here to show the new bm.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                zoomLayout.setImageBitmap(bm);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tones, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoomLayout = view.findViewById(R.id.zoom_layout);
        zoomLayout.setImageBitmap(bm);
        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);
        holdOrg(view.findViewById(R.id.im_org), zoomLayout, bmOrg);
        RecyclerView rvFilter = view.findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvFilter.setAdapter(new AdapterFilter(this));
    }

    /**
     * numFilter is the preset's EFFECT_CONFIGS index and max the top of its slider in percent.
     */
    @Override
    public void onNumFilter(int numFilter, int max) {
        this.numFilter = numFilter;
        sb.setMax(max);
        loadData();
    }

    private void loadData() {
        final String config = OtherUntil.EFFECT_CONFIGS[numFilter];
        final float intensity = sb.getProgress() / 100f;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                bm = BitmapUntil.filter(bmOrg, config, intensity);
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Rendering only on release avoids a full pass on every slider tick.
        loadData();
    }
}
