package com.pelravo.skmine.sfm;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.pelravo.skmine.sfm.database.DaoMaster;
import com.pelravo.skmine.sfm.database.DaoSession;
import com.pelravo.skmine.sfm.database.MySQLiteOpenHelper;
import com.squareup.picasso.Picasso;

import org.greenrobot.greendao.async.AsyncSession;

/**
 * Holds the app-wide preferences, the greenDAO session, the Picasso holder lock and the app-open
 * ads. It also hands WorkManager its configuration, so WorkManager starts on first use.
 */
public class MyApp extends Application implements Configuration.Provider {
    private static SharedPreferences sharedPreferences;
    private static DaoSession daoSession;
    private static AsyncSession asyncSession;
    /** Raised while the fast scroller is dragged; adapters skip image loads meanwhile. */
    private static boolean picassoHolderLocker;
    private AppOpenManager appOpenManager;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The default preferences file, the same one rateFragment writes "rate_check" to.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        daoSession = new DaoMaster(new MySQLiteOpenHelper(this, "skins.db", null).getWritableDb()).newSession();
        asyncSession = daoSession.startAsyncSession();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // Picasso keeps one instance per process; a later application object reuses it.
        }
        appOpenManager = new AppOpenManager(this);
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }

    public static SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    public static AsyncSession getAsyncSession() {
        return asyncSession;
    }

    public static void onPicassoHolderLocker() {
        picassoHolderLocker = true;
    }

    public static void offPicassoHolderLocker() {
        picassoHolderLocker = false;
    }

    public static boolean getPicassoHolderLocker() {
        return picassoHolderLocker;
    }

    public void loadAd(Activity activity) {
        appOpenManager.fetchAd(activity);
    }

    /**
     * Shows a loaded app-open ad over what comes next, or starts loading one when none is held;
     * either way the listener then goes on.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        appOpenManager.showAdIfAvailable(activity);
        listener.onShowAdComplete();
    }
}
