/*
 * Saves a skin bitmap as a PNG into the shared Pictures folder and reports progress through one
 * system notification. downloaderSkin starts downloadTask, whose onPreExecute shows a
 * "Downloading..." notification. doInBackground then writes the file through MediaStore on Android
 * 10 and later, or directly to a public folder before that. onPostExecute either cancels the
 * notification and posts an error toast, or calls setNotificationDownload. The saved file's Uri is
 * the task state carried from the background step to the main-thread step.
 */
package com.pelravo.skmine.sfm.share;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.pelravo.skmine.sfm.R;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class DownloadBitmapToGallery {
    private static final String CHANNEL = "pelravo_skins_1";
    /**
     * Folder under Pictures for saved files; it is also shown in the success toast and stored as
     * the MediaStore description.
     */
    private static final String FOLDER_NAME = "Pelravo Skins For Minecraft";
    /**
     * A fixed id means only one download notification shows at a time, and a new download replaces
     * the previous one.
     */
    private static final int NOTIFICATION_ID = 4242;

    public static void downloaderSkin(final String name, Context context, Bitmap bitmap) {
        // The thread pool executor lets several saves run in parallel instead of queuing on the
        // serial default executor.
        new downloadTask(name, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmap);
    }

    /**
     * Called from onPostExecute on the main thread once a Uri exists; it posts the success toast
     * and swaps the progress notification for a tappable one.
     */
    private static void setNotificationDownload(Bitmap bitmap, String name, Uri uri, Context mContext) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The viewer opened from the notification gets read access to the content Uri, which the
        // FileProvider Uri from the pre-10 path needs.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.setData(uri);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent made here and
        // creates a new one carrying this Uri; FLAG_IMMUTABLE keeps receivers from altering it.
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                i, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8; creating one that already exists with this id keeps
        // its existing settings, so repeating the call does no harm.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setSound(null, null);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext, CHANNEL);

        notificationBuilder.
                setContentIntent(intent)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setLargeIcon(bitmap)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle("Skin: " + name)
                .setContentText("Downloaded.");
        // The success toast names the destination folder and is delivered through EventBus to
        // whatever subscriber handles ToastEvent.
        EventBus.getDefault().post(new ToastEvent(mContext.getString(R.string.downloaded) + "\n" + mContext.getString(R.string.folder) + " " + FOLDER_NAME, true));

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * The result is the rendered preview used as the large icon, not the saved file. uri is set in
     * doInBackground and read in onPostExecute; it stays null when nothing could be saved.
     */
    static class downloadTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * Skin name, used in notification titles, the MediaStore title and, before Android 10, the
         * file name.
         */
        private String name;
        private Context mContext;
        private Uri uri;

        downloadTask(String name, Context context) {
            this.name = name;
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(mContext, CHANNEL);

            NotificationManager notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL, mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setSound(null, null);

                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationBuilder
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.placeholder))
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .setContentTitle("Skin: " + name)
                    .setContentText("Downloading...");

            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // Android 10 and later save through MediaStore without direct file access; earlier
            // versions write a file into the public Pictures folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final long timeGen = System.currentTimeMillis();

                // Add a specific media item.
                ContentResolver resolver = mContext.getContentResolver();

                // Images collection on the primary external storage device.
                Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                ContentValues values = new ContentValues();

                // The display name includes milliseconds, and Locale.US keeps the digits ASCII, so
                // repeated saves of the same skin get separate entries instead of overwriting each
                // other.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US);
                String strDate = sdf.format(new Date());

                values.put(MediaStore.Images.Media.TITLE, "SKIN: " + name);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "SKIN_" + strDate + ".png");
                values.put(MediaStore.Images.Media.DESCRIPTION, FOLDER_NAME);
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
                // DATE_ADDED and DATE_MODIFIED are in seconds and DATE_TAKEN is in milliseconds,
                // hence the division by 1000 only for the first two.
                values.put(MediaStore.Images.ImageColumns.DATE_ADDED, timeGen / 1000);
                values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, timeGen / 1000);
                values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, timeGen);
                // RELATIVE_PATH places the file in the Pictures directory, inside FOLDER_NAME, on
                // shared storage.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + FOLDER_NAME);

                // While pending, the entry is hidden from other apps, so a half-written PNG does
                // not show up in galleries.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                // insert returns null on failure; then no stream is opened and uri is cleared
                // below.
                uri = resolver.insert(collection, values);
                OutputStream fos = null;
                if (uri != null) {
                    try {
                        fos = resolver.openOutputStream(uri);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                if (fos == null) {
                    // Nothing can be written; onPostExecute reports the error.
                    uri = null;
                } else {
                    try {
                        bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even if writing threw, so the entry leaves the pending state;
                        // values is reused with only IS_PENDING set.
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        resolver.update(uri, values, null, null);

                    }
                }
            } else {
                // Before Android 10, the Pictures folder and its FOLDER_NAME subfolder are created
                // with mkdir when absent; the mkdir results are not checked.
                File mediaStorage = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath());
                if (!mediaStorage.exists()) {
                    mediaStorage.mkdir();
                }
                File mediaStorageDir = new File(mediaStorage, FOLDER_NAME);
                if (!mediaStorageDir.exists()) {
                    mediaStorageDir.mkdir();
                }

                // The file is named after the skin, so saving the same name again overwrites the
                // previous PNG.
                File imageFile = new File(mediaStorageDir, name + ".png");

                // Remove the old media entry of a file that is about to be overwritten.
                if (imageFile.exists()) {
                    try {
                        String columnId = MediaStore.Images.Media._ID;
                        String columnData = MediaStore.Images.Media.DATA;
                        String selectedImagePath = imageFile.getAbsolutePath();
                        String[] projection = {columnId};
                        String selection = columnData + " = ?";
                        String[] selectionArgs = {selectedImagePath};
                        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        ContentResolver cr = mContext.getContentResolver();
                        // The match is on the DATA column, which holds the absolute path; only the
                        // first matching row is removed.
                        Cursor cursor = cr.query(queryUri, projection, selection, selectionArgs, null);
                        if (cursor.moveToFirst()) {
                            // Throws IllegalArgumentException if the column is absent, which the
                            // catch below logs before the save continues.
                            int idIndex = cursor.getColumnIndexOrThrow(columnId);
                            long id = cursor.getLong(idIndex);
                            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            cr.delete(deleteUri, null, null);
                        }
                        cursor.close();
                    } catch (IllegalArgumentException ignore) {
                        ignore.printStackTrace();
                    }
                }

                FileOutputStream out;

                try {
                    // If the file cannot be opened, the outer catch logs it and uri stays null, so
                    // onPostExecute reports the error.
                    out = new FileOutputStream(imageFile);
                    try {
                        bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);

                        out.flush();
                        out.close();
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        // Because this is set in finally, a Uri exists once the file was opened,
                        // even if compressing or closing threw; the authority has to match the
                        // FileProvider declared for the app.
                        uri = FileProvider.getUriForFile(mContext, "com.pelravo.skmine.sfm.provider", imageFile);
                    }
                    // The scan adds the new file to MediaStore so galleries list it; the callback
                    // only logs the path and Uri.
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{imageFile.getAbsolutePath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }
                            });
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }

            // The returned bitmap is built whether or not saving worked, by combining
            // renderBodyFront and renderBackFront of the skin with SkinRender.overlay.
            return SkinRender.overlay(SkinRender.renderBodyFront(bitmaps[0]), SkinRender.renderBackFront(bitmaps[0]));
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // No saved picture: the progress notification goes and the error is shown.
            if (uri == null) {
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                EventBus.getDefault().post(new ToastEvent("Error", false));
                return;
            }
            // On success, the preview becomes the large icon of the finished notification.
            setNotificationDownload(bitmap, name, uri, mContext);
        }
    }
}
