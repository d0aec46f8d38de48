package com.obsara.sasuke.wallpaper.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.obsara.sasuke.wallpaper.ads.callback.BannerAdsListener;
import com.obsara.sasuke.wallpaper.ads.callback.PopupAdsListener;
import com.obsara.sasuke.wallpaper.ads.unity.UnityAdsManager;
import com.obsara.sasuke.wallpaper.util.LogDebug;

/**
 * The screens' one entry to ads; everything is handed on to Unity Ads, the app's ad platform.
 */
public class AdsManager {
    private final String TAG = getClass().getSimpleName();
    private static AdsManager instance;
    private UnityAdsManager mUnityAdsManager = new UnityAdsManager();

    public static AdsManager getInstance() {
        if (instance == null) {
            instance = new AdsManager();
        }
        return instance;
    }

    /**
     * Each launch gets a new manager, so a popup's close reaches only the latest listener.
     */
    public void init(Context context, boolean isTest) {
        mUnityAdsManager = new UnityAdsManager();
        mUnityAdsManager.init(context, isTest);
    }

    public void showBanner(ViewGroup banner) {
        mUnityAdsManager.showBanner(banner, new BannerAdsListener() {
            @Override
            public void OnLoadFail() {
                LogDebug.i(TAG, "banner OnLoadFail");
            }
        });
    }

    public void showPopup(PopupAdsListener listener) {
        mUnityAdsManager.showPopup(listener);
    }
}
