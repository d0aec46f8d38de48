// Stand-in for the Unity Ads banner (an ad service, not served): an empty view whose load() loads
// nothing, so its listener is never called.
package com.unity3d.services.banners;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void setListener(Listener listener) {
    }

    public void load() {
    }

    public static class Listener {
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }
    }
}
