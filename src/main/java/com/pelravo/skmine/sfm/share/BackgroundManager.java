/*
 * Keeps a background picture as background.jpg directly under the app cache directory, and
 * separate asset files under the BackgroundAssets cache folder. It loads the picture into views or
 * bitmaps and can wipe the asset folder. isImage guards decoding by reading only the image header.
 * The static isTaskRunning flag is shared state that clearBitmaps resets after deleting the
 * assets.
 */
package com.pelravo.skmine.sfm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class BackgroundManager {
    public static final String FOLDER_ASSETS = "BackgroundAssets";
    public static final String FILE_NAME = "background.jpg";
    public static final int ROWS = 6;
    public static final int TABLES = 9;
    /**
     * Equals 54 with six rows of nine; it is not final, so other code can change it.
     */
    public static int MAX_SKINS = ROWS * TABLES;
    public static final String TAG = "job_background_execute";
    public static boolean isTaskRunning = false;

    public static void clearBitmaps(Context context) {
        // listFiles returns null when the folder is missing or unreadable, so nothing is deleted
        // then, but the flag is still reset.
        File[] files = new File(context.getCacheDir(), FOLDER_ASSETS).listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                files[i].delete();
            }
        }

        isTaskRunning = false;
    }

    public boolean ifExists(Context context) {
        return new File(context.getCacheDir(), BackgroundManager.FILE_NAME).exists();
    }

    public static void putBackgroundInToHeader(Context context, ImageView img) {
        File f = new File(context.getCacheDir(), BackgroundManager.FILE_NAME);
        Picasso.get().load(f).into(img);
    }

    public static Bitmap getBackground(Context context) {
        Bitmap bitmap = null;
        File f = new File(context.getCacheDir(), BackgroundManager.FILE_NAME);
        if (isImage(f))
            bitmap = BitmapFactory.decodeFile(f.getPath());

        return bitmap;
    }

    /**
     * Builds a 300 by 300 bitmap filled with the given ARGB colour.
     */
    private static Drawable placeHolder(Context context, int color) {
        int width = 300;
        int height = 300;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(color);
        bitmapCanvas.setBitmap(bitmap);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static boolean isImage(File f) {
        if (f == null || !f.exists()) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated; a file the decoder cannot
        // read leaves outWidth and outHeight at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), options);
        if (options.outWidth == -1 || options.outHeight == -1)
            return false;

        return true;
    }
}
