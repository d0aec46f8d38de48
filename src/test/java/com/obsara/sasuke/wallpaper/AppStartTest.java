/*
 * Checks what a start through SplashActivity does. On a first run the database and the four
 * bundled wallpapers end up in place before MainActivity opens. With version 1 stored, the
 * unpacking is skipped and MainActivity opens after a delay. A half-written archive from an
 * earlier run is replaced. A second start's popup closes do not reach the first start's listener.
 */
package com.obsara.sasuke.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.obsara.sasuke.wallpaper.ads.AdsManager;
import com.obsara.sasuke.wallpaper.ads.callback.PopupAdsListener;
import com.obsara.sasuke.wallpaper.ui.activity.MainActivity;
import com.obsara.sasuke.wallpaper.ui.activity.SplashActivity;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

public class AppStartTest extends AppTest {

    @Test
    public void firstLaunchCopiesDatabaseAndWallpapersThenOpensMain() throws Exception {
        // The database already exists before any activity is launched.
        File db = app.getDatabasePath("data.db");
        assertTrue(db.exists());
        try (SQLiteDatabase sdb = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // Each query only has to run, so it fails if the table is missing, whatever the row
            // count.
            sdb.rawQuery("SELECT * FROM tb_photos", null).close();
            sdb.rawQuery("SELECT * FROM tb_favorite", null).close();
        }
        // Nothing is unpacked yet; the wallpapers appear only during the launch.
        assertEquals(0, FileUtil.getInstance(app).getOfflinePhotos().size());

        MainActivity main = launch(MainActivity.class);

        // Both the wallpapers folder and FileUtil's list see the archive's 4 images.
        assertEquals(4, new File(app.getFilesDir(), "wallpapers").listFiles().length);
        assertEquals(4, FileUtil.getInstance(app).getOfflinePhotos().size());
        // After the copy the stored version is 1 and first_launch is false; the next test stores
        // version 1 to stand for a finished copy.
        assertEquals(1, SharedPreferenceFactory.getInstance().getInt("version", 0));
        assertFalse(SharedPreferenceFactory.getInstance().getBoolean("first_launch", true));
        assertFalse(main.isFinishing());
    }

    @Test
    public void laterLaunchSkipsTheCopyAndOpensMainAfterOneAndAHalfSeconds() throws Exception {
        // Marks the copy as done, so the splash only waits before opening MainActivity.
        SharedPreferenceFactory.getInstance().putInt("version", 1);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1400 ms nothing has started yet. Idling 200 ms more, to 1600 in all, passes the
        // one-and-a-half-second delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // No archive copy was written, which shows the copy step was skipped.
        assertFalse(new File(app.getFilesDir(), "wallpapers.zip").exists());
    }

    @Test
    public void aPartialArchiveLeftByAnEarlierRunIsCopiedAgain() throws Exception {
        byte[] archive;
        try (InputStream in = app.getAssets().open("wallpapers.zip")) {
            archive = in.readAllBytes();
        }
        // Leaves the first half of the real archive where the copy goes, as an interrupted run
        // would.
        Files.write(new File(app.getFilesDir(), "wallpapers.zip").toPath(), Arrays.copyOf(archive, archive.length / 2));

        launch(MainActivity.class);

        // All 4 photos still appear, so the broken file was copied over rather than reused.
        assertEquals(4, FileUtil.getInstance(app).getOfflinePhotos().size());
    }

    /**
     * Each listener counts only its own closes, in its own slot of the shared array, so the
     * assertion can tell which start's listener was called.
     */
    private static PopupAdsListener counting(int[] closed, int index) {
        return new PopupAdsListener() {
            @Override
            public void OnClose() {
                closed[index]++;
            }

            @Override
            public void OnShowFail() {
            }
        };
    }

    @Test
    public void aLaterStartLetsGoOfTheEarlierStartsAdListener() throws Exception {
        // Slot 0 counts closes seen by the first start's listener, slot 1 those seen by the
        // second's.
        int[] closed = new int[2];
        launch(MainActivity.class);
        AdsManager.getInstance().showPopup(counting(closed, 0));
        // Runs the clock so the popup's callbacks arrive before the next start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        launch(MainActivity.class);
        AdsManager.getInstance().showPopup(counting(closed, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // {1, 1}: each listener saw exactly one close. If the first were still registered, the
        // second popup's close would also reach it and slot 0 would be 2.
        assertArrayEquals(new int[]{1, 1}, closed);
    }
}
