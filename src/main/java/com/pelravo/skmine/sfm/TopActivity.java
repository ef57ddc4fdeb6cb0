/*
 * Shows a three-column grid of skins supplied by the TopView view model and opens PreviewActivity
 * for the tapped skin. It also loads an adaptive banner and an interstitial ad, but only while the
 * consent manager allows ad requests. The shared-preference flags "adicon" and "adicontop" are set
 * by the click counter and by the interstitial callbacks, and each change is followed by a full
 * rebind of the grid. The settings menu opens TopSettingsFragment, which flips TopView's update
 * status; the observer registered here then clears the data and loads it again.
 */
package com.pelravo.skmine.sfm;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.viewm.TopView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class TopActivity extends AppCompatActivity {

    private AdView mAdView;
    private FrameLayout adContainerView;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * First visible adapter position from the last layout pass, or RecyclerView.NO_POSITION when
     * no item is visible.
     */
    int mCounter;
    /**
     * Layout-manager state read from the saved bundle under "count". The data observer applies it
     * only after items are set, because restoring onto an empty adapter has nothing to scroll to.
     */
    Parcelable pos;
    TopView model;
    TopView model2;
    /**
     * Set while an interstitial request is pending and cleared in both load callbacks, so
     * loadInterstitialAd never starts a second request in parallel.
     */
    boolean adIsLoading;
    MenuItem settings;
    RecyclerViewAdapter gridadapter;
    private SkinDataDao mDatabase;
    RecyclerView gv;
    /**
     * The list last delivered by the data observer. Click positions index into it, so it must hold
     * the same items as the adapter.
     */
    ArrayList<Skin> newList = new ArrayList<>();
    ProgressBar progressBar;
    InterstitialAd mInterstitialAd;
    /**
     * Number of grid clicks so far. Its parity decides whether the interstitial is shown and how
     * "adicon" is set.
     */
    int countAd;
    /**
     * Global layout listeners fire on every layout pass, so this flag lets only the first pass
     * attempt to load the banner.
     */
    private AtomicBoolean initialLayoutComplete = new AtomicBoolean(false);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitle(getResources().getString(R.string.top));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Both flags start false on each creation, so no ad badge shows until a click and a loaded
        // interstitial set them again.
        MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
        MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
        progressBar = findViewById(R.id.progressBar8);
        googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(getApplicationContext());


        adContainerView = findViewById(R.id.ad_view_container);

        // Since we're loading the banner based on the adContainerView size, we need to wait until this
        // view is laid out before we can get the width.
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> {
                            // getAndSet returns the previous value, so only the first callback
                            // sees false and goes on to check consent.
                            if (!initialLayoutComplete.getAndSet(true)
                                    && googleMobileAdsConsentManager.canRequestAds()) {
                                loadBanner();
                            }
                        });
        // Requesting the interstitial up front gives it time to load before the second click,
        // which is the first one that shows it.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            loadInterstitialAd();
        }

        mDatabase = MyApp.getDaoSession().getSkinDataDao();
        gv = findViewById(R.id.gv);

        final RecyclerViewFastScroller fastScroller = findViewById(R.id.fast_scroller);
            // Span count 3 gives three skins per row; the overrides below drive the fast scroller.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3){
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);

            }
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                // Hide the fast scroller when nothing is visible or when every item already
                // fits. Example: positions 0 to 11 visible gives size 12, so 12 items hide it and
                // 13 show it.
                mCounter = this.findFirstVisibleItemPosition();
                if (mCounter == RecyclerView.NO_POSITION) {
                    fastScroller.setVisibility(View.GONE);
                } else {
                    int size = findLastVisibleItemPosition() - mCounter + 1;
                    // gridadapter is created later in onCreate, but layout passes only run after
                    // the adapter has been attached.
                    fastScroller.setVisibility(gridadapter.getItemCount() > size ? View.VISIBLE : View.GONE);
                }
            }

        };

        gv.setLayoutManager(layoutManager);
        fastScroller.setRecyclerView(gv);
        fastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle, getResources().getColor(R.color.colorWhite));
       fastScroller.setActions(new RecyclerViewFastScroller.BubbleTextGetter() {
            @Override
            public String getTextToShowInBubble(int pos) {

                // The bubble shows the raw adapter position, not a skin name.
                return String.valueOf(pos);
            }

            @Override
            public void whenActionStart() {
                // Sets the app-wide Picasso lock while the handle is dragged, so rows bound during
                // the drag skip image loads.
                MyApp.onPicassoHolderLocker();
            }

            @Override
            public void whenActionEnd() {
                MyApp.offPicassoHolderLocker();
                // Releasing the lock and then rebinding every row lets the rows bound during the
                // drag load their images.
                gridadapter.notifyDataSetChanged();
            }
        });
        // The adapter starts with no list; the data observer supplies items once TopView delivers
        // them.
        gridadapter = new RecyclerViewAdapter(TopActivity.this, null);
        gv.setAdapter(gridadapter);
        gridadapter.notifyDataSetChanged();
        gv.addOnItemTouchListener(new RecyclerItemClickListener(TopActivity.this, gv, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                Intent intent = new Intent(TopActivity.this, PreviewActivity.class);
                // The extra carries the skin id, not the grid position.
                intent.putExtra("pos", newList.get(position).getId());

                startActivity(intent);

                // Example: clicks with countAd 1, 3, 5 (the 2nd, 4th, 6th taps) show the
                // interstitial if one is loaded; even counts never show it.
                if (countAd % 2 == 1 && mInterstitialAd != null) {
                    mInterstitialAd.show(TopActivity.this);

                }
                // On even counts "adicon" becomes true, and the grid is rebound only when
                // "adicontop" shows a loaded interstitial. On odd counts "adicon" is cleared and
                // the grid is always rebound.
                if (countAd % 2 == 0){
                    MyApp.getSharedPreferences().edit().putBoolean("adicon", true).apply();
                    if (MyApp.getSharedPreferences().getBoolean("adicontop",true)) {
                        gridadapter.notifyDataSetChanged();
                    }
                }
                else {
                    MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
                    gridadapter.notifyDataSetChanged();
                }
                countAd++;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        final Observer<ArrayList<Skin>> data=new Observer<ArrayList<Skin>>(){



                    @Override
                    public void onChanged(@Nullable  final ArrayList<Skin> newData) {
                        // A null list leaves the previous items in place and shows the progress
                        // bar.
                        if(newData!=null) {
                            newList=newData;

                            gridadapter.setItems(newData);
                            gridadapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);
                            // Example subtitle: 100 skins gives "100 " followed by the skins
                            // string.
                            toolbar.setSubtitle(String.valueOf(newData.size()) + " " + getResources().getString(R.string.skins));
                            // savedInstanceState is the onCreate argument captured by this
                            // observer, so the restore happens only when the activity was
                            // recreated.
                            if(pos!=null&&savedInstanceState!=null){
                                gv.getLayoutManager().onRestoreInstanceState(pos);
                            }



                        }
                        else {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                    }



                };


        // ViewModelProvider returns the same instance for the same owner and class, so model and
        // model2 are one TopView, the one TopSettingsFragment also reaches through
        // requireActivity.
        model= new ViewModelProvider(this).get(TopView.class);
        model.getData().observe(this,data);
        model2= new ViewModelProvider(this).get(TopView.class);
        model2.updateStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean reload) {
                // The flag is reset to false before the new request, so the next true from the
                // settings dialog triggers another reload.
                if(reload){
                    model.cleardata();
                    model2.updateStatus().setValue(false);
                    model.getData();
                }

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.top_menu, menu);
        settings=menu.findItem(R.id.action_settings);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            // Stops any fling so the grid is still when the dialog appears.
            gv.stopScroll();
            // The settings dialog opens only when none of the tagged dialogs is present, which
            // also prevents a second copy of itself. "toast_fragment" is looked up in the
            // framework FragmentManager, the other tags in the support one.
            if (getSupportFragmentManager().findFragmentByTag("rate_fragment")== null){
                if (getSupportFragmentManager().findFragmentByTag("age_change")== null){
                if (getSupportFragmentManager().findFragmentByTag("skins_fragment")== null){
                  if (getSupportFragmentManager().findFragmentByTag("top_settings_fragment")== null){

                    if (getFragmentManager().findFragmentByTag("toast_fragment")== null){

                      FragmentManager fragmentManager = getSupportFragmentManager();
                      FragmentTransaction ft = fragmentManager.beginTransaction();
                      Fragment fragment = TopSettingsFragment.newInstance();
                      // Adding a DialogFragment with a tag and no container shows it as a dialog.
                      // commitAllowingStateLoss avoids the exception a plain commit throws after
                      // the state has been saved.
                      ft.add(fragment, "top_settings_fragment");
                      ft.commitAllowingStateLoss();
                }}
              }
            }
            }
            // The item counts as handled even when another dialog blocked opening the settings.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        outState.putParcelable("count", gv.getLayoutManager().onSaveInstanceState());
        // The grid's layout-manager state is stored under "count" before the super call;
        // onRestoreInstanceState reads it back.
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The restored value is only kept in pos here; the data observer applies it once items
        // exist.
        super.onRestoreInstanceState(savedInstanceState);

        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        pos = savedInstanceState.getParcelable("count");

    }
    public void notifyAdapter(int pos){

        // The null check covers calls made before onCreate has built the adapter.
        if(gridadapter!=null)
            gridadapter.notifyDataSetChanged();


    }

    /**
     * Loads an adaptive banner ad into the ad container.
     */
    private void loadBanner() {


        String adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";


        mAdView = new AdView(this);
        mAdView.setAdUnitId(adUnitId);




        // Clearing the container first keeps a repeated call from stacking a second banner.
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is made visible only when an ad has actually loaded.
                adContainerView.setVisibility(View.VISIBLE);
            }
        });
        // Step 3 - Create an AdRequest to load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Step 4 - Start loading the ad in the background.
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

    /**
     * Called when leaving the activity to pause the banner ad.
     */
    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume, so it only
        // runs while the activity is active.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();

    }

    /**
     * Called when returning to the activity to resume the banner ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /**
     * Called before the activity is destroyed to clean up resources used by the banner.
     */
    @Override
    protected void onDestroy() {

        if(model!=null) {
            model.cleardata();

        }

        if (mAdView!=null) {
            // Destroying the banner releases its resources before the activity goes away.
            mAdView.destroy();

        }
        super.onDestroy();
    }

    /** Determine the banner ad size to use based on the ad container's width. */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            // getWidth is 0 until the container has been laid out, and then the full window width
            // is used instead.
            float adWidthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }
            float density = getResources().getDisplayMetrics().density;
            // Pixels are converted to dp because the adaptive size takes a dp width. Example: 1080
            // px at density 2.625 gives 411 dp.
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        } else {
            // Before API level R the full display width is used and the container width is
            // ignored.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
    private void loadInterstitialAd() {
        // Load an interstitial ad unless one is already loaded or loading.
        if (!adIsLoading&&mInterstitialAd==null) {
            adIsLoading=true;

            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                    mInterstitialAd = interstitialAd;
                    adIsLoading=false;
                    if (mInterstitialAd != null) {

                        // The callback clears the held ad on dismissal and requests the next one,
                        // so after each show there is at most one pending or held interstitial.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The badge flag drops as soon as the shown ad is gone and rises
                                // again only when the next load succeeds.
                                MyApp.getSharedPreferences().edit().putBoolean("adicontop",false).apply();

                                mInterstitialAd=null;

                                // The next interstitial is requested only if consent still allows
                                // ad requests.
                                if(googleMobileAdsConsentManager.canRequestAds()) {
                                    loadInterstitialAd();
                                }
                            }


                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {

                                mInterstitialAd=null;

                                // The rebind hides badges that were shown for an ad that could not
                                // be displayed.
                                MyApp.getSharedPreferences().edit().putBoolean("adicontop",false).apply();
                                gridadapter.notifyDataSetChanged();
                            }


                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                    // "adicontop" is set to true on every successful load. The grid is rebound
                    // only if an even-count click has already set "adicon"; the default true
                    // applies only when the key is missing, and onCreate always writes it.
                    MyApp.getSharedPreferences().edit().putBoolean("adicontop", true).apply();
                    if (MyApp.getSharedPreferences().getBoolean("adicon", true)) {
                        gridadapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    // Handle the error
                    mInterstitialAd = null;
                    adIsLoading=false;

                    // A failed load hides the badges right away; no retry is started from this
                    // callback.
                    MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                    gridadapter.notifyDataSetChanged();
                }
            });

        }}


}
