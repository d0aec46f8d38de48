/*
 * Fills a grid row for each photo with a "new" label and a thumbnail. The label shows when the
 * photo's created date parses to within the last two days. The thumbnail is loaded by Glide behind
 * a separate placeholder view, which is hidden once the image is ready. Rows come from one layout,
 * are bound through ButterKnife in the holder constructor, and are filled by ViewHolder.bind on
 * every onBindViewHolder call. Taps go to an optional listener with the clicked photo, and
 * addImages appends more photos to the same backing list before redrawing all rows.
 */
package com.obsara.sasuke.wallpaper.ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.LogDebug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoOnlineAdapter extends RecyclerView.Adapter<PhotoOnlineAdapter.ViewHolder> {
    private final String TAG = getClass().getSimpleName();
    /**
     * The initial empty list is replaced by the constructor argument, so addImages adds to the
     * very list the caller passed in.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();
    private OnItemEventListener mListener;

    public PhotoOnlineAdapter(ArrayList<Photo> list, OnItemEventListener listener) {
        this.mPhotoList = list;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_photo_online, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        viewHolder.bind(mPhotoList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mPhotoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image) ImageView mImageView;
        @BindView(R.id.placeholder) ImageView mPlaceholder;
        @BindView(R.id.tv_label_new) TextView mTvLabelNew;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(final Photo item, final int position) {
            if (item.getCreated() != null) {
                // The pattern comes from Constants.FORMAT_DATE; a created value that does not
                // match it throws ParseException, which leaves strDate null and the label hidden.
                SimpleDateFormat formatter = new SimpleDateFormat(Constants.FORMAT_DATE);
                Date dt = new Date();
                // Two days is 24*60*60*1000*2 = 172,800,000 ms, well inside int range, so the
                // cutoff is 48 hours before now. A photo created 30 hours ago counts as new; one
                // created 50 hours ago does not.
                Date dtTwo = new Date(dt.getTime() - (24 * 60 * 60 * 1000 * 2));
                Date strDate = null;
                try {
                    LogDebug.i(TAG, "strDate: " + item.getCreated());
                    strDate = formatter.parse(item.getCreated());
                    LogDebug.i(TAG, "strDate: " + strDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (strDate != null && strDate.after(dtTwo)) {
                    mTvLabelNew.setVisibility(View.VISIBLE);
                } else {
                    mTvLabelNew.setVisibility(View.GONE);
                }
            } else {
                // A recycled holder must not keep the previous item's label.
                mTvLabelNew.setVisibility(View.GONE);
            }

            // Shows the placeholder drawable while loading, lets Glide choose disk caching per
            // source, gives up after 30,000 ms, and requests the image sized 720 by 720 pixels.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .timeout(30000)
                    .override(720);

            Glide.with(mImageView.getContext())
                    .load(item.getThumbnail())
                    .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Swaps the separate placeholder view for the image view once the thumbnail is
                    // ready; returning false keeps Glide's default of setting the drawable on the
                    // target.
                    mPlaceholder.setVisibility(View.GONE);
                    mImageView.setVisibility(View.VISIBLE);
                    return false;
                }
                    })
                    .apply(options)
                    .into(mImageView);

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be null, in which case taps are ignored.
                    if (mListener != null) {
                        mListener.OnItemClick(item);
                    }
                }
            });
        }
    }

    public interface OnItemEventListener {
        void OnItemClick(Photo item);
    }

    public void addImages(ArrayList<Photo> list) {
        mPhotoList.addAll(list);
        // notifyDataSetChanged makes every visible row run bind again, not only the appended ones.
        this.notifyDataSetChanged();
    }
}
