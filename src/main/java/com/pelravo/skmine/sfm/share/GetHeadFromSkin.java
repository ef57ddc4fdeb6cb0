package com.pelravo.skmine.sfm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background job that downloads one skin image by numeric id and stores the decoded bitmap in the
 * app cache under "BackgroundAssets".
 */
public class GetHeadFromSkin extends Worker {

    /**
     * Counts files written by putBitmapInDiskCache over the life of the process; nothing shown
     * resets it.
     */
    public static int COUNT = 0;
    public GetHeadFromSkin(@NonNull final Context context, @NonNull final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing "id" falls back to 0, which still requests an image for that id.
        final int id = getInputData().getInt("id", 0);
        try {
            URL url = new URL("https://www.packsmith.example/skins/firstapp/skins/b" + id + ".png");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            final InputStream inputStream = new BufferedInputStream(connection.getInputStream());
            final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
            if (bitmap != null) {
                // The cache file is named after this work request's UUID, not the skin id, so each
                // run writes a new file.
                putBitmapInDiskCache(String.valueOf(getId()), bitmap, getApplicationContext());
                Log.e("GetSkin", "bitmap id: " + id);
            } else {
                Log.e("GetSkin", "null bitmap id: " + id);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Only I/O errors fail the work; a body that does not decode is logged and still
            // reported as success.
            return Result.failure();
        }
        return Result.success();
    }

    /**
     * Writes the bitmap into cacheDir/BackgroundAssets/<key> and creates the folder when it is
     * absent. Synchronized, so workers that finish together count every file. Write errors are
     * logged and swallowed, so the caller cannot tell whether the file exists.
     */
    private static synchronized void putBitmapInDiskCache(String key, Bitmap bitmap, Context context) {
        final File dataFile = context.getCacheDir();
        final File cacheDir = new File(dataFile, BackgroundManager.FOLDER_ASSETS);
        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final File bitmapFile = new File(cacheDir, key + ".webp");
            // compress quality range is from 0(small size) to 100 (best quality) , for more info see the documentation in Bitmap
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
                bitmap.compress(Bitmap.CompressFormat.WEBP_LOSSLESS, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                COUNT++;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GetSkin", "fail");
            }
        }
        else {
            final File bitmapFile = new File(cacheDir, key + ".jpg");
            // compress quality range is from 0(small size) to 100 (best quality) , for more info see the documentation in Bitmap
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                COUNT++;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GetSkin", "fail");
            }
        }
    }
}
