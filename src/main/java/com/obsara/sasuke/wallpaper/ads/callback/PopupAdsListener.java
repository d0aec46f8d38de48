/*
 * Callbacks through which a popup ad reports it could not show or closed.
 */
package com.obsara.sasuke.wallpaper.ads.callback;

public interface PopupAdsListener {
    public void OnShowFail();
    public void OnClose();
}
