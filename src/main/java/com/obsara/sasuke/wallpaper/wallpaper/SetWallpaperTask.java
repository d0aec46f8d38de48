package com.obsara.sasuke.wallpaper.wallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.io.InputStream;

/**
 * Sets the image at a Uri as the wallpaper of the chosen screens on a background thread, then
 * reports success to the listener on the main thread.
 */
public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
    private final String TAG = this.getClass().getSimpleName();
    private WallpaperType mType;
    private Context mContext;
    private Uri mUri;
    private OnSetWallpaperListener mListener;

    public SetWallpaperTask(WallpaperType type, Context context, Uri uri, OnSetWallpaperListener listener) {
        mType = type;
        mContext = context;
        mUri = uri;
        mListener = listener;
    }

    /**
     * Lock and home screens are told apart only from API 24; below it the home screen is set.
     */
    private static int getFlags(WallpaperType type) {
        switch (type) {
            case LOCK:
                return WallpaperManager.FLAG_LOCK;
            case BOTH:
                return WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
            default:
                return WallpaperManager.FLAG_SYSTEM;
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
        try (InputStream is = mContext.getContentResolver().openInputStream(mUri)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                wallpaperManager.setStream(is, null, true, getFlags(mType));
            } else {
                wallpaperManager.setStream(is);
            }
            return true;
        } catch (Exception e) {
            LogDebug.e(TAG, "setWallpaper " + e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (success) {
            mListener.OnSetWallpaperSuccess();
        }
    }

    public interface OnSetWallpaperListener {
        void OnSetWallpaperSuccess();
    }
}
