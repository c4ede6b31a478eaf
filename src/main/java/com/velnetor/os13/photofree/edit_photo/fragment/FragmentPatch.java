package com.velnetor.os13.photofree.edit_photo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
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
 * Patch screen. In source mode a tap picks the source spot and switches to patch mode; there each
 * tap copies the pixels around the source onto the tapped spot through a round brush with a soft
 * edge. Move mode leaves the gestures to the zoom view.
 */
public class FragmentPatch extends BaseFragment implements View.OnTouchListener {
    private ZoomImageView zoomLayout;
    private LayoutMode lMove, lSource, lPatch;
    private Bitmap bmOrg;
    private float srcX, srcY;
    private int size = 80;

    @Override
    public void setBm(Bitmap bm) {
        super.setBm(bm);
        bmOrg = bm;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_patch, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        zoomLayout = view.findViewById(R.id.zoom_layout);
        zoomLayout.setImageBitmap(bm);
        zoomLayout.setOnTouchListener(this);
        holdOrg(view.findViewById(R.id.im_org), zoomLayout, bmOrg);
        lMove = view.findViewById(R.id.l_move);
        lSource = view.findViewById(R.id.l_source);
        lPatch = view.findViewById(R.id.l_patch);
        lMove.setOnClickListener(this);
        lSource.setOnClickListener(this);
        lPatch.setOnClickListener(this);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        // The source comes first.
        onClick(lSource);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.l_move:
            case R.id.l_source:
            case R.id.l_patch:
                lMove.setChoose(v == lMove);
                lSource.setChoose(v == lSource);
                lPatch.setChoose(v == lPatch);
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
        if (lMove.isChoose()) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // View to bitmap pixels: the zoom view draws the bitmap scaled by the real zoom, moved
            // by the pan.
            float x = event.getX() / zoomLayout.getRealZoom() - zoomLayout.getPanX();
            float y = event.getY() / zoomLayout.getRealZoom() - zoomLayout.getPanY();
            if (lSource.isChoose()) {
                srcX = x;
                srcY = y;
                onClick(lPatch);
            } else patch(x, y);
        }
        return true;
    }

    /**
     * Draws a circle of the brush size at (x, y) filled with bm shifted from the source spot,
     * opaque to 60% of the radius and fading out to the edge.
     */
    private void patch(float x, float y) {
        float r = size / 2f / zoomLayout.getRealZoom();
        Shader source = new BitmapShader(bm, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(x - srcX, y - srcY);
        source.setLocalMatrix(matrix);
        Shader edge = new RadialGradient(x, y, r, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                new float[]{0, 0.6f, 1}, Shader.TileMode.CLAMP);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new ComposeShader(source, edge, PorterDuff.Mode.DST_IN));
        // bm may be the editor's bitmap, so the patch goes onto a copy.
        Bitmap bitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(bitmap).drawCircle(x, y, r, paint);
        bm = bitmap;
        zoomLayout.setImageBitmap(bm);
    }
}
