/*
 * Exercises the skin preview against the live server. open() starts the preview for the skin id
 * given as the "pos" extra and waits for its loading to finish. stats() reads the server's counts
 * for that id once the app's HTTP client has no calls running or queued. The tests cover the size
 * label and title, the shown counts and the single view each opening adds, and remembered checkbox
 * state. They also cover rotation stopping on destroy, a like being sent once per skin, and number
 * shortening.
 */
package com.pelravo.skmine.sfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelravo.skmine.sfm.api.Api;
import com.pelravo.skmine.sfm.api.ApiClient;
import com.pelravo.skmine.sfm.api.SkinsInfoData;
import com.pelravo.skmine.sfm.database.SkinData;

import java.io.IOException;
import java.time.Duration;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {
    static PreviewActivity open(int id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("pos", id);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // The preview counts as loaded only when both progress bars are GONE.
        Await.until(() -> preview.findViewById(R.id.progressBar).getVisibility() == View.GONE
                && preview.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        return preview;
    }

    /** The server's counts for a skin, once the app's calls have gone out, read through its own client. */
    static SkinsInfoData stats(int id) {
        // Retrofit's call factory is cast to the app's OkHttpClient, so its dispatcher can be
        // watched.
        OkHttpClient http = (OkHttpClient) ApiClient.getApiClient().callFactory();
        try {
            // Waiting until the dispatcher is drained means any view or like the app sent has
            // reached the server before the counts are read.
            Await.until(() -> http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0);
            return ApiClient.getApiClient().create(Api.class).getData("get", String.valueOf(id), "Firstskins").execute().body();
        } catch (IOException | InterruptedException e) {
            // Wraps checked failures in an unchecked error, so stats() can be called inside
            // Await.until lambdas.
            throw new AssertionError(e);
        }
    }

    private static String text(PreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    @Test
    public void previewOfAnOldSkinShowsItAs64x64WithItsStatsAndCountsAView() throws Exception {
        // Counts arrive as strings and are parsed. They are read before opening, so the one view
        // the preview adds can be seen.
        int views = Integer.parseInt(stats(2).views);
        PreviewActivity preview = open(2);
        // Skin 2 is an old skin, yet the label reads "64 x 64", so the preview shows it converted.
        assertEquals("64 x 64", text(preview, R.id.textView20));
        assertEquals("Skin #2", preview.getSupportActionBar().getTitle().toString());
        // Polls until the server's view count is exactly one higher.
        Await.until(() -> Integer.parseInt(stats(2).views) == views + 1);
        SkinsInfoData now = stats(2);
        assertEquals(now.likes, text(preview, R.id.textView3));
        assertEquals(now.installs, text(preview, R.id.textView4));
        assertEquals(now.downloads, text(preview, R.id.textView5));
    }

    @Test
    public void walkAndRotationBoxesAreRemembered() throws Exception {
        // The boxes are changed on one preview and read on a second preview of the same skin, so
        // their state must be stored outside the activity.
        PreviewActivity first = open(1);
        ((CheckBox) first.findViewById(R.id.rot3d)).setChecked(true);
        ((CheckBox) first.findViewById(R.id.checkBox2)).setChecked(false);
        PreviewActivity second = open(1);
        assertTrue(((CheckBox) second.findViewById(R.id.rot3d)).isChecked());
        assertFalse(((CheckBox) second.findViewById(R.id.checkBox2)).isChecked());
    }

    @Test
    public void rotationStopsWhenThePreviewCloses() {
        // commit rather than apply writes "check_3d" before the activity reads it during setup.
        MyApp.getSharedPreferences().edit().putBoolean("check_3d", true).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("pos", 1);
        ActivityController<PreviewActivity> preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        // 100 ms of main-looper time lets the rotation advance, so the angle is positive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        preview.pause().stop().destroy();
        // The angle taken after destroy must be unchanged after another 100 ms, so no further
        // rotation steps run.
        int angle = preview.get().rotationAngle;
        assertTrue(angle > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(angle, preview.get().rotationAngle);
    }

    @Test
    public void likeIsSentOncePerSkin() throws Exception {
        int likes = Integer.parseInt(stats(4).likes);
        PreviewActivity preview = open(4);
        View heart = preview.findViewById(R.id.imageButton3);
        // The first click raises the shown likes by one and sets both the like flag and the
        // server-like flag on the local row.
        heart.performClick();
        assertEquals(String.valueOf(likes + 1), text(preview, R.id.textView3));
        SkinData row = MyApp.getDaoSession().getSkinDataDao().load(4L);
        assertTrue(row.getIsLike() && row.getServerLike());
        Await.until(() -> Integer.parseInt(stats(4).likes) == likes + 1);
        // Unliking and liking again toggles only the local like flag. Server-like is already set,
        // so the shown and server counts stay at likes + 1.
        heart.performClick();
        assertFalse(MyApp.getDaoSession().getSkinDataDao().load(4L).getIsLike());
        heart.performClick();
        assertTrue(MyApp.getDaoSession().getSkinDataDao().load(4L).getIsLike());
        assertEquals(String.valueOf(likes + 1), text(preview, R.id.textView3));
        // A fixed pause gives any extra request time to reach the server before the final count
        // check.
        Thread.sleep(500);
        assertEquals(likes + 1, Integer.parseInt(stats(4).likes));
    }

    @Test
    public void countsAbove999AreShortened() {
        // 999 is shown unchanged, while 1500 becomes "1.5K".
        assertEquals("999", PreviewActivity.format(999));
        assertEquals("1.5K", PreviewActivity.format(1500));
    }
}
