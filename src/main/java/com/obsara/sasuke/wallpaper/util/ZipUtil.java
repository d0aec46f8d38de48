/*
 * Walks the archive entry by entry. It creates folders for directory entries and streams each file
 * entry into the same relative path under targetDir, overwriting any existing file. An IOException
 * stops the walk and leaves files already written in place.
 */
package com.obsara.sasuke.wallpaper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder, keeping the archive's folders.
 */
public class ZipUtil {
    public static void unzip(String zipPath, String targetDir) throws IOException {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            // One 1 KB buffer is reused for every entry.
            byte[] buffer = new byte[1024];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Needed because an archive may list a file before its folder entry, or without
                // one.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int length;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one entry before getNextEntry moves on.
                    while ((length = zis.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
        }
    }
}
