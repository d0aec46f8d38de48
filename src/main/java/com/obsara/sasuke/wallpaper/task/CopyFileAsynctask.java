/*
 * Copies a photo file on a background thread, either to a fixed-name temp file in the app's
 * internal files directory or to a timestamped .jpg under a directory on external storage, as
 * chosen by CopyType. doInBackground picks the target and stores the resulting path in
 * mOutputPath, which onPostExecute then passes to the listener on the main thread.
 */
package com.obsara.sasuke.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.DateFormat;

import com.obsara.sasuke.wallpaper.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class CopyFileAsynctask extends AsyncTask<Void, Void, Void> {
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private OnCopyFileListener mListener;
    private File mSource;
    private String mOutputPath;
    private CopyType mType;

    public CopyFileAsynctask(Context context, File source, CopyType type, final OnCopyFileListener listener) {
        mContext = context;
        mListener = listener;
        mSource = source;
        mType = type;
    }

    @Override
    protected Void doInBackground(Void... params) {
        switch (mType) {
            case COPY_TEMP_FILE:
                try {
                    // The temp file name is fixed, so each run overwrites the previous temp copy.
                    mOutputPath = copyTempPhoto(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case COPY_TO_SDCARD:
                try {
                    mOutputPath = savePhotoToExternal(mSource);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        mListener.OnCopyFileSuccess(mOutputPath);
    }

    /**
     * Streams source into dest in 1 KB chunks and returns dest's absolute path; the loop ends when
     * read returns -1 at end of stream.
     */
    private String copy(File source, File dest) throws IOException {
        InputStream is = new FileInputStream(source);
        try {
            OutputStream os = new FileOutputStream(dest);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
        return dest.getAbsolutePath();
    }

    public String copyTempPhoto(File source) throws IOException {
        return copy(source, new File(mContext.getFilesDir(), Constants.PHOTO_TEMP));
    }

    public String savePhotoToExternal(File source) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), Constants.PHOTO_SAVE_DIR);
        // Creates the save directory and any missing parents before the copy.
        if (!dir.exists())
            dir.mkdirs();
        // Names the file after the current time to the second, with underscores as separators.
        String time = DateFormat.format("yyyy_MM_dd_HH_mm_ss", new Date()).toString();
        String fileName = time + ".jpg";
        String filePath = dir + File.separator + fileName;
        copy(source, new File(filePath));
        return filePath;
    }

    public interface OnCopyFileListener {
        void OnCopyFileSuccess(String outputPath);
    }
}
