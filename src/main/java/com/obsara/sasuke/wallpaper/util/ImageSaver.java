/*
 * Background task that writes a bitmap as a PNG into the shared Pictures folder, optionally under
 * a subfolder, and reports the result to a listener. On API 29 and above it inserts a MediaStore
 * entry and writes through the content resolver. Below that it writes a file under external
 * storage and, after success, has the media scanner index it. A failure on either path stores
 * errorMsg and cancels the task, which sends the result to onCancelled instead of onPostExecute.
 * The bitmap reference is dropped after each save attempt.
 */
package com.obsara.sasuke.wallpaper.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class ImageSaver extends AsyncTask<Void, Void, Void> {
    public interface ImageSaverListener{
        void onSaveSuccess(String filePath);
        void onSaveFail(String filePath, String errorMsg);
    }

    private final static String EXTENSION_PNG = ".png";

    /**
     * Weak, so a pending save does not keep the context alive. get() may return null once the
     * context has been collected.
     */
    private final WeakReference<Context> weakContext;
    private Bitmap bitmap;
    private String path;
    private String filename;
    private ImageSaverListener listener;
    private String errorMsg;
    private File file;

    /**
     * onSaveFail is posted to the main thread through this handler.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    public ImageSaver(Context context, Bitmap bitmap, String path, String filename, ImageSaverListener listener) {
        this.weakContext = new WeakReference<>(context);
        this.bitmap = bitmap;
        this.path = path;
        this.filename = filename;
        this.listener = listener;
    }

    @Nullable
    private String getMimeType(@NonNull  String ex) {
        // Drops the leading dot and maps "jpg" to "jpeg", so ".png" gives "image/png".
        String extension = ex.substring(1);
        if (extension.equals("jpg")) {
            extension = "jpeg";
        }
        return "image" + File.separator + extension;
    }


    private void saveLegacy() {
        // A null path saves directly into Pictures. Otherwise the path is a subfolder, so
        // "Wallpaper" becomes <external storage>/Pictures/Wallpaper.
        if (path == null) {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES;
        } else {
            path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + path;
        }

        File dir = new File(path);
        // If the folder cannot be made, the failure appears when the stream is opened below.
        dir.mkdirs();

        file = new File(dir, filename + EXTENSION_PNG);

        try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
            // PNG is lossless, so the quality value 0 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.toString();
            // Cancelling makes the framework call onCancelled instead of onPostExecute.
            cancel(true);
        } finally {
            bitmap = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void saveScopedStorage() {
        if (path != null) {
            // RELATIVE_PATH is relative to the shared storage root, for example
            // "Pictures/Wallpaper".
            path = Environment.DIRECTORY_PICTURES + File.separator + path;
        } else {
            path = Environment.DIRECTORY_PICTURES;
        }
        ContentValues values = new ContentValues();
        String mimeType = getMimeType(EXTENSION_PNG);
        // The display name carries no extension; MIME_TYPE marks the entry as PNG.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        ContentResolver resolver = weakContext.get().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            errorMsg = String.format("Couldn't insert ContentValues with data: [%s] into the ContentResolver", values.toString());
            cancel(true);
            return;
        }
        try (OutputStream fos = resolver.openOutputStream(uri)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, fos);
            // file is set only after the write succeeds, built from the relative path and the
            // name, so it can be reported to the listener.
            file = new File(path, filename + EXTENSION_PNG);
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = e.toString();
            // Deletes the entry inserted above, so a failed write leaves no empty placeholder.
            resolver.delete(uri, null, null);
            cancel(true);
        } finally {
            bitmap = null;
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (isAboveAPI29()) {
            saveScopedStorage();
        } else {
            saveLegacy();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs only when the task was not cancelled, so the save has set file.
        listener.onSaveSuccess(file.getAbsolutePath());
        if (!isAboveAPI29()) {
            // Scoped-storage inserts are indexed by MediaStore directly, but legacy files need a
            // scan before they appear in galleries.
            MediaScannerConnection.scanFile(weakContext.get(), new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    @Override
    protected void onCancelled() {
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread; when the MediaStore entry could not be made or written,
                // file is still null and no path is passed.
                listener.onSaveFail(file == null ? null : file.getAbsolutePath(), errorMsg);
            }
        });
    }

    /**
     * True on API 29 (Q) and later.
     */
    private boolean isAboveAPI29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
