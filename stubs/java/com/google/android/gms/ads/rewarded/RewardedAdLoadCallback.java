/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here (see README). Only the members
 * the app calls; every load ends in the failed-to-load callback (no fill), so nothing is shown.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
