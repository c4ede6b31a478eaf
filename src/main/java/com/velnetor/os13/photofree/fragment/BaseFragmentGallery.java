package com.velnetor.os13.photofree.fragment;

import androidx.fragment.app.Fragment;

/**
 * Base of the tabs that group MainActivity's shared photo list.
 */
public abstract class BaseFragmentGallery extends Fragment {
    /**
     * Set once the first background load has posted its result, so a view created later binds it.
     */
    protected boolean isLoadData;

    /**
     * Regroups the data from MainActivity.getArr().
     */
    public abstract void updateData();
}
