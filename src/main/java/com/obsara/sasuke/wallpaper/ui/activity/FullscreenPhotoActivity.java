/*
 * Full-screen pager over a photo list, taken from offline files or from the database according to
 * the intent's album type, and opened at the photo whose path matches the click-signature extra.
 * Tapping a photo toggles a bar of wallpaper, save, share and exit buttons. For wallpaper, Glide
 * downloads the current photo's file, CopyFileAsynctask copies it to a temp file, uCrop crops it,
 * and onActivityResult hands the cropped Uri to SetWallpaperTask. Save passes a storage-permission
 * check before decoding a bitmap for ImageSaver, while share sends a temp copy through a
 * FileProvider chooser. mPhoto tracks the current page for all three actions, and one shared
 * ProgressDialog is hidden on pause.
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
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.obsara.sasuke.wallpaper.ui.adapter.PhotoFullscreenAdapter;
import com.obsara.sasuke.wallpaper.ui.dialog.WallpaperTypeDialog;
import com.obsara.sasuke.wallpaper.ui.helper.MyViewPager;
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

public class FullscreenPhotoActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
	private final String TAG = getClass().getSimpleName();

	@BindView(R.id.fullscreen_content)
	MyViewPager mContentView;
	@BindView(R.id.feature_layout)
	LinearLayout mFeatureBar;

    /**
     * Created in onCreate; the null check in hideProgressDialog covers any call made before then.
     */
    ProgressDialog mProgressDialog;
	/**
	 * Set in onCreate and on each page change, and read by wallpaper, save and share; on an
	 * out-of-range index it keeps its previous value.
	 */
	private Photo mPhoto;

	private Uri mWallpaperUri;
	private Context mContext;
	private int mAlbumType;
	private ArrayList<Photo> mPhotoList = new ArrayList<>();
	private final int CODE_REQUEST_SET_WALLPAPER = 111;
    /**
     * Passed to EasyPermissions; onPermissionsGranted does not check it, since this is the only
     * request made.
     */
    private final int RC_WRITE_EXTERNAL_STORAGE_PERM = 1;
	/**
	 * Used only by toggle, so removeCallbacksAndMessages(null) on it clears bar-hide timers alone.
	 */
	private final Handler mHideHandler = new Handler();

	@OnClick(R.id.btn_feature_wallpaper)
	public void onFeatureWallpaperClick() {
		// downloadOnly yields Glide's cached file rather than a decoded image, and the dialog
		// appears only once that file is ready.
		Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(File resource, Transition<? super File> transition) {
				showProgressDialog(getString(R.string.please_wait));
				new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
					@Override
					public void OnCopyFileSuccess(String outputPath) {
						LogDebug.d(TAG, "OnCopyFileSuccess");
						// uCrop runs as a separate activity; its result comes back through
						// onActivityResult.
						startCrop(Uri.parse("file://" + outputPath));
						hideProgressDialog();
					}
				}).execute();
			}
		});
	}

	@OnClick(R.id.btn_feature_save)
	public void onFeatureSaveClick() {
	    // Saving runs only through the permission check, which calls savePhoto either at once or
	    // after a grant.
	    requestStoragePermission();
	}

	@OnClick(R.id.btn_feature_share)
	public void onFeatureShareClick() {
		sharePhoto();
	}

	@OnClick(R.id.btn_feature_exit)
	public void onFeatureExitClick() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_fullscreen_photo);
		ButterKnife.bind(this);

        mProgressDialog = new ProgressDialog(this);
        Intent callerIntent = getIntent();
        // A missing extra means the offline album.
        mAlbumType = callerIntent.getIntExtra(Constants.INTENT_EXTRA_TYPE, Constants.TYPE_OFFLINE);
        String signature = callerIntent.getStringExtra(Constants.EXTRA_PHOTO_CLICK_SIGNATURE);
		LogDebug.i(TAG, "signature: " + signature);

		// Stays 0 when the signature is null or matches no path, so the pager then opens on the
		// first photo.
		int position = 0;
		mContentView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(final int position) {
				// Every page change asks for an ad popup; both of its callbacks do nothing.
				AdsManager.getInstance().showPopup(new PopupAdsListener() {
					@Override
					public void OnClose() {
					}

					@Override
					public void OnShowFail() {
					}
				});
				try {
					// Reads the field at call time, so it sees the list assigned further down.
					mPhoto = mPhotoList.get(position);
				} catch (IndexOutOfBoundsException e) {
					LogDebug.i(TAG, e.getMessage());
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		if (mAlbumType == Constants.TYPE_OFFLINE) {
			mPhotoList = FileUtil.getInstance(mContext).getOfflinePhotos();
		} else {
			mPhotoList = DBFactory.getInstance().getPhotoList();
		}
		// Tapping a photo shows or hides the feature bar.
		mContentView.setAdapter(new PhotoFullscreenAdapter(mContext, mPhotoList, new PhotoFullscreenAdapter.OnPhotoViewClickListener() {
			@Override
			public void OnPhotoViewClick() {
				toggle();
			}
		}));
		// Linear search by path; if the signature equals the path of item 3, the loop stops with
		// position 3.
		try {
			for (int i = 0; i < mPhotoList.size(); i++) {
				if (signature != null && signature.equals(mPhotoList.get(i).getPath())) {
					position = i;
					break;
				}
			}
			// With an empty list, get(0) throws, the catch logs it, and mPhoto stays unset.
			mPhoto = mPhotoList.get(position);
		} catch (IndexOutOfBoundsException e) {
			LogDebug.e(TAG, e.getMessage());
		}
		mContentView.setCurrentItem(position);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog while the activity is paused; a task finishing later calls hide
		// again.
		hideProgressDialog();
	}

	/**
	 * The same dialog is reconfigured on each call, and being non-cancelable it stays up until
	 * code hides it.
	 */
	protected void showProgressDialog(String message) {
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	protected void hideProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	private void sharePhoto() {
		// Unlike the wallpaper path, the dialog appears before the download, so onLoadFailed must
		// hide it.
		showProgressDialog(getString(R.string.please_wait));
		Glide.with(mContext).downloadOnly().load(mPhoto.getPath()).into(new SimpleTarget<File>() {
			@Override
			public void onResourceReady(final File resource, Transition<? super File> transition) {
				new CopyFileAsynctask(mContext, resource, CopyType.COPY_TEMP_FILE, new CopyFileAsynctask.OnCopyFileListener() {
					@Override
					public void OnCopyFileSuccess(final String outputPath) {
						// The share intent is built 1000 ms after the copy reports success.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent shareIntent = new Intent(Intent.ACTION_SEND);
								// Lets the receiving app read the content Uri without a storage
								// permission of its own.
								shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								// FileProvider requires this authority to match a provider
								// declared for the app.
								Uri screenshotUri = FileProvider.getUriForFile(mContext, "com.obsara.sasuke.wallpaper", new File(outputPath));
								shareIntent.setType("image/*");
								shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
								// The chooser's title is empty.
								mContext.startActivity(Intent.createChooser(shareIntent, ""));
								hideProgressDialog();
							}
						}, 1000);
					}
				}).execute();
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				hideProgressDialog();
			}
		});
	}

	private void savePhoto() {
		showProgressDialog(getString(R.string.please_wait));
		// asBitmap decodes the image because ImageSaver takes a Bitmap, whereas share and
		// wallpaper use the raw file.
		Glide.with(mContext).asBitmap().load(mPhoto.getPath()).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
				// HH is the 24-hour clock, so saves made 12 hours apart in the same day get
				// different names.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
				// The timestamp to the second is the file name, so two saves within the same
				// second give the same name; the thread-pool executor keeps the save from queuing
				// behind serial AsyncTasks.
				new ImageSaver(mContext, resource, Constants.PHOTO_SAVE_DIR, simpleDateFormat.format(new Date()), new ImageSaver.ImageSaverListener() {
					@Override
					public void onSaveSuccess(final String path) {
						// The dialog, success toast and ad popup all wait 1000 ms after the save
						// succeeds.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								hideProgressDialog();
								Toast.makeText(mContext, getString(R.string.save_success) + path, Toast.LENGTH_LONG).show();
								AdsManager.getInstance().showPopup(new PopupAdsListener() {
                                    @Override
                                    public void OnClose() {
                                    }

                                    @Override
                                    public void OnShowFail() {
                                    }
                                });
							}
						}, 1000);
					}

					@Override
					public void onSaveFail(String path, String msg) {
						hideProgressDialog();
						Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_LONG).show();
					}
				}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

			@Override
			public void onLoadFailed(@Nullable Drawable errorDrawable) {
				hideProgressDialog();
			}
		});
	}

    private void requestStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When permission is already granted the save starts at once; otherwise the answer comes
        // back through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, perms)) {
            savePhoto();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                    RC_WRITE_EXTERNAL_STORAGE_PERM, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions then dispatches the result to onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        savePhoto();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
    }

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Each show schedules its own 6000 ms hide. Earlier timers are cancelled first, so an old one
	 * can't hide the bar sooner.
	 */
	private void toggle() {
		// Hiding leaves any pending timer in place, which later sets GONE again with no visible
		// change.
		if (mFeatureBar.getVisibility() == View.VISIBLE) {
			mFeatureBar.setVisibility(View.GONE);
		} else {
			mFeatureBar.setVisibility(View.VISIBLE);
			mHideHandler.removeCallbacksAndMessages(null);
			mHideHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mFeatureBar.setVisibility(View.GONE);
				}
			}, 6000);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful crop goes on to set the wallpaper.
		if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
			final Uri uri = UCrop.getOutput(data);
			// Below Android N, only the home screen is set; from N on, a dialog lets the user
			// choose the type.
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
		// Crop errors are handled whatever the request code.
		if (resultCode == UCrop.RESULT_ERROR) {
			handleCropError(data);
		}
	}

	private void startCrop(Uri uri) {
		// Each crop writes to the same fixed file in internal storage, replacing the previous
		// output.
		File outputFile = new File(mContext.getFilesDir(), Constants.PHOTO_TEMP);
		UCrop uCrop = UCrop.of(uri, Uri.fromFile(outputFile));
		uCrop = advancedConfig(uCrop);
		uCrop.start(FullscreenPhotoActivity.this);
	}

	private void handleCropError(Intent result) {
		final Throwable cropError = UCrop.getError(result);
		if (cropError != null) {
			Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, getString(R.string.ucrop_exception), Toast.LENGTH_SHORT).show();
		}
	}

	private UCrop advancedConfig(UCrop uCrop) {
		UCrop.Options options = new UCrop.Options();
		// Raw pixel sizes serve as the ratio, so a 1080 x 1920 screen gives the same shape as
		// 9:16.
		int deviceWidth = DisplayResolution.getWidth(mContext);
		int deviceHeight = DisplayResolution.getHeight(mContext);

		// Index 2, the device-resolution ratio, is selected by default. Each label names
		// width:height, as the values do; for example, "9:16" passes 9, 16.
		options.setAspectRatioOptions(2,
				new AspectRatio("1:1", 1, 1),
				new AspectRatio("1:2", 1, 2),
				new AspectRatio(getResources().getString(R.string.ucrop_device_resolution), deviceWidth, deviceHeight),
				new AspectRatio("3:4", 3, 4),
				new AspectRatio("9:16", 9, 16));

		return uCrop.withOptions(options);
	}

	private void setWallpaper(WallpaperType wallpaperType, Uri uri) {
		// The dialog is hidden only in the success callback, as the listener has no failure
		// method.
		showProgressDialog(getString(R.string.setting_wallpaper));
		LogDebug.d(TAG, "setWallpaper " + wallpaperType);
		new SetWallpaperTask(wallpaperType, mContext, uri, new SetWallpaperTask.OnSetWallpaperListener() {
			@Override
			public void OnSetWallpaperSuccess() {
				// An exception while dismissing is logged rather than thrown, so the ad popup
				// still runs.
				try {
					hideProgressDialog();
				} catch (Exception e) {
					LogDebug.e(TAG, "hideProgressDialog exception: " + e.getMessage());
				}
				AdsManager.getInstance().showPopup(new PopupAdsListener() {
                    @Override
                    public void OnClose() {
                        // The success toast appears only when the popup closes; if the popup fails
                        // to show, no toast appears.
                        Toast.makeText(mContext, getResources().getString(R.string.set_wallpaper_success),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void OnShowFail() {
                    }
                });
			}
		}).execute();
	}
}
