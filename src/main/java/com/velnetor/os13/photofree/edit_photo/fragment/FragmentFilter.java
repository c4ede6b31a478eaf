/*
 * Applies a filter preset to the photo and lets the user brush filtered or original pixels back
 * into it. loadData renders the chosen preset from bmOrg at strength posFilter into bmFilter and
 * also resets bm to that result. onBitmapResult takes a stroke mask from ViewTouch and overlays
 * either filter pixels (apply mode) or original pixels (eraser mode) onto bm. Both jobs run on a
 * single-thread executor and post to a Handler: message 2 shows bmFilter and message 1 shows bm,
 * so the ZoomImageView is only updated on the thread that ran onCreate.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.adapter.AdapterFilter;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.custom.ViewTouch;
import com.velnetor.os13.photofree.edit_photo.dialog.DialogValue;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.otaliastudios.zoom.ZoomImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentFilter extends BaseFragment implements SeekBar.OnSeekBarChangeListener, ViewTouch.TouchResult, AdapterFilter.FilterResult {
    private ZoomImageView zoomLayout;
    private Handler handler;
    /**
     * Filter strength in hundredths, divided by 100 before it is used; the default of 100 means
     * full strength.
     */
    private int posFilter = 100;
    private Bitmap bmFilter;
    /**
     * Index into OtherUntil.EFFECT_CONFIGS of the preset chosen from the adapter.
     */
    private int numFilter = 0;
    private ViewTouch vTouch;
    private LayoutMode lFilter, lEraser, lApply;
    private SeekBar sb;
    private RecyclerView rvFilter;
    private Bitmap bmOrg;
    /**
     * Upper bound of posFilter, supplied by the adapter. It stays 0 until onNumFilter runs, so
     * moving the seek bar before any preset is picked gives posFilter 0.
     */
    private int max;
    // One thread, so strokes and filter passes run one at a time in the order started.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public void setBm(Bitmap bm) {
        super.setBm(bm);
        // bmOrg holds the starting image and serves as the filter source, the eraser source and
        // the compare image.
        bmOrg = Bitmap.createBitmap(bm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Message codes: 2 shows the freshly filtered bitmap, and 1 shows bm after a stroke.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                if (msg.what == 2) zoomLayout.setImageBitmap(bmFilter);
                else if (msg.what == 1) zoomLayout.setImageBitmap(bm);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops the executor from taking new work; jobs already queued still run.
        worker.shutdown();
        super.onDestroy();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoomLayout = view.findViewById(R.id.zoom_layout);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);
        zoomLayout.setImageBitmap(bm);
        // The compare button, handled by the base fragment, is wired to bmOrg, the unfiltered
        // image.
        holdOrg(view.findViewById(R.id.im_org), zoomLayout, bmOrg);

        lFilter = view.findViewById(R.id.l_filter);
        lEraser = view.findViewById(R.id.l_eraser);
        lApply = view.findViewById(R.id.l_apply);
        lFilter.setOnClickListener(this);
        lApply.setOnClickListener(this);
        lEraser.setOnClickListener(this);
        vTouch = view.findViewById(R.id.v_touch);
        vTouch.setTouchResult(this);
        rvFilter = view.findViewById(R.id.rv_filter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        AdapterFilter adapterFilter = new AdapterFilter(this);
        rvFilter.setAdapter(adapterFilter);
        // The fragment opens in filter mode, with the preset list and strength bar shown and the
        // brush layer hidden.
        onClick(lFilter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.l_apply:
            // Apply and eraser share the brush UI; onBitmapResult tells them apart by which
            // LayoutMode is chosen.
            case R.id.l_eraser:
                setColor((LayoutMode) v);
                vTouch.setVisibility(View.VISIBLE);
                sb.setVisibility(View.GONE);
                rvFilter.setVisibility(View.GONE);
                break;
            case R.id.l_filter:
                setColor((LayoutMode) v);
                vTouch.setVisibility(View.GONE);
                sb.setVisibility(View.VISIBLE);
                rvFilter.setVisibility(View.VISIBLE);
                break;
            case R.id.l_size:
                // The dialog starts at the brush's current size, and the value it returns is set
                // straight on vTouch.
                new DialogValue(getContext(), vTouch.getSize(), 160, new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        vTouch.setSize(value);
                    }
                }).show();
                break;
        }
    }

    private void setColor(LayoutMode lChange) {
        lFilter.setChoose(lChange == lFilter);
        lApply.setChoose(lChange == lApply);
        lEraser.setChoose(lChange == lEraser);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Multiplying before dividing keeps integer precision. Example: with max 200, progress 30
        // gives 30*200/100 = 60, which loadData later passes as a strength of 0.6.
        posFilter = progress * max / 100;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The filter is recomputed only on release, because each run is a worker pass with its own
        // GL context.
        loadData();
    }

    /**
     * stroke is the stroke mask at screen size. It is scaled to cover bm's aspect ratio and then
     * divided by zoom. Example: bm 1000x2000 and stroke 1080x1080 give 2000x2000, which becomes
     * 1000x1000 at zoom 2.
     */
    @Override
    public void onBitmapResult(Bitmap stroke) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int width = 0;
                int height = 0;
                // If bm is narrower than the stroke, the height is matched and the width is
                // widened; otherwise the width is matched. Either way the scaled mask covers bm.
                if ((float) bm.getWidth() / bm.getHeight() < (float) stroke.getWidth() / stroke.getHeight()) {
                    height = bm.getHeight();
                    width = (int) (bm.getHeight() * (float) stroke.getWidth() / stroke.getHeight());
                } else {
                    width = bm.getWidth();
                    height = (int) (bm.getWidth() * (float) stroke.getHeight() / stroke.getWidth());
                }
                // Dividing by zoom turns screen pixels into bitmap pixels, so a stroke drawn while
                // zoomed in covers a smaller part of bm.
                Bitmap bmLayer = Bitmap.createScaledBitmap(stroke, (int) (width / zoomLayout.getZoom()), (int) (height / zoomLayout.getZoom()), true);
                // In apply mode the mask cuts filtered pixels out of bmFilter; in eraser mode it
                // cuts original pixels out of bmOrg.
                if (lApply.isChoose())
                    bmLayer = BitmapUntil.combineImages(bmFilter, bmLayer, zoomLayout.getPanX(), zoomLayout.getPanY());
                else if (lEraser.isChoose())
                    bmLayer = BitmapUntil.combineImages(bmOrg, bmLayer, zoomLayout.getPanX(), zoomLayout.getPanY());

                // The layer is placed at the negated pan offset, while combineImages receives the
                // pan values unchanged.
                bm = BitmapUntil.overlay(bm, bmLayer, -zoomLayout.getPanX(), -zoomLayout.getPanY());
                // Message 1 redraws the view from bm, which now includes this stroke.
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onNumFilter(int numFilter, int max) {
        this.numFilter = numFilter;
        // Selecting a preset resets the strength to half of max, and the seek bar to 50 to match.
        // Example: max 100 gives posFilter 50. If setProgress fires onProgressChanged, it gives
        // the same 50*max/100, because max is assigned first.
        posFilter = max / 2;
        this.max = max;
        sb.setProgress(50);
        loadData();
    }

    /**
     * Renders the preset on the worker thread. The result overwrites bm too, discarding strokes
     * painted earlier.
     */
    private void loadData() {
        worker.execute(new Runnable() {
            public void run() {
                // Rendering always starts from bmOrg, so strength changes do not stack: posFilter
                // 60 becomes a factor of 0.6 applied to the original image.
                bmFilter = BitmapUntil.filter(bmOrg, OtherUntil.EFFECT_CONFIGS[numFilter], posFilter / 100.0f);
                bm = bmFilter;
                handler.sendEmptyMessage(2);
            }
        });
    }
}
