/*
 * Recolors eyes in the bitmap held by the base fragment. A ViewEye draws bm inside a ZoomLayout,
 * and three mode buttons switch between panning or zooming the picture, painting with the eye
 * tool, and picking a color. setZoom hands touches either to the ZoomLayout or to ViewEye, never
 * to both. The seek bar sets the brush radius, and the apply button writes ViewEye's result back
 * into bm.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.custom.ViewEye;
import com.otaliastudios.zoom.ZoomLayout;

import yuku.ambilwarna.AmbilWarnaDialog;

public class FragmentEye extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    private ZoomLayout zoomLayout;
    private LayoutMode lMove, lEye, lPalette;
    private ViewEye viewEye;
    private SeekBar seekBar;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eye, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.tv_apply).setOnClickListener(this);
        viewEye = view.findViewById(R.id.view_eye);
        viewEye.setImageBitmap(bm);
        viewEye.setView(view.findViewById(R.id.tv_apply));
        zoomLayout = view.findViewById(R.id.zoom_layout);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        lMove = view.findViewById(R.id.l_move);
        lEye = view.findViewById(R.id.l_eye);
        lPalette = view.findViewById(R.id.l_palette);
        lMove.setOnClickListener(this);
        lEye.setOnClickListener(this);
        lPalette.setOnClickListener(this);
        // The palette button starts out showing ViewEye's current eye color, and a confirmed pick
        // updates it.
        lPalette.setImage(viewEye.getColor());
        lPalette.setChangeImage(false);
        seekBar = view.findViewById(R.id.sb);
        seekBar.setOnSeekBarChangeListener(this);
        // The fragment starts in move mode so the picture can be framed before painting; this call
        // needs lMove, zoomLayout and seekBar to be assigned first.
        onClick(lMove);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click before the switch below runs.
        super.onClick(v);
        switch (v.getId()) {
            // The size button only reveals the seek bar and leaves the current mode and its
            // highlight unchanged.
            case R.id.l_size:
                seekBar.setVisibility(View.VISIBLE);
                break;
            case R.id.l_eye:
                setColor(lEye);
                setZoom(false);
                seekBar.setVisibility(View.GONE);
                break;
            case R.id.l_move:
                setColor(lMove);
                setZoom(true);
                seekBar.setVisibility(View.GONE);
                break;
            case R.id.tv_apply:
                // bm is replaced with ViewEye's output, so anything that reads bm afterwards gets
                // the recolored image.
                bm = viewEye.apply();
                break;
            case R.id.l_palette:
                setColor(lPalette);
                seekBar.setVisibility(View.GONE);
                // The dialog opens on the current eye color. OK stores the pick in both the
                // palette icon and ViewEye, then switches to eye mode so the user can paint at
                // once; Cancel falls back to move mode.
                new AmbilWarnaDialog(getContext(), viewEye.getColor(), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        lPalette.setImage(color);
                        viewEye.setColorEye(color);
                        onClick(lEye);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {
                        onClick(lMove);
                    }
                }).show();
                break;
        }
    }

    /**
     * Passing true gives gestures to the ZoomLayout and disables ViewEye, and false does the
     * reverse, so a drag either pans or paints.
     */
    private void setZoom(boolean zoomEnabled) {
        zoomLayout.setScrollEnabled(zoomEnabled);
        zoomLayout.setFlingEnabled(zoomEnabled);
        zoomLayout.setZoomEnabled(zoomEnabled);
        viewEye.setEna(!zoomEnabled);
    }

    /**
     * Exactly one of the three buttons is marked as chosen; any other view clears all three.
     */
    private void setColor(LayoutMode lChange) {
        lMove.setChoose(lChange == lMove);
        lEye.setChoose(lChange == lEye);
        lPalette.setChoose(lChange == lPalette);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The radius has a floor of 10: progress 4 gives a radius of 10, while progress 25 gives
        // 25.
        if (progress > 10) viewEye.setRadius(progress);
        else viewEye.setRadius(10);

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
