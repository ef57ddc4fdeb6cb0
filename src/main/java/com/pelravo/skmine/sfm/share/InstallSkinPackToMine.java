/*
 * Builds a Minecraft skin pack from a list of bitmaps in two stages. makePack runs on a single
 * background thread. It writes each bitmap as skin_<n>.png into a <id>_pack folder under the app's
 * external Downloads directory, then enqueues this class as unique work. doWork later adds
 * manifest.json, the .lang files and skins.json, zips the folder into a .mcpack, deletes the
 * folder and posts a content Uri with the numeric id to a shared LiveData. A static volatile flag
 * is set by setJobDoing and cleared by doWork on every return, and marks a build in progress.
 */
package com.pelravo.skmine.sfm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

public class InstallSkinPackToMine extends Worker {
    /**
     * Holds the last finished pack as (Uri, numeric id); null means there is no result yet or it
     * was reset. postValue is used throughout, so any thread may write it.
     */
    private static final MutableLiveData<Pair<Uri, Integer>> sSendUriAfterEnd = new MutableLiveData<>();
    public static final String MIME_TYPE_PACK = ".mcpack";
    public static final String TAG = "make_skin_packs";

    /**
     * True between setJobDoing and the end of doWork; volatile so a read on the UI thread sees the
     * worker thread's write.
     */
    private static volatile boolean sJob = false;
    /**
     * Marks a build as started and clears the previous result, so observers do not act on an old
     * pack Uri while the new one is being made.
     */
    public static void setJobDoing(){
        sJob = true;
        sSendUriAfterEnd.postValue(null);
    }
    public static boolean isJobDoing(){
        return sJob;
    }
    private void jobIsDone(){
        sJob = false;
    }

    // One thread writes the skins of every pack, one pack after another.
    private static final ExecutorService sCacheWriter = Executors.newSingleThreadExecutor();

