package com.pelravo.skmine.sfm;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests; the age settings travel in MobileAds' request configuration.
 */
public class MyConfig {
    public static AdRequest getAds(Context context) {
        return new AdRequest.Builder().build();
    }
}
