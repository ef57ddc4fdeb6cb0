/*
 * Checks two list screens under Robolectric against live data. The top list must match the
 * server's top-likes response for a limit of "100", id for id and in order. The favourites screen
 * must show only the stored skins picked by their like flag. Both tests tap a grid cell and read
 * the "pos" extra of the next started activity, so a tap carries the skin's id rather than its row
 * index. The top test also flips the settings switch and expects the model's limit field to become
 * "500".
 */
package com.pelravo.skmine.sfm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.pelravo.skmine.sfm.api.Api;
import com.pelravo.skmine.sfm.api.ApiClient;
import com.pelravo.skmine.sfm.api.GetTopSkins;
import com.pelravo.skmine.sfm.database.SkinData;
import com.pelravo.skmine.sfm.database.SkinDataDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The top list from the server and the local favourites. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    /**
     * Keeps list order, so assertEquals on the result checks order as well as membership.
     */
    private static List<Integer> ids(List<Skin> skins) {
        List<Integer> ids = new ArrayList<>();
        for (Skin skin : skins) ids.add(skin.getId());
        return ids;
    }

    @Test
    public void topListShowsTheServersOrderAndTheSwitchReloadsWithFiveHundred() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // The progress bar turning GONE is taken as the end of the first load; newList is only
        // read after that.
        Await.until(() -> top.findViewById(R.id.progressBar8).getVisibility() == View.GONE);
        List<Integer> server = new ArrayList<>();
        // Calls the same Api the app uses, synchronously, with the arguments the screen is
        // expected to send, so the expected ids come from the server rather than a fixture.
        for (GetTopSkins skin : ApiClient.getApiClient().create(Api.class).getTopLikes("gettoplikes", "Firstskins", "100").execute().body()) {
            server.add(skin.id);
        }
        assertEquals(server, ids(top.newList));
        // The subtitle is the count followed by " skins"; for example, 100 ids gives "100 skins".
        assertEquals(server.size() + " skins", ((Toolbar) top.findViewById(R.id.toolbar)).getSubtitle().toString());
        // limit is read by reflection and holds the string "100", not a number.
        assertEquals("100", ReflectionHelpers.getField(top.model, "limit"));
        RecyclerView grid = top.findViewById(R.id.gv);
        // Tapping the first visible cell must start a preview whose "pos" extra equals the first
        // server id.
        Await.tap(grid, grid.getChildAt(0));
        Intent preview = shadowOf(top).getNextStartedActivity();
        assertEquals(server.get(0).intValue(), preview.getIntExtra("pos", -1));

        shadowOf(top).clickMenuItem(R.id.action_settings);
        // Idling lets the fragment transaction started by the menu click commit before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        TopSettingsFragment settings = (TopSettingsFragment) top.getSupportFragmentManager().findFragmentByTag("top_settings_fragment");
        Switch size = settings.requireView().findViewById(R.id.switch1);
        assertEquals(top.getString(R.string.top100desc), size.getText().toString());
        // The switch label changes as soon as it is clicked, before any reload finishes.
        size.performClick();
        assertEquals(top.getString(R.string.top500desc), size.getText().toString());
        Await.until(() -> top.findViewById(R.id.progressBar8).getVisibility() == View.GONE);
        assertEquals("500", ReflectionHelpers.getField(top.model, "limit"));
        // After the reload with limit "500", only the count is compared: it must equal the size of
        // the first response.
        assertEquals(server.size(), top.newList.size());
    }

    @Test
    public void favouritesShowTheLikedSkinsAndOpenThem() throws Exception {
        SkinDataDao dao = MyApp.getDaoSession().getSkinDataDao();
        // Rows 4 and 9 differ from row 8 only in the fourth constructor argument, and exactly 4
        // and 9 are expected on screen. insertOrReplace overwrites any row already stored under
        // these ids.
        dao.insertOrReplace(new SkinData(4L, 0, 0, true, false, true, false, false));
        dao.insertOrReplace(new SkinData(8L, 0, 0, false, false, true, false, false));
        dao.insertOrReplace(new SkinData(9L, 0, 0, true, false, true, false, false));
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView grid = favourites.findViewById(R.id.gv);
        // Here the wait is on two laid-out child views rather than on a progress bar.
        Await.until(() -> grid.getChildCount() == 2);
        // The favourites come back in id order, 4 then 9.
        assertEquals(List.of(4, 9), ids(favourites.mData));
        assertEquals("2 skins", ((Toolbar) favourites.findViewById(R.id.toolbar)).getSubtitle().toString());
        // The second cell must open the preview for id 9.
        Await.tap(grid, grid.getChildAt(1));
        assertEquals(9, shadowOf(favourites).getNextStartedActivity().getIntExtra("pos", -1));
    }
}
