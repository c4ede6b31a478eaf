package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook's Audience Network SDK (not served here): a plain class; there are no ads
 * to set up, so initialize does nothing.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
