/*
 * Shows a grid of Skin items fed by a MainView view model and a horizontal strip of top items fed
 * by a TopView view model, and a tap on either opens PreviewActivity with the item's id. Ads run
 * alongside: an adaptive banner is built after the first layout pass, and an interstitial is
 * loaded up front and shown on some taps. The shared preference flags "adicon" and "adicontop" are
 * written around those ad events, each write paired with an adapter refresh. Lifecycle methods
 * pair EventBus registration between onStart and onStop, pause and resume the banner, and in
 * onDestroy release listeners, clear the view models and reset "open_age". A flexible Play in-app
 * update is checked at startup, a rating fragment may be added after a delay, and back press opens
 * an exit dialog whose exit button ends the process.
 */
package com.pelravo.skmine.sfm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.pelravo.skmine.sfm.api.NotifyToMainFragment;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;
import com.pelravo.skmine.sfm.viewm.MainView;
import com.pelravo.skmine.sfm.viewm.TopView;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private FrameLayout adContainerView;
    private AdView mAdView;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Set to true by the first global layout pass, so the banner is built once even though the
     * layout listener keeps firing on later passes.
     */
    private AtomicBoolean initialLayoutComplete = new AtomicBoolean(false);
    private InstallStateUpdatedListener listener;
    private AppUpdateManager appUpdateManager;
    private MenuItem mFavoritesItem;
    private MenuItem ageButton;
    private MenuItem topButton;
    private MenuItem privButton;


    FrameLayout topLay;

    ProgressBar progressBar;

    TextView topcount;
    RecyclerView gv;
    TopMiniRecyclerAdapter topadapter;
    RecyclerViewAdapter gridadapter;
    ArrayList<Skin> mData;
    ArrayList<Skin> topData;
    InterstitialAd mInterstitialAd;
    int mCurrentItem;
    MainView model;
    TopView miniTop;
    RecyclerView topgv;
    Parcelable pos, posTop;
    /**
     * True while an interstitial request is in flight. Together with a non-null mInterstitialAd,
     * it turns loadInterstitialAd into a no-op, so at most one request or loaded ad exists at a
     * time.
     */
    boolean adIsLoading;
    /**
     * First visible grid position from the last layout pass, or RecyclerView.NO_POSITION.
     */
    int mCounter;
    /**
     * Count of grid taps so far. Taken modulo 3, it picks which taps may show the interstitial.
     */
    int countAd;
    /**
     * Starts at 2 because the label is first set from value 1 ("5"). Taps then step the label 4,
     * 3, 2, 1, and the fifth tap shows "5" again and refreshes the strip.
     */
    int countTopUpdate=2;
    /**
     * Read from "rate_check". The delayed rating prompt is scheduled only while this is false.
     */
    boolean check;
    /**
     * Holds the delayed rating-prompt runnable so onDestroy can remove it.
     */
    Handler mHandler;
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the exit dialog.
     */
    int DIALOG_EXIT = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Flags are reset on each creation. "open_age" stays true until onDestroy or the exit
        // button clears it, and both ad flags start false until an interstitial loads.
        if(MyApp.getSharedPreferences()!=null){
            MyApp.getSharedPreferences().edit().putBoolean("open_age", true).apply();
            MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
            MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();

        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // permissions set
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.setPostNotificationPermission(this);
            }}
        else {
            if( ContextCompat.checkSelfPermission( this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                PermissionManager.setWriteExternalPermission(this);
            }

        }



        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());
        adContainerView = findViewById(R.id.ad_view_container);
        // The banner width comes from the container's laid-out width, so loading waits for a
        // global layout. Because getAndSet(true) returns false only the first time, later passes
        // never rebuild the banner, nor retry if consent was missing on that first pass.
        adContainerView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        () -> {
                            if (!initialLayoutComplete.getAndSet(true)
                                    && googleMobileAdsConsentManager.canRequestAds()) {
                                loadAdaptiveBanner();
                            }
                        });

        // Load an ad.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // The interstitial is fetched now only with consent; after that it is reloaded from
            // its dismiss callback.
            loadInterstitialAd();
        }



         progressBar = findViewById(R.id.progressBar6);

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false);
        topcount=findViewById(R.id.topClick);
        // Value 1 shows "5", the number of taps until the first refresh of the strip.
        setTopClickNumber(1);
        topgv=findViewById(R.id.topgv);
        topLay=findViewById(R.id.topLay);
        topgv.setLayoutManager(horizontalLayoutManager);
        topadapter=new TopMiniRecyclerAdapter(MainActivity.this,null);
        topgv.setAdapter(topadapter);
        topgv.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.this, gv, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        Intent i=new Intent(MainActivity.this,PreviewActivity.class );
                        i.putExtra("pos", topData.get(position).getId());
                        startActivity(i);
                        // Unlike the grid, each tap on the top strip shows the interstitial
                        // whenever one is loaded.
                        if(mInterstitialAd!=null){
                            mInterstitialAd.show(MainActivity.this);}
                        // With countTopUpdate starting at 2, the first tap gives 2 → "4", then 3 →
                        // "3", 4 → "2", 5%5 = 0 → "1", and 6%5 = 1 → "5" plus a refresh.
                        int counter=(countTopUpdate%5);
                        setTopClickNumber(counter);
                        // On counter 1, which is every fifth tap, the strip's data is dropped and
                        // fetched again. The null check skips this until a top list has arrived.
                        if(counter==1&& topData !=null){
                            miniTop.clearTop();
                            topData.clear();
                            miniTop.getMiniTopData();
                        }
                        countTopUpdate++;
                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );



        gv=findViewById(R.id.gv);
        // Three columns in portrait and five in landscape. The orientation is read once here, when
        // the activity is created.
        int count=3;
        int orientation=getResources().getConfiguration().orientation;
        if(orientation==Configuration.ORIENTATION_LANDSCAPE){
            count=5;
        }


        RecyclerViewFastScroller recyclerViewFastScroller = findViewById(R.id.fast_scroller);
        gv.setLayoutManager(new GridLayoutManager(MainActivity.this, count){
            @Override
            public void onScrollStateChanged(int state) {
                super.onScrollStateChanged(state);
            }

            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
              // findFirstVisibleItemPosition returns NO_POSITION when nothing is laid out, as with
              // an empty list, and the scroller is hidden then.
              mCounter= findFirstVisibleItemPosition();
              if(mCounter==RecyclerView.NO_POSITION) {
                  recyclerViewFastScroller.setVisibility(View.GONE);
              }
              else
              {
                  // Number of items on screen: first 0 and last 11 gives 12, so the scroller shows
                  // only when the adapter holds more than 12 items.
                  int height=findLastVisibleItemPosition()- mCounter+1;

                  if(gridadapter.getItemCount()> height)
                      recyclerViewFastScroller.setVisibility(View.VISIBLE);
                  else
                      recyclerViewFastScroller.setVisibility(View.GONE);
              }
            }
        });
        recyclerViewFastScroller.setRecyclerView(gv);
        recyclerViewFastScroller.setViewsToUse(R.layout.recycler_view_fast_scroller__fast_scroller, R.id.fastscroller_bubble, R.id.fastscroller_handle,
                getResources().getColor(R.color.colorYellow));
        recyclerViewFastScroller.setActions(new RecyclerViewFastScroller.BubbleTextGetter() {
            @Override
            public String getTextToShowInBubble(int pos) {
                // The bubble shows the adapter position as a number, so position 42 reads "42".
                return String.valueOf(pos);
            }

            @Override
            public void whenActionStart() {
                MyApp.onPicassoHolderLocker();
            }

            @Override
            public void whenActionEnd() {
                MyApp.offPicassoHolderLocker();
              // After the drag ends and the lock is released, every row is bound again.
              gridadapter.notifyDataSetChanged();
            }
        });
        // Starts with no list. The MainView observer sets the items later.
        gridadapter=new RecyclerViewAdapter(MainActivity.this,null);
        gv.setAdapter(gridadapter);
        gv.addOnItemTouchListener(
                new RecyclerItemClickListener(MainActivity.this, gv, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {

                        Intent i=new Intent(MainActivity.this,PreviewActivity.class );
                        // The tap position indexes mData, the same list handed to the adapter. The
                        // skin's id, not the position, is sent under "pos".
                        i.putExtra("pos", mData.get(position).getId());
                        startActivity(i);

                        // With countAd starting at 0, taps 1, 4, 7 give 0 and set "adicon" true;
                        // taps 2, 5, 8 give 1 and may show the ad; other taps set "adicon" false.
                        int counterAd=countAd%3;
                        if(counterAd==1&& mInterstitialAd!=null) {mInterstitialAd.show(MainActivity.this);}
                        if(counterAd==0){
                            MyApp.getSharedPreferences().edit().putBoolean("adicon", true).apply();
                            // The grid is refreshed here only when "adicontop" is true, and an
                            // unset key reads as true.
                            if(MyApp.getSharedPreferences().getBoolean("adicontop", true))
                            {gridadapter.notifyDataSetChanged();}}
                        else
                        {
                            MyApp.getSharedPreferences().edit().putBoolean("adicon", false).apply();
                            gridadapter.notifyDataSetChanged();

                        }
                        countAd++;

                    }

                    @Override public void onItemLongClick(View view, int position) {
                    }
                })
        );

        model = new ViewModelProvider(MainActivity.this).get(MainView.class);
        model.getData().observe(MainActivity.this, new Observer<ArrayList<Skin>>() {
            @Override
            public void onChanged(ArrayList<Skin> items) {
                if(items!=null){
                    // Only the first non-null list fills the grid and sets the subtitle count.
                    // Once the grid has items, later emissions just show the progress bar and the
                    // shown list is kept.
                    if (gridadapter.getItemCount()==0) {
                        mData=items;
                        gridadapter.setItems(mData);
                        gridadapter.notifyDataSetChanged();
                        toolbar.setSubtitle(String.valueOf(items.size())+" "+getResources().getString(R.string.skinses));
                        progressBar.setVisibility(ProgressBar.GONE);
                    }
                    else progressBar.setVisibility(ProgressBar.VISIBLE);

                    // topData may still be null here if the TopView observer has not fired yet.
                    topadapter.setItems(topData);
                    topadapter.notifyDataSetChanged();

                }
            }
        });

        miniTop = new ViewModelProvider(MainActivity.this).get(TopView.class);
      // Wipes any previous top list and starts observing a fresh one.
      updateMiniTop();

         check = MyApp.getSharedPreferences().getBoolean("rate_check", false);
         // Runs after "rate_check" is read, because the prompt is only queued while check is
         // false.
         ratingCheckShow();
    appUpdateManager = AppUpdateManagerFactory.create(this);
    Task<AppUpdateInfo>appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
    appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
        @Override
        public void onSuccess(AppUpdateInfo myAppUpdateInfo) {
            if(myAppUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE){
                try {
                    // FLEXIBLE lets the user keep using the app while the update downloads; 25 is
                    // the request code for the update result.
                    appUpdateManager.startUpdateFlowForResult(myAppUpdateInfo,AppUpdateType.FLEXIBLE,MainActivity.this,25);
                }
                catch (IntentSender.SendIntentException e){
                    e.printStackTrace();
                }
            }
        }
    });

    listener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState installState) {
            // When the flexible download reaches DOWNLOADED, completeUpdate installs it. Once
            // INSTALLED is reported, the listener unregisters itself.
            if (installState.installStatus()==InstallStatus.DOWNLOADED){
                appUpdateManager.completeUpdate();
            }
            else if(installState.installStatus()==InstallStatus.INSTALLED){
                if(appUpdateManager!=null){
                    appUpdateManager.unregisterListener(listener);
                }
            }
        }
    };
    appUpdateManager.registerListener(listener);

    }

    /**
     * After 40000 ms the rate fragment is added only if no fragment tagged "rate_fragment",
     * "age_change" or "skins_fragment" is attached, so it never stacks on those or on itself.
     * commitAllowingStateLoss lets the commit run even if state was saved in the meantime.
     */
    private void ratingCheckShow() {
        if(!check){
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("rate_fragment");
                    Fragment pr = getSupportFragmentManager().findFragmentByTag("age_change");
                    Fragment pre = getSupportFragmentManager().findFragmentByTag("skins_fragment");
                    if (prev==null&&pr==null&&pre==null){
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.add(new rateFragment(), "rate_fragment");
                        ft.commitAllowingStateLoss();
                    } }
            }, 40000);

        }
    }

    private void updateMiniTop() {
        miniTop.clearTop();
        // The observer is tied to this activity's lifecycle, so it stops with the screen.
        miniTop.getMiniTopData().observe(MainActivity.this, new Observer<ArrayList<Skin>>() {
            @Override
            public void onChanged(ArrayList<Skin> items) {
                if(items!=null){

                    if(topData!=null){
                        topData.clear();}
                    topData= items;

                    topadapter.setItems(items);
                    topadapter.notifyDataSetChanged();
                    // The strip is shown only when a non-null list arrives; a null emission hides
                    // the whole strip.
                    topLay.setVisibility(View.VISIBLE);}
                else
                    topLay.setVisibility(View.GONE);
                // Restores the strip's saved scroll position, if one is held, after the new items
                // are bound.
                if(posTop!=null&&topgv!=null)
                    topgv.getLayoutManager().onRestoreInstanceState(posTop);
            }
        });
    }

    /**
     * Sticky, so a ToastEvent posted while this screen was stopped is delivered when onStart
     * registers again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ToastEvent event) {

        if (event.data!=null) {


            // At most one toast fragment at a time; an event arriving while one is attached is not
            // shown.
            Fragment pr = getSupportFragmentManager().findFragmentByTag("toast_fragment");
            if (pr==null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(ToastFragment.newInstance(event.data, event.imgStat), "toast_fragment");

                ft.commitAllowingStateLoss();
            }
            // The sticky copy is removed whether or not a fragment was added, so the next
            // registration does not replay it.
            EventBus.getDefault().removeStickyEvent(event);
        }


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotifyToMainFragment event) {

        // Message 1 clears the like flag, 2 the download flag and 3 the install flag of the stored
        // row with event.id; other values change nothing.
        if (event.message==1) {
            // like
        SkinData data=MyApp.getDaoSession().getSkinDataDao().queryBuilder().where(SkinDataDao.Properties.Id.eq(event.id)).unique();
            if(data!=null){
                data.setServerLike(false);
                MyApp.getDaoSession().getSkinDataDao().update(data);
            }


        }
        if (event.message==2) {
            // download
            SkinData data=MyApp.getDaoSession().getSkinDataDao().queryBuilder().where(SkinDataDao.Properties.Id.eq(event.id)).unique();
            if(data!=null){
                data.setServerDownload(false);
                MyApp.getDaoSession().getSkinDataDao().update(data);
            }


        }
        if (event.message==3) {
            // Install

            SkinData data=MyApp.getDaoSession().getSkinDataDao().queryBuilder().where(SkinDataDao.Properties.Id.eq(event.id)).unique();
            if(data!=null){
                data.setServerInstall(false);
                MyApp.getDaoSession().getSkinDataDao().update(data);
            }


        }



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
                mFavoritesItem = menu.findItem(R.id.action_settings);
                ageButton = menu.findItem(R.id.age);
        topButton = menu.findItem(R.id.top100);
      privButton = menu.findItem(R.id.privacy_settings);
        // The privacy item is shown only when the consent manager reports that privacy options are
        // required.
        privButton.setVisible(googleMobileAdsConsentManager.isPrivacyOptionsRequired());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent i=new Intent(MainActivity.this,FavoriteActivity.class );
            startActivity(i);
            return true;
        }
        if (id == R.id.age) {
                // The age fragment is added only if none with the "age_change" tag is attached, so
                // repeated taps do not stack copies.
                Fragment pr = getSupportFragmentManager().findFragmentByTag("age_change");
                 if(pr==null){
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(new AgeChange(), "age_change");
                ft.commitAllowingStateLoss();}

            return true;
        }
        if (id == R.id.top100) {
            Intent top=new Intent(MainActivity.this,TopActivity.class );
            startActivity(top);
            return true;
        }
        // Handle option Privacy Settings menu item selection.
        if (id == R.id.privacy_settings) {
            // The consent form reports through the callback; only a non-null error produces a
            // toast.
            googleMobileAdsConsentManager.showPrivacyOptionsForm(
                    this,
                    formError -> {
                        if (formError != null) {
                            Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Rebinds all grid rows. The null check covers calls made before onCreate has built the
     * adapter.
     */
    public void notifyAdapter(int e){

        if (gridadapter!=null)
             gridadapter.notifyDataSetChanged();


    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and released in onStop, so events are handled only while the
        // screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds both lists each time the screen returns to the foreground. The top strip is
        // rebound only once a top list exists.
        if(mAdView!=null)
        {mAdView.resume();}
        if(gridadapter!=null)
            gridadapter.notifyDataSetChanged();
      if(topadapter!=null&&topData!=null){
        topadapter.setItems(topData);
      topadapter.notifyDataSetChanged();}

    }

    @Override
    public void onPause() {
        // The banner is paused before super.onPause, the reverse of onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }


    // Called before the activity is destroyed
    @Override
    protected void onDestroy() {


        // Releases the update listener in case INSTALLED never arrived to remove it.
        if(appUpdateManager !=null){
            if (listener!=null)
                appUpdateManager.unregisterListener(listener);
        }


        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }

        // A rate check still waiting goes with this screen; a recreated screen queues its own.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }


        // Marks the screen as no longer open, undoing the flag set in onCreate.
        if(MyApp.getSharedPreferences()!=null){
            MyApp.getSharedPreferences().edit().putBoolean("open_age", false).apply();

        }

        // This clear runs on every destroy, configuration changes included, so MainView and
        // TopView are created again and reload after a rotation.
        ViewModelStore store = MainActivity.this.getViewModelStore();
        store.clear();
        super.onDestroy();

    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        // If the ad hasn't been laid out, default to the full screen width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Pixels are turned into dp: a 1080 px width at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();

            // From API 30 (R), the container's own width replaces the screen width, and the window
            // bounds are used only while the container has width 0.
            float adWidthPixels = adContainerView.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = bounds.width();
            }

             density = getResources().getDisplayMetrics().density;
             adWidth = (int) (adWidthPixels / density);
        }
        // The SDK picks the banner height for this dp width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadInterstitialAd(){
        // Returns at once if a request is in flight or an ad is already held.
        if (adIsLoading || mInterstitialAd != null) {
            return;}
        adIsLoading = true;
        final InterstitialAdLoadCallback adLoadCallback =
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        adIsLoading = false;


                        if (mInterstitialAd != null) {
                            mInterstitialAd.setFullScreenContentCallback(
                                    new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            // A shown interstitial is used up, so the reference is
                                            // dropped and, with consent, another is loaded.
                                            mInterstitialAd = null;
                                            if (googleMobileAdsConsentManager.canRequestAds()) {
                                                loadInterstitialAd();
                                            }
                                            if(MyApp.getSharedPreferences()!=null){
                                                MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                                            }



                                            topadapter.notifyDataSetChanged();


                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            // After a failed show the ad is dropped but no new
                                            // load starts here.
                                            mInterstitialAd = null;
                                            if(MyApp.getSharedPreferences()!=null){
                                                MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                                            }

                                                topadapter.notifyDataSetChanged();

                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }
                                    });
                        if(MyApp.getSharedPreferences()!=null){
                            // "adicontop" is true only while a loaded interstitial is held; each
                            // dismiss, show failure or load failure resets it to false.
                            MyApp.getSharedPreferences().edit().putBoolean("adicontop", true).apply();
                        }

                            topadapter.notifyDataSetChanged();

                        if(MyApp.getSharedPreferences()!=null){
                        // The grid is rebound only when "adicon" is true, and an unset key reads
                        // as true.
                        if(MyApp.getSharedPreferences().getBoolean("adicon", true))gridadapter.notifyDataSetChanged();}
                        }


                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // No retry is made here. loadInterstitialAd is otherwise called only from
                        // onCreate and after a dismissal.
                        mInterstitialAd = null;
                        adIsLoading = false;
                        if(MyApp.getSharedPreferences()!=null){
                            MyApp.getSharedPreferences().edit().putBoolean("adicontop", false).apply();
                        }

                        topadapter.notifyDataSetChanged();


                    }
                };
            InterstitialAd.load(MainActivity.this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(),adLoadCallback);



    }


    /**
     * Replaces whatever the container holds with a new AdView. The container is made visible only
     * after a banner loads.
     */
    void loadAdaptiveBanner() {
        // Create a new ad view.
        mAdView = new AdView(this);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adContainerView.removeAllViews();
        adContainerView.addView(mAdView);

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        // Start loading the ad in the background.

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainerView.setVisibility(View.VISIBLE);


            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected Dialog onCreateDialog(int itemId) {
        // Reached through showDialog(DIALOG_EXIT). The positive button, labelled back, just closes
        // the dialog; the negative one, labelled exit, ends the app.
        if (itemId == DIALOG_EXIT) {
            AlertDialog.Builder adb = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            // заголовок
            adb.setTitle(R.string.exit);
            // сообщение
            adb.setMessage(R.string.exit_q);
            // кнопка положительного ответа
            adb.setPositiveButton(R.string.back, myClickListener);
            // кнопка отрицательного ответа
             adb.setNegativeButton(R.string.exit, myClickListener);
            // создаем объект диалога
            AlertDialog alertDialog = adb.create();
            return alertDialog;
        }
        return super.onCreateDialog(itemId);
    }

    /**
     * Maps n 0 to "1" and n 1–4 to "5", "4", "3", "2"; any other value leaves the text unchanged.
     */
    private void setTopClickNumber(int n){
        if (topcount!=null){
            if(n==0) topcount.setText("1");
            if(n==1) topcount.setText("5");
            if(n==2) topcount.setText("4");
            if(n==3) topcount.setText("3");
            if(n==4) topcount.setText("2");

        }
    }



    DialogInterface.OnClickListener myClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            switch (which) {
                // положительная кнопка
                case Dialog.BUTTON_POSITIVE:
                    dialog.dismiss();
                    break;

                // негативная кнопка
                case Dialog.BUTTON_NEGATIVE:
                    // Repeats onDestroy's cleanup, because killing the process below means
                    // onDestroy does not run.
                    if(appUpdateManager !=null){
                        if (listener!=null)
                            appUpdateManager.unregisterListener(listener);
                    }


                    // Destroy the AdView.
                    if (mAdView != null) {
                        mAdView.destroy();
                    }


                    if(MyApp.getSharedPreferences()!=null){
                        MyApp.getSharedPreferences().edit().putBoolean("open_age", false).apply();

                    }

                    ViewModelStore store = MainActivity.this.getViewModelStore();
                    store.clear();
                    // The task is moved to the background, then the process is killed.
                    moveTaskToBack(true);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);

                    break;
            }
        }};

    /**
     * super is never called, so back never finishes the activity directly; every press shows the
     * exit dialog.
     */
    @Override
    public void onBackPressed() {

        showDialog(DIALOG_EXIT);

    }

}
