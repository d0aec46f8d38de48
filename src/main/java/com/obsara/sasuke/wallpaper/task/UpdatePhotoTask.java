/*
 * Fetches numbered pages of pins from a remote JSON endpoint on a background thread, builds a
 * Photo from each pin and inserts it into the database, then on the main thread notifies
 * DataFetchObservable and, after that, the listener. loadNewPhotos starts at the page index saved
 * in shared preferences, calls loadData for each page, and stops once a page fails to load or
 * parse. The index is saved after each request, so a later run resumes from there.
 */
package com.obsara.sasuke.wallpaper.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.DataFetchObservable;
import com.obsara.sasuke.wallpaper.protect.Protector;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.LogDebug;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePhotoTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = this.getClass().getSimpleName();


    public interface Listener {
        void OnFetchDataSuccess();
    }

    private Context mContext;
    private Listener mListener;

    public UpdatePhotoTask(Context context, final Listener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ArrayList<Photo> pathList = loadNewPhotos();
        for (Photo photo : pathList) {
            // insert new Photo to db
            DBFactory.getInstance().insertPhoto(photo);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        DataFetchObservable.getInstance().notifyDatasetChanged();
        mListener.OnFetchDataSuccess();
    }

    private ArrayList<Photo> loadNewPhotos() {
        ArrayList<Photo> pathList = new ArrayList<>();
        JSONObject data;
        try {
            data = null;
            // Defaults to page 1 when no index has been stored.
            int index = SharedPreferenceFactory.getInstance().getInt(Constants.PREF_PIN_INDEX, 1);
            do {
                LogDebug.i(TAG, "index " + index);
                // The page URL is the decrypted update_url string resource followed by the index
                // and "/pins/".
                String url = Protector.getInstance().decrypt(mContext.getString(R.string.update_url)) + index + "/pins/";
                LogDebug.d(TAG, "url: " + url);
                // If the URL lacks "http", nothing is fetched and the index is not advanced.
                if (url != null && url.contains("http")) {
                    data = loadData(url);
                    // loadData returns null on a network or JSON error, which ends the do-while
                    // after this pass.
                    if (data != null) {
                        // A missing data, pins, images or 564x key throws JSONException, caught
                        // outside the loop, which stops all further fetching.
                        JSONArray pins = data.getJSONObject("data").getJSONArray("pins");
                        LogDebug.i(TAG, "pins size: " + pins.length());
                        for (int i = 0; i < pins.length(); i++) {
                            String filepath = pins.getJSONObject(i).getJSONObject("images").getJSONObject("564x").getString("url");
                            // Every "564x" in the base image URL is replaced, giving a 1200x
                            // full-size path here and a 640x thumbnail path below.
                            String fullPath = filepath.replace("564x", "1200x");
                            String thumbnailPath = filepath.replace("564x", "640x");
                            String since = pins.getJSONObject(i).getString("description");
                            SimpleDateFormat formatter = new SimpleDateFormat(
                                    Constants.FORMAT_DATE);
                            // The description is kept as the created date only if FORMAT_DATE
                            // parses it; otherwise the current time, formatted the same way, is
                            // used.
                            try {
                                formatter.parse(since);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                since = formatter.format(new Date());
                            }
                            Photo photo = new Photo().setPath(fullPath).setThumbnail(thumbnailPath).setCreated(since);
                            DBFactory.getInstance().insertPhoto(photo);
                            LogDebug.i(TAG, thumbnailPath);
                        }
                    }
                    index++;
                    // Saves the page just requested, not the next one: from 1, fetching page 1
                    // saves 1, then page 2 saves 2, so a later run requests the last page again.
                    SharedPreferenceFactory.getInstance().putInt(Constants.PREF_PIN_INDEX, index - 1);
                }
            } while (data != null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pathList;
    }

    /**
     * Formats milliseconds as HH:mm:ss, or mm:ss when under an hour, with hours wrapping at 24:
     * 3,725,000 ms is 3725 s, giving 01:02:05, while 125,000 ms gives 02:05.
     */
    private String convertMillieToHMmSs(long millie) {
        long seconds = millie / 1000;
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Makes a blocking GET with a new OkHttpClient and parses the whole body as a JSONObject;
     * returns null if the request throws IOException or the body is not a JSON object.
     */
    public JSONObject loadData(String url) {
        JSONObject json = null;
        Response response;
        try {
            OkHttpClient myClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                response = myClient.newCall(request).execute();
                json = new JSONObject(response.body().string());
                return json;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
