package com.kha.crop;

import android.app.Activity;

/**
 * Stand-in for the maker's PhotoKha (com.kha.crop, not served here): a constructor that does
 * nothing.
 */
public class PhotoKha {
    public PhotoKha(Activity activity) {
    }
}
