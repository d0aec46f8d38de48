/*
 * Shows one photo, passed in as a Parcelable argument, inside a card sized to the photo's shape.
 * newInstance stores the photo in the arguments, and onCreate reads it back and gets a Glide
 * request manager for the context. onCreateView inflates and binds the views, then waits for the
 * first layout pass to learn the root view's size. With that size known, the photo loads as a
 * bitmap, and the card and PhotoView get width-filling or height-filling layout params before they
 * replace the progress view. onDestroyView clears the pending load target.
 */
package com.obsara.sasuke.wallpaper.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.util.InternetConnectionUtil;

public class PhotoViewFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    private static final String ARG_PHOTO = "param_photo";

    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.cardview)
    CardView mCardView;
    @BindView(R.id.photo)
    PhotoView mPhotoView;
    @BindView(R.id.progress)
    RelativeLayout mProgressbar;

    private Photo mPhoto;
    private Context mContext;
    private RequestManager mGlide;
    private SimpleTarget<Bitmap> mTarget;

    /**
     * The photo travels in the fragment arguments, so the framework keeps it when it recreates the
     * fragment.
     */
    public static PhotoViewFragment newInstance(Photo photo) {
        PhotoViewFragment fragment = new PhotoViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PHOTO, photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context and the Glide manager are fetched once here and reused by the later
        // callbacks. This runs before onCreateView, so mContext is already set when the connection
        // check uses it.
        mGlide = Glide.with(mContext = getContext());
        // Without arguments, mPhoto stays null: no load starts and onDestroyView skips the clear.
        if (getArguments() != null) {
            mPhoto = getArguments().getParcelable(ARG_PHOTO);
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A missing connection only shows a short toast; the view is still inflated and the load
        // is still attempted.
        if (! InternetConnectionUtil.checkConnection(mContext)) {
            Toast.makeText(mContext, getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        View view = inflater.inflate(R.layout.fragment_photo_online_view, container, false);
        ButterKnife.bind(this, view);


        // The root's width and height are zero until it has been laid out, so the shape test waits
        // for a global layout callback.
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final int rootW = mRootView.getWidth();
                final int rootH = mRootView.getHeight();

                // AUTOMATIC lets Glide choose what to keep in its disk cache for this source.
                RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                // When mPhoto is null, the listener is never removed, so it runs on every layout
                // pass and does nothing.
                if (mPhoto != null) {
                    mTarget = mGlide.asBitmap()
                            .load(mPhoto.getPath())
                            .apply(options)
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Example: a 1080x1920 bitmap in a 1000x1500 root gives
                                    // 1080*1500 = 1,620,000 against 1920*1000 = 1,920,000. The
                                    // photo is not wider, so the else branch fills the height.
                                    // Cross-multiplying compares the two ratios without integer
                                    // division.
                                    int wallW = resource.getWidth();
                                    int wallH = resource.getHeight();

                                    // Wider than the root view: fill the width, otherwise fill the height
                                    if (wallW * rootH > wallH * rootW) {
                                        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        lParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                        // The margins are 40 raw pixels on each side, not dp.
                                        lParam.setMargins(40, 40, 40, 40);
                                        mCardView.setLayoutParams(lParam);

                                        // The PhotoView is a child of the card, which is a
                                        // FrameLayout. Wrapping its height lets the card's wrapped
                                        // height follow the image.
                                        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                                        mPhotoView.setLayoutParams(flParam);
                                    } else {
                                        RelativeLayout.LayoutParams lParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                        lParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                                        lParam.setMargins(40, 40, 40, 40);
                                        mCardView.setLayoutParams(lParam);

                                        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                                        mPhotoView.setLayoutParams(flParam);

                                    }
                                    // The views become visible only once the bitmap is set, and
                                    // the progress view is hidden at the same moment.
                                    mPhotoView.setImageBitmap(resource);
                                    mProgressbar.setVisibility(View.GONE);
                                    mCardView.setVisibility(View.VISIBLE);
                                    mPhotoView.setVisibility(View.VISIBLE);


                                }
                            });
                    // Once a load has started, the listener removes itself so the load happens on
                    // one layout pass only. removeGlobalOnLayoutListener is the method name before
                    // API 16.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Glide is cleared only when a load could have started, which needs a non-null photo; the
        // load goes to mTarget, so clearing it stops a download that would fill these old views.
        if (mPhoto != null) {
            mGlide.clear(mTarget);
        }
    }


}
