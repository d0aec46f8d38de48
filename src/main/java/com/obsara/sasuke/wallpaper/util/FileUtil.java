/*
 * Process-wide holder of the offline photo list, built from the image files in the wallpapers
 * folder under the app's files directory. getInstance creates one instance on its first call and
 * keeps the context given then. loadOfflineList scans the folder and appends to the list, and
 * getOfflinePhotos returns that same live list.
 */
package com.obsara.sasuke.wallpaper.util;

import android.content.Context;

import com.obsara.sasuke.wallpaper.model.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileUtil {
    private final String TAG = getClass().getSimpleName();
    private static FileUtil instance = null;
    private Context mContext;
    private ArrayList<Photo> mOfflineList = new ArrayList<>();

    private FileUtil(Context context) {
        mContext = context;
    }

    public static FileUtil getInstance(Context context) {
        if (instance == null) {
            // Later calls ignore their context argument and reuse the first one.
            instance = new FileUtil(context);
        }
        return instance;
    }

    public ArrayList<Photo> getOfflinePhotos() {
        return mOfflineList;
    }


    /**
     * Each call appends without clearing, so a second call lists every file twice. A missing or
     * empty folder leaves the list unchanged.
     */
    public void loadOfflineList() {
        File file = new File(mContext.getFilesDir(), "wallpapers");
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            for (File f : files) {
                if (isImage(f)) {
                    LogDebug.d(TAG, "add image: " + f.getName());
                    // The full path serves as both the image path and the thumbnail, with a fixed
                    // creation value.
                    Photo photo = new Photo().setPath(f.getAbsolutePath()).setThumbnail(f.getAbsolutePath()).setCreated("2020-01-01");
                    mOfflineList.add(photo);
                }
            }
            LogDebug.d(TAG, "shuffle");
            // The list is reshuffled on each load, so the order differs between runs.
            Collections.shuffle(mOfflineList);
        }

    }

    private boolean isImage(File file) {
        // Matching checks the name suffix without a dot and ignores case, so "photo.JPG" passes.
        String[] validExt = {"jpg", "png", "jpeg"};
        for (String e : validExt) {
            if (file.getName().toLowerCase().endsWith(e)) {
                return true;
            }
        }
        return false;
    }
}
