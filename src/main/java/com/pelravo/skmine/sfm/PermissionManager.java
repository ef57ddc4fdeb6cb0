package com.pelravo.skmine.sfm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * Asks for the runtime permissions the app needs to post notifications and to write skins to
 * shared storage.
 */
public class PermissionManager {
    private static final int REQUEST_POST_NOTIFICATIONS = 101;
    private static final int REQUEST_WRITE_EXTERNAL = 102;

    public static void setPostNotificationPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS);
    }

    public static void setWriteExternalPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_EXTERNAL);
    }

    /** A request needs an activity; from any other context nothing can be asked. */
    public static void writeExternalPermission(Context context) {
        if (context instanceof Activity) {
            setWriteExternalPermission((Activity) context);
        }
    }
}
