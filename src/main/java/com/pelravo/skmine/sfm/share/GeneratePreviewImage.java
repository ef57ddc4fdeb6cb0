/*
 * A WorkManager worker that decodes each file in the BackgroundAssets cache folder into bitmaps
 * and hands them, with the label "Boys" and their count, to InstallSkinPackToMine.makePack. The
 * work succeeds when at least one file was found and fails otherwise. The other members handle the
 * background.jpg cache file shared with BackgroundManager: writing it, dropping Picasso's cached
 * copy of it, and tiling bitmaps into a grid.
 */
package com.pelravo.skmine.sfm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class GeneratePreviewImage extends Worker {

    public static final String TAG = "generate_preview_image";
    public GeneratePreviewImage(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        File[] fileTable = new File(getApplicationContext().getCacheDir(), BackgroundManager.FOLDER_ASSETS).listFiles();

        ArrayList<Bitmap> files = new ArrayList<>();
        for (File file : fileTable) {
            // decodeFile returns null for files it cannot decode, and that null is still added, so
            // the list count equals the file count.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            files.add(bitmap);
        }


        Log.e("GeneratePreviewImage", "File size: " + String.valueOf(fileTable.length));

        if(files.size() > 0) {
            InstallSkinPackToMine.makePack("Boys", String.valueOf(files.size()), getApplicationContext(), files);
            return Result.success();
        }

        return Result.failure();

    }

    public void invalidateImage(Context context) {
        File f = new File(context.getCacheDir(), BackgroundManager.FILE_NAME);
        // Drops Picasso's memory-cached copy so the next load, such as putBackgroundInToHeader,
        // rereads the file from disk.
        Picasso.get().invalidate(f);
    }

    public void putBitmapInDiskCache(Context context, Bitmap bitmap) {
        final File f = new File(context.getCacheDir(), BackgroundManager.FILE_NAME);
        try {
            // Writes the background as JPEG at quality 100. Any exception is swallowed, and a
            // partly written file may remain; the stream is closed either way.
            f.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
        } catch (Exception ignore) {}
    }

    /**
     * Needs at least one image, and every tile takes the first image's size, giving a grid of nine
     * columns by six rows. Images past 54 land outside the canvas. Example: index 10 sits in row
     * 1, column 1, at (width, height).
     */
    private Bitmap combineImageIntoOneFlexWidth(ArrayList<Bitmap> images) {
        int count = images.size();
        int TABLES = BackgroundManager.TABLES;
        int width, height;
        width  = images.get(0).getWidth();
        height = images.get(0).getHeight();

        Bitmap combinedBitmap = Bitmap.createBitmap(width * TABLES, height * BackgroundManager.ROWS, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(combinedBitmap);
        int countRows = 0, x = 0, y = 0;

        for (int i = 0; i < count; i++){
            // x advances before the row check, so the reset to 0 puts each row's first image at
            // the left edge.
            x += width;

            // Start a new row every TABLES images
            if(i % TABLES == 0) {
                y = countRows * height;
                countRows++;
                x = 0;
            }

            comboImage.drawBitmap(images.get(i), x, y, null);
        }

        // Darkens the whole grid with translucent black.
        comboImage.drawColor(Color.parseColor("#70000000"));

        return combinedBitmap;
    }
}
