/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here (see README). Only the members
 * the app calls; every load ends in the failed-to-load callback (no fill), so nothing is shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
