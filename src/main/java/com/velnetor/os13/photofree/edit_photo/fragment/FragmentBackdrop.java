/*
 * A screen for placing a backdrop image behind bm, which is handed to ViewBackdrop. The backdrop
 * comes from bundled assets or the gallery, and the user can move, zoom, rotate and flip it, or
 * paint on a touch layer in eraser or apply mode. Each menu button is a LayoutMode: onClick first
 * runs setColor, which decides which gestures, panels and tools are live, and then performs the
 * button's own action. Strokes come back from ViewTouch as bitmaps through onBitmapResult and are
 * merged into ViewBackdrop with the current pan and zoom. The done button passes the bitmap from
 * ViewBackdrop.apply to ActivityEdit.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;
import com.velnetor.os13.photofree.edit_photo.adapter.AdapterLight;
import com.velnetor.os13.photofree.edit_photo.custom.LayoutMode;
import com.velnetor.os13.photofree.edit_photo.custom.ViewBackdrop;
import com.velnetor.os13.photofree.edit_photo.custom.ViewTouch;
import com.velnetor.os13.photofree.edit_photo.dialog.DialogValue;
import com.velnetor.os13.photofree.edit_photo.until.BitmapUntil;
import com.velnetor.os13.photofree.edit_photo.until.LoadImageFromGallery;
import com.velnetor.os13.photofree.edit_photo.until.OtherUntil;
import com.otaliastudios.zoom.ZoomLayout;

import java.util.ArrayList;

public class FragmentBackdrop extends BaseFragment implements
        SeekBar.OnSeekBarChangeListener, AdapterLight.LightResult, ViewTouch.TouchResult {
    private ZoomLayout zoomLayout;
    private LayoutMode lMove, lEraser, lApply, lZoom, lRotate;
    private ViewTouch vTouch;
    private LinearLayout ll, llBackdrop;
    private RecyclerView rv;
    private SeekBar sb;
    /**
     * True while apply is chosen and false for the eraser; it decides how strokes are merged and
     * which brush is reselected after a size change.
     */
    private boolean isApply;
    /**
     * arrShow is the list the adapter draws, refilled from arrBackdrop (asset names) or arrPhoto
     * (gallery paths).
     */
    private ArrayList<String> arrPhoto, arrBackdrop, arrShow;
    private AdapterLight adapterLight;
    private ViewBackdrop viewBackdrop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arrBackdrop = new ArrayList<>();
        arrPhoto = new ArrayList<>();
        arrShow = new ArrayList<>();
        // The gallery loads asynchronously and resetArr copies the list at the moment it runs, so
        // photos that arrive later appear only when the photo button is pressed again.
        new LoadImageFromGallery(getContext(), new LoadImageFromGallery.ReadGalleryComplete() {
            @Override
            public void loadComplete(ArrayList<String> list) {
                arrPhoto.addAll(list);
            }
        }).execute();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backdrop, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        arrBackdrop.addAll(OtherUntil.getList(view.getContext(), "backdrop"));

        zoomLayout = view.findViewById(R.id.zoom_layout);
        vTouch = view.findViewById(R.id.v_touch);
        vTouch.setTouchResult(this);

        ll = view.findViewById(R.id.ll_menu);
        llBackdrop = view.findViewById(R.id.ll_drop);

        view.findViewById(R.id.l_back).setOnClickListener(this);
        view.findViewById(R.id.l_size).setOnClickListener(this);
        view.findViewById(R.id.l_flip).setOnClickListener(this);
        lMove = view.findViewById(R.id.l_move);
        lMove.setOnClickListener(this);
        view.findViewById(R.id.l_backdrop).setOnClickListener(this);
        view.findViewById(R.id.l_photo).setOnClickListener(this);
        lEraser = view.findViewById(R.id.l_eraser);
        lEraser.setOnClickListener(this);
        lApply = view.findViewById(R.id.l_apply);
        lApply.setOnClickListener(this);

        lZoom = view.findViewById(R.id.l_zoom);
        lZoom.setOnClickListener(this);
        lRotate = view.findViewById(R.id.l_rotate);
        lRotate.setOnClickListener(this);

        viewBackdrop = view.findViewById(R.id.view_backdrop);
        viewBackdrop.setBm(bm);

        sb = view.findViewById(R.id.sb);
        sb.setOnSeekBarChangeListener(this);

        rv = view.findViewById(R.id.rv_backdrop);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapterLight = new AdapterLight(arrShow, "backdrop", this);
        rv.setAdapter(adapterLight);

        // lightPos(0) reads arrShow at index 0, so this needs at least one backdrop asset;
        // setPos(0) comes after resetArr because resetArr sets the highlight to -1.
        resetArr(arrBackdrop);
        lightPos(0);
        adapterLight.setPos(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_done) {
            ActivityEdit activityEdit = (ActivityEdit) getActivity();
            if (activityEdit != null) {
                activityEdit.updateBitmap(viewBackdrop.apply());
                activityEdit.onBackPressed();
            }
            return;
        }

        // Every other view registered here must be a LayoutMode, or this cast fails.
        LayoutMode mode = (LayoutMode) v;
        setColor(mode);

        switch (v.getId()) {
            case R.id.l_back:
                ll.setVisibility(View.VISIBLE);
                llBackdrop.setVisibility(View.GONE);
                break;
            case R.id.l_backdrop:
                ll.setVisibility(View.GONE);
                llBackdrop.setVisibility(View.VISIBLE);
                resetArr(arrBackdrop);
                break;
            case R.id.l_photo:
                ll.setVisibility(View.GONE);
                llBackdrop.setVisibility(View.VISIBLE);
                resetArr(arrPhoto);
                break;
            case R.id.l_eraser:
                isApply = false;
                break;
            case R.id.l_apply:
                isApply = true;
                break;
            case R.id.l_zoom:
                sb.setMax(100);
                sb.setProgress(viewBackdrop.getZoom());
                break;
            case R.id.l_rotate:
                sb.setMax(360);
                sb.setProgress(viewBackdrop.getRotate());
                break;
            case R.id.l_flip:
                viewBackdrop.setFlip();
                break;
            case R.id.l_size:
                // The bar runs from 0 to 160, so with the offset of 40 in DialogValue the size
                // ranges from 40 to 200.
                new DialogValue(getContext(), vTouch.getSize(), 160, new DialogValue.ITFDialogValue() {
                    @Override
                    public void result(int value) {
                        // Pressing the size button ran setColor, which hid the touch layer, so the
                        // previous brush mode is selected again before the new size is set.
                        if (isApply) {
                            onClick(lApply);
                        } else {
                            onClick(lEraser);
                        }
                        vTouch.setSize(value);
                    }
                }).show();
                break;
        }
    }

    private void setColor(@NonNull LayoutMode mode) {
        // Pan, fling and pinch zoom of the canvas work only in move mode, so they do not compete
        // with brush strokes or backdrop gestures.
        zoomLayout.setScrollEnabled(mode == lMove);
        zoomLayout.setFlingEnabled(mode == lMove);
        zoomLayout.setZoomEnabled(mode == lMove);

        if (mode == lEraser || mode == lApply) {
            vTouch.setVisibility(View.VISIBLE);
        } else {
            vTouch.setVisibility(View.GONE);
        }

        // The backdrop takes touches in every mode except move, eraser and apply, for example
        // after zoom, rotate, flip or the list buttons.
        viewBackdrop.setEna(vTouch.getVisibility() == View.GONE && mode != lMove);

        // The list shows only for the backdrop and photo buttons and the slider only for rotate
        // and zoom; setChoose highlights only the five mode buttons.
        showOrHide(mode.getId() == R.id.l_photo || mode.getId() == R.id.l_backdrop);

        showSeek(mode == lRotate || mode == lZoom);

        lMove.setChoose(mode == lMove);
        lRotate.setChoose(mode == lRotate);
        lZoom.setChoose(mode == lZoom);
        lEraser.setChoose(mode == lEraser);
        lApply.setChoose(mode == lApply);
    }

    private void showOrHide(boolean show) {
        if (show) {
            // The visibility check lets the fade play only on a real change, not when a mode with
            // the same panel state is picked again.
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

    private void showSeek(boolean show) {
        if (show) {
            if (sb.getVisibility() == View.GONE) {
                sb.setVisibility(View.VISIBLE);
                sb.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            }
        } else {
            if (sb.getVisibility() == View.VISIBLE) {
                sb.setVisibility(View.GONE);
                sb.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are applied, so the setProgress calls in onClick that load the
        // current zoom or rotation do not feed back.
        if (fromUser) {
            // The slider's maximum tells the modes apart: 360 means rotate, any other value means
            // zoom (max 100).
            if (seekBar.getMax() == 360) {
                viewBackdrop.setRotate(progress);
            } else {
                viewBackdrop.setZoom(progress);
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
    public void onBitmapResult(Bitmap bmPaint) {
        // The canvas pan and zoom are passed along with the stroke; the last argument is true for
        // the eraser.
        viewBackdrop.addBmPaint(bmPaint, zoomLayout.getPanX(), zoomLayout.getPanY(), zoomLayout.getZoom(), !isApply);
    }

    @Override
    public void lightPos(int pos) {
        String s = arrShow.get(pos);
        Bitmap bitmap;
        // Entries without a slash are file names in the "backdrop" asset folder, and entries with
        // one are gallery file paths.
        if (!s.contains("/")) {
            bitmap = BitmapUntil.getBitmapFromAsset(vTouch.getContext(), "backdrop", s);
        } else {
            bitmap = OtherUntil.getBitmap(s);
        }
        if (bitmap != null) {
            viewBackdrop.setBmBackdrop(bitmap);
        } else Toast.makeText(vTouch.getContext(), "Error", Toast.LENGTH_SHORT).show();
    }

    private void resetArr(ArrayList<String> arrList) {
        arrShow.clear();
        arrShow.addAll(arrList);
        // -1 clears the highlight, since the old position belongs to the previous list.
        adapterLight.setPos(-1);
    }
}
