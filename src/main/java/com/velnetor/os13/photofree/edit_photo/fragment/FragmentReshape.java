package com.velnetor.os13.photofree.edit_photo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.dialog.DialogValue;
import com.otaliastudios.zoom.ZoomImageView;

/**
 * Reshape screen. bmOrg is drawn through a mesh; in reshape mode a drag pushes the mesh points
 * within half the brush size of the finger along the drag, the nearer the more. Move mode leaves
 * the gestures to the zoom view.
 */
public class FragmentReshape extends BaseFragment implements View.OnTouchListener {
    /**
     * Mesh cells per side.
     */
    private static final int MESH = 40;
    private ZoomImageView zoomLayout;
    private LayoutMode lMove, lMode;
    private Bitmap bmOrg;
    private float[] verts;
    private float lastX, lastY;
    private int size = 80;

    @Override
    public void setBm(Bitmap bm) {
        super.setBm(bm);
        bmOrg = bm;
        // Mesh points start on an even grid over the picture, in bitmap pixels.
        verts = new float[(MESH + 1) * (MESH + 1) * 2];
        for (int i = 0; i < verts.length / 2; i++) {
            verts[i * 2] = bm.getWidth() * (i % (MESH + 1)) / (float) MESH;
            verts[i * 2 + 1] = bm.getHeight() * (i / (MESH + 1)) / (float) MESH;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reshape, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoomLayout = view.findViewById(R.id.zoom_layout);
        zoomLayout.setImageBitmap(bm);
        zoomLayout.setOnTouchListener(this);
        holdOrg(view.findViewById(R.id.im_org), zoomLayout, bmOrg);
        lMove = view.findViewById(R.id.l_move);
        lMode = view.findViewById(R.id.l_mode);
        lMove.setOnClickListener(this);
        lMode.setOnClickListener(this);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        onClick(lMove);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.l_move:
            case R.id.l_mode:
                lMove.setChoose(v == lMove);
                lMode.setChoose(v == lMode);
                break;
            case R.id.l_size:
                new DialogValue(getContext(), size, 160, new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        size = value;
                    }
                }).show();
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // In move mode the zoom view pans and zooms.
        if (!lMode.isChoose()) return false;
        // View to bitmap pixels: the zoom view draws the bitmap scaled by the real zoom, moved by
        // the pan.
        float x = event.getX() / zoomLayout.getRealZoom() - zoomLayout.getPanX();
        float y = event.getY() / zoomLayout.getRealZoom() - zoomLayout.getPanY();
        if (event.getAction() == MotionEvent.ACTION_MOVE) warp(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        return true;
    }

    private void warp(float x0, float y0, float x1, float y1) {
        float r = size / 2f / zoomLayout.getRealZoom();
        for (int i = 0; i < verts.length / 2; i++) {
            float d = (float) Math.hypot(verts[i * 2] - x0, verts[i * 2 + 1] - y0);
            // Points on the border stay, so the picture keeps its edges.
            if (d < r && i % (MESH + 1) % MESH != 0 && i / (MESH + 1) % MESH != 0) {
                verts[i * 2] += (x1 - x0) * (1 - d / r);
                verts[i * 2 + 1] += (y1 - y0) * (1 - d / r);
            }
        }
        // The first push makes bm a new bitmap; later ones redraw it.
        if (bm == bmOrg) bm = Bitmap.createBitmap(bmOrg.getWidth(), bmOrg.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(bm).drawBitmapMesh(bmOrg, MESH, MESH, verts, 0, null, 0, null);
        zoomLayout.setImageBitmap(bm);
    }
}
