/*
 * Gives access to a SQLite database that ships in the app's assets as data.db and is copied into
 * the app's database directory on first use, so onCreate and onUpgrade create no tables. A photo
 * table and a favourite table share the columns created, thumb and opath. thumb and opath are
 * always written through Protector.encrypt and read back through decrypt, and each lookup by
 * thumbnail encrypts its argument to match the stored form. Favourite changes notify
 * FavoriteChangeObservable. shuffleDB re-dates a few of the oldest photos to today, so
 * getPhotoList and checkHaveNewPhoto treat them as new.
 */
package com.obsara.sasuke.wallpaper.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.FavoriteChangeObservable;
import com.obsara.sasuke.wallpaper.protect.Protector;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class DBHelper extends SQLiteOpenHelper {
    private final String TAG = getClass().getName();


    public static final String TABLE_PHOTO = "tb_photos";
    public static final String TABLE_FAVOURITE = "tb_favorite";
    /**
     * These column names are shared by both tables. The helper never creates tables, so the names
     * must match the schema inside the bundled asset.
     */
    private final String KEY_CREATED = "created";
    private final String KEY_THUMBNAIL = "thumb";
    private final String KEY_PATH = "opath";

    /**
     * The context's own database directory, where SQLiteOpenHelper opens DB_NAME; set by the
     * constructor so the existence check and the copy target that same file.
     */
    private static String DB_PATH;

    public static final String DB_NAME = "data.db";

    /**
     * Kept only to open the bundled asset in copydatabase.
     */
    private Context mContext;

    public DBHelper(Context context) {
        // The version is 1, and onUpgrade only calls the empty onCreate, so raising the version
        // changes no data.
        super(context, DB_NAME, null, 1);
        this.mContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + File.separator;
    }


    /**
     * Copies the asset only when no file exists at DB_PATH + DB_NAME, so an installed database,
     * with its favourites, is never overwritten.
     */
    protected void createdatabase() throws IOException {
        LogDebug.d(TAG, "createdatabase");
        boolean dbExist = checkdatabase();
        if (dbExist) {
            // do nothing - database already exist
        } else {
            // Opening the database first makes SQLiteOpenHelper create the database directory and
            // an empty file. Closing it before the copy releases that file before it is
            // overwritten.
            this.getReadableDatabase();
            try {
                this.close();
                copydatabase();
            } catch (IOException e) {
                // The exception reaches DBFactory.init, which only prints it.
                throw e;
            }
        }
    }

    private boolean checkdatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {
            LogDebug.e(TAG, "Database doesn't exist");
        }
        return checkdb;
    }

    private void copydatabase() throws IOException {
        //Open your local db as the input stream
        InputStream myinput = mContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outfilename = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myoutput = new FileOutputStream(outfilename);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. Each pass writes only the
        // bytes actually read, at most 1024.
        while ((length = myinput.read(buffer)) > 0) {
            myoutput.write(buffer, 0, length);
        }

        //Close the streams
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Do nothing.
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Returns true when at least one favourite row holds the encrypted thumbnail. No match, or any
     * exception, gives false.
     */
    protected synchronized boolean isFavourite(String thumb) {
        try {
            SQLiteDatabase sdb = this.getReadableDatabase();
            Cursor cursor = sdb.query(TABLE_FAVOURITE, null, KEY_THUMBNAIL + "=?"
                    , new String[]{Protector.getInstance().encrypt(thumb)}, null, null, null, null);

            if (sdb.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    cursor.close();
                    return true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "isFavourite: " + e.getMessage());
        }

        return false;
    }

    /**
     * Returns every favourite, newest created value first, with thumb and opath decrypted. An
     * empty table gives an empty list, and an exception gives whatever rows were read before it.
     */
    protected ArrayList<Photo> getFavouriteList() {
        Photo p;
        ArrayList<Photo> list = new ArrayList<>();

        try {
            SQLiteDatabase sdb = this.getReadableDatabase();
            Cursor cursor = sdb.query(TABLE_FAVOURITE, null, null
                    , null, null, null, KEY_CREATED + " DESC");
            if (sdb.isOpen() && cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String name = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String opath = cursor.getString(cursor.getColumnIndex(KEY_PATH));

                        p = new Photo()
                                .setCreated(created)
                                .setThumbnail(Protector.getInstance().decrypt(name))
                                .setPath(Protector.getInstance().decrypt(opath));
                        list.add(p);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "getFavouriteList" + e.getMessage());
        }

        return list;
    }

    protected long insertFavourite(Photo photo) {
        long lastRowId = 0;
        SQLiteDatabase sdb = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, Protector.getInstance().encrypt(photo.getThumbnail()));
        values.put(KEY_PATH, Protector.getInstance().encrypt(photo.getPath()));

        // With CONFLICT_REPLACE, re-adding a favourite replaces the old row wherever the table's
        // constraints flag a conflict, instead of failing.
        lastRowId = sdb.insertWithOnConflict(TABLE_FAVOURITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // Listeners are notified after every call, whatever row id the insert returned.
        FavoriteChangeObservable.getInstance().notifyChanged();
        return lastRowId;
    }

    protected long removeFavourite(Photo photo) {
        SQLiteDatabase sdb = this.getWritableDatabase();

        // Matches by encrypted thumbnail only. The result is the number of rows deleted, which is
        // 0 if the photo wasn't a favourite.
        long rt = sdb.delete(TABLE_FAVOURITE, KEY_THUMBNAIL + " = ?", new String[]{Protector.getInstance().encrypt(photo.getThumbnail())});
        FavoriteChangeObservable.getInstance().notifyChanged();
        return rt;
    }


    protected long insertPhoto(Photo photo) {
        long lastRowId = 0;
        SQLiteDatabase sdb = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, Protector.getInstance().encrypt(photo.getThumbnail()));
        values.put(KEY_PATH, Protector.getInstance().encrypt(photo.getPath()));
        LogDebug.i(TAG, "insertPhoto " + photo.getThumbnail());

        // Where the table's constraints flag a conflict, CONFLICT_IGNORE keeps the existing row
        // unchanged and inserts nothing.
        lastRowId = sdb.insertWithOnConflict(TABLE_PHOTO, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return lastRowId;
    }

    /**
     * Rewrites created, thumb and opath of each photo row whose stored thumb equals the encrypted
     * thumbnail. The value returned is the count of rows changed, not a row id.
     */
    protected long updatePhoto(Photo photo) {
        long lastRowId = 0;
        SQLiteDatabase sdb = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CREATED, photo.getCreated());
        values.put(KEY_THUMBNAIL, Protector.getInstance().encrypt(photo.getThumbnail()));
        values.put(KEY_PATH, Protector.getInstance().encrypt(photo.getPath()));
        lastRowId = sdb.update(TABLE_PHOTO, values,
                KEY_THUMBNAIL + "=?", new String[]{Protector.getInstance().encrypt(photo.getThumbnail())});

        return lastRowId;
    }

    /**
     * Returns all photos, newest created value first, decrypted. On an error the list holds
     * whatever was read before it.
     */
    protected synchronized ArrayList<Photo> getPhotoList() {
        Photo p;
        ArrayList<Photo> list = new ArrayList<>();

        SQLiteDatabase sdb = this.getReadableDatabase();

        try {
            // Sorting compares the stored created strings, so the order is chronological only if
            // Constants.FORMAT_DATE sorts that way as text.
            Cursor cursor = sdb.query(TABLE_PHOTO, null, null
                    , null, null, null, KEY_CREATED + " DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String name = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String opath = cursor.getString(cursor.getColumnIndex(KEY_PATH));

                        p = new Photo()
                                .setCreated(created)
                                .setThumbnail(Protector.getInstance().decrypt(name))
                                .setPath(Protector.getInstance().decrypt(opath));
                        list.add(p);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotoList " + e.getMessage());
        }

        return list;
    }

    /**
     * Returns the first photo whose stored thumb matches the encrypted argument, decrypted. It
     * returns null when no row matches or the query fails.
     */
    protected Photo getPhotoByThumb(String tbPath) {
        Photo p = null;
        try {
            SQLiteDatabase sdb = this.getReadableDatabase();
            Cursor cursor = sdb.query(TABLE_PHOTO, null, KEY_THUMBNAIL + "=?"
                    , new String[]{Protector.getInstance().encrypt(tbPath)}, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                    String thumb = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                    String path = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                    LogDebug.d(TAG, "getPhotoByThumb: " + thumb);

                    p = new Photo()
                            .setCreated(created)
                            .setThumbnail(Protector.getInstance().decrypt(thumb))
                            .setPath(Protector.getInstance().decrypt(path));
                }
                cursor.close();
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotoByThumb " + e.getMessage());
        }

        return p;
    }

    /**
     * Returns the number of photo rows, or 0 if the query fails.
     */
    protected long countPhotos() {
        long rt = 0;

        SQLiteDatabase sdb = this.getReadableDatabase();

        try {
            Cursor cursor = sdb.query(TABLE_PHOTO, null, null
                    , null, null, null, null, null);
            if (cursor != null) {
                // Counts by loading every row.
                rt = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            LogDebug.e(TAG, "countPhotosInAlbum " + e.getMessage());
        }

        return rt;
    }

    /**
     * Reports whether the newest photo's created value equals today's date formatted with
     * Constants.FORMAT_DATE, comparing without regard to case. An empty table or an error gives
     * false. shuffleDB stamps rows with that same string, so this returns true on any day a
     * shuffle ran.
     */
    protected boolean checkHaveNewPhoto() {
        SQLiteDatabase sdb = this.getReadableDatabase();

        try {
            Cursor cursor = sdb.query(TABLE_PHOTO, null, null
                    , null, null, null, KEY_CREATED + " DESC", null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));

                    final SimpleDateFormat format = new SimpleDateFormat(Constants.FORMAT_DATE);
                    final String currentDate = format.format(new Date());

                    if (created.equalsIgnoreCase(currentDate)) {
                        cursor.close();
                        return true;
                    }
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "getPhotosByAlbum " + e.getMessage());
        }

        return false;
    }

    /**
     * Picks between 3 and 8 of the oldest photos and sets their created value to today's date,
     * leaving thumb and opath unchanged. This moves them to the top of the newest-first order in
     * getPhotoList.
     */
    protected void shuffleDB() {
        LogDebug.d(TAG, "shuffleDB");
        SQLiteDatabase sdb = this.getReadableDatabase();
        try {
            Random random = new Random();
            Cursor cursor = sdb.query(TABLE_PHOTO, null, null
                    , null, null, null, KEY_CREATED + " ASC", String.valueOf(random.nextInt(6) + 3));
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String created = cursor.getString(cursor.getColumnIndex(KEY_CREATED));
                        String name = cursor.getString(cursor.getColumnIndex(KEY_THUMBNAIL));
                        String opath = cursor.getString(cursor.getColumnIndex(KEY_PATH));
                        final SimpleDateFormat format = new SimpleDateFormat(Constants.FORMAT_DATE);
                        final String currentDate = format.format(new Date());

                        // The stored thumb and opath are decrypted here and re-encrypted in
                        // updatePhoto, which needs the plain thumbnail to rebuild its match key.
                        Photo p = new Photo()
                                .setCreated(currentDate)
                                .setThumbnail(Protector.getInstance().decrypt(name))
                                .setPath(Protector.getInstance().decrypt(opath));
                        LogDebug.d(TAG, "updatePhoto_shuffle: " + name);
                        LogDebug.d(TAG, "updatePhoto_shuffle: " + p.getThumbnail());
                        updatePhoto(p);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            LogDebug.e(TAG, "shuffleDB " + e.getMessage());
        }
    }
}
