/*
 * Drives Unity Ads for one activity, and init must run first. init keeps the activity, reads the
 * app, banner and popup placement ids from string resources, starts the SDK and registers a
 * listener. showBanner puts a dynamic-size banner into a container and loads it a little later.
 * showPopup shows the popup placement if the SDK reports it ready, and the listener turns that
 * placement's finish into OnClose.
 */
package com.obsara.sasuke.wallpaper.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obsara.sasuke.wallpaper.R;
import com.obsara.sasuke.wallpaper.ads.callback.BannerAdsListener;
import com.obsara.sasuke.wallpaper.ads.callback.PopupAdsListener;
import com.obsara.sasuke.wallpaper.util.LogDebug;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsManager {
    private final String TAG = getClass().getSimpleName();

    private Activity mActivity;

    /**
     * These stay empty until init; popup_id is also matched in onUnityAdsFinish to recognise the
     * popup closing.
     */
    private String app_id = "", banner_id = "", popup_id = "";

    /**
     * Each showPopup call replaces this, so only the latest caller gets OnClose.
     */
    private PopupAdsListener mPopupListener;

    /**
     * The one listener registered with Unity Ads; each init replaces the previous manager's, so it
     * and its activity are let go and its popup listener is no longer called.
     */
    private static IUnityAdsListener sAdsListener;

    public void init(Context context, boolean isTest) {
        mActivity = (Activity) context;

        app_id = context.getString(R.string.unity_app_id);
        banner_id = context.getString(R.string.unity_banner_id);
        popup_id = context.getString(R.string.unity_popup_id);

        UnityAds.initialize(mActivity, app_id, isTest);

        // This must run before sAdsListener is overwritten below, since afterwards the old
        // reference is lost; on the first init it is still null.
        UnityAds.removeListener(sAdsListener);
        sAdsListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                LogDebug.i(TAG, "onUnityAdsReady " + s);
            }

            @Override
            public void onUnityAdsStart(String s) {
                LogDebug.i(TAG, "onUnityAdsStart " + s);
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                LogDebug.i(TAG, "onUnityAdsFinish " + s);

                // Finish fires for every placement, but only the popup counts, and OnClose is sent
                // whatever the finish state, skipped or completed alike.
                if (popup_id.equals(s)) {
                    if (mPopupListener != null) {
                        mPopupListener.OnClose();
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                LogDebug.i(TAG, "onUnityAdsError " + s);
            }
        };
        UnityAds.addListener(sAdsListener);
    }

    public void showBanner(ViewGroup banner, BannerAdsListener listener) {
        if (banner != null) {
            // Each call builds a new BannerView, so clearing the container first stops banners
            // from stacking in it.
            banner.removeAllViews();
        }

        final BannerView adView = new BannerView(mActivity, banner_id, UnityBannerSize.getDynamicSize(mActivity));
        adView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                super.onBannerFailedToLoad(bannerAdView, errorInfo);
                // Callers must pass a non-null listener, since it is called directly on failure.
                listener.OnLoadFail();
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        banner.addView(adView, layoutParams);

        // new Handler() binds to the calling thread's looper, so call this from a looper thread
        // such as the main thread; loading starts 300 ms after the view is added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.load();
            }
        }, 300);
    }

    public void showPopup(PopupAdsListener listener) {
        mPopupListener = listener;
        LogDebug.i(TAG, "showPopup");
        if (UnityAds.isReady(popup_id)) {
            LogDebug.i(TAG, "showPopup ready " + popup_id);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    UnityAds.show(mActivity, popup_id);
                }
            }, 300);
        } else {
            // There is no retry when the popup is not ready: OnShowFail is delivered
            // synchronously, before showPopup returns.
            LogDebug.i(TAG, "showPopup fail");
            if (mPopupListener != null) {
                mPopupListener.OnShowFail();
            }
        }
    }
}
