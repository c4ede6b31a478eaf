/*
 * Pager adapter that makes one FragmentShow per photo in a list it shares with its owner, with
 * only the current fragment resumed.
 */
package com.velnetor.os13.photofree.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velnetor.os13.photofree.fragment.FragmentShow;
import com.velnetor.os13.photofree.item.ItemPhoto;

import java.util.ArrayList;

public class AdapterPagePhoto extends FragmentStatePagerAdapter {
    private ArrayList<ItemPhoto> arrPhoto;

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so removed
        // photos leave no stale fragment.
        return POSITION_NONE;
    }

    public AdapterPagePhoto(FragmentManager manager, ArrayList<ItemPhoto> arrPhoto) {
        super(manager,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.arrPhoto=arrPhoto;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return FragmentShow.newInstance(arrPhoto.get(position));
    }

    @Override
    public int getCount() {
        return arrPhoto.size();
    }
}
