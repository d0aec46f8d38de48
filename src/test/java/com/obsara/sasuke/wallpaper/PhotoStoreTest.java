/*
 * Tests of the photo update against a local MockWebServer that serves pin pages, of the shuffle
 * that restamps older photos with today's date, and of the favourites table. The server starts on
 * port 8765 before each test and shuts down after it. Its dispatcher answers pages 1 and 2 with
 * pins and any other path with 404, recording every path it was asked for. update and shuffle run
 * their tasks on the thread pool and wait up to ten seconds for the single completion callback, so
 * assertions see the finished database.
 */
package com.obsara.sasuke.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.DataFetchObservable;
import com.obsara.sasuke.wallpaper.observable.FavoriteChangeObservable;
import com.obsara.sasuke.wallpaper.task.ShuffleDBTask;
import com.obsara.sasuke.wallpaper.task.UpdatePhotoTask;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The photo update from the pin server, the shuffle, and the favourites store.
 */
public class PhotoStoreTest extends AppTest {
    /**
     * The current day in yyyy-MM-dd, the form in which the update and shuffle write created.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private final MockWebServer server = new MockWebServer();
    /**
     * Paths in arrival order; the resume test compares this with the exact page sequence.
     */
    private final List<String> requested = new ArrayList<>();

    @Before
    public void startPinServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requested.add(request.getPath());
                // Page 2 repeats pin a from page 1, and the update stores it only once. The 404
                // for page 3 is where paging stops.
                switch (request.getPath()) {
                    case "/page/1/pins/":
                        // Pin b's description is not a date, so its photo gets today's date
                        // instead.
                        return page(pin("a", "2020-05-01"), pin("b", "holiday"));
                    case "/page/2/pins/":
                        return page(pin("a", "2020-05-01"), pin("c", "2020-06-01"));
                    default:
                        return new MockResponse().setResponseCode(404).setBody("not found");
                }
            }
        });
        server.start(8765);
    }

    @After
    public void stopPinServer() throws Exception {
        server.shutdown();
    }

    /**
     * One pin's JSON, with a description and a 564x image URL. The update rewrites 564x to 640x
     * for thumbnails and to 1200x for paths.
     */
    private static String pin(String name, String description) {
        return "{\"description\":\"" + description + "\",\"images\":{\"564x\":{\"url\":\"http://localhost:8765/564x/" + name + ".png\"}}}";
    }

    /**
     * Wraps the pins as data.pins in the response body.
     */
    private static MockResponse page(String... pins) {
        return new MockResponse().setBody("{\"data\":{\"pins\":[" + String.join(",", pins) + "]}}");
    }

    private void update() throws Exception {
        AtomicInteger done = new AtomicInteger();
        new UpdatePhotoTask(app, done::incrementAndGet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Exactly one callback must arrive; the wait fails if it never comes.
        assertTrue(Launcher.runUntil(() -> done.get() == 1, 10000));
    }

    @Test
    public void updateStoresEachPinOnceWithRewrittenAddressesAndDates() throws Exception {
        AtomicInteger notified = new AtomicInteger();
        DataFetchObservable.getInstance().addObserver((o, arg) -> notified.incrementAndGet());

        update();

        ArrayList<Photo> photos = DBFactory.getInstance().getPhotoList();
        // Pins a, b, a and c give three photos, because the repeated a is dropped.
        assertEquals(3, photos.size());
        // The list is newest first: b, stamped today, then c, then a, by their dates.
        assertEquals("http://localhost:8765/640x/b.png", photos.get(0).getThumbnail());
        assertEquals("http://localhost:8765/1200x/b.png", photos.get(0).getPath());
        assertEquals(today, photos.get(0).getCreated());
        assertEquals("2020-06-01", photos.get(1).getCreated());
        assertEquals("http://localhost:8765/640x/a.png", photos.get(2).getThumbnail());
        // Pages 1 and 2 succeeded and page 3 returned 404, leaving pin_index at 3 for the next
        // run.
        assertEquals(3, SharedPreferenceFactory.getInstance().getInt("pin_index", 1));
        // Observers get one notification per update, not one per photo.
        assertEquals(1, notified.get());
    }

    @Test
    public void updateResumesFromTheSavedPage() throws Exception {
        // Starting from saved index 2, only page 2 and the failing page 3 are requested, and page
        // 2's two pins are stored.
        SharedPreferenceFactory.getInstance().putInt("pin_index", 2);

        update();

        assertEquals(List.of("/page/2/pins/", "/page/3/pins/"), requested);
        assertEquals(2, DBFactory.getInstance().countPhotos());
    }

    private void insert(String name, String created) {
        DBFactory.getInstance().insertPhoto(new Photo().setThumbnail(name).setPath(name).setCreated(created));
    }

    private void shuffle() throws Exception {
        AtomicInteger done = new AtomicInteger();
        new ShuffleDBTask(app, done::incrementAndGet).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        assertTrue(Launcher.runUntil(() -> done.get() == 1, 10000));
    }

    /**
     * Counts photos whose created equals today.
     */
    private int datedToday() {
        int count = 0;
        for (Photo photo : DBFactory.getInstance().getPhotoList()) {
            count += today.equals(photo.getCreated()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void shuffleRestampsThreeToEightOldestPhotosWithToday() throws Exception {
        // Twenty-one photos dated on days 10 to 30 of one month; p10 is the oldest.
        for (int i = 10; i <= 30; i++) {
            insert("p" + i, "2020-01-" + i);
        }

        shuffle();

        // If the moved photos are the oldest, p10 to p(9+moved) now carry today's date, and the
        // oldest photo still on its old date, last in the newest-first list, is p(10+moved). For
        // example, with 5 moved, p10 to p14 are restamped and p15 is last.
        int moved = datedToday();
        assertTrue("moved " + moved, moved >= 3 && moved <= 8);
        ArrayList<Photo> photos = DBFactory.getInstance().getPhotoList();
        assertEquals("p" + (10 + moved), photos.get(photos.size() - 1).getThumbnail());
    }

    @Test
    public void shuffleLeavesPhotosAloneWhenOneIsDatedToday() throws Exception {
        // One photo already dated today stops the shuffle, so the count stays at 1.
        insert("old", "2020-01-01");
        insert("new", today);

        shuffle();

        assertEquals(1, datedToday());
    }

    @Test
    public void favouritesAreStoredOnceInStoredFormAndRemoved() {
        AtomicInteger changes = new AtomicInteger();
        FavoriteChangeObservable.getInstance().addObserver((o, arg) -> changes.incrementAndGet());
        Photo older = new Photo().setThumbnail("t1").setPath("p1").setCreated("2020-01-01");
        Photo newer = new Photo().setThumbnail("t2").setPath("p2").setCreated("2021-01-01");

        DBFactory.getInstance().insertFavourite(older);
        // The second insert of the same photo does not add a row.
        DBFactory.getInstance().insertFavourite(older);
        DBFactory.getInstance().insertFavourite(newer);

        ArrayList<Photo> favourites = DBFactory.getInstance().getFavouriteList();
        assertEquals(2, favourites.size());
        // Favourites come back newest first: t2, then the older row.
        assertEquals("t2", favourites.get(0).getThumbnail());
        assertEquals("p1", favourites.get(1).getPath());
        assertTrue(DBFactory.getInstance().isFavourite("t1"));
        // The table is opened directly: its first thumb is not the plain t1, yet isFavourite and
        // getFavouriteList answer in plain form, so reading converts the stored value back.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("data.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT thumb FROM tb_favorite", null)) {
            cursor.moveToFirst();
            assertNotEquals("t1", cursor.getString(0));
        }

        DBFactory.getInstance().removeFavourite(older);

        assertFalse(DBFactory.getInstance().isFavourite("t1"));
        assertEquals(1, DBFactory.getInstance().getFavouriteList().size());
        // Three inserts and one removal give four notifications, so the repeated insert still
        // notifies.
        assertEquals(4, changes.get());
    }
}
