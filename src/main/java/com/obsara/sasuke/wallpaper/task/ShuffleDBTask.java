/*
 * Checks on a background thread whether DBFactory reports a new photo and shuffles the stored
 * photos only when it does not. The listener is then called on the main thread whether or not a
 * shuffle ran.
 */
package com.obsara.sasuke.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.util.LogDebug;

public class ShuffleDBTask extends AsyncTask<Void, Void, Void>{
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private Listener mListener;
    public ShuffleDBTask(Context context, final Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The check runs before any shuffle, and its result alone decides whether shuffleDB is
        // called.
        boolean hasNew = DBFactory.getInstance().checkHaveNewPhoto();
        LogDebug.d(TAG, "check_have_new_photo: " + hasNew);
        if (!hasNew) {
            DBFactory.getInstance().shuffleDB();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnShuffleDataDone();
    }

    public interface Listener {
        void OnShuffleDataDone();
    }
}
