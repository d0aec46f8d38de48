/*
 * Callback through which a banner ad reports that loading failed.
 */
package com.obsara.sasuke.wallpaper.ads.callback;

public interface BannerAdsListener {
    public void OnLoadFail();
}
