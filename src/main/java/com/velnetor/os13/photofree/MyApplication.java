/*
 * Application class, multidex-enabled, that initializes the Audience Network ads SDK when the
 * process starts.
 */
package com.velnetor.os13.photofree;

import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;

public class MyApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AudienceNetworkAds.initialize(this);
    }
}
