/*
 * Shows a swipeable full-screen page for each photo in the list given at construction. For each
 * page, instantiateItem inflates a layout, starts a Glide load of the photo's path into a zoomable
 * view, adds the layout to the pager and returns that same view as the page key. destroyItem
 * removes that view again. A tap on a photo goes to the single listener, and a short toast warns
 * whenever a page is built while no connection is reported.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.util.InternetConnectionUtil;

import java.util.ArrayList;

public class PhotoFullscreenAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Photo> mPhotoList;
    private OnPhotoViewClickListener mListener;

    public PhotoFullscreenAdapter(Context context, ArrayList<Photo> list, OnPhotoViewClickListener listener) {
        this.mContext = context;
        this.mPhotoList = list;
        this.mListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The connection check only warns; the image load below starts either way.
        if (!InternetConnectionUtil.checkConnection(mContext)) {
            Toast.makeText(mContext, mContext.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fullscreen_view, container, false);

        PhotoView imageView = layout.findViewById(R.id.photo);
        final RelativeLayout progressBar = layout.findViewById(R.id.load_init);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mListener is called without a null check, so the constructor needs a non-null
                // listener.
                mListener.OnPhotoViewClick();
            }
        });

        Glide.with(mContext)
                .load(mPhotoList.get(position).getPath())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its own failure handling; the
                        // loading overlay is not hidden on this path, so it stays visible after a
                        // failed load.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Hides the overlay only once a drawable has arrived, and returning false
                        // still lets Glide set it on the view.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                })
                .into(imageView);

        container.addView(layout);

        return layout;
    }

    @Override
    public int getCount() {
        return mPhotoList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works as the test because instantiateItem returns the inflated layout itself as
        // the key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface OnPhotoViewClickListener {
        void OnPhotoViewClick();
    }
}
