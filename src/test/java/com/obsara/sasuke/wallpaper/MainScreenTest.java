/*
 * Robolectric tests drive MainActivity through its pager tabs, drawer menu entries, footer buttons
 * and Back key, checking the intents it starts, the rating dialog, and the preference that stops
 * that dialog. Each test starts through launchMain, which can insert one photo into the database
 * before launch. Clicks and Back go through helpers that let the main looper run briefly and then
 * read the next started activity or the latest dialog. The never_show_rate_app preference is the
 * state shared between tests of the dialog: the neutral button and a five-star rating set it, and
 * the negative button leaves it unset.
 */
package com.obsara.sasuke.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.ui.activity.MainActivity;
import com.obsara.sasuke.wallpaper.util.SharedPreferenceFactory;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The main screen: its tabs, drawer menu and buttons, and Back with the rating dialog.
 */
public class MainScreenTest extends AppTest {
    /**
     * Expected store page address, checked in the share text, as the rate entry's data and as the
     * data of the five-star answer.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.obsara.sasuke.wallpaper";

    /**
     * Inserting one photo before launch is what the tab tests depend on: with it the pager holds
     * two pages and the tab bar shows, and without it there is one page and no tab bar.
     */
    private MainActivity launchMain(boolean withOnlinePhotos) throws Exception {
        if (withOnlinePhotos) {
            DBFactory.getInstance().insertPhoto(new Photo().setThumbnail("t").setPath("p").setCreated("2020-01-01"));
        }
        return launch(MainActivity.class);
    }

    @Test
    public void mainScreenShowsOfflineAndOnlineTabsVersionAndCommunityButton() throws Exception {
        MainActivity main = launchMain(true);

        ViewPager pager = main.findViewById(R.id.pager);
        SmartTabLayout tabBar = main.findViewById(R.id.tab_bar);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        assertEquals("Offline", ((TextView) tabBar.getTabAt(0)).getText().toString());
        assertEquals("Online", ((TextView) tabBar.getTabAt(1)).getText().toString());
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_fb).getVisibility());
    }

    @Test
    public void withoutOnlinePhotosThereIsOneTabAndNoTabBar() throws Exception {
        MainActivity main = launchMain(false);

        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
    }

    /**
     * Clicks the view and runs Launcher.runUntil for 200 ms with a condition that is never true,
     * so queued work gets that long to run. It then pops the next activity the screen asked to
     * start, or null if none, so consecutive clicks in one test each read their own intent in
     * order.
     */
    private Intent click(MainActivity main, int id) throws Exception {
        main.findViewById(id).performClick();
        Launcher.runUntil(() -> false, 200);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuEntriesAndButtonsOpenTheirLinks() throws Exception {
        MainActivity main = launchMain(false);

        // Share wraps an ACTION_SEND in a chooser, so the inner intent is read from EXTRA_INTENT.
        Intent share = click(main, R.id.menu_action_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        // Rate and the link entries are checked only by the data string of the intent they start.
        assertEquals(STORE, click(main, R.id.menu_action_rate).getDataString());
        assertEquals(main.getString(R.string.privacy_policy_link), click(main, R.id.menu_action_privacy_policy).getDataString());
        assertEquals(main.getString(R.string.more_app_link), click(main, R.id.menu_action_moreapp).getDataString());
        assertEquals(main.getString(R.string.community), click(main, R.id.btn_fb).getDataString());
        Intent shop = click(main, R.id.btn_shop);
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals(main.getString(R.string.shop_link), shop.getDataString());
    }

    /**
     * Presses Back, lets 200 ms of work run, and returns the newest dialog Robolectric recorded;
     * the cast expects Back to have shown the rating AlertDialog.
     */
    private AlertDialog back(MainActivity main) throws Exception {
        main.onBackPressed();
        Launcher.runUntil(() -> false, 200);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void backOffersTheRatingDialogAndNeverStopsIt() throws Exception {
        MainActivity main = launchMain(false);

        AlertDialog dialog = back(main);
        // The first Back shows the dialog instead of finishing.
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        // The click's work is posted, so the looper is idled before the preference is read.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false));

        // With the flag set, a second Back skips the dialog and finishes at once, without any
        // looper run.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Draws a second of frames, as the screen would: the drawer's slide advances as it is drawn.
     */
    private static void frames(MainActivity main) {
        // The canvas takes the decor view's size, so the window must already be laid out:
        // createBitmap rejects a zero width or height. Sixty rounds of 16 ms each give 960 ms of
        // clock time, and a draw follows each one.
        View decor = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    @Test
    public void backClosesAnOpenDrawerFirst() throws Exception {
        MainActivity main = launchMain(false);
        DrawerLayout drawer = main.findViewById(R.id.drawerlayout);
        // The drawer's slide only progresses as frames are drawn, so frames must run before the
        // footer is checked as hidden.
        drawer.openDrawer(GravityCompat.START);
        frames(main);
        assertEquals(View.GONE, main.findViewById(R.id.footer).getVisibility());

        // Back with the drawer open closes it instead of showing the rating dialog or finishing.
        main.onBackPressed();
        frames(main);

        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(View.VISIBLE, main.findViewById(R.id.footer).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void notNowFinishesWithoutStoppingTheDialog() throws Exception {
        MainActivity main = launchMain(false);

        // The negative button finishes the activity but leaves never_show_rate_app false.
        back(main).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertTrue(main.isFinishing());
        assertFalse(SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false));
    }

    /**
     * Depth-first search that returns the view itself if it is a RatingBar, otherwise the first
     * match among its children in order. A view that is neither a RatingBar nor a ViewGroup, or a
     * tree without one, yields null.
     */
    private static RatingBar ratingBar(View view) {
        if (view instanceof RatingBar) {
            return (RatingBar) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RatingBar found = ratingBar(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aRatingAboveFourOpensTheStoreAndOneAtFourAnEmail() throws Exception {
        MainActivity main = launchMain(false);
        AlertDialog dialog = back(main);
        // A rating of 4 still counts as low: the positive button starts an ACTION_SENDTO to mailto
        // plus the app's email string.
        ratingBar(dialog.getWindow().getDecorView()).setRating(4);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.email), mail.getDataString());
        // Clearing the flag makes sure the second Back shows the dialog again, whatever the email
        // answer stored.
        SharedPreferenceFactory.getInstance().putBoolean("never_show_rate_app", false);

        dialog = back(main);
        // Five stars opens the store page and sets never_show_rate_app, so the dialog is not
        // offered again.
        ratingBar(dialog.getWindow().getDecorView()).setRating(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(SharedPreferenceFactory.getInstance().getBoolean("never_show_rate_app", false));
    }
}
