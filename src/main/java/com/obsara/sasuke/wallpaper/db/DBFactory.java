/*
 * Wraps one DBHelper behind a process-wide singleton and forwards each favourite and photo call to
 * it. init must run before any other call. Until then dbHelper is null, so each method returns a
 * fallback instead of touching the database: false, an empty list, -1, 0 or an empty Photo.
 * shuffleDB does nothing in that state.
 */
package com.obsara.sasuke.wallpaper.db;

import android.content.Context;

import com.obsara.sasuke.wallpaper.model.Photo;

import java.io.IOException;
import java.util.ArrayList;

public class DBFactory {
    private final String TAG = "DBFactory";
    private static DBFactory instance;
    private DBHelper dbHelper;

    private DBFactory() {
    }

    /**
     * Creates the helper and, on first run, copies the bundled database into place. A failed copy
     * is only printed and dbHelper stays set, so later calls still go to the helper. Calling init
     * again replaces the helper.
     */
    public void init(Context context) {
        dbHelper = new DBHelper(context);
        try {
            dbHelper.createdatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized static DBFactory getInstance() {
        if (instance == null) {
            instance = new DBFactory();
        }
        return instance;
    }

    public boolean isFavourite(String thumb) {
        if (dbHelper != null) {
            return dbHelper.isFavourite(thumb);
        }
        return false;
    }

    public ArrayList<Photo> getFavouriteList() {
        if (dbHelper != null) {
            return dbHelper.getFavouriteList();
        }
        return new ArrayList<>();
    }

    public long insertFavourite(Photo photo) {
        if (dbHelper != null) {
            return dbHelper.insertFavourite(photo);
        }
        return -1;
    }

    public long removeFavourite(Photo photo) {
        if (dbHelper != null) {
            return dbHelper.removeFavourite(photo);
        }
        return -1;
    }

    public long insertPhoto(Photo photo) {
        if (dbHelper != null) {
            return dbHelper.insertPhoto(photo);
        }
        return -1;
    }

    public ArrayList<Photo> getPhotoList() {
        if (dbHelper != null) {
            return dbHelper.getPhotoList();
        }
        return new ArrayList<>();
    }

    public long countPhotos() {
        if (dbHelper != null) {
            return dbHelper.countPhotos();
        }
        return 0;
    }

    public Photo getPhotoByThumb(String thumb) {
        if (dbHelper != null) {
            return dbHelper.getPhotoByThumb(thumb);
        }
        // When no row matches, the helper returns null, but this fallback is a new empty Photo, so
        // callers can get either one.
        return new Photo();
    }

    public boolean checkHaveNewPhoto() {
        if (dbHelper != null) {
            return dbHelper.checkHaveNewPhoto();
        }
        return false;
    }

    public void shuffleDB() {
        if (dbHelper != null) {
            dbHelper.shuffleDB();
        }
    }
}
