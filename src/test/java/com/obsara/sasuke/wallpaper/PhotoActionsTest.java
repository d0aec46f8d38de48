/*
 * Robolectric tests press the wallpaper, save and share buttons in the online viewer and in the
 * full-screen viewer, and check what each one produces: the crop request, which screens receive a
 * wallpaper, the saved-file toast, the shared content URI, and the failure paths. Viewers come
 * from the inherited openViewer, openFullScreen and open helpers, and the photos list is inherited
 * as well. KeptWallpapers shadows WallpaperManager and records in a static map the bitmap given to
 * each screen flag. noWallpaperYet empties that map before each test, because a static map
 * outlives the test instance. Results arrive later as toasts, dialogs or started activities, so
 * most steps wait through Launcher.runUntil.
 */
package com.obsara.sasuke.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.task.CopyFileAsynctask;
import com.obsara.sasuke.wallpaper.task.CopyType;
import com.obsara.sasuke.wallpaper.ui.activity.FullscreenPhotoActivity;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Set as wallpaper, save and share, from the buttons of both viewers.
 */
@Config(shadows = PhotoActionsTest.KeptWallpapers.class)
public class PhotoActionsTest extends AppTest {
    @Before
    public void noWallpaperYet() {
        KeptWallpapers.set.clear();
    }

    /**
     * The condition is never true, so runUntil just lets 200 ms of queued work run after the
     * click.
     */
    private void click(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        Launcher.runUntil(() -> false, 200);
    }

    /**
     * Taps the wallpaper button, lets the crop screen return its output as Android delivers a
     * result, picks the type at the given row of the dialog, and waits for the success toast.
     */
    private void setWallpaper(Activity activity, int row) throws Exception {
        // Clearing toasts first means the final wait can only be met by this call's toast, not by
        // one left from an earlier setWallpaper in the same test.
        ShadowToast.reset();
        click(activity, R.id.btn_feature_wallpaper);
        // The crop request can come later than the click, so the test polls for up to 10 seconds
        // before reading it.
        assertTrue(Launcher.runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null, 10000));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        // Only the default aspect-ratio index and the number of aspect-ratio options are checked,
        // not what they contain.
        assertEquals(2, crop.getIntExtra(UCrop.Options.EXTRA_ASPECT_RATIO_SELECTED_BY_DEFAULT, -1));
        assertEquals(5, crop.getParcelableArrayListExtra(UCrop.Options.EXTRA_ASPECT_RATIO_OPTIONS).size());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // The crop writes to photo_temp.jpg in the app's files directory, the same file that share
        // exposes through the content URI.
        assertEquals(new File(app.getFilesDir(), "photo_temp.jpg").getPath(), output.getPath());

        // The same request intent comes back with RESULT_OK and the output URI, as Android
        // delivers a crop result. Idling then lets the type dialog appear.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In these tests, row 0 sets the home screen only and row 1 the lock screen only; row 2
        // adds the lock screen in the test named for both.
        dialog.getListView().performItemClick(null, row, row);

