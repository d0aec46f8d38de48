/*
 * Lists photos read from local storage in a two-column staggered grid and opens the photo viewer
 * when one is tapped. onCreateView inflates the layout and binds the RecyclerView. It then reads
 * the offline photo list once through FileUtil and hands it to a PhotoAdapter along with a Glide
 * request manager for this fragment's context.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.ui.activity.PhotoOnlineViewActivity;
import com.obsara.sasuke.wallpaper.ui.adapter.PhotoAdapter;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class OfflineListFragment extends BaseFragment {
    private final String TAG = getClass().getSimpleName();
    private String mTitle;
    private PhotoAdapter mAdapter;
    @BindView(R.id.lv_photo) RecyclerView mLvPhoto;

    public OfflineListFragment() {
        // Required empty constructor
    }

    /**
     * The title is set only here; an instance made with the empty constructor, as the framework
     * does when it recreates a fragment, returns null from getTitle.
     */
    public OfflineListFragment(String title) {
        this.mTitle = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_offline_list, container, false);
        ButterKnife.bind(this, v);

        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mLvPhoto.setLayoutManager(sgm);

        // The list is read only when the view is created, so files saved later show up only after
        // the view is built again.
        ArrayList<Photo> list = FileUtil.getInstance(getContext()).getOfflinePhotos();
        LogDebug.d(TAG, "file size: " + list.size());
        mAdapter = new PhotoAdapter(list, Glide.with(getContext()), new PhotoAdapter.OnItemEventListener() {
            @Override
            public void OnItemClick(Photo item) {
                Intent intent = new Intent(getContext(), PhotoOnlineViewActivity.class);
                // The viewer receives the offline type and the photo's path under the
                // click-signature key.
                intent.putExtra(Constants.INTENT_EXTRA_TYPE, Constants.TYPE_OFFLINE);
                intent.putExtra(Constants.EXTRA_PHOTO_CLICK_SIGNATURE, item.getPath());
                startActivity(intent);
            }
        });
        mLvPhoto.setAdapter(mAdapter);

        return v;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

}
