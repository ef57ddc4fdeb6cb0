/*
 * Tests the splash screen. It covers the five-second countdown label ending in "Done." and a
 * MainActivity launch, and the age dialog that requires the policy checkbox before saving the age.
 * It also covers the mapping from age to the Mobile Ads request configuration, the launch when
 * consent allows no ads, and a single launch across a recreate. Tests that skip the dialog first
 * store "private_policy" true and an age of 20 in MyApp's preferences.
 */
package com.pelravo.skmine.sfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Advances the main looper's clock by whole seconds, running everything due within that time.
     */
    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void splashCountsDownThenOpensTheCatalogue() {
        // With the policy accepted and an age stored, the splash goes straight to the countdown
        // instead of the age dialog.
        MyApp.getSharedPreferences().edit().putBoolean("private_policy", true).putInt("user_age201221", 20).commit();
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        TextView label = splash.findViewById(R.id.progressBar7);
        assertEquals("App is done loading in: 5", label.getText().toString());
        // After two seconds the label has dropped from 5 to 3, and nothing has launched yet.
        idleFor(2);
        assertEquals("App is done loading in: 3", label.getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Six seconds in total passes the end of the countdown.
        idleFor(4);
        assertEquals("Done.", label.getText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ageDialogNeedsThePolicyThenSavesTheAgeAndSetsTheAds() {
        // Without the stored policy flag, the splash shows the "age_change" dialog during setup.
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        AgeChange dialog = (AgeChange) splash.getSupportFragmentManager().findFragmentByTag("age_change");
        View view = dialog.requireView();
        TextView age = view.findViewById(R.id.textView6);
        SeekBar bar = view.findViewById(R.id.age_seekbar);
        // The label reads "N/A" until the seekbar moves; 18 shows as "18+", and lower values show
        // as the plain number.
        assertEquals("N/A", age.getText().toString());
        bar.setProgress(18);
        assertEquals("18+", age.getText().toString());
        bar.setProgress(9);
        assertEquals("9", age.getText().toString());

        // Pressing next with the policy box unchecked only shows the ppageenotif toast; nothing is
        // saved and the dialog stays.
        view.findViewById(R.id.nextbutton).performClick();
        assertEquals(splash.getString(R.string.ppageenotif), ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.getSharedPreferences().getBoolean("private_policy", false));
        assertTrue(dialog.isAdded());

        ((CheckBox) view.findViewById(R.id.checkBox)).setChecked(true);
        // With the box checked, age 9 is stored, the policy flag is set, the dialog closes, and
        // ads become PG and child-directed.
        view.findViewById(R.id.nextbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, MyApp.getSharedPreferences().getInt("user_age201221", 0));
        assertTrue(MyApp.getSharedPreferences().getBoolean("private_policy", false));
        assertFalse(dialog.isAdded());
        assertEquals(RequestConfiguration.MAX_AD_CONTENT_RATING_PG, MobileAds.getRequestConfiguration().getMaxAdContentRating());
        assertEquals(1, MobileAds.getRequestConfiguration().getTagForChildDirectedTreatment());
    }

    @Test
    public void ageBandsSetTheAdRating() {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Each row gives an age, the expected max rating, the child-directed tag and the
        // under-age-of-consent tag; for example, 12 gives T, 0 and 1. The rows run in order on one
        // activity, so each call has to replace the previous configuration.
        Object[][] bands = {
                {0, RequestConfiguration.MAX_AD_CONTENT_RATING_G, 1, 0},
                {7, RequestConfiguration.MAX_AD_CONTENT_RATING_PG, 1, 0},
                {12, RequestConfiguration.MAX_AD_CONTENT_RATING_T, 0, 1},
                {16, RequestConfiguration.MAX_AD_CONTENT_RATING_MA, 0, 1},
        };
        for (Object[] band : bands) {
            splash.maXrateCheck((Integer) band[0]);
            RequestConfiguration configuration = MobileAds.getRequestConfiguration();
            assertEquals(band[1], configuration.getMaxAdContentRating());
            assertEquals(band[2], configuration.getTagForChildDirectedTreatment());
            assertEquals(band[3], configuration.getTagForUnderAgeOfConsent());
        }
        RequestConfiguration before = MobileAds.getRequestConfiguration();
        // A negative age leaves the configuration object unchanged, which assertSame checks by
        // identity.
        splash.maXrateCheck(-1);
        assertSame(before, MobileAds.getRequestConfiguration());
    }

    @Test
    public void splashOpensTheCatalogueWhenConsentAllowsNoAds() {
        MyApp.getSharedPreferences().edit().putBoolean("private_policy", true).putInt("user_age201221", 20).commit();
        GoogleMobileAdsConsentManager consent = GoogleMobileAdsConsentManager.getInstance(RuntimeEnvironment.getApplication());
        // The consent manager comes from getInstance, so the real consentInformation is saved here
        // and restored in finally.
        Object given = ReflectionHelpers.getField(consent, "consentInformation");
        // An anonymous ConsentInformation whose canRequestAds answers false.
        ReflectionHelpers.setField(consent, "consentInformation", new ConsentInformation() {
            @Override
            public boolean canRequestAds() { // consent denied: the answer comes, ads stay off
                return false;
            }
        });
        try {
            LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
            // Six seconds is past the countdown, and the catalogue must open even though ads are
            // not allowed.
            idleFor(6);
            assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setField(consent, "consentInformation", given);
        }
    }

    @Test
    public void rotatedSplashOpensTheCatalogueOnce() {
        MyApp.getSharedPreferences().edit().putBoolean("private_policy", true).putInt("user_age201221", 20).commit();
        ActivityController<LoadActivity> splash = Robolectric.buildActivity(LoadActivity.class).setup();
        idleFor(2);
        // Recreating two seconds into the countdown, then idling ten more seconds, gives any
        // second countdown time to launch as well.
        splash.recreate();
        idleFor(10);
        // Drains the launches recorded for the current activity one at a time, and exactly one is
        // expected.
        int opened = 0;
        while (shadowOf(splash.get()).getNextStartedActivity() != null) opened++;
        assertEquals(1, opened);
    }
}
