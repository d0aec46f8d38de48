/*
 * Background task that copies a bundled zip asset into the app's files directory, unpacks it
 * there, and then notifies the listener on the main thread. doInBackground runs copyAssets, which
 * returns the copied file's path, or null on an I/O failure. The unzip runs only when a path comes
 * back. onPostExecute calls the listener in every case, including when the copy or the unzip
 * failed.
 */
package com.obsara.sasuke.wallpaper.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CopyDataTask extends AsyncTask<Void, Void, Void> {
    final String TAG = getClass().getSimpleName();
    private LoadDBSuccessListener mListener;

    public interface LoadDBSuccessListener {
        void OnLoadSucessful();
    }

    private Context mContext;

    public CopyDataTask(Context context, LoadDBSuccessListener listener) {
        mListener = listener;
        mContext = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LogDebug.d(TAG, "start copy files");
        // copyAssets returns null when the asset cannot be opened or written, and the unzip is
        // then skipped.
        String zipPath = copyAssets();
        if (zipPath != null) {
            LogDebug.d(TAG, "start unzip");
            try {
                // An unzip failure is only printed, so the task still reaches onPostExecute.
                ZipUtil.unzip(zipPath, mContext.getFilesDir().getCanonicalPath());
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogDebug.d(TAG, "unzip complete");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // The listener is called whether or not the data was copied, so it cannot assume the files
        // exist.
        mListener.OnLoadSucessful();
    }

    private String copyAssets() {
        AssetManager assetManager = mContext.getAssets();
        try {
            String filename = "wallpapers.zip";
            InputStream in;
            OutputStream out;
            in = assetManager.open(filename);

            // copy the bundled archive into the app's files directory once
            File outFile = new File(mContext.getFilesDir(), filename);
            // An existing file is reused only when it has the asset's full length, so a partial
            // copy from an earlier run is replaced.
            if (!outFile.exists() || outFile.length() != in.available()) {
                LogDebug.d(TAG, "outFile: " + outFile.getAbsolutePath());
                out = new FileOutputStream(outFile);
                copyFile(in, out);
                out.flush();
                out.close();
            }
            in.close();


            // The path is returned even when no copy was needed, so an existing full-length
            // archive is unzipped again on every run.
            return outFile.getAbsolutePath();

        } catch (IOException e) {
            LogDebug.e(TAG, "Failed to copy asset file: " + e);
        }
        return null;
    }


    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, writing only the bytes read in each pass.
        // The caller closes both streams.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
