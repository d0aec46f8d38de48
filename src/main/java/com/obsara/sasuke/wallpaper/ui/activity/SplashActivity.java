/*
 * Shows a logo screen at launch while it starts background work, then moves on to MainActivity.
 * onCreate starts the alarm, runs a security check, initialises ads, and starts UpdatePhotoTask
 * and ShuffleDBTask in the thread pool without waiting for them. On the first run, when the stored
 * version is below 1, CopyDataTask runs first; its success callback loads the offline list, opens
 * the main screen and records version 1. On later runs the main screen opens directly, and in both
 * cases MainActivity starts 1.5 seconds after startMainActivity is called.
 */
package com.obsara.sasuke.wallpaper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.ads.AdsManager;
import com.obsara.sasuke.wallpaper.alarm.AlarmUtil;
import com.obsara.sasuke.wallpaper.protect.Protector;
import com.obsara.sasuke.wallpaper.task.ShuffleDBTask;
import com.obsara.sasuke.wallpaper.task.UpdatePhotoTask;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.CopyDataTask;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.LogDebug;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;

public class SplashActivity extends AppCompatActivity {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start_screen);
        mContext = this;

        // Init Alarm
        AlarmUtil.getInstance().startAlarm(this);

        // Check secure
        if (Protector.getInstance().checkSecure()) {
            // Reached only when checkSecure returns true.
            finish();
        }

        RequestOptions options = new RequestOptions()
                .centerCrop();
        Glide.with(this)
                .load(R.drawable.logo)
                .apply(options)
                .into((ImageView) findViewById(R.id.splash));

        AdsManager.getInstance().init(this, false);

        // Built up front but executed only on the first-run path below.
        final CopyDataTask task = new CopyDataTask(this, new CopyDataTask.LoadDBSuccessListener() {
            @Override
            public void OnLoadSucessful() {
                // Loads the offline list after the data copy so later screens, such as the photo
                // viewer's type 0 list, can read it.
                FileUtil.getInstance(mContext).loadOfflineList();
                startMainActivity();
                // These writes run right after startMainActivity returns, inside its 1.5 second
                // delay; storing version 1 makes the next launch skip the copy.
                SharedPreferenceFactory.getInstance().putBoolean(Constants.FIRST_LAUNCH, false);
                SharedPreferenceFactory.getInstance().putInt(Constants.VERSION_CODE, 1);
            }
        });

        UpdatePhotoTask.Listener listener = new UpdatePhotoTask.Listener() {
            @Override
            public void OnFetchDataSuccess() {

            }
        };

        // The application context is passed because these tasks can outlive this activity, which
        // finishes once MainActivity starts.
        UpdatePhotoTask updateDBTask = new UpdatePhotoTask(getApplicationContext(), listener);
        // UpdatePhotoTask and ShuffleDBTask run in parallel on the thread pool, and the launch
        // does not wait for either callback.
        updateDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        ShuffleDBTask shuffleDBTask = new ShuffleDBTask(getApplicationContext(), new ShuffleDBTask.Listener() {
            @Override
            public void OnShuffleDataDone() {
                LogDebug.d(TAG, "OnShuffleDataDone");
            }
        });
        shuffleDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The version defaults to 0 when it was never stored, so a fresh install takes the copy
        // path: 0 < 1 runs CopyDataTask, while a stored 1 goes straight to MainActivity.
        if (SharedPreferenceFactory.getInstance().getInt(Constants.VERSION_CODE, 0) < 1) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            startMainActivity();
        }
    }

    /**
     * Posts the launch 1500 ms ahead, and finishes the splash after starting MainActivity so Back
     * does not return to it.
     */
    private void startMainActivity() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Start Main Activity
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);
    }
}
