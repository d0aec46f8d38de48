package com.obsara.sasuke.wallpaper.wallpaper;

/**
 * Where a wallpaper is set: the home screen, the lock screen or both.
 */
public enum WallpaperType {
    HOME,
    LOCK,
    BOTH
}
