/*
 * Drives the main catalogue screen through Robolectric. The tests cover the grid and its span
 * count per orientation, the fast scroller, the top strip and its five-tap counter, and ad
 * preferences. They also cover EventBus toasts, failed server counts, the delayed rate dialog, the
 * back dialog and the toolbar menu. open() builds the activity and idles the main looper so posted
 * work has run before views are read. startedActivity() consumes the next started intent, so each
 * use of it has to follow exactly one launch.
 */
package com.pelravo.skmine.sfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.pelravo.skmine.sfm.api.NotifyToMainFragment;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Setting up and then idling the main looper means work posted during setup has run before a
     * test reads the screen.
     */
    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String startedActivity(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        // Formats a launch as its short class name and its "pos" extra, or -1 when the extra is
        // absent; for example ".PreviewActivity 5" or ".FavoriteActivity -1".
        return started.getComponent().getShortClassName() + " " + started.getIntExtra("pos", -1);
    }

    @Test
    public void catalogueShowsEverySkinAndOpensTheTappedOne() {
        MainActivity main = open();
        RecyclerView grid = main.findViewById(R.id.gv);
        assertEquals("30 skins", ((Toolbar) main.findViewById(R.id.toolbar)).getSubtitle().toString());
        assertEquals(30, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The fifth cell (index 4) opens the preview with pos 5, so catalogue ids start at 1 and
        // follow the grid order.
        Await.tap(grid, grid.getChildAt(4));
        assertEquals(".PreviewActivity 5", startedActivity(main));

        // "+land" adds landscape to the current qualifiers; an activity opened afterwards lays the
        // grid out five columns wide instead of three.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView wide = open().findViewById(R.id.gv);
        assertEquals(5, ((GridLayoutManager) wide.getLayoutManager()).getSpanCount());
    }

    @Test
    public void fastScrollerDragScrollsWithPositionBubbleAndHoldsImageLoads() {
        MainActivity main = open();
        RecyclerView grid = main.findViewById(R.id.gv);
        RecyclerViewFastScroller scroller = main.findViewById(R.id.fast_scroller);
        View handle = main.findViewById(R.id.fastscroller_handle);
        TextView bubble = main.findViewById(R.id.fastscroller_bubble);
        assertEquals(View.VISIBLE, scroller.getVisibility());
        long now = SystemClock.uptimeMillis();
        float x = handle.getX() + 1;
        // All three events share one timestamp and the handle's x. The down event lands one pixel
        // inside the handle, so the scroller takes the drag.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, handle.getY() + 1, 0));
        // Moving to the last pixel of the scroller's height drags to the end of the list.
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, scroller.getHeight() - 1, 0));
        // While the finger is down, MyApp's picasso holder lock is on. The bubble shows the
        // zero-based target row, "29" for the last of 30.
        assertTrue(MyApp.getPicassoHolderLocker());
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("29", bubble.getText().toString());
        scroller.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, scroller.getHeight() - 1, 0));
        // Idling after ACTION_UP runs the release: the lock clears, the bubble hides, and row 29
        // is the last visible item.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MyApp.getPicassoHolderLocker());
        assertEquals(View.INVISIBLE, bubble.getVisibility());
        assertEquals(29, ((GridLayoutManager) grid.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void miniTopCountsDownAndDrawsANewSampleOnTheFifthTap() {
        MainActivity main = open();
        RecyclerView top = main.findViewById(R.id.topgv);
        TextView label = main.findViewById(R.id.topClick);
        assertEquals(30, top.getAdapter().getItemCount());
        assertEquals("5", label.getText().toString());
        // Holds the current sample; the first four taps must leave this same list in place.
        Object sample = main.topData;
        // Each tap lowers the label by one, from "5" down to "1", and each still opens a preview.
        for (String expected : new String[]{"4", "3", "2", "1"}) {
            Await.tap(top, top.getChildAt(0));
            assertEquals(expected, label.getText().toString());
            assertTrue(startedActivity(main).startsWith(".PreviewActivity "));
        }
        assertEquals(sample, main.topData);
        // The fifth tap resets the label to "5" and swaps in a new 30-item list, which
        // assertNotSame checks by identity.
        Await.tap(top, top.getChildAt(0));
        assertEquals("5", label.getText().toString());
        assertNotSame(sample, main.topData);
        assertEquals(30, main.topData.size());
        int[] clicked = {0};
        // Replacing the listener shows the adapter passes a skin id, not a row index: clicking row
        // 0 gives topData.get(0).getId().
        main.topadapter.setClickListener((row, id) -> clicked[0] = id);
        top.getChildAt(0).performClick();
        assertEquals(main.topData.get(0).getId(), clicked[0]);
    }

    @Test
    public void gridTapsWithoutALoadedInterstitialShowNoAdBadge() {
        MainActivity main = open();
        RecyclerView grid = main.findViewById(R.id.gv);
        // The banner container's first child must be an AdView once the screen is up.
        assertTrue(((FrameLayout) main.findViewById(R.id.ad_view_container)).getChildAt(0) instanceof AdView);
        // Over four taps, "adicon" must read true, false, false, true, while "adicontop" stays
        // false. The badge image on the first cell stays GONE because no interstitial is loaded.
        for (boolean adNext : new boolean[]{true, false, false, true}) {
            Await.tap(grid, grid.getChildAt(0));
            assertEquals(adNext, MyApp.getSharedPreferences().getBoolean("adicon", false));
            assertFalse(MyApp.getSharedPreferences().getBoolean("adicontop", true));
            assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.imageView6).getVisibility());
        }
    }

    @Test
    public void toastEventShowsAToastDialogThatATapCloses() {
        MainActivity main = open();
        // The event is posted sticky; after the toast shows, the sticky copy must be gone, so the
        // activity removes it.
        EventBus.getDefault().postSticky(new ToastEvent("Saved", true));
        shadowOf(Looper.getMainLooper()).idle();
        ToastFragment toast = (ToastFragment) main.getSupportFragmentManager().findFragmentByTag("toast_fragment");
        assertEquals("Saved", ((TextView) toast.requireView()).getText().toString());
        assertNull(EventBus.getDefault().getStickyEvent(ToastEvent.class));
        // Tapping the toast view dismisses it; idling lets the removal commit before the tag
        // lookup.
        toast.requireView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("toast_fragment"));
    }

    @Test
    public void failedServerCountsClearTheirFlags() {
        MainActivity main = open();
        SkinDataDao dao = MyApp.getDaoSession().getSkinDataDao();
        // All five flags start true, so the test can see which ones the failures clear.
        dao.insertOrReplace(new SkinData(7L, 0, 0, true, true, true, true, true));
        // After messages 1 to 3 for skin 7, the server like, download and install flags must all
        // be false, while the like flag stays true.
        for (int message = 1; message <= 3; message++) EventBus.getDefault().post(new NotifyToMainFragment(7, message));
        SkinData row = dao.load(7L);
        assertFalse(row.getServerLike() || row.getServerDownload() || row.getServerInstall());
        assertTrue(row.getIsLike());
    }

    @Test
    public void rateDialogAfterFortySecondsOpensTheStoreAndIsNotAskedAgain() {
        MainActivity main = open();
        // After 39 seconds there is no dialog yet; one more second crosses the 40-second mark, and
        // the rate fragment appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("rate_fragment"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rateFragment rate = (rateFragment) main.getSupportFragmentManager().findFragmentByTag("rate_fragment");
        // Accepting opens a VIEW intent for this package's store page and stores "rate_check" as
        // true.
        rate.requireView().findViewById(R.id.rateyes).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.pelravo.skmine.sfm"));
        assertTrue(MyApp.getSharedPreferences().getBoolean("rate_check", false));

        // A new activity with "rate_check" already set must show no dialog, even after 41 seconds.
        MainActivity again = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertNull(again.getSupportFragmentManager().findFragmentByTag("rate_fragment"));
    }

    @Test
    public void backAsksBeforeExitAndBackKeepsTheApp() {
        MainActivity main = open();
        // Back does not finish the activity straight away; it shows an AlertDialog.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The positive button closes the dialog and leaves the activity running.
        assertTrue(dialog.isShowing());
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void menuOpensFavouritesTopAndAgeAndHidesPrivacyOptions() {
        MainActivity main = open();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The privacy settings item is hidden in this setup.
        assertFalse(toolbar.getMenu().findItem(R.id.privacy_settings).isVisible());
        // Menu launches carry no "pos" extra, so the formatted launch ends in -1.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(".FavoriteActivity -1", startedActivity(main));
        shadowOf(main).clickMenuItem(R.id.top100);
        assertEquals(".TopActivity -1", startedActivity(main));
        shadowOf(main).clickMenuItem(R.id.age);
        // The age item shows a fragment tagged "age_change"; idling commits it before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("age_change"));
    }
}