    /**
     * Observers receive (Uri, id) once doWork has zipped the pack; resetUriAfterCreatePack sets it
     * back to null after the result is used.
     */
    public static LiveData<Pair<Uri, Integer>> getUriAfterCreatePack(){return sSendUriAfterEnd;}
    public static void resetUriAfterCreatePack(){sSendUriAfterEnd.postValue(null);}
    public InstallSkinPackToMine(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Returns at once; the work runs on sCacheWriter. A null or empty list does nothing and
     * enqueues no work. The PNGs are written before the request is enqueued, so they are on disk
     * before doWork looks for them.
     */
    public static void makePack(String tag, String id, Context context, ArrayList<Bitmap> skins){
        sCacheWriter.execute(new Runnable() {
            @Override
            public void run() {
                if(skins == null) return;
                if(skins.size() == 0) return;
                uploadSkinsToCache(context, skins, id);
                Data.Builder builder = new Data.Builder();
                builder.putString("id", id);
                builder.putString("tag", tag);
                builder.putInt("size", skins.size());
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(InstallSkinPackToMine.class)
                        .setInputData(builder.build())
                        .addTag(TAG)
                        .keepResultsForAtLeast(1, TimeUnit.MILLISECONDS)
                        .build();
                // Unique work under TAG with REPLACE: a new pack request cancels any unfinished
                // pack build still queued or running, so only the latest request is built.
                WorkManager.getInstance(context).beginUniqueWork(TAG, ExistingWorkPolicy.REPLACE, workRequest).enqueue();
            }
        });
    }

    @NonNull
    @Override
    public Result doWork() {
        // id names the folder and is later parsed with Integer.parseInt, so it must be a decimal
        // integer string; size is how many skin_<n>.png files to read back.
        final String id = getInputData().getString("id");
        final String tag = getInputData().getString("tag");
        final int size = getInputData().getInt("size", 0);
        StringBuilder texts = new StringBuilder();
        // Same path that uploadSkinsToCache computes, so this finds the PNGs written there.
        File packFolder = new File(getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), id + "_pack");
        if(!packFolder.exists()){
            packFolder.mkdir();
        }

        // Both uuid fields get a fresh random UUID on each run, so every built pack has new header
        // and module ids.
        String manifest = "{\n" +
                "    \"format_version\": 1,\n" +
                "    \"header\": {\n" +
                "        \"description\":  \"" + id + " Packsmith SkinPack \",\n" +
                "        \"name\": \"" + tag + " " + id + " Packsmith SkinPack\",\n" +
                "        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n" +
                "            \"version\": [\n" +
                "1,\n 0,\n 0\n]\n" +
                "    },\n" +
                "    \"modules\": [\n" +
                "        {\n" +
                "        \"description\":  \"" + id + " Packsmith SkinPack \",\n" +
                "            \"type\": \"skin_pack\",\n" +
                "        \"uuid\": \"" + UUID.randomUUID().toString() + "\",\n" +
                "            \"version\": [\n" +
                "1,\n 0,\n 0\n" +
                "]" +
                "}" +
                "]}";
        try {
            File manifestFile = new File(packFolder, "manifest.json");
            // A pack without its manifest is not made.
            manifestFile.createNewFile();
            FileWriter writer = new FileWriter(manifestFile);
            writer.append(manifest);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
            jobIsDone();
            return Result.failure();
        }

        File textsFolder = new File(packFolder, "texts");
        textsFolder.mkdirs();

        StringBuilder langText = new StringBuilder();
        // For id "5", tag "T" and size 2 this yields skin.5.skin0=5 skin 1, skin.5.skin1=5 skin 2,
        // then skinpack.5=T Packsmith SkinPack: 5 with no trailing newline; keys use 0-based
        // indexes, display names 1-based.
        for(int i =0; i < size; i++) {
            langText.append("skin." + id + ".skin" + String.valueOf(i) +"=" + id + " skin " + String.valueOf(i+1) + "\n");
        }
        langText.append("skinpack." + id + "=" + tag + " Packsmith SkinPack: " + id);

        try {
            // The text is written once under the device locale, e.g. ru_RU.lang, and again as
            // en_US.lang; on an en_US device both writes go to the same file. A failure here is
            // only logged, and the build continues.
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            File langFile = new File(textsFolder, lang + "_"+ country +".lang");
            langFile.createNewFile();
            FileWriter writer = new FileWriter(langFile);
            writer.append(langText);
            writer.flush();
            writer.close();

            File langFile2 = new File(textsFolder, "en_US.lang");
            langFile2.createNewFile();
            FileWriter writer2 = new FileWriter(langFile2);
            writer2.append(langText);
            writer2.flush();
            writer2.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }

        // Reads back each skin PNG; a file that fails to decode is left out of skins.json but
        // stays in the folder and in the zip.
        for(int i =0; i < size; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(new File(packFolder, "skin_" + String.valueOf(i) + ".png").getPath());
            if(bitmap != null){
                // The converted bitmap only feeds the geometry check below; the PNG on disk is
                // zipped as it was written.
                if(SkinRender.isOldSkin(bitmap)) bitmap = SkinRender.convertSkin(bitmap);
                // The last index closes the list with no trailing comma; isSteveSkin picks
                // geometry.humanoid.custom, otherwise geometry.humanoid.customSlim.
                if(i == size - 1){
                    if(SkinRender.isSteveSkin(bitmap)){
                        texts.append("\t{\n" +
                                "      \"localization_name\": \"skin" + String.valueOf(i) + "\",\n" +
                                "      \"geometry\": \"geometry.humanoid.custom\",\n" +
                                "      \"texture\": \"skin_" + String.valueOf(i) + ".png\",\n" +
                                "      \"type\": \"free\"\n" +
                                "    }\n");
                    }
                    else {
                        texts.append("\t{\n" +
                                "      \"localization_name\": \"skin" + String.valueOf(i) + "\",\n" +
                                "      \"geometry\": \"geometry.humanoid.customSlim\",\n" +
                                "      \"texture\": \"skin_" + String.valueOf(i) + ".png\",\n" +
                                "      \"type\": \"free\"\n" +
                                "    }\n");
                    }
                }
                else{
                    if(SkinRender.isSteveSkin(bitmap)){
                        texts.append("\t{\n" +
                                "      \"localization_name\": \"skin" + String.valueOf(i) + "\",\n" +
                                "      \"geometry\": \"geometry.humanoid.custom\",\n" +
                                "      \"texture\": \"skin_" + String.valueOf(i) + ".png\",\n" +
                                "      \"type\": \"free\"\n" +
                                "    },\n");
                    }
                    else {
                        texts.append("\t{\n" +
                                "      \"localization_name\": \"skin" + String.valueOf(i) + "\",\n" +
                                "      \"geometry\": \"geometry.humanoid.customSlim\",\n" +
                                "      \"texture\": \"skin_" + String.valueOf(i) + ".png\",\n" +
                                "      \"type\": \"free\"\n" +
                                "    },\n");
                    }
                }
            }

        }

        // The entry names skin<n> and the pack name id match the keys written to the .lang files.
        String content = "{\n" +
                "  \"geometry\": \"skinpacks/skins.json\",\n" +
                "  \"skins\": [\n" +
                texts.toString() +
                "  ],\n" +
                "  \"serialize_name\": \"" + tag + " " + id+ " Skins" + "\",\n" +
                "  \"localization_name\": \"" + id + "\"\n" +
                "}";

        try{
            File manifestFile = new File(packFolder, "skins.json");
            manifestFile.createNewFile();
            FileWriter writer = new FileWriter(manifestFile);
            writer.append(content);
            writer.flush();
            writer.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            jobIsDone();
            return Result.failure();
        }

        // The busy flag is cleared on every way out, a throw from the zip, provider or id
        // included.
        try {
            // zipFolder writes <id>_pack.mcpack beside the folder, so deleting the folder
            // afterwards leaves the archive. The Uri goes through the app's FileProvider
            // authority, so other apps can be granted read access to it.
            File packFile = ZipFolderToMcPack.zipFolder(packFolder);
            final Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.pelravo.skmine.sfm.provider", packFile);
            deleteFolder(packFolder);
            BackgroundManager.clearBitmaps(getApplicationContext());
            // Throws NumberFormatException for a non-numeric id; the finally still clears the busy
            // flag.
            sSendUriAfterEnd.postValue(new Pair<>(uri, Integer.parseInt(id)));
            return Result.success();
        } finally {
            jobIsDone();
        }
    }

    /**
     * Writes the skins as skin_0.png, skin_1.png and so on, in list order. PNG ignores the quality
     * value because it is lossless. A file that fails is only logged, and the loop moves on.
     */
    private static void uploadSkinsToCache(Context context, ArrayList<Bitmap> skins, String id) {
        File packFolder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), id + "_pack");
        if(!packFolder.exists()){
            packFolder.mkdir();
        }
        for(int i =0; i < skins.size(); i++) {
            File image = new File(packFolder, "skin_" + String.valueOf(i) + ".png");
            OutputStream fOut = null;
            try {
                fOut = new FileOutputStream(image);
                skins.get(i).compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes depth first, children before the folder itself. It stops and returns false at the
     * first delete that fails, leaving the rest in place; true means the folder is gone.
     */
    public static boolean deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if(files!=null && files.length > 0) {
            for(File f : files) {
                if(f.isDirectory()){
                    if(!deleteFolder(f)) return false;
                }
                else {
                    if(!f.delete()) return false;
                }
            }
        }
        return folder.delete();
    }
}
