/*
 * Downloads a skin image by id, normalizes it with SkinRender and publishes the Bitmap through
 * mainBitmap. initMain must come first: it creates the LiveData and starts the first download.
 * Later loadBitmap calls queue more downloads on the same single-thread executor, so they run one
 * after another in call order. Every failure path posts null, so observers read null as no image.
 */
package com.pelravo.skmine.sfm.viewm;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class PrevView extends ViewModel {
    private MutableLiveData<Bitmap> mainBitmap;
    /**
     * Written by the executor thread and shared by all queued downloads, not kept per download.
     */
    Bitmap bitmap;
    ExecutorService executor;

    /**
     * Returns null until initMain has run.
     */
    public MutableLiveData<Bitmap> getMainBitmap() {
        return mainBitmap;
    }

    public void initMain(String id) {
        if (mainBitmap == null)
            mainBitmap = new MutableLiveData<>();
        if (mainBitmap != null)
            loadBitmap(id);
    }

    /**
     * Does nothing before initMain. The first call creates the single-thread executor that every
     * later call reuses. For example, bId "12" requests the file named b12.png.
     */
    public void loadBitmap(final String bId) {
        if (mainBitmap != null) {
            if (executor == null)
                executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {

                    try {
                        URL url = new URL("https://skins.example/skins/firstapp/skins/b" + bId + ".png");
                        HttpsURLConnection conn = (HttpsURLConnection)
                                url.openConnection();


                        conn.setDoInput(true);
                        conn.connect();
                        int code = conn.getResponseCode();
                        InputStream input = conn.getInputStream();
                        // decodeStream returns null when the bytes are not a decodable image,
                        // which leads to null being posted below.
                        bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        conn.disconnect();


                        if (bitmap != null) {
                            // Conversion runs before checkSameParts, so checkSameParts always
                            // works on the converted bitmap whichever format was downloaded.
                            if (SkinRender.isOldSkin(bitmap))
                                bitmap = SkinRender.convertSkin(bitmap);
                            bitmap = SkinRender.checkSameParts(bitmap);
                            if (mainBitmap != null) mainBitmap.postValue(bitmap);
                        } else {
                            if (mainBitmap != null) mainBitmap.postValue(null);
                        }
                        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                            if (mainBitmap != null) mainBitmap.postValue(null);
                        }
                    } catch (IOException e) {
                        // Connection and read errors end here. Posting null lets observers stop
                        // waiting for an image.
                        e.printStackTrace();
                        if (mainBitmap != null) mainBitmap.postValue(null);
                    }

                }
            });
        }

    }

    /**
     * mainBitmap is only set by initMain, which always calls loadBitmap, so executor is
     * non-null here. shutdown lets a running download finish.
     */
    public void cleardata() {
        if (mainBitmap != null) {
            // postValue lets this run on any thread. Because shutdown lets a running download
            // finish, that download can still post its bitmap after this null.
            mainBitmap.postValue(null);
            bitmap = null;
            executor.shutdown();
        }
    }
}