        assertTrue(Launcher.runUntil(() -> "Wallpaper set".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * Keeps what is set, per screen. Robolectric 4.18.1's own WallpaperManager shadow names a class
     * that SDK 35 lacks, so it can't load here.
     */
    @Implements(WallpaperManager.class)
    public static class KeptWallpapers {
        /**
         * Keyed by FLAG_SYSTEM or FLAG_LOCK. A key holds a bitmap only after a stream was set for
         * that screen, and isSet checks for non-null.
         */
        static final SparseArray<Bitmap> set = new SparseArray<>();

        /**
         * The stream is decoded once and the same bitmap is stored under each flag bit present in
         * which. For example, FLAG_SYSTEM | FLAG_LOCK fills both entries. A stream that fails to
         * decode stores null, which isSet reads as unset.
         */
        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            Bitmap bitmap = BitmapFactory.decodeStream(data);
            for (int flag : new int[]{WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK}) {
                if ((which & flag) != 0) {
                    set.put(flag, bitmap);
                }
            }
            return 1;
        }
    }

    private static boolean isSet(int which) {
        return KeptWallpapers.set.get(which) != null;
    }

    @Test
    public void cropThenLockScreenSetsTheLockWallpaperOnly() throws Exception {
        PhotoOnlineViewActivity viewer = openViewer(1);

        setWallpaper(viewer, 1);

        assertTrue(isSet(WallpaperManager.FLAG_LOCK));
        assertFalse(isSet(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void homeSetsTheHomeScreenAndBothSetsBothFromFullScreen() throws Exception {
        FullscreenPhotoActivity full = openFullScreen(0);

        // Both calls reuse one activity and one crop flow.
        setWallpaper(full, 0);
        assertTrue(isSet(WallpaperManager.FLAG_SYSTEM));
        assertFalse(isSet(WallpaperManager.FLAG_LOCK));

        // The home entry from the first call stays, so only the lock entry is new here.
        setWallpaper(full, 2);
        assertTrue(isSet(WallpaperManager.FLAG_LOCK));
    }

    /**
     * Waits for any toast, then requires it to name a path ending in Pictures/Wallpaper and a file
     * name made of digits and underscores with .png. The toast text is the assertion message, so a
     * mismatch shows what was actually said.
     */
    private void assertSaved(Activity activity) throws Exception {
        assertTrue(Launcher.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("Saved to .*Pictures/Wallpaper/[0-9_]+\\.png"));
    }

    @Test
    public void saveWithThePermissionSavesUnderPicturesWallpaper() throws Exception {
        // Granting WRITE_EXTERNAL_STORAGE beforehand lets save proceed without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotoOnlineViewActivity viewer = openViewer(0);

        click(viewer, R.id.btn_feature_save);

        assertSaved(viewer);
    }

    @Test
    public void saveWithoutThePermissionAsksAndSavesOnceGranted() throws Exception {
        FullscreenPhotoActivity full = openFullScreen(0);

        // Without the grant, two seconds pass with no toast, because the save waits for the
        // permission answer.
        click(full, R.id.btn_feature_save);
        Launcher.runUntil(() -> false, 2000);
        assertNull(ShadowToast.getTextOfLatestToast());
        String[] asked = shadowOf(full).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);

        // The grant goes into the shadow first, then onRequestPermissionsResult is called directly
        // with PERMISSION_GRANTED, playing the system's reply to the request just made.
        shadowOf(app).grantPermissions(asked);
        full.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});

        assertSaved(full);
    }

    @Test
    public void shareSendsTheCurrentPhotoThroughTheFileProvider() throws Exception {
        // The viewer opens at photo 2 and then pages to 3, so share must use the page now shown,
        // not the one first tapped; idling lets the page change settle.
        PhotoOnlineViewActivity viewer = openViewer(2);
        ((ViewPager) viewer.findViewById(R.id.photo_pager)).setCurrentItem(3);
        shadowOf(getMainLooper()).idle();

        click(viewer, R.id.btn_feature_share);
        // Share can take time, so the test waits up to 10 seconds for the chooser to be started.
        assertTrue(Launcher.runUntil(() -> shadowOf(viewer).peekNextStartedActivity() != null, 10000));

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // This is the FileProvider form of photo_temp.jpg in the files directory, under the app's
        // package authority.
        assertEquals("content://com.obsara.sasuke.wallpaper/files/photo_temp.jpg", stream.toString());
        // Byte equality with photo 3's file shows the shared copy comes from the current page.
        assertArrayEquals(Files.readAllBytes(new File(photos.get(3).getPath()).toPath()),
                Files.readAllBytes(new File(app.getFilesDir(), "photo_temp.jpg").toPath()));
    }

    @Test
    public void aFailedSaveClosesTheSpinnerAndSaysSo() throws Exception {
        // The MediaStore authority is served by a FileProvider subclass whose insert returns null,
        // so a save that inserts into MediaStore gets no URI back.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new FileProvider() {
            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }
        });
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FullscreenPhotoActivity full = openFullScreen(0);

        click(full, R.id.btn_feature_save);

        assertTrue(Launcher.runUntil(() -> "The photo could not be saved.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The newest dialog, the spinner shown while saving, must be dismissed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoThatFailsToLoadLeavesNoSpinnerOnShareOrSave() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One photo whose path and thumbnail point at a file that does not exist, so loading it
        // fails.
        DBFactory.getInstance().insertPhoto(new Photo().setPath("/missing.png").setThumbnail("/missing.png").setCreated("2026-01-01"));
        Activity[] viewers = {open(PhotoOnlineViewActivity.class, new Intent().putExtra("type", 1)),
                open(FullscreenPhotoActivity.class, new Intent().putExtra("type", 1))};

        for (Activity viewer : viewers) {
            // Each button is tried in each viewer in turn.
            for (int button : new int[]{R.id.btn_feature_share, R.id.btn_feature_save}) {
                click(viewer, button);
                // After every press the newest dialog must be hidden within 5 seconds.
                assertTrue(Launcher.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            }
        }
    }

    @Test
    public void aCopyToTheSdCardLandsInItsWallpaperFolder() throws Exception {
        // The copy runs outside any activity, on a three-byte source file.
        File source = new File(app.getFilesDir(), "photo.jpg");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        // A one-slot array receives the callback's path, because a lambda can only capture
        // effectively final locals.
        String[] output = new String[1];

        new CopyFileAsynctask(app, source, CopyType.COPY_TO_SDCARD, path -> output[0] = path).execute();

        assertTrue(Launcher.runUntil(() -> output[0] != null, 5000));
        File copy = new File(output[0]);
        // The copy lands directly in the Wallpaper folder of external storage, with the same bytes
        // as the source.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Wallpaper"), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }
}
