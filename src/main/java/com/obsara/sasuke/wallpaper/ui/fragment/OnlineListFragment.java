/*
 * Shows photos from the local database in a two-column staggered grid, 20 at a time, and reloads
 * when the shared fetch observable signals new data. refreshViews copies the full list from
 * DBFactory into mPhotoList and gives a new adapter only page 0. The endless scroll listener asks
 * for later pages, which are cut from mPhotoList after a two-second delay and appended to the
 * adapter. The fragment registers as an observer when its view is created and unregisters when the
 * view is destroyed, and update simply calls refreshViews.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.observable.DataFetchObservable;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.obsara.sasuke.wallpaper.ui.adapter.PhotoOnlineAdapter;
import com.obsara.sasuke.wallpaper.ui.helper.EndlessRecyclerViewScrollListener;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.InternetConnectionUtil;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OnlineListFragment extends BaseFragment implements Observer {
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private String mTitle;
    private PhotoOnlineAdapter mAdapter;
    /**
     * Holds the whole database list, while the adapter holds only the pages appended so far.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    @BindView(R.id.lv_photo) RecyclerView mLvPhoto;
    @BindView(R.id.load_init) RelativeLayout mProgressBar;
    @BindView(R.id.load_more_progress) RelativeLayout mLoadmoreProgressBar;

    public OnlineListFragment() {
        // Required empty constructor
    }

    public OnlineListFragment(String title) {
        this.mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_list, container, false);
        ButterKnife.bind(this, v);

        mContext = getContext();
        if (!InternetConnectionUtil.checkConnection(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }

        final StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(sgm);
        mLvPhoto.setItemAnimator(null);
        mLvPhoto.addOnScrollListener(new EndlessRecyclerViewScrollListener(sgm) {
            @Override
            public void onLoadMore(final int page, int totalItemsCount) {
                mLoadmoreProgressBar.setVisibility(View.VISIBLE);
                // The Handler belongs to the UI thread that delivers scroll callbacks, so the
                // runnable runs there after 2000 ms and appends to whichever adapter is current at
                // that moment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<Photo> list = getCurrentPageList(page);
                        mAdapter.addImages(list);
                        mLoadmoreProgressBar.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });

        refreshViews();
        // Registered here and removed in onDestroyView, so updates stop arriving along with the
        // view.
        DataFetchObservable.getInstance().addObserver(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataFetchObservable.getInstance().deleteObserver(this);
    }

    public void refreshViews() {
        // Replaces the list wholesale, and the new adapter starts again from page 0.
        mPhotoList = DBFactory.getInstance().getPhotoList();
        mAdapter = new PhotoOnlineAdapter(getCurrentPageList(0), new PhotoOnlineAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(Photo item) {
                Intent intent = new Intent(getContext(), PhotoOnlineViewActivity.class);
                intent.putExtra(Constants.INTENT_EXTRA_TYPE, Constants.TYPE_ONLINE);
                intent.putExtra(Constants.EXTRA_PHOTO_CLICK_SIGNATURE, item.getPath());
                startActivity(intent);
            }
        });
        mLvPhoto.setAdapter(mAdapter);
    }

    private ArrayList<Photo> getCurrentPageList(int page) {
        ArrayList<Photo> list = new ArrayList<>();
        // A null or empty source list yields an empty page.
        if (mPhotoList != null && mPhotoList.size() > 0) {
            // Page p covers indices p*20 to (p+1)*20-1, capped at the last index. With 45 photos,
            // page 2 gives indices 40 to 44, and page 3 gives an empty list because the loop
            // start, 60, is above 44.
            int lastIndex = Math.min((page+1) * 20 - 1, mPhotoList.size() - 1);
            for (int i = page * 20; i <= lastIndex; i++) {
                list.add(mPhotoList.get(i));
            }
        }
        return list;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void update(Observable observable, Object o) {
        refreshViews();
    }
}
