/*
 * Loads one rewarded ad and holds it in LiveData. The isLoadingReward flag allows a single load
 * until resetRewardedAds or cleardata clears it. A successful load stores the ad with setValue,
 * and cleardata empties the LiveData and allows loading again.
 */
package com.pelravo.skmine.sfm.viewm;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewModel extends ViewModel {
    boolean isLoadingReward;
    private final MutableLiveData<RewardedAd> mRewardedAd = new MutableLiveData<>();

    public void loadRewardedAds(Activity activity) {
        if (!isLoadingReward) {
            isLoadingReward = true;
            RewardedAd.load(activity, "ca-app-pub-0000000000000000/0000000000",
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            // setValue is used, which LiveData only allows on the main thread.
                            mRewardedAd.setValue(rewardedAd);
                        }
                    });
        }
    }

    public void cleardata() {
        if (mRewardedAd != null) {
            isLoadingReward = false;
            // Both the flag reset and setValue happen together, so the next loadRewardedAds call
            // starts a new request.
            mRewardedAd.setValue(null);
        }
    }

    public LiveData<RewardedAd> getRewardedAd() {
        return mRewardedAd;
    }

    public void resetRewardedAds() {
        isLoadingReward = false;
    }
}
