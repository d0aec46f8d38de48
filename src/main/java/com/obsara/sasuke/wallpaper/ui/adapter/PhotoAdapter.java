/*
 * Shows each Photo of a list owned by the caller as one image cell. Rows are inflated from
 * item_photo, the thumbnail is loaded into the cell's ImageView through the given RequestManager,
 * and a tap hands that Photo to the listener. The list is held by reference, not copied, so a
 * caller that changes it must notify the adapter itself.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.model.Photo;

import java.util.ArrayList;

/**
 * Grid adapter for the offline photos; each thumbnail is loaded with the caller's RequestManager.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    private ArrayList<Photo> mPhotoList;
    private RequestManager mGlide;
    private OnItemEventListener mListener;

    public PhotoAdapter(ArrayList<Photo> list, RequestManager glide, OnItemEventListener listener) {
        this.mPhotoList = list;
        this.mGlide = glide;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final Photo item = mPhotoList.get(position);
        mGlide.load(item.getThumbnail()).into(viewHolder.mImageView);
        // The click listener is set again on every bind, so a recycled cell reports the photo it
        // shows now, not the one it was first bound to.
        viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener must be non-null; a null listener only fails here, on the first tap.
                mListener.OnItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding once per holder fills mImageView. The field must not be private, so that
            // PhotoAdapter$ViewHolder$$ViewBinder can assign it.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemEventListener {
        void OnItemClick(Photo item);
    }
}
