package com.velnetor.os13.photofree.edit_photo.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;

/**
 * Base of the tool screens, whose layouts include bar_tool. bm is the tool's working bitmap; Done
 * (im_done) hands it to ActivityEdit and goes back, back (im_back) leaves without a result, and
 * tv_title shows the name.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Bitmap bm;
    private String name;

    /**
     * Called before the fragment is attached; only stores the bitmap.
     */
    public void setBm(Bitmap bm) {
        this.bm = bm;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.im_done).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_title)).setText(name);
        // Back has its own listener: some tools cast every other clicked view to LayoutMode.
        view.findViewById(R.id.im_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
            }
        });
    }

    /**
     * Handles only im_done; subclasses call it for every click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_done) {
            ActivityEdit activityEdit = (ActivityEdit) getActivity();
            if (activityEdit != null) {
                activityEdit.updateBitmap(bm);
                activityEdit.onBackPressed();
            }
        }
    }

    /**
     * Holding v shows org on image; releasing it shows the current bm again.
     */
    @SuppressLint("ClickableViewAccessibility")
    void holdOrg(View v, final ImageView image, final Bitmap org) {
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        image.setImageBitmap(org);
                        break;
                    case MotionEvent.ACTION_UP:
                        image.setImageBitmap(bm);
                        break;
                }
                // Returning true claims the gesture, so the later ACTION_UP arrives and restores
                // the edited image.
                return true;
            }
        });
    }
}
