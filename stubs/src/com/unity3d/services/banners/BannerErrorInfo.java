// Stand-in for the Unity Ads banner error (not served): the stand-in banner never fails.
package com.unity3d.services.banners;

public class BannerErrorInfo {
}
