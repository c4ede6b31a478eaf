package com.kha.crop.billing;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the maker's billing (com.kha.crop, not served here): a plain class that answers
 * unpaid. Buying is not available, so it never marks the app paid.
 */
public class BillingKha {
    private final Activity activity;

    public BillingKha(Activity activity) {
        this.activity = activity;
    }

    public void onStart() {
        Toast.makeText(activity, "Buying is not available", Toast.LENGTH_SHORT).show();
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
