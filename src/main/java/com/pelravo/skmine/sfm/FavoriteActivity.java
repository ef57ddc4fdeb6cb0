/*
 * Shows the favorite skins in a grid fed by the FavView LiveData, opens PreviewActivity for a
 * tapped skin, and shows an adaptive banner and an interstitial when consent allows ad requests.
 * Clicks and interstitial loading share two preference flags: "adicon" follows click parity and
 * "adicontop" is true while an interstitial is loaded. The grid adapter is refreshed when these
 * flags change. A click counter decides when the loaded interstitial is shown, and each dismissed
 * interstitial triggers the next load.
 */
package com.pelravo.skmine.sfm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelravo.skmine.sfm.viewm.FavView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FavoriteActivity extends AppCompatActivity {
    /**
     * Grid view; its column count is chosen once in onCreate from the current orientation.
     */
    RecyclerView gv;
    RecyclerViewAdapter gridadapter;
    /**
     * Null until the FavView observer delivers its first non-null list; clicks map positions into
     * this list.
     */
    ArrayList<Skin> mData;

    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    private AdView mAdView;
    private FrameLayout adContainerView;

    /**
     * Makes sure the banner loads only once, because the layout listener fires on every layout
     * pass and is never removed.
     */
    private AtomicBoolean initialLayoutComplete = new AtomicBoolean(false);
    /**
     * Stops a second interstitial request while one is in flight.
     */
    boolean adIsLoading;

    InterstitialAd mInterstitialAd;
    /**
     * Click counter whose parity drives the interstitial and the "adicon" flag.
     */
    int countAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Both flags start false on each creation; they are set again by the first click and by a
        // loaded interstitial.
        if (MyApp.getSharedPreferences() != null) {
            MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
            MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
        }

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner is sized from the container width, so wait for the first layout pass
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    // getAndSet returns the old value, so only the first layout pass can pass this
                    // check; if consent is not yet allowed then, no banner is requested later from
                    // this listener.
                    if (!initialLayoutComplete.getAndSet(true) && googleMobileAdsConsentManager.canRequestAds()) {
                        loadBanner();
                    }
                });

        if ((googleMobileAdsConsentManager.canRequestAds())) {
            // Preloads so an ad is ready by the second click; the load is skipped when consent
            // does not allow requests.
            loadInterstitialAd();
        }


        gv = findViewById(R.id.gv);

        // Three columns in portrait and five in landscape; rotation recreates the activity, so
        // this runs again.
        int columns = 3;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 5;
        }
        gv.setLayoutManager(new GridLayoutManager(this, columns));

        // Starts with no items; the observer below supplies them with setItems.
        gridadapter = new RecyclerViewAdapter(this, null);

        gv.setAdapter(gridadapter);
        gv.addOnItemTouchListener(new RecyclerItemClickListener(this, gv, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the skin's id, not its grid position, as the "pos" extra.
                startActivity(new Intent(FavoriteActivity.this, PreviewActivity.class).putExtra("pos", mData.get(position).getId()));


                // Every second click shows the interstitial
                if ((countAd % 2 == 1) && (mInterstitialAd != null)) {

                    mInterstitialAd.show(FavoriteActivity.this);
                }

                if ((countAd % 2) == 0) {
                    if (MyApp.getSharedPreferences() != null) {
                        MyApp.getSharedPreferences().edit().putBoolean("adicon", true).apply();

                        // With a missing key, getBoolean returns the default true; otherwise the
                        // grid is redrawn only when an interstitial is also loaded.
                        if(MyApp.getSharedPreferences().getBoolean("adicontop", true)) {
                           gridadapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    if (MyApp.getSharedPreferences() != null) {
                        MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
                    }
                    gridadapter.notifyDataSetChanged();
                }
                // Trace: first click, count 0, sets "adicon" true and then becomes 1; second
                // click, count 1, shows the ad, clears "adicon" and then becomes 2.
                countAd++;

            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));
        ViewModelProvider provider = new ViewModelProvider(this);
        FavView vm = provider.get(FavView.class);
        vm.getData().observe(this, new Observer<ArrayList<Skin>>() {
            @Override
            public void onChanged(ArrayList<Skin> skinArrayList) {
                // Null lists are ignored and the previous items stay. With 12 skins the subtitle
                // reads "12 " followed by the string resource.
                if (skinArrayList != null) {
                    mData = skinArrayList;
                    gridadapter.setItems(skinArrayList);
                    gridadapter.notifyDataSetChanged();
                    toolbar.setSubtitle(skinArrayList.size() + " " + getResources().getString(R.string.skinses));
                }
            }
        });

    }

    /**
     * Ignores pos and redraws the whole grid; the null check covers calls made before onCreate
     * built the adapter.
     */
    public void notifyAdapter(int pos) {
        if (gridadapter != null) {
            gridadapter.notifyDataSetChanged();
        }
    }


    private void loadBanner() {
        // A fresh AdView is built for each call, and the container is cleared first, so it holds
        // only this view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);


        // Called after the view is added, because the size depends on the container's width.
        AdSize adSize = getAdSize();

        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is shown only after an ad has loaded.
                adContainerView.setVisibility(View.VISIBLE);
            }
        });


        AdRequest adRequest =
                new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // mAdView stays null when no banner was ever loaded, so pause, resume and destroy are
        // guarded.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            WindowMetrics windowMetrics = this.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            // The container width in pixels; it is 0 before the container has been laid out, and
            // then the window width is used.
            float widthPixels = adContainerView.getWidth();

            if (widthPixels == 0) {
                widthPixels = bounds.width();
            }

            float density = getResources().getDisplayMetrics().density;
            // Converts pixels to dp, truncating: 1080 px at density 2.75 gives 392.7, so 392.
            int adWidth = (int) (widthPixels / density);
            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {

            // This branch uses the full display width and ignores the container width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;

            int adWidth = (int) (widthPixels / density);
            // Get adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }


    private void loadInterstitialAd() {
        // A loaded but unshown ad is kept rather than replaced, and a load already in flight is
        // not duplicated.
        if (adIsLoading || mInterstitialAd != null) {
            return;
        }
        adIsLoading = true;

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.

                        mInterstitialAd = interstitialAd;
                        adIsLoading = false;

                        if (mInterstitialAd != null) {
                            // An interstitial can be shown once, so both dismiss and show failure
                            // drop the reference.
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    if (MyApp.getSharedPreferences() != null) {
                                        // Clears the ready flag; after a dismissal the next load
                                        // is started here, and a failure to show starts none.
                                        MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                                    }
                                    mInterstitialAd = null;
                                    if (googleMobileAdsConsentManager.canRequestAds()) {

                                        loadInterstitialAd();
                                    }
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    mInterstitialAd = null;
                                    if (MyApp.getSharedPreferences() != null) {
                                        MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                                    }
                                    gridadapter.notifyDataSetChanged();
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {

                                }
                            });
                        }
                        if (MyApp.getSharedPreferences() != null) {
                            // Marks an ad as ready, but the grid is redrawn only if the click flag
                            // "adicon" is also set (default true when missing).
                            MyApp.getSharedPreferences().edit().putBoolean("adicontop", true).apply();
                            if(MyApp.getSharedPreferences().getBoolean("adicon", true)) {
                                gridadapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clears the in-flight guard so a later call can try again, and marks no
                        // ad as ready.
                        mInterstitialAd = null;
                        adIsLoading = false;

                        if (MyApp.getSharedPreferences() != null) {
                            MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                        }
                        gridadapter.notifyDataSetChanged();
                    }
                }
        );
    }
}
