/*
 * Keeps at most one loaded app open ad per instance and shows it over an activity, loading a new
 * one when none is held. showAdIfAvailable and fetchAd call each other: showing with no ad starts
 * a load, and a finished load shows the ad at once if the activity is a MainActivity that is not
 * finishing. The showing flag is static, so every instance shares it, while destroyAds clears both
 * it and the ad.
 */
package com.pelravo.skmine.sfm;

import android.app.Activity;
import android.content.res.Configuration;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;

/** Loads and shows app open ads. */
public class AppOpenManager {

    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApp myApplication;
    /**
     * Once set, this blocks both showing and fetching on every instance until destroyAds resets
     * it.
     */
    private static boolean isShowingAd = false;

    public AppOpenManager(MyApp myApplication) {
        this.myApplication = myApplication;
    }

    /** Shows the loaded ad, or starts loading one if none is available. */
    public void showAdIfAvailable(Activity activity) {
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Clearing the ad makes isAdAvailable false, so the next showAdIfAvailable
                    // call fetches a new one.
                    appOpenAd = null;
                    ((MainActivity) activity).loadAdaptiveBanner();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ((MainActivity) activity).loadAdaptiveBanner();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }

            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(activity);
            // Setting this right after show, not only in the showed callback, blocks a second call
            // made before the ad appears.
            isShowingAd = true;
        } else if (!isShowingAd) {
            fetchAd(activity);
        }
    }

    public void fetchAd(Activity activity) {
        // Returning early keeps an ad that is already loaded instead of replacing it.
        if (isAdAvailable()) {
            return;
        }

        loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                // Only a MainActivity gets the auto-show, which matches the cast the show
                // callbacks make on this activity.
                if (activity instanceof MainActivity && !activity.isFinishing()) {
                    showAdIfAvailable(activity);
                }
            }

        };
        AdRequest request = MyConfig.getAds(myApplication.getApplicationContext());
        // Any orientation other than portrait requests a landscape ad.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppOpenAd.load(
                    myApplication, AD_UNIT_ID, request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        } else {AppOpenAd.load(
                myApplication, AD_UNIT_ID, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_LANDSCAPE, loadCallback);
        }
    }

    public boolean isAdAvailable() {

        return (appOpenAd != null);
    }

    /** Resets the showing flag and drops the loaded ad. */
    public void destroyAds() {
        isShowingAd = false;
        appOpenAd = null;
    }
}
