package com.pelravo.skmine.sfm.minecraftskinrender;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a skin picture to other apps.
 */
public class MinecraftUtils {
    /**
     * Saves the picture as a PNG in the cache and offers it through the share chooser, with the
     * title and the skin's number as text.
     */
    public static void shareSkin(Context context, Bitmap picture, int id, String title) throws IOException {
        File file = new File(context.getCacheDir(), "skin_" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(context, "com.pelravo.skmine.sfm.provider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_TEXT, title + " #" + id);
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(share, title));
    }
}
