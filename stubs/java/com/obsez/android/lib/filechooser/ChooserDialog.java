/*
 * Stand-in for the folder chooser library (com.obsez.android:lib), which is not served here (see
 * README). A small working replacement with only the members the app calls: it lists the folders
 * under the start folder, opens one when tapped, and hands the shown folder to the listener on
 * "Choose".
 */
package com.obsez.android.lib.filechooser;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooserDialog {
    private final Context context;
    private boolean dirOnly;
    private boolean allowHidden;
    private File folder;
    private Result result;
    private AlertDialog dialog;

    public interface Result {
        void onChoosePath(String path, File pathFile);
    }

    public ChooserDialog(Context context) {
        this.context = context;
    }

    public ChooserDialog withFilter(boolean dirOnly, boolean allowHidden) {
        this.dirOnly = dirOnly;
        this.allowHidden = allowHidden;
        return this;
    }

    public ChooserDialog withStartFile(String startFile) {
        folder = new File(startFile);
        return this;
    }

    public ChooserDialog withChosenListener(Result result) {
        this.result = result;
        return this;
    }

    public ChooserDialog build() {
        List<String> names = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if ((file.isDirectory() || !dirOnly) && (allowHidden || !file.isHidden())) names.add(file.getName());
            }
        }
        Collections.sort(names);
        dialog = new AlertDialog.Builder(context)
                .setTitle(folder.getPath())
                .setItems(names.toArray(new String[0]), (d, which) -> {
                    File picked = new File(folder, names.get(which));
                    if (picked.isDirectory()) {
                        folder = picked;
                        build().show();
                    } else if (result != null) {
                        result.onChoosePath(picked.getPath(), picked);
                    }
                })
                .setPositiveButton("Choose", (d, which) -> {
                    if (result != null) result.onChoosePath(folder.getPath(), folder);
                })
                .setNegativeButton("Cancel", null)
                .create();
        return this;
    }

    public void show() {
        dialog.show();
    }
}
