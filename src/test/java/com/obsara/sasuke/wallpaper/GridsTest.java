/*
 * Checks the main screen's two grids against data set up here. The offline grid shows the unpacked
 * wallpapers. The online grid shows rows inserted through DBFactory before launching, so their
 * created dates decide order, paging and the new label. Each tap is checked through the Intent it
 * starts: the type extra (0 offline, 1 online) and the tapped photo's path in
 * extra_photo_click_signature.
 */
package com.obsara.sasuke.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.DataFetchObservable;
import com.obsara.sasuke.wallpaper.ui.activity.MainActivity;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.obsara.sasuke.wallpaper.ui.fragment.OnlineListFragment;
import com.obsara.sasuke.wallpaper.util.FileUtil;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The offline and online photo grids of the main screen.
 */
public class GridsTest extends AppTest {

    /**
     * 86400000 ms is one day. Multiplying by a long literal keeps the product from overflowing
     * int; for example, 30 days is 2592000000 ms, which is larger than the int maximum.
     */
    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    private void insert(int count, String created) {
        for (int i = 0; i < count; i++) {
            // The name is unique per row: created 2020-01-01 gives 2020-01-01-0, 2020-01-01-1 and
            // so on. It is used as both thumbnail and path, so the Intent's path identifies the
            // tapped row.
            String name = created + "-" + i;
            DBFactory.getInstance().insertPhoto(new Photo().setThumbnail(name).setPath(name).setCreated(created));
        }
    }

    private RecyclerView onlineGrid(MainActivity main) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // The condition never holds, so this just runs the looper and clock for 100 ms, letting
        // the pager show the second page.
        Launcher.runUntil(() -> false, 100);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OnlineListFragment) {
                // Both grids use the id lv_photo, so the search goes through the online fragment's
                // own view.
                return fragment.getView().findViewById(R.id.lv_photo);
            }
        }
        throw new AssertionError("no online tab");
    }

    private void scrollToEnd(RecyclerView grid) throws Exception {
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        // 2100 ms of looper and real time lets the next page finish loading before the count is
        // read.
        Launcher.runUntil(() -> false, 2100);
    }

    @Test
    public void offlineGridShowsEveryWallpaperAndOpensTheTappedOne() throws Exception {
        MainActivity main = launch(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.lv_photo);
        // 4 matches the wallpapers unpacked on first launch.
        assertEquals(4, grid.getAdapter().getItemCount());

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoOnlineViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(FileUtil.getInstance(app).getOfflinePhotos().get(1).getPath(), intent.getStringExtra("extra_photo_click_signature"));
    }

    @Test
    public void onlineGridPagesByTwentyLabelsRecentPhotosAndOpensTheTappedOne() throws Exception {
        // 45 rows in all: 2 from today, 1 from yesterday, 1 from a week ago and 41 old ones.
        // Newest come first, so positions 0 to 1 are today, 2 is yesterday and 3 is a week ago.
        insert(2, daysAgo(0));
        insert(1, daysAgo(1));
        insert(1, daysAgo(7));
        insert(41, "2020-01-01");
        MainActivity main = launch(MainActivity.class);
        RecyclerView grid = onlineGrid(main);
        // The first page holds 20 of the 45.
        assertEquals(20, grid.getAdapter().getItemCount());
        // The label shows at positions 0 (today) and 2 (yesterday) but not at 3 (7 days old), so
        // the cutoff lies between 1 and 7 days.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_label_new).getVisibility());
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_label_new).getVisibility());
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_label_new).getVisibility());

        // The click goes to the image inside the cell, not to the cell itself.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Position 3 is the week-old row, whose name is daysAgo(7) + "-0".
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals(daysAgo(7) + "-0", intent.getStringExtra("extra_photo_click_signature"));

        // Each scroll to the end loads one more page: 20 to 40, then the last 5 for 45. A third
        // scroll adds nothing once all rows are loaded.
        scrollToEnd(grid);
        assertEquals(40, grid.getAdapter().getItemCount());
        scrollToEnd(grid);
        assertEquals(45, grid.getAdapter().getItemCount());
        scrollToEnd(grid);
        assertEquals(45, grid.getAdapter().getItemCount());
    }

    @Test
    public void finishedPhotoUpdateRebuildsTheOnlineGrid() throws Exception {
        insert(3, "2020-01-01");
        MainActivity main = launch(MainActivity.class);
        RecyclerView grid = onlineGrid(main);
        assertEquals(3, grid.getAdapter().getItemCount());

        insert(2, "2021-01-01");
        // The count is read right after, with no looper run, so the grid must be rebuilt within
        // this call.
        DataFetchObservable.getInstance().notifyDatasetChanged();

        // 3 + 2 = 5, still under one page of 20, so all five show.
        assertEquals(5, grid.getAdapter().getItemCount());
    }
}
