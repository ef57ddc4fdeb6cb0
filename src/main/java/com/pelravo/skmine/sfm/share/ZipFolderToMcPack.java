/*
 * Zips a folder and its subfolders into <folder name>.mcpack in the folder's parent directory. It
 * returns that file, or null if any exception occurs while writing.
 */
package com.pelravo.skmine.sfm.share;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipFolderToMcPack {

    public static File zipFolder(File folder) {
        // The archive sits beside the folder, not inside it, so it is not picked up by the folder
        // listing being zipped.
        File packFile = new File(folder.getParent(), String.format("%s.mcpack", folder.getName()));
        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(packFile))) {
            zipSubFolder(zipOut, folder, folder.getPath().length());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return packFile;
    }

    private static void zipSubFolder(ZipOutputStream out, File folder,
                              int basePathLength) throws IOException {
        File[] fileList = folder.listFiles();
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                byte[] buffer = new byte[2048];
                String filePath = file.getPath();
                // Entry names are relative to the root folder: with root /d/5_pack,
                // /d/5_pack/texts/en_US.lang becomes texts/en_US.lang, because the +1 drops the
                // separator. Empty directories get no entry.
                String entryName = filePath.substring(basePathLength + 1);
                FileInputStream fi = new FileInputStream(filePath);
                try (BufferedInputStream origin = new BufferedInputStream(fi, buffer.length)) {
                    ZipEntry entry = new ZipEntry(entryName);
                    entry.setTime(file.lastModified()); // to keep modification time after unzipping
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
