package com.kha.crop;

import android.app.Activity;

/**
 * Stand-in for the maker's full-screen ad (com.kha.crop, not served here): a plain class that
 * shows no ad. Callers finish their screen in onAdClose, so showAd reports the ad closed at once.
 */
public class AdFull {
    private final AdClose adClose;

    public AdFull(Activity activity, AdClose adClose) {
        this.adClose = adClose;
    }

    public void showAd() {
        adClose.onAdClose();
    }

    public void destroy() {
    }

    public interface AdClose {
        void onAdClose();

        void onLoad();
    }
}
