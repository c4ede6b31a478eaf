/*
 * Overlays a light-effect image from the assets onto the photo. ViewLight holds bm and the chosen
 * light bitmap inside a ZoomLayout. The mode buttons choose what the single seek bar edits:
 * rotation (max 360), size (max 100) or alpha (max 255). onProgressChanged tells these apart only
 * by the seek bar's max. Move mode gives gestures to the ZoomLayout and the other modes give them
 * to ViewLight, and the done button passes viewLight.apply() to the activity and goes back.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;
import com.velnetor.os13.photofree.edit_photo.adapter.AdapterLight;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.custom.ViewLight;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.otaliastudios.zoom.ZoomLayout;

import java.util.ArrayList;

public class FragmentLight extends BaseFragment implements SeekBar.OnSeekBarChangeListener, AdapterLight.LightResult {
    private LayoutMode lLight;
    private ZoomLayout zoomLayout;
    private RecyclerView rv;
    private ArrayList<String> arrLight;
    private LayoutMode lMove, lRotate, lSize;
    private SeekBar sb;
    private ViewLight viewLight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lightfx, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Holding the compare button hides the light so the bare photo shows, and releasing brings
        // it back.
        view.findViewById(R.id.im_org).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    viewLight.setShow(false);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    viewLight.setShow(true);
                }
                return true;
            }
        });

        zoomLayout = view.findViewById(R.id.zoom_layout);

        viewLight = view.findViewById(R.id.view_light);
        viewLight.setBm(bm);

        lMove = view.findViewById(R.id.l_move);
        lLight = view.findViewById(R.id.l_light);
        lRotate = view.findViewById(R.id.l_rotate);
        lSize = view.findViewById(R.id.l_size);

        lMove.setOnClickListener(this);
        lLight.setOnClickListener(this);
        lRotate.setOnClickListener(this);
        view.findViewById(R.id.l_flip).setOnClickListener(this);
        lSize.setOnClickListener(this);

        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);

        rv = view.findViewById(R.id.rv_light);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        arrLight = new ArrayList<>();
        // Without a context the list stays empty; lightPos also checks the context, so
        // arrLight.get(0) is not reached in that case.
        if (getContext() != null) arrLight.addAll(OtherUntil.getList(getContext(), "light"));
        AdapterLight adapterLight = new AdapterLight(arrLight, "light", this);
        rv.setAdapter(adapterLight);
        // The first light is loaded and the fragment starts in move mode.
        lightPos(0);
        onClick(lMove);
    }

    @Override
    public void onClick(View v) {
        // The done view is checked first because every other click is cast to LayoutMode below.
        if (v.getId() == R.id.im_done) {
            ActivityEdit activityEdit = (ActivityEdit) getActivity();
            if (activityEdit != null) {
                activityEdit.updateBitmap(viewLight.apply());
                activityEdit.onBackPressed();
            }
            return;
        }
        // For the flip button, lChange matches none of the four modes, so all highlights clear and
        // the list hides.
        setColor((LayoutMode) v);
        switch (v.getId()) {

            case R.id.l_rotate:
                setZoom(false);
                sb.setVisibility(View.VISIBLE);
                // Max is set before progress; with a previous max of 100, a stored rotation of 300
                // would be clipped to 100.
                sb.setMax(360);
                sb.setProgress(viewLight.getRotate());
                break;
            case R.id.l_size:
                setZoom(false);
                sb.setMax(100);
                sb.setProgress(viewLight.getZoom());
                sb.setVisibility(View.VISIBLE);
                break;
            case R.id.l_light:
                setZoom(false);
                sb.setVisibility(View.VISIBLE);
                sb.setMax(255);
                sb.setProgress(viewLight.getAlphaBm());
                break;
            case R.id.l_flip:
                // Flip leaves the zoom state and the seek bar as they were.
                viewLight.setFlip();
                break;
            case R.id.l_move:
                setZoom(true);
                sb.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * Passing true lets the ZoomLayout pan and zoom and disables ViewLight; false does the
     * reverse.
     */
    private void setZoom(boolean sta) {
        zoomLayout.setScrollEnabled(sta);
        zoomLayout.setFlingEnabled(sta);
        zoomLayout.setZoomEnabled(sta);
        viewLight.setEna(!sta);
    }

    private void setColor(LayoutMode lChange) {
        showOrHide(lChange == lLight);
        lMove.setChoose(lChange == lMove);
        lLight.setChoose(lChange == lLight);
        lRotate.setChoose(lChange == lRotate);
        lSize.setChoose(lChange == lSize);
    }

    /**
     * The animation runs only when visibility actually changes, so repeated clicks in the same
     * mode do not replay it.
     */
    private void showOrHide(boolean show) {
        if (show) {
            if (rv.getVisibility() == View.GONE) {
                rv.setVisibility(View.VISIBLE);
                rv.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }
        } else {
            if (rv.getVisibility() == View.VISIBLE) {
                rv.setVisibility(View.GONE);
                rv.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check ignores the setProgress calls in onClick, which only load stored
        // values. A max of 255 means alpha, 360 means rotation, and anything else (100) means
        // size.
        if (fromUser) {
            if (seekBar.getMax() == 255) {
                viewLight.setAlphaBm(progress);
            } else if (seekBar.getMax() == 360) {
                viewLight.setRotate(progress);
            } else {
                viewLight.setZoom(progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void lightPos(int pos) {
        // pos indexes arrLight, so it must be within the list the adapter was built from.
        if (getContext() != null)
            viewLight.setBmLight(BitmapUntil.getBitmapFromAsset(getContext(), "light", arrLight.get(pos)));
    }
}
