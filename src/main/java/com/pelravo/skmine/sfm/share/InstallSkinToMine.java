/*
 * Installs a skin directly into a Minecraft data folder, or saves a skin to a chosen folder, and
 * reports each outcome as a ToastEvent on the default EventBus. Install writes the bitmap as
 * custom.png into the selected folder. It then rewrites the game_skintypefull line of options.txt
 * in that folder to Standard_Custom or Standard_CustomSlim, as chosen by isSteveSkin. CustomSave
 * writes one numbered PNG into a given directory.
 */
package com.pelravo.skmine.sfm.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pelravo.skmine.sfm.MyApp;
import com.pelravo.skmine.sfm.R;
import com.pelravo.skmine.sfm.eventbus.ToastEvent;
import com.pelravo.skmine.sfm.minecraftskinrender.SkinRender;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InstallSkinToMine {
    public static void Install(Context context, final Bitmap skin){

        String stringPath = Environment.getExternalStorageDirectory() +"/games/com.mojang/minecraftpe";
        String trialPath = Environment.getExternalStorageDirectory() +"/games/com.mojang.trial/minecraftpe";
        // select_mine picks the folder: 2 uses the trial path, 3 uses the stored custom string as
        // the full path, and any other value uses the main path.
        String customPath = MyApp.getSharedPreferences().getString("select_mine_custom", "/games/com.mojang/minecraftpe");

        switch (MyApp.getSharedPreferences().getInt("select_mine", 0)){
            case 2:
                stringPath = trialPath;
                break;
            case 3:
                stringPath = customPath;
                break;
        }
        File file = new File(stringPath);
        // The old custom.png is removed first; if the folder does not exist, opening the stream
        // below fails and an Error toast is posted.
        if(file.isDirectory() && file.exists()){
            File skinFile = new File(file,"custom.png");
            skinFile.delete();
        }

        FileOutputStream fOut;

        File skinFile = new File(file,"custom.png");

        // Create an output stream for the file
        try {
            fOut = new FileOutputStream(skinFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fOut = null;
        }
        if(fOut == null) {
            EventBus.getDefault().post(new ToastEvent("Error", false));
            return;
        }
        try {
            skin.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        /*
                Читаю options.txt в список строк и выставляю тип скина:
                game_skintypefull:Standard_CustomSlim или game_skintypefull:Standard_Custom
        */
        String skinMetaData = null;
        // options.txt must exist in the same folder; otherwise the method stops with an Error
        // toast after custom.png has already been written.
        File optionsFile = new File(file, "options.txt");
        ArrayList<String> arrayList = new ArrayList<>();
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(optionsFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            reader = null;
        }
        if(reader == null){
            EventBus.getDefault().post(new ToastEvent("Error", false));
            return;
        }
        try {
            String str;
            while ((str=reader.readLine()) != null) {
                arrayList.add(str);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // i ends as the index of the last line containing the key; if no line matches, nothing is
        // rewritten and an Error toast is posted.
        int i = -1;
        for(String str : arrayList){
            if(str.contains("game_skintypefull:")){
                i = arrayList.indexOf(str);
                if(SkinRender.isSteveSkin(skin)){
                   skinMetaData = "game_skintypefull:Standard_Custom";
                } else {
                    skinMetaData = "game_skintypefull:Standard_CustomSlim";
                }
            }
        }

        if(i == -1){
            EventBus.getDefault().post(new ToastEvent("Error", false));
            return;
        }
        // Only that line is replaced. The file is rewritten with every line ending in '\n', and
        // the success toast is posted only after that write.
        arrayList.remove(i);
        arrayList.add(i,skinMetaData);

        StringBuilder newFile = new StringBuilder();
        for(String str : arrayList){
            newFile.append(str);
            newFile.append('\n');
        }

        try {
            File file2 = new File(file, "options.txt");
            file2.delete();
            file2.createNewFile();
            FileWriter writer;
            writer = new FileWriter(file2);
            writer.append(newFile);
            writer.flush();
            writer.close();
            EventBus.getDefault().post(new ToastEvent(context.getString(R.string.installed), true));
        }
        catch ( IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the skin as packsmith_skin_<i>.png in the existing directory path; for example, i = 3
     * gives packsmith_skin_3.png. It then toasts the folder and file name, and a missing folder
     * gives an Error toast instead.
     */
    public static void CustomSave(Context context, final Bitmap skin, String path, int i){


        File skinfile = new File(path);
        FileOutputStream fOut;
        File file = new File(skinfile,"packsmith_skin_"+ i +".png");
        // Create an output stream for the file
        try {
            fOut = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            fOut = null;
        }
        if(fOut == null) {
            EventBus.getDefault().post(new ToastEvent("Error", false));
            return;
        }
        try {
            skin.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new ToastEvent(context.getString(R.string.exported_to) + " " + path + "\n\n" + file.getName(), true));
    }
}
