package com.obsara.sasuke.wallpaper;

import static org.junit.Assert.assertNotNull;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.DataFetchObservable;
import com.obsara.sasuke.wallpaper.observable.FavoriteChangeObservable;
import com.obsara.sasuke.wallpaper.ui.activity.FullscreenPhotoActivity;
import com.obsara.sasuke.wallpaper.ui.activity.MainActivity;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.obsara.sasuke.wallpaper.ui.activity.SplashActivity;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.unity3d.ads.UnityAds;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

/**
 * Base of the app's tests: each test gets a new App from the manifest; after each, what is still
 * queued on the main looper runs (ButterKnife re-enables clicks there), and the process-wide
 * singletons and ad listeners that Robolectric keeps between tests are cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected App app = (App) RuntimeEnvironment.getApplication();
    protected ArrayList<Photo> photos;

    @After
    public void clearSingletons() throws Exception {
        shadowOf(getMainLooper()).idle();
        Field field = FileUtil.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Field listeners = UnityAds.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((Set<?>) listeners.get(null)).clear();
        DataFetchObservable.getInstance().deleteObservers();
        FavoriteChangeObservable.getInstance().deleteObservers();
    }

    /**
     * Launches the app as Android does, from SplashActivity, and returns the activity it opens.
     */
    protected <T extends Activity> T launch(Class<T> expected) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Launcher.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000);
        return open(expected, shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Opens the photo viewer as a tap on the offline grid's cell at the given position does;
     * photos is then the offline list it shows.
     */
    protected PhotoOnlineViewActivity openViewer(int position) throws Exception {
        MainActivity main = launch(MainActivity.class);
        photos = FileUtil.getInstance(app).getOfflinePhotos();
        ((RecyclerView) main.findViewById(R.id.lv_photo)).findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(PhotoOnlineViewActivity.class, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Opens the full-screen viewer from that viewer's full-screen button.
     */
    protected FullscreenPhotoActivity openFullScreen(int position) throws Exception {
        PhotoOnlineViewActivity viewer = openViewer(position);
        viewer.findViewById(R.id.btn_feature_full_screen).performClick();
        return open(FullscreenPhotoActivity.class, shadowOf(viewer).getNextStartedActivity());
    }

    protected <T extends Activity> T open(Class<T> expected, Intent intent) {
        assertNotNull(intent);
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }
}
