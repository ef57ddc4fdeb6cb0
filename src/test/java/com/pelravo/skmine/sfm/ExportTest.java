/*
 * Robolectric tests of skin export from the preview screen. Each UI test opens PreviewActivity for
 * a skin id through open, which waits until the size label reads 64 x 64, and then reaches a
 * button in the export fragment through exportButton. Results are checked in started intents,
 * toast fragments, notifications, files, the DAO and the counts read through PreviewTest.stats.
 * Worker tests enqueue a request carrying an id and run the main looper until WorkManager reports
 * a finished state. setUp clears statics that would otherwise carry one test's state into the
 * next.
 */
package com.pelravo.skmine.sfm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.*;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;
import com.pelravo.skmine.sfm.api.*;
import com.pelravo.skmine.sfm.database.*;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;
import com.pelravo.skmine.sfm.share.*;
import com.pelravo.skmine.sfm.viewm.RewModel;

import org.greenrobot.eventbus.*;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipFile;

/** The export dialog, the install into the game folder, the background workers and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExportTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can close the activity; open overwrites it, so only the last activity a
     * test opened is closed.
     */
    private ActivityController<PreviewActivity> ctl;

    @Before
    public void setUp() { // host reset: these statics outlive the previous test's app
        // Empty cache, so FileProvider rebuilds its path mapping against this test's application
        // directories.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Both WorkManager singletons are cleared, so getInstance creates one bound to this test's
        // application instead of returning the previous test's instance.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        InstallSkinPackToMine.resetUriAfterCreatePack();
        // Drains anything already queued on the main looper before the test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Null when a test never opened the activity, as the worker, file and DAO tests do not.
        if (ctl != null) ctl.close();
    }

    @Test
    public void originalButtonPacksOpensExportChooserCountsInstallOnce() throws Exception {
        // Install count before any press; the two presses below must raise it by exactly one.
        int before = Integer.parseInt(PreviewTest.stats(27).installs);
        PreviewActivity a = open(27);
        View original = exportButton(a, R.id.original);
        original.performClick();
        // The chooser wraps the view intent in EXTRA_INTENT, so both come from the same started
        // activity.
        Intent chooser = nextStarted(a), view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/octet-stream", view.getType());
        // The pack is served through FileProvider under the same authority that
        // MinecraftUtils.shareSkin uses.
        assertTrue(view.getData().toString().startsWith("content://com.pelravo.skmine.sfm.provider/"));
        File pack = new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "27_pack.mcpack");
        try (ZipFile zip = new ZipFile(pack)) {
            // All four names must be present, and a size of exactly 4 then rules out any extra
            // entry.
            for (String name : List.of("manifest.json", "skins.json", "texts/en_US.lang", "skin_0.png")) assertNotNull(name, zip.getEntry(name));
            assertEquals(4, zip.size());
        }
        // Skin 27 is expected to be slim, so its pack entry names the slim geometry.
        assertTrue(skinsJson(pack).contains("\"geometry.humanoid.customSlim\""));
        // The first export marks the install as sent in the stored row, and the second press below
        // must not count again.
        assertTrue(MyApp.getDaoSession().getSkinDataDao().load(27L).getServerInstall());
        original.performClick();
        nextStarted(a);
        assertEquals(before + 1, Integer.parseInt(PreviewTest.stats(27).installs));
        exportButton(a, R.id.original); // a second press of install opens no second dialog
        // Counts every ExportFragment the activity holds, so a duplicate dialog from the second
        // exportButton call would make this 2.
        assertEquals(1, a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ExportFragment).count());
    }

    @Test
    public void rewardedAdThatFailsToShowStillExportsAndTheClosedDialogStopsListening() throws Exception {
        PreviewActivity a = open(12);
        View original = exportButton(a, R.id.original);
        // Same owner as the activity, so this is the RewModel instance that the export dialog
        // observes.
        RewModel rew = new ViewModelProvider(a).get(RewModel.class);
        // Read by reflection so that a fake ad can be put in without the ad SDK loading one.
        MutableLiveData<RewardedAd> loaded = ReflectionHelpers.getField(rew, "mRewardedAd");
        loaded.setValue(new RewardedAd() { // a loaded ad that the SDK then cannot show
            private FullScreenContentCallback callback;
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                // Fails at once through the stored callback; the export must still finish on this
                // path.
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not shown"));
            }
        });
        original.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(a).getAction());
        // Closing the dialog and running the looper must leave no observer on the ad LiveData, so
        // a later ad cannot reach the closed dialog.
        exportButton(a, R.id.exit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rew.getRewardedAd().hasObservers());
    }

    @Test
    public void folderButtonBelowApi33SavesPngCountsDownloadOnce() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Skins");
        // mkdirs returns false when the folder already exists, so this also asserts that nothing
        // was left from an earlier run.
        assertTrue(folder.mkdirs());
        int before = Integer.parseInt(PreviewTest.stats(17).downloads), sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32); // only SDK 35 is served here
        // The finally block restores SDK_INT, a static that would otherwise leak into later tests.
        try {
            PreviewActivity a = open(17);
            View custom = exportButton(a, R.id.custom);
            assertEquals(View.VISIBLE, custom.getVisibility());
            custom.performClick();
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            // The chooser must list only the Skins folder created above.
            assertEquals(List.of("Skins"), List.of(shadowOf(chooser).getItems()));
            // Picks the folder, then confirms with the positive button of the dialog that follows.
            shadowOf(chooser).clickOnItem(0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(toast(a).startsWith("Exported to " + folder));
            // The saved file is named after the skin id and keeps the 64x64 size.
            assertEquals("64x64", size(Files.readAllBytes(new File(folder, "packsmith_skin_17.png").toPath())));
            // A second press saves again, but the download count must rise by one in total.
            custom.performClick();
            assertEquals(before + 1, Integer.parseInt(PreviewTest.stats(17).downloads));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void galleryButtonSavesToMediaStoreNotifiesCountsOnce() throws Exception {
        int before = Integer.parseInt(PreviewTest.stats(23).downloads);
        PreviewActivity a = open(23);
        View gallery = exportButton(a, R.id.installbutton);
        gallery.performClick();
        NotificationManager nm = ctx.getSystemService(NotificationManager.class);
        // The save finishes asynchronously, so the looper runs until the finished notification
        // text appears.
        Await.until(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> "Downloaded.".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        assertEquals(1, shadowOf(nm).size()); // it replaced "Downloading..."
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Skin: Skin 23", done.extras.getString(Notification.EXTRA_TITLE));
        // Robolectric's MediaStore provider holds the picture the notification opens
        var picture = shadowOf(done.contentIntent).getSavedIntent().getData();
        assertEquals("64x64", size(ctx.getContentResolver().openInputStream(picture).readAllBytes()));
        // The two columns are joined so that one assertion checks both: the picture sits in the
        // expected folder under Pictures, and is_pending is 0, meaning the write was completed.
        try (var row = ctx.getContentResolver().query(picture, new String[]{"relative_path", "is_pending"}, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/Pelravo Skins For Minecraft 0", row.getString(0) + " " + row.getInt(1));
        }
        assertTrue(toast(a).startsWith("Skin downloaded"));
        // A second press counts nothing further; the assertion expects one more download in total.
        gallery.performClick();
        assertEquals(before + 1, Integer.parseInt(PreviewTest.stats(23).downloads));
    }

    public static class FullMediaStore extends ContentProvider { // takes no new picture, as when storage is full
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Returning null from insert is how the store refuses the new row.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void galleryButtonShowsErrorWhenMediaStoreTakesNoPicture() throws Exception {
        // Registered under MediaStore.AUTHORITY, so the app's inserts reach FullMediaStore instead
        // of Robolectric's own provider.
        Robolectric.setupContentProvider(FullMediaStore.class, MediaStore.AUTHORITY);
        PreviewActivity a = open(23);
        exportButton(a, R.id.installbutton).performClick();
        // The toast must read exactly Error, with no success text.
        assertEquals("Error", toast(a));
    }

    @Test
    public void trialButtonInstallsSlimSkinIntoGameFolder() throws Exception {
        File game = gameFolder(), options = new File(game, "options.txt");
        // Starts with the classic custom skin type; installing slim skin 6 must change only that
        // value and leave mp_username as it was.
        Files.writeString(options.toPath(), "mp_username:Steve\ngame_skintypefull:Standard_Custom\n");
        PreviewActivity a = open(6);
        exportButton(a, R.id.trial).performClick();
        assertEquals("mp_username:Steve\ngame_skintypefull:Standard_CustomSlim\n", Files.readString(options.toPath()));
        // The skin is written into the game folder as custom.png, at its full 64x64 size.
        assertEquals("64x64", size(Files.readAllBytes(new File(game, "custom.png").toPath())));
        assertEquals("Skin installed", toast(a));
    }

    /**
     * Collects the data of every ToastEvent posted on the default EventBus while it is registered,
     * in order.
     */
    public static class Toasts extends ArrayList<String> {
        @Subscribe
        public void on(ToastEvent e) { add(e.data); }
    }

    @Test
    public void installErrorsOnMissingFolderOrSkinTypeKey() throws Exception {
        File game = gameFolder(), options = new File(game, "options.txt");
        Bitmap skin = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Toasts toasts = new Toasts();
        EventBus.getDefault().register(toasts);
        // First failure: the game folder no longer exists.
        assertTrue(game.delete());
        InstallSkinToMine.Install(ctx, skin);
        assertTrue(game.mkdir());
        // Second failure: options.txt exists but has no skin-type line.
        Files.writeString(options.toPath(), "lang:en_US\n");
        InstallSkinToMine.Install(ctx, skin);
        // Unregistered before asserting, so later tests' toasts are not collected.
        EventBus.getDefault().unregister(toasts);
        assertEquals(List.of("Error", "Error"), toasts);
        // The failed install must leave the options file untouched.
        assertEquals("lang:en_US\n", Files.readString(options.toPath()));
    }

    @Test
    public void getHeadFromSkinCachesKnownIdFailsUnknown() throws Exception {
        // A known id leaves exactly one file in the BackgroundAssets cache; id 999 is expected to
        // be unknown and to fail.
        assertEquals(WorkInfo.State.SUCCEEDED, run(GetHeadFromSkin.class, 4));
        assertEquals(1, new File(ctx.getCacheDir(), "BackgroundAssets").list().length);
        assertEquals(WorkInfo.State.FAILED, run(GetHeadFromSkin.class, 999));
    }

    @Test
    public void generatePreviewImagePacksCachedSkinsFailsWithNone() throws Exception {
        // Heads for ids 1 to 3 fill the cache that GeneratePreviewImage packs; that worker is
        // given id 0.
        for (int id = 1; id <= 3; id++) run(GetHeadFromSkin.class, id);
        assertEquals(WorkInfo.State.SUCCEEDED, run(GeneratePreviewImage.class, 0));
        File cache = new File(ctx.getCacheDir(), "BackgroundAssets");
        Await.until(() -> cache.list().length == 0); // the pack job clears it once the pack is zipped
        // skins.json: a comma after every entry but the last
        String skins = skinsJson(new File(ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "3_pack.mcpack"));
        // Exactly three entries, one for each cached head.
        assertEquals(3, new JSONObject(skins).getJSONArray("skins").length());
        // The cache was emptied above, so a second run has nothing to pack and fails.
        assertEquals(WorkInfo.State.FAILED, run(GeneratePreviewImage.class, 0));
    }

    @Test
    public void zipNamesAreRelativeDeleteFolderIsDeep() throws Exception {
        File root = new File(ctx.getFilesDir(), "7_pack"), deep = new File(root, "a/b");
        assertTrue(deep.mkdirs());
        Files.writeString(new File(deep, "c.txt").toPath(), "x");
        // A size of 1 means there are no directory entries, and the single name carries no 7_pack
        // prefix.
        try (ZipFile zip = new ZipFile(ZipFolderToMcPack.zipFolder(root))) {
            assertEquals(1, zip.size());
            assertNotNull(zip.getEntry("a/b/c.txt"));
        }
        // deleteFolder must remove the nested folders and the file along with root.
        assertTrue(InstallSkinPackToMine.deleteFolder(root));
        assertFalse(root.exists());
    }

    @Test
    public void skinDataDaoRoundTripsEveryColumn() {
        SkinDataDao dao = MyApp.getDaoSession().getSkinDataDao();
        // each boolean column has its own pattern over the rows, so a swap shows
        SkinData[] rows = {new SkinData(51L, 5, 6, true, false, true, false, true),
                new SkinData(52L, 7, 8, false, true, true, false, false),
                new SkinData(53L, 9, 10, false, false, false, true, true)};
        for (SkinData d : rows) dao.insert(d);
        // Clears the session's cached objects, so load reads the rows from the database;
        // assertNotSame confirms a new object came back.
        MyApp.getDaoSession().clear();
        for (SkinData d : rows) {
            SkinData back = dao.load(d.getId());
            assertNotSame(d, back);
            assertEquals(new Gson().toJson(d), new Gson().toJson(back)); // every column; the DAO links are transient
        }
    }

    private PreviewActivity open(int id) throws Exception {
        // Granted so that the gallery test's notifications are posted.
        shadowOf((Application) ctx).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The pos extra carries the skin id.
        ctl = Robolectric.buildActivity(PreviewActivity.class, new Intent(ctx, PreviewActivity.class).putExtra("pos", id)).setup();
        TextView size = ctl.get().findViewById(R.id.textView20);
        // open returns only after the size label reads 64 x 64, the sign these tests use that the
        // skin has loaded.
        Await.until(() -> "64 x 64".contentEquals(size.getText()));
        return ctl.get();
    }

    private static View exportButton(PreviewActivity a, int id) {
        // Every call presses the install button again, which the duplicate-dialog check relies on.
        a.findViewById(R.id.installbutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return a.getSupportFragmentManager().findFragmentByTag("export_fragment").requireView().findViewById(id);
    }

    private static Intent nextStarted(PreviewActivity a) throws InterruptedException {
        Intent[] next = new Intent[1];
        // Assigned inside the condition so the intent that ended the wait is the one returned;
        // getNextStartedActivity removes each intent it returns.
        Await.until(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String toast(PreviewActivity a) throws InterruptedException {
        Await.until(() -> a.getSupportFragmentManager().findFragmentByTag("toast_fragment") != null);
        // The toast is a fragment tagged toast_fragment whose root view is a TextView.
        return ((TextView) a.getSupportFragmentManager().findFragmentByTag("toast_fragment").requireView()).getText().toString();
    }

    private static String size(byte[] png) {
        Bitmap b = BitmapFactory.decodeByteArray(png, 0, png.length);
        return b.getWidth() + "x" + b.getHeight();
    }

    private static String skinsJson(File pack) throws Exception {
        try (ZipFile zip = new ZipFile(pack)) {
            return new String(zip.getInputStream(zip.getEntry("skins.json")).readAllBytes(), UTF_8);
        }
    }

    private File gameFolder() {
        File game = new File(ctx.getFilesDir(), "minecraftpe");
        game.mkdirs();
        // Points select_mine_custom at this folder with select_mine set to 3; commit writes
        // synchronously, before the activity reads the preferences.
        MyApp.getSharedPreferences().edit().putInt("select_mine", 3).putString("select_mine_custom", game.getPath()).commit();
        return game;
    }

    private WorkInfo.State run(Class<? extends ListenableWorker> worker, int id) throws Exception {
        // The id travels to the worker as input Data under the key id.
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(worker).setInputData(new Data.Builder().putInt("id", id).build()).build();
        WorkManager.getInstance(ctx).enqueue(work);
        // isFinished covers succeeded, failed and cancelled, so the wait ends on any of them.
        Await.until(() -> state(work).isFinished());
        return state(work);
    }

    private WorkInfo.State state(WorkRequest work) {
        try {
            return WorkManager.getInstance(ctx).getWorkInfoById(work.getId()).get().getState();
        } catch (Exception e) {
            // Wraps the future's checked exceptions, so the lambda passed to Await.until can call
            // this method.
            throw new AssertionError(e);
        }
    }
}
