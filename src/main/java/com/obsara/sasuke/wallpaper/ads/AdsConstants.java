package com.obsara.sasuke.wallpaper.ads;

/**
 * String keys used to choose and persist the ad platform.
 */
public class AdsConstants {
    /* 광고 플랫폼 선택 */
    public static final String ADMOB = "admob";


    /* 광고 플랫폼을 유지 할 SharedPreference Key */
    public static final String PREF_AD_PLATFORM = "ad_platform";
}
