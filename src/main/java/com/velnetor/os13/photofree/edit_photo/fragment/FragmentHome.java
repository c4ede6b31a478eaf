/*
 * Home screen of the editor. It shows the activity's current bitmap, a horizontal list of tools
 * and a hold-to-compare button. Tapping a tool builds the matching editing fragment, gives it the
 * tool title and activityEdit.bm, and pushes it through addFragment. updateImage redraws from
 * activityEdit.bm, the bitmap the activity currently holds.
 */
package com.velnetor.os13.photofree.edit_photo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnetor.os13.photofree.R;
import com.velnetor.os13.photofree.edit_photo.ActivityEdit;
import com.velnetor.os13.photofree.edit_photo.adapter.AdapterRcHome;

public class FragmentHome extends Fragment implements AdapterRcHome.HomeItemResult {
  private ImageView im;
  private ActivityEdit activityEdit;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The cast assumes the host is ActivityEdit; any other host throws a ClassCastException here.
    activityEdit = (ActivityEdit) getActivity();
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_home, container, false);
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    im = view.findViewById(R.id.im);
    // The current image is shown before the tool list is set up.
    updateImage();

    RecyclerView rvHome = view.findViewById(R.id.rv);
    rvHome.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    AdapterRcHome rcHomeAdapter = new AdapterRcHome(this);
    rvHome.setAdapter(rcHomeAdapter);

    // Pressing shows the activity's original bitmap and releasing restores the current one.
    // Returning true consumes the touch so that ACTION_UP is delivered here.
    view.findViewById(R.id.im_org).setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            im.setImageBitmap(activityEdit.bmOrg);
            break;
          case MotionEvent.ACTION_UP:
            updateImage();
            break;
        }
        return true;
      }
    });
  }

  /**
   * Reads activityEdit.bm on every call, so it always shows whatever the activity holds at that
   * moment.
   */
  public void updateImage() {
    im.setImageBitmap(activityEdit.bm);
  }

  /**
   * pos selects the tool and title becomes the fragment's name. Positions 0 and 8 only show a
   * toast, and any position not listed does nothing.
   */
  @Override public void onItemClick(int pos, String title) {
    switch (pos) {
      case 0:
      case 8:
        Toast.makeText(getContext(), "Next version", Toast.LENGTH_SHORT).show();
        break;
      case 1:
      case 2:
      case 4:
      case 5:
      case 13:
        // Positions 1, 2, 4, 5 and 13 share one fragment class; setData(pos) tells it which of
        // these tools it is.
        FragmentTouch fragmentTouch = new FragmentTouch();
        fragmentTouch.setData(pos);
        fragmentTouch.setName(title);
        fragmentTouch.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentTouch, true);
        break;
      case 3:
        FragmentReshape fragmentReshape = new FragmentReshape();
        fragmentReshape.setName(title);
        fragmentReshape.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentReshape, true);
        break;
      case 6:
        // FragmentFilter.setBm also captures bmOrg, so it has to run before the fragment's view is
        // created, as it does here before addFragment.
        FragmentFilter fragmentFilter = new FragmentFilter();
        fragmentFilter.setName(title);
        fragmentFilter.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentFilter, true);
        break;
      case 7:
        FragmentBackdrop fragmentBackdrop = new FragmentBackdrop();
        fragmentBackdrop.setBm(activityEdit.bm);
        fragmentBackdrop.setName(title);
        activityEdit.addFragment(fragmentBackdrop, true);
        break;
      case 9:
        FragmentTones fragmentTones = new FragmentTones();
        fragmentTones.setName(title);
        fragmentTones.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentTones, true);
        break;
      case 10:
        FragmentLight fragmentLight = new FragmentLight();
        fragmentLight.setBm(activityEdit.bm);
        fragmentLight.setName(title);
        activityEdit.addFragment(fragmentLight, true);
        break;
      case 11:
        FragmentPatch fragmentPatch = new FragmentPatch();
        fragmentPatch.setName(title);
        fragmentPatch.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentPatch, true);
        break;
      case 12:
        FragmentEdit fragmentEdit = new FragmentEdit();
        fragmentEdit.setName(title);
        fragmentEdit.setBm(activityEdit.bm);
        activityEdit.addFragment(fragmentEdit, true);
        break;
      case 14:
        FragmentEye fragmentEye = new FragmentEye();
        fragmentEye.setBm(activityEdit.bm);
        fragmentEye.setName(title);
        activityEdit.addFragment(fragmentEye, true);
        break;
    }
  }
}
