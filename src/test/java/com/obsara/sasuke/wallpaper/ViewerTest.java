/*
 * Tests of the online photo viewer and the full-screen viewer: which page each opens at, what the
 * full-screen button passes on, how taps and a timer show and hide the feature bar, and that a
 * page left during its download is not filled in afterwards. Viewers are opened through the
 * inherited openViewer, openFullScreen, open and launch helpers, over the inherited photos list.
 * The extras type and extra_photo_click_signature carry the source and the current photo's path
 * from one screen to the next.
 */
package com.obsara.sasuke.wallpaper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.ui.activity.FullscreenPhotoActivity;
import com.obsara.sasuke.wallpaper.ui.activity.MainActivity;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The photo viewer and the full-screen viewer, opened as the grids open them.
 */
public class ViewerTest extends AppTest {
    /**
     * Clicks full screen, lets 200 ms of work run, and pops the intent the viewer started.
     */
    private Intent fullScreen(PhotoOnlineViewActivity viewer) throws Exception {
        viewer.findViewById(R.id.btn_feature_full_screen).performClick();
        Launcher.runUntil(() -> false, 200);
        return shadowOf(viewer).getNextStartedActivity();
    }

    @Test
    public void viewerOpensAtTheTappedPhotoAndFollowsThePage() throws Exception {
        PhotoOnlineViewActivity viewer = openViewer(2);
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        assertEquals(2, pager.getCurrentItem());
        Intent intent = fullScreen(viewer);
        assertEquals(FullscreenPhotoActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer passes its type on, and the current photo's path as the signature.
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(photos.get(2).getPath(), intent.getStringExtra("extra_photo_click_signature"));

        // After paging to 3 the signature follows the page, not the photo first tapped.
        pager.setCurrentItem(3);
        shadowOf(getMainLooper()).idle();

        assertEquals(photos.get(3).getPath(), fullScreen(viewer).getStringExtra("extra_photo_click_signature"));
        // The home menu item finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void unknownSignatureOpensTheFirstPhoto() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // A signature that matches no photo's path falls back to page 0.
        Intent intent = new Intent(main, PhotoOnlineViewActivity.class)
                .putExtra("type", 0).putExtra("extra_photo_click_signature", "/nowhere.png");

        PhotoOnlineViewActivity viewer = open(PhotoOnlineViewActivity.class, intent);

        assertEquals(0, ((ViewPager) viewer.findViewById(R.id.photo_pager)).getCurrentItem());
    }

    /**
     * Opens the full-screen viewer at the third photo and waits for its photos to load.
     */
    private FullscreenPhotoActivity openLoadedFullScreen() throws Exception {
        FullscreenPhotoActivity full = openFullScreen(2);
        ViewPager pager = full.findViewById(R.id.fullscreen_content);
        // load_init going GONE on the first child marks that page's photo as loaded.
        Launcher.runUntil(() -> pager.getChildAt(0).findViewById(R.id.load_init).getVisibility() == View.GONE, 10000);
        return full;
    }

    /**
     * A finger's tap on the first page's photo, and the time a tap needs to be told from a double tap.
     */
    private static void tap(FullscreenPhotoActivity full) {
        View photo = ((ViewGroup) ((ViewPager) full.findViewById(R.id.fullscreen_content)).getChildAt(0)).findViewById(R.id.photo);
        long now = SystemClock.uptimeMillis();
        // DOWN and UP at the same point, 50 ms apart, form a single tap.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // 400 ms is longer than the platform's 300 ms double-tap timeout, so the single tap is
        // confirmed.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void fullScreenOpensAtTheSamePhotoAndTapsToggleTheFeatureBar() throws Exception {
        FullscreenPhotoActivity full = openLoadedFullScreen();
        assertEquals(2, ((ViewPager) full.findViewById(R.id.fullscreen_content)).getCurrentItem());
        View bar = full.findViewById(R.id.feature_layout);
        // The bar starts hidden, and each tap toggles it.
        assertEquals(View.GONE, bar.getVisibility());

        tap(full);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(full);
        assertEquals(View.GONE, bar.getVisibility());

        full.findViewById(R.id.btn_feature_exit).performClick();
        assertTrue(full.isFinishing());
    }

    @Test
    public void featureBarHidesItselfSixSecondsAfterShowing() throws Exception {
        FullscreenPhotoActivity full = openLoadedFullScreen();
        View bar = full.findViewById(R.id.feature_layout);

        tap(full);
        // At 5.5 s after showing, the bar is still up; 0.6 s more makes 6.1 s, past six seconds,
        // and it hides.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5500));
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(View.GONE, bar.getVisibility());
        // Back finishes the full-screen viewer directly.
        full.onBackPressed();
        assertTrue(full.isFinishing());
    }

    /**
     * Whether every page the pager holds now shows its photo; their downloads began after those of
     * the pages it let go.
     */
    private static boolean shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A visible cardview marks a page whose photo was shown.
            if (pager.getChildAt(i).findViewById(R.id.cardview).getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aPageLeftWhileItsPhotoDownloadsIsNotFilledLater() throws Exception {
        // An 8×8 PNG answers every request. clone gives each response its own copy, because
        // reading a Buffer consumes it.
        Buffer png = new Buffer();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream());
        // The latch holds every response until the test has paged away, so the first pages'
        // downloads are still pending when the pager leaves them.
        CountDownLatch left = new CountDownLatch(1);
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                left.await();
                return new MockResponse().setBody(png.clone());
            }
        });
        try {
            for (int i = 0; i < 5; i++) {
                String url = server.url("/" + i + ".png").toString();
                // Five photos on the server, created on days 9 down to 5, so /0.png is the newest
                // and comes first.
                DBFactory.getInstance().insertPhoto(new Photo().setPath(url).setThumbnail(url).setCreated("2026-01-0" + (9 - i)));
            }
            PhotoOnlineViewActivity viewer = open(PhotoOnlineViewActivity.class, new Intent().putExtra("type", 1));
            ViewPager pager = viewer.findViewById(R.id.photo_pager);
            // The first page's card is captured before the move, while the pager still holds it.
            View firstCard = pager.getChildAt(0).findViewById(R.id.cardview);

            // Jumping to page 3 without smoothing moves page 0 out of the pages the pager holds
            // while its download still waits on the latch.
            pager.setCurrentItem(3, false);
            shadowOf(getMainLooper()).idle();
            // Releasing the latch lets every download finish; shown then waits for the pages now
            // held, whose downloads were requested after page 0's.
            left.countDown();
            assertTrue(Launcher.runUntil(() -> shown(pager), 20000));

            // The left page's card stays INVISIBLE, so its late download did not show it.
            assertEquals(View.INVISIBLE, firstCard.getVisibility());
        } finally {
            // The server is stopped even when an assertion fails.
            server.shutdown();
        }
    }
}
