/*
 * Holds one native ad in LiveData for the screens that show it. loadNativeAds starts a single
 * request, and the isLoadingNative flag blocks later requests until resetNativeAds clears it. A
 * loaded ad is posted to the LiveData and a failure posts null, so observers see either an ad or
 * null. cleardata destroys the held ad and empties the LiveData.
 */
package com.pelravo.skmine.sfm.viewm;

import android.app.Activity;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

public class NatModel extends ViewModel {
    private final MutableLiveData<NativeAd> mNativeAdInstall = new MutableLiveData<>();
    boolean isLoadingNative;

    public void loadNativeAds(Activity activity) {
        // The flag stays true after the request finishes, whether it succeeds or fails, so no new
        // request starts until resetNativeAds.
        if (!isLoadingNative) {
            isLoadingNative = true;

            AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
            // OnLoadedListener implementation.
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // A null ad is skipped here, so null reaches observers only from the failure
                    // callback or cleardata.
                    if (nativeAd != null) {
                        mNativeAdInstall.postValue(nativeAd);
                    }
                }
            });
            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mNativeAdInstall.postValue(null);
                }
            }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    public void cleardata() {
        // The ad is destroyed before the reference is dropped. setValue must run on the main
        // thread, and the loading flag is left unchanged.
        if (mNativeAdInstall.getValue() != null)
            mNativeAdInstall.getValue().destroy();
        mNativeAdInstall.setValue(null);
    }

    public LiveData<NativeAd> getNativeAd() {
        return mNativeAdInstall;
    }

    public void resetNativeAds() {
        isLoadingNative = false;
    }
}
