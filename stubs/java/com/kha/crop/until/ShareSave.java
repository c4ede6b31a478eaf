package com.kha.crop.until;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's ShareSave (com.kha.crop, not served here). getPay reads the paid flag
 * (preferences "share_save", key "pay"), false unless set. Nothing here sets it; only tests do.
 */
public class ShareSave {
    private final SharedPreferences preferences;

    public ShareSave(Context context) {
        preferences = context.getSharedPreferences("share_save", Context.MODE_PRIVATE);
    }

    public boolean getPay() {
        return preferences.getBoolean("pay", false);
    }
}
