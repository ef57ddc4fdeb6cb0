/*
 * Runs the splash screen that sets up ads from a stored age before MainActivity opens. When the
 * "private_policy" flag is not set, it adds the AgeChange fragment, and a ShowAds event with
 * message 3 then runs maXrateCheck with the stored age; when the flag is set, it checks at once.
 * maXrateCheck sets the Mobile Ads request configuration for the age band and calls checkCons,
 * which gathers consent and starts the SDK and the app-open ad once. A five-second countdown, and
 * also a consent answer that arrives after it ends, lead to startMainActivity, which opens
 * MainActivity at most once.
 */
package com.pelravo.skmine.sfm;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelravo.skmine.sfm.eventbus.ShowAds;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadActivity extends AppCompatActivity {
    private static final String LOG_TAG = "LoadActivity";
    /**
     * Age read from preferences in onCreate; 0 when nothing has been stored.
     */
    int userAge;
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);
    private FirebaseAnalytics mFirebaseAnalytics;
    String[] testDevices; // TEST DEVICES
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;

    private static final String TAG = "InterstitialADSLogTag";
    AppCompatButton next;
    TextView textLoadTimer;
    /**
     * Saved and restored across recreation, but the new five-second countdown overwrites it on its
     * next tick; checkCons treats 0 or less as "countdown over".
     */
    private long secondsRemaining;
    private CountDownTimer countDownTimer;
    // Set once the consent answer has come, whether or not it allows ads.
    private boolean consentGathered;
    /**
     * Guards startMainActivity, since the countdown and the consent callback can both call it.
     */
    private boolean mainActivityStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        if (MyApp.getSharedPreferences() != null) {
            // Clears "open_age" so startMainActivity is allowed to launch MainActivity from this
            // screen.
            MyApp.getSharedPreferences().edit().putBoolean("open_age", false).apply();
            getSharedAgeConsent();
        }
        testDevices = getResources().getStringArray(R.array.test_devices);
        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(getApplicationContext());

        next = findViewById(R.id.next_button);
        // The button stays hidden here and in onFinish; its click shows the app-open ad and then
        // starts MainActivity if consent allows.
        next.setVisibility(View.GONE);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MyApp) getApplication()).showAdIfAvailable(LoadActivity.this, new MyApp.OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        if (googleMobileAdsConsentManager.canRequestAds()) {
                            startMainActivity();
                        }
                    }
                });
            }
        });
        textLoadTimer = findViewById(R.id.progressBar7);
        textLoadTimer.setVisibility(View.VISIBLE);

        ageFilterChecker();

        // Five seconds, ticking once per second.
        createTimer(5000);

    }

    private void createTimer(long time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long l) {
                // toSeconds truncates, so one is added: 4990 ms shows 5 and 990 ms shows 1.
                secondsRemaining = TimeUnit.MILLISECONDS.toSeconds(l) + 1;

                textLoadTimer.setText("App is done loading in: " + secondsRemaining);

            }


            @Override
            public void onFinish() {
                // Zero tells the consent callback in checkCons that it should start MainActivity
                // itself when it arrives.
                secondsRemaining = 0;
                textLoadTimer.setText("Done.");
                next.setVisibility(View.GONE);

               ((MyApp) getApplication()).showAdIfAvailable(LoadActivity.this, new MyApp.OnShowAdCompleteListener() {
                    @Override
                    public void onShowAdComplete() {
                        // A consent answer that allows no ads still moves on; while it is not in,
                        // the consent callback moves on when it comes.
                        if (consentGathered || googleMobileAdsConsentManager.canRequestAds()) {
                            startMainActivity();
                        }
                    }
                });
            }
        }.start();
    }

    private void ageFilterChecker() {
        if (!MyApp.getSharedPreferences().getBoolean("private_policy", false)) {
            // The fragment is added only when none of these three tags is present, so a recreated
            // screen does not stack a second dialog.
            boolean rate = getSupportFragmentManager().findFragmentByTag("rate_fragment") == null;
            boolean age = getSupportFragmentManager().findFragmentByTag("age_change") == null;
            boolean skin = getSupportFragmentManager().findFragmentByTag("skins_fragment") == null;
            if (rate && age && skin) {
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.add(new AgeChange(), "age_change");
                ft.commitAllowingStateLoss();
            }
        } else {
            // The policy has already been accepted, so the stored age is applied at once with no
            // prompt.
            maXrateCheck(userAge);
        }
    }

    private void getSharedAgeConsent() {
        if (MyApp.getSharedPreferences() != null) {
            userAge = MyApp.getSharedPreferences().getInt("user_age201221", 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShowAds event) {
        // Only message 3 is handled; the age is read again from preferences because it may have
        // just been stored, and userAge is not updated.
        if (event.message == 3) {
            if (MyApp.getSharedPreferences() != null) {
                maXrateCheck(MyApp.getSharedPreferences().getInt("user_age201221", 0));
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only while started, so events are delivered only between onStart and onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    @Override
    protected void onDestroy() {
        // The countdown belongs to this screen; a recreated screen starts its own.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("timer_sec", secondsRemaining);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        secondsRemaining = savedInstanceState.getLong("timer_sec");
    }


    public void maXrateCheck(int age) {
        // Age bands: 0–6 gets rating G, 7–11 PG, 12–15 T and 16 or more MA; for example, age 10
        // falls in the PG band with child-directed treatment on. A negative age matches no band,
        // so neither configuration nor consent happens.
        if ((age >= 0) & (age < 7)) {
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(0)  //ВКЛ 1, ВЫКЛ 0
                    .setTagForChildDirectedTreatment(1) // ВКЛ 1, ВЫКЛ 0
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
                    .setTestDeviceIds(Arrays.asList(testDevices))
                    .build());

            checkCons();


        } else if ((age >= 7) & (age < 12)) {
            // Under 12, analytics collection is switched off; from 12 up, only the analytics
            // instance is fetched.
            FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(false);

            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(0)
                    .setTagForChildDirectedTreatment(1)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG)
                    .setTestDeviceIds(Arrays.asList(testDevices))
                    .build());

            checkCons();


        } else if ((age >= 12) & (age < 16)) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(1)
                    .setTagForChildDirectedTreatment(0)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T)
                    .setTestDeviceIds(Arrays.asList(testDevices))
                    .build());

            checkCons();

        } else if (age >= 16) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            MobileAds.setRequestConfiguration(MobileAds.getRequestConfiguration().toBuilder()
                    .setTagForUnderAgeOfConsent(1)
                    .setTagForChildDirectedTreatment(0)
                    .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA)
                    .setTestDeviceIds(Arrays.asList(testDevices))
                    .build());

            checkCons();

        }

    }

    private void initializeMobileAdsSdk() {
        // getAndSet makes repeat calls return, since the consent callback and checkCons can both
        // reach this point.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(this);
        ((MyApp) getApplication()).loadAd(this);


    }

    public void startMainActivity() {

        // Setting open_age to true stops this screen from launching MainActivity, and this screen
        // launches it once: the countdown and a late consent answer can both get here.
        if (!MyApp.getSharedPreferences().getBoolean("open_age", false) && !mainActivityStarted) {
            // Set before startActivity so that a second caller returns even while the launch is in
            // progress.
            mainActivityStarted = true;
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void checkCons() {
        googleMobileAdsConsentManager.gatherConsent(this, error -> {
            // Set even when an error arrives, so onFinish can still move on without ads.
            consentGathered = true;
            if (error != null) {
                // Consent not obtained in current session.
                Log.w("LoadActivity", String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }

            if (googleMobileAdsConsentManager.canRequestAds()) {
                initializeMobileAdsSdk();
            }

            // If the countdown is still running, onFinish starts MainActivity instead.
            if (secondsRemaining <= 0) {
                startMainActivity();
            }
        });

        // Attempt to load ads using consent obtained in the previous session.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            // Can run before the consent callback; the guard in initializeMobileAdsSdk stops a
            // second start.
            initializeMobileAdsSdk();
        }

    }
}
