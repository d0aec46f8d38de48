/*
 * Shows a swipeable pager of photos and lets the user crop one into a wallpaper, save it to
 * storage, share it, or open it full screen. onCreate reads an album type and a path from the
 * launching Intent, fills mPhotoList from the offline file list or the database, and opens the
 * pager at the photo with that path. Page changes keep mPhoto in step with the visible page. The
 * wallpaper, share and save paths each fetch mPhoto through Glide and hand it to a background
 * task, and the task's listener callback dismisses the shared mProgressDialog. Cropping runs in
 * UCrop, and its result comes back through onActivityResult before the wallpaper is applied.
 */
package com.obsara.sasuke.wallpaper.ui.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.ads.AdsManager;
import com.obsara.sasuke.wallpaper.ads.callback.PopupAdsListener;
import com.obsara.sasuke.wallpaper.db.DBFactory;
import com.obsara.sasuke.wallpaper.model.Photo;
import com.obsara.sasuke.wallpaper.task.CopyFileAsynctask;
import com.obsara.sasuke.wallpaper.task.CopyType;
import com.obsara.sasuke.wallpaper.ui.adapter.PhotoOnlinePagerAdapter;
import com.obsara.sasuke.wallpaper.ui.dialog.WallpaperTypeDialog;
import com.obsara.sasuke.wallpaper.util.Constants;
import com.obsara.sasuke.wallpaper.util.DisplayResolution;
import com.obsara.sasuke.wallpaper.util.FileUtil;
import com.obsara.sasuke.wallpaper.util.ImageSaver;
import com.obsara.sasuke.wallpaper.util.LogDebug;
import com.obsara.sasuke.wallpaper.wallpaper.SetWallpaperTask;
import com.obsara.sasuke.wallpaper.wallpaper.WallpaperType;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PhotoOnlineViewActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private final String TAG = getClass().getSimpleName();

    /**
     * Same object as this; kept so the anonymous listeners below can pass the activity as a
     * Context.
     */
    private Context mContext;
    /**
     * One dialog reused by every long action; showProgressDialog shows it and hideProgressDialog
     * dismisses it, including from onPause.
     */
    ProgressDialog mProgressDialog;
    /**
     * The photo that the wallpaper, share and save actions act on; set in onCreate and replaced on
     * every page selection, and left unset if the list is empty.
     */
    private Photo mPhoto;
    /**
     * 0 selects the offline photo list from FileUtil and any other value selects the database
     * list; it is passed on unchanged to FullscreenPhotoActivity.
     */
    private int mAlbumType;

    /**
     * Request code handed to EasyPermissions for the storage request; it is the only permission
     * request this activity makes, so onPermissionsGranted does not look at the code.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
    /**
     * Replaced wholesale in onCreate; indexes here line up with pager positions because the same
     * list is given to the adapter.
     */
    private ArrayList<Photo> mPhotoList = new ArrayList<>();

    Toolbar mToolbar;
    ViewPager mPhotoPager;

    /**
     * Wired to the wallpaper button: downloads the current photo's file, copies it to a temp
     * location, then opens the crop screen; the wallpaper itself is set later from
     * onActivityResult.
     */
    public void onFeatureWallpaperClick() {

        // downloadOnly yields the cached file itself rather than a decoded image, which is what
        // the copy task needs as its source.
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        showProgressDialog(getString(R.string.please_wait));
                        CopyFileAsynctask copyFileAsynctask = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(String outputPath) {
                                LogDebug.d(TAG, "OnCopyFileSuccess");
                                Uri photoUri = Uri.parse("file://" + outputPath);
                                startCrop(photoUri);
                                hideProgressDialog();
                            }
                        });
                        copyFileAsynctask.execute();
                    }
                });
    }

    public void onFeatureSaveClick() {
        requestStoragePermission();
    }

    public void onFeatureShareClick() {
        sharePhoto();
    }

    /**
     * Opens the current pager item full screen, passing the same two extras this activity reads in
     * onCreate: the album type and the photo path as the signature.
     */
    public void onFeatureFullScreenClick() {
        Intent intent = new Intent(mContext, FullscreenPhotoActivity.class);
        // Reads the pager position directly instead of using mPhoto.
        int pos = mPhotoPager.getCurrentItem();

        try {
            intent.putExtra(Constants.INTENT_EXTRA_TYPE, mAlbumType);
            // If the position is out of range only the path extra is skipped; the type extra is
            // already added and the activity still starts.
            intent.putExtra(Constants.EXTRA_PHOTO_CLICK_SIGNATURE, mPhotoList.get(pos).getPath());
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }

        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_online_view);
        // Must run after setContentView and before mToolbar or mPhotoPager is used, because it
        // fills those two fields and wires the four feature buttons.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An empty title leaves only the up arrow on the toolbar.
        getSupportActionBar().setTitle("");

        mProgressDialog = new ProgressDialog(this);

        // Attached before the adapter is set, so the setCurrentItem call at the end of onCreate
        // can also reach onPageSelected when it moves off position 0.
        mPhotoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change asks AdsManager for a popup; both callbacks are empty, so
                // mPhoto is updated without waiting on the ad.
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {

                    }

                    @Override
                    public void OnClose() {
                    }
                });
                try {
                    // Keeps mPhoto matched to the visible page so the action buttons work on the
                    // photo on screen.
                    mPhoto = mPhotoList.get(position);
                } catch (IndexOutOfBoundsException e) {
                    LogDebug.e(TAG, e.getMessage());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Stays 0, the first photo, when no entry's path equals the signature or when the
        // signature extra is missing.
        int positionClick = 0;
        String signature = "";
        Intent intent = getIntent();

        // Defaults to 0 when the extra is absent, which picks the offline list below.
        mAlbumType = intent.getIntExtra(Constants.INTENT_EXTRA_TYPE, Constants.TYPE_OFFLINE);
        signature = intent.getStringExtra(Constants.EXTRA_PHOTO_CLICK_SIGNATURE);

        if (mAlbumType == Constants.TYPE_OFFLINE) {
            mPhotoList = FileUtil.getInstance(this).getOfflinePhotos();
        } else {
            mPhotoList = DBFactory.getInstance().getPhotoList();
        }

        try {
            for (int i = 0; i < mPhotoList.size(); i++) {
                if (signature == null) {
                    LogDebug.d(TAG, "signature null");
                }
                // Matching compares each photo's path with the signature and the first equal path
                // wins; with paths [a, b, c] and signature b, positionClick becomes 1.
                if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
                    positionClick = i;
                    break;
                }
            }

            // With an empty list get(0) throws; the exception is logged and mPhoto stays unset.
            mPhoto = mPhotoList.get(positionClick);
        } catch (IndexOutOfBoundsException e) {
            LogDebug.e(TAG, e.getMessage());
        }

        // The adapter gets the same list instance, so pager positions index mPhotoList directly.
        mPhotoPager.setAdapter(new PhotoOnlinePagerAdapter(getSupportFragmentManager(), mPhotoList));
        mPhotoPager.setCurrentItem(positionClick);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any spinner still showing when the activity leaves the foreground.
        hideProgressDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful UCrop request leads on to setting the wallpaper; the cropped image is
        // at the output Uri chosen in startCrop.
        if ((resultCode == RESULT_OK) && (requestCode == UCrop.REQUEST_CROP)) {

            final Uri uri = UCrop.getOutput(data);

            // Below Android N (API 24) only the home screen is set; from N on, a dialog lets the
            // user pick the wallpaper type, and the choice goes to setWallpaper with the same
            // cropped Uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                setWallpaper(WallpaperType.HOME, uri);
            } else {
                WallpaperTypeDialog wallpaperTypeDialog = new WallpaperTypeDialog();
                wallpaperTypeDialog.setOnWallpaperTypeSelectListener(new WallpaperTypeDialog.OnWallpaperTypeSelectListener() {
                    @Override
                    public void OnWallpaperTypeSelect(WallpaperType type) {
                        LogDebug.d(TAG, "OnWallpaperTypeSelect " + type);
                        setWallpaper(type, uri);
                    }
                });
                wallpaperTypeDialog.show(getSupportFragmentManager(), "wallpaper_type_dialog");
            }
        }

        // Checked separately from the branch above and regardless of request code, so any
        // RESULT_ERROR result is reported as a crop error.
        if (resultCode == UCrop.RESULT_ERROR) {
            handleCropError(data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Not cancelable, so the spinner stays until a task callback or onPause dismisses it.
     */
    protected void showProgressDialog(String msg) {
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Output always goes to the same photo_temp.jpg in the app's private files directory, so each
     * crop replaces the previous one.
     */
    private void startCrop(Uri uri) {
        String destinationUri = Constants.PHOTO_TEMP;
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(mContext.getFilesDir(), destinationUri)));
        uCrop = advancedConfig(uCrop);
        uCrop.start(PhotoOnlineViewActivity.this);
    }

    /**
     * Shows UCrop's own error message when it supplies one and a generic message otherwise.
     */
    private void handleCropError(@NonNull Intent result) {
        final Throwable cropError = UCrop.getError(result);
        if (cropError != null) {
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.ucrop_exception), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers five aspect ratios, one of them the device's own width by height as reported by
     * DisplayResolution.
     */
    private UCrop advancedConfig(UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        int displayWidth = DisplayResolution.getWidth(mContext);
        int displayHeight = DisplayResolution.getHeight(mContext);

        // The first argument is the index of the ratio selected at start: 2 picks the third entry,
        // the device-resolution ratio, so the crop frame initially matches the screen.
        options.setAspectRatioOptions(2,
                new AspectRatio("1:1", 1f, 1f),
                new AspectRatio("1:2", 1f, 2f),
                new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), displayWidth, displayHeight),
                new AspectRatio("3:4", 3f, 4f),
                new AspectRatio("9:16", 9f, 16f));

        return uCrop.withOptions(options);
    }

    /**
     * Runs SetWallpaperTask on the cropped image; on success the spinner is dismissed, a popup ad
     * is requested, and the success toast appears only once that ad is closed.
     */
    private void setWallpaper(WallpaperType type, Uri cropUri) {
        showProgressDialog(getString(R.string.setting_wallpaper));
        LogDebug.d(TAG, "setWallpaper " + type);
        SetWallpaperTask task = new SetWallpaperTask(type, mContext, cropUri, new SetWallpaperTask.OnSetWallpaperListener() {
            @Override
            public void OnSetWallpaperSuccess() {
                // Any exception from dismissing the dialog is only logged, so the ad and toast
                // steps below still run.
                try {
                    hideProgressDialog();
                } catch (Exception e) {
                    LogDebug.e(TAG, "hideProgressDialog exception: " + e.getMessage());
                }
                AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnShowFail() {

                    }

                    @Override
                    public void OnClose() {
                        // Shown only from OnClose; OnShowFail is empty, so when the ad does not
                        // show, no toast appears.
                        Toast.makeText(mContext, PhotoOnlineViewActivity.this.getResources().getString(R.string.set_wallpaper_success), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });

        task.execute();
    }

    /**
     * Shares the current photo: Glide downloads its file, CopyFileAsynctask copies it to a temp
     * file, and after a one-second delay an ACTION_SEND chooser opens on a FileProvider Uri for
     * that copy.
     */
    private void sharePhoto() {
        showProgressDialog(getString(R.string.please_wait));
        Glide.with(mContext)
                .downloadOnly()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(final File resource, Transition<? super File> transition) {
                        CopyFileAsynctask copyFileAsync = new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
                            @Override
                            public void OnCopyFileSuccess(final String outputPath) {
                                // Waits 1000 ms after the copy reports success before building the
                                // share intent; the spinner stays up through the wait and is
                                // dismissed once the chooser is started.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                        // Lets the app that receives the share read the content
                                        // Uri without holding a storage permission of its own.
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        File file = new File(outputPath);
                                        // The authority string must match the FileProvider
                                        // declared for the app, and the file must lie in a path
                                        // that provider exposes; otherwise getUriForFile throws
                                        // IllegalArgumentException.
                                        Uri shareUri = FileProvider
                                                .getUriForFile(mContext,
                                                        "com.obsara.sasuke.wallpaper",
                                                        file);
                                        shareIntent.setType("image/*");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                        mContext.startActivity(Intent.createChooser(shareIntent, ""));
                                        hideProgressDialog();
                                    }
                                }, 1000);

                            }
                        });
                        copyFileAsync.execute();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Decodes the current photo to a Bitmap and hands it to ImageSaver under the name Wallpaper
     * with a timestamp file name; reached only once storage permission is held.
     */
    private void savePhoto() {
        showProgressDialog(getString(R.string.please_wait));

        Glide.with(mContext)
                .asBitmap()
                .load(mPhoto.getPath())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // Builds a name from day, month, year, 24-hour hour, minute and second joined
                        // by underscores, so saves made in different seconds get different names.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                        ImageSaver.ImageSaverListener listener = new ImageSaver.ImageSaverListener() {
                            @Override
                            public void onSaveSuccess(final String path) {
                                // Keeps the spinner up one more second after the save, then
                                // dismisses it, shows the saved path and requests a popup ad.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                        Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
                                        AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                            @Override
                                            public void OnShowFail() {

                                            }

                                            @Override
                                            public void OnClose() {

                                            }
                                        });
                                    }
                                }, 1000);

                            }

                            @Override
                            public void onSaveFail(String path, String errorMsg) {
                                hideProgressDialog();
                                Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_LONG).show();
                            }
                        };

                        ImageSaver imageSaverTask = new ImageSaver(mContext, resource, Constants.PHOTO_SAVE_DIR, dateFormat.format(new Date()), listener);
                        // executeOnExecutor runs this save in parallel with other AsyncTasks
                        // instead of queueing it behind them on the default serial executor.
                        imageSaverTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Saves at once if WRITE_EXTERNAL_STORAGE is already granted; otherwise it asks for the
     * permission, and the save then starts from onPermissionsGranted.
     */
    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            savePhoto();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage), RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }
}
